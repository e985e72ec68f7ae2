/*
 * Mirrors a MediaPlayerPresenter's nine observable fields onto the fullscreen controls and routes
 * taps on the surface, play button and more button back to it. A change reported by any of the
 * nine fields sets bit 0x1. The next executeBindings pass then re-registers all nine fields and
 * rewrites every control, not only the changed one. Click listeners are rebuilt only when a
 * presenter is set (0x2) or on full invalidation (0x4), because each listener captures the
 * presenter held at that moment.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import org.pritetix.utils.BindingUtils;

/**
 * Binds the presenter's player state to the controls: title, play/pause, position and length
 * texts, the seek bar and the progress bar (with what is buffered), and the controls shown or
 * hidden; taps go to the presenter. Dirty bits: 0x1 means one of the presenter's fields changed,
 * 0x2 a presenter was set, and 0x4 a full invalidation.
 */
public class FullscreenVideoBindingImpl extends FullscreenVideoBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    // views
    private final android.widget.FrameLayout container;
    private final android.view.View bottomControls;
    private final android.widget.ImageButton playButton;
    private final android.widget.TextView positionView;
    private final android.widget.TextView titleView;
    private final android.widget.ImageButton moreButton;
    private final android.widget.TextView durationView;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.MediaPlayerPresenter viewModel = this.viewModel;

        // Without a presenter this block is skipped, so the controls keep their last values.
        if ((dirtyFlags & 0x7L) != 0 && viewModel != null) {
            // Slots 0 to 8 fill the nine slots passed to the constructor, so adding a field needs
            // a new slot and a larger count.
            updateRegistration(0, viewModel.currentMedia);
            updateRegistration(1, viewModel.playing);
            updateRegistration(2, viewModel.isSeekable);
            updateRegistration(3, viewModel.controlsVisible);
            updateRegistration(4, viewModel.currentPosition);
            updateRegistration(5, viewModel.duration);
            updateRegistration(6, viewModel.durationText);
            updateRegistration(7, viewModel.bufferedProgress);
            updateRegistration(8, viewModel.positionText);

            // A null media gives a null title, which clears the text.
            this.titleView.setText(viewModel.currentMedia.get() == null ? null : viewModel.currentMedia.get().getTitle());
            // The cover image gets true only while not playing. The play button shows the pause
            // icon while playing and the play icon otherwise.
            BindingUtils.setVisible(this.playerImage, !viewModel.playing.get());
            this.playButton.setImageResource(viewModel.playing.get() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            // One controlsVisible value drives the background and both control bars, so they
            // appear and hide together.
            BindingUtils.setVisible(this.controlsBackground, viewModel.controlsVisible.get());
            BindingUtils.setVisible(this.topControls, viewModel.controlsVisible.get());
            BindingUtils.setVisible(this.bottomControls, viewModel.controlsVisible.get());
            // Both bars use duration as their maximum and position as their progress. For example,
            // duration 200 and position 50 fill a quarter. On the progress bar only, a
            // bufferedProgress of 100 marks half as secondary progress.
            this.seekBar.setMax(viewModel.duration.get());
            this.seekBar.setProgress(viewModel.currentPosition.get());
            this.seekBar.setEnabled(viewModel.isSeekable.get());
            this.progressBar.setMax(viewModel.duration.get());
            this.progressBar.setProgress(viewModel.currentPosition.get());
            this.progressBar.setSecondaryProgress(viewModel.bufferedProgress.get());
            this.positionView.setText(viewModel.positionText.get());
            this.durationView.setText(viewModel.durationText.get());
        }
        // 0x6 is 0x2|0x4, so ordinary field changes do not replace the listeners. A null presenter
        // removes them.
        if ((dirtyFlags & 0x6L) != 0) {
            // android:onClick="@{() -> viewModel.onPlayerTapped()}" and the other buttons
            this.videoSurface.setOnClickListener(viewModel == null ? null : v -> viewModel.onPlayerTapped());
            this.playButton.setOnClickListener(viewModel == null ? null : v -> viewModel.onPlayPauseClicked());
            this.moreButton.setOnClickListener(viewModel == null ? null : v -> viewModel.onMoreClicked());
        }
    }

    public FullscreenVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Thirteen slots: 0 is the container FrameLayout, 1 to 4, 8 and 12 are the public views,
        // and the rest are the private controls.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includes, viewsWithIds));
    }
    private FullscreenVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 9
            , (org.pritetix.misc.VideoSurfaceView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.SeekBar) bindings[8]
            , (android.widget.ProgressBar) bindings[12]
            );
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        this.bottomControls = (android.view.View) bindings[5];
        this.playButton = (android.widget.ImageButton) bindings[6];
        this.positionView = (android.widget.TextView) bindings[7];
        this.titleView = (android.widget.TextView) bindings[9];
        this.moreButton = (android.widget.ImageButton) bindings[10];
        this.durationView = (android.widget.TextView) bindings[11];
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // Neither the slot nor fieldId is checked: every report sets 0x1 and asks for a rebind.
        synchronized(this) {
                mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The view model variable (BR.viewModel), which the fragment base sets.
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setViewModel((app.viewmodel.MediaPlayerPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(app.viewmodel.MediaPlayerPresenter ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // OR keeps a pending 0x1, and 0x2 reaches both the state block and the listener block.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(mvvm.DefaultConfig.DEFAULT_VARIABLE_ID);
        super.requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 passes both the 0x7 and 0x6 tests, so the other bits can be dropped.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
