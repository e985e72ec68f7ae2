/*
 * Connects a category-selection presenter to the feed-settings screen. The list's adapter comes
 * from the presenter's observable adapter field, and the Save and Apply buttons forward taps to
 * the presenter. setViewModel and invalidateAll set a dirty bit and request a rebind.
 * executeBindings then takes and clears the bits, reads the field, registers it in slot 0 and sets
 * the adapter. A later change to that field comes back through onFieldChange as bit 0x1 and starts
 * the same pass again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds the presenter's category adapter to the list, the Save button to onSaveClicked and the
 * Apply button to onApplyClicked. Dirty bits: 0x1 the adapter field changed, 0x2 a presenter was
 * set, 0x4 a full invalidation.
 */
public class FragmentFeedSettingsBindingImpl extends FragmentFeedSettingsBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    // views
    private final android.widget.LinearLayout container;
    private final android.widget.Button saveButton;
    private final android.widget.Button applyButton;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change reported during this pass
        // sets a fresh bit instead of being wiped at its end.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.CategorySelectionPresenter viewModel = this.viewModel;
        androidx.databinding.ObservableField<app.adapters.CategorySelectionAdapter> viewModelAdapter = null;
        app.adapters.CategorySelectionAdapter viewModelAdapterGet = null;

        // 0x7 covers all three bits, so a field change, a new presenter or a full invalidation all
        // rebind. With a null presenter the list is given a null adapter.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.adapter;
                }
                // Registering even a null field keeps slot 0 in step with the current presenter. A
                // new presenter's field replaces the old listener, and null removes it.
                updateRegistration(0, viewModelAdapter);
                if (viewModelAdapter != null) {
                    viewModelAdapterGet = viewModelAdapter.get();
                }
            this.recyclerView.setAdapter(viewModelAdapterGet);
        }
    }

    public FragmentFeedSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private FragmentFeedSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.recyclerView.setTag(null);
        this.saveButton = (android.widget.Button) bindings[2];
        this.saveButton.setTag(null);
        // android:onClick="@{() -> viewModel.onSaveClicked()}"
        this.saveButton.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.onSaveClicked();
            }
        });
        this.applyButton = (android.widget.Button) bindings[3];
        this.applyButton.setTag(null);
        // android:onClick="@{() -> viewModel.onApplyClicked()}"
        this.applyButton.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.onApplyClicked();
            }
        });
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 with fieldId 0 marks the adapter dirty. Returning true lets the base class
        // schedule a rebind.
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
            setViewModel((app.viewmodel.CategorySelectionPresenter) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(app.viewmodel.CategorySelectionPresenter ViewModel) {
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
            // Assignment, not OR: other bits are dropped because 0x4 alone already passes the 0x7
            // test.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
