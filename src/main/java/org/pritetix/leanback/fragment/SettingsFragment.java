package org.pritetix.leanback.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.l_2;
import androidx.leanback.widget.c0_2;
import androidx.leanback.widget.c_2;
import androidx.leanback.widget.h1_2;
import androidx.leanback.widget.m0_2;
import androidx.leanback.widget.m1_2;
import androidx.leanback.widget.n0_2;
import androidx.leanback.widget.p1_2;
import androidx.leanback.widget.v0_2;

import com.voanews.voazh.R;

import adapter.ItemAdapter;
import app.data.AppConfig;
import app.data.LanguageModel;
import item.TvItem;

import org.pritetix.leanback.activity.GuidedStepActivity;
import org.pritetix.leanback.activity.SimpleFragmentActivity;
import org.pritetix.model.entity.Service;
import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.PreferenceUtils;

/**
 * Settings screen shown as one row of items. The language and region items are added only when
 * there is more than one choice, so their fields can stay null.
 */
public class SettingsFragment extends l_2 {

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

        // The click listener is registered before the rows exist, so it is in place when the first
        // row appears.
        b2(itemClickListener);

        setUpRows();
    }

    private void setUpRows() {
        c_2 rowsAdapter = new c_2(new n0_2());
        P1(rowsAdapter);

        c0_2 header = new c0_2(rowsAdapter.n(), null);
        settingsAdapter = new ItemAdapter(requireContext());

        // With one language or none, no language item is built and languageItem stays null.
        if (countLanguages() > 1) {
            languageItem = new TvItem(getString(R.string.settings_general_language), R.drawable.tv_ic_select_language_image);
            languageItem.setDescription(LanguageModel.getCurrentLanguage().getLanguageNameLocalized());
            settingsAdapter.q(languageItem);
        }

        // Counts only services in the current language that have video or audio, so a region with
        // neither type of content gives the user no choice.
        if (countRegionServices() > 1) {
            regionItem = new TvItem(getString(R.string.settings_general_region), R.drawable.tv_ic_select_primary_region);
            regionItem.setDescription(AppConfig.getCurrentService().getRegionName());
            settingsAdapter.q(regionItem);
        }

        // The autoplay and proxy items get no description here. onResume sets it, so it shows the
        // value chosen in the screen they open.
        autoplayItem = new TvItem(getString(R.string.media_autoplay), R.drawable.ic_repeat_white_24dp);
        settingsAdapter.q(autoplayItem);

        proxyItem = new TvItem(getString(R.string.settings_proxy), R.drawable.ic_vpn_key_white_24dp);
        settingsAdapter.q(proxyItem);

        aboutItem = new TvItem(getString(R.string.about_about_us), R.drawable.ic_info_white_24px);
        settingsAdapter.q(aboutItem);

        privacyItem = new TvItem(getString(R.string.about_privacy), R.drawable.ic_security_white_24px);
        settingsAdapter.q(privacyItem);

        rowsAdapter.q(new m0_2(header, settingsAdapter));
    }

    private int countLanguages() {
        return LanguageModel.getLanguages()
                .G()
                .c()
                .size();
    }

    private int countRegionServices() {
        return AppConfig.getServices()
                .H(l6.l_2::P)
                .E(SettingsFragment::isAvailableForLanguage)
                .p0()
                .c()
                .size();
    }

    /**
     * A service qualifies only when its language equals the current language and it has video or
     * audio content.
     */
    private static boolean isAvailableForLanguage(Service service) throws Throwable {
        return service.asLanguage().equals(LanguageModel.getCurrentLanguage())
                && (service.hasVideoContent() || service.hasAudioContent());
    }

    private v0_2 itemClickListener = new v0_2() {
        @Override
        public void i1(h1_2.a_2 itemViewHolder, Object item, p1_2.b_2 rowViewHolder, m1_2 row) {
            // Clicks on anything but a TvItem are ignored.
            if (!(item instanceof TvItem)) {
                return;
            }

            TvItem tvItem = (TvItem) item;

            // Items are matched against the fields built in setUpRows, so the order of these
            // checks does not affect the result.
            if (tvItem.equals(languageItem)) {
                startActivity(GuidedStepActivity.getLanguageIntent(requireContext(), true, false));
            } else if (tvItem.equals(regionItem)) {
                startActivity(GuidedStepActivity.getRegionIntent(requireContext(), true));
            } else if (tvItem.equals(proxyItem)) {
                startActivity(GuidedStepActivity.getActionIntent(requireContext(), 1));
            } else if (tvItem.equals(aboutItem)) {
                startActivity(SimpleFragmentActivity.getAboutIntent(requireContext()));
            } else if (tvItem.equals(privacyItem)) {
                startActivity(SimpleFragmentActivity.getPrivacyIntent(requireContext()));
            } else if (tvItem.equals(miscItem)) {
                startActivity(SimpleFragmentActivity.getFragmentIntent(requireContext(), 0));
            } else if (tvItem.equals(autoplayItem)) {
                startActivity(GuidedStepActivity.getActionIntent(requireContext(), 3));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume so changes made in a screen opened from here show on return.
        if (settingsAdapter != null) {
            autoplayItem.setDescription(PreferenceUtils.getAutoplaySetting().getTitle(requireContext()));
            proxyItem.setDescription(PreferenceUtils.getProxySetting().getTitle(requireContext()));

            settingsAdapter.h(0, settingsAdapter.n());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AnalyticsHelper.trackSettingsScreen();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void Z1(boolean loadData) {
        // The argument is ignored: true is always passed on.
        super.Z1(true);
    }
}
