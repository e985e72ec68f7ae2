/*
 * Abstract base for the My News editing screen that holds its SettingsContract presenter;
 * FragmentEditMyNewsBindingImpl finds the views itself and implements setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Exposes fragment_edit_my_news and its presenter.
 */
public abstract class FragmentEditMyNewsBinding extends ViewDataBinding {

    protected app.viewmodel.SettingsContract viewModel;

    protected FragmentEditMyNewsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(app.viewmodel.SettingsContract viewModel);
}
