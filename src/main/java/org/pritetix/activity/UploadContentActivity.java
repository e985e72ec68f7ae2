package org.pritetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.screen.UploadContentFragment;

import com.voanews.voazh.R;

import org.pritetix.base.BaseActivity;
import org.pritetix.misc.ToolbarConfig;

/**
 * Hosts the upload form. It is opened by the app or by a share from another app (ACTION_SEND),
 * whose intent the form reads.
 */
public class UploadContentActivity extends BaseActivity {

    /**
     * What the activity asks of the form it hosts.
     */
    public interface Callbacks {
        void showDiscardDialog();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, UploadContentActivity.class);
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        toolbarConfig = ToolbarConfig.Screens.UPLOAD_CONTENT;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackEnabled(true);
        setupToolbarClickListeners();
        if (savedInstanceState == null) {
            replaceFragmentDefault(UploadContentFragment.newInstance(), false, false);
        }
    }

    /**
     * Back, like Up, asks before the post is discarded.
     */
    @Override
    public void onBackPressed() {
        if (getCurrentFragment() instanceof Callbacks) {
            ((Callbacks) getCurrentFragment()).showDiscardDialog();
        } else {
            super.onBackPressed();
        }
    }
}
