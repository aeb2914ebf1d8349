/*
 * Lists the banner and notice kinds, each paired with a string resource for its text and an
 * integer priority level. Gson maps the JSON names in @SerializedName onto constants, while
 * fromQuoteAction maps a smaller set of action strings by hand. The level drives ordering in both
 * nested comparators and in the manager's level sort. Two switch methods pick theme attribute ids
 * for list and banner icons. Levels are not unique, so several constants share a rank.
 */
package com.quaroza.kernel.data.quote.fundamental;

import android.text.TextUtils;

import base.stock.tools.ResourceUtil;

import com.google.gson.annotations.SerializedName;
import com.quaroza.tigerkernel.R;

import java.util.Comparator;

public enum BannerType {
    @SerializedName("aStockLv0") A_STOCK_QUOTE_NIL(R.string.common_ashare_market_data_nil, 0), //无权限
    FUTURE_NEGATIVE_PRICE(R.string.empty, 0),
    OPT_LAST_WEEK_TIPS_INDEX(R.string.common_nan_123, 14),

    OPT_LAST_WEEK_TIPS(R.string.common_nan_123, 15),
    A_STOCK_QUOTE_LV0(R.string.common_lv_ashare_quote, 0), //无权限
    ON_PLACE_ORDER_LV0(R.string.empty, 0), // 下单无权限
    @SerializedName("delisting") DELISTING(R.string.common_delisting, 0),

    MARKET_CLOSE(R.string.common_closing_notice, 0),
    REFRSH_NOTICE(R.string.mobile_comm_common_bmp, 0),// 刷新通知 港股BMP
    HK_DISCLAIMER(R.string.common_hk_stock_disclaimer, 1), // 港股交易提醒
    HK_ALERT_EXCEPTION(R.string.mobile_comm_common_hkdelayquote_reminder, 1),  // 港股已开盘仍有延迟报价
    OTC_QUOTE_DELAY(R.string.common_data_type_delayed_minutes, 1),  //正股延时合约显示 闭市延时行情xx
    EXTREME_SCENARIO(R.string.common_extreme_scenario, 1), //极端行情
    STOP_DEAL(R.string.common_stop_deal, 2),
    @SerializedName("symbolChange") SYMBOL_CHANGE(R.string.common_symbol_change, 3),

    US_IPO(R.string.common_ipo_1, 4),   //美股ipo
    GREY_TRADING(R.string.common_grey_market_trading, 4),
    COMPANY_ACTION(R.string.common_corporate_actions, 5),
    /**
     * SPLIT and SHARE_SPLIT share level 7, and FINANCE_NOTICE, EARNING and RIGHTS_DEAL share level
     * 10, so the level comparators treat each group as equal.
     */
    @SerializedName("split") SPLIT(R.string.common_split_date, 7),
    @SerializedName("shareSplit") SHARE_SPLIT(R.string.common_split, 7),
    @SerializedName("reverseSplit") REVERSE_SPLIT(R.string.common_merge, 8),
    @SerializedName("dividend") DIVIDEND(R.string.mobile_comm_common_ex_date, 9),
    @SerializedName("financeNotice") FINANCE_NOTICE(R.string.common_financial_report_announcement, 10),
    @SerializedName("earning") EARNING(R.string.common_financial_report_announcement, 10),

    PUSH(R.string.mobile_comm_common_push, 9),
    RIGHTS_DEAL(R.string.common_rights_deal, 10),    // 供股权

    FUTURE_WILL_EXPIRE(R.string.empty, 11), // 次月合约提醒 Future will expire
    FUTURE_BETWEEN_EXPIRE_SOLDOUT(R.string.empty, 12),  // 距离交割月XX个月，无权限
    FUTURE_WILL_SOLDOUT(R.string.empty, 13), //期货周末闭市即将无权限
    FUTURE_HAD_SOLDOUT(R.string.empty, 14),  // 无权限
    OPT_STATUS(R.string.common_nan_123, 15), //期权LV1过期


    LIVE_AD(R.string.common_live, 16),
    US_OPTION_LV2_SERVER_ERROR(R.string.empty, 0), //实时数据异常
    FUTURE_MAIN_RELATIVE_CONTRACT_CHANGED(R.string.empty, 0), //期货标的变更
    RISK_HIGH(R.string.common_closing_notice, 0), // 风险提示
    TRADE_QUOTE_DELAY(R.string.empty, 1),// 已经收盘 但是还是延迟报价
    INSTANT_FUNDING(R.string.empty, 2),//即时入金
    HK_QUOTE_DELAY(R.string.common_hk_stock_disclaimer, 2),// 港股延时
    IPO_ACTION(R.string.empty, 0),
    NULL(R.string.empty, 0);

    private int resId;
    private int level;

    /**
     * level is a sort rank. Higher values come first in BannerTypeComparator and in the manager's
     * level sort, and last in PortfolioComparator.
     */
    BannerType(int strResId, int level) {
        this.resId = strResId;
        this.level = level;
    }

    /**
     * Looks the string up through ResourceUtil on every call; the constant itself stores only the
     * resource id.
     */
    public String getText() {
        return ResourceUtil.getString(resId);
    }

    public int getLevel() {
        return level;
    }

    /**
     * Eight cases are listed, and COMPANY_ACTION returns the same attribute as the fallback. Every
     * other type, including SPLIT and EARNING, gets the company-action icon.
     */
    public int getTypeIconAttrId() {
        switch (this) {
            case DELISTING:
                return R.attr.PortfolioDelistIcon;
            case HK_DISCLAIMER:
                return R.attr.PortfolioDisclaimerIcon;
            case STOP_DEAL:
                return R.attr.PortfolioStopDealIcon;
            case COMPANY_ACTION:
                return R.attr.PortfolioCompanyActionIcon;
            case SHARE_SPLIT:
                return R.attr.icPortfolioSplit;
            case REVERSE_SPLIT:
                return R.attr.icPortfolioRevSplit;
            case DIVIDEND:
                return R.attr.icPortfolioDividend;
            case FINANCE_NOTICE:
                return R.attr.PortfolioEarningIcon;
        }
        return R.attr.PortfolioCompanyActionIcon;
    }

    /**
     * HK_DISCLAIMER and REFRSH_NOTICE share one icon, and a group of notification types shares
     * another. Any type not listed, such as SHARE_SPLIT or LIVE_AD, gives 0, which stands for no
     * attribute chosen.
     */
    public int getBannerIconAttrId() {
        switch (this) {
            case HK_DISCLAIMER:
            case REFRSH_NOTICE:
                return R.attr.icBannerRefreshNotice;
            case DIVIDEND:
                return R.attr.icBannerCompanyAction;
            case SYMBOL_CHANGE:
                return R.attr.icBannerSymbolChange;
            case EARNING:
                return R.attr.icBannerEarning;
            case RIGHTS_DEAL:
                return R.attr.icBannerRightsDeal;
            case A_STOCK_QUOTE_NIL:
            case FUTURE_NEGATIVE_PRICE:
            case OPT_LAST_WEEK_TIPS_INDEX:
            case OPT_LAST_WEEK_TIPS:
            case STOP_DEAL:
            case US_IPO:
            case FUTURE_WILL_EXPIRE:
            case FUTURE_BETWEEN_EXPIRE_SOLDOUT:
            case FUTURE_WILL_SOLDOUT:
            case FUTURE_HAD_SOLDOUT:
            case US_OPTION_LV2_SERVER_ERROR:
            case FUTURE_MAIN_RELATIVE_CONTRACT_CHANGED:
                return R.attr.icBannerNotification;

        }
        return 0;
    }

    public static BannerType fromQuoteAction(String action) {
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "shareSplit":
                    return BannerType.SHARE_SPLIT;
                case "reverseSplit":
                    return BannerType.REVERSE_SPLIT;
                case "dividend":
                    return BannerType.DIVIDEND;
                case "delisting":
                    return BannerType.DELISTING;
                case "financeNotice":
                    return BannerType.FINANCE_NOTICE;
            }
        }
        return null;
    }

    /**
     * Sorts ascending by level, lowest rank first. OPT_STATUS (15) against DIVIDEND (9) gives 15 -
     * 9 = 6, so DIVIDEND sorts ahead.
     */
    public static class PortfolioComparator implements Comparator<BannerType> {
        @Override
        public int compare(BannerType o1, BannerType o2) {
            return o1.getLevel() - o2.getLevel();
        }

        @Override
        public boolean equals(Object o) {
            return false;
        }
    }

    /**
     * Sorts the other way from PortfolioComparator: highest level first.
     */
    public static class BannerTypeComparator implements Comparator<BannerType> {
        @Override
        public int compare(BannerType o1, BannerType o2) {
            return o2.getLevel() - o1.getLevel();
        }

        @Override
        public boolean equals(Object o) {
            return false;
        }
    }

    /**
     * Returns a fixed tracking label for seven types. All others, including SHARE_SPLIT and
     * FINANCE_NOTICE, get the empty string.
     */
    public static String getTrackComponentString(BannerType type) {
        switch (type) {
            case SPLIT:
                return "拆合股";
            case HK_DISCLAIMER:
                return "港股BMP";
            case REFRSH_NOTICE:
                return "BMP";
            case DIVIDEND:
                return "公司行动";
            case EARNING:
                return "财报";
            case RIGHTS_DEAL:
                return "供股权";
            case SYMBOL_CHANGE:
                return "代码变更";
            default:
                return "";
        }
    }
}
