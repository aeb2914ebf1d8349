/*
 * Glide bitmap transformation that rounds corners using four values held in a RectF, with the
 * drawing delegated to TransformationUtils.roundedCorners. equals, hashCode and the disk cache key
 * all include those four values, so Glide caches differently rounded results separately.
 */
package base.stock.tools.media;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class RoundedCorners extends BitmapTransformation {
    private static final String ID = "base.stock.tools.media.RoundedCorners";
    /**
     * CHARSET comes from Glide's Key interface; the class id starts every disk cache key, which
     * keeps this transformation's keys apart from others.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private final RectF outerRadii;

    /**
     * @param roundingRadius 图片圆角的值
     */
    public RoundedCorners(RectF roundingRadius) {
        this.outerRadii = roundingRadius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the bitmap is rounded at the size it arrives in.
        return TransformationUtils.roundedCorners(pool, toTransform, outerRadii);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCorners) {
            RoundedCorners other = (RoundedCorners) o;
            return this.outerRadii.equals(other.outerRadii);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(
                ID.hashCode(), Util.hashCode(outerRadii.hashCode()));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The 16 bytes hold four 4-byte floats in the order left, top, right, bottom; for example,
        // RectF(8, 8, 8, 8) writes four copies of 8.0f.
        messageDigest.update(ByteBuffer.allocate(16)
                .putFloat(outerRadii.left)
                .putFloat(outerRadii.top)
                .putFloat(outerRadii.right)
                .putFloat(outerRadii.bottom)
                .array());
    }
}
