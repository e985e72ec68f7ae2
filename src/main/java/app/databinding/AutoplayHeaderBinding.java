/*
 * Gives typed access to an autoplay header row's container, switch and label, and creates the row
 * in one step. The short inflate overload fills in the default binding component and passes to the
 * long one, which inflates the autoplay header layout and casts the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

public abstract class AutoplayHeaderBinding extends ViewDataBinding {
    public final android.widget.LinearLayout container;
    public final androidx.appcompat.widget.SwitchCompat autoplaySwitch;
    public final android.widget.TextView labelView;
    /**
     * Held for the concrete binding to read. Callers set it only through setViewModel, which is
     * abstract here.
     */
    protected app.adapters.MediaPlayerItems.AutoplayHeaderViewModel viewModel;

    protected AutoplayHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout container
        , androidx.appcompat.widget.SwitchCompat autoplaySwitch
        , android.widget.TextView labelView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.autoplaySwitch = autoplaySwitch;
        this.labelView = labelView;
    }


    public abstract void setViewModel(app.adapters.MediaPlayerItems.AutoplayHeaderViewModel viewModel);



    /**
     * Uses DataBindingUtil's static default component, so any component-specific binding adapters
     * come from whatever default was set.
     */
    public static AutoplayHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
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
    public static AutoplayHeaderBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot,
            Object bindingComponent) {
        // The cast holds only if this layout's binding is this type; any other binding type would
        // throw ClassCastException here.
        return (AutoplayHeaderBinding)ViewDataBinding.inflateInternal(inflater,
            R.layout.item_media_player_autoplay_header, root, attachToRoot, bindingComponent);
    }

}
