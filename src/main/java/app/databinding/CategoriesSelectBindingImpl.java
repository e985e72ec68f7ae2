/*
 * Keeps the category selection list on whatever RegionAdapter the presenter's adapter field holds,
 * and sends Done taps to the presenter. setViewModel or invalidateAll sets a dirty bit and
 * requests a rebind. executeBindings then takes and clears the bits under the lock, re-registers
 * the adapter field as observed slot 0 and sets the list's adapter. A later change to that field
 * arrives in onFieldChange, which sets bit 0x1 so the next rebind swaps the adapter.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds the presenter's region adapter to the list, and the Done button to the presenter's
 * onDoneClicked. Dirty bits: 0x1 the adapter field changed, 0x2 a presenter was set, 0x4 a full
 * invalidation.
 */
public class CategoriesSelectBindingImpl extends CategoriesSelectBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    // views
    private final android.widget.LinearLayout container;
    private final android.widget.Button doneButton;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so bits set by another thread during this rebind stay
        // for the next pass and are not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.SelectCategoriesPresenter viewModel = this.viewModel;
        androidx.databinding.ObservableField<app.adapters.RegionAdapter> viewModelAdapter = null;
        app.adapters.RegionAdapter viewModelAdapterGet = null;

        // 0x7 covers all three bits, so any of them rereads the adapter; with no presenter or no
        // field the list gets a null adapter and shows nothing.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.adapter;
                }
                // Registering slot 0, even with null, moves the observation to the current
                // presenter's field, so a replaced presenter's old field no longer causes rebinds.
                updateRegistration(0, viewModelAdapter);
                if (viewModelAdapter != null) {
                    viewModelAdapterGet = viewModelAdapter.get();
                }
            this.recyclerView.setAdapter(viewModelAdapterGet);
        }
    }

    public CategoriesSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Four binding slots, by index 0 to 3: the root container, the app bar, the Done button
        // and the list.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private CategoriesSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.appBarLayout.setTag(null);
        this.doneButton = (android.widget.Button) bindings[2];
        this.doneButton.setTag(null);
        // android:onClick="@{() -> viewModel.onDoneClicked()}"
        this.doneButton.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.onDoneClicked();
            }
        });
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0 && fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // The view model variable (BR.viewModel), which the fragment base sets.
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setViewModel((app.viewmodel.SelectCategoriesPresenter) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(app.viewmodel.SelectCategoriesPresenter ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(mvvm.DefaultConfig.DEFAULT_VARIABLE_ID);
        super.requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
