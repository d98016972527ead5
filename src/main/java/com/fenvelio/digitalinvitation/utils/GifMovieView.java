/*
 * Animates a GIF from a raw resource. The GIF is decoded once into a Movie. Each draw picks the
 * frame for the time elapsed since the first draw and then asks for another draw, so the animation
 * keeps running. setMovieResource resets that clock and re-measures, and the view then takes the
 * GIF's own pixel size.
 */
package com.fenvelio.digitalinvitation.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource frame by frame as time passes. A GIF that can't be decoded draws nothing.
 */
public class GifMovieView extends View {

    private Movie movie;
    private long movieStart;

    public GifMovieView(Context context) {
        super(context);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMovieResource(int resId) {
        try {
            movie = Movie.decodeStream(getResources().openRawResource(resId));
        } catch (Exception e) {
            e.printStackTrace();
            movie = null;
        }
        // Movie draws on a software canvas only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Zero means the clock has not started, so the new GIF begins at its first frame on the
        // next draw.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            setMeasuredDimension(movie.width(), movie.height());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A reported duration of 0 would make the modulo below divide by zero, so one second is
        // used instead. With a 1000 ms GIF, 1500 ms after the start shows the frame at 500 ms.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        movie.draw(canvas, 0, 0);
        // Invalidating from onDraw schedules the next frame.
        invalidate();
    }
}
