/*
 * Drives one list screen from either of two presenter types, which are held in separate fields.
 * setVariable sorts the incoming object by its type. executeBindings takes the loading flag and
 * the rows from the video presenter if one is set, and otherwise from the audio one. The rows are
 * attached through the binding-collection adapter library only when a presenter was set or
 * everything was invalidated. A change in the loading flag, watched in the single observable slot,
 * only moves the refresh spinner.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

/**
 * Binds the presenter's rows, through its item binding, to the list and its loading flag to the
 * pull-to-refresh spinner; the presenter is a video shows list (VideoCategoryListPresenter) or an audio
 * one (CategoryListPresenter). Dirty bits: 0x1 the loading flag changed, 0x2 a presenter was set, 0x4
 * a full invalidation.
 */
public class RefreshableListBindingImpl extends RefreshableListBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * The list and the stateful layout take slots 1 and 2. Slot 0 is the root, which is passed on
     * as the SwipeRefreshLayout.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.recycler_view, 1);
        viewsWithIds.put(R.id.stateful_layout, 2);
    }

    public RefreshableListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }
    private RefreshableListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            , (cz.kinst.jakub.view.SimpleStatefulLayout) bindings[2]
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
        app.viewmodel.VideoCategoryListPresenter viewModel = this.viewModel;
        app.viewmodel.CategoryListPresenter audioViewModel = this.audioViewModel;
        // The video presenter's flag wins when both presenters are set; with neither, the flag is
        // null.
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelLoading = viewModel != null ? viewModel.loading
                : audioViewModel != null ? audioViewModel.loading : null;
        // Runs on every pass, so swapping presenters moves the listener to the new flag, and a
        // null flag drops it.
        updateRegistration(0, viewModelLoading);
        // 0x6 means a presenter was set (0x2) or everything was invalidated (0x4). A loading
        // change alone (0x1) skips the adapter, so the rows are not rebuilt on each spinner
        // update.
        if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
            // ItemBinding.of wraps the presenter's item binding for the library; the trailing
            // nulls leave the other adapter options to the library's defaults.
            BindingRecyclerViewAdapters.setAdapter(this.listView, ItemBinding.of(viewModel.itemBinding), viewModel.items, null, null, null, null);
        } else if ((dirtyFlags & 0x6L) != 0 && audioViewModel != null) {
            BindingRecyclerViewAdapters.setAdapter(this.listView, ItemBinding.of(audioViewModel.itemBinding), audioViewModel.items, null, null, null, null);
        }
        // Boolean.TRUE.equals treats a null value as not loading, so the spinner stops.
        this.refreshLayout.setRefreshing(viewModelLoading != null && Boolean.TRUE.equals(viewModelLoading.get()));
    }

    /**
     * The one registered observable is the loading flag, so any change marks 0x1.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // An audio presenter goes to its own field. Anything else is cast to the video type, so
        // null clears the video presenter and an object of another type throws ClassCastException.
        // Setting one field never clears the other.
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            if (variable instanceof app.viewmodel.CategoryListPresenter) {
                this.audioViewModel = (app.viewmodel.CategoryListPresenter) variable;
            } else {
                this.viewModel = (app.viewmodel.VideoCategoryListPresenter) variable;
            }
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
            // Replaces any pending bits with 0x4, which still passes the 0x6 test.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    /**
     * Written only by setVariable when a CategoryListPresenter arrives.
     */
    private app.viewmodel.CategoryListPresenter audioViewModel;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
