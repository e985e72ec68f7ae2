package org.pritetix.activity;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The page about a show, opened over the screen that shows it (its theme and flags are set with
 * the builder, as for SimpleFragmentActivity).
 */
public class AboutShowPageActivity extends SimpleFragmentActivity {

    public static Builder builder(Context context, Class<? extends Fragment> fragmentClass) {
        return new Builder(context, AboutShowPageActivity.class, fragmentClass.getName());
    }
}
