/*
 * Binds one language row to its LanguageViewHolder: setViewModel stores the row model and
 * schedules a rebind, executeBindings registers the model's three observable fields and copies
 * them into the two name views and the check box, and a later change to any of them marks the
 * binding dirty so the next pass copies all three again. A tap on the row goes to the model's
 * onClick.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.adapters.LanguageSelectAdapter;

import com.voanews.voazh.R;

/**
 * Binding of R.layout.item_select_languages (written by hand: the data binding compiler does not
 * run here): the language's two names, a check while it is selected, and a tap on the row goes to
 * the row's view model.
 */
public class ItemSelectLanguagesBinding extends ViewDataBinding {

    /**
     * The ids map to slots 1 to 3 of the four-slot array that mapBindings fills.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.language_localized_name, 1);
        viewsWithIds.put(R.id.language_english_name, 2);
        viewsWithIds.put(R.id.language_selected, 3);
    }

    private final TextView localizedName;
    private final TextView englishName;
    private final CheckBox selected;
    private LanguageSelectAdapter.LanguageViewHolder viewModel;
    private boolean dirty = true;

    private ItemSelectLanguagesBinding(View root) {
        // Three local fields: the two names and the selected flag, registered as ids 0 to 2 in
        // executeBindings.
        super(null, root, 3);
        Object[] bindings = mapBindings(null, root, 4, null, viewsWithIds);
        localizedName = (TextView) bindings[1];
        englishName = (TextView) bindings[2];
        selected = (CheckBox) bindings[3];
        // The listener reads viewModel at tap time, so it follows whichever model the row was last
        // given and ignores taps before the first one.
        root.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.onClick();
            }
        });
        setRootTag(root);
    }

    public static ItemSelectLanguagesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemSelectLanguagesBinding(inflater.inflate(R.layout.item_select_languages, parent, attachToParent));
    }

    public void setViewModel(LanguageSelectAdapter.LanguageViewHolder viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Cleared first, so a field change during the pass marks the binding dirty again.
        dirty = false;
        if (viewModel == null) {
            return;
        }
        updateRegistration(0, viewModel.localizedName);
        updateRegistration(1, viewModel.englishName);
        updateRegistration(2, viewModel.current);
        localizedName.setText(viewModel.localizedName.get());
        englishName.setText(viewModel.englishName.get());
        selected.setChecked(viewModel.current.get());
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any registered field leads to a full pass, since all three are copied together.
        dirty = true;
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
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
