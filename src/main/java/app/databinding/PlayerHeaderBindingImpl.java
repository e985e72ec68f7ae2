/*
 * Maps the header layout's three buttons into a four-slot array, with the root in slot 0, and
 * hands them to the parent. Every binding method does nothing or refuses. The buttons' state and
 * listeners therefore come only from whoever holds this binding, such as
 * PlayerControlsBindingImpl.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Finds the header's buttons; it has no variables of its own.
 */
public class PlayerHeaderBindingImpl extends PlayerHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.previous_button, 1);
        viewsWithIds.put(R.id.bookmark_button, 2);
        viewsWithIds.put(R.id.share_button, 3);
    }

    public PlayerHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private PlayerHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            );
        // No invalidateAll follows, because there is nothing to bind.
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Every variable is refused and false is returned, so a presenter set on the header is
     * dropped.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // Never pending, since nothing here marks a change.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
