/*
 * Holds one quote detail record read from JSON, extends StockMarket with the fields below, and
 * turns them into display strings. fromJson builds the object and fixes its region to HK. That
 * region is passed to price formatting and supplies the fallback trade currency. The int type code
 * drives the type label, the option right and the security type together, so type 3, for example,
 * gives CALL and IOPT. updatePartial merges a newer record of the same class into this one.
 */
package com.quaroza.kernel.data.quote;

import android.text.TextUtils;

import base.stock.data.Currency;
import base.stock.data.Region;
import base.stock.data.contract.OptRight;
import base.stock.data.contract.SecType;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;

import com.quaroza.tigerkernel.R;

public class WIDetail extends StockMarket {
	/**
	 * Serialises every field below through GsonHelper, including the nested ulStockBrief.
	 */
	public static String toJson(WIDetail stockDetail) {
		return GsonHelper.toJson(stockDetail);
	}

	/**
	 * Any region carried in the JSON is overwritten with HK. A null result from the helper is
	 * passed straight back without that step.
	 */
	public static WIDetail fromJson(String json) {
		final WIDetail detail = GsonHelper.fromJson(json, WIDetail.class);
		if (detail != null) {
			detail.setRegion(Region.HK);
		}
		return detail;
	}

	/**
	 * Instances come only from fromJson, because Gson can build an object through a private
	 * no-argument constructor.
	 */
	private WIDetail() {}

	/**
	 * These package-private fields are what GsonHelper reads and writes for this type. Fields
	 * missing from the JSON keep the Java defaults: 0, 0.0 or null.
	 */
	String exchange;
	/**
	 * Package-private, so classes in this package can read it directly, as they can every field
	 * here.
	 */
	int tradingStatus;
	int lotSize;
	String tradeCurrency;
	String ul;
	int type;
	long totalIssueSize;
	String strikeCurrency;
	double entitlementRatio;
	double entitlementPrice;
	long listingDate;
	long expireDate;
	long lastTradingDate;
	double os;
	double iv;
	double delta;
	double effectiveGearing;
	double callPrice;
	double initialPrice;
	double beforeCallLevel;
	double gearing;
	double premium;
	double breakevenPoint;
	double inOutPrice;
	/**
	 * Second source for the underlying symbol, checked only when ul is empty (see getStockSymbol).
	 */
	StockDetail.StockBrief ulStockBrief = null;

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public int getTradingStatus() {
		return tradingStatus;
	}

	public void setTradingStatus(int tradingStatus) {
		this.tradingStatus = tradingStatus;
	}

	@Override
	public int getLotSize() {
		return lotSize;
	}

	public void setLotSize(int lotSize) {
		this.lotSize = lotSize;
	}

	public void setTradeCurrency(final String tradeCurrency) {
		this.tradeCurrency = tradeCurrency;
	}

	public String getUl() {
		return ul;
	}

	public void setUl(String ul) {
		this.ul = ul;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTotalIssueSize() {
		return totalIssueSize;
	}

	public void setTotalIssueSize(long totalIssueSize) {
		this.totalIssueSize = totalIssueSize;
	}

	public String getStrikeCurrency() {
		return strikeCurrency;
	}

	public void setStrikeCurrency(String strikeCurrency) {
		this.strikeCurrency = strikeCurrency;
	}

	public double getEntitlementRatio() {
		return entitlementRatio;
	}

	public void setEntitlementRatio(double entitlementRatio) {
		this.entitlementRatio = entitlementRatio;
	}

	public double getEntitlementPrice() {
		return entitlementPrice;
	}

	public void setEntitlementPrice(double entitlementPrice) {
		this.entitlementPrice = entitlementPrice;
	}

	public long getListingDate() {
		return listingDate;
	}

	public void setListingDate(long listingDate) {
		this.listingDate = listingDate;
	}

	public long getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(long expireDate) {
		this.expireDate = expireDate;
	}

	public long getLastTradingDate() {
		return lastTradingDate;
	}

	public void setLastTradingDate(long lastTradingDate) {
		this.lastTradingDate = lastTradingDate;
	}

	public double getOs() {
		return os;
	}

	public void setOs(double os) {
		this.os = os;
	}

	public double getIv() {
		return iv;
	}

	public void setIv(double iv) {
		this.iv = iv;
	}

	public double getDelta() {
		return delta;
	}

	public void setDelta(double delta) {
		this.delta = delta;
	}

	public double getEffectiveGearing() {
		return effectiveGearing;
	}

	public void setEffectiveGearing(double effectiveGearing) {
		this.effectiveGearing = effectiveGearing;
	}

	public double getCallPrice() {
		return callPrice;
	}

	public void setCallPrice(double callPrice) {
		this.callPrice = callPrice;
	}

	public double getInitialPrice() {
		return initialPrice;
	}

	public void setInitialPrice(double initialPrice) {
		this.initialPrice = initialPrice;
	}

	public double getBeforeCallLevel() {
		return beforeCallLevel;
	}

	public void setBeforeCallLevel(double beforeCallLevel) {
		this.beforeCallLevel = beforeCallLevel;
	}

	public double getGearing() {
		return gearing;
	}

	public void setGearing(double gearing) {
		this.gearing = gearing;
	}

	public double getPremium() {
		return premium;
	}

	public void setPremium(double premium) {
		this.premium = premium;
	}

	public double getBreakevenPoint() {
		return breakevenPoint;
	}

	public void setBreakevenPoint(double breakevenPoint) {
		this.breakevenPoint = breakevenPoint;
	}

	public double getInOutPrice() {
		return inOutPrice;
	}

	public void setInOutPrice(double inOutPrice) {
		this.inOutPrice = inOutPrice;
	}

	public StockDetail.StockBrief getUlStockBrief() {
		return ulStockBrief;
	}

	public void setUlStockBrief(final StockDetail.StockBrief ulStockBrief) {
		this.ulStockBrief = ulStockBrief;
	}

	/**
	 * A null update returns false and leaves this object untouched. The shared fields go through
	 * the inherited update first. Only when that call reports a change are amount and change
	 * merged from the update with NumberUtil.getValidDouble, with the current value as the
	 * fallback. The returned flag is the inherited update's result.
	 */
	public boolean updatePartial(final WIDetail update) {
		if (update == null) {
			return false;
		}
		final boolean isChanged = update(update, false, false);
		if (isChanged) {
			amount = NumberUtil.getValidDouble(false, update.amount, amount);
			change = NumberUtil.getValidDouble(false, update.change, change);
		}
		return isChanged;
	}

	// ------------------------- partial overrides ----------------------- //

	@Override
	public String getOpenString() {
		return NumberUtil.formatPrice(open, getRegion());
	}

	/**
	 * Despite the name, this formats preClose, the previous close, not a current close field.
	 */
	public String getCloseString() {
		return NumberUtil.formatPrice(preClose, getRegion());
	}

	@Override
	public String getHighString() {
		return NumberUtil.formatPrice(high, getRegion());
	}

	/**
	 * Codes 1 to 4 map to the call, put, callable bull and bear contract string resources. Any
	 * other code, including the default 0 of an unparsed field, gets common_22.
	 */
	public String getWITypeString() {
		if (type == 1) {
			return ResourceUtil.getString(R.string.common_call);
		}
		if (type == 2) {
			return ResourceUtil.getString(R.string.common_put);
		}
		if (type == 3) {
			return ResourceUtil.getString(R.string.common_callable_bull);
		}
		if (type == 4) {
			return ResourceUtil.getString(R.string.common_bear_contracts);
		}
		return ResourceUtil.getString(R.string.common_22);
	}

	/**
	 * Precedence is ul first, then the brief's symbol, then the inherited symbol. For example,
	 * with ul empty and a brief symbol of "X", the result is "X".
	 */
	@Override public String getStockSymbol() {
		if (!TextUtils.isEmpty(ul)) {
			return ul;
		}
		if (ulStockBrief != null && !TextUtils.isEmpty(ulStockBrief.getSymbol())) {
			return ulStockBrief.getSymbol();
		}
		return super.getStockSymbol();
	}

	/**
	 * Codes 1 and 3 give CALL and codes 2 and 4 give PUT. Keep this in step with getSecType and
	 * getWITypeString, which split the same codes.
	 */
	@Override public OptRight getRight() {
		if (type == 1 || type == 3) {
			return OptRight.CALL;
		}
		if (type == 2 || type == 4) {
			return OptRight.PUT;
		}
		return super.getRight();
	}

	/**
	 * Codes 1 and 2 give WAR and codes 3 and 4 give IOPT. Any other code defers to StockMarket.
	 */
	@Override public SecType getSecType() {
		if (type == 1 || type == 2) {
			return SecType.WAR;
		}
		if (type == 3 || type == 4) {
			return SecType.IOPT;
		}
		return super.getSecType();
	}

	// ------------------------- value to display -------------------------//

	public String getStrikeText() {
		return NumberUtil.formatPrice(getStrikeDouble(), getRegion());
	}

	public String getCallPriceString() {
		return formatPrice(callPrice);
	}

	public String getPremiumString() {
		return NumberUtil.doubleToPercentageString(premium);
	}

	public String getInOutPriceString() {
		return NumberUtil.doubleToPercentageString(inOutPrice);
	}

	public String getIvString() {
		return formatPrice(iv);
	}

	public String getBeforeCallLevelString() {
		return NumberUtil.doubleToPercentageString(beforeCallLevel);
	}

	public String getBreakEvenPointString() {
		return formatPrice(breakevenPoint);
	}

	public String getEntitlementPriceString() {
		return formatPrice(entitlementPrice);
	}

	public String getDeltaString() {
		return formatPrice(delta);
	}

	public String getEntitlementRatioString() {
		return NumberUtil.formatNumber(entitlementRatio, true);
	}

	public String getEffectiveGearingString() {
		return NumberUtil.formatNumber(effectiveGearing, false);
	}

	public String getGearingString() {
		return NumberUtil.formatNumber(gearing, false);
	}

	public String getOsString() {
		return NumberUtil.doubleToPercentageString(os);
	}

	/**
	 * The three lastTradingDate formatters differ only in pattern and all use the same time zone.
	 * For example, one instant renders as "20240105", "24/01/05" and "2024-01-05".
	 */
	public String getLastTradingDateString() {
		return TimeUtil.toString(lastTradingDate, "yyyyMMdd", getTimeZone());
	}

	public String getLastTradingDateShort() {
		return TimeUtil.toString(lastTradingDate, "yy/MM/dd", getTimeZone());
	}

	public String getLastTradingDateWithDash() {
		return TimeUtil.toString(lastTradingDate, "yyyy-MM-dd", getTimeZone());
	}

	// closed once a full day has passed since the last trading date
	public boolean isTradeClosed() {
		return BaseQuoteTime.getServerTime() > getLastTradingDate() + 86400000L;
	}

	@Override
	public String getExpiry() {
		// Uses expireDate, not lastTradingDate, so expiry and last trading day can differ.
		return TimeUtil.toString(expireDate, "yyyyMMdd", getTimeZone());
	}

	public String getTurnoverAmountString() {
		return NumberUtil.doubleBigToStringWithUnit(amount, false);
	}

	public String getTurnoverVolumeString() {
		return NumberUtil.doubleBigToStringWithUnit(volume, false);
	}

	public String getLotSizeString() {
		return NumberUtil.intToPureString(lotSize);
	}

	@Override public boolean isOTC() {
		// A null or empty exchange is never treated as OTC.
		if (TextUtils.isEmpty(exchange)) {
			return false;
		} else {
			return "PINK OTCQB OTCQX GREY".contains(exchange);
		}
	}

	public String getTradeCurrency() {
		// A null or empty currency falls back to the name for the region. After fromJson, that
		// region is HK.
		if (TextUtils.isEmpty(tradeCurrency)) {
			return Currency.getCurrencyNameByRegion(getRegion());
		}
		return tradeCurrency;
	}

}
