package listeners;

/**
 * Hears of the media rows of a media page (continue watching, bookmarks, shows). The rows here
 * only show their media; what they report is declared by the pages that handle it.
 */
public interface ContinueWatchingListener {
}
