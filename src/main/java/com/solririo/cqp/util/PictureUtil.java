package com.solririo.cqp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.solririo.cqp.BaseApplication;

import java.io.File;

/**
 * Helpers for the reduced copies of pictures that are uploaded: decoding a picture at reduced
 * size, the folder the copies are written to, and deleting a copy after the upload.
 */
public class PictureUtil {

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /**
     * Decodes the picture at filePath, sampled down by the largest power of two that keeps it at
     * least 480 wide or 800 high (a 2000x2600 photo is decoded at 500x650).
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= MAX_WIDTH || options.outHeight / (sampleSize * 2) >= MAX_HEIGHT) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * The app's picture folder (BaseApplication.Cqppath), made if missing. If it cannot be used,
     * the app's own pictures folder is used instead, so the returned folder always exists and can
     * be written.
     */
    public static File getAlbumDir() {
        if (BaseApplication.Cqppath != null) {
            File dir = new File(BaseApplication.Cqppath);
            if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
                return dir;
            }
        }
        Context context = BaseApplication.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * Deletes the file at path, if there is one.
     */
    public static void deleteTempFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
