/*
 * Gives typed access to a live feed video item's time label and auto-updating seek bar, with a
 * LiveFeedVideoViewModel as its view model. The short inflate overload supplies the default
 * component and passes to the long one, which inflates the live feed video layout and casts the
 * result.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

public abstract class LiveFeedVideoBinding extends ViewDataBinding {
    public final android.widget.TextView timeView;
    public final org.pritetix.misc.AutoUpdateSeekBar seekBar;
    protected app.livefeed.LiveFeedVideoViewModel viewModel;

    protected LiveFeedVideoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout rootContainer
        , android.widget.TextView timeView
        , org.pritetix.misc.AutoUpdateSeekBar seekBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.timeView = timeView;
        this.seekBar = seekBar;
    }


    /**
     * The only way to attach a model from outside this package or a subclass.
     */
    public abstract void setViewModel(app.livefeed.LiveFeedVideoViewModel viewModel);



    /**
     * Uses the static default component; pass one explicitly through the other overload to change
     * which adapters apply.
     */
    public static LiveFeedVideoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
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
    public static LiveFeedVideoBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            Object bindingComponent) {
        // Throws ClassCastException if this layout's binding is not this type.
        return (LiveFeedVideoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_live_feed_video,
            root, attachToRoot, bindingComponent);
    }

}
