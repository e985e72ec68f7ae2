/*
 * Puts the adapter held in a SearchViewModel's observable field onto the search list. setViewModel
 * and invalidateAll queue a pass. A replaced adapter also queues one through onFieldChange. Every
 * pass re-registers the field and sets the list's adapter from its current value.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds the presenter's result adapter to the list. Dirty bits: 0x1 means the adapter field
 * changed, 0x2 a presenter was set, and 0x4 a full invalidation.
 */
public class SearchFragmentBindingImpl extends SearchFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * No view is looked up by id. mapBindings places the stateful layout in slot 1 and the list in
     * slot 2 from the layout itself, with the root in slot 0.
     */
    private static final SparseIntArray viewsWithIds = null;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.viewmodel.SearchViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<app.adapters.ArticleAdapter> viewModelArticleAdapter = null;
        app.adapters.ArticleAdapter viewModelArticleAdapterGet = null;

        // 0x7 covers every bit, so any pending reason runs the pass.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.articleAdapter
                    viewModelArticleAdapter = viewModel.articleAdapter;
                }
                // A null presenter registers null, which drops any listener on the previous
                // presenter's field.
                updateRegistration(0, viewModelArticleAdapter);

                if (viewModelArticleAdapter != null) {
                    // read viewModel.articleAdapter.get()
                    viewModelArticleAdapterGet = viewModelArticleAdapter.get();
                }

            // With no presenter or an empty field the adapter is null, which empties the list.
            this.searchList.setAdapter(viewModelArticleAdapterGet);
        }
    }

    public SearchFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }
    private SearchFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the adapter field, at registration id 0.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (cz.kinst.jakub.view.SimpleStatefulLayout) bindings[1]
            );
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // Field id 0 is the all-properties id that ObservableField.set reports, so a replaced
        // adapter is accepted. Notifications for other ids or slots are refused.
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
        boolean variableSet = true;
        // The view model variable (BR.viewModel), which the fragment base sets.
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setViewModel((app.viewmodel.SearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(app.viewmodel.SearchViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Tells listeners of the binding itself that its presenter variable changed, before the
        // rebind is queued.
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
            // Replaces any pending bits with 0x4, which still falls inside the 0x7 mask.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
