/*
 * Shows the about or privacy HTML page in a WebView inside a ScrollView and scrolls it with the
 * D-pad. showWebPage places a new instance, with the page type in its arguments, into a container.
 * onCreate prepares the disposables and the scroll step, onCreateView finds the views, and
 * onViewCreated then picks the title, badge and asset stream and subscribes. The HTML arrives on
 * the schedulers from SchedulerProvider and is bound into the WebView; onDestroy disposes the
 * subscription and destroys the WebView.
 */
package org.pritetix.leanback.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.voanews.voazh.R;

import app.tv.screens.KeyEventFragment;
import app.data.AppConfig;
import app.data.AssetLoader;
import errors.ErrorMapper;
import logging.Logger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import org.pritetix.utils.BindingUtils;
import org.pritetix.utils.SchedulerProvider;

public class WebViewFragment extends KeyEventFragment {

    private CompositeDisposable disposables;

    private ScrollView scrollView;
    private WebView webView;

    private int scrollDelta;

    /**
     * Replaces whatever fragment is in containerId and returns the result of commit; the
     * transaction is not added to the back stack.
     */
    public static int showWebPage(FragmentActivity parentActivity, int type, int containerId) {
        parentActivity.getWindow().getDecorView();
        Fragment fragment = WebViewFragment.newInstance(type);
        return parentActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(containerId, fragment, null)
                .commit();
    }

    private void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * The type goes into the arguments Bundle so that loadContent can read it, including after the
     * fragment is recreated.
     */
    private static WebViewFragment newInstance(int type) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disposables = new CompositeDisposable();

        // The dimension's pixel size is resolved once here and used as the step for each D-pad
        // scroll.
        scrollDelta = org.pritetix.utils.ResourceUtils.getResources().getDimensionPixelSize(R.dimen.tv_default_scroll_delta);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tv_webview_fragment, parent, false);

        installTitleView(inflater, (ViewGroup) view.findViewById(R.id.webview_frame), savedInstanceState);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);

        webView = (WebView) view.findViewById(R.id.web_view);
        // An alpha of 1 out of 255 makes the page background almost fully transparent.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));

        return view;
    }

    @Override
    public void onDestroy() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }

        // Called after disposing, so no pending load tries to bind HTML into a destroyed WebView.
        webView.destroy();

        super.onDestroy();
    }

    private static void logError(Throwable e) throws Throwable {
        Logger.error(ErrorMapper.describe(e));
    }

    private void loadHtml(String html) throws Throwable {
        BindingUtils.setHtml(webView, html);
    }

    private void loadContent() {
        int type = getArguments().getInt("type");

        // About is the default title; only type 1 changes it to privacy.
        int titleRes = R.string.about_about_us;

        Observable<String> loadObservable;
        // Type 1 loads the privacy page, while 0 and any other value load the about page.
        switch (type) {
            case 1:
                titleRes = R.string.about_privacy;
                loadObservable = AssetLoader.privacyObservable();
                break;
            case 0:
                loadObservable = AssetLoader.aboutObservable();
                break;
            default:
                loadObservable = AssetLoader.aboutObservable();
                break;
        }

        Drawable logoDrawable = org.pritetix.utils.ResourceUtils.getResources().getDrawable(AppConfig.getCurrentService().getLogoRes());
        setBadgeDrawable(logoDrawable);

        String title = getResources().getString(titleRes);
        setTitle(title);

        addDisposable(loadObservable.compose(SchedulerProvider.applySchedulers())
                .subscribe(this::loadHtml, WebViewFragment::logError));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs here rather than in onCreate because it needs webView, which onCreateView assigns.
        loadContent();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only ACTION_DOWN events scroll, so holding a key repeats the scroll, while key-up events
        // are left unhandled.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Returning true consumes the key; any other key returns false so that normal focus
            // handling still sees it.
            scrollView.smoothScrollBy(0, scrollDelta);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            scrollView.smoothScrollBy(0, -scrollDelta);
            return true;
        }

        return false;
    }
}
