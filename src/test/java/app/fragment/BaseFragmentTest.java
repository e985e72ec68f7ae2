/*
 * Opens a minimal fragment in SimpleFragmentActivity through Robolectric and checks the links
 * BaseFragment sets up with its presenter and binding. SampleFragment inflates an empty item
 * layout, and a factory registered for that layout returns SampleBinding, a hand-written binding
 * that only records the variable set on it. SamplePresenter counts onResume calls and notes
 * onDestroy, so the test can see the lifecycle reach it after setup and after the activity is
 * destroyed.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import app.base.BasePresenter;
import app.base.BaseView;
import app.base.FragmentConfig;

import com.voanews.voazh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.activity.SimpleFragmentActivity;
import org.pritetix.misc.ToolbarConfig;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.proxy.ProxyConnection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The base chain: a screen opened in SimpleFragmentActivity gets its presenter, binds it into its
 * layout, hands itself to it as the view, tells it of resume, and clears it when destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * resumed lets the test see that onResume arrived exactly once after setup; destroyed is set
     * only after the base onDestroy has run.
     */
    public static class SamplePresenter extends BasePresenter<SampleView> {
        int resumed;
        boolean destroyed;

        @Override
        public void onResume() {
            super.onResume();
            resumed++;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            destroyed = true;
        }
    }

    public interface SampleView extends BaseView {
    }

    /**
     * The type arguments tie the fragment to its binding, presenter and view types; the fragment
     * is itself the SampleView handed to the presenter.
     */
    public static class SampleFragment extends BaseFragment<SampleBinding, SamplePresenter, SampleView> implements SampleView {
        @Override
        public FragmentConfig createLayoutConfig() {
            return new FragmentConfig(R.layout.item_empty, getContext());
        }

        @Override
        public ToolbarConfig.Screens getToolbarConfig() {
            return ToolbarConfig.Screens.SETTINGS;
        }

        @Override
        public void initToolbar() {
        }
    }

    /** The binding of the layout: it keeps the variable the base chain sets. */
    public static class SampleBinding extends ViewDataBinding {
        /**
         * Holds whatever value setVariable last received, whatever the variable id; the test
         * expects the presenter here.
         */
        Object presenter;

        SampleBinding(View root) {
            // No binding component and no observed fields, so the field-change and binding
            // callbacks below have nothing to do.
            super(null, root, 0);
        }

        @Override
        protected void executeBindings() {
        }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            return false;
        }

        @Override
        public boolean setVariable(int variableId, Object value) {
            presenter = value;
            return true;
        }

        @Override
        public boolean hasPendingBindings() {
            return false;
        }

        @Override
        public void invalidateAll() {
        }
    }

    @Test
    public void bindsThePresenterToTheScreenAndClearsIt() {
        // no proxy probe: it would reach out past loopback
        PreferenceUtils.setProxyConnection(ProxyConnection.OFF);
        DataBinderMapper.register(R.layout.item_empty, (component, root) -> new SampleBinding(root));
        // setup runs the activity through create, start and resume, which is what makes the resume
        // count 1 below.
        ActivityController<SimpleFragmentActivity> controller = Robolectric.buildActivity(SimpleFragmentActivity.class,
                SimpleFragmentActivity.builder(RuntimeEnvironment.getApplication(), SampleFragment.class).build()).setup();

        SampleFragment fragment = (SampleFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        SamplePresenter presenter = fragment.getViewModel();
        assertSame(fragment, presenter.getView());
        assertSame(presenter, fragment.getBinding().presenter);
        assertSame(fragment.getBinding().getRoot(), fragment.getView());
        assertEquals(1, presenter.resumed);

        controller.pause().stop().destroy();
        assertNull(presenter.getView());
        assertTrue(presenter.destroyed);
    }
}
