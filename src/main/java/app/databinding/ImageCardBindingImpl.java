/*
 * Keeps a bookmark row's views in step with a BookmarkItem. The constructor takes the nine views
 * found by id, wires the row and its two buttons once, and schedules a first pass. executeBindings
 * then observes the item's bookmark and last fields and writes the title, the offline badge and
 * caption, and the divider. A change to either observed field marks the row dirty and asks for a
 * new pass, and each full pass rewrites all of these views from the current item.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

import items.BookmarkItem;

import org.pritetix.model.entity.Bookmark;

/**
 * Binds a bookmark row (variable 6): the bookmarked article's or media's title, the offline badge
 * and caption while an offline copy is kept, and the divider unless the row is the last. A tap
 * opens the bookmark, a long press selects it; the icon shares it and the action button removes
 * it. Dirty bits: 0x1 a field of the item changed, 0x2 an item was set, 0x4 a full invalidation.
 */
public class ImageCardBindingImpl extends ImageCardBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slots 1 to 9 go, in this
     * order, to the superclass constructor, so a new view needs both a new slot here and a
     * matching constructor argument.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.bookmark_divider, 1);
        viewsWithIds.put(R.id.bookmark_title, 2);
        viewsWithIds.put(R.id.bookmark_image, 3);
        viewsWithIds.put(R.id.bookmark_remove, 4);
        viewsWithIds.put(R.id.bookmark_share, 5);
        viewsWithIds.put(R.id.bookmark_icon, 6);
        viewsWithIds.put(R.id.bookmark_caption_text, 7);
        viewsWithIds.put(R.id.bookmark_caption, 8);
        viewsWithIds.put(R.id.bookmark_badge, 9);
    }

    public ImageCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }
    private ImageCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[9]
            );
        // These listeners read viewModel and its bookmark when tapped, not when wired, so they act
        // on whatever item was set last.
        root.setOnClickListener(v -> viewModel.listener.openBookmark(viewModel.bookmark.get()));
        root.setOnLongClickListener(v -> viewModel.listener.onBookmarkLongClick(viewModel.bookmark.get()));
        this.iconView.setOnClickListener(v -> viewModel.listener.shareBookmark(viewModel.bookmark.get()));
        this.actionButton.setOnClickListener(v -> viewModel.listener.removeWithUndo(viewModel));
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Every bit is cleared without being read: this pass rebinds all views, whatever
            // changed.
            mDirtyFlags = 0;
        }
        BookmarkItem item = this.viewModel;
        // Registrations are renewed on each pass so that a new item's fields replace the old
        // item's as observed; a null item drops both observers.
        updateRegistration(0, item == null ? null : item.bookmark);
        updateRegistration(1, item == null ? null : item.last);
        Bookmark bookmark = item == null ? null : item.bookmark.get();
        // With no item or no bookmark, the views keep whatever the previous pass wrote.
        if (bookmark == null) {
            return;
        }
        // Articles and galleries keep their article; audio and video their media.
        this.titleView.setText(bookmark.getType() == Bookmark.TYPE_AUDIO ? bookmark.getAudio().getTitle()
                : bookmark.getType() == Bookmark.TYPE_VIDEO ? bookmark.getVideo().getTitle() : bookmark.getArticle().getTitle());
        // Badge and caption always share one visibility: shown while an offline copy is kept,
        // otherwise GONE so they take no space.
        int offline = bookmark.isSavedToOffline() ? View.VISIBLE : View.GONE;
        this.badgeView.setVisibility(offline);
        this.captionView.setVisibility(offline);
        this.divider.setVisibility(item.last.get() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized(this) {
            // A change to either observed field sets the same bit; returning true makes the
            // framework ask for a new pass.
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        if (6 == variableId) {
            this.viewModel = (BookmarkItem) variable;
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
            // This is true from construction until the first pass, because the field starts with
            // every bit set and the constructor then sets 0x4.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
