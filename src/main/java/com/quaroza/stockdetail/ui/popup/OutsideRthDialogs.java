/*
 * Shows a cancelable bottom sheet of extended-hours information for a stock, or only a toast when
 * the stock is null or is neither hour-trading nor KCB. The sheet wraps an OutsideRthDialogView.
 * When that view reports dismissal, the sheet closes first and then the caller's callback runs.
 */
package com.quaroza.stockdetail.ui.popup;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import base.stock.tools.ResourceUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.stock.interfaces.SimpleUiCallback;
import com.quaroza.stock.ui.dialogs.BottomSheetDialogBuilder;
import com.quaroza.stockdetail.R;
import com.quaroza.stockdetail.ui.widget.OutsideRthDialogView;

public class OutsideRthDialogs {
    public static Dialog showOutsideRth(FragmentActivity activity, StockDetail stock, Boolean isRealtime, final SimpleUiCallback callback) {
        // This rejected case returns null instead of a dialog, so callers must handle a null
        // result.
        if (stock == null || (!stock.isHourTrading() && !stock.isKCB())) {
            Toasts.show(R.string.common_no_pre_and_post_market);
            return null;
        }
        final OutsideRthDialogView rthView = OutsideRthDialogView.newInstance(activity, stock, isRealtime);
        final BottomSheetDialog bottomSheetDialog = BottomSheetDialogBuilder.newBottomSheet(activity, rthView, 0, ResourceUtil.getResIdByAttr(activity, R.attr.bgBottomDialog), false);
        bottomSheetDialog.setCancelable(true);
        ViewUtil.showDialog(activity, bottomSheetDialog);
        // The listener is attached after the sheet is shown. The view's dismiss signal is the only
        // path shown here by which the content closes the sheet.
        rthView.setOnDismissListener(new SimpleUiCallback() {
            @Override
            public void onDismiss() {
                bottomSheetDialog.dismiss();
                callback.onDismiss();
            }
        });
        return bottomSheetDialog;
    }
}
