/*
 * Image view that overlays a mask image on a base image loaded from a URL. The mask is shown only
 * after a load succeeds and only when isNeedMask is set from XML or setNeedMask. Loads go through
 * a private listener that shows the mask first, then forwards the result to the caller's listener
 * kept from displayImage.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import base.stock.tools.media.ImageLoaderUtil;
import base.stock.tools.media.ImageLoadingListener;
import base.stock.tools.view.ViewUtil;

import com.quaroza.common.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageViewWithMask extends FrameLayout {
    ImageView imageBase, imageMask;
    /**
     * Read only when a load completes, so changing it afterwards has no effect until the next load
     * or hideMask.
     */
    boolean isNeedMask;
    /**
     * A call with a null listener keeps the previous entry, so that listener is still notified for
     * the new image.
     */
    private List<ImageLoadingListener> listeners;

    public ImageViewWithMask(Context context) {
        this(context, null);
    }

    public ImageViewWithMask(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewWithMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setNeedMask(boolean needMask) {
        isNeedMask = needMask;
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_image_view_with_mask, this, true);
        imageBase = (ImageView) findViewById(R.id.image_base);
        imageMask = (ImageView) findViewById(R.id.image_mask);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewWithMask, 0, 0);
        if (a.hasValue(R.styleable.ImageViewWithMask_image)) {
            final Drawable d = a.getDrawable(R.styleable.ImageViewWithMask_image);
            if (d != null) imageBase.setImageDrawable(d);
        }
        if (a.hasValue(R.styleable.ImageViewWithMask_isNeedMask)) {
            isNeedMask = a.getBoolean(R.styleable.ImageViewWithMask_isNeedMask, false);
        }
        a.recycle();
        // The list is created only outside the layout editor preview.
        if (!isInEditMode()) {
            listeners = new ArrayList<ImageLoadingListener>();
        }

    }

    public void displayImage(String url) {
        displayImage(url, null, null);
    }

    public void displayImage(String url, Map<String, String> headers) {
        displayImage(url, headers, null);
    }

    public void displayImage(String url, Map<String, String> headers, ImageLoadingListener listener) {
        // For a null or empty url nothing is loaded, and the current image and listeners stay as
        // they were.
        if (!TextUtils.isEmpty(url)) {
            if (listener != null) {
                listeners.clear();
                listeners.add(listener);
            }
            // The private listener is passed so the mask is updated before any caller listener
            // runs.
            ImageLoaderUtil.displayImageNoCache(url, imageBase, headers, loadingListener);
        }
    }

    private ImageLoadingListener loadingListener = new ImageLoadingListener() {
        @Override
        public void onResourceReady(Drawable drawable, Object url) {
            showMask(true);
            for (ImageLoadingListener listener : listeners) {
                listener.onResourceReady(drawable, url);
            }
        }

        // On failure the mask is left unchanged and caller listeners are not told.
        @Override
        public void onLoadFailed(Throwable e, Object url) {

        }
    };

    private void showMask(boolean isShow) {
        boolean isVisible = isNeedMask && isShow;
        ViewUtil.setVisibleOrGone(imageMask, isVisible);
    }

    public ImageView getImageBase() {
        return imageBase;
    }

    /**
     * Hides the mask whatever isNeedMask says; a later successful load can show it again.
     */
    public void hideMask() {
        ViewUtil.setVisibleOrGone(imageMask, false);
    }


}
