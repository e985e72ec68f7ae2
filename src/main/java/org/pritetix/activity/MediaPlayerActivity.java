package org.pritetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.voanews.voazh.R;

import org.pritetix.base.BaseActivity;

/**
 * The full media player screen.
 */
public class MediaPlayerActivity extends BaseActivity {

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
        setContentView(R.layout.activity_simple_fragment);
    }
}
