package org.pritetix.misc;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a row that shows a fixed layout and binds nothing (headers, spacers).
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
