/*
 * Keeps the live feed's list adapter and refresh spinner in step with two observable fields of the
 * presenter. setViewModel or invalidateAll set a dirty bit and schedule a rebind. executeBindings
 * then takes and clears the bits, registers a listener on each field it reads, and pushes the
 * values into the views. When either field later changes, onFieldChange sets that field's bit, so
 * the next pass updates only the matching view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds the presenter's adapter to the list and its loading flag to the pull-to-refresh spinner.
 * Dirty bits: 0x1 means the adapter field changed, 0x2 the loading flag, 0x4 a presenter was set,
 * and 0x8 a full invalidation.
 */
public class LiveFeedBindingImpl extends LiveFeedBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and cleared under the lock, so a change arriving mid-pass sets a fresh
        // bit and gets its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.LiveFeedPresenter viewModel = this.viewModel;
        androidx.databinding.ObservableField<adapters.LiveFeedAdapter> viewModelAdapter = null;
        adapters.LiveFeedAdapter viewModelAdapterGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelLoading = null;
        boolean viewModelLoadingGet = false;

        // 0xd = 0x1 | 0x4 | 0x8. A loading-only change (0x2) gives 0x2 & 0xd = 0, so the adapter
        // is not reset.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.adapter;
                }
                // Slot 0 listens to the adapter field. With a null presenter, the null argument
                // drops any earlier listener and the list gets a null adapter.
                updateRegistration(0, viewModelAdapter);

                if (viewModelAdapter != null) {
                    // read viewModel.adapter.get()
                    viewModelAdapterGet = viewModelAdapter.get();
                }

            this.recyclerView.setAdapter(viewModelAdapterGet);
        }
        // 0xe = 0x2 | 0x4 | 0x8: the spinner updates on a loading change, a new presenter or a
        // full invalidation, but not on an adapter-only change.
        if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.loading;
                }
                updateRegistration(1, viewModelLoading);

                if (viewModelLoading != null) {
                    // read viewModel.loading.get()
                    viewModelLoadingGet = java.lang.Boolean.TRUE.equals(viewModelLoading.get());
                }

            this.swipeRefreshLayout.setRefreshing(viewModelLoadingGet);
        }
    }

    public LiveFeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }
    private LiveFeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 2 reserves slots 0 and 1, the ones updateRegistration uses.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
            );
        this.recyclerView.setTag(null);
        this.swipeRefreshLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // Only whole-object change notices (field id 0) on slot 0 or 1 count. Slot 0 marks the
        // adapter bit 0x1, slot 1 the loading bit 0x2, and returning true asks for a rebind.
        if (fieldId == 0 && (localFieldId == 0 || localFieldId == 1)) {
            synchronized(this) {
                    mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The view model variable (BR.viewModel), which the fragment base sets.
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setViewModel((app.viewmodel.LiveFeedPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(app.viewmodel.LiveFeedPresenter ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(mvvm.DefaultConfig.DEFAULT_VARIABLE_ID);
        super.requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs; the 0x8 bit passes both masks in executeBindings, so any
            // pending bits are still covered.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
