/*
 * Declares the abstract binding for the section header. It only holds the header layout and title
 * view that the subclass hands in, for callers to fill from code.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the views of item_select_categories_section_header_view, the pinned section header of
 * the category selection.
 */
public abstract class ItemSelectSectionHeaderBinding extends ViewDataBinding {
    public final android.widget.LinearLayout headerLayout;
    public final android.widget.TextView headerTitle;

    /**
     * The subclass passes 0 local fields here because it observes nothing.
     */
    protected ItemSelectSectionHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout headerLayout
        , android.widget.TextView headerTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.headerTitle = headerTitle;
    }
}
