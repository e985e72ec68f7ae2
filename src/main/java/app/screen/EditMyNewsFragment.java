/*
 * Screen where the user edits their news selection, acting as the settings view for its view
 * model. It opens the general settings or the feed settings in a separate activity under request
 * code 199. When either one returns RESULT_OK, it marks the view model's data as changed, reloads
 * it, and passes RESULT_OK on to its own parent activity. A Done menu item, inflated only while
 * the view model's showDoneButton flag is set, closes the hosting activity.
 */
package app.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import app.base.FragmentConfig;
import com.voanews.voazh.R;
import app.databinding.FragmentEditMyNewsBinding;
import app.fragment.BaseFragment;
import app.viewmodel.SettingsContract;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.utils.ResourceUtils;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class EditMyNewsFragment extends BaseFragment<FragmentEditMyNewsBinding, SettingsContract,	SettingsContract.SettingsView> implements SettingsContract.SettingsView {

	/**
	 * Creates arguments bundle.
	 */
	public static Bundle createArguments(boolean isFirstStart) {
		// The flag is stored under the key "ARG_FIRST_START", so any reader must use that exact
		// key.
		Bundle arguments = new Bundle();
		arguments.putBoolean("ARG_FIRST_START", isFirstStart);
		return arguments;
	}

	@Override
	public ToolbarConfig.Screens getToolbarConfig() {
		return ToolbarConfig.Screens.EDIT_MY_NEWS;
	}

	@Override
	public void openSettings() {
		resetAppState();
		// Code 199 is shared with openFeedSettings and checked in onActivityResult, so changing it
		// in one place alone would stop the reload after that screen returns.
		startActivityForResult(
				SimpleFragmentActivity.builder(getContext(), SettingsFragment.class)
						.withToolbar(true)
						.withPlayer(false)
						.layout(R.layout.activity_simple_fragment_settings)
						.build(), 199);
	}

	@Override
	public FragmentConfig createLayoutConfig() {
		return new FragmentConfig(R.layout.fragment_edit_my_news, getContext());
	}

	@Override
	public void openFeedSettings() {
		resetAppState();
		startActivityForResult(
				SimpleFragmentActivity.builder(getContext(), FeedSettingsFragment.class)
						.withToolbar(true)
						.withPlayer(false)
						.layout(R.layout.activity_simple_fragment_settings)
						.build(), 199);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both settings screens return under 199, so a success from either one triggers the
		// reload; any other result code, such as a cancel, leaves the view model as it was.
		if (requestCode == 199 && resultCode == Activity.RESULT_OK) {
			getViewModel().setDataChanged(true);
			getViewModel().reload();
			// Passing RESULT_OK upward tells whoever started this screen's activity that the data
			// changed.
			getParentActivity().setResult(Activity.RESULT_OK);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The flag is read only when the menu is built, so changing it later has no effect until
		// the menu is rebuilt.
		if (getViewModel().showDoneButton.get()) {
			inflater.inflate(R.menu.menu_edit_my_news, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_done) {
			// Done closes the whole hosting activity, which returns to the caller with any result
			// set in onActivityResult.
			getParentActivity().finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// getHostActivity may return null, so the mini player is hidden only when a host is
		// present.
		if (getHostActivity() != null) {
			getHostActivity().hideMiniPlayer();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getHostActivity() != null) {
			getHostActivity().setToolbarTitle(ResourceUtils.getString(R.string.edit_my_news_title));
		}
		AnalyticsHelper.trackEditMyNews();
	}

	/**
	 * The view interface requires these callbacks; this screen takes no action on reorder,
	 * selection, save or load, and its title is set in onViewCreated instead of initToolbar.
	 */
	@Override
	public void onItemsReordered() {
	}

	@Override
	public void onSelectionChanged() {
	}

	@Override
	public void onEditSaved() {
	}

	@Override
	public void onDataLoaded() {
	}

	@Override
	public void initToolbar() {
	}

}
