/*
 * Drives the continue-watching list through BindingRecyclerViewAdapters. A new presenter or a full
 * invalidation hands the presenter's items and item binding to its setAdapter for the list. The
 * loading flag is the only observed field, in slot 0, and the spinner is set from it on every
 * rebind, whatever the dirty bits.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

/**
 * Binds the presenter's items, through its item binding, to the list and its loading flag to the
 * pull-to-refresh spinner. Dirty bits: 0x1 the loading flag changed, 0x2 a presenter was set, 0x4
 * a full invalidation.
 */
public class ContinueWatchingBindingImpl extends ContinueWatchingBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps the list's id to slot 1; two slots are requested, and the constructor reads the refresh
     * layout from slot 0.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.recycler_view, 1);
    }

    public ContinueWatchingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }
    private ContinueWatchingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.ContinueWatchingViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelLoading = viewModel == null ? null : viewModel.loading;
        // Re-registered on every rebind, so the observation follows the current presenter's
        // loading field, or is dropped when there is none.
        updateRegistration(0, viewModelLoading);
        // 0x6 is a new presenter or a full invalidation. A loading change alone (0x1) never resets
        // the list, and with no presenter the previous adapter stays.
        if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
            BindingRecyclerViewAdapters.setAdapter(this.recyclerView, ItemBinding.of(viewModel.itemBinding), viewModel.items, null, null, null, null);
        }
        // Boolean.TRUE.equals treats a null value as false.
        this.swipeRefresh.setRefreshing(viewModelLoading != null && Boolean.TRUE.equals(viewModelLoading.get()));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any notification from the one observed field marks 0x1 and asks for a rebind.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            this.viewModel = (app.viewmodel.ContinueWatchingViewModel) variable;
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            super.requestRebind();
            return true;
        }
        return false;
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
