package org.pritetix.model.entity;

import java.util.List;

/**
 * The user's order of the selected categories.
 */
public class CategoryOrder {

    private final List<CategoryOrderWrapper> wrappers;

    public CategoryOrder(List<CategoryOrderWrapper> wrappers) {
        this.wrappers = wrappers;
    }

    /**
     * Selected categories that have no place yet are put after the ordered ones.
     */
    public void addSelectedCategories(List<Category> categories) {
        for (Category category : categories) {
            if (find(category) == null) {
                wrappers.add(new CategoryOrderWrapper(category, wrappers.size()));
            }
        }
    }

    private CategoryOrderWrapper find(Category category) {
        for (CategoryOrderWrapper wrapper : wrappers) {
            if (wrapper.category.equals(category)) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * The category's place; one not in the order sorts after all others.
     */
    public int getCategoryOrder(Category category) {
        CategoryOrderWrapper wrapper = find(category);
        return wrapper == null ? wrappers.size() : wrapper.order;
    }

    public static class CategoryOrderWrapper {

        private Category category;
        private int order;

        public CategoryOrderWrapper(Category category, int order) {
            this.category = category;
            this.order = order;
        }

        public Category getCategory() {
            return category;
        }
    }
}
