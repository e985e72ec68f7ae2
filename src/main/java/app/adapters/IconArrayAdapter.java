/*
 * Uses the platform select_dialog_item row for each string. On every getView it adds a start-side
 * icon taken from iconIds at the same position, plus 12 dp of spacing between icon and text.
 */
package app.adapters;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Class for simple ArrayAdapter with icons on left side of text
 */
public class IconArrayAdapter extends ArrayAdapter<String> {
    /**
     * Matches data index for index: the row at a given position uses iconIds.get(position), so
     * this list needs an entry for every string.
     */
    private List<Integer> iconIds;

    public IconArrayAdapter(Context context, List<String> data, List<Integer> iconIds ) {
        super(context, android.R.layout.select_dialog_item, data);
        this.iconIds = iconIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView tv = (TextView) v.findViewById(android.R.id.text1);
        // On API 17 and above the icon sits at the start side, which flips under right-to-left
        // layouts. Older versions always put it on the left.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(iconIds.get(position), 0, 0, 0);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(iconIds.get(position), 0, 0, 0);
        }
        // Converts 12 dp to pixels for the current display density. For example, a density of 2.0
        // gives 24 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
        tv.setCompoundDrawablePadding(padding);

        return v;
    }
}
