/*
 * Binds the language selection screen: it finds its views by id, observes the presenter's adapter
 * field and forwards confirm clicks. setVariable stores the presenter and invalidates, then
 * executeBindings registers on the adapter field and installs its value in the list. A single
 * boolean takes the place of dirty bits.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

import app.viewmodel.SelectLanguagesViewModel;

/**
 * Binding of fragment_select_languages: the presenter's adapter on the list; the confirm button
 * calls onConfirmClick, which moves on to the categories.
 */
public class LanguageSelectBinding extends ViewDataBinding {

    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.recycler_view, 1);
        viewsWithIds.put(R.id.app_bar_layout, 2);
        viewsWithIds.put(R.id.select_languages_confirm, 3);
    }

    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final View appBarLayout;
    private SelectLanguagesViewModel viewModel;
    private boolean dirty = true;

    public LanguageSelectBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Four slots, with the ids in viewsWithIds placing the list, the app bar and the confirm
        // button at 1 to 3.
        Object[] bindings = mapBindings(bindingComponent, root, 4, null, viewsWithIds);
        recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        appBarLayout = (View) bindings[2];
        ((View) bindings[3]).setOnClickListener(v -> {
            // The presenter is read when the click happens, so clicks before setVariable do
            // nothing.
            if (viewModel != null) {
                viewModel.onConfirmClick();
            }
        });
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        if (viewModel == null) {
            // With no presenter the pass ends early, leaving the list's adapter and any earlier
            // registration as they were.
            return;
        }
        updateRegistration(0, viewModel.adapter);
        // Skips setAdapter when that adapter is already installed, so a rebind does not make the
        // list drop and rebuild its rows.
        if (recyclerView.getAdapter() != viewModel.adapter.get()) {
            recyclerView.setAdapter(viewModel.adapter.get());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any change reported by the registered field counts, and returning true makes the library
        // schedule the rebind.
        dirty = true;
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID != variableId) {
            return false;
        }
        viewModel = (SelectLanguagesViewModel) variable;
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
