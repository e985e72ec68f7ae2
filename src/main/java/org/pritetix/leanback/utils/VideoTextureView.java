package org.pritetix.leanback.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The surface the session player draws video on. Once the video's width to height ratio is known,
 * the view keeps it, fitting inside the space it is given.
 */
public class VideoTextureView extends TextureView {

    private float videoWidthHeightRatio;

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoWidthHeightRatio(float ratio) {
        if (videoWidthHeightRatio != ratio) {
            videoWidthHeightRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (videoWidthHeightRatio <= 0 || Float.isInfinite(videoWidthHeightRatio) || width == 0 || height == 0) {
            return;
        }
        if (width > height * videoWidthHeightRatio) {
            width = (int) (height * videoWidthHeightRatio);
        } else {
            height = (int) (width / videoWidthHeightRatio);
        }
        setMeasuredDimension(width, height);
    }
}
