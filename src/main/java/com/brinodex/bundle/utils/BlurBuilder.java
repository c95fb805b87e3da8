package com.brinodex.bundle.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs bitmaps for the blurred backgrounds behind covers and artist photos: the image is scaled
 * down and a box blur runs over its rows and columns.
 */
public class BlurBuilder {

    private static final float BITMAP_SCALE = 0.25f;
    private static final int BLUR_RADIUS = 4;

    private BlurBuilder() {
    }

    /**
     * Returns a new, blurred bitmap at a quarter of the image's size; the image is left as it is.
     */
    public static Bitmap blur(Bitmap image) {
        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true);

        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        if (small != image) {
            small.recycle();
        }
        int[] buffer = new int[width * height];
        // Rows into buffer, then columns back into pixels.
        boxBlur(pixels, buffer, width, height, 1, width);
        boxBlur(buffer, pixels, height, width, width, 1);

        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each pixel with its BLUR_RADIUS neighbours on either side along one direction.
     * There are lineCount lines of length lineLength; step moves along a line and lineStep from
     * one line to the next.
     */
    private static void boxBlur(int[] in, int[] out, int lineLength, int lineCount, int step, int lineStep) {
        for (int line = 0; line < lineCount; line++) {
            int start = line * lineStep;
            for (int i = 0; i < lineLength; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(lineLength - 1, i + BLUR_RADIUS); k++) {
                    int color = in[start + k * step];
                    a += color >>> 24;
                    r += (color >> 16) & 0xFF;
                    g += (color >> 8) & 0xFF;
                    b += color & 0xFF;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    /**
     * Picasso transformation giving the blurred image at width by height pixels (the size of the
     * background it fills).
     */
    public static class BlurTransformation implements Transformation {
        private final int width;
        private final int height;

        public BlurTransformation(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap blurred = blur(source);
            int targetWidth = width > 0 ? width : source.getWidth();
            int targetHeight = height > 0 ? height : source.getHeight();
            source.recycle();
            Bitmap result = Bitmap.createScaledBitmap(blurred, targetWidth, targetHeight, true);
            if (result != blurred) {
                blurred.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            return "blur(" + width + "x" + height + ")";
        }
    }
}
