package org.pritetix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.pritetix.model.entity.Article;
import org.pritetix.model.entity.base.Media;

/**
 * Shares an article or a clip with another app: its title and its web address as plain text,
 * through the system's chooser.
 */
public class MediaShare {

    public static void share(Context context, Article article) {
        share(context, article.getTitle(), article.getUrl());
    }

    public static void share(Context context, Media media) {
        share(context, media.getTitle(), media.getUrl());
    }

    private static void share(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title == null ? url : title + "\n" + url);
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
