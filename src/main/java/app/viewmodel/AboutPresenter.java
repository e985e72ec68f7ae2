/*
 * Backs the about screen. On creation it stores in an observable flag whether the device is a
 * tablet, for layout binding. A feedback click is logged to analytics before the view is asked to
 * open feedback.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;

import org.pritetix.utils.analytics.AnalyticsHelper;
import org.pritetix.utils.AppUtils;

import app.base.BasePresenter;
import app.base.BaseView;

public class AboutPresenter extends BasePresenter<AboutPresenter.AboutView> {

    public final ObservableBoolean tabletLayout = new ObservableBoolean();

    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        tabletLayout.set(AppUtils.isTablet());
    }

    public void onFeedbackClicked() {
        AnalyticsHelper.trackFeedbackClicked();
        getView().openFeedback();
    }

    public interface AboutView extends BaseView {
        void openFeedback();
    }
}
