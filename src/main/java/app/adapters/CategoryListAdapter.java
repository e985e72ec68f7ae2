/*
 * Shows one row per category wrapper, with no header or footer, and reports clicks to a
 * RegionAdapter.RegionCategoryListener. Each holder is its layout's view model. A toggle flips the
 * wrapper's isSelected flag, records an analytics event and then tells the listener. The flag
 * lives on the wrapper, not the holder, so selection state survives holder reuse and is seen by
 * any other code that holds the same wrapper.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ItemCategoryBinding;

import java.util.List;

import org.pritetix.model.entity.CategoryItemWrapper;
import org.pritetix.utils.analytics.AnalyticsHelper;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept by reference. The adapter never changes the list, but it does change each
     * wrapper's isSelected flag.
     */
    private List<CategoryItemWrapper> items;
    private RegionAdapter.RegionCategoryListener listener;

    public CategoryListAdapter(List<CategoryItemWrapper> regions, RegionAdapter.RegionCategoryListener listener) {
        this.items = regions;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CategoryItemViewHolder) holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every row gets this holder.
        return CategoryItemViewHolder.create(LayoutInflater.from(parent.getContext()), parent, listener);
    }

    public static class CategoryItemViewHolder extends RecyclerView.ViewHolder {
        public final ObservableField<CategoryItemWrapper> item = new ObservableField<>();

        private RegionAdapter.RegionCategoryListener listener;

        CategoryItemViewHolder(ItemCategoryBinding binding, RegionAdapter.RegionCategoryListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            binding.setViewModel(this);
        }

        static CategoryItemViewHolder create(LayoutInflater inflater, ViewGroup parent, RegionAdapter.RegionCategoryListener listener) {
            ItemCategoryBinding binding = ItemCategoryBinding.inflate(inflater, parent, false);
            return new CategoryItemViewHolder(binding, listener);
        }

        public void bind(CategoryItemWrapper wrapper) {
            item.set(wrapper);
        }

        public void onToggle() {
            CategoryItemWrapper wrapper = item.get();
            // The flag is flipped before the branch, so the branch acts on the new value: an item
            // that was unselected reports a selection.
            wrapper.isSelected.set(!wrapper.isSelected.get());

            if (wrapper.isSelected.get()) {
                // The analytics event is recorded before the listener is called, in both branches.
                AnalyticsHelper.trackCategorySelected(item.get().category.get());
                listener.onCategorySelected(item.get().category.get());
            } else {
                AnalyticsHelper.trackCategoryDeselected(item.get().category.get());
                listener.onCategoryDeselected(item.get().category.get());
            }
        }


    }
}
