/*
 * Base for the app's data-bound fragments: it registers the fragment as its presenter's view,
 * forwards resume to the view model, and gives subclasses the host activity, the stateful layout
 * and dialog callbacks. Subclasses supply the toolbar screen and its setup through the two
 * abstract methods.
 */
package app.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.base.BindingViewModelFragment;

import com.voanews.voazh.R;

import contracts.FragmentCallbacks;

import cz.kinst.jakub.view.SimpleStatefulLayout;

import app.base.BasePresenter;
import app.base.BaseView;

import org.pritetix.RfeApplication;
import org.pritetix.base.BaseActivity;
import org.pritetix.misc.ToolbarConfig.Screens;
import org.pritetix.utils.AppUtils;

public abstract class BaseFragment<B extends ViewDataBinding, VM extends BasePresenter<V>, V extends BaseView> extends BindingViewModelFragment<V, VM, B> implements BaseView, FragmentCallbacks {

    @Override
    public boolean isContextValid() {
        // Takes the context from the binding's root view, so it needs the binding to exist.
        return AppUtils.isContextValid(this.getBinding().getRoot().getContext());
    }

    /**
     * Returns null, after printing the stack trace, when the parent activity is not a
     * BaseActivity.
     */
    public BaseActivity getHostActivity() {
        try {
            return (BaseActivity) getParentActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void resetAppState() {
        if (RfeApplication.getInstance().getAppState() != null) {
            RfeApplication.getInstance()
                    .getAppState()
                    .reset();
        }
    }

    @Override
    public void onDismissRequested(Dialog dialog, int requestCode) {
        // only dialogs opened with this request code are closed here
        if (requestCode == 1256) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDialogCancelled(Dialog dialog, int requestCode) {

    }

    @Override
    public void onDialogDismissed(Dialog dialog, int requestCode) {

    }

    @Override
    public SimpleStatefulLayout getStatefulLayout() {
        // Null while the binding is not created; even with a binding the lookup gives null if the
        // layout has no stateful_layout view.
        return getBinding() == null ? null :
                getBinding().getRoot().findViewById(R.id.stateful_layout);
    }

    public void showMessage(String message) {
        if (getHostActivity() != null) {
            // A null message leaves the toolbar title unchanged, and nothing happens without a
            // BaseActivity host.
            if (message != null) {
                getHostActivity()
                        .setToolbarTitle(message);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this the menu callbacks, including onOptionsItemSelected below, are not
        // delivered to this fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button closes the whole host activity rather than only this fragment.
                getParentActivity().finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so the fragment is already resumed when the view model is
        // notified.
        getViewModel()
                .onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Registers this fragment as the presenter's view only once its view exists, so
            // presenter calls that touch the UI come after view creation.
            attachView( (V) this );
        } catch (ClassCastException e) {
            throw new ClassCastException(this.toString() + " must implement corresponding view interface that extends IBaseView");
        }
    }

    public abstract Screens getToolbarConfig();

    public abstract void initToolbar();
}
