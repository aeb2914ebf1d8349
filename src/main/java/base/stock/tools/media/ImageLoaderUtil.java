/*
 * Static helpers that put network or local images into ImageViews through Glide. Nearly every
 * display and load overload builds an ImageLoaderConfig with one or two settings and hands it to
 * the five-argument displayImage. That method chooses the source, then layers cache, listener,
 * placeholder and corner shape onto one request before binding it to the view. View-bound entries
 * first call isContextDestroyed, because Glide refuses to start a load for a destroyed Activity.
 * Separate paths serve full-size uncached previews, file downloads reported through
 * OnImageDownloadListener, and rounded drawables handed to a SingleColorButton.
 */
package base.stock.tools.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import base.stock.R;
import base.stock.tools.RoundCornerDrawableWrapper;
import base.stock.tools.ViewUtilKt;
import base.stock.widget.SingleColorButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.Map;

/**
 * 图片处理工具类
 */
public class ImageLoaderUtil {
    private static final boolean DEBUG = false;

    /**
     * Makes Glide keep each view's request under R.id.glide_tag instead of the view's plain tag,
     * which leaves setTag free. Glide accepts this only before its first view-bound request, so
     * call it once at startup.
     */
    public static void init(Context context) {
        ViewTarget.setTagId(R.id.glide_tag);
    }

    /**
     * ImageView 为圆形
     */
    public static void displayRoundImage(String imgUrl, ImageView view) {
        // Circle crop wins over any radius or round rect in displayImage; with no placeholder set,
        // ic_image_empty_uri shows while loading and stands in for an empty URL.
        displayImage(imgUrl, view, new ImageLoaderConfig.Builder().setCircle(true)
            .build(), null, null);
    }

    /**
     * ImageView 为圆形且占位
     */
    public static void displayRoundImageWithHolder(String imgUrl, ImageView view, int placeHolderRes) {
        displayImage(imgUrl, view, new ImageLoaderConfig.Builder().setCircle(true)
            .setPlaceholder(placeHolderRes)
            .build(), null, null);
    }

    public static void displayImage(String imgUrl, ImageView view) {
        displayImage(imgUrl, view, new ImageLoaderConfig.Builder().build(), null, null);
    }

    /**
     * 包含认证信息的图片加载
     */
    public static void displayImageWithAuth(String imgUrl, ImageView view, Map<String, String> headers,
                                            ImageLoadingListener listener) {
        // Headers are only attached when imgUrl starts with "http". The listener is wrapped in
        // RequestListenerAdapter and hears both success and failure.
        displayImage(imgUrl, view, new ImageLoaderConfig.Builder().setHeaders(headers)
            .setLoadingListener(listener)
            .build(), null, null);
    }


    /**
     * 包含认证信息的图片加载[不缓存]
     */
    public static void displayImageNoCache(String imgUrl, ImageView view, Map<String, String> headers,
                                           ImageLoadingListener listener) {
        // Skips the memory cache and uses DiskCacheStrategy.NONE, so each call fetches the image
        // again with the given headers.
        displayImage(imgUrl, view, new ImageLoaderConfig.Builder().setHeaders(headers)
            .setNoCache(true)
            .setLoadingListener(listener)
            .build(), null, null);
    }


    /**
     * The radius goes to Glide's RoundedCorners in pixels; zero or less leaves the image
     * unrounded, because displayImage only rounds when it is positive. This builds the same
     * request as displayRoundCornerImage.
     */
    public static void displayRoundImage(String imgUrl, ImageView view, int radius) {
        displayImage(imgUrl, view, new ImageLoaderConfig.Builder()
            .setRadius(radius).build(), null, null);
    }

    public static void displayRoundCornerImage(String imgUrl, ImageView view, int radius) {
        displayImage(imgUrl, view, new ImageLoaderConfig.Builder().setRadius(radius).build(), null, null);
    }

    /**
     * ImageView 为圆角且占位
     */
    public static void displayRoundImageWithHolder(String imgUrl, ImageView view, int radius, int placeHolderRes) {
        // The placeholder shows while loading and is loaded as the image itself when imgUrl is
        // empty.
        displayImage(imgUrl, view, new ImageLoaderConfig.Builder()
            .setRadius(radius)
            .setPlaceholder(placeHolderRes)
            .build(), null, null);
    }

    /**
     * 使用默认占位图显示图片
     */
    public static void displayImageWithHolder(String imgUrl, ImageView view) {
        // bg_place_holder covers the loading state and, for an empty URL, becomes the loaded
        // image.
        displayImage(imgUrl, view, new ImageLoaderConfig.Builder().setPlaceholder(R.drawable.bg_place_holder)
            .build(), null, null);
    }
    /**
     * ImageView 修改占位符
     */
    public static void displayImageWithHolder(String imgUrl, ImageView view, int placeHolderRes) {
        displayImage(imgUrl, view, new ImageLoaderConfig.Builder().setPlaceholder(placeHolderRes)
            .build(), null, null);
    }

    /**
     * The drawable placeholder takes precedence over any resource placeholder. A null
     * diskCacheStrategy falls back to DiskCacheStrategy.ALL, and imageLoadListener hears only
     * failures.
     */
    public static void displayImageWithHolder(String imgUrl, ImageView view, Drawable placeHolderDrawable, DiskCacheStrategy diskCacheStrategy, ImageLoadListener imageLoadListener) {
        displayImage(imgUrl, view, new ImageLoaderConfig.Builder().setPlaceholder(placeHolderDrawable)
                .build(), imageLoadListener, diskCacheStrategy);
    }

    public static void loadImage(String imgUrl, ImageView view) {
        displayImage(imgUrl, view, new ImageLoaderConfig.Builder().build(), null, null);
    }

    public static void loadImage(String imgUrl, ImageView view, RectF rectF) {
        // The RectF's four values feed this package's RoundedCorners, which applies because this
        // config sets neither circle nor radius.
        displayImage(imgUrl, view, new ImageLoaderConfig.Builder().setRoundRect(rectF).build(), null, null);
    }

    public static void clear(ImageView view) {
        // Cancels the view's pending request and frees its resource. A destroyed Activity is
        // skipped, since Glide.with would throw for it.
        Context context = view.getContext();
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context).clear(view);
    }

    public static void loadPreviewImage(String imgUrl, ImageView view) {
        Context context = view.getContext();
        if (isContextDestroyed(context)) {
            return;
        }
        // Decodes at the source's full pixel size in RGB_565, which takes 2 bytes per pixel
        // instead of 4 for ARGB_8888, and bypasses memory and disk caches, so a large preview is
        // neither reused nor stored. ic_image_empty_uri serves as both placeholder and error
        // image.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.ic_image_empty_uri) //设置占位符
                .error(R.drawable.ic_image_empty_uri);
        Glide.with(context).load(imgUrl).apply(options).into(view);
    }

    /**
     * imageLoadListener only hears failures, keyed by the original imgUrl. diskCacheStrategy may
     * be null, and it is ignored whenever config asks for no cache.
     */
    public static void displayImage(final String imgUrl, final ImageView view, ImageLoaderConfig config, ImageLoadListener imageLoadListener, DiskCacheStrategy diskCacheStrategy) {
        Context context = view.getContext();
        if (isContextDestroyed(context)) {
            return;
        }

        // The model is the URL string by default. An empty or null URL loads the placeholder
        // resource instead (placeholder 0 becomes ic_image_empty_uri), so the request still has a
        // valid model.
        Object res = imgUrl;
        if (TextUtils.isEmpty(imgUrl)) {
            res = config.getPlaceholder() == 0 ? R.drawable.ic_image_empty_uri : config.getPlaceholder();
        } else if (config.getHeaders() != null && imgUrl.startsWith("http")) {
            // Headers only go on URLs beginning with "http", which also covers https; file paths
            // and other schemes load unchanged and the headers are dropped.
            Map<String, String> headers = config.getHeaders();
            LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
            for (Map.Entry entry : headers.entrySet()) {
                // Entries with a null key or value are skipped.
                if (entry.getKey() != null && entry.getValue() != null)
                    headerBuilder.addHeader((String) entry.getKey(), (String) entry.getValue());
            }
            // GlideUrl's default cache key is the URL string alone, so two loads of one URL with
            // different headers share cached results.
            res = new GlideUrl(imgUrl, headerBuilder.build());
        }

        RequestBuilder<Drawable> builder = Glide.with(context)
            .load(res);

        // 不使用缓存
        if (config.getNoCache()) {
            // Turns off both caches. The disk strategy is forced to NONE again at the end, where
            // the caller's strategy would otherwise apply.
            builder = builder
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        if (config.getLoadingListener() != null) {
            // listener() replaces any earlier listener on this builder, so if imageLoadListener is
            // also passed, only its failure callback below stays attached.
            builder = builder.listener(new ImageLoadingListener.RequestListenerAdapter(config.getLoadingListener()));
        }

        // A drawable placeholder wins; otherwise the resource id is used, with 0 meaning
        // ic_image_empty_uri.
        if (config.getPlaceholderDrawable() != null) {
            builder = builder.placeholder(config.getPlaceholderDrawable());
        } else {
            builder = builder.placeholder(config.getPlaceholder() == 0 ? R.drawable.ic_image_empty_uri : config.getPlaceholder());
        }

        // Only one shape is applied, checked in the order circle, integer radius, then RectF; for
        // example, circle true with radius 10 gives a plain circle.
        if (config.getCircle()) {
            builder = builder.apply(RequestOptions.bitmapTransform(new CircleCrop()));
        } else if (config.getRadius() > 0) {
            int radius = config.getRadius();
            Transformation<Bitmap> transforms;
            // A bitmap transform replaces the crop Glide would otherwise derive from the view's
            // scale type. For CENTER_CROP views, CenterCrop therefore runs first and the corners
            // are cut from the bitmap that fills the view; other scale types round the whole
            // decoded bitmap.
            if (view.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                // Glide's RoundedCorners is written out in full because this package's own
                // RoundedCorners, which takes a RectF, shares the name.
                transforms = new MultiTransformation<>(new CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius));
            } else {
                transforms = new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius);
            }
            builder = builder.apply(RequestOptions.bitmapTransform(transforms));
        } else if (config.getRoundRect() != null) {
            RectF radius = config.getRoundRect();
            Transformation<Bitmap> transforms;
            if (view.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                transforms = new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius));
            } else {
                transforms = new RoundedCorners(radius);
            }
            builder = builder.apply(RequestOptions.bitmapTransform(transforms));
        }

        // 加载失败时回调
        if (imageLoadListener != null) {
            builder = builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Reports the original imgUrl, not the GlideUrl or placeholder model.
                    // Returning false lets Glide still handle the failure on the target.
                    imageLoadListener.onLoadFailed(imgUrl);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false hands the drawable on to the view as usual.
                    return false;
                }
            });
        }

        // The final disk strategy is NONE for a no-cache config, else the caller's strategy, else
        // ALL; with noCache false and a null strategy, both source data and the transformed result
        // are cached on disk.
        builder
                .diskCacheStrategy(config.getNoCache() ? DiskCacheStrategy.NONE
                        : diskCacheStrategy == null ? DiskCacheStrategy.ALL : diskCacheStrategy)
                .into(view);
    }

    /**
     * 上下文可能不是 Activity，先转换为 Activity 再判断销毁状态
     */
    public static boolean isContextDestroyed(Context context) {
        // A null context counts as destroyed, so callers skip the load.
        if (context == null) return true;

        // When no Activity comes back from the context, the context is treated as alive and
        // loading goes ahead.
        Activity activity = ViewUtilKt.contextToActivity(context);
        if (activity != null) {
            return activity.isDestroyed();
        } else {
            return false;
        }
    }

    /**
     * Failure-only callback for displayImage; it receives the URL string the caller passed.
     */
    public interface ImageLoadListener {
        void onLoadFailed(String imgUrl);
    }

    /**
     * 下载图片
     */
    public static void downloadImage(Context context, final String imgUrl, final OnImageDownloadListener listener) {
        // An empty or null URL fails at once with that same value and starts no request.
        if (TextUtils.isEmpty(imgUrl)) {
            if (listener != null) {
                listener.onDownloadFail(imgUrl);
            }
            return;
        }
        // Glide fetches the source into its disk cache and hands back the cached File through a
        // target that is bound to no view.
        Glide.with(context).download(imgUrl).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                if (listener != null) {
                    listener.onDownloadSuccess(imgUrl, resource);
                }
            }

            // Nothing from the File is held, so there is nothing to release.
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Calls the parent first, then reports the original URL as failed.
                super.onLoadFailed(errorDrawable);
                if (listener != null) {
                    listener.onDownloadFail(imgUrl);
                }
            }
        });
    }

    /**
     * CenterCrop is the only transform. Rounding happens afterwards by wrapping the drawable in
     * RoundCornerDrawableWrapper with roundCorner in all four RectF values, and the result is set
     * without the button's tint.
     */
    public static void displayRoundCornerImageAtSingleColorButton(String imageUrl, SingleColorButton imageView, float roundCorner) {
        Context context = imageView.getContext();
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions().transform(new MultiTransformation(new CenterCrop())))
                .into(new CustomViewTarget<ImageView, Drawable>(imageView) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        imageView.setImageDrawableWithoutTint(
                                new RoundCornerDrawableWrapper(
                                        resource, new RectF(roundCorner, roundCorner, roundCorner, roundCorner)));
                    }

                    // Clearing and failure both leave the button's current image untouched.
                    @Override
                    protected void onResourceCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                    }
                });
    }
}
