/*
 * Lets the user pick categories at first start, shown as a header row, one row per category
 * wrapper, and a trailing filler row, so position p maps to list index p - 1. Each row is a
 * data-bound holder. A tap flips the wrapper's isSelected flag and calls CategorySelectionListener
 * with the category. setItems swaps the list reference but sends no change notification.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

import app.databinding.ItemFirstStartCategoryBinding;

import org.pritetix.misc.EmptyViewHolder;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.CategoryItemWrapper;

import java.util.List;

/**
 * Adapter for RecyclerView for categories selection during first start
 */
public class CategorySelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CategoryItemWrapper> items;
    private CategorySelectionListener listener;

    public CategorySelectionAdapter(List<CategoryItemWrapper> categories, CategorySelectionListener listener) {
        this.items = categories;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With no categories the count is 2, which is the header and the filler row.
        return items.size() + 1 + 1; // header + categories + empty category at the end
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {     // header
            return R.layout.item_select_categories_first_start_header;
        } else if (position <= items.size()) {  // categories
            return R.layout.item_first_start_category;
        } else {    // empty
            return R.layout.item_empty_categories_select;
        }
    }

    public void setItems(List<CategoryItemWrapper> items) {
        // No notify call is made, so the rows show the new list only after RecyclerView next
        // rebinds them.
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case R.layout.item_first_start_category: // 1+ to skip header
                if (position > 0 && position <= items.size()) {
                    ((SelectableCategoryViewHolder) holder).bind(items.get(position - 1));
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case R.layout.item_first_start_category:
                return CategorySelectionAdapter.SelectableCategoryViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);
            case R.layout.item_empty_categories_select:
                // The filler and header rows have nothing bound to them, so both use
                // EmptyViewHolder.
                return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_categories_select, parent, false));
            case R.layout.item_select_categories_first_start_header:
                return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_categories_first_start_header, parent, false));
            default:
                return null;
        }
    }

    public interface CategorySelectionListener {
        void onCategorySelected(Category category);

        void onCategoryDeselected(Category category);
    }

    public static class SelectableCategoryViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the wrapper from the latest bind. The layout reads it, and onToggle changes its
         * flag.
         */
        public final ObservableField<CategoryItemWrapper> item = new ObservableField<>();

        private CategorySelectionListener listener;

        SelectableCategoryViewHolder(ItemFirstStartCategoryBinding binding, CategorySelectionListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            binding.setViewModel(this);
        }

        static SelectableCategoryViewHolder create(LayoutInflater inflater, ViewGroup parent, CategorySelectionListener listener) {
            ItemFirstStartCategoryBinding binding = ItemFirstStartCategoryBinding.inflate(inflater, parent, false);
            return new SelectableCategoryViewHolder(binding, listener);
        }

        public void bind(CategoryItemWrapper wrapper) {
            item.set(wrapper);
        }

        public void onToggle() {
            CategoryItemWrapper wrapper = item.get();
            // The flag is flipped first and then tested, so the branch sees the new state. Unlike
            // CategoryListAdapter, no analytics event is recorded here.
            wrapper.isSelected.set(!wrapper.isSelected.get());
            if (wrapper.isSelected.get()) {
                listener.onCategorySelected(item.get().category.get());
            } else {
                listener.onCategoryDeselected(item.get().category.get());
            }
        }


    }
}
