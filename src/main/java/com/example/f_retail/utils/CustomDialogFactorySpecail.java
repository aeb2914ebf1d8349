/*
 * Keeps one progress dialog for the whole app in static fields, together with the activity that
 * shows it. showWebDialog reuses that dialog while it is still showing on the same live activity.
 * Otherwise it closes the old one when the activity has changed and shows a new PHProgressDialog.
 * closeProcessDialog dismisses the dialog when it can and always clears both fields.
 */
package com.example.f_retail.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.example.f_retail.R;
import com.example.f_retail.dialog.PHProgressDialog;

public class CustomDialogFactorySpecail {

    private static volatile PHProgressDialog progressDialog;
    /**
     * The activity the current dialog belongs to. It is compared by identity to decide whether to
     * reuse the dialog, and it is cleared together with progressDialog.
     */
    private static Activity progressActivity;

    public static void showWebDialog(Activity activity, String message, boolean cancelable) {
        showWebDialog(activity, message, cancelable, (DismissCallbackListener)null);
    }

    public static void showWebDialog(Activity activity, String message, boolean cancelable, DismissCallbackListener listener) {
        // 确保Activity没有被销毁或关闭
        if (activity.isDestroyed() || activity.isFinishing()) {
            closeProcessDialog();
        } else {
            try {
                // 如果对话框未显示或已经显示但Activity已关闭，则显示新的对话框
                if (progressDialog == null || !progressDialog.isShowing() || progressActivity == null || progressActivity.isFinishing() || progressActivity != activity) {
                    if (progressActivity != activity) {
                        closeProcessDialog();
                    }
                    // A dialog still showing on the same live activity is reused. Otherwise a new one
                    // shows the message, or the loading text when the message is empty. show() may
                    // return null.
                    progressDialog = PHProgressDialog.show(activity, "", TextUtils.isEmpty(message) ? activity.getString(R.string.mt_loading) : message, true, cancelable);
                }
                // Recorded even when show returned null, so a later call on this activity finds
                // progressDialog null and tries again.
                progressActivity = activity;
            } catch (Exception e) {
                // 发生异常时关闭对话框
                closeProcessDialog();
            }

            // Runs after the show attempt whether or not it threw, and receives an empty string;
            // it is skipped only when the activity was already gone.
            if (listener != null) {
                // 执行回调逻辑
                listener.onClick("");
            }
        }
    }
    public static void closeProcessDialog() {
        try {
            // 如果进度对话框正在显示且Activity未关闭，则关闭对话框
            if (progressDialog != null && progressDialog.isShowing() && progressActivity != null && !progressActivity.isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // 异常时无需额外处理，清理在finally中进行
        } finally {
            // 清理对话框对象和Activity引用
            if (progressDialog != null) {
                progressDialog = null;
            }

            if (progressActivity != null) {
                progressActivity = null;
            }
        }
    }
}
