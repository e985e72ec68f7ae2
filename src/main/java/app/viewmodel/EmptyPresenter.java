package app.viewmodel;

import android.os.Bundle;

import app.base.BasePresenter;
import app.base.BaseView;

/**
 * No behaviour beyond BasePresenter; any screen's view will do.
 */
public class EmptyPresenter extends BasePresenter<BaseView> {
    @Override
    public void onCreate(Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
    }
}
