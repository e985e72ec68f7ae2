package touch;

/**
 * A list whose rows can be dragged to another place or swiped away.
 */
public interface CategoryOrderListenerBase {

    void onItemDismiss(int position);

    void onItemMove(int fromPosition, int toPosition);
}
