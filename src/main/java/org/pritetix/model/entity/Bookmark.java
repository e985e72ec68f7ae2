package org.pritetix.model.entity;

import java.io.File;

import org.pritetix.model.entity.base.Media;

/**
 * A saved article, audio, video or photo gallery. Types: 1 article, 2 audio, 3 video, 4 photo
 * gallery. The id is the key in the bookmark book, so an item has one bookmark at most.
 */
public class Bookmark {

    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_GALLERY = 4;

    private int type;
    private Article article;
    private Audio audio;
    private Video video;
    private Gallery gallery;
    /**
     * Articles: the native detail is stored for reading offline.
     */
    private boolean nativeContent;

    public Bookmark() {
    }

    /**
     * A photo gallery article becomes a gallery bookmark of its first gallery.
     */
    public Bookmark(Article article, boolean nativeContent) {
        this.article = article;
        this.nativeContent = nativeContent;
        if (article.isPhotoGallery() && !article.getGalleryList().isEmpty()) {
            type = TYPE_GALLERY;
            gallery = article.getGalleryList().get(0);
        } else {
            type = TYPE_ARTICLE;
        }
    }

    public Bookmark(Audio audio) {
        type = TYPE_AUDIO;
        this.audio = audio;
    }

    public Bookmark(Video video) {
        type = TYPE_VIDEO;
        this.video = video;
    }

    /**
     * A video saved from a video article keeps the article's title.
     */
    public Bookmark(Video video, String title) {
        this(video);
        if (title != null) {
            video.setTitle(title);
        }
    }

    public static Bookmark newBookmark(Media media) {
        return media.isAudio() ? new Bookmark((Audio) media) : new Bookmark((Video) media);
    }

    public String getId() {
        switch (type) {
            case TYPE_AUDIO:
                return "audio-" + audio.getId();
            case TYPE_VIDEO:
                return "video-" + video.getId();
            default:
                return "article-" + article.getId();
        }
    }

    public int getType() {
        return type;
    }

    public boolean isArticle() {
        return type == TYPE_ARTICLE;
    }

    public boolean isAudio() {
        return type == TYPE_AUDIO;
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    public boolean isPhotoGallery() {
        return type == TYPE_GALLERY;
    }

    public Article getArticle() {
        return article;
    }

    public Audio getAudio() {
        return audio;
    }

    public Video getVideo() {
        return video;
    }

    public Gallery getGallery() {
        return gallery;
    }

    /**
     * The downloaded file (audio, video) or folder (gallery).
     */
    public File getOfflineFile() {
        switch (type) {
            case TYPE_AUDIO:
                return audio.getOfflineFile();
            case TYPE_VIDEO:
                return video.getOfflineFile();
            case TYPE_GALLERY:
                return gallery.getOfflineFile();
            default:
                return null;
        }
    }

    /**
     * Recorded on the bookmarked item itself, where the download service reads it.
     */
    public void setOfflineFile(File file) {
        switch (type) {
            case TYPE_AUDIO:
                audio.setOfflineFile(file);
                break;
            case TYPE_VIDEO:
                video.setOfflineFile(file);
                break;
            case TYPE_GALLERY:
                gallery.setOfflineFile(file);
                break;
        }
    }

    public boolean hasOfflineFile() {
        return getOfflineFile() != null;
    }

    /**
     * Articles count as offline with their native detail stored, the others with a download.
     */
    public boolean isSavedToOffline() {
        return type == TYPE_ARTICLE ? nativeContent : hasOfflineFile();
    }
}
