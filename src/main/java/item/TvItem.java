package item;

/**
 * An entry of the TV settings row: title, icon and a description that shows the current value.
 */
public class TvItem {

    private final String title;
    private final int iconRes;
    private String description;

    public TvItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
