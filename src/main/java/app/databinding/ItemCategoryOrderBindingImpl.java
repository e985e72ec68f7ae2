/*
 * Keeps a My News order row in step with its holder. The name and region fields, each an
 * observable string, are observed in slots 0 and 1 and written through TextBindingAdapter. A
 * change to either field, or a new holder, rebinds both texts. The remove button reaches the
 * holder only when it is clicked.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds the holder's category name and region; the remove button calls the holder's onClick.
 * Dirty bits: 0x1 the name changed, 0x2 the region, 0x4 a holder was set, 0x8 a full
 * invalidation.
 */
public class ItemCategoryOrderBindingImpl extends ItemCategoryOrderBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    // views
    private final android.widget.LinearLayout container;
    private final android.widget.TextView nameView;
    private final android.widget.TextView regionView;
    private final android.widget.Button removeButton;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The bits are only cleared: a pass rewrites both texts, whatever bit was set.
            mDirtyFlags = 0;
        }
        app.adapters.CategoryOrderAdapter.CategoryOrderViewHolder viewModel = this.viewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelName = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelRegion = null;

        if (viewModel != null) {
            viewModelName = viewModel.name;
            viewModelRegion = viewModel.region;
        }
        // A null holder registers null in both slots, which drops any observer left from the
        // previous holder.
        updateRegistration(0, viewModelName);
        updateRegistration(1, viewModelRegion);
        // Both texts go through the shared adapter, with null passed when no holder is set.
        app.bindingadapters.TextBindingAdapter.setText(this.nameView, viewModelName != null ? viewModelName.get() : null);
        app.bindingadapters.TextBindingAdapter.setText(this.regionView, viewModelRegion != null ? viewModelRegion.get() : null);
    }

    public ItemCategoryOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private ItemCategoryOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, for name and region; bindings[1] is the drag handle that the
        // superclass keeps.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            );
        // bindings[0] is the root container. All five slots come from mapBindings without an ids
        // table, and each view's tag is cleared once the view is taken.
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.dragHandle.setTag(null);
        this.nameView = (android.widget.TextView) bindings[2];
        this.nameView.setTag(null);
        this.regionView = (android.widget.TextView) bindings[3];
        this.regionView.setTag(null);
        this.removeButton = (android.widget.Button) bindings[4];
        this.removeButton.setTag(null);
        // android:onClick="@{() -> viewModel.onClick()}"
        this.removeButton.setOnClickListener(v -> {
            // A click before a holder is set does nothing.
            if (viewModel != null) {
                viewModel.onClick();
            }
        });
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-object changes on slot 0 (name, bit 0x1) or slot 1 (region, bit 0x2) mark the
        // row dirty.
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
            setViewModel((app.adapters.CategoryOrderAdapter.CategoryOrderViewHolder) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(app.adapters.CategoryOrderAdapter.CategoryOrderViewHolder ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x4 marks a new holder; it is never tested, since every pass rebinds both texts.
            mDirtyFlags |= 0x4L;
        }
        // Tells any observers of this binding that variable 6 changed.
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
            // Replaces any pending bits with 0x8 and asks for a pass.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
