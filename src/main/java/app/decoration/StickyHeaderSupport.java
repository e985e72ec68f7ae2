package app.decoration;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Pins the header of the section at the top of a list over the list, until the next section's
 * header pushes it up.
 */
public class StickyHeaderSupport extends RecyclerView.ItemDecoration {

    /**
     * The list's adapter tells where its sections start and how their headers look.
     */
    public interface StickyHeaderAdapter {

        boolean isHeader(int position);

        /** The header position of the section holding itemPosition, or -1 for none. */
        int getHeaderPosition(int itemPosition);

        int getHeaderLayout(int headerPosition);

        void bindStickyHeader(View view, int headerPosition);
    }

    private final StickyHeaderAdapter adapter;
    private final SparseArray<View> headerViews = new SparseArray<>();

    public StickyHeaderSupport(RecyclerView recyclerView, StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        View topChild = parent.getChildAt(0);
        int topPosition = topChild == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(topChild);
        if (topPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = adapter.getHeaderPosition(topPosition);
        if (headerPosition < 0) {
            return;
        }
        View header = getHeaderView(parent, headerPosition);
        // The first header below the top pushes the pinned one up as it reaches it.
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position != headerPosition && adapter.isHeader(position)) {
                offset = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(0, offset);
        header.draw(canvas);
        canvas.restore();
    }

    private View getHeaderView(RecyclerView parent, int headerPosition) {
        int layoutId = adapter.getHeaderLayout(headerPosition);
        View header = headerViews.get(layoutId);
        if (header == null) {
            header = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            headerViews.put(layoutId, header);
        }
        adapter.bindStickyHeader(header, headerPosition);
        header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
