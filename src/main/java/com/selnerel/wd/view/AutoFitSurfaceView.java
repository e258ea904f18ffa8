/*
 * setAspectRatio stores the preview's long-to-short ratio and fixes the surface buffer to the
 * preview size. onMeasure then grows one side of the offered space so the view has that ratio and
 * still covers all of it.
 */
package com.selnerel.wd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A SurfaceView that keeps the aspect ratio of the camera preview: it fills the space it is given
 * and crops the overflow rather than stretching the picture.
 */
public class AutoFitSurfaceView extends SurfaceView {
    private float aspectRatio;

    public AutoFitSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The preview size as the camera gives it (landscape); the view shows it upright. */
    public void setAspectRatio(int width, int height) {
        // Always at least 1: for example, 1920x1080 gives 1.78, so the view is treated as upright.
        aspectRatio = width > height ? (float) width / height : (float) height / width;
        getHolder().setFixedSize(width, height);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio == 0f || width == 0 || height == 0) {
            setMeasuredDimension(width, height);
        } else if (width * aspectRatio < height) {
            setMeasuredDimension(Math.round(height / aspectRatio), height);
        } else {
            setMeasuredDimension(width, Math.round(width * aspectRatio));
        }
    }
}
