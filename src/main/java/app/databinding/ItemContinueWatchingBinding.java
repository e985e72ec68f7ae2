/*
 * Declares the seven views of a continue-watching row and its item slot. The Impl subclass fills
 * them, observes the item and wires the buttons.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * A continue-watching row (item_continue_watching and its two dark forms, which share this
 * binding) and the item it shows.
 */
public abstract class ItemContinueWatchingBinding extends ViewDataBinding {
    public final android.widget.TextView title;
    public final android.widget.TextView show;
    public final android.widget.ProgressBar progress;
    public final android.widget.ImageButton bookmark;
    public final android.widget.ImageButton share;
    public final android.widget.ImageButton remove;
    public final android.view.View divider;

    /**
     * Set through setVariable with id 6; the click listeners read it when tapped, not when wired.
     */
    protected items.ContinueWatchingItem item;

    /**
     * The views arrive already found by id, so each layout form that shares this binding must
     * carry the same view ids.
     */
    protected ItemContinueWatchingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView title
        , android.widget.TextView show
        , android.widget.ProgressBar progress
        , android.widget.ImageButton bookmark
        , android.widget.ImageButton share
        , android.widget.ImageButton remove
        , android.view.View divider
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.show = show;
        this.progress = progress;
        this.bookmark = bookmark;
        this.share = share;
        this.remove = remove;
        this.divider = divider;
    }
}
