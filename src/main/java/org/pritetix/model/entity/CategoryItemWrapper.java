package org.pritetix.model.entity;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

/**
 * A category row of the category selection, bound to its checkbox.
 */
public class CategoryItemWrapper {

    public final ObservableBoolean isSelected = new ObservableBoolean();
    public final ObservableField<Category> category = new ObservableField<>();

    public CategoryItemWrapper(Category category) {
        this.category.set(category);
    }
}
