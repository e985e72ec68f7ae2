package bookmarks;

import android.view.View;

import listeners.ContinueWatchingListener;

/**
 * An unfinished audio's card in the continue-listening strip; it shows what a video's card shows.
 */
public class AudioContinueWatchingHolder extends VideoContinueWatchingHolder {

    public AudioContinueWatchingHolder(View itemView, ContinueWatchingListener listener) {
        super(itemView, listener);
    }
}
