/*
 * Keeps profile photos as PNG files in the app's private files folder, keyed by a string, and
 * prepares camera images by scaling them and turning them upright. It also supplies the
 * geyser-update filter. imageFile resolves paths through AppUtils.getContext, so AppUtils.init
 * must have run before saving or loading.
 */
package com.quameto.smartgeyser;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The geyser-update filter of the older screens, and the profile photo cache: images are kept as
 * PNG files named after their key in the app's files folder.
 */
public class GeyserBroadcasts {

    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // The full action name is written out here rather than built with AppUtils' prefix.
        filter.addAction("com.quameto.snframework.geyser.updated");
        return filter;
    }

    /** False when the image could not be written. */
    public static boolean saveImage(String key, Bitmap bitmap) {
        // try-with-resources closes the stream whether compress succeeds or throws; an existing
        // file under the same key is overwritten.
        try (FileOutputStream out = new FileOutputStream(imageFile(key))) {
            // PNG is lossless, so the quality value 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Null when no image is stored under the key. */
    public static Bitmap loadImage(String key) {
        File file = imageFile(key);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** Scales the bitmap so that its longer side is maxSide, keeping its proportions. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Scales both ways: a 400 x 200 image with maxSide 100 gets scale 0.25 and becomes 100 x
        // 50, while a smaller image is enlarged.
        float scale = (float) maxSide / Math.max(width, height);
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
    }

    /** Turns the bitmap upright according to an ExifInterface orientation value. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int exifOrientation) {
        int degrees;
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            // Flipped, transposed, normal and undefined orientations return the same bitmap
            // unchanged.
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static File imageFile(String key) {
        return new File(AppUtils.getContext().getFilesDir(), key + ".png");
    }
}
