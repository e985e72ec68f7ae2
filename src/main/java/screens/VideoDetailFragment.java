/*
 * Shows a TV video detail screen: a video view with its title, countdown and bookmark button above
 * a leanback rows list holding one playlist row. The VideoPlaybackViewModel held in presenter
 * drives the screen. It receives the arguments in onCreate, is attached as the view in
 * onViewCreated, and reports back through refreshMedia, setAspectRatio, showLoading, showPlaylist
 * and showText. Its observable countdownText and bookmarked fields are copied into the views by
 * callbacks that are registered only while the view exists. Each lifecycle step is forwarded in a
 * fixed order: onCreate, attachView, onResume, onPause, clearView, onDestroy.
 */
package screens;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import app.base.FragmentConfig;
import app.playback.VideoPlaybackViewModel;

import com.voanews.voazh.R;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import java.util.List;

import org.pritetix.leanback.utils.VideoTextureView;
import org.pritetix.model.entity.base.Media;

import player.AppSession;

import presenter.VideoCardPresenter;

import ui.MessageDialog;

/**
 * The TV video detail: the chosen video plays in a small view above the playlist it came from (a
 * show's videos when a category is given). A click on a playlist entry plays it; a click on the
 * title shows the introduction.
 */
public class VideoDetailFragment extends RowsSupportFragment implements VideoPlaybackViewModel.VideoPlaybackView {

    /**
     * All input is forwarded here: playlist clicks, title and bookmark taps, and keys through
     * handleKey.
     */
    private final VideoPlaybackViewModel presenter = new VideoPlaybackViewModel();
    /**
     * Set as the rows adapter in onCreate; showPlaylist replaces its content each time.
     */
    private final ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
    private VideoTextureView videoView;
    private TextView title;
    private TextView countdown;
    private View bookmark;

    /**
     * Registered in onViewCreated and removed in onDestroyView, so the countdown view it writes to
     * exists whenever it fires.
     */
    private final Observable.OnPropertyChangedCallback countdownCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            countdown.setText(presenter.countdownText.get());
        }
    };

    /**
     * Same lifetime as countdownCallback; the bookmark view's selected state follows
     * presenter.bookmarked.
     */
    private final Observable.OnPropertyChangedCallback bookmarkedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            bookmark.setSelected(presenter.bookmarked.get());
        }
    };

    public static VideoDetailFragment newInstance(Bundle extras) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists; the view model only gets this fragment as its view later,
        // in onViewCreated.
        presenter.onCreate(getArguments(), savedInstanceState);
        setAdapter(rowsAdapter);
        // The rows hold only the Media items added by showPlaylist, so the cast holds.
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> presenter.selectMedia((Media) item));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tv_fragment_video_detail, container, false);
        ((ViewGroup) root.findViewById(R.id.list_container)).addView(super.onCreateView(inflater, container, savedInstanceState));
        videoView = root.findViewById(R.id.video_view);
        title = root.findViewById(R.id.title);
        countdown = root.findViewById(R.id.countdown);
        title.setOnClickListener(v -> presenter.showDescription());
        bookmark = root.findViewById(R.id.bookmark_button);
        bookmark.setOnClickListener(v -> presenter.toggleBookmark());
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both callbacks are registered before attachView, so property changes made while
        // attaching already reach the views.
        presenter.countdownText.addOnPropertyChangedCallback(countdownCallback);
        presenter.bookmarked.addOnPropertyChangedCallback(bookmarkedCallback);
        presenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session gets this screen's video view before presenter.onResume runs.
        AppSession.getInstance().setVideoView(videoView);
        presenter.onResume();
    }

    @Override
    public void onPause() {
        // The view model pauses before the superclass does, mirroring the order in onResume.
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Callbacks and view are released before super.onDestroyView, so no later update writes
        // into views that are gone.
        presenter.countdownText.removeOnPropertyChangedCallback(countdownCallback);
        presenter.bookmarked.removeOnPropertyChangedCallback(bookmarkedCallback);
        presenter.clearView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Any key puts off the switch to full screen; the home key pauses playback. No key is
     * consumed.
     */
    public boolean handleKey(int keyCode) {
        presenter.resetCountdown();
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            presenter.pausePlayback();
        }
        // Returning false leaves the key to the caller's normal handling.
        return false;
    }

    @Override
    public void refreshMedia() {
        // Relies on presenter.media holding a media whenever the view model calls this.
        title.setText(presenter.media.get().getTitle());
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        videoView.setVideoWidthHeightRatio(aspectRatio);
    }

    @Override
    public void showLoading() {
        countdown.setText(null);
    }

    @Override
    public void showPlaylist(List<Media> playlist, int titleResId) {
        // A new adapter is built per playlist; addAll at index 0 into an empty adapter keeps the
        // list's order.
        ArrayObjectAdapter listAdapter = new ArrayObjectAdapter(new VideoCardPresenter(requireContext()));
        listAdapter.addAll(0, playlist);
        // Clearing first keeps exactly one row, the latest playlist.
        rowsAdapter.clear();
        rowsAdapter.add(new ListRow(new HeaderItem(getString(titleResId)), listAdapter));
    }

    @Override
    public void showText(String text) {
        // MessageDialog is a framework DialogFragment, so it must go through the activity's
        // framework fragment manager.
        MessageDialog.newInstance(text).show(requireActivity().getFragmentManager(), MessageDialog.class.getSimpleName());
    }

    /**
     * The detail stays below the full-screen player and is back when it closes.
     */
    @Override
    public void onFullscreenOpened() {
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        // Uses the same layout that onCreateView inflates.
        return new FragmentConfig(R.layout.tv_fragment_video_detail, requireContext());
    }

    @Override
    public boolean isContextValid() {
        // isAdded is true only while the fragment is attached, so the view model can check it
        // before callbacks that need a context.
        return isAdded();
    }

    /**
     * The detail has no state layout.
     */
    @Override
    public SimpleStatefulLayout getStatefulLayout() {
        return null;
    }
}
