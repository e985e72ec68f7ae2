package org.pritetix.model.entity.base;

import io.paperdb.Paper;

import java.io.File;
import java.util.Date;

import org.pritetix.model.entity.Service;

import app.services.ServiceUtils;

/**
 * A video or audio clip as the content API sends it. Field names are the JSON keys.
 */
public abstract class Media extends ParcelableEntity {

    /**
     * Playback started this close to the end restarts a little earlier, so the clip does not end
     * at once.
     */
    private static final int END_LIMIT_MILLIS = 10000;

    protected int id;
    protected int serviceId;
    protected String title;
    protected String introduction;
    protected String url;
    protected String image;
    protected Date pubDate;
    /**
     * Length in seconds.
     */
    protected int duration;
    /**
     * Id of the show (category) the clip belongs to, -1 for none.
     */
    protected int showId = -1;
    protected String showTitle;
    protected int tubeId;
    protected boolean live;
    protected String playbackUrl;
    protected String downloadUrl;
    /**
     * Path of the downloaded copy, kept as text so Gson and Paper store it as is.
     */
    protected String offlineFile;

    protected Media() {
    }

    protected Media(Media other) {
        id = other.id;
        serviceId = other.serviceId;
        title = other.title;
        introduction = other.introduction;
        url = other.url;
        image = other.image;
        pubDate = other.pubDate;
        duration = other.duration;
        showId = other.showId;
        showTitle = other.showTitle;
        tubeId = other.tubeId;
        live = other.live;
        playbackUrl = other.playbackUrl;
        downloadUrl = other.downloadUrl;
        offlineFile = other.offlineFile;
    }

    public abstract boolean isAudio();

    public boolean isVideo() {
        return !isAudio();
    }

    /**
     * Key prefix of the progress books: "audio" or "video".
     */
    public String getMediaType() {
        return isAudio() ? "audio" : "video";
    }

    public int getId() {
        return id;
    }

    public Service getService() {
        for (Service service : ServiceUtils.getServices()) {
            if (service.getId() == serviceId) {
                return service;
            }
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * The clip's web page, which sharing sends; getPlaybackUrl is the address that plays.
     */
    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean hasPlayerImage() {
        return image != null && !image.isEmpty();
    }

    public Date getPubDate() {
        return pubDate;
    }

    public long getPubDateTimestamp() {
        return pubDate == null ? 0 : pubDate.getTime();
    }

    public int getDuration() {
        return duration;
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    public String getFormattedDuration() {
        int hours = duration / 3600;
        int minutes = duration % 3600 / 60;
        int seconds = duration % 60;
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds)
                : String.format("%d:%02d", minutes, seconds);
    }

    public int getShowId() {
        return showId;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public int getTubeId() {
        return tubeId;
    }

    public boolean isLive() {
        return live;
    }

    /**
     * The address the player plays; a clip without one is unavailable.
     */
    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public File getOfflineFile() {
        return offlineFile == null ? null : new File(offlineFile);
    }

    public void setOfflineFile(File file) {
        offlineFile = file == null ? null : file.getPath();
    }

    /**
     * Saved position in milliseconds, from the fraction MediaRepository keeps in the progress book.
     */
    public int getProgressInMillis() {
        Float progress = Paper.book("BOOK_MEDIA_PROGRESS").read(getMediaType() + "-" + id, 0F);
        return (int) (progress * duration * 1000);
    }

    public int getProgressInMillsWithLimitBeforeEnd() {
        return Math.max(0, Math.min(getProgressInMillis(), duration * 1000 - END_LIMIT_MILLIS));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Media && ((Media) o).id == id && ((Media) o).isAudio() == isAudio();
    }

    @Override
    public int hashCode() {
        return isAudio() ? -id : id;
    }
}
