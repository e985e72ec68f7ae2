/*
 * Keeps the category feed list on the presenter's current adapter and the refresh spinner in step
 * with its loading flag. Each observable field has its own local slot: 0 for items, 1 for loading.
 * setViewModel and invalidateAll mark bits and request a rebind. executeBindings takes the bits,
 * then re-registers and reads only the fields that its masks cover, and applies them to the views.
 * A change in either field comes back through onFieldChange as its own bit, so only that view is
 * touched.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds the presenter's adapter to the list and its loading flag to the pull-to-refresh spinner.
 * Dirty bits: 0x1 the adapter field changed, 0x2 the loading flag, 0x4 a presenter was set, 0x8
 * a full invalidation.
 */
public class CategoryFeedBindingImpl extends CategoryFeedBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Take and reset the bits atomically, so a change flagged during this rebind waits for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.CategoryListViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<app.adapters.CategoryAdapter> viewModelItems = null;
        app.adapters.CategoryAdapter viewModelItemsGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelLoading = null;
        java.lang.Boolean viewModelLoadingGet = null;

        // 0xd is 0x1, 0x4 and 0x8: a changed items field, a new presenter or a full invalidation.
        // A loading change alone skips this block, since 0x2 & 0xd = 0.
        if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read viewModel.items
                    viewModelItems = viewModel.items;
                }
                updateRegistration(0, viewModelItems);
                if (viewModelItems != null) {
                    viewModelItemsGet = viewModelItems.get();
                }
        }
        // 0xe is 0x2, 0x4 and 0x8, the loading counterpart of the mask above.
        if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.loading;
                }
                updateRegistration(1, viewModelLoading);
                if (viewModelLoading != null) {
                    viewModelLoadingGet = viewModelLoading.get();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.recyclerView.setAdapter(viewModelItemsGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // A null or missing loading value counts as not refreshing, which also avoids unboxing
            // null.
            this.swipeRefreshLayout.setRefreshing(viewModelLoadingGet != null && viewModelLoadingGet);
        }
    }

    public CategoryFeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots: the refresh layout at 0 and the list at 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }
    private CategoryFeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, one for each observed ObservableField.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            );
        this.recyclerView.setTag(null);
        this.swipeRefreshLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            // Slot 0 maps to bit 0x1 and any other slot to 0x2.
            mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
        }
        return localFieldId == 0 || localFieldId == 1;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // The view model variable (BR.viewModel), which the fragment base sets.
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setViewModel((app.viewmodel.CategoryListViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(app.viewmodel.CategoryListViewModel ViewModel) {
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
