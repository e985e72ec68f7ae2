/*
 * Holds the six rows of the media home screen in final fields set once by the constructor, with no
 * setters, so a changed row means building a new instance. Four rows stay wrapped in ItemResult,
 * and their getters unwrap them with getItem on every call. The two category rows arrive as plain
 * lists and are returned as given.
 */
package app.data;

import java.util.List;

import org.pritetix.misc.ItemResult;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.LiveAudio;
import org.pritetix.model.entity.LiveVideo;
import org.pritetix.model.entity.Video;

/**
 * The rows of the media home screen, as MediaRepository.getMediaOverview combines them. A source
 * that failed gives null for its row.
 */
public class MediaOverview {

    /**
     * These rows keep the ItemResult wrapper; callers see only what getItem returns.
     */
    private final ItemResult<List<LiveVideo>> liveVideos;
    private final ItemResult<List<LiveAudio>> liveAudios;
    private final ItemResult<List<Video>> latestVideos;
    /**
     * Category rows have no wrapper, so their getters hand back this list itself.
     */
    private final List<Category> videoCategories;
    private final List<Category> audioCategories;
    private final ItemResult<List<Video>> popularVideos;

    public MediaOverview(ItemResult<List<LiveVideo>> liveVideos, ItemResult<List<LiveAudio>> liveAudios,
                         ItemResult<List<Video>> latestVideos, List<Category> videoCategories,
                         List<Category> audioCategories, ItemResult<List<Video>> popularVideos) {
        this.liveVideos = liveVideos;
        this.liveAudios = liveAudios;
        this.latestVideos = latestVideos;
        this.videoCategories = videoCategories;
        this.audioCategories = audioCategories;
        this.popularVideos = popularVideos;
    }

    public List<LiveVideo> getLiveVideos() {
        return liveVideos.getItem();
    }

    public List<LiveAudio> getLiveAudios() {
        return liveAudios.getItem();
    }

    public List<Video> getLatestVideos() {
        return latestVideos.getItem();
    }

    public List<Category> getVideoCategories() {
        return videoCategories;
    }

    public List<Category> getAudioCategories() {
        return audioCategories;
    }

    /**
     * getMediaOverview has no editors' choice source, so there is no such row: null.
     */
    public List<Video> getEditorsChoice() {
        return null;
    }

    public List<Video> getPopularVideos() {
        return popularVideos.getItem();
    }
}
