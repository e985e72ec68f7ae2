/*
 * Holds the TV up-next screen's six views as final fields, filled once by the subclass
 * constructor. It also holds the presenter field that the subclass reads when it binds and that
 * its setViewModel sets.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the views of tv_fragment_next (the TV up-next screen) and its presenter to code.
 */
public abstract class PlayerFragmentBinding extends ViewDataBinding {
    public final android.widget.Button backButton;
    public final android.widget.TextView countdown;
    public final android.widget.Button detailButton;
    public final android.widget.TextView nextDate;
    public final android.widget.TextView nextTitle;
    public final org.pritetix.leanback.utils.VideoTextureView videoView;

    /**
     * Null until setViewModel runs; while it is null the subclass binds nothing.
     */
    protected app.playback.VideoEndViewModel viewModel;

    /**
     * The local field count tells the parent how many observable slots to reserve. The subclass
     * passes 5, one for each presenter field it watches.
     */
    protected PlayerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button backButton
        , android.widget.TextView countdown
        , android.widget.Button detailButton
        , android.widget.TextView nextDate
        , android.widget.TextView nextTitle
        , org.pritetix.leanback.utils.VideoTextureView videoView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.countdown = countdown;
        this.detailButton = detailButton;
        this.nextDate = nextDate;
        this.nextTitle = nextTitle;
        this.videoView = videoView;
    }

    public abstract void setViewModel(app.playback.VideoEndViewModel viewModel);
}
