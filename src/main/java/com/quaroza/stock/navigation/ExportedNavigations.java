/*
 * Exposes navigation entry points as package-private static methods that hand the context and
 * arguments straight to Navigations. The one exception is the withdraw/deposit record, which goes
 * through ITradeNavigations.Companion.
 */
package com.quaroza.stock.navigation;

import android.content.Context;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.navigations.Navigations;

class ExportedNavigations {

    public static void startInnerBrowserWithParam(Context context, String url, String pageViewName) {
        Navigations.startInnerBrowserWithParam(context, url, pageViewName);
    }

    public static void startCashPlusActivity(Context context) {
        Navigations.startCashPlusActivity(context);
    }

    public static void startFundHoldingPage(Context context) {
        Navigations.startFundHoldingPage(context);
    }

    public static void startIpoDetail(Context context, IBContract bean) {
        Navigations.startIpoDetail(context, bean);
    }

    /**
     * Opens the main screen via Navigations.startMain; no portfolio-specific argument is passed.
     */
    public static void starPortfolioPage(Context context) {
        Navigations.startMain(context);
    }

    public static void startStockDetailByStockId(Context context, String stockId) {
        Navigations.startStockDetailByStockId(context, stockId);
    }

    /**
     * Goes through the companion of ITradeNavigations, which resolves without an import and so
     * comes from this package.
     */
    public static void startCurrentWithdrawDepositRecord(Context context) {
        ITradeNavigations.Companion.startWithdrawDepositRecord(context);
    }

    public static void startOpenAccount(Context context) {
        Navigations.startOpenAccount(context);
    }

}
