/*
 * Shows message bottom sheets through a chain of static overloads. The overloads resolve resource
 * ids with ResourceUtil and fill in defaults, and all of them end in the ten-argument method. That
 * method builds the sheet with StockDialogBuilder, shows it and applies cancelable. wrapOnClick
 * adapts the DialogInterface click listeners to the builder's Kotlin callbacks, passing the
 * sheet's dismiss calls through a small DialogInterface adapter.
 */
package com.quaroza.kernel.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import base.stock.tools.ResourceUtil;

import com.quaroza.tigerkernel.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MessageBottomSheet {

    public static IStockDialog showMessage(Context context, @Nullable String content) {
        // An empty title and button ids of 0 route through the overload that takes int buttons.
        return showMessage(context, "", content, 0, 0, null, null);
    }

    public static IStockDialog showMessage(Context context, @Nullable String title, @Nullable String content) {
        return showMessage(context, title, content, 0, 0, null, null);
    }

    public static IStockDialog showMessage(Context context, int title, String content) {
        // The int title is a string resource id, resolved before delegating.
        return showMessage(context, ResourceUtil.getString(title), content, 0, 0, null, null);
    }

    public static IStockDialog showMessage(Context context, int title, int content) {
        return showMessage(context, ResourceUtil.getString(title), ResourceUtil.getString(content), 0, 0, null, null);
    }

    public static IStockDialog showMessage(Context context, int title, int content, int btn1, int btn2, DialogInterface.OnClickListener onClickPositive, DialogInterface.OnClickListener onClickNegative) {
        return showMessage(context, ResourceUtil.getString(title), ResourceUtil.getString(content), ResourceUtil.getString(btn1), ResourceUtil.getString(btn2), onClickPositive, onClickNegative);
    }

    public static IStockDialog showMessage(Context context, int title, int content, int btn1, DialogInterface.OnClickListener onClickPositive) {
        return showMessage(context, ResourceUtil.getString(title), ResourceUtil.getString(content), ResourceUtil.getString(btn1), null, onClickPositive, null);
    }

    public static IStockDialog showMessage(Context context, @Nullable CharSequence title,
                                           @Nullable CharSequence content, int btn1,
                                           DialogInterface.OnClickListener onClickPositive) {
        return showMessage(context, title, content, ResourceUtil.getString(btn1), null, onClickPositive, null);
    }

    public static IStockDialog showMessage(Context context, @Nullable CharSequence title,
                                           @Nullable CharSequence content, int btn1, int btn2,
                                           DialogInterface.OnClickListener onClickPositive,
                                           DialogInterface.OnClickListener onClickNegative) {
        return showMessage(context, title, content, ResourceUtil.getString(btn1), ResourceUtil.getString(btn2), onClickPositive, onClickNegative);
    }

    public static IStockDialog showMessage(Context context, @Nullable CharSequence title,
                                           @Nullable CharSequence content, CharSequence btn1,
                                           CharSequence btn2,
                                           DialogInterface.OnClickListener onClickPositive,
                                           DialogInterface.OnClickListener onClickNegative) {
        // The sheet is cancelable unless the caller uses an overload that takes the flag.
        return showMessage(context, true, title, content, btn1, btn2, onClickPositive, onClickNegative);
    }

    public static IStockDialog showMessage(Context context, boolean cancelable, @Nullable CharSequence title,
                                           @Nullable CharSequence content, CharSequence btn1,
                                           CharSequence btn2,
                                           DialogInterface.OnClickListener onClickPositive,
                                           DialogInterface.OnClickListener onClickNegative) {
        // No dismiss listener and no remind checkbox on this path.
        return showMessage(context, cancelable, title, content, btn1, btn2, onClickPositive, onClickNegative, null, null);
    }

    /**
     * @param onDismissListener Only for BottomSheet
     * @param disableRemindCheckText If empty will hide CheckBox
     */
    public static IStockDialog showMessage(Context context,
                                           boolean cancelable,
                                           @Nullable CharSequence title,
                                           @Nullable CharSequence content,
                                           CharSequence btn1,
                                           CharSequence btn2,
                                           DialogInterface.OnClickListener clickPositive,
                                           DialogInterface.OnClickListener clickNegative,
                                           DialogInterface.OnDismissListener onDismissListener,
                                           CharSequence disableRemindCheckText) {
        final StockDialogBuilder dialogBuilder = new StockDialogBuilder();
        dialogBuilder.setTitle(title);
        dialogBuilder.setContent(content);

        // An empty or null btn1 falls back to R.string.common_i_know, so the sheet always shows a
        // positive button.
        if (TextUtils.isEmpty(btn1)) {
            btn1 = ResourceUtil.getString(R.string.common_i_know);
        }
        // A null clickPositive reaches the builder as a null callback, because wrapOnClick returns
        // null for it.
        dialogBuilder.setPositiveButton(btn1, wrapOnClick(clickPositive, true));
        // The remind checkbox appears only when its text is non-empty; it starts unchecked and has
        // no change listener.
        if (!TextUtils.isEmpty(disableRemindCheckText)) {
            dialogBuilder.setDisableRemindCheck(disableRemindCheckText,false,null);
        }
        if (onDismissListener!=null) {
            dialogBuilder.setOnDismissListener(onDismissListener);
        }

        // With an empty btn2 the sheet has only the positive button.
        if (!TextUtils.isEmpty(btn2)) {
            dialogBuilder.setNegativeButton(btn2,StockDialogButtonType.Negative,wrapOnClick(clickNegative, false));
        }


        IStockDialog<Boolean> bottomSheet = dialogBuilder.buildBottomSheet();
        bottomSheet.show(context);
        // Cancelability is set on the sheet after show, not on the builder.
        bottomSheet.setCancelable(cancelable);
        return bottomSheet;
    }

    private static Function1<IStockDialog<Boolean>, Unit> wrapOnClick(DialogInterface.OnClickListener onClickListener, boolean positive){
        // A null listener gives a null callback instead of a wrapper that does nothing.
        if (onClickListener == null) {
            return null;
        }
        // Reuses the platform constants BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE (-2), so existing
        // listeners can branch on which as they would for a regular dialog.
        final int position = positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        return dialog -> {
            // Adapter that maps cancel to dismiss(false) and dismiss to dismiss(null) on the
            // sheet, so a listener that closes its dialog closes the sheet.
            onClickListener.onClick(new DialogInterface() {
                @Override
                public void cancel() {
                    dialog.dismiss(false);
                }

                @Override
                public void dismiss() {
                    dialog.dismiss(null);
                }
            },position);
            // Kotlin's Function1 has to return Unit, so the lambda returns the singleton.
            return Unit.INSTANCE;
        };
    }
}
