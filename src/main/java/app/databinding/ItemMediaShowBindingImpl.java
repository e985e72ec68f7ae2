/*
 * Binds one show row: setVariable stores the row and marks it dirty, and executeBindings writes
 * the show's name into the root text view. Both click handlers read the current row at tap time,
 * so they follow later setVariable calls.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.holders.CategoryRow;

/**
 * A show row of a shows list (variable 6: its app.holders.CategoryRow): the show's name; a tap
 * opens the show, a long tap its details.
 */
public class ItemMediaShowBindingImpl extends ViewDataBinding {

    private final TextView title;
    private CategoryRow row;
    /**
     * Starts true, so hasPendingBindings reports work before any row is set.
     */
    private boolean dirty = true;

    public ItemMediaShowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.title = (TextView) root;
        root.setOnClickListener(v -> row.listener.onCategoryClicked(row.category));
        root.setOnLongClickListener(v -> {
            row.listener.onCategoryLongClicked(row.category);
            return true;
        });
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
        // Cleared first, so with no row set the pass still counts as done and the text keeps its
        // old value.
        dirty = false;
        if (row != null) {
            title.setText(row.category.getName());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered through updateRegistration, so no observable reports changes here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (6 == variableId) {
            this.row = (CategoryRow) variable;
            dirty = true;
            super.requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }
}
