/*
 * Bitmap helpers: scale to an exact size, and write a JPEG file.
 */
package com.example.flower.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        // Stretches to exactly width by height without keeping aspect ratio; true turns on
        // filtering.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Saves the bitmap as dirPath/fileName.jpg.
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String dirPath, String fileName) {
        File dir = new File(dirPath);
        // The result is ignored: if the folder cannot be made, opening the stream throws and the
        // error is only printed. An existing file of the same name is overwritten.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName + ".jpg"))) {
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
