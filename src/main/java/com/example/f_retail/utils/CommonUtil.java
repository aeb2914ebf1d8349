/*
 * Static helpers for building dialogs that cannot be cancelled and for reading the current process
 * name. createDialog gets a dialog with its content layout from globalDialog, then sets its window
 * gravity, width, height and dim amount. getCurrentProgressName asks the platform for the process
 * name and falls back to a fixed package-style string.
 */
package com.example.f_retail.utils;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import base.stock.tools.hardware.DensityUtil;
import com.example.f_retail.R;

import java.lang.ref.SoftReference;

public class CommonUtil {


    private static Dialog dialog;

    public static Dialog createDialog(int layoutId, Context context, String position, boolean fullWidth) {
        WindowManager.LayoutParams attributes;
        Dialog globalDialog = globalDialog(context, layoutId);
        Window window = globalDialog.getWindow();
        if ("bottom".equals(position)) {
            // Any other position leaves the window gravity unchanged.
            window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        } else if ("center".equals(position)) {
            window.setGravity(Gravity.CENTER);
        } else if ("top".equals(position)) {
            window.setGravity(Gravity.TOP | Gravity.LEFT);
        }
        // With fullWidth off the window takes three quarters of the screen width: a 1080-pixel
        // screen gives (1080 * 3) / 4 = 810 pixels. Height wraps the content in both cases.
        if (fullWidth) {
            attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            attributes = window.getAttributes();
            attributes.width = (DensityUtil.getScreenWidth(context) * 3) / 4;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        attributes.dimAmount = 0.3f;
        window.setAttributes(attributes);
        return globalDialog;
    }

    public static Dialog globalDialog(Context context, int layoutId) {
        SoftReference softReference = new SoftReference(context);
        Dialog dialog = new Dialog((Context) softReference.get(), R.style.dialogOptions) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent motionEvent) {
                return super.dispatchTouchEvent(motionEvent);
            }
        };
        // Neither the back key nor an outside touch closes it, so callers must dismiss it
        // themselves.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(layoutId);
        return dialog;
    }

    public static String getCurrentProgressName() {
        String defaultProcessName = "com.example.mobilebank.personal";
        try {
            // From API 28 the public Application.getProcessName is used. Older versions call the
            // static currentProcessName method of ActivityThread by reflection, which is why
            // invoke gets null as the target.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = Application.getProcessName();
                if (!TextUtils.isEmpty(processName)) {
                    return processName;
                }
            } else {
                Object processName = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader()).getDeclaredMethod("currentProcessName").invoke(null);
                if (processName instanceof String) {
                    return (String) processName;
                }
            }
        } catch (Exception e) {
            Log.d("CommonUtil", e.getMessage());
        }
        // Reached when the name is empty or not a String, or when any step throws.
        return defaultProcessName;
    }


}
