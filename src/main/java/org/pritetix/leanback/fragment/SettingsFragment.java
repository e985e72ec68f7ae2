/*
 * Builds a single leanback row of settings tiles and starts the matching settings or info screen
 * when one is clicked. setUpRows, run from onCreate, adds the language and region tiles only when
 * there is more than one choice, then the autoplay, proxy, about and privacy tiles. The tile
 * fields double as identities that the click listener compares against. onResume refreshes the
 * autoplay and proxy descriptions from preferences, so changes made in those screens show on
 * return. The row is kept expanded whatever the caller asks.
 */
package org.pritetix.leanback.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.voanews.voazh.R;

import adapter.ItemAdapter;
import app.data.AppConfig;
import app.data.LanguageModel;
import io.reactivex.rxjava3.core.Observable;
import item.TvItem;

import org.pritetix.leanback.activity.GuidedStepActivity;
import org.pritetix.leanback.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Service;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.PreferenceUtils;

public class SettingsFragment extends RowsSupportFragment {

    /**
     * Set in setUpRows; onResume checks it for null before touching the tiles.
     */
    private ItemAdapter settingsAdapter;

    private TvItem languageItem;
    private TvItem regionItem;
    private TvItem autoplayItem;
    private TvItem proxyItem;
    private TvItem aboutItem;
    private TvItem privacyItem;
    // Never created, so its click branch below never matches.
    private TvItem miscItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // itemClickListener is assigned by a field initializer, so it already has its value when
        // onCreate runs.
        setOnItemViewClickedListener(itemClickListener);

        setUpRows();
    }

    private void setUpRows() {
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        setAdapter(rowsAdapter);

        // The id comes from the row count before this row is added, so it is 0, and the header is
        // given no name.
        HeaderItem header = new HeaderItem(rowsAdapter.size(), null);
        settingsAdapter = new ItemAdapter(requireContext());

        // With a single language there is nothing to choose, so the language tile is left out and
        // languageItem stays null.
        if (countLanguages() > 1) {
            languageItem = new TvItem(getString(R.string.settings_general_language), R.drawable.tv_ic_select_language_image);
            languageItem.setDescription(LanguageModel.getCurrentLanguage().getLanguageNameLocalized());
            settingsAdapter.add(languageItem);
        }

        // Counts only services for the current language that carry video or audio; at least two
        // are needed for a region tile to appear.
        if (countRegionServices() > 1) {
            regionItem = new TvItem(getString(R.string.settings_general_region), R.drawable.tv_ic_select_primary_region);
            regionItem.setDescription(AppConfig.getCurrentService().getRegionName());
            settingsAdapter.add(regionItem);
        }

        // The autoplay and proxy tiles get no description here; onResume fills it in.
        autoplayItem = new TvItem(getString(R.string.media_autoplay), R.drawable.ic_repeat_white_24dp);
        settingsAdapter.add(autoplayItem);

        proxyItem = new TvItem(getString(R.string.settings_proxy), R.drawable.ic_vpn_key_white_24dp);
        settingsAdapter.add(proxyItem);

        aboutItem = new TvItem(getString(R.string.about_about_us), R.drawable.ic_info_white_24px);
        settingsAdapter.add(aboutItem);

        privacyItem = new TvItem(getString(R.string.about_privacy), R.drawable.ic_security_white_24px);
        settingsAdapter.add(privacyItem);

        rowsAdapter.add(new ListRow(header, settingsAdapter));
    }

    private int countLanguages() {
        // Takes the first emitted language list and blocks the calling thread until it arrives,
        // then returns its size.
        return LanguageModel.getServiceLanguages()
                .firstElement()
                .blockingGet()
                .size();
    }

    private int countRegionServices() {
        // Flattens the emitted service lists into single services, keeps those that pass
        // isAvailableForLanguage, and blocks to collect them. For example, three services for the
        // current language, one of which has neither video nor audio, count as 2.
        return AppConfig.getServices()
                .flatMap(Observable::fromIterable)
                .filter(SettingsFragment::isAvailableForLanguage)
                .toList()
                .blockingGet()
                .size();
    }

    private static boolean isAvailableForLanguage(Service service) throws Throwable {
        return service.asLanguage().equals(LanguageModel.getCurrentLanguage())
                && (service.hasVideoContent() || service.hasAudioContent());
    }

    private OnItemViewClickedListener itemClickListener = new OnItemViewClickedListener() {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (!(item instanceof TvItem)) {
                return;
            }

            TvItem tvItem = (TvItem) item;

            // Tiles are matched by equals against the stored fields, in this order; a tile that
            // matches none of them does nothing.
            if (tvItem.equals(languageItem)) {
                startActivity(GuidedStepActivity.createSelectLanguageIntent(requireContext(), true, false));
            } else if (tvItem.equals(regionItem)) {
                startActivity(GuidedStepActivity.createSelectRegionIntent(requireContext(), true));
            } else if (tvItem.equals(proxyItem)) {
                startActivity(GuidedStepActivity.createScreenIntent(requireContext(), GuidedStepActivity.PROXY_SETTINGS));
            } else if (tvItem.equals(aboutItem)) {
                startActivity(SimpleFragmentActivity.createAboutIntent(requireContext()));
            } else if (tvItem.equals(privacyItem)) {
                startActivity(SimpleFragmentActivity.createPrivacyIntent(requireContext()));
            } else if (tvItem.equals(miscItem)) {
                startActivity(SimpleFragmentActivity.createIntent(requireContext(), 0));
            } else if (tvItem.equals(autoplayItem)) {
                startActivity(GuidedStepActivity.createScreenIntent(requireContext(), GuidedStepActivity.AUTOPLAY_SETTINGS));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        if (settingsAdapter != null) {
            // Reads the current preference values each time the screen resumes, so a choice made
            // in the autoplay or proxy screen appears on return.
            autoplayItem.setDescription(PreferenceUtils.getAutoPlay().getTitle(requireContext()));
            proxyItem.setDescription(PreferenceUtils.getProxyConnection().getTitle(requireContext()));

            // Rebinds every tile so that the new descriptions are drawn: 6 tiles when both
            // language and region are shown, 4 when neither is.
            settingsAdapter.notifyArrayItemRangeChanged(0, settingsAdapter.size());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The screen view is tracked before the superclass sets up the view.
        AnalyticsHelper.trackSettingsScreen();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setExpand(boolean expand) {
        // Ignores the argument and always passes true, so the row stays expanded.
        super.setExpand(true);
    }
}
