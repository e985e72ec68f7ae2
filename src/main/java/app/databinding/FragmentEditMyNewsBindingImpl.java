/*
 * Wires the My News editing screen to its SettingsContract presenter. The list shows the
 * presenter's current CategoryOrderAdapter, the presenter's touch helper is attached to the list
 * when a presenter is set, and the two buttons forward taps. The adapter field is the single
 * observed slot 0: a change to it sets 0x1 through onFieldChange, and the next rebind swaps the
 * list's adapter without touching the touch helper. Setting a presenter or invalidating everything
 * sets 0x2 or 0x4 and redoes both.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds the presenter's category order adapter to the list (with the presenter's touch helper on
 * it), and the two buttons to the presenter's onFeedSettingsClicked and onSettingsClicked. Dirty
 * bits: 0x1 the adapter field changed, 0x2 a presenter was set, 0x4 a full invalidation.
 */
public class FragmentEditMyNewsBindingImpl extends FragmentEditMyNewsBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    // views
    private final android.widget.LinearLayout container;
    private final android.widget.Button feedSettingsButton;
    private final android.widget.Button settingsButton;
    private final androidx.recyclerview.widget.RecyclerView listView;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Take and reset the bits under the lock, so changes flagged mid-rebind are not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.SettingsContract viewModel = this.viewModel;
        androidx.databinding.ObservableField<app.adapters.CategoryOrderAdapter> viewModelAdapter = null;

        if (viewModel != null) {
            // read viewModel.adapter
            viewModelAdapter = viewModel.adapter;
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Re-registering slot 0 moves the observation to the current presenter's field; with
            // no presenter or no field, the list is left without an adapter.
            updateRegistration(0, viewModelAdapter);
            this.listView.setAdapter(viewModelAdapter != null ? viewModelAdapter.get() : null);
        }
        // 0x6 leaves out 0x1, so an adapter change alone does not attach the helper again; with no
        // presenter, nothing is attached or detached.
        if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
            // app:itemTouchHelper="@{viewModel.touchHelper}"
            viewModel.touchHelper.attachToRecyclerView(this.listView);
        }
    }

    public FragmentEditMyNewsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Four slots: the container at 0, the feed settings button at 1, the settings button at 2
        // and the list at 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private FragmentEditMyNewsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.feedSettingsButton = (android.widget.Button) bindings[1];
        this.feedSettingsButton.setTag(null);
        // Both listeners read the field at tap time, so they follow the current presenter and
        // ignore taps until one is set.
        this.feedSettingsButton.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.onFeedSettingsClicked();
            }
        });
        this.settingsButton = (android.widget.Button) bindings[2];
        this.settingsButton.setTag(null);
        this.settingsButton.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.onSettingsClicked();
            }
        });
        this.listView = (androidx.recyclerview.widget.RecyclerView) bindings[3];
        this.listView.setTag(null);
        setRootTag(root);
        // Full bind on creation; until setViewModel runs, the list gets a null adapter.
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only the adapter field in slot 0 with fieldId 0 leads to a rebind.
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
            setViewModel((app.viewmodel.SettingsContract) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(app.viewmodel.SettingsContract ViewModel) {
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
