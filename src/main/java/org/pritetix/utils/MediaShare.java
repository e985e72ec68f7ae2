package org.pritetix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.pritetix.model.entity.base.Media;

/**
 * Shares a media's title and web address through the apps that take text.
 */
public class MediaShare {

    public static void share(Context context, Media media) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, media.getTitle())
                .putExtra(Intent.EXTRA_TEXT, media.getTitle() + "\n" + media.getUrl());
        Intent chooser = Intent.createChooser(send, media.getTitle());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
