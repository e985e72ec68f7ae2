/*
 * Connects the full player's layout to a MediaPlayerViewModel by redrawing every view on each
 * pass, not by updating single fields. The constructor maps the layout's views, wraps the included
 * header in its own PlayerHeaderBindingImpl, gives the playlist a layout manager and queues a
 * first pass. setViewModel installs the click listeners and queues a pass. executeBindings then
 * re-registers all nineteen observables and pushes every value into the views. A change to any
 * registered observable only marks the binding dirty through onFieldChange, and the next pass
 * redraws everything.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

import app.viewmodel.MediaPlayerViewModel;

import org.pritetix.model.entity.base.Media;

/**
 * Binds the full player's controls to MediaPlayerViewModel: the media's title and show, the poster
 * for audio, position, length and buffered part on the seek bar, play/pause, previous/next enabled
 * as the playlist allows, the bookmark state, the playlist and its autoplay state, and the
 * controls shown or hidden. Buttons: play/pause, back and forward 10 s, next, previous (header),
 * bookmark, share, close and playlist; a tap on the player toggles the controls. Every observable
 * of the presenter is listened to; any change rebinds all (dirty bit 0x1, full invalidation 0x2).
 */
public class PlayerControlsBindingImpl extends PlayerControlsBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root
     * container, so the ids take slots 1 to 21 and the array is sized 22.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.title_view, 1);
        viewsWithIds.put(R.id.controls_layout, 2);
        viewsWithIds.put(R.id.current_time_view, 3);
        viewsWithIds.put(R.id.duration_view, 4);
        viewsWithIds.put(R.id.play_button, 5);
        viewsWithIds.put(R.id.seek_container, 6);
        viewsWithIds.put(R.id.seek_bar, 7);
        viewsWithIds.put(R.id.controls_header, 8);
        viewsWithIds.put(R.id.playlist_container, 9);
        viewsWithIds.put(R.id.autoplay_switch, 10);
        viewsWithIds.put(R.id.poster_view, 11);
        viewsWithIds.put(R.id.playlist_view, 12);
        viewsWithIds.put(R.id.top_bar, 13);
        viewsWithIds.put(R.id.subtitle_view, 14);
        viewsWithIds.put(R.id.next_button, 15);
        viewsWithIds.put(R.id.speed_view, 16);
        viewsWithIds.put(R.id.rewind_button, 17);
        viewsWithIds.put(R.id.forward_button, 18);
        viewsWithIds.put(R.id.close_button, 19);
        viewsWithIds.put(R.id.more_button, 20);
        viewsWithIds.put(R.id.fullscreen_button, 21);
    }
    // views
    private final android.widget.FrameLayout container;

    public PlayerControlsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, includes, viewsWithIds));
    }
    /**
     * The 19 passed to the parent is the number of observable slots, matching the nineteen entries
     * registered in executeBindings, so registration ids 0 to 18 are all in range.
     */
    private PlayerControlsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The layout has no views for the arguments passed as null (and no volume bar, error view
        // or stateful layout).
        super(bindingComponent, root, 19
            , null
            , null
            , null
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , null
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.SeekBar) bindings[7]
            , new PlayerHeaderBindingImpl(bindingComponent, (View) bindings[8])
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , null
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , null
            , (android.widget.ImageButton) bindings[15]
            , null
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.ImageButton) bindings[18]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.ImageButton) bindings[21]
            , (android.widget.ImageButton) bindings[20]
            , null
            , null
            , null
            );
        // Slot 0 is the layout's root FrameLayout; it takes the tap that toggles the controls and
        // carries the keep-screen-on flag.
        this.container = (android.widget.FrameLayout) bindings[0];
        // A RecyclerView draws nothing without a layout manager, so one is attached here before
        // any adapter arrives from the presenter.
        this.playlistView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(root.getContext()));
        setRootTag(root);
        // Queues the first pass, which returns at once in executeBindings until a presenter is
        // set.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared before the presenter is read, so a change that arrives during the
        // pass marks the binding dirty again and is not lost.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        MediaPlayerViewModel viewModel = this.viewModel;
        // Without a presenter nothing is registered or drawn, and the views keep what they last
        // showed.
        if (viewModel == null) {
            return;
        }
        Observable[] observables = {viewModel.playlistAdapter, viewModel.media, viewModel.hasPlaylist, viewModel.isVideo,
                viewModel.isBookmarked, viewModel.isPlaying, viewModel.isBuffering, viewModel.isEnded, viewModel.controlsVisible,
                viewModel.keepScreenOn, viewModel.hasNext, viewModel.hasPrevious, viewModel.position, viewModel.durationMs,
                viewModel.durationText, viewModel.bufferedProgress, viewModel.currentTimeText, viewModel.category, viewModel.isContinuous};
        // Index i is the observable's registration id. updateRegistration keeps an existing
        // listener when the same object is passed again, and moves it when the presenter now holds
        // a different one.
        for (int i = 0; i < observables.length; i++) {
            updateRegistration(i, observables[i]);
        }
        Media media = viewModel.media.get();
        this.titleView.setText(media == null ? null : media.getTitle());
        this.subtitleView.setText(media == null ? null : media.getShowTitle());
        // The poster shows only with audio and the fullscreen button only with video, so exactly
        // one of the two is visible.
        this.posterView.setVisibility(viewModel.isVideo.get() ? View.GONE : View.VISIBLE);
        this.fullscreenButton.setVisibility(viewModel.isVideo.get() ? View.VISIBLE : View.GONE);
        this.container.setKeepScreenOn(viewModel.keepScreenOn.get());
        // One visibility value drives the top bar, the header and the bottom controls, so they
        // appear and hide together.
        int controls = viewModel.controlsVisible.get() ? View.VISIBLE : View.GONE;
        this.topBar.setVisibility(controls);
        this.controlsHeader.getRoot().setVisibility(controls);
        this.controlsLayout.setVisibility(controls);
        this.currentTimeView.setText(viewModel.currentTimeText.get());
        this.durationView.setText(viewModel.durationText.get());
        // Max is set before progress because SeekBar clamps progress to its current max. With an
        // old max of 100, a duration of 300000 and a position of 120000, setting progress first
        // would leave it at 100.
        this.seekBar.setMax(viewModel.durationMs.get());
        this.seekBar.setProgress(viewModel.position.get());
        this.seekBar.setSecondaryProgress(viewModel.bufferedProgress.get());
        this.playButton.setImageResource(viewModel.isPlaying.get() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        this.nextButton.setEnabled(viewModel.hasNext.get());
        this.controlsHeader.previousButton.setEnabled(viewModel.hasPrevious.get());
        this.controlsHeader.bookmarkButton.setSelected(viewModel.isBookmarked.get());
        // An unbookmarked button loses its selected state and is also dimmed to half opacity.
        this.controlsHeader.bookmarkButton.setAlpha(viewModel.isBookmarked.get() ? 1f : 0.5f);
        this.playlistContainer.setVisibility(viewModel.hasPlaylist.get() ? View.VISIBLE : View.GONE);
        // The adapter is replaced only when the presenter holds a different instance. setAdapter
        // on a RecyclerView discards its current item views, and every rebind would otherwise do
        // that.
        if (this.playlistView.getAdapter() != viewModel.playlistAdapter.get()) {
            this.playlistView.setAdapter(viewModel.playlistAdapter.get());
        }
        this.autoplaySwitch.setChecked(viewModel.isContinuous.get());
    }

    /**
     * Every registered observable, whatever its id, sets the same bit and asks for a rebind,
     * because executeBindings redraws everything anyway.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setViewModel((MediaPlayerViewModel) variable);
            return true;
        }
        return false;
    }

    /**
     * Each call replaces the listeners on nine buttons and the container with lambdas holding this
     * presenter, then marks the binding dirty so that the next pass registers the presenter's
     * observables.
     */
    public void setViewModel(MediaPlayerViewModel viewModel) {
        this.viewModel = viewModel;
        this.container.setOnClickListener(v -> viewModel.onPlayerTapped());
        this.playButton.setOnClickListener(v -> viewModel.onPlayPauseClicked());
        this.rewindButton.setOnClickListener(v -> viewModel.onSkipBackClicked());
        this.forwardButton.setOnClickListener(v -> viewModel.onSkipForwardClicked());
        this.nextButton.setOnClickListener(v -> viewModel.onSkipToNextClicked());
        this.controlsHeader.previousButton.setOnClickListener(v -> viewModel.onPreviousClicked());
        this.controlsHeader.bookmarkButton.setOnClickListener(v -> viewModel.onBookmarkClicked());
        this.controlsHeader.shareButton.setOnClickListener(v -> viewModel.onShareClicked());
        this.closeButton.setOnClickListener(v -> viewModel.closeMenu());
        this.moreButton.setOnClickListener(v -> viewModel.openPlaylist());
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns the bit rather than ORing it. Which bit is set does not matter, because
            // executeBindings never tests the flags.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
