/*
 * Shows the episode list of one audio show and carries out the navigation and UI requests of
 * ShowEpisodesViewModel, which calls back into the navigator methods here to open the player, show
 * messages, save bookmarks, share, pick dates and refresh the menu. onActivityCreated sets the
 * toolbar title, wraps the view model in a MediaPlayerBroadcastReceiver and sets up the list.
 * onResume registers that receiver with the app's player broadcast manager, and onPause and
 * onDestroy unregister it. A picked date comes back through onActivityResult under request code
 * 0x63 and goes to the view model, and the favorite menu item toggles the view model's news flag.
 */
package app.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.voanews.voazh.R;

import org.pritetix.base.BaseActivity;
import app.base.FragmentConfig;
import app.databinding.AudioShowDetailBinding;
import app.fragment.BaseFragment;
import app.viewmodel.ShowEpisodesViewModel;

import playback.MediaPlayerBroadcastReceiver;

import java.util.Date;
import java.util.List;

import dialog.DatePickerFragment;

import org.pritetix.RfeApplication;
import org.pritetix.activity.AboutShowPageActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.LinearLayoutManagerWithSmoothScroller;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.MediaShare;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class AudioShowDetailFragment extends BaseFragment<AudioShowDetailBinding, ShowEpisodesViewModel, ShowEpisodesViewModel.ShowEpisodesNavigator>
        implements ShowEpisodesViewModel.ShowEpisodesNavigator, SimpleFragmentActivity.FragmentListener {

    /**
     * Null until onActivityCreated fills it with a receiver wrapping the view model; that same
     * instance is registered in onResume and unregistered in onPause and onDestroy.
     */
    private ObservableField<MediaPlayerBroadcastReceiver> connectivityReceiver = new ObservableField<>();

    /**
     * Last toast shown by showMessage, kept so the next message can cancel it instead of queueing
     * behind it.
     */
    private Toast toast;

    private void setupRetryButton() {
        // The retry button lives in the offline layout inside this fragment's binding root;
        // tapping it reloads the show's clips through the view model.
        getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onRetryClicked);
    }

    private void onRetryClicked(View view) {
        getViewModel().reloadClips();
    }

    public static Bundle newArguments(Category category) {
        // Builds arguments carrying the show as a Parcelable under the "arg_show" key.
        Bundle arguments = new Bundle();
        arguments.putParcelable("arg_show", category);
        return arguments;
    }

    private void loadShowTitle() {
        // The view model's category must be set by the time onActivityCreated calls this, since
        // its name becomes the toolbar title.
        getHostActivity().setToolbarTitle(getViewModel().getCategory().getName());
    }

    @Override
    public void openAudioPlayer(Audio audio, List<Audio> audios) {
        // An episode with no playback URL opens the unavailable-episode screen in a full-screen,
        // translucent, dark-themed activity instead of playing.
        if (audio.getPlaybackUrl() == null) {
            Intent intent = SimpleFragmentActivity.builder(getActivity(), UnavailableEpisodeFragment.class)
                    .setArguments(UnavailableEpisodeFragment.createArguments(audio))
                    .setFullScreen(true).setTranslucent(true)
                    .theme(R.style.AppTheme_DarkTheme)
                    .build();
            startActivity(intent);
        } else {
            // Before playing, the view model is told that news is toggled on and the play is
            // tracked.
            getViewModel().onNewsToggled(true);
            AnalyticsHelper.trackAudioPlay(audio);

            // Playback is started only when this episode isn't already the player's current media,
            // so tapping the playing episode opens the player without restarting it; a new start
            // begins at the position getProgressInMillsWithLimitBeforeEnd returns.
            if (!RfeApplication.getInstance().getPlayer().isCurrentMedia(audio)) {
                // The wrapper carries the whole episode list as the playlist; the middle argument
                // is null here, where the video show screen passes the show's category.
                RfeApplication.getInstance().getPlayer().play(new MediaShowWrapper(audio, null, audios), audio.getProgressInMillsWithLimitBeforeEnd());
            }

            // The player screen is opened only when the host is a BaseActivity; other hosts get
            // playback without the player UI.
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).openMediaPlayer();
            }
        }
    }

    @Override
    public void close() {
        // Assumes the fragment is attached, since getActivity() is used without a null check.
        getActivity().finish();
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.AUDIO_SHOW_DETAIL;
    }

    @Override
    public void initToolbar() {
        // Scrolls the episode list smoothly back to the top.
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void showNoAudio() {
        Snackbar.make(getBinding().getRoot(), R.string.audio_show_detail_no_episode_to_listen, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_audio_show_detail, getContext());
    }

    @Override
    public void showBookmarkAdded(Bookmark bookmark) {
        // Hands the bookmark to the host activity, which downloads it if allowed; nothing happens
        // when the fragment has no host.
        if (getHostActivity() != null) {
            getHostActivity().downloadBookmarkIfAllowed(bookmark);
        }
    }

    @Override
    public void openShowDetails(Category category) {
        // Opens the about-show page; AboutShowFragment.newArguments gets true here, where the
        // video show screen passes false.
        startActivity(
                AboutShowPageActivity
                        .builder(getActivity(), AboutShowFragment.class)
                        .setArguments(AboutShowFragment.newArguments(category, true))
                        .setFullScreen(true)
                        .setTranslucent(true)
                        .build());
        if (getActivity() != null) {
            // Replaces the default enter animation with a slide-fade from the top, with no exit
            // animation (0); skipped when detached.
            getActivity().overridePendingTransition(R.anim.af_slide_fade_in_top, 0);
        }
    }

    @Override
    public void showMessage(int resId) {
        // Cancelling the previous toast first means rapid messages replace each other rather than
        // queueing up.
        if (toast != null) {
            toast.cancel();
        }
        if (getContext() != null) {
            toast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void showDatePicker(Date maxDate) {
        // The view model supplies the latest selectable date and the current date is the second
        // argument. Request code 0x63 and the tag must match those checked in onActivityCreated
        // and onActivityResult for the picked date to arrive here.
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(maxDate, new Date());
        datePickerFragment.setTargetFragment(this, 0x63);
        datePickerFragment.show(getActivity().getSupportFragmentManager(), "date_picker_dialog_tag");
    }

    @Override
    public void onNavigateBack() {
        close();
    }

    @Override
    public void shareMedia(Media media) {
        MediaShare.share(getActivity(), media);
    }

    @Override
    public void rebindHeader() {
        if (isContextValid()) {
            // The header is a separate view outside the list, bound to the adapter's header
            // holder; this assumes the adapter is already set and does nothing when the context is
            // no longer valid.
            getBinding().header.setItem(getViewModel().adapter.get().headerHolder);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadShowTitle();

        // The receiver is only created here; it gets broadcasts once onResume registers it.
        connectivityReceiver.set(new MediaPlayerBroadcastReceiver(getViewModel()));

        RecyclerView recyclerView = getBinding().recyclerView;
        // Kept in a final local so the scroll listener below can ask it for the first visible
        // position.
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Runs on every scroll event, so the toolbar flips as soon as the header leaves
                // the top: first visible position 0 (the header) hides it, position 3 (an episode)
                // shows it.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // The collapsed toolbar shows once the show header is no longer the first visible item
                if (recyclerView.getAdapter().getItemViewType(firstVisiblePosition) != R.layout.item_show_detail_header_audio) {
                    getBinding().collapsedToolbar.setVisibility(View.VISIBLE);
                } else {
                    getBinding().collapsedToolbar.setVisibility(View.GONE);
                }

            }
        });

        // After recreation, a date picker restored by the fragment manager is re-pointed at this
        // fragment instance with the same request code so its result still reaches
        // onActivityResult.
        if (savedInstanceState != null) {
            DatePickerFragment datePickerFragment = (DatePickerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("date_picker_dialog_tag");
            if (datePickerFragment != null) {
                datePickerFragment.setTargetFragment(this, 0x63);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for the date picker's request code is handled; the intent must carry a
        // Date under "selected_date_key", which goes to the view model.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x63) {
            Date selectedDate = (Date) data.getSerializableExtra("selected_date_key");
            getViewModel().onDateSelected(selectedDate);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_show_detail, menu);
        final MenuItem item = menu.findItem(R.id.menu_set_episodes_check);
        // The icon reflects isNewsChecked when the menu is built; refreshMenu invalidates the menu
        // so a toggle rebuilds it with the new icon.
        item.setIcon(getViewModel().isNewsChecked() ? R.drawable.ic_favorite_white_24px : R.drawable.ic_favorite_border_white_24px);
    }

    @Override
    public void onDestroy() {
        RfeApplication.getInstance().getPlayerBroadcastManager().unregister(connectivityReceiver.get());
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The favorite item toggles news and the about item opens the show page; other ids go to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.menu_set_episodes_check:
                getViewModel().toggleNews();
                return true;
            case R.id.menu_show_about:
                getViewModel().openShow();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Pairs with the register in onResume, so the receiver gets player broadcasts only while
        // the fragment is resumed.
        RfeApplication.getInstance().getPlayerBroadcastManager().unregister(connectivityReceiver.get());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        RfeApplication.getInstance().getPlayerBroadcastManager().register(connectivityReceiver.get());
        // Asks the view model to refresh the adapter on each return to the foreground.
        getViewModel().notifyAdapterChanged();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The retry button needs the inflated view, so it is wired here once the view exists.
        setupRetryButton();

        AnalyticsHelper.trackAudioShowScreen();
    }

    @Override
    public void refreshMenu() {
        // Invalidation makes the activity call onCreateOptionsMenu again, which reads the current
        // checked state.
        getActivity().invalidateOptionsMenu();
    }
}
