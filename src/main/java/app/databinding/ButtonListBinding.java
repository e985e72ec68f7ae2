/*
 * Holds typed references to a list screen's retry button, list, empty view and stateful layout,
 * plus a LanguageSelectViewModel slot. The views are final, so they stay fixed for the binding's
 * whole life.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonListBinding extends ViewDataBinding {
    public final android.widget.Button retryButton;
    public final androidx.recyclerview.widget.RecyclerView listView;
    public final View emptyView;
    public final cz.kinst.jakub.view.SimpleStatefulLayout statefulLayout;
    protected app.viewmodel.LanguageSelectViewModel viewModel;

    /**
     * Arguments are positional, so the caller must pass the views in exactly this order; the first
     * three go straight to ViewDataBinding.
     */
    protected ButtonListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button retryButton
        , android.widget.RelativeLayout content
        , androidx.recyclerview.widget.RecyclerView listView
        , View emptyView
        , View loadingView
        , cz.kinst.jakub.view.SimpleStatefulLayout statefulLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.retryButton = retryButton;
        this.listView = listView;
        this.emptyView = emptyView;
        this.statefulLayout = statefulLayout;
    }



}
