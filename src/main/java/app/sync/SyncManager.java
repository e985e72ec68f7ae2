package app.sync;

import app.data.ShowWatchStore;

import errors.ErrorMapper;

import org.pritetix.utils.NotificationUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import logging.Logger;

/**
 * Brings what the app keeps of the shows up to date with the server: the watched shows' known
 * episodes. A watched show with new episodes is notified.
 */
public class SyncManager {

    private static final SyncManager INSTANCE = new SyncManager();

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        ShowWatchStore.loadAllShowWatches()
                .subscribeOn(Schedulers.io())
                .subscribe(watch -> {
                    if (!watch.getEpisodes().isEmpty()) NotificationUtils.showNewEpisodes(watch);
                }, e -> Logger.error(ErrorMapper.map(e)));
    }
}
