/*
 * Writes the text variable into the home banner's TextView. setText, or setVariable with variable
 * id 5, stores the string and sets a dirty bit. executeBindings takes the bits under the lock and,
 * if either bit is set, copies the current text into the view. Nothing observable is registered,
 * so the banner changes only through another setText call or invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Binds the text variable to the banner. Dirty bits: 0x1 means the text was set, 0x2 means a full
 * invalidation.
 */
public class ViewHomeBannerBindingImpl extends ViewHomeBannerBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // Found by id, not by a binding_N tag: this layout is included in fragment_home, whose own
        // binding would otherwise take a tagged view of it into its slots.
        viewsWithIds.put(R.id.view, 1);
    }
    // views
    private final android.widget.FrameLayout container;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String text = this.text;

        // Both bits lead here, so a full invalidation rewrites the text too. A null text is passed
        // straight to TextView.setText.
        if ((dirtyFlags & 0x3L) != 0) {

            this.view.setText(text);
        }
    }

    public ViewHomeBannerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // There are 2 slots: index 0 is the root FrameLayout, and index 1 is the banner's
        // TextView, found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }
    private ViewHomeBannerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 0 local field slots: the text is a plain String with nothing to observe, so
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        // The first pass writes the text that is still null, replacing whatever text the layout
        // gave the view until setText is called.
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 5 is the id this layout's text variable uses. Any other id returns false.
        if (5 == variableId) {
            setText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setText(java.lang.String Text) {
        this.text = Text;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
