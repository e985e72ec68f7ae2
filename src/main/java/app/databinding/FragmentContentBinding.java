/*
 * Gives the content screen typed access to its web view and binds nothing. No fields are observed,
 * nothing becomes dirty and every callback is empty, so loading pages is left to the screen's own
 * code.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * Binding of fragment_content: its web view; nothing is bound from the view model.
 */
public class FragmentContentBinding extends ViewDataBinding {

    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.web_view, 1);
    }

    public final android.webkit.WebView webView;

    public FragmentContentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots, and the web view is placed at 1 by its id.
        Object[] bindings = mapBindings(bindingComponent, root, 2, null, viewsWithIds);
        this.webView = (android.webkit.WebView) bindings[1];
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
        // The default variable id is accepted and dropped; other ids return false.
        return mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
