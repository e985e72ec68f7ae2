package items;

/**
 * A row of unfinished media, with its listener.
 */
public class ContinueWatchingItem {

    public interface ContinueWatchingItemListener {
    }
}
