package app.databinding;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

import items.ServiceItem;

/**
 * Binding of the language picker's rows (item_select_language_header, item_selectable_two_rows),
 * which take their ServiceItem in variable 6: the header shows while headerVisible is set, a
 * language row shows the name, is checked while selected and tells the item of a tap.
 */
public class ServiceItemBinding extends ViewDataBinding {

    private static final int VARIABLE_ITEM = 6;
    private final View header;
    private final CheckedTextView name;
    private ServiceItem item;
    private boolean dirty = true;

    public ServiceItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 3);
        // Each layout is its one view.
        header = root.getId() == R.id.service_item_header ? root : null;
        name = root.getId() == R.id.service_item_name ? (CheckedTextView) root : null;
        if (name != null) {
            name.setOnClickListener(v -> {
                if (item != null) {
                    item.onClick();
                }
            });
        }
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        if (item == null) {
            return;
        }
        updateRegistration(0, item.headerVisible);
        updateRegistration(1, item.name);
        updateRegistration(2, item.selected);
        if (header != null) {
            header.setVisibility(item.headerVisible.get() ? View.VISIBLE : View.GONE);
        }
        if (name != null) {
            name.setText(item.name.get());
            name.setChecked(item.selected.get());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        dirty = true;
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != VARIABLE_ITEM) {
            return false;
        }
        item = (ServiceItem) variable;
        invalidateAll();
        return true;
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
