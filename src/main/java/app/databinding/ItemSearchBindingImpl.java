/*
 * Keeps a search row in step with four observables on its holder, each in its own registration
 * slot, and rebinds only the views whose slot changed. onFieldChange turns a change in slot n into
 * dirty bit 1 << n, while setViewModel and invalidateAll set the two high bits. executeBindings
 * takes the bits under the lock and runs each block whose mask they hit. The click handlers are
 * replaced only when the holder itself changes.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds a search result row: its title, its category label (shown when categoryVisible) and its
 * bookmark state; a tap on the row, the label or the bookmark goes to the row's holder. Dirty
 * bits: 0x1 title, 0x2 categoryTitle, 0x4 categoryVisible, 0x8 bookmarked changed, 0x10 a holder
 * was set, 0x20 a full invalidation.
 */
public class ItemSearchBindingImpl extends ItemSearchBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    // views
    private final android.widget.LinearLayout container;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.adapters.ArticleAdapter.ArticleViewHolder viewModel = this.viewModel;

        // Each mask is one field bit plus 0x30, so a new holder or a full invalidation runs every
        // block. For example, a bookmark change sets only 0x8 and runs just the 0x38 block.
        if ((dirtyFlags & 0x31L) != 0) {
            // Re-registering on each pass moves the listener to the current holder's field, or
            // drops it when there is no holder.
            updateRegistration(0, viewModel != null ? viewModel.title : null);
            this.titleView.setText(viewModel != null ? viewModel.title.get() : null);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            updateRegistration(1, viewModel != null ? viewModel.categoryTitle : null);
            this.categoryView.setText(viewModel != null ? viewModel.categoryTitle.get() : null);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            updateRegistration(2, viewModel != null ? viewModel.categoryVisible : null);
            // Uses GONE rather than INVISIBLE, so a hidden label takes no space in the row.
            this.categoryView.setVisibility(viewModel != null && viewModel.categoryVisible.get() ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            updateRegistration(3, viewModel != null ? viewModel.bookmarked : null);
            this.bookmarkButton.setSelected(viewModel != null && viewModel.bookmarked.get());
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // The lambdas capture the holder read at the start of this pass. A null holder clears
            // the listeners instead of leaving an old holder's.
            this.container.setOnClickListener(viewModel == null ? null : v -> viewModel.onArticleClick());
            this.categoryView.setOnClickListener(viewModel == null ? null : v -> viewModel.onCategoryClick());
            this.bookmarkButton.setOnClickListener(viewModel == null ? null : v -> viewModel.onBookmarkClick());
        }
    }

    public ItemSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Four slots: the root layout at 0, then the three tagged views in the order the super
        // constructor takes them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private ItemSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            );
        this.container = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tags that mapBindings used to find these views.
        this.container.setTag(null);
        this.categoryView.setTag(null);
        this.titleView.setTag(null);
        this.bookmarkButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // Slots 0 to 3 are the title, category title, category visibility and bookmark fields,
        // matching the registrations in executeBindings.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 4) {
            synchronized(this) {
                    mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (mvvm.DefaultConfig.DEFAULT_VARIABLE_ID == variableId) {
            setViewModel((app.adapters.ArticleAdapter.ArticleViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(app.adapters.ArticleAdapter.ArticleViewHolder ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(mvvm.DefaultConfig.DEFAULT_VARIABLE_ID);
        super.requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
