/*
 * Keeps a continue-watching row in step with its item. The constructor takes the seven views found
 * by id and wires the row and its three buttons once. executeBindings observes the item's wrapper,
 * removing and dividerVisible fields and rewrites the views from them. A change in any of those
 * fields marks the row dirty and asks for a full new pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

import items.ContinueWatchingItem;

import org.pritetix.model.entity.MediaProgressWrapper;

/**
 * Binds the item (variable 6): its media's title and show, the progress in percent, the divider,
 * and a faded row while it is being removed. A tap plays the media; the buttons toggle the
 * bookmark, share and remove. Dirty bits: 0x1 a field of the item changed, 0x2 an item was set,
 * 0x4 a full invalidation.
 */
public class ItemContinueWatchingBindingImpl extends ItemContinueWatchingBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots 1 to 7 of the array that mapBindings fills; the slot order must match
     * the superclass constructor's arguments.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.continue_watching_title, 1);
        viewsWithIds.put(R.id.continue_watching_show, 2);
        viewsWithIds.put(R.id.continue_watching_progress, 3);
        viewsWithIds.put(R.id.continue_watching_bookmark, 4);
        viewsWithIds.put(R.id.continue_watching_share, 5);
        viewsWithIds.put(R.id.continue_watching_remove, 6);
        viewsWithIds.put(R.id.continue_watching_divider, 7);
    }

    public ItemContinueWatchingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }
    private ItemContinueWatchingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, matching observer slots 0 to 2.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.view.View) bindings[7]
            );
        // The listeners read item when tapped. Play and share get the wrapper, the bookmark toggle
        // gets only its media, and removal gets the whole item.
        root.setOnClickListener(v -> item.listener.onPlayMedia(item.wrapper.get()));
        this.bookmark.setOnClickListener(v -> item.listener.onBookmarkToggle(item.wrapper.get().getMedia()));
        this.share.setOnClickListener(v -> item.listener.onShareMedia(item.wrapper.get()));
        this.remove.setOnClickListener(v -> item.listener.onItemRemoveRequested(item));
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // All bits are cleared unread; the pass below rewrites every view.
            mDirtyFlags = 0;
        }
        ContinueWatchingItem item = this.item;
        // Renewed on each pass so the observers follow the current item; a null item drops all
        // three.
        updateRegistration(0, item == null ? null : item.wrapper);
        updateRegistration(1, item == null ? null : item.removing);
        updateRegistration(2, item == null ? null : item.dividerVisible);
        MediaProgressWrapper wrapper = item == null ? null : item.wrapper.get();
        // With no item or no wrapper, the views keep what the last pass wrote.
        if (wrapper == null) {
            return;
        }
        this.title.setText(wrapper.getMedia().getTitle());
        this.show.setText(wrapper.getMedia().getShowTitle());
        // The progress is scaled by 100 and rounded to the nearest whole number, so a progress of
        // 0.437 becomes 43.7 and then 44.
        this.progress.setProgress(Math.round(wrapper.getProgress() * 100));
        this.divider.setVisibility(item.dividerVisible.get() ? View.VISIBLE : View.GONE);
        // The row is drawn at half opacity while removing is true and returns to full opacity once
        // it is false.
        getRoot().setAlpha(item.removing.get() ? 0.5f : 1f);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized(this) {
            // A change in any of the three fields sets the same bit; returning true makes the
            // framework ask for a pass.
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only variable 6 is accepted; any other id returns false.
        if (6 == variableId) {
            this.item = (ContinueWatchingItem) variable;
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            super.requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites any pending bits with 0x4 and asks for a pass.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
