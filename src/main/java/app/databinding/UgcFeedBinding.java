/*
 * Connects the UGC feed screen's list and pull-to-refresh spinner to a ContentUploadPresenter that
 * is set as the layout's variable. executeBindings registers the presenter's adapter and loading
 * fields in local slots 0 and 1, then pushes their values into the RecyclerView and the
 * SwipeRefreshLayout. setVariable, invalidateAll and a change in either field all set a single
 * dirty flag, which drives each pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

import app.viewmodel.ContentUploadPresenter;

/**
 * Binding of fragment_ugc_feed: the presenter's adapter on the list and its loading flag on the
 * pull-to-refresh spinner.
 */
public class UgcFeedBinding extends ViewDataBinding {

    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.recycler_view, 1);
    }

    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    private ContentUploadPresenter viewModel;
    private boolean dirty = true;

    public UgcFeedBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 2);
        // There are 2 slots: index 0 is the root SwipeRefreshLayout, and index 1 is the list,
        // found by id.
        Object[] bindings = mapBindings(bindingComponent, root, 2, null, viewsWithIds);
        swipeRefresh = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0];
        recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        if (viewModel == null) {
            return;
        }
        updateRegistration(0, viewModel.adapter);
        updateRegistration(1, viewModel.loading);
        // The adapter is swapped only when the instance differs, because RecyclerView.setAdapter
        // resets the list even when given the adapter it already has.
        if (recyclerView.getAdapter() != viewModel.adapter.get()) {
            recyclerView.setAdapter(viewModel.adapter.get());
        }
        // A null loading value counts as not refreshing.
        swipeRefresh.setRefreshing(Boolean.TRUE.equals(viewModel.loading.get()));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        dirty = true;
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID != variableId) {
            return false;
        }
        viewModel = (ContentUploadPresenter) variable;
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
