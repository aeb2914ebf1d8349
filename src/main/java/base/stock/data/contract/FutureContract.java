/*
 * Describes one futures contract as deserialized from JSON by Gson, with nested types for the
 * product description, price-increment bands and scaled integer values. A scaled value arrives as
 * an integer plus a decimal offset, and AccurateValue.getValue turns it into a double; the
 * multiplier, accuracy and minimum-tick helpers build on that. Dates are kept both as yyyyMMdd
 * strings and as millisecond timestamps. The timestamp decides whether a date is shown and how
 * getContractState classifies the contract against its first-notice and last-trading dates.
 * toContract wraps the instance into a generic futures Contract.
 */
package base.stock.data.contract;

import base.stock.data.Currency;
import base.stock.tools.GsonHelper;
import base.stock.tools.TimeUtil;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FutureContract implements Serializable {
    /**
     * Category id that isCryptoCurrency matches case-insensitively against categoryId.
     */
    public static final String CATEGORY_ID_CRYPTO_CURRENCY = "FT_CA_Crypto_Currency";
    /**
     * Decimal places getAccuracy returns when no ProductPriceConfig is present.
     */
    public static final int DEFAULT_ACCURACY = 3;
    /**
     * quotesDisplayType value, matched ignoring case, that isInterestFuture treats as an interest
     * future.
     */
    public static final String FUTURE_INTEREST_TYPE = "Interest";
    /**
     * Gson needs this anonymous TypeToken subclass to keep the ArrayList<FutureContract> element
     * type, which erasure would otherwise drop; listFromJson uses it.
     */
    public static final Type TYPE_TOKEN_LIST = new TypeToken<ArrayList<FutureContract>>() {
    }.getType();
    protected String categoryId;
    /**
     * Separate from the isContinuous field; the isContinuous() getter reads this field, not that
     * one.
     */
    protected boolean continuous;
    protected String contractCode;// 合约代码
    protected String contractId;// 合约id
    protected String contractMonth;// 合约月份
    protected String currency;// 标的产品的交易货币
    protected String currencyName;
    protected String deliveryMode;// 交割方式
    protected Description description;// 合约描述信息
    protected String exchangeId;
    protected String exchangeCode;// 交易所代码
    protected String firstNoticeDate;// 平仓通知日
    /**
     * Zero means no first notice date: both getFirstNoticeDate overloads then return an empty
     * string, and getContractState skips the first-notice checks.
     */
    protected long firstNoticeDateTimestamp;
    protected boolean hasVWAP;
    protected boolean isContinuous;
    /**
     * isMain() returns this field, not the separate main field.
     */
    protected boolean isMain;
    /**
     * isTrade() reads this field; trade is a distinct field.
     */
    protected boolean isTrade;
    protected String lastTradingDate;// 最后交易日
    /**
     * Zero makes both getLastTradingDate overloads return an empty string and makes
     * getContractState skip the last-trading checks.
     */
    protected long lastTradingDateTimestamp;
    protected boolean main;
    /**
     * Contract-level multiplier, distinct from the trade and display multipliers in
     * productPriceConfig that getTradeMultiplier and getDisplayMultiplier read.
     */
    protected AccurateValue multiplier;
    protected String name;
    protected String productId;
    /**
     * May be null; getDisplayMultiplier, getTradeMultiplier and getAccuracy then fall back to 1, 1
     * and DEFAULT_ACCURACY.
     */
    protected ProductPriceConfig productPriceConfig;
    protected String quotesDisplayType;
    protected String referMainContractCode;// 参考主力合约code
    protected String referMainContractId;// 参考主力合约id
    protected String securityType;
    protected String status;
    protected String symbol;
    protected String symbolId;
    protected String symbolName;
    protected boolean trade;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public boolean isMain() {
        return isMain;
    }

    public AccurateValue getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(AccurateValue multiplier) {
        this.multiplier = multiplier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public ProductPriceConfig getProductPriceConfig() {
        return productPriceConfig;
    }

    public void setProductPriceConfig(ProductPriceConfig productPriceConfig) {
        this.productPriceConfig = productPriceConfig;
    }

    public String getQuotesDisplayType() {
        return quotesDisplayType;
    }

    public void setQuotesDisplayType(String quotesDisplayType) {
        this.quotesDisplayType = quotesDisplayType;
    }

    public String getReferMainContractCode() {
        return referMainContractCode;
    }

    public void setReferMainContractCode(String referMainContractCode) {
        this.referMainContractCode = referMainContractCode;
    }

    public String getReferMainContractId() {
        return referMainContractId;
    }

    public void setReferMainContractId(String referMainContractId) {
        this.referMainContractId = referMainContractId;
    }

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(String symbolId) {
        this.symbolId = symbolId;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public void setSymbolName(String symbolName) {
        this.symbolName = symbolName;
    }

    public boolean isTrade() {
        return isTrade;
    }

    /**
     * Sets only the string. lastTradingDateTimestamp is set separately, and getLastTradingDate()
     * shows the string only while that timestamp is non-zero.
     */
    public void setLastTradingDate(String lastTradingDate) {
        this.lastTradingDate = lastTradingDate;
    }

    public long getLastTradingDateTimestamp() {
        return lastTradingDateTimestamp;
    }

    public void setLastTradingDateTimestamp(long lastTradingDateTimestamp) {
        this.lastTradingDateTimestamp = lastTradingDateTimestamp;
    }

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getContractMonth() {
        return contractMonth;
    }

    public void setContractMonth(String contractMonth) {
        this.contractMonth = contractMonth;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(String deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    /**
     * Sets only the string; getFirstNoticeDate() shows it only while firstNoticeDateTimestamp is
     * non-zero.
     */
    public void setFirstNoticeDate(String firstNoticeDate) {
        this.firstNoticeDate = firstNoticeDate;
    }

    public long getFirstNoticeDateTimestamp() {
        return firstNoticeDateTimestamp;
    }

    public void setFirstNoticeDateTimestamp(long firstNoticeDateTimestamp) {
        this.firstNoticeDateTimestamp = firstNoticeDateTimestamp;
    }

    public boolean isHasVWAP() {
        return hasVWAP;
    }

    public void setHasVWAP(boolean hasVWAP) {
        this.hasVWAP = hasVWAP;
    }

    /**
     * Parses a JSON array using TYPE_TOKEN_LIST, so the elements come back as FutureContract
     * objects.
     */
    public static ArrayList<FutureContract> listFromJson(String json) {
        return GsonHelper.fromJson(json, TYPE_TOKEN_LIST);
    }

    public static FutureContract fromJson(String json) {
        return GsonHelper.fromJson(json, FutureContract.class);
    }

    /**
     * Resolves the currency name to a Currency to get the region, then builds a FUT Contract with
     * contractCode as its first argument and an empty second argument. It links this instance back
     * through setFutureContract.
     */
    public Contract toContract() {
        Currency c = Currency.getCurrencyByName(currency);
        Contract contract = new Contract(contractCode, "", c.getRegion(), SecType.FUT);
        contract.setFutureContract(this);
        return contract;
    }

    /**
     * Checks the timestamp for presence but formats the string field: it parses firstNoticeDate as
     * yyyyMMdd and hands the result to TimeUtil.toDate.
     */
    public String getFirstNoticeDate() {
        if (firstNoticeDateTimestamp == 0) {
            return "";
        }
        return TimeUtil.toDate(TimeUtil.fromString(firstNoticeDate, "yyyyMMdd"));
    }

    /**
     * Formats the timestamp itself as yyyy/MM/dd HH:mm in the given time zone, or returns an empty
     * string for a zero timestamp.
     */
    public String getFirstNoticeDate(String timeZone) {
        if (firstNoticeDateTimestamp == 0) {
            return "";
        }
        return TimeUtil.toString(firstNoticeDateTimestamp, "yyyy/MM/dd HH:mm", timeZone);
    }

    /**
     * Works like getFirstNoticeDate(): the timestamp gates the output, while lastTradingDate is
     * parsed as yyyyMMdd and passed to TimeUtil.toDate.
     */
    public String getLastTradingDate() {
        if (lastTradingDateTimestamp == 0) {
            return "";
        }
        return TimeUtil.toDate(TimeUtil.fromString(lastTradingDate, "yyyyMMdd"));
    }

    /**
     * Formats lastTradingDateTimestamp as yyyy/MM/dd HH:mm in timeZone; zero gives an empty
     * string.
     */
    public String getLastTradingDate(String timeZone) {
        if (lastTradingDateTimestamp == 0) {
            return "";
        }
        return TimeUtil.toString(lastTradingDateTimestamp, "yyyy/MM/dd HH:mm", timeZone);
    }

    /**
     * Falls back to 1 when the config or its display multiplier is null; otherwise it returns the
     * scaled value, so value 5 with offset 1 gives 0.5.
     */
    public double getDisplayMultiplier() {
        if (getProductPriceConfig() == null || getProductPriceConfig().getDisplayMultiplier() == null)
            return 1;

        return getProductPriceConfig().getDisplayMultiplier().getValue();
    }

    /**
     * Same fallback to 1 as getDisplayMultiplier, applied to the trade multiplier.
     */
    public double getTradeMultiplier() {
        if (getProductPriceConfig() == null || getProductPriceConfig().getTradeMultiplier() == null)
            return 1;

        return getProductPriceConfig().getTradeMultiplier().getValue();
    }

    /**
     * A null quotesDisplayType yields false, since equalsIgnoreCase(null) is false.
     */
    public boolean isInterestFuture() {
        return FUTURE_INTEREST_TYPE.equalsIgnoreCase(getQuotesDisplayType());
    }

    /**
     * Returns maxScale whenever a config exists, so a config without maxScale gives 0 rather than
     * DEFAULT_ACCURACY.
     */
    public int getAccuracy() {
        return getProductPriceConfig() != null ? getProductPriceConfig().getMaxScale() : DEFAULT_ACCURACY;
    }

    /**
     * Classifies timeStamp against the first notice date F and last trading date L, using a window
     * W of 7 days in milliseconds (604,800,000, which fits in an int). Before F minus W the
     * contract is NORMAL; from there through F it is WILL_EXPIRE if still before L minus W, else
     * WILL_SOLDOUT. After F, or with no F, times up to L minus W give BETWEEN_EXPIRE_SOLDOUT when
     * F is set and NORMAL otherwise. Times up to L give WILL_SOLDOUT, and later times give
     * HAD_SOLDOUT. With both dates zero the result stays NORMAL.
     */
    public FutureContractState getContractState(long timeStamp) {
        FutureContractState state = FutureContractState.NORMAL;

        // With F on day 10 and L on day 20: day 2 is NORMAL, day 5 WILL_EXPIRE, day 12
        // BETWEEN_EXPIRE_SOLDOUT, day 15 WILL_SOLDOUT and day 21 HAD_SOLDOUT.
        if (getFirstNoticeDateTimestamp() > 0) {
            if (timeStamp < getFirstNoticeDateTimestamp() - 7 * 24 * 3600 * 1000) {
                state = FutureContractState.NORMAL;
                return state;
            } else if (timeStamp <= getFirstNoticeDateTimestamp()) {
                // Inside the week before F, a last trading date more than a week away gives
                // WILL_EXPIRE; one within a week, or a zero L, gives WILL_SOLDOUT.
                if (timeStamp < getLastTradingDateTimestamp() - 7 * 24 * 3600 * 1000) {
                    state = FutureContractState.WILL_EXPIRE;
                } else {
                    state = FutureContractState.WILL_SOLDOUT;
                }

                return state;
            }
        }

        // Reached when F is zero or timeStamp is past F; if L is also zero, the NORMAL default is
        // returned.
        if (getLastTradingDateTimestamp() > 0) {
            if (timeStamp <= getLastTradingDateTimestamp() - 7 * 24 * 3600 * 1000) {
                if (getFirstNoticeDateTimestamp() > 0) {
                    state = FutureContractState.BETWEEN_EXPIRE_SOLDOUT;
                } else {
                    state = FutureContractState.NORMAL;
                }
            } else if (timeStamp <= getLastTradingDateTimestamp()) {
                state = FutureContractState.WILL_SOLDOUT;
            } else {
                state = FutureContractState.HAD_SOLDOUT;
            }
        }

        return state;
    }

    /**
     * Matches categoryId against CATEGORY_ID_CRYPTO_CURRENCY ignoring case; a null categoryId
     * gives false.
     */
    public boolean isCryptoCurrency() {
        return CATEGORY_ID_CRYPTO_CURRENCY.equalsIgnoreCase(categoryId);
    }

    /**
     * Inner class of descriptive product text, all held as strings and reached through
     * getDescription.
     */
    public class Description {
        String productAlias;// 别名
        String productExchangeUrl;// 交易所链接地址
        String productPriceIncrement;// 产品最小变动价位
        String productScale;// 产品报价精度
        String productTradingMonth;// 产品可挂单月份
        String productTradingTime;// 产品交易时间
        String productType;// 产品类型
        String productWorth;// 产品价值

        public String getProductAlias() {
            return productAlias;
        }

        public void setProductAlias(String productAlias) {
            this.productAlias = productAlias;
        }

        public String getProductExchangeUrl() {
            return productExchangeUrl;
        }

        public void setProductExchangeUrl(String productExchangeUrl) {
            this.productExchangeUrl = productExchangeUrl;
        }

        public String getProductPriceIncrement() {
            return productPriceIncrement;
        }

        public void setProductPriceIncrement(String productPriceIncrement) {
            this.productPriceIncrement = productPriceIncrement;
        }

        public String getProductScale() {
            return productScale;
        }

        public void setProductScale(String productScale) {
            this.productScale = productScale;
        }

        public String getProductTradingMonth() {
            return productTradingMonth;
        }

        public void setProductTradingMonth(String productTradingMonth) {
            this.productTradingMonth = productTradingMonth;
        }

        public String getProductTradingTime() {
            return productTradingTime;
        }

        public void setProductTradingTime(String productTradingTime) {
            this.productTradingTime = productTradingTime;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getProductWorth() {
            return productWorth;
        }

        public void setProductWorth(String productWorth) {
            this.productWorth = productWorth;
        }
    }

    /**
     * One price band: for prices inside its bounds, getMinTick reports displayPriceIncrement as
     * the tick size.
     */
    public class PriceIncrement {

        AccurateValue displayPriceIncrement;// 展示最小变动
        AccurateValue priceLowerLimit;// 最小变动的范围下边沿
        AccurateValue priceUpperLimit;// 最小变动的范围上边沿

        public AccurateValue getDisplayPriceIncrement() {
            return displayPriceIncrement;
        }

        public void setDisplayPriceIncrement(AccurateValue displayPriceIncrement) {
            this.displayPriceIncrement = displayPriceIncrement;
        }

        public AccurateValue getPriceLowerLimit() {
            return priceLowerLimit;
        }

        public void setPriceLowerLimit(AccurateValue priceLowerLimit) {
            this.priceLowerLimit = priceLowerLimit;
        }

        public AccurateValue getPriceUpperLimit() {
            return priceUpperLimit;
        }

        public void setPriceUpperLimit(AccurateValue priceUpperLimit) {
            this.priceUpperLimit = priceUpperLimit;
        }
    }

    /**
     * Scaled number: getValue returns value divided by 10 to the power offset.
     */
    public static class AccurateValue {
        int value;
        int offset;

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Value 25 with offset 2 gives 0.25, and offset 0 returns value unchanged. A negative
         * offset multiplies, so 5 with offset -1 gives 50.0.
         */
        public double getValue() {
            return value / Math.pow(10, offset);
        }

    }

    /**
     * Price settings for a product: scaled multipliers, quote scale, banded tick sizes in
     * priceIncrements, and maxScale, which getAccuracy reports as decimal places.
     */
    public static class ProductPriceConfig {
        AccurateValue tradeMultiplier;// 交易面值
        AccurateValue displayMultiplier;// 展示面值
        AccurateValue quotesScale;// 展示精度
        AccurateValue quotesVendorMultiplier;//诸商乘数
        List<PriceIncrement> priceIncrements;// 分区间最小变动价位
        int maxScale;

        public AccurateValue getDisplayMultiplier() {
            return displayMultiplier;
        }

        public void setDisplayMultiplier(AccurateValue displayMultiplier) {
            this.displayMultiplier = displayMultiplier;
        }

        public int getMaxScale() {
            return maxScale;
        }

        public void setMaxScale(int maxScale) {
            this.maxScale = maxScale;
        }

        public List<PriceIncrement> getPriceIncrements() {
            return priceIncrements;
        }

        public void setPriceIncrements(List<PriceIncrement> priceIncrements) {
            this.priceIncrements = priceIncrements;
        }

        public AccurateValue getQuotesScale() {
            return quotesScale;
        }

        public void setQuotesScale(AccurateValue quotesScale) {
            this.quotesScale = quotesScale;
        }

        public AccurateValue getQuotesVendorMultiplier() {
            return quotesVendorMultiplier;
        }

        public void setQuotesVendorMultiplier(AccurateValue quotesVendorMultiplier) {
            this.quotesVendorMultiplier = quotesVendorMultiplier;
        }

        public AccurateValue getTradeMultiplier() {
            return tradeMultiplier;
        }

        public void setTradeMultiplier(AccurateValue tradeMultiplier) {
            this.tradeMultiplier = tradeMultiplier;
        }

        /**
         * Returns the tick of the first band whose lower and upper limits strictly enclose price.
         * With no enclosing band it uses the first band's tick, and with an empty list it returns
         * 0.01. For bands (0, 100) with 0.01 and (100, 1000) with 0.1, price 150 gives 0.1, but
         * price 100 matches neither and gives 0.01. Every band needs non-null limits and a
         * non-null increment.
         */
        public double getMinTick(double price) {
            if (!CollectionUtil.isEmpty(priceIncrements)) {
                for (PriceIncrement priceIncrement : priceIncrements) {
                    // Bounds are exclusive on both sides, so a price equal to a limit never
                    // matches that band.
                    if (price > priceIncrement.getPriceLowerLimit().getValue() && price < priceIncrement.getPriceUpperLimit().getValue()) {
                        return priceIncrement.getDisplayPriceIncrement().getValue();
                    }
                }

                return priceIncrements.get(0).getDisplayPriceIncrement().getValue();
            }
            return 0.01;
        }
    }

}
