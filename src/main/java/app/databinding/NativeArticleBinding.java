/*
 * Shows the article's parts by handing the presenter's page adapter to a list. setViewModel sets
 * bit 0x2 and schedules a rebind. executeBindings registers slot 0 on the adapter field and
 * installs the field's current adapter. When that field changes, onFieldChange sets 0x1, so the
 * next pass installs the new adapter.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * The binding of fragment_native_article: the list of the article's parts shows the presenter's
 * page adapter. Dirty bits: 0x1 the adapter field changed, 0x2 a presenter was set, 0x4 a full
 * invalidation.
 */
public class NativeArticleBinding extends ViewDataBinding {

    /**
     * The list sits at index 1 of the 2 views mapBindings fills.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.article_pages, 1);
    }

    public final androidx.recyclerview.widget.RecyclerView articlePages;
    protected app.viewmodel.ArticleDetailViewModel viewModel;

    public NativeArticleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewsWithIds));
    }

    private NativeArticleBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.articlePages = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<app.adapters.ArticlePageAdapter> viewModelPageAdapter = viewModel == null ? null : viewModel.pageAdapter;
        // Registration runs on every pass, outside the dirty check, so the listener follows the
        // current presenter's field; a null presenter drops it.
        updateRegistration(0, viewModelPageAdapter);
        // 0x7 covers every bit, so any pass reinstalls the adapter. A null presenter or an empty
        // field leaves the list with no adapter.
        if ((dirtyFlags & 0x7L) != 0) {
            this.articlePages.setAdapter(viewModelPageAdapter == null ? null : viewModelPageAdapter.get());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observable, so every notice marks the adapter bit regardless of field
        // id.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The view model variable (BR.viewModel), which the fragment base sets.
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setViewModel((app.viewmodel.ArticleDetailViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(app.viewmodel.ArticleDetailViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
