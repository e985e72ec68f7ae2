/*
 * Holds the player header's previous, bookmark and share buttons as final fields, set once in the
 * constructor. It declares no variables and no observable fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The full player's header (player_header, included in player_controls): previous, bookmark and
 * share. The controls' binding binds them.
 */
public abstract class PlayerHeaderBinding extends ViewDataBinding {
    public final android.widget.ImageButton previousButton;
    public final android.widget.ImageButton bookmarkButton;
    public final android.widget.ImageButton shareButton;

    /**
     * The subclass passes 0 observable slots, since the header registers nothing.
     */
    protected PlayerHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageButton previousButton
        , android.widget.ImageButton bookmarkButton
        , android.widget.ImageButton shareButton
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.previousButton = previousButton;
        this.bookmarkButton = bookmarkButton;
        this.shareButton = shareButton;
    }
}
