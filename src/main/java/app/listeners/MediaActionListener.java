package app.listeners;

/**
 * A screen its host can send back to the top of its list.
 */
public interface MediaActionListener {

    void scrollToTop();
}
