/*
 * An ImageView that sizes itself to the drawable's aspect ratio and draws the image clipped to a
 * rounded rectangle. Measuring works as in ProportionalImageView, so height = width ×
 * intrinsicHeight / intrinsicWidth. Each draw rebuilds one rounded-rectangle path over the whole
 * view and clips the canvas to it before ImageView paints the drawable.
 */
package com.fenvelio.digitalinvitation.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundRectCornerImageView extends ImageView {


    /**
     * Created once in init and reused on every draw, reset each time.
     */
    private Path path;
    private RectF rect;
    /**
     * Corner radius in canvas pixels for both x and y, so the corners are circular arcs.
     */
    private float radius = 25.0f;

    public RoundRectCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable drawable = getDrawable();

        if (drawable != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the current view size, so the clip follows any later layout change.
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        // start from an empty path so rects from earlier draws don't pile up
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip must be set before super.onDraw; drawing the image first would leave square
        // corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

}
