/*
 * Backs a reorderable category list laid out as a header row, one row per category, and a footer
 * row, so adapter position p maps to list index p - 1. Pressing a row's drag handle asks the
 * listener to start a drag. The drag code, through CategoryOrderListenerBase, then calls
 * onItemMove or onItemDismiss, which reorder or remove entries in the held list and notify
 * RecyclerView. Each move is reported to the listener together with the moved wrapper.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.MotionEventCompat;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import touch.CategoryOrderListenerBase;

import app.databinding.ItemCategoryOrderBinding;

import org.pritetix.misc.EmptyViewHolder;
import org.pritetix.model.entity.CategoryOrder;

import java.util.Collections;
import java.util.List;

public class CategoryOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CategoryOrderListenerBase {

    /**
     * This is the caller's list object. Moves and dismissals change it in place, and getCategories
     * returns it as it now stands.
     */
    private List<CategoryOrder.CategoryOrderWrapper> categories;
    private CategoryOrderListener listener;

    public CategoryOrderAdapter(List<CategoryOrder.CategoryOrderWrapper> categories, CategoryOrderListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    /**
     * The drag starts on the first ACTION_DOWN. Returning false leaves the touch unconsumed, so
     * other handling of the event still runs.
     */
    private boolean onItemTouch(final RecyclerView.ViewHolder holder, View v, MotionEvent event) {
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            listener.onStartDrag(holder);
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // With no categories the count is 2, which is just the header and footer.
        return categories.size() + 1 + 1; // header + categories + empty_view (footer)
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {     // header
            return R.layout.item_categories_order_header;
        } else if (position <= categories.size()) {  // categories
            return R.layout.item_order_category;
        } else {    // empty
            return R.layout.item_empty;
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Subtracting 1 skips the header to reach the list index, while the notification uses the
        // adapter position.
        categories.remove(position - 1);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves onto the header or the footer are ignored, so a category can never be placed above
        // the first or below the last category row.
        if (toPosition < 1 || toPosition - 1 >= categories.size()) {
            return;
        }

        // Moves the item one adjacent swap at a time. Forward from 1 to 3: i=1 swaps indices 0 and
        // 1, then i=2 swaps 1 and 2, so the item goes from index 0 to index 2. Backward from 3 to
        // 1: i=3 swaps 2 and 1, then i=2 swaps 1 and 0.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(categories, i - 1, i);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(categories, i - 1, i - 2);
            }
        }

        // The list is already reordered here, so getItemAt(toPosition) returns the wrapper that
        // was just moved.
        notifyItemMoved(fromPosition, toPosition);
        listener.onOrderChanged(fromPosition, toPosition, getItemAt(toPosition));
    }

    public List<CategoryOrder.CategoryOrderWrapper> getCategories() {
        return categories;
    }

    public CategoryOrder.CategoryOrderWrapper getItemAt(int position) {
        // Returns null for the footer position.
        if (position - 1 >= categories.size()) {
            return null;
        }
        return categories.get(position - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header and footer get nothing bound to them.
        if (position > 0 && position <= categories.size()) {
            CategoryOrderViewHolder orderHolder = (CategoryOrderViewHolder) holder;
            if (orderHolder != null) {
                orderHolder.bind(categories.get(position - 1));
                // The touch listener is set again on every bind, so it always refers to this
                // holder.
                orderHolder.dragHandle.setOnTouchListener((v, event) -> onItemTouch(holder, v, event));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case R.layout.item_order_category:
                return CategoryOrderAdapter.CategoryOrderViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);
            case R.layout.item_empty:
                return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false));
            case R.layout.item_categories_order_header:
                // The header has no bindings, so a plain EmptyViewHolder is enough for it.
                return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categories_order_header, parent, false));
            default:
                return null;
        }
    }

    public interface CategoryOrderListener {
        void onOrderChanged(int from, int to, CategoryOrder.CategoryOrderWrapper item);

        void onStartDrag(RecyclerView.ViewHolder holder);

        void onCategoryClicked(CategoryOrder.CategoryOrderWrapper item);
    }

    /**
     * The holder is its layout's view model. name and region are filled from the wrapper's
     * category on bind.
     */
    public static class CategoryOrderViewHolder extends RecyclerView.ViewHolder {

        public CategoryOrderListener listener;

        public ObservableField<String> name = new ObservableField<>();
        public ObservableField<String> region = new ObservableField<>();
        private final ObservableField<CategoryOrder.CategoryOrderWrapper> wrapper = new ObservableField<>();
        public final ImageView dragHandle;

        CategoryOrderViewHolder(ItemCategoryOrderBinding binding, CategoryOrderListener listener) {
            super(binding.getRoot());
            binding.setViewModel(this);
            this.dragHandle = binding.dragHandle;
            this.listener = listener;
        }

        private void bind(CategoryOrder.CategoryOrderWrapper w) {
            wrapper.set(w);
            if (w.getCategory() != null) {
                name.set(w.getCategory().getName());
                region.set(w.getCategory().getService().getRegionName());
            }
        }

        static CategoryOrderViewHolder create(LayoutInflater inflater, ViewGroup parent, CategoryOrderListener listener) {
            ItemCategoryOrderBinding binding = ItemCategoryOrderBinding.inflate(inflater, parent, false);
            return new CategoryOrderViewHolder(binding, listener);
        }

        /**
         * Reports the wrapper from the most recent bind.
         */
        public void onClick() {
            listener.onCategoryClicked(wrapper.get());
        }

    }
}
