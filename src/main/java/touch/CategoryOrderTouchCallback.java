package touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.voanews.voazh.R;

/**
 * Lets category rows (item_order_category) of a CategoryOrderListenerBase list be dragged up and
 * down; the drag starts from the row's handle, not from a long press.
 */
public class CategoryOrderTouchCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getItemViewType() == R.layout.item_order_category
                ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) : 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (target.getItemViewType() != R.layout.item_order_category) {
            return false;
        }
        ((CategoryOrderListenerBase) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // rows are not swiped
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
