/*
 * Shows an article's photos in a spanned grid, with a text panel in a bottom sheet, and opens a
 * full-screen detail screen for a tapped photo. In onCreate, setupViews builds the adapter, grid,
 * scroll listener, refresh handler and bottom sheet. Data loading starts in onActivityCreated, and
 * the results come back through showPhotos. The sheet's state follows list scrolling, taps and the
 * view model, and its position is reported back to the view model as an offset from 0 to 1. A
 * local proxy broadcast can reload data, and the options menu toggles a bookmark or shares.
 */
package app.screen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.voanews.voazh.R;

import app.adapters.PhotoAdapter;
import app.base.FragmentConfig;
import app.data.BookmarkModel;
import app.databinding.PhotoGalleryBinding;
import app.fragment.BaseFragment;
import app.viewmodel.PhotoGalleryPresenter;

import java.util.List;

import contracts.AppBarToggle;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.SpannedGridLayoutManager;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Bookmark;
import org.pritetix.model.entity.Photo;
import org.pritetix.utils.AppUtils;

public class PhotoGalleryFragment
		extends BaseFragment<PhotoGalleryBinding, PhotoGalleryPresenter, PhotoGalleryPresenter.PhotoGalleryView>
		implements PhotoGalleryPresenter.PhotoGalleryView, AdapterView.OnItemClickListener {

	/**
	 * Position 0 gets span 2 in both SpanInfo values and every other position gets 1, so the first
	 * photo takes a larger block than the rest.
	 */
	private static final SpannedGridLayoutManager.SpanLookup spanSizeLookup = new SpannedGridLayoutManager.SpanLookup() {
		@Override
		public SpannedGridLayoutManager.SpanInfo getSpanInfo (int position) {
			int span = position == 0 ? 2 : 1;

			return new SpannedGridLayoutManager.SpanInfo(span, span);
		}
	};
	public PhotoAdapter adapter;
	private BottomSheetBehavior<View> bottomSheet;
	/**
	 * Registered in onCreate and unregistered in onDestroy. Data reloads only when the broadcast
	 * carries proxy-enabled as true; a missing extra counts as false.
	 */
	private BroadcastReceiver proxyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive (Context context, Intent intent) {
			if (intent.getBooleanExtra("proxy-enabled", false)) {
				getViewModel().loadData();
			}
		}
	};

	/**
	 * Arguments for a gallery screen with the options menu shown and gallery id 0.
	 */
	public static Bundle argsForArticle (Article article) {
		return buildArgs(article, true, 0);
	}

	/**
	 * The gallery with that id is shown, or all the article's galleries for 0.
	 */
	public static Bundle buildArgs (Article article, boolean showMenu, int galleryId) {
		Bundle args = new Bundle();
		args.putParcelable("arg_article", article);
		args.putInt("arg_gallery_id", galleryId);
		args.putBoolean("arg_menu", showMenu);

		return args;
	}

	/**
	 * Taps on the sheet expand it only from the collapsed state; a hidden or already expanded
	 * sheet stays as it is.
	 */
	private void expandSheet (View view) {
		if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
			setSheetState(BottomSheetBehavior.STATE_EXPANDED);
		}
	}

	@Override
	public void initToolbar () {
	}

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loading starts only on a fresh start; with a saved state no load is started here.
		// Afterwards the activity is cast to AppBarToggle to switch the app bar off, so a host
		// that does not implement it throws ClassCastException.
		if (savedInstanceState == null) {
			getViewModel().loadData();
		}

		((AppBarToggle) getActivity()).toggleAppBar(false);
	}

	@Override
	public void onBookmarkUpdated (Bookmark bookmark) {
		if (getHostActivity() != null) {
			getHostActivity().downloadBookmarkIfAllowed(bookmark);
		}
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupViews();
		setHasOptionsMenu(true);
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(proxyReceiver,
				new IntentFilter("proxy-connecting-finished"));
	}

	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		// With an article, exactly one of the add and remove bookmark items stays visible, chosen
		// by whether the article is bookmarked. Without an article both are hidden, and a disabled
		// menu inflates an empty one instead.
		if (getViewModel().isMenuEnabled()) {
			inflater.inflate(R.menu.menu_article_detail_inverted, menu);

			if (getViewModel().getArticle() != null) {
				if (BookmarkModel.isArticleBookmarked(getViewModel().getArticle())) {
					menu.findItem(R.id.menu_article_detail_add_to_bookmarks)
							.setVisible(false);
				} else {
					menu.findItem(R.id.menu_article_detail_remove_from_bookmarks)
							.setVisible(false);
				}
			} else {
				menu.findItem(R.id.menu_article_detail_add_to_bookmarks)
						.setVisible(false);
				menu.findItem(R.id.menu_article_detail_remove_from_bookmarks)
						.setVisible(false);
			}
		} else {
			inflater.inflate(R.menu.menu_empty, menu);
		}
	}

	@Override
	public ToolbarConfig.Screens getToolbarConfig () {
		return ToolbarConfig.Screens.PHOTO_GALLERY;
	}

	@Override
	public void onDestroy () {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(proxyReceiver);
		adapter.release();
	}

	@Override
	public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
		// The tapped position goes with the article and gallery id, so the detail screen opens at
		// the same photo, full screen in the dark theme.
		Intent intent = SimpleFragmentActivity.builder(getActivity(), PhotoDetailFragment.class)
				.layout(R.layout.activity_simple_fragment_fullcontent).setFullScreen(true)
				.setArguments(PhotoDetailFragment.buildArgs(getViewModel().getArticle(), getViewModel().getGalleryId(), position))
				.homeAsUp(true).theme(R.style.AppTheme_DarkTheme).build();

		getActivity().startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_article_detail_add_to_bookmarks:
				getViewModel().toggleBookmark();
				// Both bookmark items call the same toggle. Invalidating the menu re-runs
				// onCreateOptionsMenu, so the opposite item becomes the visible one.
				getActivity().invalidateOptionsMenu();

				return true;

			case R.id.menu_article_detail_remove_from_bookmarks:
				getViewModel().toggleBookmark();
				getActivity().invalidateOptionsMenu();

				return true;

			case R.id.menu_article_detail_share:
				getViewModel().share();

				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setResultOk () {
		getActivity().setResult(Activity.RESULT_OK);
	}

	@Override
	public void setSheetExpanded (boolean expanded) {
		setSheetState(expanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
	}

	@Override
	public void showPhotos (List<Photo> photos, int galleryId) {
		if (getHostActivity() != null) {
			// Nothing is updated without a host activity. The menu is rebuilt first so the
			// bookmark items reflect the loaded article, then the adapter gets the photos and the
			// whole list is redrawn.
			getHostActivity().invalidateOptionsMenu();
			adapter.setPhotos(photos, galleryId);
			adapter.notifyDataSetChanged();
		}
	}

	private void setSheetState (int state) {
		// BottomSheetBehavior accepts STATE_HIDDEN only while hideable, so this is set before
		// every state change.
		bottomSheet.setHideable(true);
		bottomSheet.setState(state);
	}

	private void setupBottomSheet () {
		bottomSheet = BottomSheetBehavior.from(getBinding().bottomSheet);
		// The peek height is how much of the collapsed sheet stays visible.
		bottomSheet.setPeekHeight(
				getResources().getDimensionPixelSize(R.dimen.gallery_text_peek_height));
		setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
		bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onSlide (View bottomSheet, float slideOffset) {
				getViewModel().onBottomSheetSlide(slideOffset);
			}

			@Override
			public void onStateChanged (View bottomSheet, int newState) {
				// Settled states report exact offsets, 0 for collapsed or hidden and 1 for
				// expanded, so the view model ends at an endpoint even if the last onSlide value
				// fell short. Dragging and settling states report nothing here.
				switch (newState) {
					case BottomSheetBehavior.STATE_COLLAPSED:
					case BottomSheetBehavior.STATE_HIDDEN:
						getViewModel().onBottomSheetSlide(0.0F);

						break;
					case BottomSheetBehavior.STATE_EXPANDED:
						getViewModel().onBottomSheetSlide(1.0F);

						break;
				}
			}
		});
	}

	private void setupViews () {
		// Items aim for a third of the smaller screen side, then stretch to fill whole columns
		int smallestScreenDimension = Math.min(AppUtils.getScreenWidth(), AppUtils.getScreenHeight());
		// On a 1080 by 1920 screen the preferred size is 1080 / 3 = 360, giving 1080 / 360 = 3
		// columns of 360 pixels. At 1920 by 1080 it gives 1920 / 360 = 5 columns of 1920 / 5 = 384
		// pixels, because integer division drops each remainder.
		int galleryItemPreferredSize = smallestScreenDimension / 3;
		int numberOfColumns = AppUtils.getScreenWidth() / galleryItemPreferredSize;
		int galleryItemSize = AppUtils.getScreenWidth() / numberOfColumns;
		adapter = new PhotoAdapter(getActivity(), this, galleryItemSize);

		// Dividing the width by the stretched item size gives the column count again, e.g. 1920 /
		// 384 = 5.
		getBinding().recyclerView
				.setLayoutManager(new SpannedGridLayoutManager(spanSizeLookup,
						AppUtils.getScreenWidth() / galleryItemSize, 1.0F));
		getBinding().recyclerView.setAdapter(adapter);
		getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled (RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Scrolling down (positive dy) hides the sheet. Any other call, including dy of 0
				// or scrolling up, collapses it, which also closes an expanded sheet.
				if (dy > 0) {
					setSheetState(BottomSheetBehavior.STATE_HIDDEN);
				} else {
					setSheetState(BottomSheetBehavior.STATE_COLLAPSED);
				}
			}
		});
		getBinding().bottomSheet.setOnClickListener(this::expandSheet);
		// The view model itself is the refresh listener, so pull-to-refresh calls straight into
		// it.
		getBinding().swipeRefreshLayout.setOnRefreshListener(getViewModel());
		getBinding().swipeRefreshLayout
				.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorAccent));
		setupBottomSheet();
	}

	@Override
	public FragmentConfig createLayoutConfig() {
		return new FragmentConfig(R.layout.fragment_photo_gallery, getContext());
	}
}
