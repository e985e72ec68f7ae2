package app.holders;

import androidx.databinding.ObservableBoolean;

import org.pritetix.model.entity.Category;

/**
 * One show of a shows list (with no show: the blank row that ends the list). A tap opens the show,
 * a long tap its details; the row keeps whether the show's new episodes are watched.
 */
public class CategoryRow {

    public final Category category;
    public final RowListener listener;
    public final ObservableBoolean watched = new ObservableBoolean();

    public CategoryRow(RowListener listener, Category category) {
        this.listener = listener;
        this.category = category;
    }

    public CategoryRow() {
        this(null, null);
    }

    public void updateUncheckedState(int categoryId, boolean checked) {
        if (category != null && category.getId() == categoryId) {
            watched.set(checked);
        }
    }

    public interface RowListener {

        void onCategoryClicked(Category category);

        void onItemClicked(int position);

        void onCategoryLongClicked(Category category);
    }
}
