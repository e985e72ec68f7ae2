/*
 * Detail screen for an episode that cannot be played, acting as the view for MediaDetailPresenter.
 * The media arrives in its arguments under "ARG_MEDIA". Once the activity exists, it sets the
 * toolbar title from the presenter's playing media and wraps the presenter's player callback in a
 * broadcast receiver. It also sets up the list so a floating header appears once the header rows
 * scroll out of view. The receiver is registered in onResume and unregistered in onPause, and each
 * resume asks the presenter to load if needed. Picking a show closes this activity and opens the
 * show page or its about page.
 */
package app.screen;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.pritetix.base.BaseActivity;
import app.base.FragmentConfig;
import com.voanews.voazh.R;
import playback.MediaPlayerBroadcastReceiver;
import databinding.FragmentUnavailableEpisodeBinding;
import app.fragment.BaseFragment;
import app.viewmodel.MediaDetailPresenter;

import org.pritetix.RfeApplication;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.LinearLayoutManagerWithSmoothScroller;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.MediaShare;

public class UnavailableEpisodeFragment extends BaseFragment<FragmentUnavailableEpisodeBinding, MediaDetailPresenter, MediaDetailPresenter.MediaDetailView> implements MediaDetailPresenter.MediaDetailView {

	/**
	 * Created in onActivityCreated, which runs before the first onResume registers it; it stays
	 * registered only between onResume and onPause.
	 */
	private MediaPlayerBroadcastReceiver connectivityReceiver;

	@Override
	public ToolbarConfig.Screens getToolbarConfig() {
		return ToolbarConfig.Screens.UNAVAILABLE_EPISODE_DETAIL;
	}

	@Override
	public void initToolbar() {
		// Scrolls the list back to its first row with animation.
		getBinding().recyclerView.smoothScrollToPosition(0);
	}

	@Override
	public FragmentConfig createLayoutConfig() {
		return new FragmentConfig(R.layout.fragment_unavailable_episode, getContext());
	}

	private void setupRetryButton() {
		// Run from onViewCreated, once the inflated views exist; findViewById returns null if the
		// layout has no view with this id.
		getBinding().getRoot().findViewById(R.id.offline_layout_retry_button).setOnClickListener(this::onRetryClicked);
	}

	private void onRetryClicked(View view) {
		// Retry asks the presenter to load the media again.
		getViewModel().loadMedia();
	}

	public static Bundle createArguments(Media media) {
		Bundle arguments = new Bundle();
		// The media goes in under "ARG_MEDIA", so the reading side must use that exact key.
		arguments.putParcelable("ARG_MEDIA", media);
		return arguments;
	}

	@Override
	public void openMedia(Media media) {
		// Opening is handed to the parent only when it is a BaseActivity; with any other parent
		// the request is dropped.
		if (getParentActivity() instanceof BaseActivity) {
			((BaseActivity) getParentActivity()).openMedia(media);
		}
	}

	@Override
	public void showBookmarkAdded(Bookmark bookmark) {
		if (getHostActivity() != null) {
			// Whether the bookmark is downloaded is left to the host, and nothing happens when
			// there is no host.
			getHostActivity().downloadBookmarkIfAllowed(bookmark);
		}
	}

	@Override
	public void shareMedia(Media media) {
		MediaShare.share(getParentActivity(), media);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateTitle();
		// The receiver forwards player broadcasts to the presenter's player callback.
		connectivityReceiver = new MediaPlayerBroadcastReceiver(getViewModel().getPlayerCallback());
		RecyclerView recyclerView = getBinding().recyclerView;
		LinearLayoutManager linearLayoutManager = new LinearLayoutManagerWithSmoothScroller(getParentActivity());
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// View types here are layout resource ids, so the check below compares the first
				// visible row against three header layouts.
				final int position = linearLayoutManager.findFirstVisibleItemPosition();
				// The floating header stays hidden while a header item is the first visible one
				if (recyclerView.getAdapter().getItemViewType(position) == R.layout.item_unavailable_episode_header
						|| recyclerView.getAdapter().getItemViewType(position) == R.layout.item_media_player_show_info
						|| recyclerView.getAdapter().getItemViewType(position) == R.layout.item_media_player_audio_show_info) {
					// isHeaderVisible reads this visibility, so it reports the header as shown
					// only after a scroll has moved past the header rows.
					getBinding().floatingHeader.setVisibility(View.GONE);
				} else {
					getBinding().floatingHeader.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets this fragment add items to the activity's options menu.
		setHasOptionsMenu(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering mirrors the register in onResume, so no player broadcasts reach the
		// presenter while paused.
		RfeApplication.getInstance().getPlayerBroadcastManager().unregister(connectivityReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		RfeApplication.getInstance().getPlayerBroadcastManager().register(connectivityReceiver);
		// Called on every resume; loadIfNeeded decides whether any work is actually done.
		getViewModel().loadIfNeeded();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupRetryButton();
	}

	@Override
	public void setCategoryChecked(Category category, boolean isChecked) {
		// The current activity finishes before the next one starts. A checked show opens its page
		// (audio or video, as the episode); an unchecked one opens the page about it.
		requireActivity().finish();
		// One flag picks both the fragment class and the matching arguments, so the audio and
		// video pages can't be mixed.
		boolean audio = getViewModel().isAudioMedia();
		// The builder from either branch gets the same toolbar and dark theme before it is built.
		startActivity((isChecked
				? SimpleFragmentActivity.builder(getParentActivity(), audio ? AudioShowDetailFragment.class : VideoShowDetailFragment.class)
						.setArguments(audio ? AudioShowDetailFragment.newArguments(category) : VideoShowDetailFragment.newArguments(category))
				: SimpleFragmentActivity.builder(getParentActivity(), AboutShowFragment.class)
						.setArguments(AboutShowFragment.newArguments(category, audio)))
				.withToolbar(true)
				.theme(R.style.AppTheme_DarkTheme)
				.build());
	}

	@Override
	public boolean isHeaderVisible() {
		// Until the first scroll event, this returns the header's visibility as set in the layout.
		return getBinding().floatingHeader.getVisibility() == View.VISIBLE;
	}

	private void updateTitle() {
		// The presenter must already hold the playing media when onActivityCreated runs, because
		// its title is read here.
		getHostActivity().setToolbarTitle(getViewModel().getPlayingMedia().getTitle());
	}

}
