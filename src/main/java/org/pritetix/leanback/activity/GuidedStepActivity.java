/*
 * Opens one of several guided-step screens, chosen by an int extra. Each static factory builds an
 * intent carrying GUIDE_SCREEN plus any arguments that screen needs. onCreate reads that code back
 * and adds the matching GuidedStepSupportFragment as the root in android.R.id.content. The extra
 * keys are private, so callers must use the factories; createScreenIntent serves the codes whose
 * factories here take no arguments. Only RESUME_DIALOG hands the whole extras bundle to its
 * fragment, while the other cases pull single values through readBooleanExtra and readStringExtra.
 */
package org.pritetix.leanback.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;

import base.SearchHost;

import app.tv.screens.ResumeDialogFragment;
import app.tv.screens.AutoPlaySettingsFragment;
import app.tv.screens.LanguageSelectionFragment;
import app.tv.screens.ProxySettingsFragment;
import app.tv.screens.ServiceSelectionFragment;
import app.tv.screens.UpdateRecommendationFragment;

public class GuidedStepActivity extends SearchHost {
    /**
     * Intent extra key that holds the screen code; onCreate matches its value against the int
     * constants below.
     */
    private static final String GUIDE_SCREEN = "guide_screen";

    private static final String RECOMMENDED_UPDATE_TITLE = "recommended_update_title";
    private static final String RECOMMENDED_UPDATE_MESSAGE = "recommended_update_message";

    private static final String SELECT_LANGUAGE_IS_UPDATE = "select_language_is_update";
    private static final String SELECT_LANGUAGE_IS_PRESELECTED = "select_language_is_preselected";
    private static final String SELECT_REGION_IS_UPDATE = "select_region_is_update";

    /**
     * Screen codes start at 1. An intent without GUIDE_SCREEN, or with a code not listed here,
     * leaves onCreate without adding any fragment, because the switch has no default branch and
     * the fallback 0 matches no case.
     */
    public static final int PROXY_SETTINGS = 1;
    public static final int RESUME_DIALOG = 2;
    public static final int AUTOPLAY_SETTINGS = 3;
    public static final int SELECT_LANGUAGE = 4;
    public static final int SELECT_REGION = 5;
    public static final int RECOMMENDED_UPDATE = 6;

    /**
     * A boolean argument missing from the intent reads as false, so for example a language screen
     * started without the update flag behaves as a non-update.
     */
    private boolean readBooleanExtra(String name) {
        return getIntent().getBooleanExtra(name, false);
    }

    public static Intent createScreenIntent(Context context, int screen) {
        return new Intent(context, GuidedStepActivity.class).putExtra(GUIDE_SCREEN, screen);
    }

    public static Intent createRecommendedUpdateIntent(Context context, String title, String message) {
        return new Intent(context, GuidedStepActivity.class).putExtra(GUIDE_SCREEN, RECOMMENDED_UPDATE)
                .putExtra(RECOMMENDED_UPDATE_TITLE, title)
                .putExtra(RECOMMENDED_UPDATE_MESSAGE, message);
    }

    public static Intent createSelectLanguageIntent(Context context, boolean update, boolean preselected) {
        return new Intent(context, GuidedStepActivity.class).putExtra(GUIDE_SCREEN, SELECT_LANGUAGE)
                .putExtra(SELECT_LANGUAGE_IS_UPDATE, update)
                .putExtra(SELECT_LANGUAGE_IS_PRESELECTED, preselected);
    }

    public static Intent createSelectRegionIntent(Context context, boolean update) {
        return new Intent(context, GuidedStepActivity.class).putExtra(GUIDE_SCREEN, SELECT_REGION)
                .putExtra(SELECT_REGION_IS_UPDATE, update);
    }

    /**
     * Returns null when the extra is absent, and that null goes straight into the
     * UpdateRecommendationFragment factory.
     */
    private String readStringExtra(String name) {
        return getIntent().getStringExtra(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(GUIDE_SCREEN)) {
            switch (getIntent().getIntExtra(GUIDE_SCREEN, 0)) {
                case PROXY_SETTINGS: {
                    GuidedStepSupportFragment.addAsRoot(this, new ProxySettingsFragment(), android.R.id.content);
                    break;
                } case RESUME_DIALOG: {
                    // Every extra of the launching intent reaches
                    // ResumeDialogFragment.newInstance, including GUIDE_SCREEN itself and anything
                    // else the caller put on the intent.
                    GuidedStepSupportFragment.addAsRoot(this, ResumeDialogFragment.newInstance(this.getIntent().getExtras()), android.R.id.content);
                    break;
                } case AUTOPLAY_SETTINGS: {
                    GuidedStepSupportFragment.addAsRoot(this, AutoPlaySettingsFragment.newInstance(), android.R.id.content);
                    break;
                } case SELECT_LANGUAGE: {
                    // The two flags are read in the same order that createSelectLanguageIntent
                    // stores them: update first, then preselected.
                    GuidedStepSupportFragment.addAsRoot(this, LanguageSelectionFragment.newInstance(readBooleanExtra(SELECT_LANGUAGE_IS_UPDATE),
                            readBooleanExtra(SELECT_LANGUAGE_IS_PRESELECTED)), android.R.id.content);
                    break;
                } case SELECT_REGION: {
                    GuidedStepSupportFragment.addAsRoot(this, ServiceSelectionFragment.newInstance(readBooleanExtra(SELECT_REGION_IS_UPDATE)), android.R.id.content);
                    break;
                } case RECOMMENDED_UPDATE: {
                    GuidedStepSupportFragment.addAsRoot(this, UpdateRecommendationFragment.newInstance(readStringExtra(RECOMMENDED_UPDATE_TITLE),
                            readStringExtra(RECOMMENDED_UPDATE_MESSAGE)), android.R.id.content);
                    break;
                }
            }
        }
    }
}
