/*
 * Keeps a category check box in step with a two-level observable chain: the holder's item field
 * and, inside the current item, its selection flag. Each executeBindings pass rereads the whole
 * chain and moves both registrations to the current item and flag. It then sets the label and the
 * checked state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds the category's name and selection to the check box, whose click calls the holder's
 * onToggle. Dirty bits: 0x1 the holder's item changed, 0x2 the item's selection, 0x4 a holder was
 * set, 0x8 a full invalidation.
 */
public class ItemFirstStartCategoryBindingImpl extends ItemFirstStartCategoryBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    // views
    private final android.widget.CheckBox checkBox;

    @Override
    protected void executeBindings() {
        // The dirty bits are cleared without being read, so every pass rebinds the text, the check
        // and both registrations, whatever changed.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        app.adapters.CategorySelectionAdapter.SelectableCategoryViewHolder viewModel = this.viewModel;
        androidx.databinding.ObservableField<org.pritetix.model.entity.CategoryItemWrapper> viewModelItem = null;
        org.pritetix.model.entity.CategoryItemWrapper viewModelItemGet = null;
        androidx.databinding.ObservableBoolean viewModelItemIsSelected = null;

        if (viewModel != null) {
            // read viewModel.item
            viewModelItem = viewModel.item;
        }
        // Registering slot 0 on the item field means a new item triggers a pass, and that pass
        // moves slot 1 to the new item's flag.
        updateRegistration(0, viewModelItem);
        if (viewModelItem != null) {
            viewModelItemGet = viewModelItem.get();
        }
        if (viewModelItemGet != null) {
            // read viewModel.item.get().isSelected
            viewModelItemIsSelected = viewModelItemGet.isSelected;
        }
        // A null flag drops the listener from a previous item's flag, so an old item can no longer
        // mark this row dirty.
        updateRegistration(1, viewModelItemIsSelected);
        // The label is null when there is no item or its category field is empty. The category is
        // not registered, so a new category appears only on the next pass.
        this.checkBox.setText(viewModelItemGet != null && viewModelItemGet.category.get() != null ? viewModelItemGet.category.get().getName() : null);
        // A missing flag counts as unchecked.
        this.checkBox.setChecked(viewModelItemIsSelected != null && viewModelItemIsSelected.get());
    }

    public ItemFirstStartCategoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
    }
    private ItemFirstStartCategoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2);
        this.checkBox = (android.widget.CheckBox) bindings[0];
        this.checkBox.setTag(null);
        // android:onClick="@{() -> viewModel.onToggle()}"
        this.checkBox.setOnClickListener(v -> {
            // The holder is read when the click happens, so clicks follow later setViewModel
            // calls; with no holder the click is ignored.
            if (viewModel != null) {
                viewModel.onToggle();
            }
        });
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field id 0, the whole-value change that observable fields report, counts, and only
        // from slot 0 or 1; for example, slot 1 sets 1L << 1 = 0x2.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 1) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        if (6 == variableId) {
            setViewModel((app.adapters.CategorySelectionAdapter.SelectableCategoryViewHolder) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(app.adapters.CategorySelectionAdapter.SelectableCategoryViewHolder ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
