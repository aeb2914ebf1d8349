/*
 * A Dialog subclass whose static show overloads each fill in one default and pass down to the
 * six-argument form: indeterminate false, then cancelable false, then no cancel listener. That
 * form builds the dialog with the progressDialogStyles theme and the progress_bg_loading layout,
 * centres it, shows it and returns it. When the activity is null or already finishing it returns
 * null instead, so callers have to check the result.
 */
package com.example.f_retail.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;

import com.example.f_retail.R;

/**
 * Adds no state of its own; the constructor only passes the theme on to Dialog, and the static
 * factories do the setup.
 */
public class PHProgressDialog extends Dialog {
    // 构造方法，传入 Activity 和主题样式
    public PHProgressDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    // 显示默认加载中的进度对话框
    public static PHProgressDialog show(Activity activity, CharSequence title, CharSequence message) {
        return show(activity, title, message, false);  // 调用带有更多参数的show方法
    }

    // 显示进度对话框，默认不可取消
    public static PHProgressDialog show(Activity activity, CharSequence title, CharSequence message, boolean indeterminate) {
        return show(activity, title, message, indeterminate, false);  // 默认为不可取消
    }

    // 显示进度对话框，可设置是否可取消
    public static PHProgressDialog show(Activity activity, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(activity, title, message, indeterminate, cancelable, (DialogInterface.OnCancelListener) null);  // 默认没有取消回调
    }

    // 显示进度对话框，支持取消
    public static PHProgressDialog show(Activity activity, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // 检查 Activity 是否有效
        if (activity != null && !activity.isFinishing()) {
            // 创建并显示对话框
            PHProgressDialog dialog = new PHProgressDialog(activity, R.style.progressDialogStyles);
            dialog.setCanceledOnTouchOutside(false);  // 设置点击外部不取消对话框
            dialog.setCancelable(cancelable);  // 设置是否可以取消
            dialog.setContentView(R.layout.progress_bg_loading);  // 设置自定义布局
            dialog.setOnCancelListener(cancelListener);  // 设置取消回调
            dialog.getWindow().setGravity(Gravity.CENTER);  // 设置对话框居中
            dialog.show();  // 显示对话框
            return dialog;
        }
        return null;  // 如果 Activity 无效，不显示对话框
    }
}
