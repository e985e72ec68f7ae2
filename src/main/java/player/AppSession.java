package player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.data.MediaRepository;

import listeners.PlayerListener;

import logging.Logger;

import org.pritetix.leanback.model.MediaType;
import org.pritetix.leanback.utils.VideoTextureView;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;
import org.pritetix.utils.ResourceUtils;

import ui.MediaUpdateListener;

/**
 * The app's playback session, one for the app: the live media playing in the background, the
 * current media with the playlist it was chosen from, whether it plays, and the current newscast
 * the newscast check finds. One ExoPlayer plays the current media; the screen in front hands it
 * the view to draw video on. The progress of on-demand media is kept when playback pauses or
 * stops.
 */
public class AppSession {

    private static final AppSession INSTANCE = new AppSession();

    private boolean initialized;
    private boolean playing;
    private Media liveMedia;
    private Media currentMedia;
    private MediaType mediaType;
    private final List<Object> playlist = new ArrayList<>();
    private SimpleExoPlayer player;
    private VideoTextureView videoView;
    private boolean wasPlaying;
    private final List<MediaUpdateListener> mediaUpdateListeners = new ArrayList<>();
    private volatile Video newscast;

    public static AppSession getInstance() {
        return INSTANCE;
    }

    /**
     * The newscast to offer, or null when there is none.
     */
    public void setNewscast(Video newscast) {
        this.newscast = newscast;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize() {
        initialized = true;
    }

    /**
     * Ends the session's use of the player; initialize starts it again. The media stay set.
     */
    public void release() {
        saveProgress();
        initialized = false;
        playing = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Forgets all media and stops.
     */
    public void reset() {
        liveMedia = null;
        currentMedia = null;
        mediaType = null;
        playlist.clear();
        playing = false;
        if (player != null) {
            player.stop();
        }
    }

    public Media getLiveMedia() {
        return liveMedia;
    }

    /**
     * The live media becomes the current one; null clears it.
     */
    public void setLiveMedia(Media media) {
        liveMedia = media;
        currentMedia = media;
    }

    public Media getCurrentMedia() {
        return currentMedia;
    }

    /**
     * The media becomes the current one, with the list it was chosen from as the playlist.
     */
    public void setPlaylist(Media media, MediaType type, List<?> items) {
        currentMedia = media;
        mediaType = type;
        playlist.clear();
        playlist.addAll(items);
    }

    /**
     * Plays the current media: from where it is when the player has it, else from its start.
     */
    public void play() {
        playing = true;
        if (currentMedia != null && !isLoaded(currentMedia)) {
            load(currentMedia, 0);
        } else if (player != null) {
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekToDefaultPosition();
            }
            player.play();
        }
    }

    public void pause() {
        saveProgress();
        playing = false;
        if (player != null) {
            player.pause();
        }
    }

    public boolean isLiveActive() {
        return liveMedia != null && playing;
    }

    /**
     * Seconds the playback position lies before the live edge (negative when behind it).
     */
    public long getLiveOffset() {
        long offset = player == null ? C.TIME_UNSET : player.getCurrentLiveOffset();
        return offset == C.TIME_UNSET ? 0 : -offset / 1000;
    }

    public SimpleExoPlayer getPlayer() {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(ResourceUtils.getContext()).build();
        }
        return player;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Whether what plays is an item of the playlist (and not, say, the live stream).
     */
    public boolean isPlaylistPlaying() {
        return playing && currentMedia != null && playlist.contains(currentMedia);
    }

    /**
     * Whether the player holds this media, ready or playing (not failed or stopped).
     */
    public boolean isLoaded(Media media) {
        MediaItem item = player == null ? null : player.getCurrentMediaItem();
        return item != null && item.playbackProperties != null && media.equals(item.playbackProperties.tag)
                && player.getPlaybackState() != Player.STATE_IDLE;
    }

    /**
     * Keeps the position reached as the current media's progress (a fraction of its length), as
     * the phone's MediaPlayerController does. Live media have none.
     */
    private void saveProgress() {
        if (currentMedia == null || currentMedia.isLive() || !isLoaded(currentMedia) || player.getDuration() <= 0) {
            return;
        }
        float progress = Math.min(1f, player.getCurrentPosition() / (float) player.getDuration());
        MediaRepository.saveMediaProgress(currentMedia, progress)
                .subscribe(saved -> { }, throwable -> Logger.error(throwable));
    }

    /**
     * Gives the player the media's stream and plays it from the position (milliseconds).
     */
    private void load(Media media, long positionMs) {
        playing = true;
        if (media.getPlaybackUrl() == null) {
            return;
        }
        SimpleExoPlayer player = getPlayer();
        player.setMediaItem(new MediaItem.Builder().setUri(media.getPlaybackUrl()).setTag(media).build(), positionMs);
        player.prepare();
        player.play();
    }

    /**
     * The media becomes the current one and plays from its start; the listeners hear of it (or of
     * its clearing, for null).
     */
    public void setCurrentMedia(Media media) {
        currentMedia = media;
        if (media != null) {
            load(media, 0);
        }
        for (MediaUpdateListener listener : new ArrayList<>(mediaUpdateListeners)) {
            if (media != null) {
                listener.onMediaUpdated(media);
            } else {
                listener.onMediaCleared();
            }
        }
    }

    /**
     * The media becomes the current one and plays from the position (milliseconds).
     */
    public void startPlayback(Media media, long positionMs) {
        currentMedia = media;
        load(media, positionMs);
    }

    /**
     * Plays the media with the list it was chosen from as the playlist, keeping the section.
     */
    public void playMedia(Media media, List<? extends Media> items) {
        playMediaOfType(media, mediaType, items);
    }

    public void playMediaOfType(Media media, MediaType type, List<? extends Media> items) {
        setPlaylist(media, type, items);
        load(media, 0);
    }

    public void setMediaType(MediaType type) {
        mediaType = type;
    }

    /**
     * The section the playlist was chosen in.
     */
    public MediaType getSection() {
        return mediaType;
    }

    /**
     * The media of the playlist, in order (a copy).
     */
    public List<Media> getPlaylist() {
        List<Media> media = new ArrayList<>();
        for (Object item : playlist) {
            if (item instanceof Media) {
                media.add((Media) item);
            }
        }
        return media;
    }

    /**
     * The playlist item after the current media, or null.
     */
    public Media getNextMedia() {
        List<Media> media = getPlaylist();
        int index = media.indexOf(currentMedia);
        return index >= 0 && index + 1 < media.size() ? media.get(index + 1) : null;
    }

    public boolean hasNextMedia() {
        return getNextMedia() != null;
    }

    /**
     * The playlist's other media.
     */
    public Collection<Media> getRelatedMedia() {
        List<Media> media = getPlaylist();
        media.remove(currentMedia);
        return media;
    }

    /**
     * Whole seconds left of the current media; 0 when its length is not known.
     */
    public long getRemainingSeconds() {
        if (player == null || player.getDuration() == C.TIME_UNSET) {
            return 0;
        }
        return Math.max(0, player.getDuration() - player.getCurrentPosition()) / 1000;
    }

    public void addListener(PlayerListener listener) {
        getPlayer().addListener(listener);
    }

    public void removeListener(PlayerListener listener) {
        if (player != null) {
            player.removeListener(listener);
        }
    }

    public void addMediaUpdateListener(MediaUpdateListener listener) {
        mediaUpdateListeners.add(listener);
    }

    public void removeMediaUpdateListener(MediaUpdateListener listener) {
        mediaUpdateListeners.remove(listener);
    }

    /**
     * The video is drawn on this view from now on.
     */
    public void setVideoView(VideoTextureView view) {
        videoView = view;
        getPlayer().setVideoTextureView(view);
    }

    /**
     * The screen showing the video was paused: the player stops drawing on its view.
     */
    public void onViewPaused() {
        if (player != null && videoView != null) {
            player.clearVideoTextureView(videoView);
        }
        videoView = null;
    }

    /**
     * The full-screen player was paused: playback pauses with it.
     */
    public void onHostPaused() {
        pause();
        onViewPaused();
    }

    /**
     * The full-screen player is back: playback goes on if it was playing when the user left.
     */
    public void onHostStarted() {
        if (wasPlaying) {
            play();
        }
    }

    public void setWasPlaying(boolean wasPlaying) {
        this.wasPlaying = wasPlaying;
    }
}
