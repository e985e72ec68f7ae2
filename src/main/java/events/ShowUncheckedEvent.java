package events;

import org.pritetix.model.entity.Category;

/**
 * Posted on the EventBus when a show's new-episode check (its watch) is turned on or off, for its
 * audio or its video episodes.
 */
public class ShowUncheckedEvent {

    private final Category show;
    private final boolean audio;
    private final boolean checked;

    private ShowUncheckedEvent(Category show, boolean audio, boolean checked) {
        this.show = show;
        this.audio = audio;
        this.checked = checked;
    }

    public static ShowUncheckedEvent create(Category show, boolean audio, boolean checked) {
        return new ShowUncheckedEvent(show, audio, checked);
    }

    public int getCategoryId() {
        return show.getId();
    }

    public boolean isAudio() {
        return audio;
    }

    public boolean isChecked() {
        return checked;
    }
}
