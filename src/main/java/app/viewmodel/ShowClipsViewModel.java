/*
 * Holds the clips of one show, as audio or video according to the is_audio flag passed with the
 * show. onCreate reads the show Category, picks its icon and, when a category is present, starts
 * one load. The load callbacks replace the held list and set hasItems. onPlay then opens a player
 * at the first clip with the whole list as the playlist, or reports that the list is empty.
 */
package app.viewmodel;

import android.os.Bundle;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import app.data.MediaRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Category;
import org.pritetix.model.entity.Video;
import org.pritetix.utils.SchedulerProvider;

import app.base.BasePresenter;
import app.base.BaseView;

import logging.Logger;

public class ShowClipsViewModel extends BasePresenter<ShowClipsViewModel.ShowClipsNavigator> {
    public final ObservableField<Category> category = new ObservableField<>();
    public final ObservableBoolean hasItems = new ObservableBoolean();
    private boolean isAudioShow;
    /**
     * Both lists start empty, so onPlay before a load finishes reports no items instead of
     * failing.
     */
    private List<Audio> audioClips = new ArrayList<>();
    private List<Video> videoClips = new ArrayList<>();

    /**
     * Passed with the category id to the repository queries and read at the moment loadClips runs.
     */
    public final ObservableField<Date> date = new ObservableField<>();
    public final ObservableField<String> icon = new ObservableField<>();

    private void onAudioLoaded(List<Audio> clips) throws Throwable {
        audioClips = clips;
        // hasItems reflects only the latest list; an empty result sets it to false.
        hasItems.set(clips.size() > 0);
    }

    private static void onAudioLoadError(Throwable e) throws Throwable {
        Logger.error(e, "Error loading audio clips");
    }

    private void onVideoLoaded(List<Video> clips) throws Throwable {
        videoClips = clips;
        hasItems.set(clips.size() > 0);
    }

    private static void onVideoLoadError(Throwable e) throws Throwable {
        Logger.error(e, "Error loading video clips");
    }

    private void loadClips() {
        if (isAudioShow) {
            // Only the list matching the show kind is fetched, so the other list stays as it was.
            addDisposable(MediaRepository.getAudioClipsOnDate(category.get().getId(), date.get())
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(this::onAudioLoaded, e -> onAudioLoadError(e)));
        } else {
            addDisposable(MediaRepository.getVideoClipsOnDate(category.get().getId(), date.get())
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(this::onVideoLoaded, e -> onVideoLoadError(e)));
        }
    }

    public void onClose() {
        getView().close();
    }

    public ObservableField<Category> getCategory() {
        return category;
    }

    public ObservableBoolean getHasItems() {
        return hasItems;
    }

    public boolean isAudioShow() {
        return isAudioShow;
    }

    @Override
    public void onBindView(ShowClipsNavigator view) {
        super.onBindView(view);
    }

    public void onPlay() {
        if (isAudioShow) {
            // An empty audio list reports showNoAudio, while an empty video list reports
            // showNoVideos.
            if (audioClips.isEmpty()) {
                getView().showNoAudio();
            } else {
                // The first clip starts playback and the full list is passed as the episode
                // sequence.
                getView().openAudioPlayer(audioClips.get(0), audioClips);
            }
        } else {
            if (videoClips.isEmpty()) {
                getView().showNoVideos();
            } else {
                getView().openVideoPlayer(videoClips.get(0), videoClips);
            }
        }
    }

    @Override
    public void onCreate(Bundle args, Bundle savedInstanceState) {
        super.onCreate(args, savedInstanceState);

        if (args != null) {
            if (args.containsKey("arg_show")) {
                category.set(args.getParcelable("arg_show"));
                // Bundle.getBoolean returns false when is_audio is absent, so such a show is
                // treated as video.
                isAudioShow = args.getBoolean("is_audio");

                if (category.get() != null) {
                    // Audio shows prefer the square icon when one exists; every other case,
                    // including any video show, uses the regular icon.
                    if (isAudioShow && category.get().getSquareIcon() != null) {
                        icon.set(category.get().getSquareIcon());
                    } else {
                        icon.set(category.get().getIcon());
                    }
                }
            }
        }

        // Loading needs a category id, so without the arg_show argument no clips are requested and
        // both lists stay empty.
        if (category.get() != null) {
            loadClips();
        }
    }

    public interface ShowClipsNavigator extends BaseView {
        void openAudioPlayer(Audio first, List<Audio> episodes);

        void openVideoPlayer(Video first, List<Video> episodes);

        void showNoVideos();

        void showNoAudio();

        void close();
    }
}
