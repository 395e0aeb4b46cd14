/*
 * A Glide bitmap transformation that redraws each image with rounded corners at a radius fixed
 * when the object is constructed. Glide passes in its bitmap pool, which is reused for the output
 * when it has a bitmap of matching size. The output keeps the source's size and ignores the
 * requested target size.
 */
package com.raltetix.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CornersTransform extends BitmapTransformation {

    /**
     * Radius in pixels, not dp.
     */
    private float radius;

    public CornersTransform(Context context){
        // Defaults to a 6 dp radius.
        this(context, 6);
    }
    public CornersTransform(Context context, float dp) {
        // Scales by the system display density, not by the given context. At density 3, 6 dp
        // becomes an 18 px radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    private Bitmap toRoundedBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Asks the pool for an ARGB_8888 bitmap of the source's exact size, and allocates a new
        // one only when the pool has none.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config
                    .ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The clamped shader paints the source's own pixels inside the rounded rectangle. Drawing
        // the rectangle over the full source bounds leaves only the four corner areas outside it
        // unpainted.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    /**
     * return an image with rounded corners
     *
     * @return a image with rounded corners
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
                               int outHeight) {
        return toRoundedBitmap(pool, toTransform);
    }

    /**
     * Adds nothing to the digest, so the radius does not become part of the disk cache key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }
}
