/*
 * Base fragment for screens whose view comes from a data binding. The binding helper inherited
 * from BaseFragment performs the binding in onCreate and again in onCreateView, and the binding's
 * root becomes the fragment's view. getBinding returns the helper's binding typed as the
 * subclass's B.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import mvvm.FragmentViewModel;
import fragment.BaseFragment;

/**
 * Class for Fragments that use binding and a view model.
 */
public abstract class BindingViewModelFragment<T extends FragmentViewModel,R extends eu.inloop.viewmodel.AbstractViewModel<T>, B extends ViewDataBinding> extends BaseFragment<T,R> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding happens here as early as onCreate, before any view is requested.
        getBindingHelper().performBinding(this);
    }

    public B getBinding() {
        try {
            return (B) getBindingHelper().getBinding();
        } catch (ClassCastException ex) {
            throw new IllegalStateException("Method getViewModelBindingConfig() has to return same ViewDataBinding type as it is set to base Fragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding is performed again before reading it, so onCreateView does not rely on onCreate
        // having run first.
        getBindingHelper().performBinding(this);
        final ViewDataBinding binding = getBindingHelper().getBinding();
        // A missing binding fails fast with IllegalStateException instead of returning no view.
        if (binding == null) {
            throw new IllegalStateException("Binding cannot be null. Perform binding before calling getBinding()");
        }
        return binding.getRoot();
    }
}
