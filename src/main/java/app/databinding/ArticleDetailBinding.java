/*
 * Keeps the pull-to-refresh spinner in step with the article presenter's showLoading flag through
 * a dirty-flag cycle. setViewModel and invalidateAll set bits and ask for a rebind, and
 * onFieldChange sets 0x1 when the observed flag fires. executeBindings takes and clears the bits
 * under the lock, re-registers the flag and writes the spinner. The constructor ends with
 * invalidateAll, so the first pass runs before any presenter arrives and leaves the spinner off.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

/**
 * The binding of fragment_live_blog (the article screen): the article's web view and the
 * pull-to-refresh layout, whose spinner shows the presenter's loading flag. Dirty bits: 0x1 the
 * loading flag changed, 0x2 a presenter was set, 0x4 a full invalidation.
 */
public class ArticleDetailBinding extends ViewDataBinding {

    /**
     * Gives the web view slot 1 of the mapBindings array; slot 0 holds the view cast as the
     * refresh layout.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.web_view, 1);
    }

    public final org.pritetix.misc.ArticleWebView webView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;
    protected app.viewmodel.ArticleViewModel viewModel;

    public ArticleDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 2 is the size of the bindings array: slot 0 for the refresh layout and slot 1 for the
        // web view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, viewsWithIds));
    }

    private ArticleDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the observed showLoading flag, registered at id 0.
        super(bindingComponent, root, 1);
        this.swipeRefreshLayout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0];
        this.webView = (org.pritetix.misc.ArticleWebView) bindings[1];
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
        androidx.databinding.ObservableBoolean viewModelShowLoading = viewModel == null ? null : viewModel.showLoading;
        // Registering on every pass moves the listener to the current presenter's flag, or drops
        // it when there is no presenter, so onFieldChange hears only the flag now shown.
        updateRegistration(0, viewModelShowLoading);
        // 0x7 covers all three bits, so any pending change rewrites the spinner; with no presenter
        // it is set to not refreshing.
        if ((dirtyFlags & 0x7L) != 0) {
            this.swipeRefreshLayout.setRefreshing(viewModelShowLoading != null && viewModelShowLoading.get());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // There is only one observed field, so any change marks the loading bit whatever the
            // ids say.
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The view model variable (BR.viewModel), which the fragment base sets.
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setViewModel((app.viewmodel.ArticleViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(app.viewmodel.ArticleViewModel viewModel) {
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

    /**
     * All bits start set, and the constructor's invalidateAll replaces them with 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
