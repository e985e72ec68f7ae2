/*
 * Binds an EulaViewModel to the upload form with a single dirty boolean instead of bit flags.
 * setVariable stores the model and invalidates. executeBindings then registers the model's
 * fileTitle and isFileReady fields in slots 0 and 1 and copies them into the file-name label,
 * which is shown only while isFileReady is true. The terms link, the file button and the send
 * button call showEulaDialog, onSaveClick and onSaveFile, in that order.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.voanews.voazh.R;

import app.viewmodel.EulaViewModel;

/**
 * Binding of fragment_upload_content: the form's fields; the picked file's name (shown once a
 * file is ready); the terms link shows the terms, the file button opens the picker and the send
 * button sends.
 */
public class FragmentUploadContentBinding extends ViewDataBinding {

    /**
     * Maps view ids to slots 1 through 10 of the 11-entry array that mapBindings returns. The
     * constructor casts each slot by number, so both sides must agree.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.title_edit_text, 1);
        viewsWithIds.put(R.id.description_edit_text, 2);
        viewsWithIds.put(R.id.tags_edit_text, 3);
        viewsWithIds.put(R.id.location_edit_text, 4);
        viewsWithIds.put(R.id.title_layout, 5);
        viewsWithIds.put(R.id.description_layout, 6);
        viewsWithIds.put(R.id.upload_file_title, 7);
        viewsWithIds.put(R.id.upload_terms, 8);
        viewsWithIds.put(R.id.upload_choose_file, 9);
        viewsWithIds.put(R.id.upload_send, 10);
    }

    public final EditText titleEditText;
    public final EditText descriptionEditText;
    public final EditText tagsEditText;
    public final EditText locationEditText;
    public final TextInputLayout titleLayout;
    public final TextInputLayout descriptionLayout;
    private final TextView fileTitle;
    private EulaViewModel viewModel;
    /**
     * Starts true, so hasPendingBindings reports work before the first pass even though the
     * constructor requests none.
     */
    private boolean dirty = true;

    public FragmentUploadContentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 11, null, viewsWithIds);
        titleEditText = (EditText) bindings[1];
        descriptionEditText = (EditText) bindings[2];
        tagsEditText = (EditText) bindings[3];
        locationEditText = (EditText) bindings[4];
        titleLayout = (TextInputLayout) bindings[5];
        descriptionLayout = (TextInputLayout) bindings[6];
        fileTitle = (TextView) bindings[7];
        onClick((View) bindings[8], () -> viewModel.showEulaDialog());
        onClick((View) bindings[9], () -> viewModel.onSaveClick());
        onClick((View) bindings[10], () -> viewModel.onSaveFile());
        setRootTag(root);
    }

    private void onClick(View view, Runnable handler) {
        view.setOnClickListener(v -> {
            // The handler reads the viewModel field on each tap, so the model set later by
            // setVariable is used. Taps before that do nothing.
            if (viewModel != null) {
                handler.run();
            }
        });
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // With no model, the registrations and views stay as they were.
        if (viewModel == null) {
            return;
        }
        updateRegistration(0, viewModel.fileTitle);
        updateRegistration(1, viewModel.isFileReady);
        fileTitle.setText(viewModel.fileTitle.get());
        fileTitle.setVisibility(viewModel.isFileReady.get() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A change from either slot marks the whole binding dirty and returns true so that a
        // rebind is scheduled.
        dirty = true;
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID != variableId) {
            return false;
        }
        viewModel = (EulaViewModel) variable;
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
