/*
 * Shows a leanback error screen with the app name as title, a sad-cloud image, a message taken
 * from a string resource id in the arguments, and a back button that finishes the host activity.
 * showErrorDialog swaps the screen into a given container, and onCreate fills in its content.
 */
package app.tv.screens;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.ErrorSupportFragment;

import androidx.core.content.res.ResourcesCompat;

import com.voanews.voazh.R;

public class ErrorFragment extends ErrorSupportFragment {

    public static int showErrorDialog(FragmentActivity activity, int message, int container) {
        activity.getWindow().getDecorView();
        // The transaction is not added to the back stack, so commit returns a negative number
        // rather than a back-stack entry id. The replace removes whatever fragment was in the
        // container.
        return activity.getSupportFragmentManager().beginTransaction().replace(
                container,
                newInstance(message),
                null).commit();
    }

    private static ErrorFragment newInstance(int message) {
        ErrorFragment fragment = new ErrorFragment();
        Bundle args = new Bundle();
        args.putInt("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    private void onCloseClicked(View view) {
        requireActivity().finish();
    }

    private void setupErrorScreen() {
        setTitle(getResources().getString(R.string.app_name));
        setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.lb_ic_sad_cloud, requireContext().getTheme()));
        String msg;
        try {
            // An id missing from the arguments falls back to the common error text. An id that
            // names no string resource throws NotFoundException and gets the same fallback.
            msg = getResources().getString(getArguments().getInt("message", R.string.tv_common_error));
        } catch (Resources.NotFoundException e) {
            msg = getResources().getString(R.string.tv_common_error);
        }
        setMessage(msg);
        setDefaultBackground(true);
        setButtonText(getResources().getString(R.string.tv_back));
        setButtonClickListener(this::onCloseClicked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupErrorScreen();
    }
}
