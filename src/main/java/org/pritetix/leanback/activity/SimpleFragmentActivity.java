/*
 * Shows a single fragment in android.R.id.content, chosen by an int extra. The factory methods
 * wrap createIntent with fixed codes, and onCreate switches on the code to show a web page, the
 * search fragment or an error dialog. Visits to About and Privacy are also reported to analytics.
 */
package org.pritetix.leanback.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.voanews.voazh.R;

import org.pritetix.leanback.fragment.SearchFragment;
import org.pritetix.leanback.fragment.WebViewFragment;
import org.pritetix.utils.analytics.AnalyticsHelper;

import base.SearchHost;

import app.tv.screens.ErrorFragment;

/**
 * Shows one screen picked by TARGET_SCREEN: 1 is About, 2 is Privacy, 3 is search, and
 * INVALID_SCREEN is an error message.
 */
public class SimpleFragmentActivity extends SearchHost {
    private static final String TARGET_SCREEN = "target_screen";
    /**
     * Code for the message screen; createMessageIntent pairs it with a string resource id under
     * "message".
     */
    private static final int INVALID_SCREEN = -1;

    public static Intent createIntent(Context context, int targetScreen) {
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra(TARGET_SCREEN, targetScreen);
        return intent;
    }

    public static Intent createAboutIntent(Context context) {
        return createIntent(context, 1);
    }

    /**
     * message is a string resource id; onCreate reads it back with R.string.tv_common_error as the
     * fallback when it is missing.
     */
    public static Intent createMessageIntent(Context context, int message) {
        return createIntent(context, INVALID_SCREEN).putExtra("message", message);
    }

    public static Intent createPrivacyIntent(Context context) {
        return createIntent(context, 2);
    }

    public static Intent createSearchIntent(Context context) {
        return createIntent(context, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the extra nothing is added, and the activity shows no content, since it never
        // sets a layout of its own.
        if (getIntent().hasExtra(TARGET_SCREEN)) {
            // The fallback 0 never applies here because hasExtra was checked first. Any code other
            // than 1, 2, 3 or -1 ends in the default branch and shows tv_no_content_error.
            switch (getIntent().getIntExtra(TARGET_SCREEN, 0)) {
                case 1: {
                    AnalyticsHelper.trackAboutScreen();
                    WebViewFragment.showWebPage(this, 0, android.R.id.content);
                    break;
                } case 2: {
                    AnalyticsHelper.trackPrivacyScreen();
                    WebViewFragment.showWebPage(this, 1, android.R.id.content);
                    break;
                } case 3: {
                    SearchFragment.addSearchFragment(this, android.R.id.content);
                    break;
                } case INVALID_SCREEN: {
                    ErrorFragment.showErrorDialog(this, getIntent().getIntExtra("message", R.string.tv_common_error), android.R.id.content);
                    break;
                }
                default: {
                    ErrorFragment.showErrorDialog(this, R.string.tv_no_content_error, android.R.id.content);
                }
            }
        }
    }
}
