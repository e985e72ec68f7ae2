package org.pritetix.adapter.articlelist.media;

import android.view.View;

import listeners.ContinueWatchingListener;

/**
 * An audio show on the audio page's row of shows, as a video show on the video page's.
 */
public class AudioShowPagerViewHolder extends VideoShowPagerViewHolder {

    public AudioShowPagerViewHolder(View itemView, ContinueWatchingListener listener) {
        super(itemView, listener);
    }
}
