/*
 * Holds the two views of the category articles screen and binds nothing. With no local fields and
 * no variables, every binding callback is empty or returns false, so the screen's own code must
 * fill the list and drive the refresh spinner through the public fields.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * fragment_category_articles: the list and the pull-to-refresh layout. Binds no variables: the
 * presenter hands its adapter to the screen itself.
 */
public class CategoryArticlesBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;

    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

    public CategoryArticlesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots: the refresh layout at 0 and the list at 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewsWithIds));
    }

    private CategoryArticlesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: this binding registers no observables.
        super(bindingComponent, root, 0);
        this.swipeRefreshLayout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0];
        this.swipeRefreshLayout.setTag(null);
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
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
        // Every variable is reported as unknown, the default view model id included.
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever marked dirty, so no bind is ever pending.
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
