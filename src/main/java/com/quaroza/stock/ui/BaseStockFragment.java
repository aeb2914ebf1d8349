/*
 * Fragment base whose loading dialogs always use the dialog theme from ThemeManager; the
 * resource-id overload resolves the string and delegates to the text overload.
 */
package com.quaroza.stock.ui;

import base.stock.app.BaseFragment;

public class BaseStockFragment extends BaseFragment {
    @Override
    protected void showLoadingDialog(int resId) {
        showLoadingDialog(getString(resId));
    }

    @Override
    protected void showLoadingDialog(String message) {
        super.showLoadingDialog(message, ThemeManager.getDialogThemeStyle());
    }
}
