/*
 * Holds typed references to a card's divider, title, image, action button, icon, caption and badge
 * views, with a BookmarkItem slot for its view model. The fields are final and set once in the
 * constructor.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ImageCardBinding extends ViewDataBinding {
    public final View divider;
    public final android.widget.TextView titleView;
    public final android.widget.ImageView imageView;
    public final android.widget.ImageButton actionButton;
    public final android.widget.ImageView iconView;
    public final android.widget.TextView captionView;
    public final android.widget.ImageView badgeView;
    protected items.BookmarkItem viewModel;

    /**
     * Positional: the views must be passed in exactly this order, because several share a type and
     * a swap would still compile.
     */
    protected ImageCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View divider
        , android.widget.TextView titleView
        , android.widget.ImageView imageView
        , android.widget.ImageButton actionButton
        , android.widget.ImageView iconView
        , android.widget.FrameLayout icon
        , android.widget.TextView captionView
        , android.widget.RelativeLayout caption
        , android.widget.ImageView badgeView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.titleView = titleView;
        this.imageView = imageView;
        this.actionButton = actionButton;
        this.iconView = iconView;
        this.captionView = captionView;
        this.badgeView = badgeView;
    }



}
