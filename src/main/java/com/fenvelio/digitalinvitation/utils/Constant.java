/*
 * Shares static state and small image helpers among the screens. The activity and bitmap fields
 * are public statics that any screen may set or read. The progress dialog is private and only
 * showDialog and dismissDialog touch it, so at most one dialog is held at a time. The helpers
 * scale dp to pixels, turn a bitmap by its file's EXIF orientation, write a bitmap to a PNG file
 * and decode a file.
 */
package com.fenvelio.digitalinvitation.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.fenvelio.digitalinvitation.DetailActivity;
import com.fenvelio.digitalinvitation.ReminderListActivity;
import com.fenvelio.digitalinvitation.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * State and helpers shared by the screens: the running activities, the picture last opened from
 * the list, and the save's progress dialog.
 */
public class Constant {
    public static Bitmap commonBitmap;
    public static ReminderListActivity reminderListActivity;
    public static DetailActivity detailActivity;
    public static SplashActivity splashActivity;
    private static ProgressDialog progressDialog;

    /**
     * Scales by the screen density and rounds to the nearest pixel: 10 dp at density 2.75 gives
     * 27.5, which rounds to 28.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Turns or mirrors the decoded picture as the EXIF orientation of its file says. A picture in
     * normal orientation comes back as it is.
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String path) throws IOException {
        // A file without an orientation tag reads as normal and takes the default branch. An
        // unreadable path throws IOException to the caller.
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            // Rotates 90° first, then mirrors. postScale applies after the rotation, so swapping
            // these two calls gives a different picture.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        // For the 90° and 270° cases the result's sides are swapped, so a 400x300 bitmap comes
        // back as 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void showDialog(Activity activity) {
        // Closing the earlier dialog first means a repeated call never leaves a dialog on screen
        // with nothing left to dismiss it.
        dismissDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
    }

    public static void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Writes the camera's picture to a file of the app's and returns that file.
     */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        // The millisecond timestamp gives each call its own file name. On an IOException the trace
        // is printed and the same File is still returned.
        File file = new File(context.getExternalFilesDir(null), "camera_" + System.currentTimeMillis() + ".png");
        try {
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static Bitmap decodeFile(String path) {
        // BitmapFactory returns null for a missing or undecodable file.
        return BitmapFactory.decodeFile(path);
    }
}
