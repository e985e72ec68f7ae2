/*
 * Gives typed access to a list item's share button, title, container, source label and
 * relative-time view, with a UgcArticleViewHolder as its view model. The short inflate overload
 * supplies the default binding component and passes to the long one, which inflates the item
 * layout and casts the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

public abstract class UgcArticleBinding extends ViewDataBinding {
    public final android.widget.ImageButton shareButton;
    public final android.widget.TextView titleView;
    public final android.widget.RelativeLayout container;
    public final android.widget.TextView sourceView;
    public final org.pritetix.misc.RelativeTimeTextView timeView;
    /**
     * Protected; callers outside this package or a subclass set it through setViewModel.
     */
    protected app.adapters.UgcAdapter.UgcArticleViewHolder viewModel;

    /**
     * Arguments are positional, and TextView and layout types repeat, so a swapped order still
     * compiles.
     */
    protected UgcArticleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageButton shareButton
        , androidx.constraintlayout.widget.ConstraintLayout body
        , android.widget.LinearLayout headerLayout
        , android.widget.TextView titleView
        , android.widget.RelativeLayout container
        , android.widget.TextView sourceView
        , org.pritetix.misc.RelativeTimeTextView timeView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shareButton = shareButton;
        this.titleView = titleView;
        this.container = container;
        this.sourceView = sourceView;
        this.timeView = timeView;
    }


    /**
     * Abstract, so the concrete binding decides how the holder reaches the views.
     */
    public abstract void setViewModel(app.adapters.UgcAdapter.UgcArticleViewHolder viewModel);



    public static UgcArticleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of type
     * DataBindingComponent.
     *
     * @param attachToRoot whether the root should be attached to the layout.
     * @param bindingComponent  The DataBindingComponent to use.
     */
    @Deprecated
    public static UgcArticleBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            Object bindingComponent) {
        // Throws ClassCastException if this layout's binding is not this type.
        return (UgcArticleBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_ugc_article,
            root, attachToRoot, bindingComponent);
    }

}
