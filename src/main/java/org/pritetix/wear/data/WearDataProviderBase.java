/*
 * Fetches home feed articles and drives the conversion pipeline to the watch, leaving transport to
 * the subclass send methods. provide subscribes to the repository and keeps the last emitted list;
 * on completion that list is converted to text-only DataMaps. When that finishes, image conversion
 * starts on the same maps and the text-only list is sent at once, so the image converter later
 * sends the same list again with images. A missing or empty list, or a stream error, sends an
 * error key chosen by onboarding state.
 */
package org.pritetix.wear.data;

import android.content.Context;
import android.util.Log;

import logging.Logger;

import com.google.android.gms.wearable.DataMap;

import errors.ErrorMapper;

import app.data.ArticleRepository;
import app.data.LanguageModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.observers.DisposableObserver;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.Language;
import org.pritetix.utils.PreferenceUtils;
import org.pritetix.utils.SchedulerProvider;

@SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
public abstract class WearDataProviderBase {

    private static final String TAG = "RFE App Wear service";
    private static final int SCALE_WIDTH = 480;
    private static final int SCALE_HEIGHT = 360;

    // Defaults of 480 by 360 are passed to the image converter; crop sizes of 0 mean no crop.
    protected int mScaleWidth = SCALE_WIDTH;
    protected int mScaleHeight = SCALE_HEIGHT;
    protected int mCropWidth = 0;
    protected int mCropHeight = 0;
    // Null until the feed emits, and replaced by each emission.
    private List<Article> mTopStories = null;
    // Null keeps the image converter's own default strategy.
    protected WearDataImageConverter.PutImageToDataMapStrategy mPutImageToDataMapStrategy = null;

    private void prepareResponse(Context context) {
        Log.d(TAG, "preparing response for wear device");
        // Also null when the stream completes without emitting.
        if ((mTopStories == null) || mTopStories.isEmpty()) {
            prepareError(context);
        } else {
            WearDataConverter wearDataConverter = new WearDataConverter(mTopStories);
            wearDataConverter.setOnProgressListener(dataMapArray -> {
                Log.d(TAG, "Putting parsed DataItems into DataApi layer");
                prepareResponseWithImages(context, dataMapArray);
                // Runs right after the image task is started, without waiting for it, so the watch
                // gets text first.
                send(context, dataMapArray);
            });
            Log.d(TAG, "Starting of parsing Articles to DataItems");
            wearDataConverter.execute();
        }
    }

    private void prepareResponseWithImages(Context context, ArrayList<DataMap> dataMapArray) {
        if ((mTopStories != null) && !mTopStories.isEmpty()) {
            WearDataImageConverter imageConverter = new WearDataImageConverter(dataMapArray, mTopStories, mScaleWidth, mScaleHeight, mCropWidth, mCropHeight);
            imageConverter.setOnProgressListener(newDataMapArray -> {
                Log.d(TAG, "Putting parsed DataItems with Images into DataApi layer");
                send(context, newDataMapArray);
            });

            // Only overrides the converter's default when a subclass set a strategy.
            if (mPutImageToDataMapStrategy != null) imageConverter.setPutImageToDataMapStrategy(mPutImageToDataMapStrategy);

            Log.d(TAG, "Starting of parsing Article images to DataItems");
            imageConverter.execute();
        }
    }

    public void prepareError(Context context) {
        Log.d(TAG, "send error to wear device");
        // The error key depends on onboarding: incomplete onboarding asks the watch to prompt for
        // it, otherwise it reports no content.
        String error = PreferenceUtils.isOnboardingCompleted() ? "WearApp-ERROR.ERROR_NO_CONTENT" : "WearApp-ERROR.ERROR_DO_ON_BOARDING";
        send(context, error);
    }

    protected abstract void send(Context context, String error);

    protected abstract void send(Context context, ArrayList<DataMap> dataMapArray);

    public abstract void send(Context context, Language primaryService);

    public void provide(final Context context) {
        // doOnError logs the mapped error before onError sends the error payload.
        ArticleRepository.getHomeFeedArticles().compose(SchedulerProvider.applySchedulers()).doOnError(e -> Logger.error(ErrorMapper.map(e))).subscribeWith(new DisposableObserver<List<Article>>() {

            @Override
            public void onNext(List<Article> articles) {
                // Only the last list emitted before completion is used.
                mTopStories = articles;
            }

            @Override
            public void onError(Throwable t) {
                prepareError(context);
            }

            @Override
            public void onComplete() {
                // The response is built only once the stream completes, never per emission.
                prepareResponse(context);
            }
        });
    }

    public void providePrimaryService(Context context) {
        Language defaultLanguage = LanguageModel.getDefaultLanguage();
        // Sends the repository's default language as the primary service.
        send(context, defaultLanguage);
    }
}
