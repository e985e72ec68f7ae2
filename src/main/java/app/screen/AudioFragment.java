/*
 * Fills in BaseVideoFragment's hooks for audio: the AUDIO item filter, the audio page's live data
 * set and this layout's list, while the base class does the loading. Each open method starts
 * SimpleFragmentActivity with a toolbar and the dark theme. The targets are a show's audio page,
 * the audio schedule, or a media category's shows. The layout reused here is the video tab's
 * fragment_video.
 */
package app.screen;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import app.base.FragmentConfig;
import app.databinding.FragmentVideoBinding;
import app.viewmodel.CategoriesViewModel;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveDataWrapper;

/**
 * Audio tab, the audio twin of VideoFragment: live radio, the shows, continue listening and
 * bookmarked audio as CategoriesViewModel loads them. A show opens its audio page, a media
 * category its audio shows, the menu the audio schedule.
 */
public class AudioFragment extends BaseVideoFragment<FragmentVideoBinding, CategoriesViewModel> {

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.AUDIO;
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_video, getContext());
    }

    @Override
    ItemFilter getItemFilter() {
        return ItemFilter.AUDIO;
    }

    @Override
    LiveDataWrapper.LiveDataSet getLiveDataSet() {
        return LiveDataWrapper.LiveDataSet.AUDIO_PAGE;
    }

    @Override
    RecyclerView getRecyclerView() {
        return getBinding().recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment is the swipe listener, so a pull calls this fragment's onRefresh.
        getBinding().swipeRefreshLayout.setOnRefreshListener(this);
        // Runs after super.onViewCreated, once the binding's views exist.
        setupRetryButton();
    }

    @Override
    public void openCategory(Category category) {
        startActivity(SimpleFragmentActivity.builder(getBaseActivity(), AudioShowDetailFragment.class)
                .setArguments(AudioShowDetailFragment.newArguments(category))
                .withToolbar(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build());
    }

    @Override
    void openSchedule() {
        // The schedule screen gets no arguments.
        startActivity(SimpleFragmentActivity.builder(getBaseActivity(), AudioScheduleFragment.class)
                .withToolbar(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build());
    }

    /**
     * A media category (my shows, all shows) opens its audio shows.
     */
    @Override
    public void openMediaCategory(String mediaCategory) {
        // Compares against the localized my-shows name, so only that exact string sets the flag.
        // Any other category, all shows included, passes false.
        boolean isMyShows = getString(R.string.media_category_my_shows).equals(mediaCategory);
        startActivity(SimpleFragmentActivity.builder(getBaseActivity(), AudioCategoryShowsFragment.class)
                .withToolbar(true)
                .setArguments(AudioCategoryShowsFragment.newArguments(mediaCategory, isMyShows))
                .theme(R.style.AppTheme_DarkTheme)
                .build());
    }
}
