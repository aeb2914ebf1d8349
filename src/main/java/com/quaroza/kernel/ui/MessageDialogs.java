/*
 * Shows CommonDialog message dialogs through a chain of static overloads. The overloads resolve
 * resource ids and supply defaults for cancelable, button backgrounds, content alignment, button
 * layout and the remind checkbox. All of them end in the fourteen-argument method, which
 * configures a CommonDialog.Builder and builds the dialog. It shows the dialog unless the
 * context's activity is finishing. The built dialog is returned either way.
 */
package com.quaroza.kernel.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import base.stock.tools.ResourceUtil;
import base.stock.tools.ViewUtilKt;
import base.stock.widget.dialog.CommonDialog;

public class MessageDialogs {
    public static Dialog showMessage(Context context, @Nullable String content) {
        // An empty title and button ids of 0 route through the overload that takes int buttons.
        return showMessage(context, "", content, 0, 0, null, null);
    }

    public static Dialog showMessage(Context context, @Nullable String title, @Nullable String content) {
        return showMessage(context, title, content, 0, 0, null, null);
    }

    public static Dialog showMessage(Context context, int title, String content) {
        return showMessage(context, ResourceUtil.getString(title), content, 0, 0, null, null);
    }

    public static Dialog showMessage(Context context, int title, int content) {
        return showMessage(context, ResourceUtil.getString(title), ResourceUtil.getString(content), 0, 0, null, null);
    }

    public static Dialog showMessage(Context context, int title, int content, int btn1, int btn2, DialogInterface.OnClickListener onClickPositive, DialogInterface.OnClickListener onClickNegative) {
        return showMessage(context, ResourceUtil.getString(title), ResourceUtil.getString(content), ResourceUtil.getString(btn1), ResourceUtil.getString(btn2), onClickPositive, onClickNegative);
    }

    /**
     * Only this resource-id overload carries contentAlignment; backgrounds are 0, the dialog is
     * cancelable and buttons are laid out horizontally.
     */
    public static Dialog showMessage(Context context, int title, int content, int btn1, int btn2, DialogInterface.OnClickListener onClickPositive, DialogInterface.OnClickListener onClickNegative, int contentAlignment) {
        return showMessage(context, true, ResourceUtil.getString(title), ResourceUtil.getString(content), ResourceUtil.getString(btn1), ResourceUtil.getString(btn2), 0, 0, onClickPositive, onClickNegative, contentAlignment, false);
    }

    public static Dialog showMessage(Context context, int title, int content, int btn1, DialogInterface.OnClickListener onClickPositive) {
        return showMessage(context, ResourceUtil.getString(title), ResourceUtil.getString(content), ResourceUtil.getString(btn1), null, onClickPositive, null);
    }

    public static Dialog showMessage(Context context, @Nullable CharSequence title, @Nullable CharSequence content, int btn1, DialogInterface.OnClickListener onClickPositive) {
        return showMessage(context, title, content, ResourceUtil.getString(btn1), null, onClickPositive, null);
    }

    public static Dialog showMessage(Context context, @Nullable CharSequence title, @Nullable CharSequence content, int btn1, int btn2, DialogInterface.OnClickListener onClickPositive, DialogInterface.OnClickListener onClickNegative) {
        return showMessage(context, title, content, ResourceUtil.getString(btn1), ResourceUtil.getString(btn2), onClickPositive, onClickNegative);
    }

    public static Dialog showMessage(Context context, @Nullable CharSequence title, @Nullable CharSequence content, CharSequence btn1, CharSequence btn2, DialogInterface.OnClickListener onClickPositive, DialogInterface.OnClickListener onClickNegative) {
        // Defaults to cancelable with 0 for both button backgrounds.
        return showMessage(context, true, title, content, btn1, btn2, 0, 0, onClickPositive, onClickNegative);
    }

    public static Dialog showMessage(Context context, boolean cancelable, @Nullable CharSequence title, @Nullable CharSequence content, CharSequence btn1, CharSequence btn2, DialogInterface.OnClickListener onClickPositive, DialogInterface.OnClickListener onClickNegative) {
        return showMessage(context, cancelable, title, content, btn1, btn2, 0, 0, onClickPositive, onClickNegative);
    }

    public static Dialog showMessage(Context context, boolean cancelable, @Nullable CharSequence title, @Nullable CharSequence content, CharSequence btn1, CharSequence btn2, DialogInterface.OnClickListener onClickPositive, DialogInterface.OnClickListener onClickNegative, int contentAlignment) {
        // Keeps the caller's contentAlignment, with 0 backgrounds and horizontal buttons.
        return showMessage(context, cancelable, title, content, btn1, btn2, 0, 0, onClickPositive, onClickNegative, contentAlignment, false);
    }

    public static Dialog showMessage(Context context, boolean cancelable, @Nullable CharSequence title, @Nullable CharSequence content, CharSequence btn1, CharSequence btn2,  int btn1Bg, int btn2Bg, DialogInterface.OnClickListener onClickPositive, DialogInterface.OnClickListener onClickNegative) {
        // This path passes -1 as contentAlignment and lays buttons out horizontally.
        return showMessage(context,cancelable,title,content,btn1,btn2,btn1Bg,btn2Bg,onClickPositive,onClickNegative,-1,false);
    }

    public static Dialog showMessage(Context context,
                                     boolean cancelable,
                                     @Nullable CharSequence title,
                                     @Nullable CharSequence content,
                                     CharSequence btn1,
                                     CharSequence btn2,
                                     int btn1Bg,
                                     int btn2Bg,
                                     DialogInterface.OnClickListener clickPositive,
                                     DialogInterface.OnClickListener clickNegative,
                                     int contentAlignment,
                                     boolean btnVertical) {
        // Adds an empty checkbox text and a null checkbox listener before reaching the full
        // method.
        return showMessage(context,
                           cancelable,
                           title,
                           content,
                           btn1,
                           btn2,
                           btn1Bg,
                           btn2Bg,
                           clickPositive,
                           clickNegative,
                           "",
                           null,
                           contentAlignment,
                           btnVertical);
    }

    public static Dialog showMessage(Context context,
                                     boolean cancelable,
                                     @Nullable CharSequence title,
                                     @Nullable CharSequence content,
                                     CharSequence btn1,
                                     CharSequence btn2,
                                     int btn1Bg,
                                     int btn2Bg,
                                     DialogInterface.OnClickListener clickPositive,
                                     DialogInterface.OnClickListener clickNegative,
                                     CharSequence disableRemindCheckText,
                                     CompoundButton.OnCheckedChangeListener onCheckedListener,
                                     int contentAlignment,
                                     boolean btnVertical) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setBtnVertical(btnVertical);
        builder.setTitle(title);
        builder.setContent(content);
        // Cancelability is set on the builder before build, not on the shown dialog.
        builder.setCancelable(cancelable);

        builder.setPositiveButtonBg(btn1Bg);
        builder.setNegativeButtonBg(btn2Bg);

        // btn1 is passed as given; unlike MessageBottomSheet, this method puts no default text in
        // place of an empty btn1.
        builder.setPositiveButton(btn1, clickPositive);
        builder.setContentAlignment(contentAlignment);
        // The checkbox text and listener are passed even when empty or null; how they display is
        // left to the builder.
        builder.setCheckBoxText(disableRemindCheckText);
        builder.setCheckBoxChangeListener(onCheckedListener);
        // A negative button is added only when btn2 is non-empty.
        if (!TextUtils.isEmpty(btn2)) {
            builder.setNegativeButton(btn2, clickNegative);
        }
        // The dialog is built before the activity check so both branches can return the same
        // instance.
        final Dialog dialog = builder.build();
        // Skip showing when the host activity is already finishing
        Activity activity = ViewUtilKt.contextToActivity(context);
        // A context with no activity gives null here, and the dialog is then still shown.
        if (activity != null && activity.isFinishing()) {
            return dialog;
        }
        dialog.show();
        // Callers get the dialog whether it was shown or not, so a skipped dialog is not showing.
        return dialog;
    }
}
