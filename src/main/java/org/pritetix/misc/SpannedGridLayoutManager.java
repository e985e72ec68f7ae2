package org.pritetix.misc;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical grid of equal cells in which an item may take several columns and rows (the span
 * lookup says how many). Items fill the first free cells, row by row from the top left: a 2x2 lead
 * item in three columns has two 1x1 items beside it. A cell is as wide as the list divided by the
 * columns and as high as its width divided by the aspect ratio. All items are laid out at once,
 * which suits the few dozen photos of a gallery.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    public interface SpanLookup {
        SpanInfo getSpanInfo(int position);
    }

    public static class SpanInfo {
        final int columnSpan;
        final int rowSpan;

        public SpanInfo(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }

    private final SpanLookup spanLookup;
    private final int columns;
    private final float cellAspectRatio;
    private int scrollY;
    private int contentHeight;

    public SpannedGridLayoutManager(SpanLookup spanLookup, int columns, float cellAspectRatio) {
        this.spanLookup = spanLookup;
        this.columns = Math.max(1, columns);
        this.cellAspectRatio = cellAspectRatio;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int cellWidth = getWidth() / columns;
        int cellHeight = (int) (cellWidth / cellAspectRatio);
        // taken.get(row)[column]: the cell is used by an item already placed
        List<boolean[]> taken = new ArrayList<>();
        int rows = 0;
        for (int position = 0; position < state.getItemCount(); position++) {
            SpanInfo span = spanLookup.getSpanInfo(position);
            int columnSpan = Math.min(span.columnSpan, columns);
            int row = 0;
            int column = 0;
            search:
            for (; ; row++) {
                for (column = 0; column + columnSpan <= columns; column++) {
                    if (isFree(taken, row, column, columnSpan, span.rowSpan)) {
                        break search;
                    }
                }
            }
            for (int r = row; r < row + span.rowSpan; r++) {
                for (int c = column; c < column + columnSpan; c++) {
                    taken.get(r)[c] = true;
                }
            }
            rows = Math.max(rows, row + span.rowSpan);

            View view = recycler.getViewForPosition(position);
            addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(columnSpan * cellWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(span.rowSpan * cellHeight, View.MeasureSpec.EXACTLY));
            int top = row * cellHeight - scrollY;
            layoutDecorated(view, column * cellWidth, top, (column + columnSpan) * cellWidth, top + span.rowSpan * cellHeight);
        }
        contentHeight = rows * cellHeight;
        // Fewer items than before may leave the list scrolled past its end.
        int overscroll = scrollY - Math.max(0, contentHeight - getHeight());
        if (overscroll > 0) {
            offsetChildrenVertical(overscroll);
            scrollY -= overscroll;
        }
    }

    private boolean isFree(List<boolean[]> taken, int row, int column, int columnSpan, int rowSpan) {
        for (int r = row; r < row + rowSpan; r++) {
            while (taken.size() <= r) {
                taken.add(new boolean[columns]);
            }
            for (int c = column; c < column + columnSpan; c++) {
                if (taken.get(r)[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int newScrollY = Math.max(0, Math.min(scrollY + dy, contentHeight - getHeight()));
        int consumed = newScrollY - scrollY;
        offsetChildrenVertical(-consumed);
        scrollY += consumed;
        return consumed;
    }
}
