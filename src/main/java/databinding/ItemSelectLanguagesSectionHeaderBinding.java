/*
 * Binds a section header row to its SectionHeaderViewHolder: setViewModel stores the model and
 * schedules a rebind, and executeBindings registers the model's title field and writes its value
 * into the root view, which is itself the TextView. A later title change marks the binding dirty
 * for another pass.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.adapters.LanguageSelectAdapter;

import com.voanews.voazh.R;

/**
 * Binding of R.layout.item_select_languages_section_header (written by hand: the data binding
 * compiler does not run here): the section's title.
 */
public class ItemSelectLanguagesSectionHeaderBinding extends ViewDataBinding {

    private LanguageSelectAdapter.SectionHeaderViewHolder viewModel;
    private boolean dirty = true;

    private ItemSelectLanguagesSectionHeaderBinding(View root) {
        // One local field, the title, registered as id 0.
        super(null, root, 1);
        setRootTag(root);
    }

    public static ItemSelectLanguagesSectionHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemSelectLanguagesSectionHeaderBinding(inflater.inflate(R.layout.item_select_languages_section_header, parent, attachToParent));
    }

    public void setViewModel(LanguageSelectAdapter.SectionHeaderViewHolder viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Cleared before binding, so a title change during the pass schedules another.
        dirty = false;
        // With no model the header keeps whatever text it had.
        if (viewModel == null) {
            return;
        }
        updateRegistration(0, viewModel.title);
        ((TextView) getRoot()).setText(viewModel.title.get());
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        dirty = true;
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted; the model comes only through setViewModel.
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
