/*
 * A Glide bitmap transformation that scales a bitmap so it fills the requested output size, then
 * crops the overflow along one axis, using a fraction to place the kept window. transform passes
 * the stored fractions to position, which does the drawing. equals, hashCode and
 * updateDiskCacheKey all depend on the two fractions, so Glide's caches tell instances with
 * different fractions apart.
 */
package yapl.android.navigation.views.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class PositionCropTransformation extends BitmapTransformation {

    // Fractions (0..1) of the overflowing width/height that are cropped away before the visible window
    private final float xPercentage;
    private final float yPercentage;

    public PositionCropTransformation(final float xPercentage, final float yPercentage) {
        this.xPercentage = xPercentage;
        this.yPercentage = yPercentage;
    }

    @Override
    public Bitmap transform(final BitmapPool pool, final Bitmap toTransform, final int outWidth, final int outHeight) {
        return position(pool, toTransform, outWidth, outHeight, xPercentage, yPercentage);
    }

    private static Bitmap position(final BitmapPool pool, final Bitmap bitmap, final int outWidth, final int outHeight, final float xPercentage,
                                         final float yPercentage) {
        // A bitmap that already has the output size is returned as is, and no new bitmap is drawn.
        if (bitmap.getWidth() == outWidth && bitmap.getHeight() == outHeight) {
            return bitmap;
        }

        final Bitmap result = Bitmap.createBitmap(outWidth, outHeight, getSafeConfig(bitmap));
        final Matrix m = new Matrix();

        final float scale;
        final float dx;
        final float dy;
        // Comparing cross-products compares aspect ratios without dividing; the condition is true
        // when the source is wider than the target. Example: a 200x100 source into 100x100 gives
        // 20000 > 10000, so scale = 1.0 and the scaled width is 200. With xPercentage 0.5, dx =
        // (100 - 200) * 0.5 = -50, which centres the crop; 0 keeps the left edge and 1 keeps the
        // right edge.
        if (bitmap.getWidth() * outHeight > outWidth * bitmap.getHeight()) {
            // Computed relative scale based on the desired height.
            scale = (float) outHeight / (float) bitmap.getHeight();
            dx = (outWidth - (bitmap.getWidth() * scale)) * xPercentage;
            dy = 0.f;
        } else {
            // Computed relative scale based on the desired width.
            scale = (float) outWidth / (float) bitmap.getWidth();
            dx = 0.f;
            dy = (outHeight - (bitmap.getHeight() * scale)) * yPercentage;
        }

        m.setScale(scale, scale);
        // The offset is made a whole pixel by adding 0.5 and truncating toward zero.
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        // Copies the source's alpha setting onto the result, so an opaque source still yields an
        // opaque result.
        TransformationUtils.setAlpha(bitmap, result);
        final Canvas canvas = new Canvas(result);
        final Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, m, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PositionCropTransformation) {
            PositionCropTransformation other = (PositionCropTransformation) o;
            return xPercentage == other.xPercentage && yPercentage == other.yPercentage;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(-1574316773, Util.hashCode(xPercentage + yPercentage));
    }

    private static final String ID = "com.lantalix.glide.transformations.PositionCropTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key is the class ID bytes followed by 8 bytes holding the two floats in order, so
        // different fractions give different disk cache entries.
        messageDigest.update(ID_BYTES);

        byte[] values = ByteBuffer.allocate(8)
                .putFloat(xPercentage)
                .putFloat(yPercentage)
                .array();
        messageDigest.update(values);
    }

    private static Bitmap.Config getSafeConfig(Bitmap bitmap) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();

        // getConfig can return null for some bitmaps, so ARGB_8888 is used as the fallback config.
        return bitmapConfig == null ? Bitmap.Config.ARGB_8888 : bitmapConfig;
    }
}
