/*
 * Binds a feed list: it passes the view model's current feed item to BindingUtils.setFeedItem for
 * the RecyclerView. Three events set bits in mDirtyFlags: the watched feedItem changing (0x1), a
 * new view model (0x2) and invalidateAll (0x4). executeBindings takes and clears the bits under
 * the lock, then rebinds when any of them is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class RecyclerFeedBinding extends RecyclerFeedBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Null, so mapBindings finds both views without an id map.
     */
    private static final SparseIntArray viewsWithIds = null;
    // views
    private final android.widget.FrameLayout frameContainer;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<app.adapters.CategoryItemContract.FeedItem> viewModelFeedItem = null;
        app.livefeed.LiveFeedViewModel viewModel = this.viewModel;
        app.adapters.CategoryItemContract.FeedItem viewModelFeedItemGet = null;

        // Mask 0x7 covers every bit, so any change re-reads viewModel.feedItem.get().
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.feedItem
                    viewModelFeedItem = viewModel.feedItem;
                }
                // Registers even when viewModelFeedItem is null. The listener then follows the current
                // view model's field, and a replaced view model stops triggering rebinds.
                updateRegistration(0, viewModelFeedItem);


                // With no view model or no field, the item stays null and setFeedItem still
                // receives that null.
                if (viewModelFeedItem != null) {
                    // read viewModel.feedItem.get()
                    viewModelFeedItemGet = viewModelFeedItem.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            org.pritetix.utils.BindingUtils.setFeedItem(this.recyclerView, viewModelFeedItemGet);
        }
    }

    public RecyclerFeedBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots: 0 is the frame container and 1 is the RecyclerView, which is handed to the
        // base class.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }
    private RecyclerFeedBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of watched observables; slot 0 is feedItem.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        // Clears the tag used to find this view; setRootTag lets the binding be looked up from the
        // root.
        this.recyclerView.setTag(null);
        this.frameContainer = (android.widget.FrameLayout) bindings[0];
        this.frameContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private boolean onViewModelChanged(androidx.databinding.ObservableField<app.adapters.CategoryItemContract.FeedItem> ViewModelFeedItem, int fieldId) {
        // Only fieldId 0, the whole-value change that ObservableField.set reports, marks the item
        // dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((androidx.databinding.ObservableField<app.adapters.CategoryItemContract.FeedItem>) object, fieldId);
        }
        return false;
    }



    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 6 is accepted; any other id returns false without side effects.
        if (6 == variableId) {
            setViewModel((app.livefeed.LiveFeedViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(app.livefeed.LiveFeedViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // The feedItem field of the new model is registered at the next rebind, not here.
        notifyPropertyChanged(6);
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
            // Assigns 0x4, dropping other pending bits; that is harmless because 0x4 alone passes
            // the 0x7 mask.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
