/*
 * Keeps a region row in step with three observable fields on its holder: two names shown through
 * TextBindingAdapter and the adapter of the nested category list. A change in a field's
 * registration slot sets bit 1 << slot. A new holder or a full invalidation sets a higher bit that
 * all three blocks share. executeBindings takes and clears the bits under the lock and updates
 * only the views whose blocks match.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds the holder's region and service names and its list of categories. Dirty bits: 0x1 the
 * region name changed, 0x2 the service name, 0x4 the categories' adapter, 0x8 a holder was set,
 * 0x10 a full invalidation.
 */
public class ItemSelectRegionBindingImpl extends ItemSelectRegionBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    // views
    private final android.widget.LinearLayout container;
    private final android.widget.TextView regionNameView;
    private final android.widget.TextView serviceNameView;
    private final androidx.recyclerview.widget.RecyclerView categoriesView;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.adapters.RegionAdapter.RegionViewHolder viewModel = this.viewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelRegionName = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelServiceName = null;
        androidx.databinding.ObservableField<app.adapters.CategoryListAdapter> viewModelCategoryItems = null;

        // All three fields are read whatever the bits, but each is registered and bound only
        // inside its own block.
        if (viewModel != null) {
            viewModelRegionName = viewModel.regionName;
            viewModelServiceName = viewModel.serviceName;
            viewModelCategoryItems = viewModel.categoryItems;
        }
        // 0x19 is the region name bit 0x1 plus the shared 0x8 and 0x10. For example, a service
        // name change sets 0x2, which 0x19 misses, so the region name is left alone.
        if ((dirtyFlags & 0x19L) != 0) {
            updateRegistration(0, viewModelRegionName);
            app.bindingadapters.TextBindingAdapter.setText(this.regionNameView, viewModelRegionName != null ? viewModelRegionName.get() : null);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            updateRegistration(1, viewModelServiceName);
            app.bindingadapters.TextBindingAdapter.setText(this.serviceNameView, viewModelServiceName != null ? viewModelServiceName.get() : null);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // Moving the registration when the holder changes stops an old holder's adapter field
            // from marking this row dirty.
            updateRegistration(2, viewModelCategoryItems);
            // A null field or a null value leaves the list with no adapter.
            this.categoriesView.setAdapter(viewModelCategoryItems != null ? viewModelCategoryItems.get() : null);
        }
    }

    public ItemSelectRegionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots: the container at 0, the header at 1, the region and service names at 2 and
        // 3, and the category list at 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private ItemSelectRegionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, one for each registration slot used in executeBindings.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[1]
            );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.regionHeader.setTag(null);
        this.regionNameView = (android.widget.TextView) bindings[2];
        this.regionNameView.setTag(null);
        this.serviceNameView = (android.widget.TextView) bindings[3];
        this.serviceNameView.setTag(null);
        this.categoriesView = (androidx.recyclerview.widget.RecyclerView) bindings[4];
        this.categoriesView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-value changes (field id 0) from slots 0 to 2 mark the row dirty; anything
        // else is ignored.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 2) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Id 6 is the only variable accepted. The object is cast unchecked, so a wrong type throws
        // ClassCastException.
        if (6 == variableId) {
            setViewModel((app.adapters.RegionAdapter.RegionViewHolder) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(app.adapters.RegionAdapter.RegionViewHolder ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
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
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
