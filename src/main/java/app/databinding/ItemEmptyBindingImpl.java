package app.databinding;

import android.view.View;

/**
 * No bound views; the row item (variable 6) a list binds to every row is taken and not shown.
 */
public class ItemEmptyBindingImpl extends ItemEmptyBinding {

    public ItemEmptyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return variableId == 6;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
