/*
 * Binds one editors' choice row to its ArticleHolder. Five observable fields feed the title, the
 * category label, the bookmark button, the picture and the time, each in its own local slot 0 to
 * 4, and a change in a field sets the matching bit 1 << slot. executeBindings takes the bits and
 * updates only the views whose mask they hit. Every mask includes 0x20 and 0x40, so a new holder
 * or a full invalidation refreshes the whole row. With no holder, the texts are cleared, the
 * button is unselected, the time gets 0 and the click listeners are removed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binds an editors' choice row (item_editors_choice_item): its picture, title, category label,
 * time and bookmark state; a tap on the row, the label or the bookmark goes to the row's holder.
 * Dirty bits: 0x1 title, 0x2 categoryTitle, 0x4 bookmarked, 0x8 image, 0x10 pubDate changed,
 * 0x20 a holder was set, 0x40 a full invalidation.
 */
public class EditorsChoiceItemBindingImpl extends EditorsChoiceItemBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = null;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and clear the bits in one locked step, so a concurrent change is kept for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.adapters.EditorsChoiceAdapter.ArticleHolder viewModel = this.viewModel;

        // 0x61 is the title bit plus 0x20 and 0x40. Each block below follows this pattern for its
        // own bit; for example, a bookmarked change (0x4) runs only the 0x64 block.
        if ((dirtyFlags & 0x61L) != 0) {
            updateRegistration(0, viewModel != null ? viewModel.title : null);
            this.titleView.setText(viewModel != null ? viewModel.title.get() : null);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            updateRegistration(1, viewModel != null ? viewModel.categoryTitle : null);
            this.subtitleView.setText(viewModel != null ? viewModel.categoryTitle.get() : null);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            updateRegistration(2, viewModel != null ? viewModel.bookmarked : null);
            // The selected state shows that the row is bookmarked; with no holder the button is
            // unselected.
            this.menuButton.setSelected(viewModel != null && viewModel.bookmarked.get());
        }
        if ((dirtyFlags & 0x68L) != 0) {
            updateRegistration(3, viewModel != null ? viewModel.image : null);
            // a null image clears the one a reused row showed before
            org.pritetix.utils.BindingUtils.setImageUrl(this.thumbView, viewModel != null ? viewModel.image.get() : null);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            updateRegistration(4, viewModel != null ? viewModel.pubDate : null);
            org.pritetix.utils.BindingUtils.setTime(this.timeView, viewModel != null ? viewModel.pubDate.get() : 0);
        }
        // The listeners capture the holder in hand at this rebind, so they are replaced only when
        // a holder is set or everything is invalidated, not on field changes.
        if ((dirtyFlags & 0x60L) != 0) {
            this.container.setOnClickListener(viewModel == null ? null : v -> viewModel.onArticleClick());
            this.subtitleView.setOnClickListener(viewModel == null ? null : v -> viewModel.onCategoryClick());
            this.menuButton.setOnClickListener(viewModel == null ? null : v -> viewModel.onBookmarkClick());
        }
    }

    public EditorsChoiceItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: 0 the row layout, 1 the picture, 2 and 3 the two text views, 4 the bookmark
        // button, 5 the time view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }
    private EditorsChoiceItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields, one for each observable on the holder.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (androidx.percentlayout.widget.PercentRelativeLayout) bindings[0]
            , (android.widget.ImageButton) bindings[4]
            , (org.pritetix.misc.RelativeTimeTextView) bindings[5]
            );
        this.container.setTag(null);
        this.thumbView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.menuButton.setTag(null);
        this.timeView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // Slots outside 0 to 4, or a non-zero fieldId, are ignored; for example, slot 3 (image)
        // sets 1L << 3 = 0x8.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 5) {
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
            setViewModel((app.adapters.EditorsChoiceAdapter.ArticleHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(app.adapters.EditorsChoiceAdapter.ArticleHolder ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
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
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
