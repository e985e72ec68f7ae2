package header;

import androidx.leanback.widget.HeaderItem;

/**
 * The header of one section (page) of the TV browse screen; the id names the section.
 */
public class SectionHeaderItem extends HeaderItem {

    public SectionHeaderItem(long id, String name) {
        super(id, name);
    }
}
