package app.listeners;

/**
 * Hears of a tap on a photo of the full-screen photo pager.
 */
public interface PhotoViewerCallback {

    void onPhotoClicked(int position);
}
