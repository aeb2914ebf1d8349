/*
 * Models one page of a warrant chain response and prepares each row for display. The top level
 * records the query that produced the page (option type, page, sort key and order), so isSameType
 * can tell whether a held result matches a new request. Each TopicsBean groups rows under an
 * underlying contract and carries its own paging totals. Each DataBean holds raw numbers from the
 * JSON; formatField turns them into cached text fields and a change colour, which the *Text
 * getters return, and updateFrom fills those caches from another row's values instead. getContract
 * builds an IBContract whose security type follows the numeric row type.
 */
package com.quaroza.quote.data;

import base.stock.data.config.ColorConfigs;
import base.stock.data.contract.SecType;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.TimeUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.tigerkernel.R;

import java.util.List;

/**
 * fromJson builds an instance through GsonHelper and the static toJson writes one back, so a
 * parsed page can be serialised again with its query fields included.
 */
public class WarrantsChain {

    private int             ret;
    private long            serverTime;
    /**
     * order, sortBy and optionType are the string parts of the query key read by isSameType and
     * compared with equals; page is the int part, compared with !=.
     */
    private String          order;
    private int             page;
    private String          sortBy;
    private String          optionType;
    /**
     * No default list is created; this is null until parsing or setTopics assigns it.
     */
    private List<TopicsBean> topics;

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getOrder() {
        return order;
    }

    public int getPage() {
        return page;
    }

    public String getOptionType() {
        return optionType;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public List<TopicsBean> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicsBean> topics) {
        this.topics = topics;
    }

    /**
     * Returns true only when all four stored query values equal the arguments. It checks sortBy,
     * order, page and optionType in that order, which differs from the parameter order, and stops
     * at the first mismatch. Example: stored sortBy "volume", order "desc", page 2, called with
     * "volume", "desc" and page 3, returns false at the page check without reading optionType.
     * Each string check calls equals on the stored field, so stored nulls throw
     * NullPointerException, while a null argument just gives false.
     */
    public boolean isSameType(String optionType, int page, String sortBy, String order) {
        if (!this.sortBy.equals(sortBy)) {
            return false;
        }
        if (!this.order.equals(order)) {
            return false;
        }
        if (this.page != page) {
            return false;
        }
        if (!this.optionType.equals(optionType)) {
            return false;
        }
        return true;
    }

    public static WarrantsChain fromJson(String s) {
        return GsonHelper.fromJson(s, WarrantsChain.class);
    }

    /**
     * Static rather than an instance method, so it takes the object to write as its argument.
     */
    public static String toJson(WarrantsChain options) {
        return GsonHelper.toJson(options);
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    /**
     * One group of rows that share the underlying contract in ulStockBrief. It has its own page,
     * totalCount and totalPage, kept apart from the page on the enclosing WarrantsChain.
     */
    public static class TopicsBean {

        private String            id;
        private IBContract        ulStockBrief;
        private int               page;
        private int               totalCount;
        private int               totalPage;
        /**
         * No default list; this is null until parsing or setData assigns it.
         */
        private List<DataBean> data;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public IBContract getUlStockBrief() {
            return ulStockBrief;
        }

        public void setUlStockBrief(IBContract ulStockBrief) {
            this.ulStockBrief = ulStockBrief;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One warrant row. Raw fields come from parsing or setters. The text fields and
         * changeColor are derived only by formatField or updateFrom, so on a freshly built row the
         * texts are null and changeColor is 0 until one of those runs.
         */
        public static class DataBean {
            /**
             * Each constant's string is the exact name of the matching field, for example
             * INOUT_PRICE is "inOutPrice" and NAME_CN is "nameCN", so other code can name a field
             * without a bare literal; nothing inside this class reads them.
             */
            public static final String SYMBOL             = "symbol";
            public static final String OS                 = "os";
            public static final String ENTITLEMENT_PRICE  = "entitlementPrice";
            public static final String IV                 = "iv";
            public static final String PREMIUM            = "premium";
            public static final String CHANGE             = "change";
            public static final String DELTA              = "delta";
            public static final String CHANGE_RATE        = "changeRate";
            public static final String TYPE               = "type";
            public static final String STRIKE             = "strike";
            public static final String LATEST_PRICE       = "latestPrice";
            public static final String LOT_SIZE           = "lotSize";
            public static final String NAME_CN            = "nameCN";
            public static final String GEARING            = "gearing";
            public static final String AMOUNT             = "amount";
            public static final String ENTITLEMENT_RATIO  = "entitlementRatio";
            public static final String CALL_PRICE         = "callPrice";
            public static final String INOUT_PRICE        = "inOutPrice";
            public static final String MARKET             = "market";
            public static final String EXPIRE_DATE        = "expireDate";
            public static final String EFFECTIVE_GEARING  = "effectiveGearing";
            public static final String VOLUME             = "volume";
            public static final String BEFORE_CALL_LEVEL  = "beforeCallLevel";
            public static final String BREAKEVEN_POINT    = "breakevenPoint";

            private String symbol;
            private double os;
            private double entitlementPrice;
            private double iv;
            private double premium;
            private double change;
            private double delta;
            private double changeRate;
            /**
             * Numeric kind code. 1 and 2 select the call and put labels in getTypeString, and 3
             * and 4 select the bull and bear labels and the IOPT security type in getContract. Any
             * other value reads like 1 for the label and gives WAR for the contract.
             */
            private int    type;
            private double strike;
            private double latestPrice;
            /**
             * An int, so getLotSizeString widens it to double before formatting with 0 and 0.
             */
            private int    lotSize;
            private String nameCN;
            private double gearing;
            private double amount;
            private double entitlementRatio;
            /**
             * Starts as NaN, which marks an absent call price until a value is assigned;
             * getCallPriceString tests for NaN and shows "--" instead of formatting.
             */
            private double callPrice = Double.NaN;
            private double inOutPrice;
            private String market;
            private String expireDate;
            private double effectiveGearing;
            /**
             * The only long among the raw numbers; getVolumeString passes it to
             * NumberUtil.formatVolume.
             */
            private long   volume;
            /**
             * Also starts as NaN, but unlike callPrice its text method has no NaN branch and
             * passes the value straight to doubleToPercentageString.
             */
            private double beforeCallLevel = Double.NaN;
            private double breakevenPoint;
            /**
             * Cached display strings, one per formatted raw field, written together by formatField
             * or updateFrom. The setters can overwrite single texts, after which a cached text and
             * its raw value can disagree.
             */
            private String strikeText;
            private String amountText;
            private String volumeText;
            private String latestPriceText;
            private String changeRateText;
            private String changeText;
            private String osText;
            private String premiumText;
            private String effectiveGearingText;
            private String deltaText;
            private String ivText;
            private String callPriceText;
            private String beforeCallText;
            private String gearingText;
            private String inoutPriceText;
            private String entitlementRatioText;
            private String breakevenPointText;
            private String typeText;
            private String lotSizeText;
            /**
             * Set from change through ColorConfigs.getColor by formatField or updateFrom; it stays
             * 0 until one of them runs.
             */
            private int changeColor;

            public double getOs() {
                return os;
            }

            /**
             * Raw setters such as this one change only the number; the matching text field keeps
             * its old value until formatField runs again.
             */
            public void setOs(double os) {
                this.os = os;
            }

            public double getEntitlementPrice() {
                return entitlementPrice;
            }

            public void setEntitlementPrice(double entitlementPrice) {
                this.entitlementPrice = entitlementPrice;
            }

            public String getSymbol() {
                return symbol;
            }

            public void setSymbol(String symbol) {
                this.symbol = symbol;
            }

            public double getIv() {
                return iv;
            }

            public void setIv(double iv) {
                this.iv = iv;
            }

            public double getPremium() {
                return premium;
            }

            public void setPremium(double premium) {
                this.premium = premium;
            }

            public double getChange() {
                return change;
            }

            /**
             * Changing change here refreshes neither changeText nor changeColor; call formatField
             * afterwards to keep all three in step.
             */
            public void setChange(double change) {
                this.change = change;
            }

            public double getDelta() {
                return delta;
            }

            public void setDelta(double delta) {
                this.delta = delta;
            }

            public double getChangeRate() {
                return changeRate;
            }

            public void setChangeRate(double changeRate) {
                this.changeRate = changeRate;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public double getCallPrice() {
                return callPrice;
            }

            /**
             * Setting NaN again brings back the "--" text the next time formatField runs.
             */
            public void setCallPrice(double callPrice) {
                this.callPrice = callPrice;
            }

            public double getLatestPrice() {
                return latestPrice;
            }

            public void setLatestPrice(double latestPrice) {
                this.latestPrice = latestPrice;
            }

            public int getLotSize() {
                return lotSize;
            }

            public void setLotSize(int lotSize) {
                this.lotSize = lotSize;
            }

            public String getNameCN() {
                return nameCN;
            }

            public void setNameCN(String nameCN) {
                this.nameCN = nameCN;
            }

            public double getGearing() {
                return gearing;
            }

            public void setGearing(double gearing) {
                this.gearing = gearing;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public double getEntitlementRatio() {
                return entitlementRatio;
            }

            public void setEntitlementRatio(double entitlementRatio) {
                this.entitlementRatio = entitlementRatio;
            }

            public double getStrike() {
                return strike;
            }

            public void setStrike(double strike) {
                this.strike = strike;
            }

            public double getInOutPrice() {
                return inOutPrice;
            }

            public void setInOutPrice(double inOutPrice) {
                this.inOutPrice = inOutPrice;
            }

            public String getMarket() {
                return market;
            }

            public void setMarket(String market) {
                this.market = market;
            }

            public String getExpireDate() {
                return expireDate;
            }

            public void setExpireDate(String expireDate) {
                this.expireDate = expireDate;
            }

            public double getEffectiveGearing() {
                return effectiveGearing;
            }

            public void setEffectiveGearing(double effectiveGearing) {
                this.effectiveGearing = effectiveGearing;
            }

            public long getVolume() {
                return volume;
            }

            public void setVolume(long volume) {
                this.volume = volume;
            }

            public double getBeforeCallLevel() {
                return beforeCallLevel;
            }

            public void setBeforeCallLevel(double beforeCallLevel) {
                this.beforeCallLevel = beforeCallLevel;
            }

            public double getBreakevenPoint() {
                return breakevenPoint;
            }

            public void setBreakevenPoint(double breakevenPoint) {
                this.breakevenPoint = breakevenPoint;
            }

            /**
             * Returns the cached text, which is null before formatField or updateFrom;
             * getStrikeString computes a fresh value from strike instead.
             */
            public String getStrikeText() {
                return strikeText;
            }

            public void setStrikeText(String strikeText) {
                this.strikeText = strikeText;
            }

            public String getAmountText() {
                return amountText;
            }

            public void setAmountText(String amountText) {
                this.amountText = amountText;
            }

            public String getVolumeText() {
                return volumeText;
            }

            public void setVolumeText(String volumeText) {
                this.volumeText = volumeText;
            }

            public String getLatestPriceText() {
                return latestPriceText;
            }

            public void setLatestPriceText(String latestPriceText) {
                this.latestPriceText = latestPriceText;
            }

            public String getChangeRateText() {
                return changeRateText;
            }

            public void setChangeRateText(String changeRateText) {
                this.changeRateText = changeRateText;
            }

            public String getChangeText() {
                return changeText;
            }

            public void setChangeText(String changeText) {
                this.changeText = changeText;
            }

            public String getOsText() {
                return osText;
            }

            public void setOsText(String osText) {
                this.osText = osText;
            }

            public String getPremiumText() {
                return premiumText;
            }

            public void setPremiumText(String premiumText) {
                this.premiumText = premiumText;
            }

            public String getEffectiveGearingText() {
                return effectiveGearingText;
            }

            public void setEffectiveGearingText(String effectiveGearingText) {
                this.effectiveGearingText = effectiveGearingText;
            }

            public String getDeltaText() {
                return deltaText;
            }

            public void setDeltaText(String deltaText) {
                this.deltaText = deltaText;
            }

            public String getIvText() {
                return ivText;
            }

            public void setIvText(String ivText) {
                this.ivText = ivText;
            }

            public String getCallPriceText() {
                return callPriceText;
            }

            public void setCallPriceText(String callPriceText) {
                this.callPriceText = callPriceText;
            }

            public String getBeforeCallText() {
                return beforeCallText;
            }

            public void setBeforeCallText(String beforeCallText) {
                this.beforeCallText = beforeCallText;
            }

            public String getGearingText() {
                return gearingText;
            }

            public void setGearingText(String gearingText) {
                this.gearingText = gearingText;
            }

            public String getInoutPriceText() {
                return inoutPriceText;
            }

            public void setInoutPriceText(String inoutPriceText) {
                this.inoutPriceText = inoutPriceText;
            }

            public String getEntitlementRatioText() {
                return entitlementRatioText;
            }

            public void setEntitlementRatioText(String entitlementRatioText) {
                this.entitlementRatioText = entitlementRatioText;
            }

            public String getBreakevenPointText() {
                return breakevenPointText;
            }

            public void setBreakevenPointText(String breakevenPointText) {
                this.breakevenPointText = breakevenPointText;
            }

            public String getTypeText() {
                return typeText;
            }

            public void setTypeText(String typeText) {
                this.typeText = typeText;
            }

            public String getLotSizeText() {
                return lotSizeText;
            }

            public void setLotSizeText(String lotSizeText) {
                this.lotSizeText = lotSizeText;
            }

            public int getChangeColor() {
                return changeColor;
            }

            public void setChangeColor(int changeColor) {
                this.changeColor = changeColor;
            }

            /**
             * Builds a new IBContract from symbol, nameCN and market on every call; nothing is
             * cached, so changes made to the returned contract do not reach this row.
             */
            public IBContract getContract() {
                IBContract contract = new IBContract(symbol, nameCN, market);
                // bull (3) and bear (4) contracts are IOPT, everything else is a warrant
                switch (type) {
                    case 3:
                    case 4:
                        contract.setSecType(SecType.IOPT);
                        break;
                    default:
                        contract.setSecType(SecType.WAR);
                        break;
                }
                return contract;
            }

            /**
             * Rebuilds every cached text field and changeColor from this row's own raw values. The
             * steps are independent, so their order does not matter. Call it after parsing or
             * after changing raw values and before reading any *Text getter. symbol, nameCN,
             * market, expireDate and entitlementPrice get no cached text; getExpireDateShortString
             * and getEntitlementPriceString compute theirs on demand.
             */
            public void formatField() {
                strikeText = getStrikeString();
                amountText = getAmountString();
                volumeText = getVolumeString();
                latestPriceText = getLatestPriceString();
                changeRateText = getChangeRateString();
                changeText = getChangeString();
                osText = getOsString();
                premiumText = getPremiumString();
                effectiveGearingText = getEffectiveGearingString();
                deltaText = getDeltaString();
                ivText = getIvString();
                callPriceText = getCallPriceString();
                beforeCallText = getBeforeCallLevelString();
                gearingText = getGearingString();
                inoutPriceText = getInOutPriceString();
                entitlementRatioText = getEntitlementRatioString();
                breakevenPointText = getBreakevenPointString();
                typeText = getTypeString();
                lotSizeText = getLotSizeString();
                changeColor = ColorConfigs.getColor(change);
            }

            /**
             * Parses expireDate with the pattern yyyy/MM/dd and writes it out as yy/MM/dd, so only
             * the year drops to two digits and the slashes stay. It is computed on each call, and
             * its result for a null or differently shaped expireDate depends on TimeUtil.
             */
            public String getExpireDateShortString() {
                return TimeUtil.toString(TimeUtil.fromString(expireDate, "yyyy/MM/dd"), "yy/MM/dd");
            }

            /**
             * Uses the same formatNumber arguments (3, 3, false) as latest price, change, call
             * price, breakeven point and entitlement price, so these values all share one format.
             */
            public String getStrikeString() {
                return NumberUtil.formatNumber(strike, 3, 3, false);
            }

            /**
             * amount is the only value passed to doubleBigToStringWithUnit, so it alone is shown
             * with a unit suffix.
             */
            public String getAmountString() {
                return NumberUtil.doubleBigToStringWithUnit(amount, false);
            }

            public String getVolumeString() {
                return NumberUtil.formatVolume(volume);
            }

            public String getLatestPriceString() {
                return NumberUtil.formatNumber(latestPrice, 3, 3, false);
            }

            /**
             * changeRate, os, premium, beforeCallLevel and inOutPrice all share
             * doubleToPercentageString, so they are displayed the same way.
             */
            public String getChangeRateString() {
                return NumberUtil.doubleToPercentageString(changeRate);
            }

            public String getChangeString() {
                return NumberUtil.formatNumber(change, 3, 3, false);
            }

            public String getOsString() {
                return NumberUtil.doubleToPercentageString(os);
            }

            public String getPremiumString() {
                return NumberUtil.doubleToPercentageString(premium);
            }

            /**
             * effectiveGearing, delta, iv and gearing use the two-argument formatNumber, without
             * the explicit 3 and 3 that the price values get.
             */
            public String getEffectiveGearingString() {
                return NumberUtil.formatNumber(effectiveGearing, false);
            }

            public String getDeltaString() {
                return NumberUtil.formatNumber(delta, false);
            }

            public String getIvString() {
                return NumberUtil.formatNumber(iv, false);
            }

            public String getCallPriceString() {
                // The NaN test must come before formatting. With the default NaN this returns
                // "--"; any other value goes to formatNumber like the other prices.
                if (Double.isNaN(callPrice)) {
                    return "--";
                }
                return NumberUtil.formatNumber(callPrice, 3, 3, false);
            }

            public String getBeforeCallLevelString() {
                return NumberUtil.doubleToPercentageString(beforeCallLevel);
            }

            public String getGearingString() {
                return NumberUtil.formatNumber(gearing, false);
            }

            public String getInOutPriceString() {
                return NumberUtil.doubleToPercentageString(inOutPrice);
            }

            /**
             * Uses plain String.valueOf, so no number helper applies: 10.0 shows as "10.0" and 0.1
             * as "0.1".
             */
            public String getEntitlementRatioString() {
                return String.valueOf(entitlementRatio);
            }

            public String getBreakevenPointString() {
                return NumberUtil.formatNumber(breakevenPoint, 3, 3, false);
            }

            /**
             * Maps type to a string resource and resolves it through ResourceUtil on every call.
             * Codes outside 1 to 4, such as 0 or 5, fall to the default branch and get the same
             * text as 1.
             */
            public String getTypeString() {
                int res;
                switch (type) {
                    case 1:
                        res = R.string.common_call_8;
                        break;
                    case 2:
                        res = R.string.common_put_8;
                        break;
                    case 3:
                        res = R.string.common_bull_1;
                        break;
                    case 4:
                        res = R.string.common_bear_1;
                        break;
                    default:
                        res = R.string.common_call_8;
                        break;
                }
                return ResourceUtil.getString(res);
            }

            public String getEntitlementPriceString() {
                return NumberUtil.formatNumber(entitlementPrice, 3, 3, false);
            }

            public String getLotSizeString() {
                return NumberUtil.formatNumber(lotSize, 0, 0, false);
            }

            /**
             * Fills this row's cached texts and colour by calling other's *String methods, so they
             * show other's numbers while this row's raw fields stay unchanged; afterwards
             * getStrike, getChange and the like can disagree with the text shown. other must be
             * non-null. A later formatField on this row replaces everything with its own values
             * again. It covers exactly the fields that formatField does.
             */
            public void updateFrom(DataBean other) {
                strikeText = other.getStrikeString();
                amountText = other.getAmountString();
                volumeText = other.getVolumeString();
                latestPriceText = other.getLatestPriceString();
                changeRateText = other.getChangeRateString();
                changeText = other.getChangeString();
                osText = other.getOsString();
                premiumText = other.getPremiumString();
                effectiveGearingText = other.getEffectiveGearingString();
                deltaText = other.getDeltaString();
                ivText = other.getIvString();
                callPriceText = other.getCallPriceString();
                beforeCallText = other.getBeforeCallLevelString();
                gearingText = other.getGearingString();
                inoutPriceText = other.getInOutPriceString();
                entitlementRatioText = other.getEntitlementRatioString();
                breakevenPointText = other.getBreakevenPointString();
                typeText = other.getTypeString();
                lotSizeText = other.getLotSizeString();
                // Like the lines above, the colour is recomputed from other's change.
                changeColor = ColorConfigs.getColor(other.getChange());
            }
        }
    }
}
