/*
 * Lets the layout measure the view first, then shrinks one side so the surface matches the ratio
 * given to setVideoWidthHeightRatio.
 */
package org.pritetix.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A video surface that keeps the video's width-to-height ratio inside the space it is given.
 */
public class VideoSurfaceView extends SurfaceView {

    private float ratio;

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoWidthHeightRatio(float ratio) {
        // Lays out again only when the ratio changes; the default 0 keeps the size the layout
        // gave.
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (ratio > 0 && width > 0 && height > 0) {
            // If the space is too wide for the ratio, the height is kept and the width narrowed,
            // otherwise the reverse: 1000x500 at 16/9 becomes 888x500.
            if (width > height * ratio) {
                width = (int) (height * ratio);
            } else {
                height = (int) (width / ratio);
            }
            setMeasuredDimension(width, height);
        }
    }
}
