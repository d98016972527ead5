/*
 * Zooms the picture with a two-finger pinch. Every touch goes to a ScaleGestureDetector. Its scale
 * callback multiplies a running zoom factor and applies the step around the pinch's focus point
 * through the image matrix. The first pinch switches the view from FIT_CENTER to MATRIX, and every
 * later pinch builds on the same matrix.
 */
package com.fenvelio.digitalinvitation.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user zooms with two fingers, between its fitted size and five times it.
 */
public class TouchImageView extends ImageView {

    private ScaleGestureDetector scaleDetector;
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Total zoom relative to the fitted picture; onScale keeps it between 1 and 5.
     */
    private float scale = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps this step so the total stays within 1 to 5. At scale 4, a pinch factor of
                // 1.5 is cut to 5/4 = 1.25, which ends at exactly 5.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), 5f / scale));
                if (getScaleType() != ScaleType.MATRIX) {
                    // Zooming starts from the picture as FIT_CENTER shows it.
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                scale *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Always consumes the event, so the detector keeps receiving the rest of the gesture.
        return true;
    }
}
