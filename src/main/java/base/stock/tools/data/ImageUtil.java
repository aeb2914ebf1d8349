/*
 * Android bitmap helpers that decode images from files, assets, byte arrays and Base64, downsample
 * them to a size set by a memory budget, and turn them upright from EXIF orientation. They also
 * shrink images to a byte limit by lowering JPEG quality, render views into one stacked bitmap
 * with optional header and footer, and apply rounding, overlay and RenderScript blur. Most
 * decoders first read only the bounds, then decode again with a sample size from
 * calculateScaleRatio. Compression runs from compressBitmapBySize into the private quality loop,
 * and the result goes to a file or a byte array. Several methods recycle the bitmap they receive
 * (bitmap2ByteArray when asked, the private compressImage, blurBitmap), so callers must not use
 * that bitmap afterwards.
 */
package base.stock.tools.data;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import base.stock.Contexts;
import base.stock.R;
import base.stock.data.LatestImageDetail;
import base.stock.tools.L;
import base.stock.tools.ResourceUtil;
import base.stock.tools.component.AndroidUtil;
import base.stock.tools.component.BroadcastUtil;
import base.stock.tools.io.FileUtil;
import base.stock.tools.permissions.PermissionsAuth;
import base.stock.widget.ToggleChildView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil extends Contexts {
    /**
     * Byte length of 1,048,576 (1024 * 1024) that the quality loop still accepts once it has
     * reached the lowest quality, even if the caller's limit is smaller.
     */
    private static final int MAXIMUM_IMAGE_SIZE = 1024 * 1024;

    private static final int INITIAL_IMAGE_QUALITY = 100;
    /**
     * 5% of 100 gives 5, the lowest JPEG quality the loop tries; it steps 100, 95, 90 and so on
     * down to 5, which is 20 encodings at most.
     */
    private static final int MINIMUM_COMPRESS_QUALITY = (int) (INITIAL_IMAGE_QUALITY * 0.05);// 5%

    /**
     * Only 70% of the heap budget in getMaxAvailableImageSize is counted as room for decoded
     * pixels.
     */
    private static final double IMAGE_MEMORY_ALLOCATION_FACTOR = 0.7;

    private static Bitmap bitmap;

    /**
     * Encodes as PNG, which is lossless, so the value 100 has no effect on the output. Recycling
     * right after compress is fine because the bytes are already in the stream, but the caller
     * must not draw or encode the bitmap again.
     */
    public static byte[] bitmap2ByteArray(Bitmap bitmap, boolean needRecycled) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        if (needRecycled) {
            bitmap.recycle();
        }

        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            L.exception(e);
        }
        return result;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        return calculateScaleRatio(options.outWidth, options.outHeight, reqWidth, reqHeight);
    }

    /**
     * Shared by the sampled decoders and scaleBitmap. It returns a power of two and doubles only
     * while both sides still exceed their limits, so it stops as soon as one side fits. Example:
     * 4000 wide by 3000 high with a 1000 by 1000 limit goes 1 → 2 (2000×1500) → 4 (1000×750) and
     * returns 4.
     */
    private static int calculateScaleRatio(int width, int height, int reqWidth, int reqHeight) {
        int scaleRatio = 1;

        if (height > reqHeight || width > reqWidth) {
            // Both sides must exceed their limits to keep doubling. For 3000×800 with a 1000 by
            // 1000 limit, the height already fits, so the ratio stays 1 and the width stays above
            // its limit.
            while ((height / scaleRatio) > reqHeight && (width / scaleRatio) > reqWidth) {
                scaleRatio *= 2;
            }
        }
        L.e("down sampling image", "original size - " + height + " * " + width + ", sample ratio - " + scaleRatio);
        return scaleRatio;
    }

    /**
     * Two-pass decode: the first pass fills only outWidth and outHeight without allocating pixels,
     * and the second decodes at the computed sample size. Returns null if the second decode fails.
     */
    public static Bitmap decodeImageFromFile(String filePath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // If the bounds pass could not read the file, the dimensions are -1, the ratio stays 1,
        // and the second decode then returns null.
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);

        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        L.e("decoded image size", bitmap != null ? bitmap.getWidth() + " * " + bitmap.getHeight() : 0);
        return bitmap;
    }

    /**
     * Checks by decoding the header only. BitmapFactory leaves the bounds at -1 when it cannot
     * recognise the data, so any readable image format passes.
     */
    public static boolean isImageFile(File file) {
        if (!FileUtil.exists(file)) {
            return false;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth != -1 && options.outHeight != -1;
    }

    public static boolean isGifFile(File file) {
        if (!FileUtil.exists(file)) {
            return false;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // Decides from the MIME type the decoder reports, such as "image/gif", not from the file
        // extension.
        return options.outMimeType != null && options.outMimeType.toLowerCase().contains("gif");
    }

    /**
     * An empty path returns null rather than the bitmap that was passed in, so callers must handle
     * null even when they hold a valid bitmap.
     */
    static Bitmap rotateImage(String imagePath, Bitmap bitmap) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }

        return rotateImage(getImageDegree(imagePath), bitmap);
    }

    /**
     * Always builds a new rotated bitmap with filtering on. For 90 or 270 degrees the width and
     * height swap, for example 400×300 becomes 300×400.
     */
    public static Bitmap rotateImage(int rotationDegree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Turns the EXIF orientation tag into clockwise degrees for rotateImage. Only the three
     * pure-rotation values give a non-zero result.
     */
    public static int getImageDegree(String path) {
        int degree;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                // Placing default before ORIENTATION_NORMAL makes the mirrored, transposed and
                // undefined orientations fall through to 0 degrees.
                default:
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
            }
        } catch (IOException e) {
            // An unreadable file or EXIF block counts as upright, so callers rotate by 0 instead
            // of failing.
            degree = 0;
            L.exception(e);
        }

        return degree;
    }

    public static Bitmap getBitmapByResId(Context context, int resId) {
        // Decodes at full resolution with no sampling, so large drawables can use a lot of memory.
        Resources r = context.getResources();
        return BitmapFactory.decodeResource(r, resId);
    }

    /**
     * bitmap资源文件转换为bytes
     *
     * @param quality 0(max compression) ~ 100
     */
    public static byte[] bitmap2Bytes(Bitmap bmp, int quality) {
        ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent pixels do not survive. The quality value from
        // the caller goes straight to the encoder.
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, byteOS);
        return byteOS.toByteArray();
    }

    /**
     * bitmap资源文件转换为bytes
     */
    public static byte[] bitmap2Bytes(Bitmap bmp, long maxLength) {
        // First encodes at full quality and stops there if the result already fits maxLength.
        ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, byteOS);
        byte[] b = byteOS.toByteArray();
        int w = 100;
        // Qualities tried are 100 (again), 90, 80, down to 20; the loop ends when w reaches 10.
        // The last encoding is returned even if it is still longer than maxLength.
        while (b.length > maxLength && w != 10) {
            byteOS.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, w, byteOS);
            w -= 10;
            b = byteOS.toByteArray();
        }
        return byteOS.toByteArray();
    }

    /**
     * bitmap转换为bytes
     */
    public static byte[] bitmap2Bytes(Bitmap bmp) {
        // Null input gives null. Otherwise the output is a lossless PNG that keeps alpha, which
        // encodeBase64 relies on.
        if (bmp == null)
            return null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * bytes转换为bitmap
     */
    public static Bitmap bytes2Bitmap(byte[] b) {
        // Null or empty input returns null without calling the decoder. Undecodable bytes also
        // give null from BitmapFactory.
        if (b == null || b.length == 0) {
            return null;
        }

        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    public static Bitmap getBitmapFromAsset(Context context, String assetPath) {
        // Full-size decode of an asset. Any open or decode exception is logged and gives null, and
        // the stream is closed in every case.
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception ex) {
            L.exception(ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    L.exception(e);
                }
            }
        }
        return bitmap;
    }

    public static Bitmap getBitmapFromAsset(Context context, String assetPath, int maxWidth, int maxHeight) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        InputStream input = null;
        try {
            if (assetPath.contains("assets://")) {
                assetPath = assetPath.replace("assets://", "");
            }
            input = context.getAssets().open(assetPath);

            // The asset is copied into memory because the sampled decode reads the data twice,
            // once for bounds and once for pixels, and a stream cannot be rewound for that. Reads
            // in 1024-byte chunks until read returns 0 or -1.
            byte[] temp = new byte[1024];
            int length;
            while ((length = input.read(temp)) > 0) {
                outputStream.write(temp, 0, length);
            }

            return decodeSampledBitmapFromByteArray(outputStream.toByteArray(), maxWidth, maxHeight);
        } catch (Exception e) {
            L.exception(e);
        } finally {
            // Both streams are closed only when the asset was opened. Errors while closing are
            // logged, and the method still returns whatever it decoded.
            if (input != null) {
                try {
                    outputStream.close();
                    input.close();
                } catch (Exception e) {
                    L.exception(e);
                }
            }
        }
        return null;
    }

    /**
     * The byte-array form of the two-pass decode. It throws if raw is null, and if the bounds pass
     * cannot read the bytes the ratio stays 1 and the decode returns null.
     */
    public static Bitmap decodeSampledBitmapFromByteArray(byte[] raw, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(raw, 0, raw.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(raw, 0, raw.length, options);
    }

    public static Bitmap getBitmapFromAsset(Context context, String assetPath, int maxSize) {
        // Applies one limit to both width and height.
        return getBitmapFromAsset(context, assetPath, maxSize, maxSize);
    }

    public static Bitmap getBitmapFromSd(String path) {
        File file = new File(path);
        // Returns null for a missing path instead of letting the decoder fail. An existing but
        // undecodable file still yields null from BitmapFactory.
        if (file.exists())
            return BitmapFactory.decodeFile(path);
        return null;
    }

    /**
     * 从SD卡获取有最大尺寸限制的bitmap
     */
    public static Bitmap getBitmapFromSd(String path, int maxWidth, int maxHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        if (options.outHeight > maxHeight || options.outWidth > maxWidth) {
            // Unlike calculateScaleRatio, this picks the smaller of the two rounded ratios.
            // Example: 4000 wide by 3000 high with a 1000 by 1000 limit gives width ratio 4 and
            // height ratio 3, so 3 is used. BitmapFactory treats values of 1 or less as 1 and
            // rounds other values down to a power of two.
            final int halfHeight = Math.round((float) options.outHeight / (float) maxHeight);
            final int halfWidth = Math.round((float) options.outWidth / (float) maxWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 从SD卡获取有最大尺寸限制的bitmap
     */
    public static Bitmap getBitmapFromSd(String path, int maxSize) {
        // Same limit on both sides.
        return getBitmapFromSd(path, maxSize, maxSize);
    }

    /**
     * 保存bitmap
     *
     * @param file   要保存的目标文件
     */
    public static String saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
        // Null bitmap or file returns null before anything is created on disk.
        if (bitmap == null || file == null)
            return null;

        FileOutputStream fos = null;
        // The target file is created before the stream opens on it.
        FileUtil.createFile(file);
        try {
            fos = new FileOutputStream(file);
            // 100 is the highest JPEG or WEBP quality and is ignored for PNG. Success returns the
            // absolute path.
            bitmap.compress(format, 100, fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure returns null with no logging. Errors while closing the stream are
            // swallowed.
            return null;
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null for a non-image file or a failed decode. Otherwise it returns a decoded copy
     * sampled to a memory-safe size and turned upright from its EXIF tag.
     */
    public static Bitmap rotateImage(File image, int rotateImageSize) {
        if (!isImageFile(image)) {
            return null;
        }

        // The memory budget is split as if rotateImageSize * 2 images were held at once. The
        // resulting side length caps both dimensions of the decode.
        int maxAvailableImageSize = getMaxAvailableImageSize(rotateImageSize * 2);
        Bitmap bitmap = decodeImageFromFile(image.getPath(), maxAvailableImageSize, maxAvailableImageSize);
        if (bitmap == null) {
            L.e("rotate image", "decode failed - " + image);
            return null;
        }

        return rotateImage(getImageDegree(image.getPath()), bitmap);
    }

    public static void compressImage(File srcFile, File tarFile, long maxSizeKB) {
        if (!isImageFile(srcFile)) {
            return;
        }

        // The file is decoded before its size is checked, so a file that fails to decode leaves
        // tarFile untouched even when it is small enough to copy.
        Bitmap bitmap = BitmapFactory.decodeFile(srcFile.toString());
        if (bitmap == null) {
            L.e("compress image", "decode failed - " + srcFile);
            return;
        }

        // The file length in bytes is compared with maxSizeKB converted to bytes. A smaller file is copied
        // unchanged instead of re-encoded.
        if (srcFile.length() < maxSizeKB * 1024) {
            FileUtil.copyFile(srcFile, tarFile);
            return;
        }

        // The limit is passed on in bytes, for example 200 KB becomes 204,800.
        compressImage(bitmap, tarFile, maxSizeKB * 1024);
    }

    /**
     * The limit is compared with the JPEG byte length as given, without converting it. The File
     * overload above passes it already multiplied by 1024. Nothing is written when the quality
     * loop returns null.
     */
    public static void compressImage(Bitmap image, File file, long maxSizeKB) {
        ByteArrayOutputStream arrayOutputStream = compressImage(image, maxSizeKB);
        if (arrayOutputStream == null) {
            return;
        }
        FileUtil.writeToFile(arrayOutputStream, file);
    }

    /**
     * Steps JPEG quality down in fives until the encoding fits the byte limit. The returned stream
     * holds the last encoding.
     */
    private static ByteArrayOutputStream compressImage(Bitmap image, long maxSizeKB) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

        int quality = INITIAL_IMAGE_QUALITY;
        // Starting at Integer.MAX_VALUE forces at least one encoding pass for any smaller limit.
        long lastImageSize = Integer.MAX_VALUE;
        while (lastImageSize > maxSizeKB && quality >= MINIMUM_COMPRESS_QUALITY) {
            try {
                // reset empties the buffer, so each pass measures only that pass's encoding.
                arrayOutputStream.flush();
                arrayOutputStream.reset();
            } catch (IOException e) {
                L.exception(e);
                return null;
            }

            image.compress(Bitmap.CompressFormat.JPEG, quality, arrayOutputStream);

            lastImageSize = arrayOutputStream.toByteArray().length;
            L.e("compress image", "quality: " + quality + ", size: " + lastImageSize);
            // After the loop, quality is one step below the last quality tried. A value below 5
            // therefore means the encoding at quality 5 was done.
            quality -= 5;
        }

        // Once the loop ends, the input bitmap is recycled whether the result is kept or rejected.
        image.recycle();

        // Outcomes: if the lowest quality was reached and the size is under 1 MiB, the result is
        // kept even if it exceeds the limit. Otherwise a result still over the limit gives null.
        // Example: a limit of 100,000 bytes and a final size of 300,000 at quality 5 is kept.
        if (quality < MINIMUM_COMPRESS_QUALITY && lastImageSize < MAXIMUM_IMAGE_SIZE) { // if we reach the minimum quality and its size is ok, we can accept it
        } else if (lastImageSize > maxSizeKB) { // if the size is too large, we should reject it
            return null;
        }
        return arrayOutputStream;
    }

    public static byte[] compressImage(byte[] image, int targetSize, int maxImageSize) {
        // Resizes so the longer side is at most targetSize, then lowers JPEG quality until the
        // encoding is at most maxImageSize bytes. Null from either stage gives null.
        Bitmap orgBitmap = compressBitmapBySize(image, targetSize);

        if (orgBitmap == null) {
            return null;
        }

        ByteArrayOutputStream arrayOutputStream = compressImage(orgBitmap, maxImageSize);
        if (arrayOutputStream == null) {
            return null;
        }

        try {
            return arrayOutputStream.toByteArray();
        } finally {
            try {
                arrayOutputStream.flush();
                arrayOutputStream.close();
            } catch (IOException e) {
                L.exception(e);
            }
        }
    }

    /**
     * 根据尺寸将图片进行压缩
     *
     * @return 若输入参数合法, 则返回不为null
     * @see Bitmap#getWidth()
     * @see Bitmap#getHeight()
     */
    public static Bitmap compressBitmapBySize(byte[] image, int targetSize) {
        // Empty input gives null. A targetSize of 0 or less means no resizing, only a plain full
        // decode.
        if (image == null || image.length <= 0) {
            return null;
        } else if (targetSize <= 0) {
            return BitmapFactory.decodeByteArray(image, 0, image.length);
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, opts);
        // inSampleSize 1为不缩放  大于1时等比例缩放
        opts.inSampleSize = (int) Math.max((opts.outWidth * 1f / targetSize), (opts.outHeight * 1f / targetSize));
        opts.inJustDecodeBounds = false;
        Bitmap orgBitmap = BitmapFactory.decodeByteArray(image, 0, image.length, opts);

        Bitmap newBitmap = compressBitmapBySize(orgBitmap, targetSize);
        // The sampled decode is recycled only when scaling produced a new bitmap. If it already
        // fit, the same object is returned and must stay alive.
        if (orgBitmap != newBitmap) {
            orgBitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * 根据尺寸将图片进行压缩
     *
     * @return 若输入参数合法, 则返回不为null
     * @see Bitmap#getWidth()
     * @see Bitmap#getHeight()
     */
    public static Bitmap compressBitmapBySize(Bitmap orgBitmap, int targetSize) {
        // Returns the same instance, not a copy, when both sides already fit, so callers can
        // compare references to see whether scaling happened.
        if (orgBitmap == null) {
            return null;
        } else if (orgBitmap.getWidth() <= targetSize && orgBitmap.getHeight() <= targetSize) {
            return orgBitmap;
        }

        int width, height;
        // The longer side becomes targetSize and the other keeps the aspect ratio. Example:
        // 4000×3000 with target 1000 gives 1000×750. A square image takes the else branch, and
        // Math.max keeps at least one pixel.
        if (orgBitmap.getWidth() > orgBitmap.getHeight()) {
            width = targetSize;
            height = Math.max(1, (int) ((width * 1f / (orgBitmap.getWidth() * 1f)) * orgBitmap.getHeight()));
        } else {
            height = targetSize;
            width = Math.max(1, (int) ((height * 1f / (orgBitmap.getHeight() * 1f)) * orgBitmap.getWidth()));
        }
        // filter set to false gives nearest-neighbour scaling, which is faster but coarser than
        // bilinear.
        return Bitmap.createScaledBitmap(orgBitmap, width, height, false);
    }

    /**
     * According to the available memory, get the max image size
     *
     * @param imageCount how many image instance in memory will be created
     */
    public static int getMaxAvailableImageSize(float imageCount) {
        // Counts below 1 are raised to 1, so the budget is never multiplied up.
        if (imageCount < 1) {
            imageCount = 1;
        }

        long maxMemory = Runtime.getRuntime().maxMemory();
        int memoryClass = AndroidUtil.getMemoryClass();
        L.e("app max memory available", "max memory - " + maxMemory + ", memory class - " + memoryClass);

        // Caps the heap limit at the device memory class, converted from megabytes to bytes.
        maxMemory = Math.min(maxMemory, (memoryClass * 1024 * 1024));

        // each pixel of a color image takes three bytes:
        // R(a byte) G(a byte) and B(a byte)
        long maxAvailableSize = (long) (maxMemory * IMAGE_MEMORY_ALLOCATION_FACTOR / imageCount);
        // Divides by 3 bytes per pixel and takes the square root to get the side of a square
        // image. Example: memory class 256 and a count of 2 gives 268,435,456 × 0.7 / 2 =
        // 93,952,409 bytes, then 31,317,469 pixels, then a side of 5596.
        int imageSize = (int) Math.sqrt(maxAvailableSize / 3);
        L.e("max image size to avoid oom", "instance factor - " + imageCount + ", image size - " + imageSize);
        return imageSize;
    }

    /**
     * Stacks header, views and footer top to bottom into one ARGB_8888 bitmap filled with the
     * background colour, at the widest member's width. Returns null when no view contributes size
     * or when anything throws, including running out of memory.
     */
    public static Bitmap createBitmap(int bgColor, Bitmap header, Bitmap footer, View... views) {
        if (views.length == 0) {
            return null;
        }

        try {

            int maxWidth = 0;
            int totalHeight = 0;
            for (View view : views) {
                // GONE and null views add nothing to the size. Views tagged for scroll expansion
                // add their hidden content height.
                if (view == null || view.getVisibility() == View.GONE) {
                    continue;
                }

                int viewHeight = view.getHeight() + (isExpandScroll(view) ? getExtraExpandHeight(view) : 0);
                // Falls back to the measured height for views that have been measured but not yet
                // laid out.
                viewHeight = viewHeight == 0 ? view.getMeasuredHeight() : viewHeight;
                int viewWidth = view.getWidth() == 0 ? view.getMeasuredWidth() : view.getWidth();
                if (maxWidth < viewWidth) {
                    maxWidth = viewWidth;
                }
                totalHeight += viewHeight;
            }

            if (maxWidth == 0 || totalHeight == 0) {
                return null;
            }

            if (header != null) {
                totalHeight += header.getHeight();
                maxWidth = Math.max(header.getWidth(), maxWidth);
            }
            if (footer != null) {
                totalHeight += footer.getHeight();
                maxWidth = Math.max(footer.getWidth(), maxWidth);
            }

            Bitmap bitmap = Bitmap.createBitmap(maxWidth, totalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // bgColor is passed through getColor before the fill, so it is not used as a raw ARGB
            // value.
            canvas.drawColor(getColor(bgColor));

            Paint paint = new Paint();
            int top = 0;
            if (header != null) {
                canvas.drawBitmap(header, 0, top, paint);
                top += header.getHeight();
            }
            for (View view : views) {
                if (view == null) {
                    continue;
                }
                Bitmap viewBitmap;
                // ToggleChildView draws itself through its own makePureBitmap. Every other view is
                // rendered at the shared width.
                if (view instanceof ToggleChildView) {
                    viewBitmap = ((ToggleChildView) view).makePureBitmap();
                } else {
                    viewBitmap = getBitmapFromView(view, maxWidth);
                }

                if (viewBitmap != null) {
                    canvas.drawBitmap(viewBitmap, 0, top, paint);
                    // Moves down by the view's laid-out height plus any expanded scroll content. A
                    // view whose bitmap came back null does not move the offset.
                    top += view.getHeight() + (isExpandScroll(view) ? getExtraExpandHeight(view) : 0);
                }
            }
            if (footer != null) {
                canvas.drawBitmap(footer, 0, top, paint);
            }

            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when the view carries a Boolean true under R.id.tag_expand_scroll. Any other tag
     * type or value counts as false.
     */
    private static boolean isExpandScroll(View view) {
        if (view == null) {
            return false;
        }
        Object tag = view.getTag(R.id.tag_expand_scroll);
        return tag != null && tag instanceof Boolean && (boolean) tag;
    }

    /**
     * Height that lies beyond the visible area. For a ScrollView it is the total child height
     * minus its own height; for example, content of 2400 in a 1000-high ScrollView gives 1400.
     * Other ViewGroups sum the results from their children, and plain views give 0.
     */
    private static int getExtraExpandHeight(View scroll) {
        if (scroll instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scroll;
            int childHeight = 0;
            for (int i = 0; i < scrollView.getChildCount(); i++) {
                childHeight += scrollView.getChildAt(i).getHeight();
            }
            return childHeight - scrollView.getHeight();
        }
        // The ScrollView check must come first because a ScrollView is also a ViewGroup.
        if (scroll instanceof ViewGroup) {
            int total = 0;
            ViewGroup viewGroup = (ViewGroup) scroll;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                total += getExtraExpandHeight(viewGroup.getChildAt(i));
            }
            return total;
        }
        return 0;
    }

    @Deprecated
    public static Bitmap createBitmapFromView(View view) {
        if (view == null) {
            return null;
        }

        // The cache is destroyed before it is enabled so getDrawingCache renders the view again
        // instead of returning an earlier bitmap.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache(true);
    }

    public static Bitmap getBitmapFromView(View view) {
        return getBitmapFromView(view, 0);
    }

    /**
     * you might use this when a view's height is 0, but you know the height
     *
     * @param forceWidth the width of bitmap to be created
     */

    public static Bitmap getBitmapFromView(View view, int forceWidth) {
        // Returns null when the view has no size laid out or measured. A forceWidth of 0 means the
        // view's own width.
        if (view == null) {
            return null;
        }

        int viewWidth = view.getWidth() == 0 ? view.getMeasuredWidth() : view.getWidth();
        int viewHeight = view.getHeight() == 0 ? view.getMeasuredHeight() : view.getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            return null;
        }

        if (forceWidth == 0) {
            forceWidth = viewWidth;
        }

        // An expanded ScrollView is drawn into a bitmap tall enough for all of its content and is
        // not measured again, so its scroll layout stays as it is.
        if (isExpandScroll(view) && view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) view;
            Bitmap bitmap = Bitmap.createBitmap(forceWidth, viewHeight + getExtraExpandHeight(scrollView), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            scrollView.draw(canvas);
            return bitmap;
        }

        Bitmap bitmap = Bitmap.createBitmap(forceWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Measures and lays the view out again at exactly forceWidth by its height, in its current
        // position. This changes the live view's size, so a view inside a visible hierarchy may
        // show the new width until its next layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(forceWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY));
        view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(),
                (int) view.getY() + view.getMeasuredHeight());

        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap addPadding(Bitmap original, int paddingLeft, int paddingTop,
                                    int paddingRight, int paddingBottom) {
        // The padding area stays transparent, because a new ARGB_8888 bitmap starts fully
        // transparent and only the original is drawn, offset by the left and top padding.
        Bitmap bitmap = Bitmap.createBitmap(original.getWidth() + paddingLeft + paddingRight,
                original.getHeight() + paddingTop + paddingBottom, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(original, paddingLeft, paddingTop, null);
        return bitmap;
    }

    /**
     * Shrinks by a power-of-two ratio from calculateScaleRatio using integer division. Example:
     * 4000×3000 with a 1000 by 1000 limit becomes 1000×750. If division would give a zero side,
     * the original is returned.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int raw_width = bitmap.getWidth();
        int raw_height = bitmap.getHeight();
        int new_width = raw_width;
        int new_height = raw_height;

        if (new_height > maxHeight || new_width > maxWidth) {
            int scaleRatio = calculateScaleRatio(raw_width, raw_height, maxWidth, maxHeight);

            new_width = new_width / scaleRatio;
            new_height = new_height / scaleRatio;

            if (new_height > 0 && new_width > 0)
                return Bitmap.createScaledBitmap(bitmap, new_width, new_height, false);
        }

        return bitmap;
    }

    public static Bitmap resizeBitmap(Bitmap src, int maxWidth) {
        int width = src.getWidth();
        int height = src.getHeight();

        // Scales to exactly maxWidth, up or down, keeping the aspect ratio. Example: 400×300 with
        // maxWidth 800 gives 800×600. Non-positive maxWidth, or a height that would round to 0,
        // returns src unchanged.
        if (width != maxWidth && maxWidth > 0) {
            float ratio = (float) maxWidth / width;
            int maxHeight = (int) (height * ratio);
            if (maxHeight > 0) {
                src = Bitmap.createScaledBitmap(src, maxWidth, maxHeight, false);
            }
        }
        return src;
    }

    public static void insertImageFileToPictures(File file) {
        // Missing or null files are ignored. The title stored in MediaStore is the file name from
        // the last path segment.
        if (file != null && file.exists()) {
            Uri uri = Uri.parse("file://" + file.getPath());
            try {
                MediaStore.Images.Media.insertImage(Contexts.getContext().getContentResolver(), file.getAbsolutePath(),
                        uri.getLastPathSegment(), null);
            } catch (FileNotFoundException e) {
            }

            // this will broadcast file to any receivers
            BroadcastUtil.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
    }

    public static Bitmap decodeBase64(String base64) {
        if (!TextUtils.isEmpty(base64)) {
            // Text up to the first comma, such as a data-URI header, is dropped and the second
            // comma-separated part is decoded. A comma at index 0 is not treated as a header.
            if (base64.indexOf(",") > 0) {
                String[] arrayResult = base64.split(",");
                if (CollectionUtil.isEmpty(arrayResult) || arrayResult.length <= 1) {
                    return null;
                }
                base64 = arrayResult[1];
            }
            // Base64.decode throws IllegalArgumentException on bad padding, and nothing here
            // catches it.
            byte[] bit = Base64.decode(base64, Base64.DEFAULT);
            return ImageUtil.bytes2Bitmap(bit);
        } else {
            return null;
        }
    }

    /**
     * Encodes the PNG bytes from bitmap2Bytes. Base64.DEFAULT inserts line breaks, so the result
     * is multi-line for all but tiny images. Null bitmap gives null.
     */
    public static String encodeBase64(Bitmap bitmap) {
        String base64 = null;
        if (bitmap != null) {
            byte[] data = ImageUtil.bitmap2Bytes(bitmap);
            base64 = Base64.encodeToString(data, Base64.DEFAULT);
        }
        return base64;
    }

    public static Bitmap roundBitmap(Bitmap bitmap, float round) {
        // Copies the bitmap through a clamped BitmapShader into a rounded rectangle the size of
        // the original. Pixels outside the corners stay transparent only if the source config has
        // alpha. round is used as both corner radii.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        final RectF rectF = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, round, round, paint);
        return output;
    }

    public static Bitmap roundBitmap(String path, float round) {
        // Decodes the whole file at full size, rounds it, and recycles the decoded original. A
        // missing path or a non-file returns null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Bitmap bitmap = null;
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            Bitmap oldBitmap = BitmapFactory.decodeFile(file.getPath());
            if (oldBitmap == null) {
                return null;
            }
            bitmap = roundBitmap(oldBitmap, round);
            oldBitmap.recycle();
        }
        return bitmap;
    }

    /**
     * 通过google原生mode实现图片与View叠加
     * 需要规范view和图片大小，不然会变形
     */
    public static Bitmap srcOver(String path, View bottomView) {
        // Copies the image, then draws bottomView across its bottom edge at the image width and
        // the share_bottom_height dimension. Returns null for an empty path or a failed decode,
        // and keeps the image's own size whatever the view would have wanted.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Bitmap bitmap = null;
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            Bitmap orgBitmap = BitmapFactory.decodeFile(file.getPath());
            if (orgBitmap == null) {
                return null;
            }
            bitmap = Bitmap.createBitmap(orgBitmap.getWidth(), orgBitmap.getHeight(), orgBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);

            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(orgBitmap, 0, 0, paint);

            // 覆盖
            int bWidth = bitmap.getWidth();
            int bHeight = ResourceUtil.getDimensionPixelSize(R.dimen.share_bottom_height);
            // bottomView is measured and laid out at (0,0) with exact sizes, which overrides any
            // layout it had before.
            bottomView.measure(
                    View.MeasureSpec.makeMeasureSpec(bWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bHeight, View.MeasureSpec.EXACTLY));
            bottomView.layout(0, 0, bottomView.getMeasuredWidth(), bottomView.getMeasuredHeight());

            // Skipped when the image width or the dimension is zero, since createBitmap rejects
            // zero sizes.
            if (bWidth > 0 && bHeight > 0) {
                Bitmap bottomViewBitmap = Bitmap.createBitmap(bWidth, bHeight, bitmap.getConfig());
                Canvas bottomCanvas = new Canvas(bottomViewBitmap);
                bottomView.draw(bottomCanvas);

                // SRC_OVER blends the view bitmap over the image, so transparent parts of the view
                // keep the image visible.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                canvas.drawBitmap(bottomViewBitmap, 0, bitmap.getHeight() - bottomViewBitmap.getHeight(), paint);
            }

            // The decoded original is recycled; only the composed copy is returned.
            orgBitmap.recycle();
        }
        return bitmap;
    }

    /**
     * Returns details of the newest image in shared storage. It gives null without the read
     * permission, with no rows, or on a query error.
     */
    public static LatestImageDetail getLatestImage(Activity activity) {
        if (activity == null) {
            return null;
        }

        if (!new PermissionsAuth(activity).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return null;
        }

        final String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.DATE_MODIFIED};

        // Sorting newest-first by DATE_TAKEN makes the first row the wanted image.
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                // Index 0 is _ID because it is the first column in the projection.
                long firstId = cursor.getLong(0);
                LatestImageDetail detail = new LatestImageDetail();
                // MediaStore stores DATE_MODIFIED in seconds; multiplying by 1000 gives
                // milliseconds.
                detail.setModifiedDate(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)) * 1000);
                detail.setUriWithId(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, firstId).toString());
                // The success path closes the cursor here; any other path reaches the close below.
                cursor.close();
                return detail;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * Returns a new blurred bitmap at 30% of the input size and recycles the input. Example: a
     * 1000×600 input gives a 300×180 result, so callers scale it up for display.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, int radius) {
        RenderScript rs = RenderScript.create(context);
        Matrix matrix = new Matrix();
        // Blurring a 0.3-scaled copy reduces the pixels processed, and the later upscale widens
        // the apparent blur.
        matrix.setScale(0.3f, 0.3f);

        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Allocation allocation = Allocation.createFromBitmap(rs, scaledBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
        Allocation blurredAllocation = Allocation.createTyped(rs, allocation.getType());

        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        scriptIntrinsicBlur.setInput(allocation);
        // ScriptIntrinsicBlur accepts radii only up to 25, so larger requests are capped.
        scriptIntrinsicBlur.setRadius(Math.min(radius, 25));
        scriptIntrinsicBlur.forEach(blurredAllocation);

        // The blurred output overwrites the scaled copy, which becomes the returned bitmap. The
        // RenderScript objects are then released.
        blurredAllocation.copyTo(scaledBitmap);
        scriptIntrinsicBlur.destroy();
        blurredAllocation.destroy();
        allocation.destroy();
        rs.destroy();
        bitmap.recycle();
        return scaledBitmap;
    }
}
