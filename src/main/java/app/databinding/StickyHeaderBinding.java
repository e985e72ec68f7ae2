/*
 * Binds a sticky header that has no variables or observables. Its only binding shows the divider
 * according to the is_tablet boolean resource. invalidateAll sets bit 0x1, and executeBindings
 * applies the visibility only when that bit is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

public class StickyHeaderBinding extends StickyHeaderBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps header layout, title and more button ids to slots 2, 3 and 4, which the constructor
     * hands to the base class.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.sticky_header_layout, 2);
        viewsWithIds.put(R.id.sticky_header_title, 3);
        viewsWithIds.put(R.id.sticky_header_more_button, 4);
    }
    // views
    private final android.widget.LinearLayout container;
    private final android.view.View divider;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }


        // Only bit 0x1 exists, so the divider is updated only after invalidateAll, for example on
        // the first bind.
        if ((dirtyFlags & 0x1L) != 0) {

            // Read from the divider's resources on each rebind, so it follows the current
            // configuration's value.
            org.pritetix.utils.BindingUtils.setVisible(this.divider, this.divider.getResources().getBoolean(R.bool.is_tablet));
        }
    }

    public StickyHeaderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots: 0 is the container, 1 the divider, and 2 to 4 are the views found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }
    private StickyHeaderBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0, because nothing is observed.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.divider = (android.view.View) bindings[1];
        this.divider.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // With no observables there are no cases, so every change returns false.
        switch (localFieldId) {
        }
        return false;
    }



    @Override
    public boolean setVariable(int variableId, Object variable)  {
            // Returns true for any id, even though the value is not stored.
            return true;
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
            // Sets the only bit that executeBindings checks.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
