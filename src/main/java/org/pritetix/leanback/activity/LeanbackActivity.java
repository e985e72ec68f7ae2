/*
 * Entry screen of the TV interface. Each creation applies the proxy setting and schedules a
 * one-time news-cast check job. On a first start only, it also places MainFragment, built with the
 * launch intent's extras, into the content frame.
 */
package org.pritetix.leanback.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.voanews.voazh.R;

import app.jobs.NewsCastCheckJob;

import org.pritetix.leanback.fragment.MainFragment;
import org.pritetix.utils.AppUtils;

import base.SearchHost;

public class LeanbackActivity extends SearchHost {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_base);
        // The proxy setting is applied at start, as the phone's BaseActivity does.
        AppUtils.setupProxy(this);
        NewsCastCheckJob.buildOneTimeRequest().schedule();
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.tv_frame_content, MainFragment.newInstance(this.getIntent().getExtras()));
            transaction.commit();
        }
    }

    /**
     * A search request opens SimpleFragmentActivity's search screen in a new activity; returning
     * true marks the request as handled.
     */
    @Override
    public boolean onSearchRequested() {
        startActivity(SimpleFragmentActivity.createSearchIntent(this));
        return true;
    }
}
