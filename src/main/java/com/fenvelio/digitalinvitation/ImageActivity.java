/*
 * Full-screen viewer opened from DetailActivity with a media path in the "image" extra. A path
 * containing ".pdf" is rendered from the file by PDFView. A path containing ".png" shows the
 * bitmap cached in Constant.commonBitmap in the zoomable TouchImageView rather than reading the
 * file. Any other path leaves both views as inflated. The window then draws under a transparent
 * status bar.
 */
package com.fenvelio.digitalinvitation;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.fenvelio.digitalinvitation.utils.Constant;
import com.fenvelio.digitalinvitation.utils.TouchImageView;

import java.io.File;

public class ImageActivity extends AppCompatActivity {

    TouchImageView ZoomImage;
    PDFView pdf_viewer;
    private ScaleGestureDetector mScaleGestureDetector;
    private float mScaleFactor = 1.0f;
    RelativeLayout txtHeader;
    ImageView btnBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        ZoomImage = findViewById(R.id.ZoomImage);
        pdf_viewer = findViewById(R.id.pdf_viewer);
        txtHeader = findViewById(R.id.txtHeader);
        btnBack = findViewById(R.id.btnBack);

        try {
            // A missing extra gives null, and the resulting exception is caught and logged below.
            String image = getIntent().getStringExtra("image");
            if (image.contains(".pdf")) {
                pdf_viewer.setVisibility(View.VISIBLE);
                ZoomImage.setVisibility(View.GONE);

                File f = new File(image);

                // The path is read as a local file. Page render errors are logged and the other
                // pages still load.
                pdf_viewer.fromFile(f)
                        .onPageError(new OnPageErrorListener() {
                            @Override
                            public void onPageError(int page, Throwable t) {
                                Log.d("ERROR", "ERROR");
                            }
                        })
                        .load();
            } else if (image.contains(".png")) {
                pdf_viewer.setVisibility(View.GONE);
                ZoomImage.setVisibility(View.VISIBLE);
                // Depends on DetailActivity having cached the bitmap for this image. If it is
                // null, the view stays empty.
                ZoomImage.setImageBitmap(Constant.commonBitmap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Same status bar handling as DetailActivity: translucent on KitKat, transparent colour
        // from Lollipop, and a header reset on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            txtHeader.setLayoutParams(layoutParams1);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Sets the given window flag bits when on is true, otherwise clears only those bits, then
     * reapplies the attributes.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
