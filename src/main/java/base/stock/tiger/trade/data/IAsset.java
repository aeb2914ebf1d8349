/*
 * Describes the asset figures of one account segment. Implementers supply the raw getters, and the
 * default methods build risk flags and display text from them. Day-trade counts come for today and
 * four later days (T1 to T4). A negative count for today means unlimited; zero still counts as
 * limited. hasDayTradeDrop compares this asset with a newer one to tell whether the allowance
 * shrank.
 */
package base.stock.tiger.trade.data;

import java.util.List;

import base.stock.data.Currency;
import base.stock.data.Region;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.data.omnibus.AssetAllocation;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;

import com.quaroza.kernel.data.ContractInfo;

/**
 * The asset of an account segment: an IB global asset or an omnibus/virtual asset.
 * (Java, so that Kotlin implementers override its getters as functions and callers read them as properties.)
 */
public interface IAsset {

    boolean isCashAccount();

    double getRiskLevel();

    boolean isOvernightRisk();

    boolean isAnyCashLessThan0();

    double getAvailableFunds();

    double getCashBalance();

    Currency getCurrency();

    Currency getMainCurrency();

    double getCashBalanceByCurrency(Currency currency, boolean isGbpToGbx);

    default double getCashBalanceByCurrency(Currency currency) {
        return getCashBalanceByCurrency(currency, false);
    }

    double getAvailableCashByCurrency(Currency currency, boolean isGbpToGbx);

    default double getAvailableCashByCurrency(Currency currency) {
        return getAvailableCashByCurrency(currency, false);
    }

    double getAggregateCashByCurrency(Currency currency);

    double getExchangeRate(Currency srcCurrency, Currency dstCurrency);

    double getMaxTradeableValue(ContractInfo contractInfo);

    double getMaxShortSellingValue(ContractInfo contractInfo);

    /**
     * Unrealized Pnl
     */
    double getUnrealizedPnl();

    /**
     * Net Liquidation Value
     */
    double getNetLiquidation();

    double getNetLiquidation(Currency currency);

    /**
     * Maps the region to its currency with Currency.getCurrencyByRegion, then reads that
     * currency's cash through getCashBalanceByCurrency.
     */
    default double getCashBalanceByRegion(Region region, boolean isGbpToGbx) {
        return getCashBalanceByCurrency(Currency.getCurrencyByRegion(region), isGbpToGbx);
    }

    default double getCashBalanceByRegion(Region region) {
        return getCashBalanceByRegion(region, false);
    }

    boolean isMarginAccount();

    boolean isDayRiskHigh();

    boolean isDayRiskVeryHigh();

    default boolean isDayRisk() {
        return isDayRiskHigh() || isDayRiskVeryHigh();
    }

    /**
     * A cash account is never in danger, whatever its day or overnight risk flags say.
     */
    default boolean isDanger() {
        return !isCashAccount() && (isDayRisk() || isOvernightRisk());
    }

    String getRiskNoticeText();

    default String getDayTradesRemainingText() {
        if (isCashAccount()) {
            return ResourceUtil.getString(R.string.common_not_applicable);
        }
        // Only today's count decides whether the list is shown. For example, counts 3, 2, 1, 0 and
        // 0 give "(3,2,1,0,0)", while a count of -1 today gives the unlimited text.
        return isDayTradeLimited()
                ? "(" + getTodayTradesRemaining()
                + "," + getTodayTradesRemainingT1()
                + "," + getTodayTradesRemainingT2()
                + "," + getTodayTradesRemainingT3()
                + "," + getTodayTradesRemainingT4()
                + ")"
                : ResourceUtil.getString(R.string.common_unlimited);
    }

    /**
     * Day trades remaining today; a negative value means unlimited
     */
    int getTodayTradesRemaining();

    int getTodayTradesRemainingT1();

    int getTodayTradesRemainingT2();

    int getTodayTradesRemainingT3();

    int getTodayTradesRemainingT4();

    default String getDayTradesWarning() {
        StringBuilder sb = new StringBuilder();
        sb.append(ResourceUtil.getString(R.string.common_your_t_is_reduced_t))
                .append(getTodayTradesRemaining());
        // The freezing notice is added whenever today's count is 0 or less.
        if (getTodayTradesRemaining() <= 0) {
            sb.append(ResourceUtil.getString(R.string.common_to_prevent_freezing_of_trading));
        }
        return sb.toString();
    }

    default boolean isDayTradeLimited() {
        // Zero counts as limited, with no day trades left; only a negative count means unlimited.
        return getTodayTradesRemaining() >= 0;
    }

    default boolean isHighLeverage() {
        // A leverage of 1.8 or more is high. A leverage of 1.5 is leveraged by isLeverage but not
        // high.
        return getLeverage() >= 1.8f;
    }

    default boolean isLeverage() {
        return getLeverage() > 1;
    }

    default String getTodayTradesRemainingText() {
        if (isCashAccount()) {
            return ResourceUtil.getString(R.string.common_not_applicable);
        }
        return getTodayTradesRemaining() >= 0
                ? String.valueOf(getTodayTradesRemaining())
                : ResourceUtil.getString(R.string.common_unlimited);
    }

    /**
     * The leverage of the account.
     */
    double getLeverage();

    default String getLeverageText() {
        // Leverage of 1 or less shows the no-leverage text; a value such as 2.35 is formatted by
        // NumberUtil.
        return getLeverage() <= 1
                ? ResourceUtil.getString(R.string.common_no_leverage_1)
                : NumberUtil.formatNumber(getLeverage(), true);
    }

    /**
     * Today's P/L
     */
    double getTodayPnl();

    double getTodayPnl(Currency currency);

    double getTradeBuyingPower();

    double getLeftLiquidity();

    List<AssetAllocation> getAssetAllocation();

    default CharSequence getAccountTypeText() {
        // The cash check comes first, so an asset that reports both kinds gets the cash label. An
        // asset that is neither gets an empty string.
        if (isCashAccount()) return ResourceUtil.getString(R.string.common_cash_account);
        if (isMarginAccount()) return ResourceUtil.getString(R.string.common_margin_account);
        return "";
    }

    /**
     * The values of gross positions in an account
     */
    double getGrossPositionValue();

    /**
     * Initial Margin Requirement
     */
    double getInitMarginReq();

    String getRiskBannerText();

    /**
     * 在当前的上下文中，判断T+N账户是否触发了限制
     */
    boolean isLimitedRegT();

    /**
     * 在当前的上下文中，判断T+N账户(美元货币体系)是否触发了限制
     */
    default boolean isLimitedUsdRegT() {
        // Only limits with USD as the main currency count, compared by currency name.
        return isLimitedRegT() && Currency.USD.isSameName(getMainCurrency());
    }

    /**
     * 日内交易次数是否从不限制变为限制
     */
    default boolean dtDropFromUnlimitedToLimited(IAsset newAssets) {
        // A null new asset never counts as a drop.
        return newAssets != null && !isDayTradeLimited() && newAssets.isDayTradeLimited();
    }

    /**
     * 当前的Asset是否存在被削减的情况
     */
    default boolean hasDayTradeDrop(IAsset newAssets) {
        // 未限制到更新后限制的情况
        if (dtDropFromUnlimitedToLimited(newAssets)) {
            // The earlier branch already covers a move from unlimited (-1) to any limited count.
            // What remains is limited to limited: an old count of 3 and a new one of 2 is a drop,
            // while 3 to 3 is not.
            return true;
        }
        // 限制到限制的情况
        return newAssets != null && newAssets.isDayTradeLimited()
                && newAssets.getTodayTradesRemaining() < getTodayTradesRemaining();
    }
}
