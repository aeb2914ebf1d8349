/*
 * Static helpers that open the stock-detail screens: each one builds an Intent for its target
 * activity, attaches arguments as extras, and starts it. Most arguments are written through the
 * target activity's own helper methods; a few are written directly as JSON or string extras under
 * fixed keys that the receiving activity must read back in the same form. Most launches go through
 * Navigations.startActivity, and a few use startActivityForResult so a result can come back to the
 * caller. The methods share no state and can be called in any order; the valuation entry point
 * picks a screen type from the kind of contract.
 */
package com.quaroza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import base.stock.tools.GsonHelper;

import com.garvidex.IndexType;
import com.quaroza.alert.ui.ManageAlertsActivity;
import com.quaroza.alert.ui.UpdateAlertActivity;
import com.quaroza.analysis.ui.activity.ComprehensiveValuationActivity;
import com.quaroza.analysis.ui.activity.ValuationAnalysisActivity;
import com.quaroza.chartsetting.ui.CandleChartExampleActivity;
import com.quaroza.chartsetting.ui.ChartIndexDetailSettingActivity;
import com.quaroza.chartsetting.ui.ChartIndexSettingPortraitActivity;
import com.quaroza.chartsetting.ui.GuidelineChartIndexSettingActivity;
import com.quaroza.chartsetting.ui.StockChartSettingActivity;
import com.quaroza.kernel.data.Holding;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.navigations.Navigations;
import com.quaroza.kernel.utils.TrackUtils;
import com.quaroza.option.ui.OptionChainLandscapeActivity;
import com.quaroza.option.ui.OptionRolloverActivity;
import com.quaroza.quote.data.USStockETFBriefData2;
import com.quaroza.stockdetail.ui.activity.ETFConstituentChangeActivity;
import com.quaroza.stockdetail.ui.activity.ETFProfileActivity;
import com.quaroza.stockdetail.ui.activity.ETFStyleTagsActivity;
import com.quaroza.stockdetail.ui.activity.FundAnalysisListActivity;
import com.quaroza.stockdetail.ui.activity.StockFinanceActivity;
import com.quaroza.stockdetail.ui.activity.StockFundamentalActivity;
import com.quaroza.stockdetail.ui.activity.TransactionStatisticsActivity;

/**
 * StockDetail 放在stockDetail模块的navigations
 * 每新增一个页面就在下面加一个方法
 */
public class StockDetailNavigations {

    /**
     * 全屏模式下的期权期限页面
     *
     */
    public static void startOptionChainLandscape(Activity activity, Fragment fragment, IBContract contract, String expiry) {
        // The activity is the Intent's context even when a fragment is given, so it must not be
        // null in either branch.
        Intent intent = new Intent(activity, OptionChainLandscapeActivity.class);
        OptionChainLandscapeActivity.addExtras(intent, contract);
        OptionChainLandscapeActivity.addDate(intent, expiry);
        // With a fragment, the result comes back to that fragment under the fixed request code
        // 9022, which the caller's result handling must compare against; without one, no result is
        // requested.
        if (fragment != null) {
            fragment.startActivityForResult(intent, 9022);
        } else {
            Navigations.startActivity(activity, intent);
        }
    }

    /**
     * ETF profile页
     */
    public static void startETFProfilePage(Context context, IBContract contract, USStockETFBriefData2.ProfileBean data) {
        // If any argument is null, the method returns without launching anything.
        if (context == null || contract == null || data == null) return;
        Intent intent = new Intent(context, ETFProfileActivity.class);
        // The contract is encoded with IBContract.toString and the profile with GsonHelper.toJson;
        // the receiver must decode the "contract" and "etf_profile" extras the same way.
        intent.putExtra("contract", IBContract.toString(contract));
        intent.putExtra("etf_profile", GsonHelper.toJson(data));
        Navigations.startActivity(context, intent);
    }

    /**
     * ETF 风格标签页
     */
    public static void startETFStyleTag(Context context, String region, String symbol) {
        Intent intent = new Intent(context, ETFStyleTagsActivity.class);
        // The symbol is stored under the key "type", not "symbol", so the style-tag screen reads
        // it from "type".
        intent.putExtra("type", symbol);
        intent.putExtra("region", region);
        Navigations.startActivity(context, intent);
    }
    /**
     * 成份股调整页面
     */
    public static void startETFConstituentChange(Context context, String region, String symbol){
        Intent intent = new Intent(context, ETFConstituentChangeActivity.class);
        // Unlike the style-tag page, this page reads the symbol from the key "symbol".
        intent.putExtra("symbol", symbol);
        intent.putExtra("region", region);
        Navigations.startActivity(context, intent);
    }

    /**
     * 从详情页开启特定合约的提醒页
     */
    public static void startAlerts(Context context, IBContract contract) {
        // All the work is delegated to the shared Navigations helper.
        Navigations.startAlerts(context, contract);
    }

    /**
     * 提醒管理页面，不是从指定 contract 进入时用这个
     * */
    public static void startManageAlerts(Context context) {
        Navigations.startActivity(context, new Intent(context, ManageAlertsActivity.class));
    }

    /**
     * 创建提醒页面
     */
    public static void startCreateAlerts(AppCompatActivity activity, IBContract contract, int requestCode) {
        Intent intent = new Intent(activity, UpdateAlertActivity.class);
        // Passing null as the third argument sets up a blank new alert, unlike the overloads below
        // that pass a price value or an alert id.
        UpdateAlertActivity.Companion.addExtra(intent, contract, null);
        // The result returns to the calling activity under the caller's requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 新建提醒
     */
    public static void startCreateAlerts(AppCompatActivity activity, IBContract contract, double value) {
        Intent intent = new Intent(activity, UpdateAlertActivity.class);
        UpdateAlertActivity.Companion.addExtra(intent, contract, value);
        // This overload pre-fills a value and does not request a result.
        Navigations.startActivity(activity, intent);
    }

    /**
     * 从提醒列表关于某一项合约内部修改提醒页面
     *
     */
    public static void startModifyAlerts(AppCompatActivity activity, IBContract contract, String alertId, int requestCode) {
        Intent intent = new Intent(activity, UpdateAlertActivity.class);
        UpdateAlertActivity.Companion.addExtra(intent, contract, alertId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 资金流入流出页面
     */
    public static void startFundAnalysisInflowListPage(Context context) {
        Intent intent = new Intent(context, FundAnalysisListActivity.class);
        // The same activity serves two lists: true selects the inflow/outflow list and false the
        // main net inflow list.
        FundAnalysisListActivity.Companion.putExtra(intent, true);
        Navigations.startActivity(context, intent);
    }

    /**
     * 主力净流入流出页面
     */
    public static void startFundAnalysisMainListPage(Context context) {
        Intent intent = new Intent(context, FundAnalysisListActivity.class);
        FundAnalysisListActivity.Companion.putExtra(intent, false);
        Navigations.startActivity(context, intent);
    }

    /**
     * K线指标
     */
    public static void startChartSettingPage(Activity activity, IBContract contract) {
        Intent intent = new Intent(activity, StockChartSettingActivity.class);
        StockChartSettingActivity.putExtra(intent, contract);
        Navigations.startActivity(activity, intent);
    }

    /**
     * K线测试样例
     */
    public static void startCandleExampleActivity(Context context) {
        Navigations.startActivity(context, new Intent(context, CandleChartExampleActivity.class));
    }

    /**
     * 指标详细配置页面(横竖屏)
     */
    public static void startIndexSettingDetail(Activity activity, IndexType indexTyoe, boolean isLandscape) {
        Intent intent = null;
        // RSI, KDJ and SKDJ open the guideline setting screen; every other index type opens the
        // general detail setting screen.
        if (indexTyoe == IndexType.RSI || indexTyoe == IndexType.KDJ || indexTyoe == IndexType.SKDJ) {
            intent = new Intent(activity, GuidelineChartIndexSettingActivity.class);
        } else {
            intent = new Intent(activity, ChartIndexDetailSettingActivity.class);
        }
        // Both targets receive their extras through ChartIndexDetailSettingActivity's putExtra
        // helpers, so the guideline screen must read the same keys.
        ChartIndexDetailSettingActivity.putExtra(intent, indexTyoe);
        ChartIndexDetailSettingActivity.putExtra(intent, isLandscape);
        Navigations.startActivity(activity, intent);
    }

    /**
     * 指标配置页面（竖屏）
     */
    public static void startIndexSettingPortrait(Context context) {
        Navigations.startActivity(context, new Intent(context, ChartIndexSettingPortraitActivity.class));
    }

    /**
     * 指标配置页面（横屏）
     */
    public static void startIndexSettingLandscape(Context context) {
        // The landscape variant is started by the activity's own static starter with true, not
        // through Navigations.
        ChartIndexSettingPortraitActivity.startActivity(context, true);
    }

    /**
     * jump to 基本面页面
     */
    public static void StockFundamentalActivity(Context context, IBContract contract) {
        Intent intent = new Intent(context, StockFundamentalActivity.class);
        // The contract is serialized with GsonHelper.toJson here, while the ETF profile page uses
        // IBContract.toString; each receiver expects its own format.
        intent.putExtra("contract", GsonHelper.toJson(contract));
        Navigations.startActivity(context, intent);
    }

    /**
     * 期权展期页面
     */
    public static void startOptionRolloverPage(Context context, Holding holding) {
        // The Intent, including the holding, is built by the rollover activity's own factory.
        Intent intent = OptionRolloverActivity.Companion.newIntent(context, holding);
        Navigations.startActivity(context, intent);
    }

    /**
     * 估值分析
     */
    public static void startValuationAnalysis(Context context, IBContract contract,
                                              boolean done, String startDate, Integer current, String rate, String valuation) {
        // The checks run in order: sector (BK), then index, then stock, so a contract matching
        // more than one gets the first type. For example, an index contract opens the analysis
        // with type "index" and its Chinese name, symbol and region text. A null contract, or one
        // of none of these kinds, falls back to the comprehensive valuation screen, and the other
        // arguments are dropped.
        if (contract != null) {
            if (contract.isBK()) {
                //行业
                startValuationAnalysis(context, "industry", contract.getNameCN(), contract.getSymbol(),contract.getRegion().toString(),
                        done, startDate, current, rate, valuation);
            } else if (contract.isIndex()) {
                //指数
                startValuationAnalysis(context, "index", contract.getNameCN(), contract.getSymbol(),contract.getRegion().toString(),
                        done, startDate, current, rate, valuation);
            } else if (contract.isStock()) {
                //股票
                startValuationAnalysis(context, "stock", contract.getNameCN(), contract.getSymbol(),contract.getRegion().toString(),
                        done, startDate, current, rate, valuation);
            } else {
                startComprehensiveValuation(context);
            }
        } else {
            startComprehensiveValuation(context);
        }
    }

    /**
     * Forwards all values unchanged to ValuationAnalysisActivity.newIntent; type is one of the
     * strings chosen by the overload above.
     */
    public static void startValuationAnalysis(Context context,String type, String name, String symbol,String region,
                                              boolean done, String startDate, Integer current, String rate, String valuation) {
        Navigations.startActivity(context,ValuationAnalysisActivity.newIntent(context, type, name, symbol,region,done, startDate, current, rate, valuation));
    }

    /**
     * Opens the overview valuation screen, which takes no arguments.
     */
    public static void startComprehensiveValuation(Context context) {
        Navigations.startActivity(context, ComprehensiveValuationActivity.newIntent(context));
    }


    /**
     * 财报页面
     */
    public static void startStockFinancePage(Context context, IBContract contract, String tab) {
        // A null contract launches nothing.
        if (contract != null) {
            Intent intent = new Intent(context, StockFinanceActivity.class);
            StockFinanceActivity.putExtra(intent, contract, tab);
            Navigations.startActivity(context, intent);
        }
    }

    /**
     * 跳转到交易统计页面
     */
    public static void startTransactionStatistics(Context context,IBContract contract,int tabPos){
        Intent intent = new Intent(context, TransactionStatisticsActivity.class);
        TransactionStatisticsActivity.Companion.putExtra(intent,contract);
        TransactionStatisticsActivity.Companion.putTabPos(intent,tabPos);

        // A behavior-tracking event with fixed labels is recorded before the page is started.
        TrackUtils.onAppBehavior("标的详情页","行情Tab-盘口数据");
        Navigations.startActivity(context, intent);
    }
}
