/*
 * Video tab screen built on BaseVideoFragment. Through overrides, it gives the base class its
 * layout, toolbar, the VIDEO item filter, the VIDEO_PAGE live-data set and its RecyclerView.
 * Category details, the schedule and media categories each open as a separate
 * SimpleFragmentActivity screen in the dark theme. onCreate hides the schedule unless AppConfig
 * enables the schedule tab. onViewCreated then wires pull-to-refresh, the retry button and screen
 * analytics.
 */
package app.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import app.base.FragmentConfig;
import app.databinding.FragmentVideoBinding;

import app.data.AppConfig;

import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.adapter.articlelist.media.ItemFilter;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveDataWrapper;
import org.pritetix.utils.analytics.AnalyticsHelper;

import app.viewmodel.VideoCategoriesViewModel;

public class VideoFragment extends BaseVideoFragment<FragmentVideoBinding, VideoCategoriesViewModel> {

    // region Constructor & Creation

    public VideoFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments are an empty Bundle, so getArguments() is never null even though the screen
     * takes no parameters.
     */
    public static VideoFragment newInstance() {
        Bundle args = new Bundle();

        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    // endregion

    // region BaseVideoFragment

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.VIDEO;
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_video, getContext());
    }

    /**
     * This filter and the live-data set below tell the base class which items and which data set
     * this page lists.
     */
    @Override
    ItemFilter getItemFilter() {
        return ItemFilter.VIDEO;
    }

    @Override
    LiveDataWrapper.LiveDataSet getLiveDataSet() {
        return LiveDataWrapper.LiveDataSet.VIDEO_PAGE;
    }

    @Override
    RecyclerView getRecyclerView() {
        // Reads through the binding, so it is only usable while the view exists.
        return getBinding().recyclerView;
    }

    @Override
    public void openCategory(Category category) {
        startActivity(
            SimpleFragmentActivity.builder(getBaseActivity(), VideoShowDetailFragment.class)
                .setArguments(VideoShowDetailFragment.newArguments(category))
                .withToolbar(true)
                .theme(R.style.AppTheme_DarkTheme)
                .build());
    }

    @Override
    void openSchedule() {
        startActivity(SimpleFragmentActivity.builder(getBaseActivity(), VideoScheduleFragment.class)
            .withToolbar(true)
            .theme(R.style.AppTheme_DarkTheme)
            .build());
    }

    // endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isScheduleHidden is inherited from the base class. It is read from AppConfig once per
        // fragment creation, so a later config change applies only to a newly created fragment.
        isScheduleHidden = !AppConfig.getInstance().isEnableVideoScheduleTab();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getBinding() != null) {
            // The base class is the refresh listener's implementation, since onRefresh is not
            // overridden here.
            getBinding().swipeRefreshLayout.setOnRefreshListener(this);

            if (getBaseActivity() != null) {
                // The accent colour is set only when an activity is attached, because
                // ContextCompat needs a context.
                getBinding().swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getBaseActivity(), R.color.colorAccent));
            }

            setupRetryButton();

            // The screen view is tracked only when a binding exists.
            AnalyticsHelper.trackVideoScreen();
        }
    }

    @Override
    public void smoothScrollToTop() {
        if (getBinding() != null) {
            getBinding().recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void openMediaCategory(String mediaCategory) {
        if (getBaseActivity() != null) {
            // The category is compared with the localized "my shows" label. An exact match tracks
            // My Shows and passes isMyShows as true to CategoryShowsFragment. Any other value,
            // including null, tracks a generic category open.
            boolean isMyShows = getBaseActivity().getResources().getString(R.string.media_category_my_shows).equals(mediaCategory);
            if(isMyShows){
                AnalyticsHelper.trackMyShowsOpened();
            } else {
                AnalyticsHelper.trackMediaCategoryOpened();
            }
            final Intent intent =
                SimpleFragmentActivity.builder(getBaseActivity(), CategoryShowsFragment.class)
                    .withToolbar(true)
                    .setArguments(CategoryShowsFragment.newArguments(mediaCategory, isMyShows))
                    .theme(R.style.AppTheme_DarkTheme)
                    .build();

            startActivity(intent);
        }
    }
}
