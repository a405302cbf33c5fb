/*
 * Glide bitmap transformation that crops an image to a circle and strokes a ring of the given
 * color along its edge. transform first lets Glide's circleCrop produce the circular bitmap, then
 * draws the border onto that same bitmap. equals, hashCode and updateDiskCacheKey are all built
 * from the border width and color, so two instances with the same settings share cache entries and
 * different settings get separate ones.
 */
package com.dorsarel.xlzxyjb.utils.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 圆形图片加边框，边框宽度单位为 dp
 */
public class GlideCircleWithBorder extends BitmapTransformation {
    private static final String ID = "com.dorsarel.xlzxyjb.utils.glide.GlideCircleWithBorder";
    /**
     * Border width in dp; it is converted to pixels with the system display density on each
     * transform.
     */
    private final int mBorderWidth;
    private final int mBorderColor;

    public GlideCircleWithBorder(int borderWidth, int borderColor) {
        mBorderWidth = borderWidth;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // Example: 2 dp at a density of 3.0 gives a 6 px stroke.
        float width = mBorderWidth * Resources.getSystem().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(mBorderColor);
        float radius = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
        // A stroke is centered on its path, so shrinking the radius by half the stroke width keeps
        // the whole ring inside the bitmap. With radius 50 and a 6 px stroke, the circle is drawn
        // at 47 and the ring covers 44 to 50.
        new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, radius - width / 2, paint);
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleWithBorder && ((GlideCircleWithBorder) o).mBorderWidth == mBorderWidth
                && ((GlideCircleWithBorder) o).mBorderColor == mBorderColor;
    }

    @Override
    public int hashCode() {
        return (ID + mBorderWidth + "_" + mBorderColor).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Uses the same inputs as equals, so cached results are reused only when both width and
        // color match.
        messageDigest.update((ID + mBorderWidth + "_" + mBorderColor).getBytes(CHARSET));
    }
}
