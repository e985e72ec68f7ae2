/*
 * A leanback rows fragment whose logic lives in AudioPlaybackViewModel: the fragment forwards
 * lifecycle events and clicks to it and implements its view callbacks to show clips as a single
 * ListRow, open a description dialog and reset the date. Its layout wraps the rows list beside a
 * title, a date and a save control inside a stateful layout. Property callbacks on the view
 * model's dateText, hasCurrentClip and bookmarked push their changes into those views. Callbacks
 * are added in onViewCreated and removed, with clearView, in onDestroyView, so nothing touches a
 * destroyed view while the view model lives as long as the fragment.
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
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import app.base.FragmentConfig;
import app.playback.AudioPlaybackViewModel;

import audio.AudioClipAdapter;
import audio.AudioClipAdapter.AudioItem;

import com.voanews.voazh.R;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import java.util.List;

import ui.MessageDialog;

/**
 * The TV audio detail: a category's clips, loading or offline state in place of them. A click on
 * a clip plays or pauses it; a click on the title shows the category's description.
 */
public class AudioDetailFragment extends RowsSupportFragment implements AudioPlaybackViewModel.AudioPlaybackView {

    /**
     * Created with the fragment, so it outlives view recreation; onCreate hands it the arguments
     * and saved state.
     */
    private final AudioPlaybackViewModel presenter = new AudioPlaybackViewModel();
    private final ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
    private SimpleStatefulLayout statefulLayout;
    private TextView date;
    private View bookmark;

    private final Observable.OnPropertyChangedCallback dateCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Runs only while registered, between onViewCreated and onDestroyView, when the date
            // view exists.
            date.setText(presenter.dateText.get());
        }
    };

    /**
     * The save control shows while a clip is current, selected when that clip is saved.
     */
    private final Observable.OnPropertyChangedCallback bookmarkCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // Boolean.TRUE.equals treats a null value as false, hiding and unselecting the
            // control.
            bookmark.setVisibility(Boolean.TRUE.equals(presenter.hasCurrentClip.get()) ? View.VISIBLE : View.GONE);
            bookmark.setSelected(Boolean.TRUE.equals(presenter.bookmarked.get()));
        }
    };

    public static AudioDetailFragment newInstance(Bundle extras) {
        AudioDetailFragment fragment = new AudioDetailFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.onCreate(getArguments(), savedInstanceState);
        // Set once; showClips later replaces the adapter's content instead of the adapter.
        setAdapter(rowsAdapter);
        // The only row holds an AudioClipAdapter, whose items are AudioItems, so the cast holds
        // for every click.
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> presenter.onItemClicked((AudioItem) item));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tv_fragment_audio_detail, container, false);
        ((ViewGroup) root.findViewById(R.id.list_container)).addView(super.onCreateView(inflater, container, savedInstanceState));
        statefulLayout = root.findViewById(R.id.stateful_layout);
        date = root.findViewById(R.id.date);
        TextView title = root.findViewById(R.id.title);
        // Without a category the title keeps the text from the layout.
        if (presenter.category.get() != null) {
            title.setText(presenter.category.get().getName());
        }
        title.setOnClickListener(v -> presenter.showDescription());
        bookmark = root.findViewById(R.id.bookmark_button);
        bookmark.setOnClickListener(v -> presenter.toggleBookmark());
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Callbacks are registered before attachView, so any change the view model makes while
        // attaching already reaches the views.
        presenter.dateText.addOnPropertyChangedCallback(dateCallback);
        presenter.hasCurrentClip.addOnPropertyChangedCallback(bookmarkCallback);
        presenter.bookmarked.addOnPropertyChangedCallback(bookmarkCallback);
        presenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        // The view model pauses before the superclass so it still sees the fragment resumed.
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Removed before clearView and super.onDestroyView so no callback writes to views that are
        // being torn down.
        presenter.dateText.removeOnPropertyChangedCallback(dateCallback);
        presenter.hasCurrentClip.removeOnPropertyChangedCallback(bookmarkCallback);
        presenter.bookmarked.removeOnPropertyChangedCallback(bookmarkCallback);
        presenter.clearView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * The home key pauses playback. No key is consumed.
     */
    public boolean handleKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            presenter.pausePlayback();
        }
        // Returning false lets the system still act on the key after playback is paused.
        return false;
    }

    /**
     * The detail stays below the full-screen player and is back when it closes.
     */
    @Override
    public void onFullscreenOpened() {
    }

    @Override
    public void resetPlaybackUi() {
        // Only the date is cleared here; the save control follows its own observable values.
        date.setText(null);
    }

    @Override
    public void showClips(List<AudioItem> items) {
        // A new adapter for each call, with the view model as its presenter; clearing the rows
        // adapter first leaves exactly one row.
        AudioClipAdapter clipAdapter = new AudioClipAdapter(requireContext(), presenter);
        clipAdapter.setItems(items);
        rowsAdapter.clear();
        rowsAdapter.add(new ListRow(clipAdapter));
    }

    @Override
    public void showDescription(String description) {
        // Shown through the activity's framework fragment manager, tagged with the dialog's class
        // name.
        MessageDialog.newInstance(description).show(requireActivity().getFragmentManager(), MessageDialog.class.getSimpleName());
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        // Names the same layout that onCreateView inflates.
        return new FragmentConfig(R.layout.tv_fragment_audio_detail, requireContext());
    }

    @Override
    public boolean isContextValid() {
        // Lets the view model skip callbacks once the fragment is no longer attached.
        return isAdded();
    }

    @Override
    public SimpleStatefulLayout getStatefulLayout() {
        // Null until onCreateView has run.
        return statefulLayout;
    }
}
