/*
 * Converts a list of articles into one DataMap each on a background thread, then hands the list to
 * an optional listener when the task finishes. Only articles that are non-null and have a service
 * get a DataMap, so output positions can fall behind input positions; WearDataImageConverter
 * relies on this same skipping rule to pair images with maps.
 */
package org.pritetix.wear.data;

import android.os.AsyncTask;

import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;
import java.util.List;

import org.pritetix.model.entity.Article;
import org.pritetix.utils.DateUtils;

@SuppressWarnings("WeakerAccess")
public class WearDataConverter extends AsyncTask<Void, Void, Void> {

    private OnProgressListener mProgressListener;
    private final ArrayList<DataMap> mDataMapArray = new ArrayList<>();
    private final List<Article> mArticles = new ArrayList<>();

    public WearDataConverter(List<Article> articles) {
        // The article references are copied into this task's own list, so later changes to the
        // caller's list do not change what is converted.
        this.mArticles.addAll(articles);
    }

    public void setOnProgressListener(OnProgressListener progressListener) {
        this.mProgressListener = progressListener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (Article article : mArticles) {
            // Skipped entries produce no DataMap at all, not an empty one.
            if ((article == null) || (article.getService() == null))
                continue;

            DataMap dataMap = new DataMap();
            // Joins article and service ids with a dash, e.g. article 42 of service 7 gives
            // "42-7".
            dataMap.putString("WearApp.KEY_ARTICLE_ID", article.getId() + "-" + article.getService().getId());
            dataMap.putString("WearApp.KEY_ARTICLE_TITLE", article.getTitle());
            dataMap.putString("WearApp.KEY_ARTICLE_CATEGORY_TITLE", article.getCategoryTitle());
            dataMap.putString("WearApp.KEY_ARTICLE_INTRODUCTION", article.getIntroduction());
            dataMap.putString("WearApp.KEY_ARTICLE_PUB_DATE", DateUtils.fromTimestamp(article.getPubDate().getTime()).toString());

            mDataMapArray.add(dataMap);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        // Without a listener the converted list is dropped.
        if (mProgressListener != null) {
            mProgressListener.onCompleted(mDataMapArray);
        }
    }

    public interface OnProgressListener {
        void onCompleted(ArrayList<DataMap> dataMapArray);
    }

}
