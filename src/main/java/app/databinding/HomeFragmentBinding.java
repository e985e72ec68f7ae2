/*
 * Abstract binding for the home layout. It holds the article list, two banner sub-bindings, the
 * stateful layout and the pull-to-refresh container, plus the HomeViewModel that setViewModel in
 * HomeFragmentBindingImpl binds. The banners are bindings rather than views, so their texts are
 * set through ViewHomeBannerBinding. The constructor takes the five parts positionally, so a
 * subclass must pass them in this order.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the views of fragment_home and its presenter to code. Arguments are positional, so
 * their order must match the caller's.
 */
public abstract class HomeFragmentBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView homeList;
    public final app.databinding.ViewHomeBannerBinding liveBanner;
    public final app.databinding.ViewHomeBannerBinding offlineBanner;
    public final cz.kinst.jakub.view.SimpleStatefulLayout statefulLayout;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;

    protected app.viewmodel.HomeViewModel viewModel;

    protected HomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView homeList
        , app.databinding.ViewHomeBannerBinding liveBanner
        , app.databinding.ViewHomeBannerBinding offlineBanner
        , cz.kinst.jakub.view.SimpleStatefulLayout statefulLayout
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.homeList = homeList;
        this.liveBanner = liveBanner;
        this.offlineBanner = offlineBanner;
        this.statefulLayout = statefulLayout;
        this.swipeRefresh = swipeRefresh;
    }

    public abstract void setViewModel(app.viewmodel.HomeViewModel viewModel);
}
