/*
 * Exposes an editor's choice list item's title, thumbnail, subtitle, container, menu button and
 * relative-time view as final fields, and holds an ArticleHolder as its view model. The short
 * inflate overload supplies DataBindingUtil's default component and passes to the long one, which
 * inflates the editors' choice item layout and casts the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

public abstract class EditorsChoiceItemBinding extends ViewDataBinding {
    public final android.widget.TextView titleView;
    public final android.widget.ImageView thumbView;
    public final android.widget.TextView subtitleView;
    public final androidx.percentlayout.widget.PercentRelativeLayout container;
    public final android.widget.ImageButton menuButton;
    public final org.pritetix.misc.RelativeTimeTextView timeView;
    /**
     * Protected, so it can be written only from this package or a subclass; other callers go
     * through setViewModel.
     */
    protected app.adapters.EditorsChoiceAdapter.ArticleHolder viewModel;

    protected EditorsChoiceItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView titleView
        , android.widget.ImageView thumbView
        , android.widget.TextView subtitleView
        , androidx.percentlayout.widget.PercentRelativeLayout container
        , android.widget.ImageButton menuButton
        , org.pritetix.misc.RelativeTimeTextView timeView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.thumbView = thumbView;
        this.subtitleView = subtitleView;
        this.container = container;
        this.menuButton = menuButton;
        this.timeView = timeView;
    }


    /**
     * Abstract: the concrete binding decides how a new holder reaches the views.
     */
    public abstract void setViewModel(app.adapters.EditorsChoiceAdapter.ArticleHolder viewModel);



    /**
     * Calls the four-argument overload with the static default component; there is no other
     * difference between the two.
     */
    public static EditorsChoiceItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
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
    public static EditorsChoiceItemBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            Object bindingComponent) {
        // The cast succeeds only if this layout maps to this binding type; otherwise it throws
        // ClassCastException.
        return (EditorsChoiceItemBinding)ViewDataBinding.inflateInternal(inflater,
            R.layout.item_editors_choice_item, root, attachToRoot, bindingComponent);
    }

}
