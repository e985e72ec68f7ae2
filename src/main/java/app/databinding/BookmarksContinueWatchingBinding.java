/*
 * Shows the unfinished media held by a bookmark row. setVariable accepts only id 6, stores the
 * BookmarkItem, marks 0x2 and requests a rebind. executeBindings then hands item.data to the list,
 * binding each element into an item_continue_watching row.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.voanews.voazh.R;

import items.BookmarkItem;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

/**
 * The bookmark list's continue-watching row (item_bookmarks_continue_watching): the row's
 * unfinished media (variable 6, a BookmarkItem) listed as continue-watching rows. Dirty bits: 0x2
 * an item was set, 0x4 a full invalidation.
 */
public class BookmarksContinueWatchingBinding extends ViewDataBinding {

    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    private BookmarkItem item;

    public BookmarksContinueWatchingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The root view is itself the list, so no bindings array is mapped.
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) root;
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // The bits are cleared without being read, so every pass with an item sets the list's
        // adapter again, whichever bit caused it.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        if (item != null) {
            // ItemBinding.of(6, layout) binds each element of item.data to variable 6 of its own
            // item_continue_watching row.
            BindingRecyclerViewAdapters.setAdapter(this.recyclerView, ItemBinding.of(6, R.layout.item_continue_watching), item.data, null, null, null, null);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so there is no field change to report.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        if (6 == variableId) {
            this.item = (BookmarkItem) variable;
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
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
