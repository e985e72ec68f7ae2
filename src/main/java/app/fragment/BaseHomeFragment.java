/*
 * Base for fragments hosted by the home screen, routing app bar, home refresh, pager and message
 * requests to the parent activity through IHomeActivity or AppBarToggle. Each of these helpers
 * does nothing when no parent activity is attached and throws IllegalStateException when the
 * parent lacks the needed interface.
 */
package app.fragment;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import contracts.AppBarToggle;
import contracts.IHomeActivity;

import app.base.BasePresenter;
import app.base.BaseView;

import org.pritetix.activity.HomeActivity;

public abstract class BaseHomeFragment<B extends ViewDataBinding, VM extends BasePresenter<V>, V extends BaseView>
        extends BaseFragment<B, VM, V> {

    /**
     * Null, with a printed stack trace, when the parent is not a HomeActivity.
     */
    public HomeActivity getHomeActivity() {
        try {
            return (HomeActivity) getParentActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setupHomeActivity() {
        if (getParentActivity() != null) {
            if (getParentActivity() instanceof IHomeActivity) {
                ( (IHomeActivity) getParentActivity() ).setupHome();
            } else {
                throw new IllegalStateException("Activity has to implement IHomeActivity.");
            }
        }
    }

    public void showAppBar() {
        if (getParentActivity() != null) {
            if (getParentActivity() instanceof AppBarToggle) {
                ( (AppBarToggle) getParentActivity() ).toggleAppBar(true);
            } else {
                throw new IllegalStateException("Activity has to implement IAppBarToggle.");
            }
        }
    }

    public void refreshHomeActivity() {
        if (getParentActivity() != null) {
            if (getParentActivity() instanceof IHomeActivity) {
                ( (IHomeActivity) getParentActivity() ).refreshHome();
            } else {
                throw new IllegalStateException("Activity has to implement IHomeActivity.");
            }
        }
    }

    public void attachPager(ViewPager viewPager) {
        if (getParentActivity() != null) {
            if (getParentActivity() instanceof IHomeActivity) {
                ( (IHomeActivity) getParentActivity() ).attachViewPager(viewPager);
            } else {
                throw new IllegalStateException("Activity has to implement IHomeActivity.");
            }
        }
    }

    @Override
    public void showMessage(String message) {
        // Replaces the base toolbar-title behaviour: the message goes to the home activity, and a
        // null message is passed on as is.
        if (getParentActivity() != null) {
            if (getParentActivity() instanceof IHomeActivity) {
                ( (IHomeActivity) getParentActivity() ).showMessage(message);
            } else {
                throw new IllegalStateException("Activity has to implement IHomeActivity.");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base onResume, so every home fragment shows the app bar again on each
        // resume and needs a host that implements AppBarToggle.
        showAppBar();
    }
}
