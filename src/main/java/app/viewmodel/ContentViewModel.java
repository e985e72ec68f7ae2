/*
 * Loads one static text (terms, privacy or about) chosen by the ARG_TYPE integer read in onCreate,
 * and shows it once a view binds. Binding shows progress and starts the load. The callbacks switch
 * the state view to content or offline and record that state for onStart.
 */
package app.viewmodel;

import android.os.Bundle;

import errors.ErrorMapper;

import app.data.AssetLoader;

import io.reactivex.rxjava3.core.Observable;

import org.pritetix.utils.SchedulerProvider;

import app.base.BasePresenter;
import app.base.BaseView;

import logging.Logger;

public class ContentViewModel extends BasePresenter<ContentViewModel.ContentNavigator> {
    private int type;

    @Override
    public void onStart() {
        super.onStart();
        getStateView().setState(state);
    }

    public int getType() {
        return type;
    }

    @Override
    public void onBindView(ContentNavigator view) {
        super.onBindView(view);
        getStateView().showProgress();
        state = "progress";
        loadContent();
    }

    private void loadContent() {
        Observable<String> observable;
        // Type 2 maps to terms and 3 to privacy; any other value, including 0 when ARG_TYPE was
        // absent from the bundle, falls through to about.
        switch (type) {
            case 2: {
                observable = AssetLoader.termsObservable();
                break;
            }

            case 3: {
                observable = AssetLoader.privacyObservable();
                break;
            }

            default: {
                observable = AssetLoader.aboutObservable();
                break;
            }
        }
        addDisposable(observable.observeOn(SchedulerProvider.mainThread())
                .subscribe(this::onContentLoaded, e -> onContentError(e)));
    }

    private void onContentLoaded(String content) throws Throwable {
        // The view may be detached when the text arrives; the text is then dropped, but the state
        // view is still switched to content.
        if (getView() != null) {
            getView().setContent(content);
        }
        getStateView().showContent();
        state = "content";
    }

    private void onContentError(Throwable e) throws Throwable {
        Logger.error(ErrorMapper.map(e));
        getStateView().showOffline();
        state = "offline";
    }

    @Override
    public void onCreate(Bundle args, Bundle savedInstanceState) {
        super.onCreate(args, savedInstanceState);

        if (args != null) {
            type = args.getInt("ARG_TYPE");
        }
    }

    public interface ContentNavigator extends BaseView {
        void setContent(String content);
    }
}
