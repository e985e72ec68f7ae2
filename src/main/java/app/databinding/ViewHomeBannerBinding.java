/*
 * Base of the home banner binding: it holds the banner's TextView and the text variable, and
 * leaves setText to the implementation, which stores the value and triggers a rebind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the banner of view_home_banner and the text it shows.
 */
public abstract class ViewHomeBannerBinding extends ViewDataBinding {
    public final android.widget.TextView view;

    protected java.lang.String text;

    protected ViewHomeBannerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView view
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.view = view;
    }

    public abstract void setText(java.lang.String text);
}
