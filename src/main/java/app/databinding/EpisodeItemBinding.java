/*
 * Gives typed access to an episode item's title, thumbnail, play icon and container, with an
 * AudioItemModel as its view model. The short inflate overload supplies the default binding
 * component and passes to the long one, which inflates the episode layout and casts the result.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

public abstract class EpisodeItemBinding extends ViewDataBinding {
    public final android.widget.TextView titleView;
    public final android.widget.ImageView thumbnailView;
    public final android.widget.ImageView playView;
    public final android.widget.LinearLayout container;
    /**
     * Writable from outside this package only through setViewModel.
     */
    protected app.tv.AudioItemModel viewModel;

    protected EpisodeItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView titleView
        , android.widget.ImageView thumbnailView
        , android.widget.ImageView playView
        , android.widget.LinearLayout container
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.thumbnailView = thumbnailView;
        this.playView = playView;
        this.container = container;
    }


    /**
     * Abstract here, so what binding a model does depends on the concrete binding.
     */
    public abstract void setViewModel(app.tv.AudioItemModel viewModel);



    public static EpisodeItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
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
    public static EpisodeItemBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            Object bindingComponent) {
        // Relies on this layout's binding being this type; a mismatch throws ClassCastException at
        // the cast.
        return (EpisodeItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.tv_item_episode,
            root, attachToRoot, bindingComponent);
    }

}
