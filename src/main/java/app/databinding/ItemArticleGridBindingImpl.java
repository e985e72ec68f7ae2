/*
 * Keeps an article card in step with an ArticleGridHolder and updates only the parts whose bits
 * are set. Each of the holder's three observable fields has its own observer slot and bit, so a
 * change to one field rebinds one view. Setting a holder, or a full invalidation, rebinds all
 * three views and rewires the listeners. The bits are taken and cleared under the lock before any
 * view is touched.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds an article card (item_article_grid): its title, its category label and its bookmark
 * state; a tap on the card, the label or the bookmark goes to the card's holder. Dirty bits: 0x1
 * title, 0x2 categoryTitle, 0x4 bookmarked changed, 0x8 a holder was set, 0x10 a full invalidation.
 */
public class ItemArticleGridBindingImpl extends ItemArticleGridBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    // views
    private final android.widget.TextView titleView;
    private final android.widget.TextView categoryView;
    private final android.widget.ImageButton bookmarkButton;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits in one locked step means that a change arriving during the
        // pass sets a fresh bit and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.adapters.ArticleGridAdapter.ArticleGridHolder viewModel = this.viewModel;

        // Each mask is the field's own bit plus 0x8 and 0x10, so 0x19 = 0x1|0x8|0x10. For example,
        // a bookmarked change sets 0x4, which only 0x1c matches, so only the button is rebound.
        if ((dirtyFlags & 0x19L) != 0) {
            updateRegistration(0, viewModel != null ? viewModel.title : null);
            this.titleView.setText(viewModel != null ? viewModel.title.get() : null);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            updateRegistration(1, viewModel != null ? viewModel.categoryTitle : null);
            this.categoryView.setText(viewModel != null ? viewModel.categoryTitle.get() : null);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            updateRegistration(2, viewModel != null ? viewModel.bookmarked : null);
            // A null holder leaves the button unselected.
            this.bookmarkButton.setSelected(viewModel != null && viewModel.bookmarked.get());
        }
        // Listeners are rewired only when the holder or everything changes. They capture that
        // holder, and a null holder removes them.
        if ((dirtyFlags & 0x18L) != 0) {
            this.articleContainer.setOnClickListener(viewModel == null ? null : v -> viewModel.onArticleClick());
            this.categoryView.setOnClickListener(viewModel == null ? null : v -> viewModel.onCategoryClick());
            this.bookmarkButton.setOnClickListener(viewModel == null ? null : v -> viewModel.onBookmarkClick());
        }
    }

    public ItemArticleGridBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private ItemArticleGridBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, one for each observer slot 0 to 2. bindings[0] is the root
        // container, and slots 1 to 3 hold the other views.
        super(bindingComponent, root, 3
            , (android.widget.FrameLayout) bindings[0]
            );
        // Clears the tags by which mapBindings found the views.
        this.articleContainer.setTag(null);
        this.titleView = (android.widget.TextView) bindings[1];
        this.titleView.setTag(null);
        this.categoryView = (android.widget.TextView) bindings[2];
        this.categoryView.setTag(null);
        this.bookmarkButton = (android.widget.ImageButton) bindings[3];
        this.bookmarkButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // Only whole-object changes (fieldId 0) on slots 0 to 2 count. Slot n sets bit 1<<n, so
        // slot 2 gives 0x4.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 3) {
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
            setViewModel((app.adapters.ArticleGridAdapter.ArticleGridHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(app.adapters.ArticleGridAdapter.ArticleGridHolder ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x8 matches all four masks in executeBindings, so a new holder rebinds every view
            // and listener.
            mDirtyFlags |= 0x8L;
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
            // 0x10 is also in every mask, so the next pass rebinds every view and listener.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
