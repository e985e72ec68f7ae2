package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the views of view_show_detail_collapsed_header, the show's name and play button a show
 * page keeps at its top once the list's header has scrolled away, and the header holder it shows.
 */
public abstract class ViewShowDetailCollapsedHeaderBinding extends ViewDataBinding {
    public final android.widget.TextView collapsedHeaderTitle;
    public final android.widget.ImageButton collapsedHeaderPlay;
    protected holders.ShowHeaderHolder item;

    protected ViewShowDetailCollapsedHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView collapsedHeaderTitle
        , android.widget.ImageButton collapsedHeaderPlay
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.collapsedHeaderTitle = collapsedHeaderTitle;
        this.collapsedHeaderPlay = collapsedHeaderPlay;
    }

    public abstract void setItem(holders.ShowHeaderHolder item);
}
