/*
 * Drives the language selection list. setVariable stores the presenter and invalidates.
 * executeBindings registers canContinue, writes it to the continue button's enabled state and, on
 * the first pass with a presenter, builds a BindingRecyclerViewAdapter over the presenter's items.
 * Pending state is one boolean, dirty, instead of flag bits: any change sets it and each pass
 * clears it. The constructor requests no rebind, so the first rebind comes from setVariable.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

import items.ServiceItem;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapter;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

/**
 * Binds the presenter's items to the list (each row's layout chosen by its itemBinding), its
 * canContinue flag to the continue button, which calls onContinueClick.
 */
public class ButtonListBindingImpl extends ButtonListBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.retry_button, 1);
        viewsWithIds.put(R.id.content, 2);
        viewsWithIds.put(R.id.list_view, 3);
        viewsWithIds.put(R.id.empty_view, 4);
        viewsWithIds.put(R.id.loading_view, 5);
        viewsWithIds.put(R.id.continue_button, 6);
    }
    // views
    private final android.widget.Button continueButton;
    private boolean dirty = true;

    public ButtonListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 slots: the stateful layout as root at 0 and six views found by id at 1 to 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }

    private ButtonListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (View) bindings[4]
            , (View) bindings[5]
            , (cz.kinst.jakub.view.SimpleStatefulLayout) bindings[0]
            );
        this.continueButton = (android.widget.Button) bindings[6];
        // The listener reads the field at click time, so it follows whichever presenter is current
        // and does nothing before one is set.
        this.continueButton.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.onContinueClick();
            }
        });
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        app.viewmodel.LanguageSelectViewModel viewModel = this.viewModel;
        // Without a presenter the pass ends early and leaves the button and list as they were.
        if (viewModel == null) {
            return;
        }
        // Registering on every pass keeps onFieldChange tied to the current presenter's
        // canContinue flag.
        updateRegistration(0, viewModel.canContinue);
        continueButton.setEnabled(viewModel.canContinue.get());
        // The adapter is built only while the list has none, so later passes, including one for a
        // newly set presenter, keep the existing adapter and its items.
        if (listView.getAdapter() == null) {
            BindingRecyclerViewAdapter<ServiceItem> adapter = new BindingRecyclerViewAdapter<>(ItemBinding.of(viewModel.itemBinding));
            adapter.setItems(viewModel.items);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only canContinue is registered, so any field change just marks the binding for another
        // pass.
        dirty = true;
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The view model variable (BR.viewModel), which the fragment base sets.
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID != variableId) {
            return false;
        }
        this.viewModel = (app.viewmodel.LanguageSelectViewModel) variable;
        // invalidateAll both marks the binding dirty and requests the rebind.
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
