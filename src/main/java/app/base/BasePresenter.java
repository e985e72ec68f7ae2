package app.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import eu.inloop.viewmodel.AbstractViewModel;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import org.pritetix.utils.ResourceUtils;

/**
 * Presenter of a screen. It keeps the subscriptions it starts until it is destroyed, and the
 * state ("progress", "content", "empty", "offline") it last gave its view's stateful layout, so
 * that onResume can put it back.
 */
public abstract class BasePresenter<V extends BaseView> extends AbstractViewModel<V> {

    private final CompositeDisposable disposables = new CompositeDisposable();

    protected String state;

    /**
     * The screen was resumed.
     */
    public void onResume() {
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * The stateful layout of the bound view. The presenter is created before its view: until one
     * is bound, a layout of no screen takes the state, and the presenter keeps it in state.
     */
    public SimpleStatefulLayout getStateView() {
        return getView() != null ? getView().getStatefulLayout() : new SimpleStatefulLayout(ResourceUtils.getContext(), null);
    }

    /**
     * The activity of the bound view (a fragment), or null while none is bound.
     */
    public Activity getActivity() {
        return getView() instanceof Fragment ? ((Fragment) getView()).getActivity() : null;
    }

    /**
     * The bound view's activity, or the application while none is bound.
     */
    public Context getContext() {
        return getActivity() != null ? getActivity() : ResourceUtils.getContext();
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * The screen was paused.
     */
    public void onPause() {
    }

    /**
     * The view is bound to this presenter.
     */
    public void attachView(V view) {
        onBindView(view);
    }

    /**
     * Whether a view is bound.
     */
    public boolean isActive() {
        return getView() != null;
    }
}
