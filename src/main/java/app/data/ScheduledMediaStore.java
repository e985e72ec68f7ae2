/*
 * Persists scheduled media in the scheduled-media Paper book, keyed by id as a decimal string,
 * with save, load, existence check and delete all using that same key.
 */
package app.data;

import io.paperdb.Paper;

import org.pritetix.database.CacheUtils;
import org.pritetix.database.RxPaper;
import org.pritetix.misc.ItemResult;
import org.pritetix.model.entity.ScheduledMedia;
import org.pritetix.model.entity.base.Media;

import io.reactivex.rxjava3.core.Observable;

public class ScheduledMediaStore {
    private static String idKey(long id) {
        return String.valueOf(id);
    }

    public static Observable<Boolean> saveScheduledMedia(ScheduledMedia scheduledMedia) {
        return RxPaper.write(CacheUtils.getScheduledMediaBook(),
                ScheduledMediaStore.idKey(scheduledMedia.getId()),
                scheduledMedia);
    }

    /**
     * A failed read becomes an empty ItemResult, so callers test isEmpty instead of handling an
     * error.
     */
    public static Observable<ItemResult<ScheduledMedia>> loadScheduledMedia(long mediaId) {
        return RxPaper.read(CacheUtils.getScheduledMediaBook(),
                ScheduledMediaStore.idKey(mediaId))
                .map(ItemResult::new)
                .onErrorReturn(throwable -> emptyScheduledOnError(throwable));
    }

    private static String mediaKey(Media media) {
        return ScheduledMediaStore.idKey(media.getId());
    }

    /**
     * Checks the book synchronously with the Media id, so it finds an entry only when the media's
     * id equals the id of the saved ScheduledMedia.
     */
    public static boolean isMediaScheduled(Media media) {
        return Paper.book(CacheUtils.getScheduledMediaBook())
                .exist(ScheduledMediaStore.mediaKey(media));
    }

    private static ItemResult emptyScheduledOnError(Throwable throwable) throws Throwable {
        return new ItemResult<>(null);
    }

    public static Observable<Boolean> removeScheduledMedia(ScheduledMedia scheduledMedia) {
        return RxPaper.delete(CacheUtils.getScheduledMediaBook(),
                ScheduledMediaStore.idKey(scheduledMedia.getId()));
    }
}
