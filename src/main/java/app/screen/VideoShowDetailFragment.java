/*
 * Shows the episodes of one video show in a grid and carries out the UI and navigation requests of
 * VideoViewModel through the VideoView methods here: opening the player, messages, bookmarks,
 * sharing, the date picker and menu refreshes. onViewCreated wires the retry button and the grid.
 * The grid's span lookup gives headers and the empty state a full row, and its scroll listener
 * shows a collapsed toolbar once the show header scrolls away. onActivityCreated sets the title
 * and wraps the view model in a MediaPlayerBroadcastReceiver, which onResume registers and onPause
 * and onDestroy unregister. Dates from the picker come back through onActivityResult under request
 * code 0x63, and the favorite menu item toggles the view model's show-news flag.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.voanews.voazh.R;

import org.pritetix.base.BaseActivity;
import app.base.FragmentConfig;
import app.databinding.VideoShowDetailBinding;
import app.fragment.BaseFragment;
import app.viewmodel.VideoViewModel;

import playback.MediaPlayerBroadcastReceiver;

import java.util.Date;
import java.util.List;

import dialog.DatePickerFragment;

import org.pritetix.RfeApplication;
import org.pritetix.activity.AboutShowPageActivity;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ItemResult;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.AppUtils;
import org.pritetix.utils.MediaShare;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class VideoShowDetailFragment extends BaseFragment<VideoShowDetailBinding, VideoViewModel, VideoViewModel.VideoView>
        implements VideoViewModel.VideoView, SimpleFragmentActivity.FragmentListener {

    /**
     * Null until onActivityCreated; the same receiver is registered in onResume and unregistered
     * in onPause and onDestroy.
     */
    private ObservableField<MediaPlayerBroadcastReceiver> connectivityReceiver = new ObservableField<>();

    /**
     * Last toast from showText, cancelled when the next message arrives so messages don't queue.
     */
    private Toast toast;

    private void setupRetryButton() {
        // The offline layout's retry button reloads the show's videos through the view model.
        getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onRetryClicked);
    }

    private void onRetryClicked(View view) {
        getViewModel().loadVideos();
    }

    public static Bundle newArguments(Category category) {
        // Arguments hold the show as a Parcelable under the "arg_show" key.
        Bundle arguments = new Bundle();
        arguments.putParcelable("arg_show", category);
        return arguments;
    }

    private void setupRecyclerView() {
        // The whole setup is skipped when there is no binding, leaving the list without a layout
        // manager.
        if (getBinding() != null) {
            // Columns come from how many items of the minimum item width fit, via
            // AppUtils.getSpanCount; with an invalid context a single column is used.
            final int columns = isContextValid() ? AppUtils.getSpanCount(R.dimen.item_media_show_min_width) : 1;
            final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columns);
            // With 3 columns, the show header, the episodes header and the empty state each take 3
            // spans and sit alone on a row, while episodes take 1 and fill rows of three; before
            // the adapter is set every item takes 1.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers and the empty state take the full row
                    if (getViewModel().videoAdapter.get() != null) {
                        switch (getViewModel().videoAdapter.get().getItemViewType(position)) {
                            case R.layout.item_show_detail_episode_empty:
                            case R.layout.item_show_detail_header:
                            case R.layout.item_show_detail_episodes_header:
                                return columns;
                            default:
                                return 1;
                        }
                    }
                    return 1;
                }
            });
            getBinding().recyclerView.setLayoutManager(layoutManager);

            getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Read on every scroll event, so the toolbar follows the list as it moves.
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    if (getBinding() != null) {
                        // The collapsed toolbar is hidden while there is no adapter or the show
                        // header is the first visible item, and shown otherwise, including when
                        // the episodes header is first.
                        if (recyclerView.getAdapter() == null ||
                                recyclerView.getAdapter().getItemViewType(firstVisiblePosition) == R.layout.item_show_detail_header) {
                            getBinding().collapsedToolbar.setVisibility(View.GONE);
                        } else {
                            getBinding().collapsedToolbar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    private void loadShowTitle() {
        // The view model's category must be set by the time onActivityCreated calls this, since
        // its name becomes the toolbar title.
        getHostActivity().setToolbarTitle(getViewModel().getCategory().getName());
    }

    @Override
    public void close() {
        // Assumes the fragment is attached, since getActivity() is used without a null check.
        getActivity().finish();
    }

    @Override
    public void openVideoPlayer(Video video, List<Video> videos) {
        // An episode with no playback URL opens the unavailable-episode screen in a full-screen,
        // translucent, dark-themed activity instead of playing.
        if (video.getPlaybackUrl() == null) {
            Intent intent = SimpleFragmentActivity.builder(getActivity(), UnavailableEpisodeFragment.class)
                    .setArguments(UnavailableEpisodeFragment.createArguments(video))
                    .setFullScreen(true).setTranslucent(true)
                    .theme(R.style.AppTheme_DarkTheme)
                    .build();
            startActivity(intent);
        } else {
            // The show-news flag is set and the play is tracked before playback.
            getViewModel().onShowNewsChanged(true);
            AnalyticsHelper.trackVideoPlay(video);

            // Playback is started only when this video isn't already current, so reopening the
            // playing episode doesn't restart it; a new start uses the whole list as the playlist,
            // the show's category wrapped in an ItemResult, and the position
            // getProgressInMillsWithLimitBeforeEnd returns.
            if (!RfeApplication.getInstance().getPlayer().isCurrentMedia(video)) {
                RfeApplication.getInstance().getPlayer().play(new MediaShowWrapper(video, new ItemResult<>(getViewModel().getCategory()), videos), video.getProgressInMillsWithLimitBeforeEnd());
            }

            // The player screen is opened only when the host is a BaseActivity.
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).openMediaPlayer();
            }
        }
    }

    @Override
    public void showNoVideos() {
        // Shown as a short snackbar on the fragment's root view.
        Snackbar.make(getBinding().getRoot(), R.string.video_show_detail_no_episode_to_watch, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.VIDEO_SHOW_DETAIL;
    }

    @Override
    public void initToolbar() {
        // Scrolls the grid smoothly back to its top.
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_video_show_detail, getContext());
    }

    @Override
    public void saveBookmark(Bookmark bookmark) {
        // Hands the bookmark to the host for download if allowed; nothing happens when the
        // fragment has no host.
        if (getHostActivity() != null) {
            getHostActivity().downloadBookmarkIfAllowed(bookmark);
        }
    }

    @Override
    public void openCategory(Category category) {
        // Opens the about page with false as the second argument of
        // AboutShowFragment.newArguments, where the audio show screen passes true.
        startActivity(
                AboutShowPageActivity
                        .builder(getActivity(), AboutShowFragment.class)
                        .setArguments(AboutShowFragment.newArguments(category, false))
                        .setFullScreen(true)
                        .setTranslucent(true)
                        .build());
        if (getActivity() != null) {
            // Slide-fade enter animation from the top with no exit animation, applied only when
            // attached.
            getActivity().overridePendingTransition(R.anim.af_slide_fade_in_top, 0);
        }
    }

    @Override
    public void showText(int resId) {
        // Cancelling the previous toast lets a new message replace it at once.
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
        // The view model gives the latest selectable date and the current date is the second
        // argument; request code 0x63 and the tag tie the dialog to onActivityResult and to the
        // lookup after recreation.
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(maxDate, new Date());
        datePickerFragment.setTargetFragment(this, 0x63);
        datePickerFragment.show(getActivity().getSupportFragmentManager(), "date_picker_dialog_tag");
    }

    @Override
    public void onNavigateBack() {
        // Back navigation just finishes the host activity through close.
        close();
    }

    @Override
    public void shareMedia(Media media) {
        MediaShare.share(getActivity(), media);
    }

    @Override
    public void rebindHeader() {
        if (isContextValid()) {
            // Binds the adapter's header holder into the header view outside the grid; assumes the
            // adapter is set and does nothing when the context is invalid.
            getBinding().header.setItem(getViewModel().videoAdapter.get().headerHolder);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadShowTitle();

        // Created here but registered only in onResume.
        connectivityReceiver.set(new MediaPlayerBroadcastReceiver(getViewModel()));

        // After recreation, a restored date picker is re-pointed at this fragment instance with
        // the same request code; the activity check covers a detached fragment.
        if (savedInstanceState != null && getActivity() != null) {
            DatePickerFragment datePickerFragment = (DatePickerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("date_picker_dialog_tag");
            if (datePickerFragment != null) {
                datePickerFragment.setTargetFragment(this, 0x63);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for the date picker's request code is handled; the Date is read from
        // "selected_date_key" and passed to the view model.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x63) {
            Date selectedDate = (Date) data.getSerializableExtra("selected_date_key");
            getViewModel().onDateSelected(selectedDate);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts this fragment into the options menu callbacks below.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_show_detail, menu);
        final MenuItem item = menu.findItem(R.id.menu_set_episodes_check);
        // The icon mirrors isShowNews when the menu is built; refreshMenu invalidates the menu
        // so a toggle redraws it.
        item.setIcon(getViewModel().isShowNews() ? R.drawable.ic_favorite_white_24px : R.drawable.ic_favorite_border_white_24px);
    }

    @Override
    public void onDestroy() {
        // Unregisters at destruction as well as in onPause.
        RfeApplication.getInstance().getPlayerBroadcastManager().unregister(connectivityReceiver.get());
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The favorite item toggles show news and the about item opens the category details; other
        // ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_set_episodes_check:
                getViewModel().onToggleShowNews();
                return true;
            case R.id.menu_show_about:
                getViewModel().openCategoryDetails();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Pairs with the register in onResume, so broadcasts arrive only while the fragment is
        // resumed.
        RfeApplication.getInstance().getPlayerBroadcastManager().unregister(connectivityReceiver.get());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        RfeApplication.getInstance().getPlayerBroadcastManager().register(connectivityReceiver.get());
        // Refreshes the adapter on each return to the foreground.
        getViewModel().refreshAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The screen view is tracked each time the view is created.
        AnalyticsHelper.trackVideoShowScreen();

        setupRetryButton();

        // The grid is set up here, so it exists before onActivityCreated runs.
        setupRecyclerView();
    }

    @Override
    public void refreshMenu() {
        // Invalidation rebuilds the menu through onCreateOptionsMenu so the favorite icon follows
        // the new state.
        getActivity().invalidateOptionsMenu();
    }
}
