package org.pritetix.utils.contentmanager;

import android.content.Context;

import java.io.File;

public class VideoCompressor {

    /**
     * The file a compressed video is written to before it is uploaded.
     */
    public static File getOutputFile(Context context) {
        return new File(context.getCacheDir(), "compressed_video.mp4");
    }
}
