/*
 * Hosts the video detail screen for one category. createIntent packs the category as a Parcelable
 * extra under "arg_category", and onCreate passes all of the intent's extras to
 * VideoDetailFragment. The activity keeps that fragment so it can offer key presses to it first,
 * and it also sends the fragment a home-key code when the user leaves.
 */
package org.pritetix.leanback.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.voanews.voazh.R;

import org.pritetix.model.entity.Category;

import base.SearchHost;

import screens.VideoDetailFragment;

public class VideoDetailActivity extends SearchHost {
    private VideoDetailFragment contentFragment;

    public static Intent createIntent(Context context, Category category) {
        return new Intent(context, VideoDetailActivity.class)
                .putExtra("arg_category", (Parcelable) category);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_base);

        // A new fragment is added only on a first start. After re-creation the restored fragment
        // is found by container id, so it isn't added twice.
        if (savedInstanceState == null) {
            contentFragment = VideoDetailFragment.newInstance(this.getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.tv_frame_content, contentFragment);
            transaction.commit();
        } else {
            contentFragment = (VideoDetailFragment) getSupportFragmentManager().findFragmentById(R.id.tv_frame_content);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handleKey returning true consumes the key; otherwise the default activity handling runs.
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
