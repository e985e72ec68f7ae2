/*
 * Shows one static HTML page in a WebView. createArguments stores the page type, and onViewCreated
 * reads it back from the presenter to pick the toolbar title. The presenter supplies the HTML
 * through setContent.
 */
package app.screen;

import android.os.Bundle;
import android.view.View;

import com.voanews.voazh.R;

import app.base.FragmentConfig;
import app.databinding.FragmentContentBinding;
import app.fragment.BaseFragment;
import app.viewmodel.ContentViewModel;

import org.pritetix.misc.ToolbarConfig;

/**
 * The about, terms or privacy page from the app's assets.
 *
 * @see app.viewmodel.ContentViewModel
 */
public class ContentFragment extends BaseFragment<FragmentContentBinding, ContentViewModel, ContentViewModel.ContentNavigator> implements ContentViewModel.ContentNavigator {

    /**
     * @param type 2 terms, 3 privacy, any other about
     */
    public static Bundle createArguments(int type) {
        // Stored under the key "ARG_TYPE", which is where the argument must be read from.
        Bundle arguments = new Bundle();
        arguments.putInt("ARG_TYPE", type);
        return arguments;
    }

    @Override
    public ToolbarConfig.Screens getToolbarConfig() {
        return ToolbarConfig.Screens.SETTINGS;
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public FragmentConfig createLayoutConfig() {
        return new FragmentConfig(R.layout.fragment_content, getContext());
    }

    @Override
    public void setContent(String html) {
        // Using the asset folder as the base URL makes relative links and images in the HTML
        // resolve against the app's assets. No history URL is given.
        getBinding().webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int type = getViewModel().getType();
        if (getHostActivity() != null) {
            // Type 2 gives the terms title and 3 the privacy title; any other value, such as 0 or
            // 5, gives the about-us title.
            getHostActivity().setToolbarTitle(getString(type == 2 ? R.string.about_terms : type == 3 ? R.string.about_privacy : R.string.about_about_us));
        }
    }
}
