package app.adapters;

import androidx.databinding.ObservableField;

import org.pritetix.model.entity.Category;

/**
 * View models of the media player's list rows that their bindings bind.
 */
public class MediaPlayerItems {

    /**
     * A category row (CategoryItemBinding): the category's icon, and a button.
     */
    public abstract static class CategoryViewModel {

        public final ObservableField<Category> category = new ObservableField<>();

        public abstract void onButtonClick();
    }

    /**
     * The autoplay header row (AutoplayHeaderBinding); nothing in the player binds one yet.
     */
    public static class AutoplayHeaderViewModel {
    }
}
