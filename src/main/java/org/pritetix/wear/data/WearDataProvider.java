/*
 * Sends each kind of payload to the watch as a PutDataMapRequest at a fixed path: the top stories
 * list, the primary language settings, or an error string. Every send creates a new
 * WearDataApiManager, which builds and connects its own client before putting the data.
 */
package org.pritetix.wear.data;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;

import java.util.ArrayList;

import org.pritetix.model.entity.Language;
import org.pritetix.utils.PreferenceUtils;

@SuppressWarnings("WeakerAccess")
public class WearDataProvider extends WearDataProviderBase {

    @Override
    protected void send(Context context, ArrayList<DataMap> dataMapArray) {
        PutDataMapRequest putRequest = PutDataMapRequest.create("/sendTopStories");
        // The converted article maps go under one key as a single list.
        putRequest.getDataMap().putDataMapArrayList("WearApp.KEY_TOP_STORIES", dataMapArray);
        // A new manager per call, so each send connects its own client.
        new WearDataApiManager(context).send(putRequest);
    }

    @Override
    public void send(Context context, Language primaryService) {
        PutDataMapRequest putRequest = PutDataMapRequest.create("/sendPrimaryService");
        // The watch receives text direction and locale of the default language.
        putRequest.getDataMap().putBoolean("WearApp.KEY_LANGUAGE_RTL", primaryService.isRtl());
        putRequest.getDataMap().putString("WearApp.KEY_LOCALE", primaryService.getServiceIsoLocale());
        new WearDataApiManager(context).send(putRequest);
    }

    @Override
    protected void send(Context context, String error) {
        PutDataMapRequest putRequest = PutDataMapRequest.create("/errorTopStories");
        putRequest.getDataMap().putString("WearApp.KEY_TOP_STORIES_ERROR", error);
        new WearDataApiManager(context).send(putRequest);
    }

    public static boolean canProvide() {
        // Whether wear data may be provided at all is decided by a stored preference.
        return PreferenceUtils.isWearEnabled();
    }

}
