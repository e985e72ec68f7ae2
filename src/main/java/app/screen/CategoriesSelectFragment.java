/*
 * Shows a list of categories inside a host activity. When the view is created it sets the toolbar
 * title, tracks analytics, wires an offline retry button and links list scrolling to the app bar.
 * User actions go to the SelectCategoriesPresenter view model, which calls back through the
 * SelectCategoriesView methods to open settings, open category ordering, hand over the adapter or
 * finish. Categories reload on retry and after settings return RESULT_OK.
 */
package app.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.voanews.voazh.R;

import app.adapters.RegionAdapter;
import app.base.FragmentConfig;
import app.databinding.CategoriesSelectBinding;
import app.fragment.BaseFragment;
import app.viewmodel.SelectCategoriesPresenter;

import app.listener.AppBarScrollListener;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

import app.decoration.StickyHeaderSupport;

public class CategoriesSelectFragment
		extends BaseFragment<CategoriesSelectBinding, SelectCategoriesPresenter, SelectCategoriesPresenter.SelectCategoriesView>
		implements SelectCategoriesPresenter.SelectCategoriesView {

	/**
	 * The retry button is looked up in the activity's layout, not in the fragment binding. This
	 * needs the activity view to already hold offline_layout_retry_button, so it is called from
	 * onViewCreated.
	 */
	private void setupRetryButton () {
		getActivity().findViewById(R.id.offline_layout_retry_button)
				.setOnClickListener(this::onRetryClick);
	}

	@Override
	public ToolbarConfig.Screens getToolbarConfig () {
		return ToolbarConfig.Screens.CATEGORIES_SELECT;
	}

	@Override
	public void initToolbar () {
		// Resetting the toolbar here smoothly scrolls the list back to its first item.
		getBinding().recyclerView.smoothScrollToPosition(0);
	}

	@Override
	public void finishWithSelection () {
		// RESULT_OK tells whoever started this screen that a selection was made, and then the
		// screen closes.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 245 is the request code used by openSettings() for the settings screen. The list reloads only
		// if settings returned RESULT_OK.
		if (requestCode == 245
			&& resultCode == Activity.RESULT_OK) {
			getViewModel().loadCategories();
		}

		// This runs for every result, whatever the request code, so the caller of this screen gets
		// RESULT_OK once any screen launched from here returns.
		getActivity().setResult(Activity.RESULT_OK);
	}

	@Override
	public void openSettings () {
		Intent intent = SimpleFragmentActivity.builder(getContext(), SettingsFragment.class)
				.homeAsUp(true).setShowTitle(false).layout(R.layout.activity_simple_fragment_settings).build();

		startActivityForResult(intent, 245);
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment instance across configuration changes of the host activity.
		setRetainInstance(true);
	}

	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_categories_select, menu);
	}

	private void onRetryClick (View v) {
		getViewModel().loadCategories();
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_order:
				getViewModel().onOrderClicked();

				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume () {
		super.onResume();

		// applyToolbarStyle is only called when the activity is a SimpleFragmentActivity.
		if (getActivity() instanceof SimpleFragmentActivity) {
			getHostActivity().applyToolbarStyle();
		}
	}

	@Override
	public void onViewCreated (View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AnalyticsHelper.trackCategoriesSelect();

		if (getHostActivity() != null) {
			getHostActivity().setToolbarTitle(ResourceUtils.getString(R.string.categories_title));
		}

		setupRetryButton();
		getBinding().recyclerView.addOnScrollListener(new AppBarScrollListener(
				null, getBinding().appBarLayout));
	}

	/**
	 * The order of the categories is edited on the My News edit screen.
	 */
	@Override
	public void openCategoryOrder () {
		startActivity(SimpleFragmentActivity.builder(getContext(), EditMyNewsFragment.class)
				.setArguments(EditMyNewsFragment.createArguments(false)).homeAsUp(true).build());
	}

	@Override
	public FragmentConfig createLayoutConfig() {
		return new FragmentConfig(R.layout.fragment_categories_select, getContext());
	}

	@Override
	public void setAdapter (RegionAdapter adapter) {
		// Only adds a StickyHeaderSupport decoration built from the adapter, and each call adds
		// one more.
		getBinding().recyclerView
				.addItemDecoration(new StickyHeaderSupport(getBinding().recyclerView, adapter));
	}
}
