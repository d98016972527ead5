/*
 * A TextView that loads the Ubuntu-R.ttf font from the app assets and applies it with normal
 * style, whichever constructor is used.
 */
package com.fenvelio.digitalinvitation.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MyTextView(Context context) {
        super(context);

        init();
    }

    public void init() {
        // Each view instance reads the font file from assets again; a missing asset makes
        // createFromAsset fail during construction.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "ubuntu/Ubuntu-R.ttf");
        setTypeface(tf, Typeface.NORMAL);

    }

}
