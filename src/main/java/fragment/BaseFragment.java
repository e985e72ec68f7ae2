package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.base.FragmentConfig;

import eu.inloop.viewmodel.AbstractViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import mvvm.FragmentViewModel;

/**
 * Fragment with a view model of type R. The view model is made from the class named as a type
 * argument of this fragment's class (or of its nearest generic superclass), is created with the
 * fragment's arguments and saved state, gets the fragment as its view once the view exists, and is
 * cleared of it and destroyed with the fragment.
 */
public abstract class BaseFragment<T extends FragmentViewModel, R extends AbstractViewModel<T>> extends Fragment implements FragmentViewModel {

    private final BindingHelper<T, R> bindingHelper = new BindingHelper<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindingHelper.onCreate(this, getArguments(), savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getViewModel().onStart();
    }

    @Override
    public void onDestroyView() {
        getViewModel().clearView();
        bindingHelper.binding = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        getViewModel().onDestroy();
        super.onDestroy();
    }

    public BindingHelper<T, R> getBindingHelper() {
        return bindingHelper;
    }

    public R getViewModel() {
        return bindingHelper.viewModel;
    }

    public FragmentActivity getParentActivity() {
        return getActivity();
    }

    /**
     * Hands the view to the view model.
     */
    public void attachView(T view) {
        getViewModel().onBindView(view);
    }

    public static class BindingHelper<T extends FragmentViewModel, R extends AbstractViewModel<T>> {
        private R viewModel;
        private ViewDataBinding binding;

        @SuppressWarnings("unchecked")
        void onCreate(Fragment fragment, Bundle arguments, Bundle savedInstanceState) {
            if (viewModel != null) {
                return;
            }
            try {
                viewModel = (R) findViewModelClass(fragment.getClass()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the view model of " + fragment.getClass().getName(), e);
            }
            viewModel.onCreate(arguments, savedInstanceState);
        }

        private static Class<?> findViewModelClass(Class<?> type) {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                Type superType = c.getGenericSuperclass();
                if (superType instanceof ParameterizedType) {
                    for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                        if (argument instanceof Class && AbstractViewModel.class.isAssignableFrom((Class<?>) argument)) {
                            return (Class<?>) argument;
                        }
                    }
                }
            }
            throw new IllegalStateException(type.getName() + " names no view model class");
        }

        /**
         * Inflates the layout the view names and binds the view model to it, once per view.
         */
        public void performBinding(FragmentViewModel view) {
            if (binding != null) {
                return;
            }
            FragmentConfig config = view.createLayoutConfig();
            binding = DataBindingUtil.inflate(LayoutInflater.from(config.getContext()), config.getLayoutId(), null, false);
            if (binding != null) {
                binding.setVariable(config.getVariableId(), viewModel);
            }
        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }
}
