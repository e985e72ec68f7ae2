/*
 * Holds a sticky header's layout and title view in final fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class StickyHeaderBaseBinding extends ViewDataBinding {
    public final android.widget.RelativeLayout headerLayout;
    public final android.widget.TextView titleView;

    /**
     * moreButton is accepted in this position, so the order of arguments still matters.
     */
    protected StickyHeaderBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RelativeLayout headerLayout
        , android.widget.ImageView moreButton
        , android.widget.TextView titleView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.titleView = titleView;
    }


}
