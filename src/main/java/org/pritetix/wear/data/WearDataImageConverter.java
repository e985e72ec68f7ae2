/*
 * Downloads each article's image, scales and optionally crops it, and attaches it to the DataMap
 * WearDataConverter built for that article, all on a background thread. Articles and maps are
 * paired by walking the article list in step with the map list and skipping the same null or
 * service-less articles the converter skipped. Each image is fetched twice: once to read only its
 * bounds, and again to decode it with a sample size computed from those bounds. Attaching is a
 * replaceable strategy whose default stores a JPEG asset; the listener receives the same list it
 * was given, with maps changed in place.
 */
package org.pritetix.wear.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.Article;
import org.pritetix.utils.AppUtils;

@SuppressWarnings("WeakerAccess")
public class WearDataImageConverter extends AsyncTask<Void, Void, Void> {

    private OnProgressListener mProgressListener;
    /**
     * Not copied: the caller's list is the one modified and handed back.
     */
    private final ArrayList<DataMap> mDataMapArray;
    private final List<Article> mArticles;
    private int mScaleWidth;
    private int mScaleHeight;
    private int mCropWidth;
    private int mCropHeight;
    private PutImageToDataMapStrategy mPutImageToDataMapStrategy;

    public WearDataImageConverter(ArrayList<DataMap> dataMapList, List<Article> articles,
                                  int scaleWidth, int scaleHeight, int cropWidth, int cropHeight) {
        this.mDataMapArray = dataMapList;
        this.mArticles = articles;
        this.mScaleWidth = scaleWidth;
        this.mScaleHeight = scaleHeight;
        this.mCropWidth = cropWidth;
        this.mCropHeight = cropHeight;

        // Default strategy, replaced by setPutImageToDataMapStrategy.
        mPutImageToDataMapStrategy = (dataMap, bitmap) -> putAssetToDataMap(dataMap, bitmap);
    }

    /**
     * Returns 1 when the image fits within both limits; otherwise the integer ratio of widths
     * only, e.g. 1200 wide with a limit of 480 gives 2, so every second pixel is kept. A result of
     * 0 (height too big, width under the limit) is treated by BitmapFactory like 1.
     */
    private int calculateSize(BitmapFactory.Options options, int scaleWidth, int scaleHeight) {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (!((width > scaleWidth) || (height > scaleHeight))) {
            return inSampleSize;
        }
        return (int) Math.floor((width / scaleWidth));
    }

    private Asset createAssetFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // Quality 50 JPEG; the bitmap is recycled here, so callers must not use it after this
        // call.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteStream);
        bitmap.recycle();
        return Asset.createFromBytes(byteStream.toByteArray());
    }

    private Bitmap getBitmapFromURL(String src) {
        if (src == null) return null;

        try {
            // The requested address is derived from src and the scale size, and the same URL is
            // opened for both passes.
            URL url = new URL(AppUtils.getResizedImageUrl(src, mScaleWidth, mScaleHeight));

            // First pass only reads the image bounds to compute the sample size
            InputStream is = ((URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection())).getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            is.close();

            // The second pass decodes pixels, reusing outWidth and outHeight read by the first
            // pass.
            options.inJustDecodeBounds = false;
            // Two bytes per pixel with no alpha, half the memory of the default config.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = calculateSize(options, mScaleWidth, mScaleHeight);

            is = ((URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection())).getInputStream();
            Bitmap scaledBitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            return scaledBitmap;
        } catch (final OutOfMemoryError | Exception e) {
            return null;
        }
    }

    private void putAssetToDataMap(DataMap dataMap, Bitmap scaledBitmap) {
        dataMap.putAsset("WearApp.KEY_ARTICLE_IMAGE", createAssetFromBitmap(scaledBitmap));
    }

    public void setOnProgressListener(OnProgressListener progressListener) {
        this.mProgressListener = progressListener;
    }

    public void setPutImageToDataMapStrategy(PutImageToDataMapStrategy putImageToDataMapStrategy) {
        this.mPutImageToDataMapStrategy = putImageToDataMapStrategy;
    }

    @Override
    protected Void doInBackground(Void... params) {
        int currentArticlePosition = 0;

        // Maps were built in article order with skipped articles left out, so one index over the
        // articles advances past skips to find each map's source.
        for (DataMap dataMap : mDataMapArray) {
            // WearDataConverter made no DataMap for null articles or articles without a service.
            while ((mArticles.get(currentArticlePosition) == null) || (mArticles.get(currentArticlePosition).getService() == null))
                currentArticlePosition++;

            String imageURL = mArticles.get(currentArticlePosition).getImage();
            Bitmap scaledBitmap = getBitmapFromURL(imageURL);
            if (scaledBitmap != null) {

                // Either positive size triggers a crop using both sizes, taken from the top-left
                // corner, e.g. 300 by 200 keeps pixels 0 to 299 across and 0 to 199 down.
                if ((mCropWidth > 0) || (mCropHeight > 0)) {
                    scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, mCropWidth, mCropHeight);
                }

                mPutImageToDataMapStrategy.putToDataMap(dataMap, scaledBitmap);
            }
            // Moves past the article just paired so the next map looks at the following one.
            currentArticlePosition++;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        // Receives the same list object, now with images in the maps that got one.
        if (mProgressListener != null) mProgressListener.onCompleted(mDataMapArray);
    }

    public interface PutImageToDataMapStrategy {
        void putToDataMap(DataMap dataMap, Bitmap scaledBitmap);
    }

    public interface OnProgressListener {
        void onCompleted(ArrayList<DataMap> dataMapList);
    }
}
