/*
 * Hosts MediaPlayerFragment in activity_media_player. onCreate sets the layout and adds the
 * fragment to the container only on a fresh start.
 */
package org.pritetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.voanews.voazh.R;

import app.screen.MediaPlayerFragment;

import org.pritetix.base.BaseActivity;

/**
 * The full media player screen (MediaPlayerFragment), over the whole window and without the mini
 * player.
 */
public class MediaPlayerActivity extends BaseActivity {

    /**
     * A bare intent with no extras; the player screen needs no arguments.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MediaPlayerActivity.class);
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second player.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(getContainerId(), new MediaPlayerFragment()).commit();
        }
    }
}
