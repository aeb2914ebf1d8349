/*
 * Answers trading feature switches from account state. Both option checks follow
 * TigerAccountModel.isTBAU(), while CDP trading needs both a contra account and a common trade
 * preference.
 */
package base.stock.tiger.trade;

import android.text.TextUtils;

import base.stock.tiger.trade.model.TigerAccountModel;

public final class TradeConfigs {
    private TradeConfigs() {
    }

    /**
     * Cash账户是否支持期权交易
     *
     * @return true 支持
     */
    public static boolean doesCashAccountSupportOptionTrade() {
        return TigerAccountModel.isTBAU();
    }

    /**
     * 是否根据下单方向校验期权交易
     */
    public static boolean checkOptionTradeBasedOnOrderOrientation() {
        return TigerAccountModel.isTBAU();
    }

    /**
     * 是否允许CDP交易
     */
    public static boolean canCDPTrading() {
        // TextUtils.equals returns false when the stored value is null, so CDP stays off unless
        // the preference is exactly "1".
        return TigerAccountModel.isUsingContra() && TextUtils.equals(TradePrefs.getCommon("ContraCDPSellTest"), "1");
    }
}
