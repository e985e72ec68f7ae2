/*
 * Abstract binding for the fullscreen player layout. It exposes six views publicly: the video
 * surface, cover image, controls background, top controls, seek bar and progress bar. It also
 * holds the MediaPlayerPresenter that setViewModel in FullscreenVideoBindingImpl binds. The
 * constructor takes the views positionally, so a subclass must pass them in this order.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes the views of fragment_video_fullscreen_player and its presenter to code. Arguments are
 * positional, so their order must match the caller's.
 */
public abstract class FullscreenVideoBinding extends ViewDataBinding {
    public final org.pritetix.misc.VideoSurfaceView videoSurface;
    public final android.widget.ImageView playerImage;
    public final android.view.View controlsBackground;
    public final android.view.View topControls;
    public final android.widget.SeekBar seekBar;
    public final android.widget.ProgressBar progressBar;

    protected app.viewmodel.MediaPlayerPresenter viewModel;

    protected FullscreenVideoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , org.pritetix.misc.VideoSurfaceView videoSurface
        , android.widget.ImageView playerImage
        , android.view.View controlsBackground
        , android.view.View topControls
        , android.widget.SeekBar seekBar
        , android.widget.ProgressBar progressBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.videoSurface = videoSurface;
        this.playerImage = playerImage;
        this.controlsBackground = controlsBackground;
        this.topControls = topControls;
        this.seekBar = seekBar;
        this.progressBar = progressBar;
    }

    /**
     * Implementations store the presenter and request a rebind so that the controls follow its
     * state.
     */
    public abstract void setViewModel(app.viewmodel.MediaPlayerPresenter viewModel);
}
