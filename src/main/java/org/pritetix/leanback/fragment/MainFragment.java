/*
 * Sets up the TV browse screen: a header column of sections, each mapped by its header id to a
 * content fragment, plus a search button and a recommended-update prompt. onActivityCreated
 * registers the fragment factory, styles the screen, builds the headers, may preselect a header
 * from the arguments, and then wires a view model. The view model's recommended-update event opens
 * a guided-step screen, and onResume asks for that update each time.
 */
package org.pritetix.leanback.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.PageRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;

import com.voanews.voazh.R;

import app.data.AppConfig;
import app.data.ConfigRepository;
import app.tv.screens.SavedFragment;

import org.pritetix.leanback.activity.GuidedStepActivity;
import org.pritetix.leanback.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Config;
import org.pritetix.utils.ViewModelUtils;
import org.pritetix.utils.SchedulerProvider;

import presenter.SectionPresenter;

import header.SectionHeaderItem;

import logging.Logger;
import errors.ErrorMapper;

import viewmodel.BaseViewModel;
import viewmodel.LiveEvent;

public class MainFragment extends BrowseSupportFragment {
    private MainViewModel viewModel;

    public static MainFragment newInstance(Bundle params) {
        MainFragment fragment = new MainFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // PageRow headers get their content pages from RowFactory, which picks a fragment by
        // header id.
        getMainFragmentRegistry().registerFragment(PageRow.class, new RowFactory());
        setUpMainScreen();
        buildRows();
        startEntranceTransition();

        // Header ids are fixed, but ids 2 and 3 may be missing, so the loop matches ids instead of
        // using the id as a position. For example, without video content the headers are 1, 3, 4,
        // 5, and selected_header 4 is position 2. An id that isn't present leaves the default
        // selection.
        if (getArguments() != null && getArguments().containsKey("selected_header")) {
            int selected = getArguments().getInt("selected_header", 1);
            for (int i = 0; i < getAdapter().size(); i++) {
                Row header = (Row) getAdapter().get(i);
                if (header.getHeaderItem().getId() == selected) {
                    getHeadersSupportFragment().setSelectedPosition(i);
                    break;
                }
            }
        }

        // Must be set before onResume calls checkRecommendedUpdate, which holds because
        // onActivityCreated runs first.
        viewModel = ViewModelUtils.get(this, MainViewModel.class, MainFragment::createViewModel);
        viewModel.recommendedUpdate.observe(this, this::openRecommendedUpdate);
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.checkRecommendedUpdate();
    }

    /**
     * The ids given here must match the cases in RowFactory. Featured, saved and settings are
     * always present, while the shows and audio sections depend on the current service.
     */
    private void buildRows() {
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

        setAdapter(rowsAdapter);

        rowsAdapter.add(new PageRow(new SectionHeaderItem(1L, getString(R.string.tv_featured_title))));
        if (AppConfig.getCurrentService().hasVideoContent()) {
            rowsAdapter.add(new PageRow(new SectionHeaderItem(2L, getString(R.string.tv_shows_title))));
        }

        if (AppConfig.getCurrentService().hasAudioContent()) {
            rowsAdapter.add(new PageRow(new SectionHeaderItem(3L, getString(R.string.navigation_audio))));
        }
        rowsAdapter.add(new PageRow(new SectionHeaderItem(4L, getString(R.string.tv_saved_title))));
        rowsAdapter.add(new PageRow(new SectionHeaderItem(5L, getString(R.string.navigation_settings))));
    }

    private static MainViewModel createViewModel() {
        return new MainViewModel();
    }

    private void openSearch(View view) {
        startActivity(SimpleFragmentActivity.createSearchIntent(requireContext()));
    }

    private void setUpMainScreen() {
        // The badge logo comes from the current service configuration.
        setBadgeDrawable(getResources().getDrawable(AppConfig.getCurrentService().getLeanbackMainScreenLogo()));
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);
        setHeaderPresenterSelector(new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object item) {
                return new SectionPresenter();
            }
        });

        setOnSearchClickedListener(this::openSearch);
        // Matched by startEntranceTransition in onActivityCreated, which runs after the rows are
        // built.
        prepareEntranceTransition();
    }

    private void openRecommendedUpdate(Config.CustomJson.RecommendedUpdate.PlatformInfo platformInfo) {
        startActivity(GuidedStepActivity.createRecommendedUpdateIntent(requireContext(),
                platformInfo.getTitle(), platformInfo.getMessage()
        ));
    }

    private static class MainViewModel extends BaseViewModel {

        public final LiveEvent<Config.CustomJson.RecommendedUpdate.PlatformInfo> recommendedUpdate = new LiveEvent<>();

        /**
         * A null info means no update is needed, so only non-null values reach the observer.
         */
        private void onRecommendedUpdate(Config.CustomJson.RecommendedUpdate.PlatformInfo info) throws Throwable {
            if (info != null) {
                recommendedUpdate.setValue(info);
            } else {
                Logger.info("No update of the app needed.");
            }
        }

        private static void onUpdateError(Throwable error) throws Throwable {
            Logger.error(ErrorMapper.describe(error));
        }

        /**
         * Each call adds a new subscription through addDisposable, one for every resume of the
         * fragment.
         */
        public void checkRecommendedUpdate() {
            this.addDisposable(ConfigRepository.getTvRecommendedUpdate()
                    .compose(SchedulerProvider.applySchedulers())
                    .subscribe(this::onRecommendedUpdate, MainViewModel::onUpdateError));
        }
    }

    private static class RowFactory extends BrowseSupportFragment.FragmentFactory {
        @Override
        public Fragment createFragment(Object row) {
            // The header id is narrowed to int and mapped to the section's fragment; an unknown id
            // throws IllegalArgumentException.
            switch ((int) ((Row) row).getHeaderItem().getId()) {
                case 1:
                    return new HomeFragment();
                case 2:
                    return new CategoryFragment();
                case 3:
                    return new CategoryListFragment();
                case 4:
                    return new SavedFragment();
                case 5:
                    return new SettingsFragment();
                default:
                    throw new IllegalArgumentException(String.format("Invalid row %s", row));
            }
        }
    }
}
