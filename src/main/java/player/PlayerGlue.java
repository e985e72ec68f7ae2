package player;

import android.content.Context;

import androidx.leanback.media.PlaybackTransportControlGlue;

import org.pritetix.model.entity.base.Media;

import ui.PlayerAdapter;

/**
 * The leanback transport controls of the TV player, on the session's player.
 */
public class PlayerGlue extends PlaybackTransportControlGlue<PlayerAdapter> {

    public PlayerGlue(Context context, PlayerAdapter adapter) {
        super(context, adapter);
    }

    /**
     * The controls are for this media: the session plays it if its player does not have it yet.
     */
    public void setMedia(Media media) {
        if (!AppSession.getInstance().isLoaded(media)) {
            AppSession.getInstance().startPlayback(media, 0);
        }
    }

    public void rewind() {
        getPlayerAdapter().rewind();
    }

    public void fastForward() {
        getPlayerAdapter().fastForward();
    }
}
