/*
 * Shows a ShowHeaderHolder's show in the collapsed header: the category name in the title, and the
 * holder's play action on the button. setItem and changes to the holder's category field set bits
 * in mDirtyFlags. executeBindings takes those bits under the lock and re-reads the category
 * whenever any bit is set. It rebuilds the click listener only when the holder itself changed or
 * everything was invalidated. Local slot 0 watches the category field of whichever holder is
 * current.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Binds the header holder's show name to the title and its play action to the button. Dirty bits:
 * 0x1 means the holder's show changed, 0x2 a holder was set, and 0x4 a full invalidation.
 */
public class ViewShowDetailCollapsedHeaderBindingImpl extends ViewShowDetailCollapsedHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // Found by id, not by binding_N tags: this layout is included in the show pages, whose own
        // bindings would otherwise take its views into their slots.
        viewsWithIds.put(R.id.collapsed_header_title, 1);
        viewsWithIds.put(R.id.collapsed_header_play, 2);
    }
    // views
    private final android.widget.LinearLayout container;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        holders.ShowHeaderHolder item = this.item;
        androidx.databinding.ObservableField<org.pritetix.model.entity.Category> itemCategory = null;
        org.pritetix.model.entity.Category itemCategoryGet = null;

        if ((dirtyFlags & 0x7L) != 0) {

                if (item != null) {
                    // read item.category
                    itemCategory = item.category;
                }
                // This runs even with a null holder; passing null drops the watch on the previous
                // holder's category.
                updateRegistration(0, itemCategory);

                if (itemCategory != null) {
                    // read item.category.get()
                    itemCategoryGet = itemCategory.get();
                }

            // No holder, or a holder with no category, empties the title.
            this.collapsedHeaderTitle.setText(itemCategoryGet == null ? null : itemCategoryGet.getName());
        }
        // 0x6 leaves out the category bit. The listener captures the holder, not its category, so
        // only a new holder or a full pass needs a new listener. A null holder removes the
        // listener.
        if ((dirtyFlags & 0x6L) != 0) {
            // android:onClick="@{() -> item.onPlayClick()}"
            this.collapsedHeaderPlay.setOnClickListener(item == null ? null : v -> item.onPlayClick());
        }
    }

    public ViewShowDetailCollapsedHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }
    private ViewShowDetailCollapsedHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            );
        this.container = (android.widget.LinearLayout) bindings[0];
        setRootTag(root);
        // The first pass runs with no holder, so the title is empty and the button has no listener
        // until setItem is called.
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // Only slot 0, the category field, is watched. Any other slot returns false.
        if (localFieldId == 0) {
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
        // The layout's single variable uses the shared default id. Any other id is refused.
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setItem((holders.ShowHeaderHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(holders.ShowHeaderHolder Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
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
            // Replaces any pending bits. 0x4 on its own satisfies both masks in executeBindings,
            // 0x7 and 0x6, so a full pass still does all the work.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
