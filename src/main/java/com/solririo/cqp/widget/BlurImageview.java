package com.solririo.cqp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Makes a blurred copy of a (small) avatar bitmap for use as a header background. The bitmap is
 * scaled down to half size and blurred with repeated box blurs, which approximate a gaussian blur.
 * The source bitmap is not changed.
 */
public class BlurImageview {

    private static final int RADIUS = 3;
    private static final int PASSES = 3;

    /**
     * Pure-Java blur, usable on every API level.
     */
    public static Drawable BlurImages(Bitmap src, Context context) {
        int w = Math.max(1, src.getWidth() / 2);
        int h = Math.max(1, src.getHeight() / 2);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int[] pix = new int[w * h];
        small.getPixels(pix, 0, w, 0, 0, w, h);
        int[] line = new int[Math.max(w, h)];
        for (int pass = 0; pass < PASSES; pass++) {
            for (int y = 0; y < h; y++) {
                blurLine(pix, y * w, 1, w, line);
            }
            for (int x = 0; x < w; x++) {
                blurLine(pix, x, w, h, line);
            }
        }
        Bitmap out = Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);
        return new BitmapDrawable(context.getResources(), out);
    }

    /**
     * Used by the callers on newer API levels; the same blur as BlurImages, which needs no
     * RenderScript.
     */
    public static Drawable blurBitmap(Bitmap src, Context context) {
        return BlurImages(src, context);
    }

    /**
     * Box blur of one row or column: len pixels from start, step apart. Each channel becomes the
     * mean of the 2*RADIUS+1 neighbours, with the edge pixels repeated past the ends.
     */
    private static void blurLine(int[] pix, int start, int step, int len, int[] line) {
        for (int i = 0; i < len; i++) {
            line[i] = pix[start + i * step];
        }
        int a = 0, r = 0, g = 0, b = 0;
        for (int i = -RADIUS; i <= RADIUS; i++) {
            int c = line[clamp(i, len)];
            a += c >>> 24;
            r += (c >> 16) & 0xff;
            g += (c >> 8) & 0xff;
            b += c & 0xff;
        }
        int div = 2 * RADIUS + 1;
        for (int i = 0; i < len; i++) {
            pix[start + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
            int out = line[clamp(i - RADIUS, len)];
            int in = line[clamp(i + RADIUS + 1, len)];
            a += (in >>> 24) - (out >>> 24);
            r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            b += (in & 0xff) - (out & 0xff);
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
