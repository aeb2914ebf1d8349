/*
 * Holds the quote detail for one security, parsed from JSON through GsonHelper, and extends
 * StockMarket with fundamentals, bond terms, derivative dates and nested briefs. Most display
 * getters first check the inherited aStockDetail and delegate to it when it is present. Otherwise
 * they compute from local fields such as shares, floatShares, eps, volume and latestPrice. Region
 * checks (isHk, isCn, isUs, isUk and others) pick default trade currencies, lot sizes and time
 * zones. Static nested classes model notices, cross-listed stock briefs, symbol changes and
 * related forex quotes.
 */
package com.quaroza.kernel.data.quote;

import android.text.TextUtils;
import android.text.format.DateUtils;

import base.stock.consts.Exchange;
import base.stock.data.Currency;
import base.stock.data.Region;
import base.stock.data.contract.FutureQuote;
import base.stock.tools.GsonHelper;
import base.stock.tools.LanguageUtil;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.TimeUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.ipo.IpoDetail;
import com.quaroza.tigerkernel.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Pair;

/**
 * 股票详情
 */
public class StockDetail extends StockMarket {
    double nav;
    /**
     * 调整后昨收
     */
    public double adjPreClose;
    /**
     * Local amplitude ratio. getAmplitudeString formats it as a percentage only when aStockDetail
     * is absent; it is written through setAmplitude.
     */
    double amplitude;
    /**
     * Rendered by getLeverageString with plain Java double-to-string conversion, so 5 becomes
     * "5.0".
     */
    double leverage;
    public double issueSize;
    public long lastTradingDate;
    public double couponRate;
    public long issueDate;
    double dividendRate;
    double floatShares;
    double shares;
    double sharesOutstanding;
    /**
     * Any value other than 0 or NaN marks the security as an ETF in isEtf. An absolute value of 2
     * or more counts as leveraged in isETFLeverage, so -2 and 3 both qualify.
     */
    double etf;
    /**
     * Divisor in getPriceEarning and numerator in getYieldRate. A negative value replaces both
     * local P/E strings with the loss label.
     */
    double eps;

    /**
     * Read only through getBKPbRate. The string getter getPbRate reads aStockDetail and does not
     * use this field.
     */
    double pbRate;
    Notice notice;
    double intrinsicClose;
    /**
     * Shown as a percentage by getAirbagString.
     */
    double airbag;
    public boolean structuredFlag = false;
    HKStockBrief hkstockBrief;
    StockBrief astockBrief;
    IpoDetail ipoDetail;
    StockDetailOptionData optionData;
    GreyDetail greyMarketDetail;

    /**
     * Formatted with two decimals by volumeRatioString.
     */
    double volumeRatio;
    NextMarketStatus nextMarketStatus;
    int tradingStatus;
    /**
     * Offset in milliseconds between the server timestamp and the device clock, taken once in the
     * full constructor. For example, a server 1500 ms ahead of the device gives 1500.
     */
    long diff;
    SymbolChange symbolChange;

    /**
     * Any value that NumberUtil.invalidPositive does not reject marks the security as an ADR. It
     * also drives the ratio text in getAdrRateString.
     */
    double adrRate;

    Rights rights;

    public String remains;

    int up;
    int down;
    int flat;

    /**
     * May be empty. getTradeCurrency then substitutes a currency chosen by region.
     */
    String tradeCurrency;
    boolean dlc;

    String symbolType;
    String direction;
    /**
     * A value of 0 or below makes getLotSize fall back to a region default.
     * getShareNumPerLotString reads this raw field for HK and SI.
     */
    int lotSize;
    boolean otc;// 若为true则代表是OTC股票
    /**
     * Matched against a fixed list of OTC venue names in isOTC. getExchange returns "" instead of
     * null.
     */
    String exchange;

    public String priority;//优先级
    public double parValue;
    public String issuer;//发行人

    public String bondTypeName;//债券类型
    public String bondType; //债券类型
    public String cusip;

    public String couponFrequency;//红利发放频率

    public long couponDate;//下一付息日期
    public double accruedInterest;//应计利息
    public double macDuration;//麦考利久期
    public double modDuration;//修正久期;
    public double convexity;//凸性
    public long maturityDate;//到期日

    public List<RelateForexBrief> relateForexBriefs;
    /**
     * Trading sessions as nested lists of longs, passed unchanged to
     * OpenAndCloseTime.isInTradingTime.
     */
    List<List<Long>> openAndCloseTimeArray;
    public String sector;

    /**
     * Separates an unknown redeemable flag from a false one. When true, getRedeemableString shows
     * "--" whatever redeemable holds.
     */
    private boolean isRedeemableNull;
    public boolean redeemable;

    public double remainYears;//剩余年限

    public String riskLocation;//风险区域(地区名字)
    public String riskRating;//风险评级

    /**
     * Kept as strings, so no number formatting is applied on the way out.
     */
    public String monthHigh;
    public String monthLow;

    /**
     * Deserializes a full detail, nested briefs included, with GsonHelper, so field names must
     * match the JSON keys.
     */
    public static StockDetail fromString(String json) {
        return GsonHelper.fromJson(json, StockDetail.class);
    }

    /**
     * Serializes with GsonHelper, giving the inverse of fromString.
     */
    public static String toString(StockDetail stock) {
        return GsonHelper.toJson(stock);
    }

    String optionSymbol; // 期权
    /**
     * Epoch milliseconds like the other derivative dates below. getCommonDateString shows "--" for
     * 0 or negative values.
     */
    long expireDate;
    long finalSettlementDate;
    /**
     * Underlying contract of a derivative, with its own getter and setter.
     */
    IBContract ulStockBrief; // 底层标的

    /**
     * Epoch milliseconds. It feeds isTodayIPO, getIPODate and getListingDateString.
     */
    long listingDate;

    /**
     * Full constructor. Most quote values go to StockMarket; fundamentals, brief objects and the
     * clock offset are kept here.
     */
    public StockDetail(long timestamp, long time, String symbol, String nameCn, String regionId, String nameEn,
                       double cPrice, String currency, String regionAbbr, double outstanding, double eps, double high,
                       double low, double open, double preClose, double peRatio, double floatShares,
                       double turnoverRate, double amount, double marketCap, double floatMarketCap, double ytm,
                       double amplitude, String perforMainSymbol, String performTempSymbol, double askYield,
                       double bidYield, long latestTime, double etf, Notice notice, NextMarketStatus nextMarketStatus,
                       StockBrief astockBrief, int halted, int lotSize, double adrRate, Rights rights,
                       String tradeCurrency, String sector) {
        // The region id string is converted with Region.fromString before it reaches the
        // superclass.
        super(timestamp, time, symbol, nameCn, Region.fromString(regionId), nameEn,
                cPrice, currency, regionAbbr, high, low, open, preClose, peRatio, turnoverRate, marketCap,
                floatMarketCap, ytm, amplitude, perforMainSymbol, performTempSymbol, askYield, bidYield,
                latestTime, lotSize);
        this.floatShares = floatShares;
        // The outstanding share count is stored as shares, which getMarketValue,
        // getTurnoverRateTotal and getTotalSharesString read.
        this.shares = outstanding;
        this.eps = eps;
        this.notice = notice;
        this.etf = etf;
        this.nextMarketStatus = nextMarketStatus;
        // Compares against the device clock at construction time, so diff does not follow later
        // clock drift unless setDiff is called.
        this.diff = timestamp - new Date().getTime();
        this.astockBrief = astockBrief;
        // halted and amount are inherited fields that the super constructor call does not take, so
        // they are assigned here.
        this.halted = halted;
        this.amount = amount;
        this.adrRate = adrRate;
        this.rights = rights;
        this.tradeCurrency = tradeCurrency;
        this.sector = sector;
    }

    /**
     * Creates a detail that carries only what StockMarket takes from the contract; the local
     * fields keep Java defaults.
     */
    public StockDetail(IBContract stock) {
        super(stock);
    }

    /**
     * Besides what StockMarket copies, only nextMarketStatus is carried over from the A-share
     * detail.
     */
    public StockDetail(AStockDetail data) {
        super(data);
        this.nextMarketStatus = data.nextMarketStatus;
    }

    public String getRiskRating() {
        return riskRating;
    }

    public void setRiskRating(String riskRating) {
        this.riskRating = riskRating;
    }

    /**
     * Removes every "R" and parses the rest as an int, so "R4" gives 4. A null rating, or any text
     * that still fails to parse, gives null instead of an exception.
     */
    public Integer getRiskRatingValue() {
        if (this.riskRating == null) {
            return null;
        } else {
            String value = this.riskRating.replace("R", "");// R4
            try {
                return Integer.parseInt(value);
            } catch (Throwable ignore) {
                return null;
            }
        }
    }

    public double getFloatShares() {
        return floatShares;
    }

    public void setFloatShares(double floatShares) {
        this.floatShares = floatShares;
    }

    public double getShares() {
        return shares;
    }

    public void setShares(double shares) {
        this.shares = shares;
    }

    public double getEps() {
        return eps;
    }

    public void setEps(double eps) {
        this.eps = eps;
    }

    public Notice getNotice() {
        return notice;
    }

    public void setNotice(Notice notice) {
        this.notice = notice;
    }

    public StockBrief getAstockBrief() {
        return astockBrief;
    }

    public void setAstockBrief(StockBrief astockBrief) {
        this.astockBrief = astockBrief;
    }

    public HKStockBrief getHkstockBrief() {
        return hkstockBrief;
    }

    public void setHkstockBrief(HKStockBrief hkstockBrief) {
        this.hkstockBrief = hkstockBrief;
    }

    public double getEtf() {
        return etf;
    }

    public void setEtf(double etf) {
        this.etf = etf;
    }

    public double getVolumeRatio() {
        return volumeRatio;
    }

    public void setVolumeRatio(double volumeRatio) {
        this.volumeRatio = volumeRatio;
    }

    public NextMarketStatus getNextMarketStatus() {
        return nextMarketStatus;
    }

    public void setNextMarketStatus(NextMarketStatus nextMarketStatus) {
        this.nextMarketStatus = nextMarketStatus;
    }

    public CharSequence getANotice() {
        // Returns an empty string rather than null when no A-share detail is attached.
        if (aStockDetail != null) {
            return aStockDetail.getNotice();
        } else {
            return "";
        }
    }

    public int getTradingStatus() {
        return tradingStatus;
    }

    public void setTradingStatus(int tradingStatus) {
        this.tradingStatus = tradingStatus;
    }

    public long getDiff() {
        return diff;
    }

    public void setDiff(long diff) {
        this.diff = diff;
    }

    public void setLotSize(int lotSize) {
        this.lotSize = lotSize;
    }

    public void setTradeCurrency(String tradeCurrency) {
        this.tradeCurrency = tradeCurrency;
    }

    public double getAmplitude() {
        return amplitude;
    }

    public void setAmplitude(double amplitude) {
        this.amplitude = amplitude;
    }

    public SymbolChange getSymbolChange() {
        return symbolChange;
    }

    public void setSymbolChange(SymbolChange symbolChange) {
        this.symbolChange = symbolChange;
    }

    public double getAdrRate() {
        return adrRate;
    }

    public void setAdrRate(double adrRate) {
        this.adrRate = adrRate;
    }

    public Rights getRights() {
        return rights;
    }

    public void setRights(Rights rights) {
        this.rights = rights;
    }

    public long getListingDate() {
        return listingDate;
    }

    public void setListingDate(long listingDate) {
        this.listingDate = listingDate;
    }

    public double getAdjPreClose() {
        return adjPreClose;
    }

    public void setAdjPreClose(double adjPreClose) {
        this.adjPreClose = adjPreClose;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setOtc(boolean otc) {
        this.otc = otc;
    }

    public double getSharesOutstanding() {
        return sharesOutstanding;
    }

    public void setSharesOutstanding(double sharesOutstanding) {
        this.sharesOutstanding = sharesOutstanding;
    }

    public double getDividendRate() {
        return dividendRate;
    }

    public void setDividendRate(double dividendRate) {
        this.dividendRate = dividendRate;
    }

    public double getNav() {
        return nav;
    }

    public void setNav(double nav) {
        this.nav = nav;
    }

    public void setIpoDetail(IpoDetail ipoDetail) {
        this.ipoDetail = ipoDetail;
    }

    public List<List<Long>> getOpenAndCloseTimeArray() {
        return openAndCloseTimeArray;
    }

    public void setOpenAndCloseTimeArray(List<List<Long>> openAndCloseTimeArray) {
        this.openAndCloseTimeArray = openAndCloseTimeArray;
    }

    public String getSymbolType() {
        return symbolType;
    }

    public String getOptionSymbol() {
        return optionSymbol;
    }

    public void setOptionSymbol(String optionSymbol) {
        this.optionSymbol = optionSymbol;
    }

    public GreyDetail getGreyMarketDetail() {
        return greyMarketDetail;
    }

    public void setGreyMarketDetail(GreyDetail detail) {
        this.greyMarketDetail = detail;
    }

    public StockDetailOptionData getOptionData() {
        return optionData;
    }

    public void setOptionData(StockDetailOptionData optionData) {
        this.optionData = optionData;
    }

    public double getIntrinsicClose() {
        return intrinsicClose;
    }

    public void setIntrinsicClose(double intrinsicClose) {
        this.intrinsicClose = intrinsicClose;
    }

    public boolean isDlc() {
        return dlc;
    }

    public void setDlc(boolean dlc) {
        this.dlc = dlc;
    }

    public double getLeverage() {
        return leverage;
    }

    public void setLeverage(double leverage) {
        this.leverage = leverage;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public double getAirbag() {
        return airbag;
    }

    public void setAirbag(double airbag) {
        this.airbag = airbag;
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

    public long getFinalSettlementDate() {
        return finalSettlementDate;
    }

    public void setFinalSettlementDate(long finalSettlementDate) {
        this.finalSettlementDate = finalSettlementDate;
    }

    public IBContract getUlStockBrief() {
        return ulStockBrief;
    }

    public void setUlStockBrief(IBContract ul) {
        ulStockBrief = ul;
    }

    public List<RelateForexBrief> getRelateForexBriefs() {
        return relateForexBriefs;
    }

    public void setRelateForexBriefs(List<RelateForexBrief> relateForexBriefs) {
        this.relateForexBriefs = relateForexBriefs;
    }

    public String getMonthHigh() {
        return monthHigh;
    }

    public void setMonthHigh(String monthHigh) {
        this.monthHigh = monthHigh;
    }

    public String getMonthLow() {
        return monthLow;
    }

    public void setMonthLow(String monthLow) {
        this.monthLow = monthLow;
    }

    public IpoDetail getIpoDetail() {
        return ipoDetail;
    }

    /**
     * True only for UK listings whose trade currency is non-empty and names either GBX or GBP.
     */
    public boolean isUkCurrency() {
        return !TextUtils.isEmpty(tradeCurrency) && isUk() && (Currency.GBX.isSameName(tradeCurrency) || Currency.GBP.isSameName(tradeCurrency));
    }

    /**
     * When tradeCurrency is empty, tries CN, US, HK, AU, SI and NZ in order and returns the first
     * matching default. Other regions get the stored value unchanged, which may be null or empty.
     */
    public String getTradeCurrency() {
        if (TextUtils.isEmpty(tradeCurrency)) {
            if (isCn()) {
                return Currency.CNH.getName();
            }
            if (isUs()) {
                return Currency.USD.getName();
            }
            if (isHk()) {
                return Currency.HKD.getName();
            }
            if (isAu()) {
                return Currency.AUD.getName();
            }
            if (isSi()) {
                return Currency.SGD.getName();
            }
            if (isNz()) {
                return Currency.NZD.getName();
            }
        }
        return tradeCurrency;
    }

    /**
     * Depends only on adrRate; no other field is read.
     */
    public boolean isAdr() {
        return !NumberUtil.invalidPositive(adrRate);
    }

    public boolean isKCB() {
        return aStockDetail != null && aStockDetail.isKCB();
    }

    /**
     * Adds the symbolType flag to the superclass test, so either source can mark an index.
     */
    @Override
    public boolean isIndex() {
        return super.isIndex() || "index".equalsIgnoreCase(symbolType);
    }

    /**
     * Setting an index type also records the current symbol in Exchange's index registry. The
     * symbol must therefore already be set, and later registry lookups depend on this call having
     * run.
     */
    public void setSymbolType(String symbolType) {
        this.symbolType = symbolType;
        if ("index".equalsIgnoreCase(symbolType)) {
            Exchange.putIndexSymbol(getSymbol());
        }
    }

    /**
     * Only Hong Kong listings with grey-market data attached count.
     */
    public boolean isGreyMarket() {
        return isHk() && greyMarketDetail != null;
    }

    /**
     * ibStock must not be null. detail may be null, in which case only the contract decides.
     */
    public static boolean isIndex(StockDetail detail, IBContract ibStock) {
        return ibStock.isIndex() || detail != null && detail.isIndex();
    }

    /**
     * Ratios of 1 or more print as "1:x", with two decimals only when there is a fraction. Ratios
     * below 1 are inverted, so adrRate 0.2 gives 1/0.2 = 5 and reads "5:1". A resource suffix is
     * appended, and non-ADRs get "".
     */
    public String getAdrRateString() {
        if (isAdr()) {
            String adrRateString;
            if (adrRate >= 1) {
                adrRateString = "1:" + NumberUtil.formatNumber(adrRate, adrRate - (int) adrRate > 0 ? 2 : 0);

            } else {
                adrRateString = NumberUtil.formatNumber(1 / adrRate, 0, 5) + ":1";
            }
            return adrRateString + ResourceUtil.getString(R.string.common_t_1);
        } else {
            return "";
        }
    }

    /**
     * Uses server time and the half-open window from listingDate up to one day later. With
     * listingDate L, time L is inside and time L + 86 400 000 is not.
     */
    public boolean isTodayIPO() {
        long currentTime = BaseQuoteTime.getServerTime();
        return currentTime >= listingDate && currentTime < (listingDate + DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Hong Kong listings format in Hong Kong time; every other region uses New York time.
     */
    public String getIPODate() {
        if (isHk()) {
            return TimeUtil.toDate(listingDate, "Asia/Hong_Kong");
        } else {
            return TimeUtil.toDate(listingDate, "America/New_York");
        }
    }

    /**
     * Double division, so zero floatShares gives Infinity or NaN rather than an exception.
     */
    public double getTurnoverRateFloat() {
        return volume / floatShares;
    }

    /**
     * Same as the float rate but over total shares; zero shares likewise gives Infinity or NaN.
     */
    public double getTurnoverRateTotal() {
        return volume / shares;
    }

    /**
     * Takes total equity and price from aStockDetail when present, otherwise local shares and
     * latestPrice. For example, 1,000,000 shares at 12.5 give 12,500,000.
     */
    public double getMarketValue() {
        double total;
        double latest;
        if (aStockDetail != null) {
            total = aStockDetail.getTotalEquity();
            latest = aStockDetail.getLatestPrice();
        } else {
            total = shares;
            latest = latestPrice;
        }
        return total * latest;
    }

    /**
     * Price divided by eps, so zero eps yields Infinity or NaN for the formatters to handle.
     */
    public double getPriceEarning() {
        return latestPrice / eps;
    }

    /**
     * Inverse of getPriceEarning: eps over latest price.
     */
    public double getYieldRate() {
        return eps / latestPrice;
    }

    @Override
    public double getPreClose() {
        // Futures use the future quote's offset-adjusted previous close, price-formatted. Without
        // a future quote, control falls through to the stored preClose.
        if (isFuture()) {
            if (getFutureQuote() != null) {
                return formatFuturePrice(getFutureQuote().getPreCloseWithOffset());
            }
        } else {
            if (aStockDetail != null) {
                // The A-share detail holds previous close as text, so it is parsed here.
                return NumberUtil.parseDouble(aStockDetail.getPreClose());
            }
        }
        return preClose;
    }

    /**
     * Without an A-share detail, LYR and TTM both show the same single local eps.
     */
    public String getEpsLyrString() {
        if (aStockDetail != null) {
            return aStockDetail.getEpsLyrText();
        } else {
            return NumberUtil.doubleToString(eps);
        }
    }

    public String getEpsTtmString() {
        if (aStockDetail != null) {
            return aStockDetail.getEpsTtmText();
        } else {
            return NumberUtil.doubleToString(eps);
        }
    }

    /**
     * The A-share path returns the provider's ready text; the local path divides volume by
     * floatShares and formats a positive percentage.
     */
    public String getTurnoverRateFloatString() {
        if (aStockDetail != null) {
            return aStockDetail.getTurnoverRate();
        } else {
            return NumberUtil.positiveDoubleToPercentageString(getTurnoverRateFloat());
        }
    }

    public String getTurnoverRateTotalString() {
        if (aStockDetail != null) {
            return NumberUtil.positiveDoubleToPercentageString(aStockDetail.getTurnoverRateTotal());
        } else {
            return NumberUtil.positiveDoubleToPercentageString(getTurnoverRateTotal());
        }
    }

    public String getMarketValueString() {
        if (aStockDetail != null) {
            return aStockDetail.getMarketValue();
        } else {
            return NumberUtil.positiveDoubleToStringWithUnit(getMarketValue());
        }
    }

    /**
     * The TTM text formats the ratio with region-aware price rules, while the LYR variant below
     * uses priceToString. Negative eps overrides both with the loss label.
     */
    public String getPriceEarningTtmString() {
        if (aStockDetail != null) {
            return aStockDetail.getPriceEarningTtmString();
        } else {
            String name;
            name = NumberUtil.formatPrice(getPriceEarning(), region);
            if (eps < 0) {
                name = ResourceUtil.getString(R.string.common_loss_2);
            }
            return name;
        }
    }

    public String getPriceEarningLyrString() {
        if (aStockDetail != null) {
            return aStockDetail.getPriceEarningLyrString();
        } else {
            String name;
            name = NumberUtil.priceToString(getPriceEarning());
            if (eps < 0) {
                name = ResourceUtil.getString(R.string.common_loss_2);
            }
            return name;
        }
    }

    /**
     * Returns "--" when there is no A-share detail or its P/B text is null.
     */
    public String getPbRate() {
        return aStockDetail != null && aStockDetail.getPbRate() != null ?
                aStockDetail.getPbRate() : "--";
    }

    /**
     * Null, not "", signals that no connect date is available.
     */
    public String getNextConnectDate() {
        if (aStockDetail != null && !TextUtils.isEmpty(aStockDetail.getNextConnectDate())) {
            return aStockDetail.getNextConnectDate();
        } else {
            return null;
        }
    }

    public String getAmplitudeString() {
        if (aStockDetail != null) {
            return aStockDetail.getAmplitude();
        } else {
            return NumberUtil.doubleToPercentageString(amplitude);
        }
    }

    public String getTotalSharesString() {
        if (aStockDetail != null) {
            return aStockDetail.getTotalSharesString();
        } else {
            return NumberUtil.integerToStringWithUnit((long) shares);
        }
    }

    public String volumeRatioString() {
        return NumberUtil.formatNumber(volumeRatio, 2);
    }

    public String getTurnoverAmountString() {
        if (aStockDetail != null) {
            return aStockDetail.getTurnoverAmount();
        } else {
            return NumberUtil.doubleBigToStringWithUnit(amount, false);
        }
    }

    public String getTurnoverVolumeString() {
        if (aStockDetail != null) {
            return aStockDetail.getTurnoverShare();
        } else {
            return NumberUtil.doubleBigToStringWithUnit(volume, false);
        }
    }

    /**
     * Price limits exist only through aStockDetail; otherwise a "--" placeholder is returned.
     */
    public String getHighLimit() {
        if (aStockDetail != null) {
            return aStockDetail.getHighLimit();
        }
        return "--";
    }

    public String getLowLimit() {
        if (aStockDetail != null) {
            return aStockDetail.getLowLimit();
        }
        return "--";
    }

    /**
     * A positive lotSize wins. Otherwise HK and CN default to 100 and other regions ask the
     * superclass, so lotSize 0 on a HK stock yields 100.
     */
    @Override
    public int getLotSize() {
        if (lotSize > 0) {
            return lotSize;
        } else if (isHk() || isCn()) {
            return 100;
        } else {
            return super.getLotSize();
        }
    }

    @Override
    public String getNameAndSymbol() {
        // Individual stocks that are not indices, and digital currencies, show nameCN followed by
        // the pure symbol in parentheses. Everything else keeps the superclass format.
        if (isStock() && !isIndex()) {// 是个股
            if (isCn()) {
                return getNameCN() + " (" + getPureSymbol() + ")";
            } else {
                return getNameCN() + " (" + getPureSymbol() + ")";
            }
        } else if (isDigiccy()) {
            return getNameCN() + " (" + getPureSymbol() + ")";
        } else {
            return super.getNameAndSymbol();
        }
    }

    /**
     * 名字+symbol，没有后缀，不限长度
     */
    public String getNoticeName() {
        // UK listings add a line break and the English name after the name and symbol.
        return isUk() ? getNameAndSymbol() + "\n" + nameEN : getNameAndSymbol();
    }

    /**
     * For a stock or sector, the name is cut to max minus the symbol's UTF-16 length, then an
     * ellipsis and the symbol follow. With max 20 and " (AAPL)" (7 units), 13 units of name
     * remain. If the symbol alone reaches max, the name is cut to 12 units. Other cases return
     * super.getNameAndSymbol, so max is ignored.
     */
    @Override
    public String getNameAndFullSymbol(int max) {
        if (isStock() && !isIndex() || hasBKDetail()) {// 是个股或板块
            final String symbol = " (" + getPureSymbol() + ")";
            final String name = getNameCN();
            if (StringUtil.getLengthUtf16(symbol) < max) {
                return StringUtil.getSubStringUtf16(name, (max - StringUtil.getLengthUtf16(symbol))) + "…" + symbol;
            } else {
                return StringUtil.getSubStringUtf16(name, 12) + "…" + symbol;
            }
        } else {
            return super.getNameAndSymbol();
        }
    }

    @Override
    public String getNameAndFullSymbolForTitle(int max) {
        if (isStock() && !isIndex() || hasBKDetail()) {// 是个股或板块
            final String symbol = " (" + getPureSymbol() + ")";
            final String name = getNameCN();
            if (LanguageUtil.isEnglish()) {
                if (StringUtil.getLengthUtf16(symbol) < max) {
                    return StringUtil.getSubStringUtf16(name, (max - StringUtil.getLengthUtf16(symbol))) + symbol;
                } else {
                    return StringUtil.getSubStringUtf16(name, 12) + symbol;
                }
            } else {
                if (StringUtil.getLengthUtf16(symbol) < max) {
                    return StringUtil.getSubStringUtf16(name, (max - StringUtil.getLengthUtf16(symbol))) + "…" + symbol;
                } else {
                    return StringUtil.getSubStringUtf16(name, 12) + "…" + symbol;
                }
            }

        } else {
            return super.getNameAndSymbol();
        }
    }

    @Override
    public boolean isOTC() {
        // The explicit otc flag wins. Otherwise a non-empty exchange is tested as a substring of
        // the space-separated list, so "OTCQB" matches.
        if (otc) {
            return true;
        }
        if (TextUtils.isEmpty(exchange)) {
            return false;
        }
        return "PINK OTCQB OTCQX GREY EXPERT".contains(exchange);
    }

    public String getExchange() {
        return TextUtils.isEmpty(exchange) ? "" : exchange;
    }

    /**
     * Uses the tick size that applies at the current latest price, so precision can change as the
     * price crosses step boundaries.
     */
    @Override
    public double getPrecision() {
        return getPriceStep(getLatestPrice()).getIncreaseUnit();
    }

    /**
     * HK and SI read the raw lotSize field, not getLotSize, so an unset value shows 0. CN is fixed
     * at 100, and other regions get "".
     */
    public String getShareNumPerLotString() {
        if (isHk() || isSi()) {
            return ResourceUtil.getString(R.string.common_d_12, lotSize);
        } else if (isCn()) {
            return ResourceUtil.getString(R.string.common_d_12, 100);
        }
        return "";
    }

    public String getFloatSharesString() {
        return NumberUtil.positiveDoubleToStringWithUnit(floatShares);
    }

    public String getFloatMarketValueString() {
        if (aStockDetail != null) {
            return aStockDetail.getCirculatedValue();
        } else {
            // The local fallback values float shares at the latest price before unit formatting.
            return NumberUtil.positiveDoubleToStringWithUnit(floatShares * latestPrice);
        }
    }

    /**
     * This and the next two getters return a shared placeholder resource when there is no A-share
     * detail to supply counts.
     */
    public String getIncreaseAmountString() {
        if (aStockDetail != null) {
            return aStockDetail.getIncreases();
        } else {
            return ResourceUtil.getString(R.string.common_22);
        }
    }

    public String getFlatAmountString() {
        if (aStockDetail != null) {
            return aStockDetail.getFlats();
        } else {
            return ResourceUtil.getString(R.string.common_22);
        }
    }

    public String getDecrementAmountString() {
        if (aStockDetail != null) {
            return aStockDetail.getDecrements();
        } else {
            return ResourceUtil.getString(R.string.common_22);
        }
    }


    /**
     * A-share brief applies to HK listings, and the HK brief in the next method to CN listings, so
     * each shows the other market's listing.
     */
    public boolean showAStockBrief() {
        return astockBrief != null && isHk();
    }

    public boolean showHkStockBrief() {
        return hkstockBrief != null && isCn();
    }

    public boolean isEtf() {
        return getEtf() != 0 && !Double.isNaN(etf);
    }

    public boolean isETFLeverage() {
        return Math.abs(getEtf()) >= 2.0;
    }

    /**
     * All four conditions are needed: a change object, a new symbol, an execute date, and the
     * display window from isDuringShow.
     */
    public boolean isSymbolChanged() {
        return getSymbolChange() != null && !TextUtils.isEmpty(getSymbolChange().getNewSymbol())
                && !TextUtils.isEmpty(getSymbolChange().getExecuteDate()) && getSymbolChange().isDuringShow();
    }

    /**
     * Wraps the future's contract in an IBContract so the detail starts from contract data only.
     */
    public static StockDetail newInstance(FutureQuote futureQuote) {
        return new StockDetail(new IBContract(futureQuote.toContract()));
    }

    /**
     * Decision is made by OpenAndCloseTime from the stored session lists; the time argument is
     * passed through unchanged.
     */
    public boolean isInTradingTime(long time) {
        return OpenAndCloseTime.isInTradingTime(time, openAndCloseTimeArray);
    }

    public String getIntrinsicCloseString() {
        return formatPrice(intrinsicClose);
    }

    public String getLeverageString() {
        return "" + leverage;
    }

    public String getAirbagString() {
        return NumberUtil.doubleToPercentageString(airbag);
    }

    public String getListingDateString(boolean compact) {
        return getCommonDateString(listingDate, compact);
    }

    public String getExpireDateString(boolean compact) {
        return getCommonDateString(expireDate, compact);
    }

    public String getLastTradingDateString(boolean compact) {
        return getCommonDateString(lastTradingDate, compact);
    }

    public String getFinalSettlementDateString(boolean compact) {
        return getCommonDateString(finalSettlementDate, compact);
    }

    // compact 为 true 时不带分隔符
    private String getCommonDateString(long date, boolean compact) {
        if (date <= 0) {
            return "--";
        } else {
            return TimeUtil.toString(date, compact ? "yyyyMMdd" : "yyyy/MM/dd", null);
        }
    }

    /**
     * Any attached IPO detail counts. A grey-market detail counts only for HK listings.
     */
    public boolean isIPOing() {
        return ipoDetail != null || isHk() && greyMarketDetail != null;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public int getFlat() {
        return flat;
    }

    public void setFlat(int flat) {
        this.flat = flat;
    }

    public int getDown() {
        return down;
    }

    @Override
    public void setTurnoverRate(double turnoverRate) {
        this.turnoverRate = turnoverRate;
    }

    @Override
    public void setPeRate(double peRate) {
        this.peRate = peRate;
    }

    public void setPbRate(double pbRate) {
        this.pbRate = pbRate;
    }

    @Override
    public void setMarketCap(double marketCap) {
        this.marketCap = marketCap;
    }

    @Override
    public void setFloatMarketCap(double floatMarketCap) {
        this.floatMarketCap = floatMarketCap;
    }

    public void setDown(int down) {
        this.down = down;
    }

    @Override
    public void setReferMainSymbol(String referMainSymbol) {
        this.referMainSymbol = referMainSymbol;
    }

    @Override
    public void setReferTempSymbol(String referTempSymbol) {
        this.referTempSymbol = referTempSymbol;
    }

    /**
     * Negative P/E shows the loss label; zero and positive values go through priceToString.
     */
    public String getBKPeRate() {
        if (peRate < 0) {
            return ResourceUtil.getString(R.string.common_loss_2);
        } else {
            return NumberUtil.priceToString(peRate);
        }
    }

    @Override
    public double getTurnoverRate() {
        return turnoverRate;
    }

    public double getBKPbRate() {
        return pbRate;
    }

    @Override
    public double getMarketCap() {
        return marketCap;
    }

    @Override
    public double getFloatMarketCap() {
        return floatMarketCap;
    }

    /**
     * A status of 0 is treated as having no trading status.
     */
    public boolean isTradingStatusNone() {
        return tradingStatus == 0;
    }

    public void setStructuredFlag(boolean structuredFlag) {
        this.structuredFlag = structuredFlag;
    }

    @Override
    public void setYtm(double ytm) {
        this.ytm = ytm;
    }

    @Override
    public double getYtm() {
        return ytm;
    }

    public void setAskYield(double askYield) {
        this.askYield = askYield;
    }

    public double getAskYield() {
        return askYield;
    }

    public void setBidYield(double bidYield) {
        this.bidYield = bidYield;
    }

    public double getBidYield() {
        return bidYield;
    }

    public void setCouponFrequency(String couponFrequency) {
        this.couponFrequency = couponFrequency;
    }

    public void setAccruedInterest(double accruedInterest) {
        this.accruedInterest = accruedInterest;
    }

    public void setMacDuration(double macDuration) {
        this.macDuration = macDuration;
    }

    public void setModDuration(double modDuration) {
        this.modDuration = modDuration;
    }

    public void setConvexity(double convexity) {
        this.convexity = convexity;
    }

    public void setCouponDate(long couponDate) {
        this.couponDate = couponDate;
    }

    public void setMaturityDate(long maturityDate) {
        this.maturityDate = maturityDate;
    }

    /**
     * Both flags are set together so the string getter can tell "unknown" apart from "no".
     */
    public void setRedeemable(boolean redeemable, boolean isRedeemableNull) {
        this.redeemable = redeemable;
        this.isRedeemableNull = isRedeemableNull;
    }

    public String getRedeemableString() {
        if (isRedeemableNull) {
            return "--";
        } else if (redeemable) {
            return ResourceUtil.getString(R.string.common_yes);
        } else {
            return ResourceUtil.getString(R.string.common_no);
        }
    }

    /**
     * Returns the text before the first '.', so "ABC.X" gives "ABC". A symbol with no '.' makes
     * indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
     */
    public String getIsin() {
        return symbol.substring(0, symbol.indexOf("."));
    }

    /**
     * Builds label-resource and display-value pairs in a fixed insertion order. String fields such
     * as priority, issuer or sector go in as they are, even when null. Numbers are formatted here:
     * coupon rate with three decimals plus "%", issue size with the currency code appended, and
     * accrued interest with four decimals.
     */
    public List<Pair<Integer, String>> getBondBaseInfo() {
        List<Pair<Integer, String>> list = new ArrayList<>();
        list.add(new Pair<>(R.string.mobile_comm_common_name, nameCn));
        list.add(new Pair<>(R.string.mobile_comm_common_isin, getIsin()));
        list.add(new Pair<>(R.string.mobile_comm_common_prority, priority));
        list.add(new Pair<>(R.string.mobile_comm_common_issuer, issuer));
        list.add(new Pair<>(R.string.mobile_comm_common_par_value, NumberUtil.doubleToString(parValue)));
        list.add(new Pair<>(R.string.mobile_comm_common_coupon_rate,
                NumberUtil.formatNumber(couponRate, 3, 3) + "%"));
        list.add(new Pair<>(R.string.mobile_comm_common_industy, sector));
        list.add(new Pair<>(R.string.mobile_comm_common_bond_type, bondTypeName));
        list.add(new Pair<>(R.string.mobile_comm_common_dividend_frequency, couponFrequency));
        list.add(new Pair<>(R.string.mobile_comm_common_issue_size,
                NumberUtil.formatNumber(issueSize, 0, 0, true) + currency));
        list.add(new Pair<>(R.string.mobile_comm_common_issue_date,
                TimeUtil.toString(issueDate, TimeUtil.CURRENT_PATTERN_DATE)));
        list.add(new Pair<>(R.string.mobile_comm_common_maturity_date,
                TimeUtil.toString(maturityDate, TimeUtil.CURRENT_PATTERN_DATE)));
        list.add(new Pair<>(R.string.mobile_comm_common_tendor_bond, remains));
        list.add(new Pair<>(R.string.mobile_comm_common_currency_bond, currency));
        list.add(new Pair<>(R.string.mobile_comm_common_accrued_interest,
                NumberUtil.formatNumber(accruedInterest, 4, 4)));
        // couponDate 为 -1 表示没有下一付息日期
        list.add(new Pair<>(R.string.mobile_comm_common_next_coupon,
                couponDate == -1 ? "--" : TimeUtil.toString(couponDate, TimeUtil.CURRENT_PATTERN_DATE)));
        list.add(new Pair<>(R.string.mobile_comm_common_region_risk, riskLocation));
        return list;
    }


    /**
     * Holds a typed title and content, read from JSON by fromJson.
     */
    public static class Notice {
        int type;
        String title;
        String content;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public static Notice fromJson(String json) {

            return GsonHelper.fromJson(json, Notice.class);
        }
    }


    /**
     * Contract brief for a cross-listed A-share, with a premium and a shortened display name.
     */
    public static class StockBrief extends IBContract {
        double premium;

        public double getPremium() {
            return premium;
        }

        public void setPremium(double premium) {
            this.premium = premium;
        }

        public static StockBrief fromJson(String json) {
            return GsonHelper.fromJson(json, StockBrief.class);
        }

        public String getPremiumString() {
            return ResourceUtil.getString(R.string.common_premiumhaf, premium);
        }

        public String getUlStockFullName() {
            // Cuts the Chinese name to the length given by an integer resource, then appends the
            // symbol in parentheses without a leading space.
            return ResourceUtil.cutForShort(getNameCN(), R.integer.wi_detail_ul_stock_name_max_length) + "(" + symbol + ")";
        }
    }

    /**
     * Contract brief for a cross-listed HK share. Unlike StockBrief, its premium has no getter or
     * setter, only the formatted string.
     */
    public static class HKStockBrief extends IBContract {
        double premium;

        public HKStockBrief() {
        }

        public String getPremiumString() {
            return ResourceUtil.getString(R.string.common_premiumhaf, premium);
        }

        public static HKStockBrief fromJson(String json) {
            return GsonHelper.fromJson(json, HKStockBrief.class);
        }
    }

    /**
     * Pending symbol change: the new symbol and an execute date kept as yyyy-MM-dd text.
     */
    public static class SymbolChange {
        String newSymbol;
        String executeDate;

        public String getExecuteDate() {
            return executeDate;
        }

        public void setExecuteDate(String executeDate) {
            this.executeDate = executeDate;
        }

        public String getNewSymbol() {
            return newSymbol;
        }

        public void setNewSymbol(String newSymbol) {
            this.newSymbol = newSymbol;
        }

        public static SymbolChange fromJson(String json) {
            return GsonHelper.fromJson(json, SymbolChange.class);
        }

        public boolean isDuringShow() {
            // The window opens one day before the execute date. A date that TimeUtil cannot parse
            // depends on what fromString returns.
            long start = TimeUtil.fromString(getExecuteDate(), "yyyy-MM-dd") - DateUtils.DAY_IN_MILLIS;
            long now = System.currentTimeMillis();
            // Uses the device clock, not server time, and has no end bound, so it stays true after
            // the change takes effect.
            return now > start;
        }

        public String getSymbolChangeTips(String symbol, String newSymbol) {
            // Passes the caller's old and new symbols together with this object's date and new
            // symbol as four format arguments.
            return ResourceUtil.getString(R.string.common_code_s_will_change_to, symbol, newSymbol, getExecuteDate(), getNewSymbol());
        }


    }

    /**
     * Plain public-field snapshot of a related forex quote, filled by deserialization with no
     * derived logic.
     */
    public static class RelateForexBrief {
        public String symbol;
        public String name;
        public double latestPrice;
        public double open;
        public double high;
        public double low;
        public int maxScale;
        public double avgPrice;
        public double preClose;
        public double close;
        public long timestamp;
    }

}
