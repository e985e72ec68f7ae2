/*
 * Hosts NextPlaybackFragment in the shared TV layout and routes key input to it. onKeyDown offers
 * each key code to the fragment before the default handling, and onUserLeaveHint passes the
 * fragment a home-key code.
 */
package org.pritetix.leanback.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.voanews.voazh.R;

import base.SearchHost;

import app.tv.screens.NextPlaybackFragment;

public class NextActivity extends SearchHost {
    private NextPlaybackFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_base);
        // Only a first start adds a new fragment. After re-creation the restored fragment is
        // fetched from tv_frame_content, so contentFragment points at the fragment actually shown.
        if (savedInstanceState == null) {
            contentFragment = NextPlaybackFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.tv_frame_content, contentFragment);
            transaction.commit();
        } else {
            contentFragment = (NextPlaybackFragment) getSupportFragmentManager().findFragmentById(R.id.tv_frame_content);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true result from handleKey consumes the key; otherwise the activity's default handling
        // runs.
        if (contentFragment != null && contentFragment.handleKey(keyCode)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // leaving the screen is handled like a press of the home key
        if (contentFragment != null)
            contentFragment.handleKey(KeyEvent.KEYCODE_HOME);
    }
}
