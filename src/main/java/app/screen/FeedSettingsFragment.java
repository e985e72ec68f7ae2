/*
 * Feed settings screen for choosing categories. The presenter calls back when the selection is
 * saved or cancelled. Saving ends the activity with RESULT_OK so the caller can react, and
 * cancelling ends it without setting a result.
 */
package app.screen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.voanews.voazh.R;

import app.base.FragmentConfig;
import app.databinding.FragmentFeedSettingsBinding;
import app.fragment.BaseFragment;
import app.viewmodel.CategorySelectionPresenter;

import org.pritetix.misc.ToolbarConfig;
import org.pritetix.utils.ResourceUtils;

/**
 * The feed's settings: the categories of My News as one list to check and uncheck
 * (CategorySelectionPresenter). Apply saves and reports the change; Save saves and closes.
 */
public class FeedSettingsFragment
        extends BaseFragment<FragmentFeedSettingsBinding, CategorySelectionPresenter, CategorySelectionPresenter.CategorySelectionView>
        implements CategorySelectionPresenter.CategorySelectionView {

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_feed_settings, getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getHostActivity() != null) {
            // The title is set only when a host activity is attached.
            getHostActivity().setToolbarTitle(ResourceUtils.getString(R.string.feed_settings_title));
        }
        // Retry asks the presenter to load the categories again.
        view.findViewById(R.id.offline_layout_retry_button).setOnClickListener(v -> getViewModel().loadCategories());
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.CATEGORIES_SELECT;
    }

    @Override
    public void initToolbar() {
        getBinding().recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onSelectionSaved() {
        // The result must be set before finish for the caller to receive RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onSelectionCanceled() {
        // No result is set, so the caller receives the activity's default result.
        getActivity().finish();
    }
}
