/*
 * Holds typed references to a media player's control views, including title and error text, time
 * labels, play, next, rewind, forward, close, fullscreen and more buttons, seek and volume bars,
 * the playlist with its autoplay switch, the poster, the top bar and the stateful layout. It also
 * keeps a MediaPlayerViewModel slot. The header's views are reached through controlsHeader, a
 * nested PlayerHeaderBinding, rather than through fields here. Every view field is final and set
 * once in the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class PlayerControlsBinding extends ViewDataBinding {
    public final android.widget.TextView titleView;
    public final android.widget.TextView errorView;
    public final android.widget.LinearLayout controlsLayout;
    public final android.widget.TextView currentTimeView;
    public final android.widget.TextView durationView;
    public final android.widget.ImageButton playButton;
    public final android.widget.LinearLayout seekContainer;
    public final android.widget.SeekBar seekBar;
    /**
     * A binding, not a view, so header widgets are reached as controlsHeader's own fields.
     */
    public final app.databinding.PlayerHeaderBinding controlsHeader;
    public final android.widget.LinearLayout playlistContainer;
    public final androidx.appcompat.widget.SwitchCompat autoplaySwitch;
    public final android.widget.ImageView posterView;
    public final androidx.recyclerview.widget.RecyclerView playlistView;
    public final android.widget.RelativeLayout topBar;
    public final android.widget.TextView subtitleView;
    public final android.widget.ImageButton nextButton;
    public final android.widget.TextView speedView;
    public final android.widget.ImageButton rewindButton;
    public final android.widget.ImageButton forwardButton;
    public final android.widget.ImageButton closeButton;
    public final android.widget.ImageButton fullscreenButton;
    public final android.widget.ImageButton moreButton;
    /**
     * Filled from the constructor's volumeView argument, so the field and parameter names differ.
     */
    public final android.widget.SeekBar volumeBar;
    public final cz.kinst.jakub.view.SimpleStatefulLayout statefulLayout;
    /**
     * Protected, with no setter declared in this class.
     */
    protected app.viewmodel.MediaPlayerViewModel viewModel;

    /**
     * This constructor takes a long positional list in which many arguments share a type, for
     * example the ImageButtons and the LinearLayouts. A caller that swaps two of them still
     * compiles but wires the wrong view, so the order must match exactly.
     */
    protected PlayerControlsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout playerContainer
        , android.widget.LinearLayout abouttxt
        , android.widget.RelativeLayout bounceMessageView
        , android.widget.TextView titleView
        , android.widget.LinearLayout controlsLayout
        , androidx.constraintlayout.widget.ConstraintLayout controlsMain
        , android.widget.TextView currentTimeView
        , android.widget.TextView durationView
        , android.widget.ImageButton playButton
        , android.widget.LinearLayout seekContainer
        , android.widget.SeekBar seekBar
        , app.databinding.PlayerHeaderBinding controlsHeader
        , android.widget.LinearLayout playlistContainer
        , androidx.appcompat.widget.SwitchCompat autoplaySwitch
        , android.widget.ImageView posterView
        , androidx.recyclerview.widget.RecyclerView playlistView
        , android.widget.LinearLayout adSource
        , android.widget.RelativeLayout topBar
        , android.widget.TextView subtitleView
        , android.widget.LinearLayout buttons
        , android.widget.ImageButton nextButton
        , android.widget.Space spaceBottom
        , android.widget.TextView speedView
        , android.widget.ImageButton rewindButton
        , android.widget.ImageButton forwardButton
        , android.widget.ImageButton closeButton
        , android.widget.ImageButton fullscreenButton
        , android.widget.ImageButton moreButton
        , android.widget.SeekBar volumeView
        , android.widget.TextView errorView
        , cz.kinst.jakub.view.SimpleStatefulLayout statefulLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.errorView = errorView;
        this.controlsLayout = controlsLayout;
        this.currentTimeView = currentTimeView;
        this.durationView = durationView;
        this.playButton = playButton;
        this.seekContainer = seekContainer;
        this.seekBar = seekBar;
        this.controlsHeader = controlsHeader;
        this.playlistContainer = playlistContainer;
        this.autoplaySwitch = autoplaySwitch;
        this.posterView = posterView;
        this.playlistView = playlistView;
        this.topBar = topBar;
        this.subtitleView = subtitleView;
        this.nextButton = nextButton;
        this.speedView = speedView;
        this.rewindButton = rewindButton;
        this.forwardButton = forwardButton;
        this.closeButton = closeButton;
        this.fullscreenButton = fullscreenButton;
        this.moreButton = moreButton;
        // The only field stored under a different name from its parameter.
        this.volumeBar = volumeView;
        this.statefulLayout = statefulLayout;
    }



}
