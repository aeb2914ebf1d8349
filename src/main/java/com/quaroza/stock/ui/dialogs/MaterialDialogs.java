/*
 * Shows an image popup for a stream material. The image is downloaded first, then a dialog is
 * built around the local file with optional watermark and risk-warning text, a click area that
 * opens the material link, and a cancel button. Show and click events go to TrackUtils, and the
 * host listener is told the popup is gone (false) when the download fails on a live activity or
 * when the dialog is dismissed.
 */
package com.quaroza.stock.ui.dialogs;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.stock.tools.FontScaleType;
import base.stock.tools.ResourceUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.media.ImageLoaderUtil;
import base.stock.tools.media.OnImageDownloadListener;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.dialog.CommonDialog;
import base.stock.widget.dialog.CustomDialog;

import com.quaroza.common.FragmentHostDialogListener;
import com.quaroza.common.ui.R;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.StreamPopupMaterial;
import com.quaroza.kernel.data.StreamPopupMaterialInfo;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.material.model.StreamPopupMaterialModel;

import java.io.File;

public class MaterialDialogs {

    public static void showPicDialog(Activity activity, final StreamPopupMaterial material, FragmentHostDialogListener dismissListener) {
        ImageLoaderUtil.downloadImage(activity, material.getMaterialInfo().getImage(), new OnImageDownloadListener() {
            @Override
            public void onDownloadSuccess(String url, File file) {
                doShowPicDialog(activity, material, dismissListener, file);
            }

            @Override
            public void onDownloadFail(String uri) {
                // On failure the host is notified only while the activity is still alive.
                if (!activity.isDestroyed()) {
                    if (dismissListener != null) {
                        dismissListener.notifyHostMyDialogStatus(false);
                    }
                }
            }
        });
    }

    private static void doShowPicDialog(Activity activity, final StreamPopupMaterial material, FragmentHostDialogListener dismissListener, File bitmap) {
        final StreamPopupMaterialInfo materialInfo = material.getMaterialInfo();
        TrackUtils.onDataStats(material, TrackUtils.MaterialAction.SHOW, "弹窗");
        final CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        final View view = builder.inflate(R.layout.dialog_picture_ads);
        ImageView imageView = view.findViewById(R.id.image_pic);
        TextView categoryChildren = view.findViewById(R.id.text_water_mark);
        TextView textRiskWarning = view.findViewById(R.id.text_risk_warning);
        TextView clickArea = view.findViewById(R.id.click_area);
        categoryChildren.setText(materialInfo.getCategoryChildren());
        // Each label is hidden when its text is empty, so blank fields take no space.
        ViewUtil.setVisibleOrGone(categoryChildren, !TextUtils.isEmpty(materialInfo.getCategoryChildren()));
        textRiskWarning.setText(materialInfo.getRiskWarning());
        ViewUtil.setVisibleOrGone(textRiskWarning, !TextUtils.isEmpty(materialInfo.getRiskWarning()));

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the image bounds into outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmap.getAbsolutePath(), options);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        // 保证在正常字体大小API中，图片不会被放大
        int w = DensityUtil.dp2px(FontScaleType.Normal, options.outWidth / 3f);
        int h = DensityUtil.dp2px(FontScaleType.Normal, options.outHeight / 3f);
        int width;
        int height;
        // 控制一下图片实际展示不要超过界面显示范围
        width = Math.min(DensityUtil.getScreenWidth(), w);
        // Width is capped at the screen width and height at 360 dp; either one that is already
        // smaller stays as computed.
        height = Math.min(DensityUtil.dp2px(FontScaleType.Normal, 360f), h);
        // 若目前展示宽高不是原图正确宽高比例，则需要调整一下
        if (width < w || height < h) {
            // Applies the smaller scale factor to the other side so the aspect ratio holds: with
            // w=1200, h=1800 and both caps at 1080, width/w is 0.9 and height/h is 0.6, so width
            // becomes 1200*0.6=720 and the image shows at 720x1080, still 2:3. If only width was
            // capped, height/h is 1 and the else branch scales height.
            if ((double) width / w > (double) height / h) {
                width = (int) ((double) w * ((double) height / h));
            } else {
                height = (int) ((double) h * ((double) width / w));
            }
        }

        lp.width = width;
        lp.height = height;

        ImageLoaderUtil.displayRoundCornerImage(bitmap.getAbsolutePath(), imageView,
                ResourceUtil.getDimensionPixelNormal(activity, R.dimen.radius_screenshot_card));

        final CustomDialog dialog = new CustomDialog(activity, view, false, R.style.DialogTheme_Transparent, true, true);

        // A tap records a CLICK event, opens the material's jump URL and closes the dialog, which
        // also fires the dismiss listener.
        clickArea.setOnClickListener(v -> {
            KernelService.getAndroidService().getActionId();
            TrackUtils.onDataStats(material, TrackUtils.MaterialAction.CLICK, "弹窗");
            StreamPopupMaterialModel.Companion.navigateMaterialLink(activity, materialInfo.getJumpUrl(), materialInfo.getMaterialId(), null);
            ViewUtil.dismissDialog(dialog);
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            ViewUtil.dismissDialog(dialog);
        });
        // The back key cannot close the popup; the two buttons dismiss it, and both routes end in
        // the dismiss listener.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(dialog1 -> {
            if (dismissListener != null) {
                dismissListener.notifyHostMyDialogStatus(false);
            }
        });

        // The activity may have been destroyed while the image downloaded; showing a dialog on it
        // then would fail, so the method stops here.
        if (activity.isDestroyed()) {
            return;
        }
        dialog.show();
    }
}
