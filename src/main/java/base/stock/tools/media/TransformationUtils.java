/*
 * Returns a copy of a bitmap with each corner rounded by its own radius, drawn onto a bitmap taken
 * from a Glide BitmapPool. A paint backed by a shader fills a rounded path with the source pixels.
 * The input is first brought to a config that can hold alpha, copying it into another pooled
 * bitmap only when needed, and that copy is handed back to the pool afterwards. Drawing holds
 * Glide's shared bitmap-drawing lock.
 */
package base.stock.tools.media;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Preconditions;

import java.util.concurrent.locks.Lock;

public class TransformationUtils {

    public static Bitmap roundedCorners(BitmapPool pool, Bitmap inBitmap, RectF cornerRadiusRect) {
        Preconditions.checkArgument(cornerRadiusRect != null, "cornerRadiusRect must not be null.");
        Bitmap.Config config = getAlphaSafeConfig(inBitmap);
        Bitmap toTransform = getAlphaSafeBitmap(pool, inBitmap);
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), config);
        result.setHasAlpha(true);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        RectF rectF = new RectF(0f, 0f, result.getWidth(), result.getHeight());
        Path clipPath = new Path();
        // The four RectF fields are used as corner radii, not bounds: left for top-left, top for
        // top-right, right for bottom-right and bottom for bottom-left, each applied to both the x
        // and y radius.
        clipPath.addRoundRect(rectF, new float[]{
                cornerRadiusRect.left, cornerRadiusRect.left,
                cornerRadiusRect.top, cornerRadiusRect.top,
                cornerRadiusRect.right, cornerRadiusRect.right,
                cornerRadiusRect.bottom, cornerRadiusRect.bottom,
        }, Path.Direction.CW);
        Lock lock = com.bumptech.glide.load.resource.bitmap.TransformationUtils.getBitmapDrawableLock();
        lock.lock();
        try {
            Canvas canvas = new Canvas(result);
            // 先清空画布
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawPath(clipPath, paint);
            // Detaches the result bitmap from the canvas while the lock is still held.
            clear(canvas);
        } finally {
            lock.unlock();
        }
        if (!toTransform.equals(inBitmap)) {
            pool.put(toTransform);
        }
        return result;
    }

    private static Bitmap.Config getAlphaSafeConfig(Bitmap inBitmap) {
        // An RGBA_F16 input keeps its wide format on API 26 and later. Every other config becomes
        // ARGB_8888.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Bitmap.Config.RGBA_F16.equals(inBitmap.getConfig())) {
            return Bitmap.Config.RGBA_F16;
        }
        return Bitmap.Config.ARGB_8888;
    }

    private static Bitmap getAlphaSafeBitmap(BitmapPool pool, Bitmap maybeAlphaSafe) {
        Bitmap.Config safeConfig = getAlphaSafeConfig(maybeAlphaSafe);
        // An RGB_565 input gets an ARGB_8888 pooled copy drawn at the origin, while an ARGB_8888
        // input is returned unchanged.
        if (safeConfig.equals(maybeAlphaSafe.getConfig())) {
            return maybeAlphaSafe;
        }
        Bitmap argbBitmap = pool.get(maybeAlphaSafe.getWidth(), maybeAlphaSafe.getHeight(), safeConfig);
        new Canvas(argbBitmap).drawBitmap(maybeAlphaSafe, 0, 0, null);
        return argbBitmap;
    }

    private static void clear(Canvas canvas) {
        canvas.setBitmap(null);
    }
}
