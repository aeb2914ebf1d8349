/*
 * Shows two dialogs around a user's alias note on a stock. One confirms deleting the alias, and
 * its checkbox writes the do-not-alert preference to QuotePrefs. The other is a detail card with
 * exchange, code, name and the stored alias, plus an entry to the alias edit page. Both build on
 * CommonDialog.Builder with a custom inflated layout.
 */
package com.quaroza.stockdetail.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.stock.tools.ResourceUtil;
import base.stock.tools.view.ViewUtil;
import base.stock.widget.dialog.CommonDialog;

import com.quaroza.auth.data.StockAliasItem;
import com.quaroza.auth.model.StockAliasModel;
import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.quote.StockDetail;
import com.quaroza.kernel.oauth.AccountKernelModel;
import com.quaroza.quote.QuotePrefs;
import com.quaroza.stock.navigation.IQuoteNavigations;
import com.quaroza.stockdetail.R;

public class StockAliasDialog {
    public static void showDeleteStockAliasDialog(@NonNull Context context, @Nullable final DialogInterface.OnClickListener callback) {
        CommonDialog.Builder localBuilder = new CommonDialog.Builder(context);
        View customContent = localBuilder.inflate(R.layout.dialog_delete_stock_alias);
        localBuilder.setCustomContent(customContent);
        localBuilder.setTitle(R.string.common_confirm_deletion_of_comment_informatio);
        CheckBox checkBox = customContent.findViewById(R.id.checkbox);
        // The preference is written on every toggle, before any button is pressed. So checking the
        // box and then cancelling still saves it.
        checkBox.setOnCheckedChangeListener((v, isCheck) -> {
            QuotePrefs.setNotAlertWhenDeleteAlias(isCheck);
        });
        // OK forwards the dialog and button to the caller's listener when one was given. Cancel
        // has no listener of its own.
        localBuilder.setPositiveButton(R.string.common_ok_4, (dialog, which) -> {
            if (null != callback) {
                callback.onClick(dialog, which);
            }
        }).setNegativeButton(R.string.mobile_comm_common_cancel, null).show();
    }

    public static void showStockAliasDetailDialog(Context context, StockDetail stock) {
        // No dialog is shown for futures, options or WI contracts, nor when isFastClick() returns
        // true.
        if (stock.isFuture() || stock.isOption() || stock.isWI() || ViewUtil.isFastClick()) return;
        CommonDialog.Builder localBuilder = new CommonDialog.Builder(context);
        View customContent = localBuilder.inflate(R.layout.dialog_stock_alias_detail);
        localBuilder.setCustomContent(customContent);
        TextView textExchange = customContent.findViewById(R.id.text_exchange);
        TextView textCode = customContent.findViewById(R.id.text_code);
        TextView textName = customContent.findViewById(R.id.text_name);
        TextView textEditAlias = customContent.findViewById(R.id.text_edit_alias);
        TextView textAlias = customContent.findViewById(R.id.text_alias);
        TextView textEmpty = customContent.findViewById(R.id.text_empty);

        // When isTradeUp() returns true, the exchange, code and name take the theme's primary text
        // colour.
        if (KernelService.getAndroidService().isTradeUp()) {
            int color = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary);
            textExchange.setTextColor(color);
            textCode.setTextColor(color);
            textName.setTextColor(color);
        }

        // Built before the data is bound, so the edit handler below can dismiss this same
        // instance.
        Dialog customDialog = localBuilder.setPositiveButton(R.string.mobile_comm_common_got_it, null).build();

        // set data
        if (!TextUtils.isEmpty(stock.getExchange())) {
            // The stock's exchange field is preferred. If it is empty, CN stocks and stocks with
            // BK detail fall back to the upper-cased region name. Any other stock keeps the
            // layout's text.
            textExchange.setText(stock.getExchange());
        } else if (stock.isCn() || stock.hasBKDetail()) {
            textExchange.setText(stock.getRegion().name().toUpperCase());
        }
        textCode.setText(stock.getPureSymbol());
        textName.setText(stock.getNameCN());

        // Opens the alias edit page for this stock and closes the card.
        textEditAlias.setOnClickListener(v -> {
            IQuoteNavigations.Companion.startStockAliasEditPage(context, stock);
            customDialog.dismiss();
        });

        // The alias is looked up by stock key. A missing item or empty store text shows the empty
        // placeholder instead.
        StockAliasItem stockAlias = StockAliasModel.Companion.getStockAlias(stock.getKey());
        if (stockAlias != null && !TextUtils.isEmpty(stockAlias.getStore())) {
            textAlias.setText(stockAlias.getStore());
            ViewUtil.setVisibleOrGone(textAlias, true);
            ViewUtil.setVisibleOrGone(textEmpty, false);
        } else {
            ViewUtil.setVisibleOrGone(textAlias, false);
            ViewUtil.setVisibleOrGone(textEmpty, true);
        }

        // Tourist mode runs last, so it hides the edit entry and both alias views whatever was
        // chosen above.
        if (AccountKernelModel.getInstance().isTouristMode()) {
            ViewUtil.setVisibleOrGone(textEditAlias, false);
            ViewUtil.setVisibleOrGone(textAlias, false);
            ViewUtil.setVisibleOrGone(textEmpty, false);
        }

        customDialog.show();
    }
}
