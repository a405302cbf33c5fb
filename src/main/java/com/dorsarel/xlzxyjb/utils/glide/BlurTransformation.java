/*
 * Glide transformation that shrinks the source by the sampling factor, then box-blurs it with the
 * given radius. transform draws the downscaled image into a pooled ARGB_8888 bitmap and runs
 * blurRows twice, with each pass transposing its output, so the second pass blurs columns and
 * restores the layout. equals, hashCode and the disk cache key all depend on radius and sampling.
 */
package com.dorsarel.xlzxyjb.utils.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 虚化：先按 sampling 缩小，再以 radius 做横竖两遍均值模糊
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.dorsarel.xlzxyjb.utils.glide.BlurTransformation";
    private final int mRadius;
    private final int mSampling;

    public BlurTransformation(int radius, int sampling) {
        mRadius = radius;
        mSampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division, clamped to at least one pixel: a 100x50 source with sampling 4 becomes
        // 25x12. Sampling must be at least 1.
        int width = Math.max(1, toTransform.getWidth() / mSampling);
        int height = Math.max(1, toTransform.getHeight() / mSampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling draws the full source into the smaller bitmap; the
        // filter flag smooths the downscale.
        canvas.scale(1f / mSampling, 1f / mSampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] pixels = new int[width * height];
        int[] transposed = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurRows(pixels, transposed, width, height);
        blurRows(transposed, pixels, height, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 对每一行做均值模糊，结果转置写入 out，调用两次即完成横竖两遍
     */
    private void blurRows(int[] in, int[] out, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the row ends and n counts only the pixels summed:
                // radius 2 at x = 0 averages pixels 0 to 2 with n = 3.
                for (int i = Math.max(0, x - mRadius); i <= Math.min(width - 1, x + mRadius); i++, n++) {
                    int c = in[y * width + i];
                    // The unsigned shift keeps alpha positive, so an opaque pixel adds 255, not
                    // -1.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Index x * height + y stores the result transposed, giving height values per
                // output row.
                out[x * height + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).mRadius == mRadius
                && ((BlurTransformation) o).mSampling == mSampling;
    }

    @Override
    public int hashCode() {
        return (ID + mRadius + "_" + mSampling).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mRadius + "_" + mSampling).getBytes(CHARSET));
    }
}
