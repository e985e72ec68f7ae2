package app.viewmodel;

import android.os.Bundle;

import app.base.BasePresenter;

/**
 * No behaviour beyond BasePresenter; Object view type accepts any view.
 */
public class EmptyPresenter extends BasePresenter<Object> {
    @Override
    public void onCreate(Bundle savedInstanceState, Bundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
