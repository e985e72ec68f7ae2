package player;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.List;

import app.data.MediaRepository;
import logging.Logger;
import playback.MediaPlayerBroadcastReceiver;

import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.MediaShowWrapper;
import org.pritetix.model.entity.base.Media;
import org.pritetix.service.OnClearFromRecentService;
import org.pritetix.utils.NotificationUtils;
import org.pritetix.utils.ResourceUtils;

/**
 * The app's media player: an ExoPlayer playing a media item within a playlist (a show's clips when
 * started from a show, and then the next clip follows when one ends). It tells the screens what
 * happens through the local broadcasts MediaPlayerBroadcastReceiver hears, keeps the position
 * reached as the media's saved progress (on pause, stop, end and when another media starts), and
 * shows the playback notification while a media is loaded. Used on the main thread.
 */
public class MediaPlayerController implements Player.Listener {

    private static final int PROGRESS_INTERVAL_MILLIS = 1000;

    private final List<Media> playlist = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = this::sendProgress;
    private Media currentMedia;
    private Category category;
    private boolean continuous;
    private SimpleExoPlayer player;

    /**
     * Plays the show's media from the position (milliseconds), the show's clips being the
     * playlist.
     */
    public void play(MediaShowWrapper show, long positionMillis) {
        play(show.getMedia(), show.getPlaylist(), positionMillis);
        category = show.getShow();
        continuous = true;
    }

    /**
     * Plays the media from the position (milliseconds) with the list it was chosen from as the
     * playlist; the progress of the media played before is saved first.
     */
    public void play(Media media, List<Media> items, long positionMillis) {
        saveProgress();
        currentMedia = media;
        playlist.clear();
        playlist.addAll(items);
        category = null;
        continuous = false;
        String url = media.getOfflineFile() != null && media.getOfflineFile().exists()
                ? Uri.fromFile(media.getOfflineFile()).toString() : media.getPlaybackUrl();
        if (url != null) {
            getPlayer().setMediaItem(MediaItem.fromUri(url), positionMillis);
            getPlayer().prepare();
            getPlayer().play();
        }
        OnClearFromRecentService.start(ResourceUtils.getContext());
        NotificationUtils.showPlayback(media);
        send(new Intent(MediaPlayerBroadcastReceiver.ACTION_PREPARED));
    }

    public boolean isCurrentMedia(Media media) {
        return currentMedia != null && currentMedia.equals(media);
    }

    /**
     * The media being played, or null when nothing is.
     */
    public Media getCurrentMedia() {
        return currentMedia;
    }

    /**
     * A copy of the playlist.
     */
    public List<Media> getPlaylist() {
        return new ArrayList<>(playlist);
    }

    /**
     * The show played, null when a media was played on its own.
     */
    public Category getCategory() {
        return category;
    }

    /**
     * Whether the next clip of the playlist follows when one ends (when a show is played).
     */
    public boolean isContinuous() {
        return continuous;
    }

    public SimpleExoPlayer getPlayer() {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(ResourceUtils.getContext()).build();
            player.addListener(this);
        }
        return player;
    }

    /**
     * Whether the player has a media to play (it may still be loading it).
     */
    public boolean isPrepared() {
        return player != null && currentMedia != null && player.getPlaybackState() != Player.STATE_IDLE;
    }

    public boolean isPaused() {
        return player == null || !player.getPlayWhenReady();
    }

    public boolean isBuffering() {
        return player != null && player.getPlaybackState() == Player.STATE_BUFFERING;
    }

    public boolean isLive() {
        return currentMedia != null && currentMedia.isLive();
    }

    /**
     * Milliseconds; the media's own length while the player does not know it yet.
     */
    public int getDuration() {
        if (player == null || player.getDuration() == C.TIME_UNSET) {
            return currentMedia == null ? 0 : currentMedia.getDuration() * 1000;
        }
        return (int) player.getDuration();
    }

    public int getPosition() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    public int getBufferedPercentage() {
        return player == null ? 0 : player.getBufferedPercentage();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.play();
        }
    }

    public void seekTo(int positionMillis) {
        if (player != null) {
            player.seekTo(positionMillis);
            sendProgress();
        }
    }

    public boolean isPreviousEnabled() {
        return playlist.indexOf(currentMedia) > 0;
    }

    public boolean isNextEnabled() {
        int index = playlist.indexOf(currentMedia);
        return index >= 0 && index < playlist.size() - 1;
    }

    /**
     * Plays the playlist's previous or next media from its saved progress, keeping the show.
     */
    public void skipToPrevious() {
        skipTo(playlist.indexOf(currentMedia) - 1);
    }

    public void skipToNext() {
        skipTo(playlist.indexOf(currentMedia) + 1);
    }

    private void skipTo(int index) {
        Category show = category;
        boolean wasContinuous = continuous;
        Media media = playlist.get(index);
        play(media, getPlaylist(), media.getProgressInMillsWithLimitBeforeEnd());
        category = show;
        continuous = wasContinuous;
    }

    /**
     * Ends playback: the progress is saved, the player emptied, the notification removed and the
     * mini player hidden.
     */
    public void stop() {
        saveProgress();
        currentMedia = null;
        playlist.clear();
        category = null;
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.stop();
            player.clearMediaItems();
        }
        NotificationUtils.cancelPlayback();
        send(new Intent(MediaPlayerBroadcastReceiver.ACTION_HIDDEN));
    }

    /**
     * Keeps the position reached as the current media's progress (a fraction of its length).
     * Live media have none.
     */
    private void saveProgress() {
        if (currentMedia == null || currentMedia.isLive() || player == null || getDuration() <= 0) {
            return;
        }
        float progress = Math.min(1f, getPosition() / (float) getDuration());
        MediaRepository.saveMediaProgress(currentMedia, progress)
                .subscribe(saved -> { }, throwable -> Logger.error(throwable));
    }

    private void sendProgress() {
        handler.removeCallbacks(progressTask);
        send(new Intent(MediaPlayerBroadcastReceiver.ACTION_PROGRESS)
                .putExtra(MediaPlayerBroadcastReceiver.EXTRA_DURATION, getDuration())
                .putExtra(MediaPlayerBroadcastReceiver.EXTRA_POSITION, getPosition())
                .putExtra(MediaPlayerBroadcastReceiver.EXTRA_BUFFERED, getBufferedPercentage()));
        if (player != null && player.isPlaying()) {
            handler.postDelayed(progressTask, PROGRESS_INTERVAL_MILLIS);
        }
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(ResourceUtils.getContext()).sendBroadcast(intent);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            send(new Intent(MediaPlayerBroadcastReceiver.ACTION_STARTED));
            sendProgress();
        } else if (!player.getPlayWhenReady()) {
            saveProgress();
            send(new Intent(MediaPlayerBroadcastReceiver.ACTION_PAUSED));
        }
    }

    /**
     * At the end the progress is saved (a finished media leaves the unfinished list) and, when a
     * show is played, its next clip starts.
     */
    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED && currentMedia != null) {
            saveProgress();
            send(new Intent(MediaPlayerBroadcastReceiver.ACTION_ENDED));
            if (continuous && isNextEnabled()) {
                skipToNext();
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Logger.error(error);
    }
}
