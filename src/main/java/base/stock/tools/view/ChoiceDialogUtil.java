/*
 * Builds and shows CommonDialog instances with one or two buttons, or a tappable item list. Every
 * button overload funnels into the private show that takes CharSequence values. The int overload
 * in between turns resource ids into strings, treating 0 as no title or message and as the default
 * OK or Cancel text. Button taps reach the abstract OnClickListener, whose negative callback is
 * optional.
 */
package base.stock.tools.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import base.stock.R;
import base.stock.tools.ResourceUtil;
import base.stock.tools.ViewUtilKt;
import base.stock.widget.dialog.CommonDialog;

import java.util.List;

public class ChoiceDialogUtil {

    public static Dialog showOneButton(Context context, CharSequence msg) {
        // The null arguments can only match the CharSequence show, so no title, no button text and
        // no listener are passed.
        return show(context, null, msg, false, null, null, true, null);
    }

    public static Dialog showOneButton(Context context, int msgId, int buttonId, boolean canceledOnTouchOutside, OnClickListener listener) {
        return show(context, 0, msgId, false, buttonId, 0, canceledOnTouchOutside, listener);
    }

    public static Dialog showOneButton(Context context, int titleId, int msgId, OnClickListener listener) {
        return show(context, titleId, msgId, false, 0, 0, true, listener);
    }

    public static Dialog showOneButton(Context context, int titleId, int msgId, int buttonId, boolean canceledOnTouchOutside, OnClickListener listener) {
        return show(context, titleId, msgId, false, buttonId, 0, canceledOnTouchOutside, listener);
    }

    public static Dialog showOneButton(Context context, String title, String msg, int buttonId, boolean canceledOnTouchOutside, OnClickListener listener) {
        // The button text is looked up through ResourceUtil, while title and message are used as
        // given.
        return show(context, title, msg, false, ResourceUtil.getString(buttonId), null, canceledOnTouchOutside, listener);
    }

    public static Dialog showOneButton(Context context, String title, String msg, String button, boolean canceledOnTouchOutside, OnClickListener listener) {
        return show(context, title, msg, false, button, null, canceledOnTouchOutside, listener);
    }

    public static Dialog showTwoButton(Context context, int titleId, int msgId, OnClickListener listener) {
        return show(context, titleId, msgId, true, 0, 0, true, listener);
    }

    public static Dialog showTwoButton(Context context, int titleId, int msgId, boolean cancelable, OnClickListener listener) {
        return show(context, titleId, msgId, true, 0, 0, cancelable, listener);
    }

    public static Dialog showTwoButton(Context context, int titleId, CharSequence msg, boolean cancelable, OnClickListener listener) {
        int positiveId = R.string.common_ok_4;
        int negativeId = R.string.mobile_comm_common_cancel;
        return show(context,
                context.getString(titleId),
                msg,
                true,
                context.getString(positiveId),
                context.getString(negativeId),
                cancelable,
                listener);
    }

    public static Dialog showTwoButton(Context context, int titleId, int msgId, int positiveId, int negativeId, boolean canceledOnTouchOutside, OnClickListener listener) {
        return show(context, titleId, msgId, true, positiveId, negativeId, canceledOnTouchOutside, listener);
    }

    /**
     * Resolves ids with context.getString. A title or message id of 0 becomes null, and a button
     * id of 0 falls back to the shared OK or Cancel string, so showTwoButton(ctx, t, m, listener)
     * shows OK and Cancel.
     */
    public static Dialog show(Context context, int titleId, int msgId, boolean isTwoButton, int positiveId, int negativeId, boolean canceledOnTouchOutside, OnClickListener listener) {
        if (positiveId == 0) {
            positiveId = R.string.common_ok_4;
        }
        if (negativeId == 0) {
            negativeId = R.string.mobile_comm_common_cancel;
        }
        return show(
                context,
                titleId != 0 ? context.getString(titleId) : null,
                msgId != 0 ? context.getString(msgId) : null,
                isTwoButton,
                context.getString(positiveId),
                context.getString(negativeId),
                canceledOnTouchOutside,
                listener
        );
    }

    /**
     * Same as the other two-button paths but returns nothing, so the caller gets no handle to
     * dismiss the dialog later.
     */
    public static void showTwoButton(Context context, CharSequence title, CharSequence msg,
                                     CharSequence positiveText, CharSequence negativeText,
                                     boolean canceledOnTouchOutside, OnClickListener listener) {
        show(context,
                title,
                msg,
                true,
                positiveText,
                negativeText,
                canceledOnTouchOutside,
                listener);
    }

    private static Dialog show(Context context, CharSequence title, CharSequence msg,
                               boolean isTwoButton, CharSequence positiveText, CharSequence negativeText,
                               boolean canecledOutside, OnClickListener listener) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        // The last boolean of every public overload ends up here in setCancelable.
        builder.setCancelable(canecledOutside)
                .setTitle(title)
                .setContent(msg);
        // The positive button is always added and calls the listener only if it is non-null; the
        // negative text is used only when isTwoButton is true.
        builder.setPositiveButton(positiveText, (dialog, which) -> {
            if (listener != null) {
                listener.onClickPositive(dialog);
            }
        });
        if (isTwoButton) {
            builder.setNegativeButton(negativeText, (dialog, which) -> {
                if (listener != null) {
                    listener.onClickNegative(dialog);
                }
            });
        }
        // The dialog is shown before it is returned, so callers receive a visible dialog they may
        // dismiss.
        Dialog dialog = builder.build();
        dialog.show();

        return dialog;
    }

    /**
     * 列表选择 dialog，activity 正在结束时不显示
     */
    public static Dialog showItems(Context mContext, CharSequence title, List<? extends CharSequence> items, DialogInterface.OnClickListener listener) {
        CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setItems(items, listener);
        builder.setCancelable(true);

        final Dialog dialog = builder.build();

        // When the context resolves to a finishing activity, the dialog is built but not shown and
        // is still returned; if no activity is found it is shown anyway.
        Activity activity = ViewUtilKt.contextToActivity(mContext);
        if (activity != null && activity.isFinishing()) {
            return dialog;
        }
        dialog.show();

        return dialog;
    }

    /**
     * Subclasses must handle the positive tap; the negative one does nothing unless overridden.
     */
    public abstract static class OnClickListener {
        public abstract void onClickPositive(DialogInterface dialog);

        public void onClickNegative(DialogInterface dialog) {
        }
    }
}
