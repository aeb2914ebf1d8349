/*
 * Builds the footer strip of a generated share image: a hint line, a timestamp, a watermark image,
 * a QR code and an edit button. init() inflates the layout, fills in a default hint and a
 * timestamp in Asia/Shanghai time, and loads a remote watermark when one is configured. The update
 * methods later replace the QR bitmap with one encoding a share link, or fall back to a bundled
 * download QR drawable when the link is empty. Most of them return early when isTradeUp() is true,
 * while bindDataToView swaps the hint, time text and placeholder for that case. After setting the
 * QR, each of these methods detaches a hidden, attached view from its parent and measures and lays
 * it out alone at the root view's width.
 */
package com.quaroza.stock.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.media.ImageLoaderUtil;
import base.stock.tools.view.ViewUtil;

import com.dtr.zxing.utils.QRCodeUtil;
import com.quaroza.common.ui.R;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.SocialPlatform;
import com.quaroza.material.util.ShareMaterialUtil;

public class ShareGenerateBottomView extends RelativeLayout {
    private TextView textHint;
    private TextView textTime;
    private View contentView;
    private ImageView imageLogo;
    private View vLongPressHint;
    private ImageView qrImageView;
    /**
     * May be null; the edit button's click handler then does nothing.
     */
    private OnEditClickListener onEditClickListener;
    private ImageView edit;

    public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }

    public ShareGenerateBottomView(Context context) {
        super(context);
        init();
    }

    public ShareGenerateBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShareGenerateBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public interface OnEditClickListener {
        void onEditClick();
    }

    /**
     * contentView is this view itself (see init), so this colors the whole strip.
     */
    public void setBackground(int color) {
        contentView.setBackgroundColor(color);
    }

    public void setHintTextColor(int color) {
        textHint.setTextColor(color);
    }

    private void init() {
        // With a non-null root, View.inflate attaches the layout to the root and returns the root,
        // so contentView is this view and the lookups below search its new children.
        contentView = View.inflate(getContext(), com.quaroza.common.ui.R.layout.view_share_generate_bottom, this);
        textHint = contentView.findViewById(com.quaroza.common.ui.R.id.text_hint);
        textTime = contentView.findViewById(com.quaroza.common.ui.R.id.text_time);
        qrImageView = contentView.findViewById(com.quaroza.common.ui.R.id.layout_qr_code);
        imageLogo = contentView.findViewById(R.id.share_watermark);
        vLongPressHint = contentView.findViewById(R.id.long_press_hint);
        edit = contentView.findViewById(R.id.edit);
        edit.setOnClickListener(v -> {
            if (onEditClickListener != null) {
                onEditClickListener.onEditClick();
            }
        });
        // Everything past here calls app services and the image loader; in a layout-editor preview
        // only the views and the edit click hook are set up.
        if (isInEditMode()) {
            return;
        }

        contentView.setBackgroundColor(ResourceUtil.getColor(R.color.bg_global_white));

        // The returned string is shown as hint text, not encoded into the QR code.
        String scheme = KernelService.getCommunityService().getShareQrImageContent();

        String imageUrl = ShareMaterialUtil.Companion.getShareImageString();
        // Without a URL, imageLogo keeps whatever drawable the layout gives it.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoaderUtil.displayImageWithHolder(imageUrl, imageLogo, R.drawable.ic_share_watermark);
        }

        if (!TextUtils.isEmpty(scheme)) {
            textHint.setText(scheme);
        } else {
            // 设置默认值
            textHint.setText(com.quaroza.common.ui.R.string.common_global_markets_in_your_pocke);
        }
        // The timestamp is fixed when the view is built; updateTime() refreshes it later.
        String time = TimeUtil.toString(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss", "Asia/Shanghai");
        textTime.setText(time);
    }

    /**
     * true shows the edit button and hides the QR, hint and time; false reverses this for the
     * button, QR and hint. textTime ends up hidden in both branches.
     */
    public void setEditState(boolean edit) {
        if (edit) {
            this.edit.setVisibility(View.VISIBLE);
            qrImageView.setVisibility(GONE);
            textHint.setVisibility(GONE);
            textTime.setVisibility(GONE);
        } else {
            this.edit.setVisibility(View.GONE);
            qrImageView.setVisibility(View.VISIBLE);
            textHint.setVisibility(VISIBLE);
            textTime.setVisibility(GONE);
        }
    }

    /**
     * Skipped under isTradeUp(), because bindDataToView puts fixed text in textTime in that case
     * and this would overwrite it with a clock string.
     */
    public void updateTime() {
        if (!KernelService.getAndroidService().isTradeUp()) {
            if (textTime != null) {
                textTime.setText(TimeUtil.toString(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss", "Asia/Shanghai"));
            }
        }
    }

    public void showLongPressHint(boolean show) {
        if (KernelService.getAndroidService().isTradeUp()) {
            return;
        }
        vLongPressHint.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Passes null for type and imageUrl; the four-argument overload repeats the isTradeUp() check.
     */
    public void updateQrcode(String url, SocialPlatform socialPlatform) {
        if (KernelService.getAndroidService().isTradeUp()) {
            return;
        }
        updateQrcode(url, socialPlatform, null, null);
    }

    /**
     * shareUrl is only the watermark image URL. The QR content comes from the link that
     * createShareLink builds from title, type and imageUrl.
     */
    public void bindDataToView(String shareUrl, String hintMsg, String title, String type, String imageUrl) {

        String shareLink = KernelService.getShareService().createShareLink(title, null, null, type, imageUrl);
        if (!TextUtils.isEmpty(hintMsg)) {
            textHint.setText(hintMsg);
        } else {
            // 设置默认值
            if (!KernelService.getAndroidService().isTradeUp()) {
                textHint.setText(ResourceUtil.getString(com.quaroza.common.ui.R.string.common_global_markets_in_your_pocke));
            } else {
                textHint.setText("Technology Makes Trading  Easier");
            }
        }

        String time;
        if (!KernelService.getAndroidService().isTradeUp()) {
            time = TimeUtil.toString(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss", "Asia/Shanghai");
        } else {
            time = "www.broker.example";
        }
        textTime.setText(time);

        // The placeholder drawable, shown while loading or on failure, also depends on
        // isTradeUp().
        ImageLoaderUtil.displayImageWithHolder(shareUrl, imageLogo, KernelService.getAndroidService().isTradeUp() ? R.drawable.ic_share_logo_tradeup : R.drawable.ic_share_watermark);

        if (!TextUtils.isEmpty(shareLink)) {
            // This path uses a 72 dp QR, while the other QR methods use 60 dp.
            int qrImageSize = DensityUtil.dp2px(72f);
            Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(shareLink, qrImageSize, qrImageSize);
            qrImageView.setImageBitmap(bitmap);
        } else {
            qrImageView.setImageResource(com.quaroza.common.ui.R.drawable.download_app_qr_image);
        }
        ViewGroup parent = (ViewGroup) getParent();
        // Only a view that is attached but not visible gets detached and laid out; otherwise the
        // QR change is left to the normal layout pass.
        if (parent == null || getVisibility() == VISIBLE) {
            return;
        }
        // The width is read before removeView, because once the view is detached getRootView()
        // returns this view itself and would give its own width.
        int rootWidth = getRootView().getWidth();
        //去掉屏幕上绘制的内容
        parent.removeView(this);

        ViewUtil.setVisibleOrGone(this, true);
        // A raw 0 height spec is UNSPECIFIED with size 0, so the height wraps the content while
        // the width is forced to exactly the root width.
        measure(View.MeasureSpec.makeMeasureSpec(rootWidth, View.MeasureSpec.EXACTLY), 0);
        // Lays the detached view out at the origin with its measured size, so drawing it onto a
        // canvas renders the whole strip.
        layout(0, 0, rootWidth, getMeasuredHeight());
    }

    public void updateQrcode(String url, SocialPlatform socialPlatform, String type, String imageUrl) {
        if (KernelService.getAndroidService().isTradeUp()) {
            return;
        }
        // When all four inputs are null there is nothing to build a link from, so the current QR
        // and layout are left unchanged.
        if (url == null && socialPlatform == null && type == null && imageUrl == null) {
            return;
        }
        String shareLink = KernelService.getShareService().createShareLink(url, socialPlatform, type, imageUrl);
        if (!TextUtils.isEmpty(shareLink)) {
            int qrImageSize = DensityUtil.dp2px(60f);
            Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(shareLink, qrImageSize, qrImageSize);
            qrImageView.setImageBitmap(bitmap);
        } else {
            qrImageView.setImageResource(com.quaroza.common.ui.R.drawable.download_app_qr_image);
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null || getVisibility() == VISIBLE) {
            return;
        }
        int rootWidth = getRootView().getWidth();
        //去掉屏幕上绘制的内容
        parent.removeView(this);

        ViewUtil.setVisibleOrGone(this, true);
        measure(View.MeasureSpec.makeMeasureSpec(rootWidth, View.MeasureSpec.EXACTLY), 0);
        layout(0, 0, rootWidth, getMeasuredHeight());
    }

    /**
     * Encodes the given string directly, without going through createShareLink.
     */
    public void updateQrcode(String shareImageLink) {
        if (KernelService.getAndroidService().isTradeUp()) {
            return;
        }
        if (TextUtils.isEmpty(shareImageLink)) {
            qrImageView.setImageResource(R.drawable.download_app_qr_image);
        } else {
            int qrImageSize = DensityUtil.dp2px(60f);
            Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(shareImageLink, qrImageSize, qrImageSize);
            qrImageView.setImageBitmap(bitmap);
        }

        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null || getVisibility() == VISIBLE) {
            return;
        }
        int rootWidth = getRootView().getWidth();
        //去掉屏幕上绘制的内容
        parent.removeView(this);

        ViewUtil.setVisibleOrGone(this, true);
        measure(View.MeasureSpec.makeMeasureSpec(rootWidth, View.MeasureSpec.EXACTLY), 0);
        layout(0, 0, rootWidth, getMeasuredHeight());
    }

    public void prepareQrImage() {
        if (KernelService.getAndroidService().isTradeUp()) {
            return;
        }

        // The parent is read before the QR work, but it is only checked after the bitmap is set,
        // so the QR is always updated.
        ViewGroup parent = (ViewGroup) getParent();

        // Gets the QR link from the community service with a null argument; an empty result falls
        // back to the bundled image below.
        String url = KernelService.getCommunityService().getShareQrImageLink(null);

        if (!TextUtils.isEmpty(url)) {
            int qrImageSize = DensityUtil.dp2px(60f);
            Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(url, qrImageSize, qrImageSize);
            qrImageView.setImageBitmap(bitmap);
        } else {
            qrImageView.setImageResource(com.quaroza.common.ui.R.drawable.download_app_qr_image);
        }

        if (parent == null || getVisibility() == VISIBLE) {
            return;
        }
        int rootWidth = getRootView().getWidth();
        //去掉屏幕上绘制的内容
        parent.removeView(this);

        ViewUtil.setVisibleOrGone(this, true);
        measure(View.MeasureSpec.makeMeasureSpec(rootWidth, View.MeasureSpec.EXACTLY), 0);
        layout(0, 0, rootWidth, getMeasuredHeight());
    }
}
