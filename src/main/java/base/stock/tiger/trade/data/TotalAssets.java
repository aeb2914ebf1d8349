/*
 * Holds one account's asset snapshot: balances, margin figures, cash per currency, day-trade
 * counts, leverage and derived risk flags. A snapshot is built by the full constructor, by
 * fromString from JSON, or from an OmnibusAsset by wrapOmnibus. update then merges newer snapshots
 * into it, skipping fields marked as absent. After each full construction or merge, updateIbDanger
 * recomputes ibDayRiskLevel, smaRisk and danger. The risk checks and the notice text read those
 * flags. The capability string decides whether cash-account or margin-account behaviour applies,
 * and the text getters format values through NumberUtil and ResourceUtil.
 */
package base.stock.tiger.trade.data;

import android.text.TextUtils;

import base.stock.data.Currency;
import base.stock.data.Region;
import base.stock.tiger.trade.R;
import base.stock.tiger.trade.data.omnibus.OmnibusAsset;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.NumberUtilKt;
import base.stock.tools.ResourceUtil;

import java.math.RoundingMode;

@Deprecated
public class TotalAssets {
    /**
     * Account-type values matched exactly against capability, so "cash" in lower case matches
     * neither; OMNIBUS_ACCOUNT_TYPE_CASH and OMNIBUS_ACCOUNT_TYPE_MARGIN below are the upper-case
     * counterparts.
     */
    public static final String ACCOUNT_TYPE_CASH = "Cash";
    public static final String ACCOUNT_TYPE_MARGIN_REG_T = "Reg T Margin";

    /**
     * Values of the level field; isEnoughCash treats only LEVEL_LIMITED as not enough, so
     * LEVEL_OTHER and LEVEL_SHORTABLE both count as enough.
     */
    public static final int LEVEL_OTHER = 0;
    public static final int LEVEL_LIMITED = 1;
    public static final int LEVEL_SHORTABLE = 2;
    /**
     * Marker that update treats as "no day-trade data", leaving all five day-trade counts
     * unchanged; other negatives are kept and shown as unlimited.
     */
    public static final int INVALID_DAY_TRADE_REMAINS = -2;
    /**
     * Values that updateIbDanger stores in ibDayRiskLevel, ordered from RISK_SAFE (0) to
     * RISK_VERY_HIGH (2).
     */
    public static final int RISK_HIGH = 1;
    public static final int RISK_VERY_HIGH = 2;
    public static final int RISK_SAFE = 0;
    /**
     * Names compared case-insensitively with currency by the isXxxMainCurrency checks; USD is also
     * the default currency of the short constructors.
     */
    private static final String CURRENCY_USD = Currency.USD.getName();
    private static final String CURRENCY_HKD = Currency.HKD.getName();
    private static final String CURRENCY_CNH = Currency.CNH.getName();

    /**
     * Omnibus account types, compared case-sensitively with capability, just like the "Cash" and
     * "Reg T Margin" types above.
     */
    private static final String OMNIBUS_ACCOUNT_TYPE_CASH = "CASH";
    private static final String OMNIBUS_ACCOUNT_TYPE_MARGIN = "MARGIN";
    /**
     * Main currency name; update keeps the old value when the incoming one is null or empty.
     */
    String currency;
    /**
     * Money and ratio fields; in update a NaN means "not supplied" and keeps the old value, while
     * any other number, including 0, overwrites it.
     */
    double netLiquidation, equityWithLoan, initMarginReq, maintMarginReq, availableFunds, excessLiquidity, buyingPower,
            cashBalance, stockMarketValue, sma, grossPositionValue, availableBuyingPower, usdCash, hkdCash, cnhCash,
            nzdCash, eurCash, gbpCash, audCash, sgdCash, risk, ibPnl, dailyPnL, unrealizedPnl, leverage;

    /**
     * Day-trade counts for today and the next four days; a negative dayTradesRemaining means
     * unlimited, and -2 in an incoming snapshot means no data.
     */
    int dayTradesRemaining, dayTradesRemainingT1, dayTradesRemainingT2, dayTradesRemainingT3, dayTradesRemainingT4;

    /**
     * Derived state written by updateIbDanger; smaRisk and danger can also be set directly through
     * their setters. bsDayRiskLevel is only ever set by its setter and is not merged by update.
     */
    boolean smaRisk;
    boolean danger;
    int ibDayRiskLevel;
    int bsDayRiskLevel;
    /**
     * Account type string; it is compared against the ACCOUNT_TYPE_* and OMNIBUS_ACCOUNT_TYPE_*
     * constants to pick cash or margin behaviour.
     */
    String capability;
    /**
     * One of the LEVEL_* constants; isEnoughCash and the isLimited*RegT checks read it.
     */
    int level;
    /**
     * Snapshot timestamp; in update an incoming 0 means "not supplied" and keeps the current
     * value.
     */
    long updateTime;

    /**
     * Negative means unlimited, so this is true only when the old count was unlimited and the new
     * one is a real count, e.g. old -1 and current 3 gives true. Either argument being null gives
     * false.
     */
    public static boolean dtDropFromUnlimitedToLimited(final TotalAssets old, final TotalAssets current) {
        return old != null && current != null && old.getDayTradesRemaining() < 0 && current.getDayTradesRemaining() >= 0;
    }

    /**
     * Reports whether the day-trade allowance got smaller. Examples: old 3 and current 2 gives
     * true; old 2 and current 2 gives false; old -1 and current 0 gives true (unlimited became
     * limited); old 2 and current -1 gives false, because a rise to unlimited is not a drop.
     */
    public static boolean hasDayTradeDrop(final TotalAssets old, final TotalAssets current) {
        if (old == null || current == null) return false;
        // Both unlimited means nothing changed that matters, so return early before comparing raw
        // negative numbers.
        if (old.getDayTradesRemaining() < 0 && current.getDayTradesRemaining() < 0) return false;
        // The second clause requires current to be limited; otherwise old 3 against current -1
        // would look like a drop, since 3 > -1.
        return dtDropFromUnlimitedToLimited(old, current) || (current.getDayTradesRemaining() >= 0 && old.getDayTradesRemaining() > current.getDayTradesRemaining());
    }

    /**
     * Counterpart of the static toString; both go through GsonHelper with TotalAssets as the
     * target type.
     */
    public static TotalAssets fromString(String jString) {
        return GsonHelper.fromJson(jString, TotalAssets.class);
    }

    /**
     * This is static and takes an argument, so it does not override Object.toString; calling
     * toString() on an instance still uses Object's version.
     */
    public static String toString(TotalAssets totalAssets) {
        return GsonHelper.toJson(totalAssets);
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUnrealizedPnl(double unrealizedPnl) {
        this.unrealizedPnl = unrealizedPnl;
    }

    /**
     * Convenience overload that passes leverage as 0.0 to the full constructor, so omnibus
     * leverage reads as 0 and isLeverage(true) is false.
     */
    public TotalAssets(long updateTime, double grossPositionValue,
                       double netLiquidation, double equityWithLoan,
                       double initMarginReq, double maintMarginReq,
                       double availableFunds, int dayTradesRemaining,
                       int dayTradesRemainingT1, int dayTradesRemainingT2,
                       int dayTradesRemainingT3, int dayTradesRemainingT4,
                       double excessLiquidity, double buyingPower,
                       double cashBalance, double hkdCash, double usdCash, double cnhCash,
                       double nzdCash, double gbpCash, double eurCash, double stockMarketValue,
                       double sma, String currency, String capability, int level, double risk,
                       double dailyPnL) {
        // Delegating here keeps audCash, sgdCash and the updateIbDanger call in one place.
        this(updateTime, grossPositionValue,
                netLiquidation, equityWithLoan,
                initMarginReq, maintMarginReq,
                availableFunds, dayTradesRemaining,
                dayTradesRemainingT1, dayTradesRemainingT2,
                dayTradesRemainingT3, dayTradesRemainingT4,
                excessLiquidity, buyingPower,
                cashBalance, hkdCash, usdCash, cnhCash,
                nzdCash, gbpCash, eurCash,
                stockMarketValue, sma, currency, capability, level, risk, dailyPnL, 0.0);
    }

    /**
     * Full constructor. Parameter order differs from the field order: hkdCash comes before
     * usdCash, and nzdCash before gbpCash. A caller that swaps arguments of the same type compiles
     * without error and stores cash under the wrong currency.
     */
    public TotalAssets(long updateTime, double grossPositionValue,
                       double netLiquidation, double equityWithLoan,
                       double initMarginReq, double maintMarginReq,
                       double availableFunds, int dayTradesRemaining,
                       int dayTradesRemainingT1, int dayTradesRemainingT2,
                       int dayTradesRemainingT3, int dayTradesRemainingT4,
                       double excessLiquidity, double buyingPower,
                       double cashBalance, double hkdCash, double usdCash, double cnhCash,
                       double nzdCash, double gbpCash, double eurCash, double stockMarketValue,
                       double sma, String currency, String capability, int level, double risk,
                       double dailyPnL, double leverage) {
        this.updateTime = updateTime;
        this.grossPositionValue = grossPositionValue;
        this.netLiquidation = netLiquidation;
        this.equityWithLoan = equityWithLoan;
        this.initMarginReq = initMarginReq;
        this.maintMarginReq = maintMarginReq;
        this.availableFunds = availableFunds;
        this.dayTradesRemaining = dayTradesRemaining;
        this.dayTradesRemainingT1 = dayTradesRemainingT1;
        this.dayTradesRemainingT2 = dayTradesRemainingT2;
        this.dayTradesRemainingT3 = dayTradesRemainingT3;
        this.dayTradesRemainingT4 = dayTradesRemainingT4;
        this.excessLiquidity = excessLiquidity;
        this.buyingPower = buyingPower;
        this.cashBalance = cashBalance;
        this.hkdCash = hkdCash;
        this.usdCash = usdCash;
        this.cnhCash = cnhCash;
        this.gbpCash = gbpCash;
        this.nzdCash = nzdCash;
        this.eurCash = eurCash;
        // No parameters exist for AUD and SGD cash, so they start at 0 and can only be filled by
        // their setters or by update.
        this.audCash = 0;
        this.sgdCash = 0;
        this.stockMarketValue = stockMarketValue;
        this.sma = sma;
        this.currency = currency;
        this.capability = capability;
        this.level = level;
        this.risk = risk;
        this.dailyPnL = dailyPnL;
        this.leverage = leverage;
        // Runs after every field is assigned, because it reads netLiquidation, excessLiquidity and
        // sma to set the risk flags.
        updateIbDanger();
    }

    /**
     * Used by JSON parsing and by wrapOmnibus. No risk evaluation runs here, so danger stays false
     * and ibDayRiskLevel stays RISK_SAFE until updateIbDanger is called.
     */
    public TotalAssets() {
        currency = CURRENCY_USD;
    }

    /**
     * Short constructor for a minimal snapshot; it does not call updateIbDanger, and every other
     * number stays 0.
     */
    public TotalAssets(double netLiquidation, double cashBalance, double grossPositionValue,
                       double availableFunds, String accountType) {
        currency = CURRENCY_USD;
        this.netLiquidation = netLiquidation;
        this.cashBalance = cashBalance;
        this.grossPositionValue = grossPositionValue;
        this.availableFunds = availableFunds;
        this.capability = accountType;
    }

    public double getGrossPositionValue() {
        return grossPositionValue;
    }

    public void setGrossPositionValue(double grossPositionValue) {
        this.grossPositionValue = grossPositionValue;
    }

    public double getNetLiquidation() {
        return netLiquidation;
    }

    public void setNetLiquidation(double netLiquidation) {
        this.netLiquidation = netLiquidation;
    }

    public double getEquityWithLoan() {
        return equityWithLoan;
    }

    public void setEquityWithLoan(double equityWithLoan) {
        this.equityWithLoan = equityWithLoan;
    }

    public double getInitMarginReq() {
        return initMarginReq;
    }

    public void setInitMarginReq(double initMarginReq) {
        this.initMarginReq = initMarginReq;
    }

    public double getMaintMarginReq() {
        return maintMarginReq;
    }

    public void setMaintMarginReq(double maintMarginReq) {
        this.maintMarginReq = maintMarginReq;
    }

    public double getAvailableFunds() {
        return availableFunds;
    }

    public void setAvailableFunds(double availableFunds) {
        this.availableFunds = availableFunds;
    }

    public double getExcessLiquidity() {
        return excessLiquidity;
    }

    public void setExcessLiquidity(double excessLiquidity) {
        this.excessLiquidity = excessLiquidity;
    }

    public double getBuyingPower() {
        return buyingPower;
    }

    public void setBuyingPower(double buyingPower) {
        this.buyingPower = buyingPower;
    }

    public double getAvailableBuyingPower() {
        return availableBuyingPower;
    }

    public void setAvailableBuyingPower(double availableBuyingPower) {
        this.availableBuyingPower = availableBuyingPower;
    }

    public double getCashBalance() {
        return cashBalance;
    }

    public void setCashBalance(double cashBalance) {
        this.cashBalance = cashBalance;
    }

    public double getStockMarketValue() {
        return stockMarketValue;
    }

    public void setStockMarketValue(double stockMarketValue) {
        this.stockMarketValue = stockMarketValue;
    }

    public double getSma() {
        return sma;
    }

    public void setSma(double sma) {
        this.sma = sma;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDayTradesRemaining() {
        return dayTradesRemaining;
    }

    public void setDayTradesRemaining(int dayTradesRemaining) {
        this.dayTradesRemaining = dayTradesRemaining;
    }

    public int getDayTradesRemainingT1() {
        return dayTradesRemainingT1;
    }

    public void setDayTradesRemainingT1(int dayTradesRemainingT1) {
        this.dayTradesRemainingT1 = dayTradesRemainingT1;
    }

    public int getDayTradesRemainingT2() {
        return dayTradesRemainingT2;
    }

    public void setDayTradesRemainingT2(int dayTradesRemainingT2) {
        this.dayTradesRemainingT2 = dayTradesRemainingT2;
    }

    public int getDayTradesRemainingT3() {
        return dayTradesRemainingT3;
    }

    public void setDayTradesRemainingT3(int dayTradesRemainingT3) {
        this.dayTradesRemainingT3 = dayTradesRemainingT3;
    }

    public int getDayTradesRemainingT4() {
        return dayTradesRemainingT4;
    }

    public void setDayTradesRemainingT4(int dayTradesRemainingT4) {
        this.dayTradesRemainingT4 = dayTradesRemainingT4;
    }

    public boolean isSmaRisk() {
        return smaRisk;
    }

    public void setSmaRisk(boolean smaRisk) {
        this.smaRisk = smaRisk;
    }

    public double getHkdCash() {
        return hkdCash;
    }

    public void setHkdCash(double hkdCash) {
        this.hkdCash = hkdCash;
    }

    public double getUsdCash() {
        return usdCash;
    }

    public void setUsdCash(double usdCash) {
        this.usdCash = usdCash;
    }

    public double getCnhCash() {
        return cnhCash;
    }

    public void setCnhCash(double cnhCash) {
        this.cnhCash = cnhCash;
    }

    public double getNzdCash() {
        return nzdCash;
    }

    public void setNzdCash(double nzdCash) {
        this.nzdCash = nzdCash;
    }

    public double getGbpCash() {
        return gbpCash;
    }

    public void setGbpCash(double gbpCash) {
        this.gbpCash = gbpCash;
    }

    public double getEurCash() {
        return eurCash;
    }

    public void setEurCash(double eurCash) {
        this.eurCash = eurCash;
    }

    public double getAudCash() {
        return audCash;
    }

    public void setAudCash(double audCash) {
        this.audCash = audCash;
    }

    public double getSgdCash() {
        return sgdCash;
    }

    public void setSgdCash(double sgdCash) {
        this.sgdCash = sgdCash;
    }

    public void setDanger(boolean danger) {
        this.danger = danger;
    }

    public void setIbDayRiskLevel(int ibDayRiskLevel) {
        this.ibDayRiskLevel = ibDayRiskLevel;
    }

    public int getBsDayRiskLevel() {
        return bsDayRiskLevel;
    }

    public void setBsDayRiskLevel(int bsDayRiskLevel) {
        this.bsDayRiskLevel = bsDayRiskLevel;
    }

    public double getRisk() {
        return risk;
    }

    public void setRisk(double risk) {
        this.risk = risk;
    }

    public double getDailyPnL() {
        return dailyPnL;
    }

    public void setDailyPnL(double dailyPnL) {
        this.dailyPnL = dailyPnL;
    }

    public double getLeverage() {
        return leverage;
    }

    public void setLeverage(double leverage) {
        this.leverage = leverage;
    }

    public double getIbPnl() {
        return ibPnl;
    }

    public void setIbPnl(double ibPnl) {
        this.ibPnl = ibPnl;
    }

    /**
     * Merges a newer snapshot into this one field by field. Absence markers are: NaN for doubles,
     * 0 for updateTime, -2 for dayTradesRemaining, and null or empty for strings. ibPnl and
     * bsDayRiskLevel are not copied, and the derived risk flags are recomputed at the end rather
     * than copied.
     */
    public void update(TotalAssets latestTotalAssets) {
        if (latestTotalAssets == null) return;
        // Example: current 1000 and incoming 0 keeps 1000; incoming 2000 replaces it.
        updateTime = latestTotalAssets.updateTime == 0 ? updateTime : latestTotalAssets.updateTime;
        // Only NaN is skipped, so a snapshot built with the no-arg constructor carries 0 in every
        // double and would overwrite all of these with 0.
        grossPositionValue = Double.isNaN(latestTotalAssets.grossPositionValue) ? grossPositionValue : latestTotalAssets.grossPositionValue;
        netLiquidation = Double.isNaN(latestTotalAssets.netLiquidation) ? netLiquidation : latestTotalAssets.netLiquidation;
        equityWithLoan = Double.isNaN(latestTotalAssets.equityWithLoan) ? equityWithLoan : latestTotalAssets.equityWithLoan;
        initMarginReq = Double.isNaN(latestTotalAssets.initMarginReq) ? initMarginReq : latestTotalAssets.initMarginReq;
        maintMarginReq = Double.isNaN(latestTotalAssets.maintMarginReq) ? maintMarginReq : latestTotalAssets.maintMarginReq;
        availableFunds = Double.isNaN(latestTotalAssets.availableFunds) ? availableFunds : latestTotalAssets.availableFunds;
        // The five counts move together; copying T1 to T4 without today's count could mix two
        // snapshots' schedules.
        if (latestTotalAssets.dayTradesRemaining != INVALID_DAY_TRADE_REMAINS) {
            dayTradesRemaining = latestTotalAssets.dayTradesRemaining;
            dayTradesRemainingT1 = latestTotalAssets.dayTradesRemainingT1;
            dayTradesRemainingT2 = latestTotalAssets.dayTradesRemainingT2;
            dayTradesRemainingT3 = latestTotalAssets.dayTradesRemainingT3;
            dayTradesRemainingT4 = latestTotalAssets.dayTradesRemainingT4;
        }
        excessLiquidity = Double.isNaN(latestTotalAssets.excessLiquidity) ? excessLiquidity : latestTotalAssets.excessLiquidity;
        buyingPower = Double.isNaN(latestTotalAssets.buyingPower) ? buyingPower : latestTotalAssets.buyingPower;
        cashBalance = Double.isNaN(latestTotalAssets.cashBalance) ? cashBalance : latestTotalAssets.cashBalance;
        hkdCash = Double.isNaN(latestTotalAssets.hkdCash) ? hkdCash : latestTotalAssets.hkdCash;
        usdCash = Double.isNaN(latestTotalAssets.usdCash) ? usdCash : latestTotalAssets.usdCash;
        cnhCash = Double.isNaN(latestTotalAssets.cnhCash) ? cnhCash : latestTotalAssets.cnhCash;
        nzdCash = Double.isNaN(latestTotalAssets.nzdCash) ? nzdCash : latestTotalAssets.nzdCash;
        gbpCash = Double.isNaN(latestTotalAssets.gbpCash) ? gbpCash : latestTotalAssets.gbpCash;
        eurCash = Double.isNaN(latestTotalAssets.eurCash) ? eurCash : latestTotalAssets.eurCash;
        audCash = Double.isNaN(latestTotalAssets.audCash) ? audCash : latestTotalAssets.audCash;
        sgdCash = Double.isNaN(latestTotalAssets.sgdCash) ? sgdCash : latestTotalAssets.sgdCash;
        availableBuyingPower = Double.isNaN(latestTotalAssets.availableBuyingPower) ? availableBuyingPower : latestTotalAssets.availableBuyingPower;
        stockMarketValue = Double.isNaN(latestTotalAssets.stockMarketValue) ? stockMarketValue : latestTotalAssets.stockMarketValue;
        sma = Double.isNaN(latestTotalAssets.sma) ? sma : latestTotalAssets.sma;
        // Uses TextUtils.isEmpty, so both null and "" keep the existing currency and capability.
        currency = TextUtils.isEmpty(latestTotalAssets.currency) ? currency : latestTotalAssets.currency;
        capability = TextUtils.isEmpty(latestTotalAssets.capability) ? capability : latestTotalAssets.capability;
        // level is an int and cannot be NaN, so it is merged through NumberUtil.getValidInt
        // instead, with the current level passed as the alternative.
        level = NumberUtil.getValidInt(false, latestTotalAssets.level, level);
        risk = Double.isNaN(latestTotalAssets.risk) ? risk : latestTotalAssets.risk;
        dailyPnL = Double.isNaN(latestTotalAssets.dailyPnL) ? dailyPnL : latestTotalAssets.dailyPnL;
        unrealizedPnl = Double.isNaN(latestTotalAssets.unrealizedPnl) ? unrealizedPnl : latestTotalAssets.unrealizedPnl;
        leverage = Double.isNaN(latestTotalAssets.leverage) ? leverage : latestTotalAssets.leverage;
        // Recomputed from the merged values, so the flags reflect the combined snapshot rather
        // than either input alone.
        updateIbDanger();

    }

    /**
     * Sets ibDayRiskLevel from excessLiquidity as a share of netLiquidation, and sets smaRisk from
     * the sign of sma. It stores the combined result in danger and returns it.
     */
    public boolean updateIbDanger() {
        // Returns false without touching ibDayRiskLevel, smaRisk or danger, so with zero net
        // liquidation the flags keep whatever an earlier call left.
        if (netLiquidation == 0) return false;
        boolean willDanger = false;

        // Example with netLiquidation 100000: excessLiquidity 4000 is below 5000, so
        // RISK_VERY_HIGH; 8000 is below 10000, so RISK_HIGH; 12000 gives RISK_SAFE.
        if (excessLiquidity < netLiquidation * 0.05) {
            ibDayRiskLevel = RISK_VERY_HIGH;
            willDanger = true;
        } else if (excessLiquidity < netLiquidation * 0.1) {
            ibDayRiskLevel = RISK_HIGH;
            willDanger = true;
        } else {
            ibDayRiskLevel = RISK_SAFE;
        }
        // Independent of the day-risk branch above, so a safe day level with negative sma still
        // ends in danger.
        if (sma < 0) {
            willDanger = true;
            smaRisk = true;
        } else {
            smaRisk = false;
        }
        // Assigned on every path past the zero guard, so an earlier true is cleared when risk goes
        // away.
        danger = willDanger;
        return willDanger;
    }

    /**
     * Checks only USD, HKD, CNH and NZD; a negative GBP, EUR, AUD or SGD balance does not count
     * here.
     */
    public boolean hasLoan() {
        return getUsdCash() < 0 || getHkdCash() < 0 || getCnhCash() < 0 || getNzdCash() < 0;
    }

    /**
     * Cash accounts, whether the IB or the omnibus kind, never report danger, even when
     * updateIbDanger set the flag.
     */
    public boolean isDanger() {
        return !isIBOrOmnibusCash() && danger;
    }

    public boolean isDayRiskHigh() {
        return ibDayRiskLevel == RISK_HIGH;
    }


    public boolean isDayRiskVeryHigh() {
        return ibDayRiskLevel == RISK_VERY_HIGH;
    }

    public int getIbDayRiskLevel() {
        return ibDayRiskLevel;
    }

    public boolean isOvernightRisk() {
        return smaRisk;
    }

    /**
     * The count is appended to the resource text; the extra freezing notice is added only when the
     * count is 0 or below.
     */
    public String getDayTradesWarning() {
        String text = ResourceUtil.getString(R.string.common_your_t_is_reduced_t) + dayTradesRemaining;
        if (dayTradesRemaining <= 0) {
            text += ResourceUtil.getString(R.string.common_to_prevent_freezing_of_trading);
        }
        return text;
    }

    /**
     * Example: counts 3, 3, 2, 2, 1 give "(3,3,2,2,1)"; a negative today's count gives the
     * unlimited text. Cash accounts get the not-applicable text.
     */
    public String getDayTradesRemainingText() {
        if (isIBOrOmnibusCash()) {
            return ResourceUtil.getString(R.string.common_not_applicable);
        }
        return dayTradesRemaining >= 0 ? "(" + dayTradesRemaining + "," + dayTradesRemainingT1 +
                "," + dayTradesRemainingT2 + "," + dayTradesRemainingT3 + "," + dayTradesRemainingT4 + ")" :
                ResourceUtil.getString(R.string.common_unlimited);
    }

    /**
     * Unlike getDayTradesRemainingText, this ignores the counts entirely; non-cash accounts always
     * get the unlimited text.
     */
    public String getDayTradesRemainingOmnibusText() {
        if (isIBOrOmnibusCash()) {
            return ResourceUtil.getString(R.string.common_not_applicable);
        }
        return ResourceUtil.getString(R.string.common_unlimited);
    }

    /**
     * Shows only today's count, using the same cash and unlimited rules as
     * getDayTradesRemainingText.
     */
    public String getTodayTradesRemainingText() {
        if (isIBOrOmnibusCash()) {
            return ResourceUtil.getString(R.string.common_not_applicable);
        }
        return dayTradesRemaining >= 0 ? String.valueOf(dayTradesRemaining) :
                ResourceUtil.getString(R.string.common_unlimited);
    }

    /**
     * Cash accounts get a fixed resource string instead of the formatted dailyPnL.
     */
    public String getDailyPnLText() {
        if (isIBOrOmnibusCash()) {
            return ResourceUtil.getString(R.string.common_22);
        }
        return NumberUtil.formatNumber(dailyPnL, true);
    }

    public double getAsset() {
        return netLiquidation;
    }

    /**
     * Both branches round toward negative infinity (FLOOR); includeGroup only picks formatNumber
     * over formatInteger.
     */
    public String getTotalAssetText(boolean includeGroup) {
        double netLiquidation = getNetLiquidation();
        return includeGroup ? NumberUtil.formatNumber(netLiquidation, true, RoundingMode.FLOOR) :
                NumberUtil.formatInteger(netLiquidation, true, RoundingMode.FLOOR);
    }

    public CharSequence getGrossPositionValueText() {
        return NumberUtil.formatNumber(grossPositionValue, true);
    }

    public String getCashBalanceText() {
        return NumberUtil.formatNumber(getCashBalance(), true, RoundingMode.FLOOR);
    }

    public String getBuyingPowerText() {
        return NumberUtil.formatNumber(getBuyingPower(), true);
    }

    public String getBuyingPowerCurrencyText() {
        return NumberUtil.formatNumber(getBuyingPower(), true) + " " + getCurrency();
    }

    public String getAvailableBuyingPowerText() {
        return NumberUtil.formatNumber(getAvailableBuyingPower(), true);
    }

    public String getAvailableBuyingPowerCurrencyText() {
        return NumberUtil.formatNumber(getAvailableBuyingPower(), true) + " " + getCurrency();
    }

    public CharSequence getMaintMarginReqText() {
        return NumberUtil.formatNumber(getMaintMarginReq(), true);
    }

    public String getAvailableFundsText() {
        return NumberUtil.formatNumber(getAvailableFunds(), true);
    }

    public String getAvailableFundsCurrencyText() {
        return getAvailableFundsText() + " " + getCurrency();
    }

    /**
     * The lower of the overnight (sma) and intraday (excessLiquidity) cushions, e.g. sma 2000 and
     * excessLiquidity 5000 give 2000.
     */
    public double getRiskLevel() {
        return Math.min(sma, excessLiquidity);
    }

    public String getRiskLevelText() {
        return NumberUtil.formatNumber(getRiskLevel(), true);
    }

    public CharSequence getDayRiskLevelText() {
        return NumberUtil.formatNumber(getExcessLiquidity(), true);
    }

    public CharSequence getOvernightRiskLevelText() {
        return NumberUtil.formatNumber(getSma(), true);
    }

    public boolean isDayRisk() {
        return ibDayRiskLevel != RISK_SAFE;
    }

    /**
     * The omnibus path uses the stored leverage field; the IB path derives the ratio from
     * positions and net liquidation.
     */
    public String getLeverageText(boolean omnibus) {
        return omnibus ? getOmnibusLeverageText() : getIbLeverageText();
    }

    /**
     * Ratios at or below 1 are shown through getIbLeverageStatusText instead of as a number. A NaN
     * ratio fails the <= test and is passed to doubleToString.
     */
    private String getIbLeverageText() {
        double ibLeverage = getIbLeverage();
        return ibLeverage <= 1 ? getIbLeverageStatusText() : NumberUtil.doubleToString(ibLeverage);
    }

    /**
     * Omnibus ratios at or below 1, including the 0 default, show the no-leverage text.
     */
    private String getOmnibusLeverageText() {
        double omnibusLeverage = getOmnibusLeverage();
        return omnibusLeverage <= 1 ? ResourceUtil.getString(R.string.common_no_leverage_1) :
                NumberUtil.doubleToString(omnibusLeverage);
    }

    /**
     * Example: grossPositionValue 150000 over netLiquidation 100000 gives 1.5. With netLiquidation
     * 0 the double division gives Infinity, or NaN when both are 0, and NaN fails every comparison
     * that follows.
     */
    private double getIbLeverage() {
        return grossPositionValue / netLiquidation;
    }

    private double getOmnibusLeverage() {
        return leverage;
    }

    /**
     * The ratio is formatted through NumberUtil and parsed back, so the threshold applies to the
     * formatted value rather than the raw double.
     */
    public boolean isHighLeverage(boolean omnibus) {
        double value = omnibus ? getOmnibusLeverage() : getIbLeverage();
        String formatValue = NumberUtil.formatNumber(value, 2, 2, false);
        // 1.8f widened to double is slightly below 1.8, so a formatted value of exactly 1.80
        // passes the check.
        return NumberUtil.parseDouble(formatValue) >= 1.8f;
    }

    /**
     * When reached from getIbLeverageText the ratio is already at most 1, so the result there is
     * "1.00"; the used-leverage text appears only for direct callers whose ratio exceeds 1.
     */
    public String getIbLeverageStatusText() {
        return isLeverage(false) ? ResourceUtil.getString(R.string.common_leverage_used) : "1.00";
    }

    public boolean isLeverage(boolean omnibus) {
        return omnibus ? getOmnibusLeverage() > 1 : getIbLeverage() > 1;
    }

    /**
     * Net liquidation minus position value, e.g. 100000 - 150000 = -50000 for a leveraged account.
     */
    public double getLeftLiquidity() {
        return netLiquidation - grossPositionValue;
    }

    /**
     * 判断是不是现金账户
     */
    public boolean isIBOrOmnibusCash() {
        // Exact, case-sensitive match on either "Cash" or "CASH"; a null capability matches
        // neither and counts as non-cash.
        return ACCOUNT_TYPE_CASH.equals(capability) || isOmnibusCash();
    }

    public boolean isOmnibusCash() {
        return OMNIBUS_ACCOUNT_TYPE_CASH.equals(capability);
    }

    /**
     * Exact match on "Reg T Margin" or "MARGIN"; an account can be neither cash nor margin, as
     * getAccountTypeText shows.
     */
    public boolean isIBOrOmnibusMargin() {
        return ACCOUNT_TYPE_MARGIN_REG_T.equals(capability) || OMNIBUS_ACCOUNT_TYPE_MARGIN.equals(capability);
    }

    /**
     * True for every level except LEVEL_LIMITED, including values outside the LEVEL_* constants.
     */
    public boolean isEnoughCash() {
        return level != LEVEL_LIMITED;
    }

    public CharSequence getCurrencyUnitText() {
        return ResourceUtil.getString(R.string.common_currencys_1, currency);
    }

    /**
     * Returns an empty string when capability is neither a cash type nor a margin type.
     */
    public CharSequence getAccountTypeText() {
        String accountTypeName = "";
        if (isIBOrOmnibusCash()) {
            accountTypeName = ResourceUtil.getString(R.string.common_cash_account);
        } else if (isIBOrOmnibusMargin()) {
            accountTypeName = ResourceUtil.getString(R.string.common_margin_account);
        }
        return accountTypeName;
    }

    public Currency getMainCurrency() {
        return Currency.getCurrencyByName(getCurrency());
    }

    /**
     * These compare case-insensitively, unlike the capability checks.
     */
    public boolean isUsdMainCurrency() {
        return CURRENCY_USD.equalsIgnoreCase(getCurrency());
    }

    public boolean isHkdMainCurrency() {
        return CURRENCY_HKD.equalsIgnoreCase(getCurrency());
    }

    public boolean isCnhMainCurrency() {
        return CURRENCY_CNH.equalsIgnoreCase(getCurrency());
    }

    /**
     * Day risk takes precedence over overnight risk. Within day risk, the text depends on the
     * level and on whether leverage is in use. Returns null when neither risk applies, so callers
     * must handle null.
     */
    public String getRiskNoticeText(boolean omnibus) {
        if (isDayRisk()) {
            if (isDayRiskVeryHigh()) {
                if (!isLeverage(omnibus)) {
                    return ResourceUtil.getString(R.string.common_your_intraday_risk_control_value_3);
                }
                return ResourceUtil.getString(R.string.common_yourintraday_risk_control_valuehas_reached_1);
            } else {
                if (!isLeverage(omnibus)) {
                    return ResourceUtil.getString(R.string.common_your_intraday_risk_control_value_2);
                }
                return ResourceUtil.getString(R.string.common_yourintraday_risk_control_valuehas_reached);
            }
        } else if (isOvernightRisk()) {
            return ResourceUtil.getString(R.string.common_yourovernight_risk_control_valuehas_reached);
        }
        return null;
    }

    /**
     * Same sign rule as the display methods: any value of 0 or more means a limited allowance,
     * while negatives mean unlimited.
     */
    public boolean isDayTradeLimited() {
        return dayTradesRemaining >= 0;
    }

    /**
     * Margin account with LEVEL_LIMITED; the USD and HKD variants below add a main-currency check
     * on top of this.
     */
    public boolean isLimitedRegT() {
        return isIBOrOmnibusMargin() && !isEnoughCash();
    }

    public boolean isLimitedUsdRegT() {
        return isIBOrOmnibusMargin() && !isEnoughCash() && isUsdMainCurrency();
    }

    public boolean isLimitedHkRegT() {
        return isIBOrOmnibusMargin() && !isEnoughCash() && isHkdMainCurrency();
    }

    /**
     * The same zero test that makes updateIbDanger skip evaluation.
     */
    public boolean isValid() {
        return netLiquidation != 0;
    }

    /**
     * Builds a snapshot from an omnibus asset, mapping availableEE to availableFunds,
     * excessLiquidation to excessLiquidity and overnightLiquidation to sma. Currency stays the USD
     * default. GBP and EUR cash stay 0. Returns null for a null input.
     */
    public static TotalAssets wrapOmnibus(final OmnibusAsset omnibusAsset) {
        if (omnibusAsset == null) return null;
        final TotalAssets totalAssets = new TotalAssets();
        totalAssets.setNetLiquidation(NumberUtilKt.ignoreNull(omnibusAsset.getNetLiquidation(), 0d));
        totalAssets.setCashBalance(NumberUtilKt.ignoreNull(omnibusAsset.getCashBalance(), 0d));
        totalAssets.setGrossPositionValue(NumberUtilKt.ignoreNull(omnibusAsset.getGrossPositionValue(), 0d));
        totalAssets.setAvailableFunds(NumberUtilKt.ignoreNull(omnibusAsset.getAvailableEE(), 0d));
        totalAssets.setCapability(omnibusAsset.getAccountType());
        totalAssets.setBuyingPower(NumberUtilKt.ignoreNull(omnibusAsset.getBuyingPower(), 0d));
        totalAssets.setAvailableBuyingPower(NumberUtilKt.ignoreNull(omnibusAsset.getAvailableBuyingPower(), 0d));
        totalAssets.setEquityWithLoan(NumberUtilKt.ignoreNull(omnibusAsset.getEquityWithLoan(), 0d));
        totalAssets.setExcessLiquidity(NumberUtilKt.ignoreNull(omnibusAsset.getExcessLiquidation(), 0d));
        totalAssets.setInitMarginReq(NumberUtilKt.ignoreNull(omnibusAsset.getInitMarginReq(), 0d));
        totalAssets.setMaintMarginReq(NumberUtilKt.ignoreNull(omnibusAsset.getMaintainMarginReq(), 0d));
        totalAssets.setSma(NumberUtilKt.ignoreNull(omnibusAsset.getOvernightLiquidation(), 0d));
        totalAssets.setLevel(NumberUtilKt.ignoreNull(omnibusAsset.getLevel(), 0));
        // These three are passed straight to the setters, with no ignoreNull default as the other
        // fields have.
        totalAssets.setUsdCash(omnibusAsset.getUsdCash());
        totalAssets.setHkdCash(omnibusAsset.getHkdCash());
        totalAssets.setCnhCash(omnibusAsset.getCnhCash());
        totalAssets.setNzdCash(NumberUtilKt.ignoreNull(omnibusAsset.getNzdCash(), 0d));
        totalAssets.setAudCash(NumberUtilKt.ignoreNull(omnibusAsset.getAudCash(), 0d));
        totalAssets.setSgdCash(NumberUtilKt.ignoreNull(omnibusAsset.getSgdCash(), 0d));
        // -1 marks day trades as unlimited, so the text getters show unlimited for non-cash
        // omnibus accounts.
        totalAssets.setDayTradesRemaining(-1);
        totalAssets.setUnrealizedPnl(NumberUtilKt.ignoreNull(omnibusAsset.getUnrealizedPnl(), 0d));
        totalAssets.setLeverage(NumberUtilKt.ignoreNull(omnibusAsset.getLeverage(), 0d));
        // updateIbDanger is not called here, so danger, smaRisk and ibDayRiskLevel keep their
        // defaults until the caller triggers an evaluation.
        return totalAssets;
    }

    public double getCashByCurrency(Currency currency){
        return getCashByCurrency(currency,false);
    }

    /**
     * Matches the currency against each supported name in turn; any currency with no branch
     * returns 0.
     */
    public double getCashByCurrency(Currency currency,boolean isNeedGbx) {
        if (Currency.USD.isSameName(currency)) {
            return getUsdCash();
        }else if (Currency.HKD.isSameName(currency)) {
            return getHkdCash();
        }else if (Currency.CNH.isSameName(currency)) {
            return getCnhCash();
        }else if (Currency.NZD.isSameName(currency)) {
            return getNzdCash();
        }else if (Currency.GBP.isSameName(currency)) {
            return getGbpCash();
        } else if (Currency.EUR.isSameName(currency)){
            return getEurCash();
        }else if (Currency.AUD.isSameName(currency)){
            return getAudCash();
        }else if (Currency.SGD.isSameName(currency)){
            return getSgdCash();
        }else if (isNeedGbx && Currency.GBX.isSameName(currency)){
            return getGbpCash() * 100;
        }
        return 0;
    }

    /**
     * Maps the region to a currency and calls the one-argument overload, so GBX is never scaled
     * along this path.
     */
    public double getCashByRegion(Region region) {
        return getCashByCurrency(Currency.getCurrencyByRegion(region));
    }

    public double getUnrealizedPnl() {
        return unrealizedPnl;
    }

    /**
     * Long-only trading reads availableBuyingPower, while other trading reads buyingPower; the two
     * are merged and filled independently.
     */
    public double getTradeBuyingPower(boolean isTradingRestrictToLong) {
        return isTradingRestrictToLong ? availableBuyingPower : buyingPower;
    }
}
