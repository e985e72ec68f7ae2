package org.pritetix.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

/**
 * Colours a search view: its query text, its hint (half transparent) and its icons.
 */
public class SearchViewTinter {

    private final SearchView searchView;
    private int color;

    private SearchViewTinter(SearchView searchView) {
        this.searchView = searchView;
    }

    public static SearchViewTinter of(SearchView searchView) {
        return new SearchViewTinter(searchView);
    }

    public SearchViewTinter color(int color) {
        this.color = color;
        return this;
    }

    public void apply() {
        View text = find("search_src_text");
        if (text instanceof TextView) {
            ((TextView) text).setTextColor(color);
            ((TextView) text).setHintTextColor(color & 0x00ffffff | 0x80000000);
        }
        for (String icon : new String[]{"search_mag_icon", "search_close_btn", "search_button"}) {
            View view = find(icon);
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(color);
            }
        }
    }

    /** A view of the framework's search view layout, by its id name. */
    private View find(String idName) {
        return searchView.findViewById(searchView.getResources().getIdentifier(idName, "id", "android"));
    }
}
