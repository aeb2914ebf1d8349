/*
 * Models a single tradable instrument (stock, option, future, warrant, fund, bond, forex pair,
 * crypto pair or multi-leg combination) together with its latest quote, and turns that data into
 * the keys, names, prices and colours the app shows. Most getters resolve a value through a fixed
 * order of sources: an attached A-share or Hong Kong stock sub-contract, then the future contract
 * and future quote for futures, and last the contract's own fields. Region, time zone, price
 * precision and price step are all derived on every call from secType, symbol suffixes, market and
 * region, so changing any of these changes every formatted output. Instances are Serializable and
 * round-trip as JSON through GsonHelper, while the nested Step class describes price increments
 * for order entry.
 */
package base.stock.data.contract;

import android.text.TextUtils;
import android.util.SparseArray;

import base.stock.R;
import base.stock.consts.Exchange;
import base.stock.data.Region;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.DigiccyUtils;
import base.stock.tools.GsonHelper;
import base.stock.tools.LanguageUtil;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.data.FutureUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances are Java-serializable and also pass through Gson in fromString and toString; the
 * transient tag array is left out by both, so tags never survive a round-trip.
 */
public class Contract implements Serializable {
    public static final Region DEFAULT_REGION = Region.NULL;
    public static final int DEFAULT_LOT_SIZE_OPTION = 100;
    public static final int DEFAULT_LOT_SIZE = 1;
    /**
     * Matches a dot, up to two capital letters and a trailing CC at the end of a symbol, so ".CC"
     * and ".HKCC" both match; getPureSymbol compiles the same pattern inline instead of reading
     * this constant.
     */
    public static final String CRYPTO_REGEX = "\\.[A-Z]{0,2}CC$";
    public double ytm;
    String structuredNotesCurrency;

    /*债券报价信息*/
    public double bidYield;
    public double askYield;
    protected boolean isOld;
    public boolean overnightSupported;
    /**
     * Used as the number of decimal places for forex and bond-yield prices in getPriceAccuracy,
     * and for forex change and change-ratio text.
     */
    public int maxScale;
    /**
     * When set, the A-share or Hong Kong sub-contract takes precedence over this object's own
     * fields in getSymbol, getNameCN, getLatestPriceString, the change strings and the change
     * colour, while ulStockContract is only read by getStockSymbol.
     */
    protected AStockContract aStockContract;
    protected HKStockContract hkStockContract;
    protected HKStockContract ulStockContract;
    protected String symbol = "";
    /**
     * Gson reads either the "nameCn" or the "nameCN" JSON key into this field and writes it back
     * under "nameCn".
     */
    @SerializedName(value = "nameCn", alternate = "nameCN")
    protected String nameCn = "";
    protected String nameEN;

    /**
     * Raw region; most region checks go through getRegion, which can replace this value for bonds,
     * crypto, a non-empty market or the CN region.
     */
    protected Region region = DEFAULT_REGION; // 地区分类，比如 HK、US、CN
    protected SecType secType = SecType.STK; // SecType 分类 STK OPT FUT
    /**
     * Null means no subtype, so isFCN, isSharkFin and isEln all return false; isNOTE checks
     * secType instead of this field.
     */
    public SecSubType secSubType = null;  // 子类别，如 FCN、ELN、SHARKFIN
    /**
     * When non-empty, getRegion derives the region from this text rather than from the region
     * field, and "HK" switches crypto contracts to Hong Kong time.
     */
    protected String market; // 市场标记，如 HK、CN
    protected String referMainSymbol;
    protected String referTempSymbol;
    /**
     * Holds either an eight-character yyyyMMdd date or a longer string of epoch milliseconds;
     * getExpiry, getExpiryLong and getShortExpiryText accept both forms.
     */
    protected String expiry = ""; // 交割日
    /**
     * Kept as text and may contain thousands separators; getStrikeDouble strips the commas before
     * parsing.
     */
    protected String strike = ""; // 行权价
    protected String underlyingSymbol;
    // 本地合约代码
    protected String localSymbol;
    protected int preOpenInt = 0; // 昨持仓
    protected String volatility = ""; // 波动率
    protected double ratesBonds = 0.0123; // 无风险利率
    protected OptRight right = OptRight.NULL; // 行权类型
    /**
     * Reset by setSecTypeAndMultiplier: 100 for US options, 1 for every non-option type, unchanged
     * for options outside the US.
     */
    protected double multiplier = 1;
    protected int openInt; // 持仓量
    protected double latestPrice; // 当前最新价
    protected double preClose; // 昨收
    protected double volume; // 成交量
    protected double amount; // 成交额
    protected double bidSize;   // 买盘量
    protected double askSize;   // 卖盘量
    protected double bidPrice;  // 买盘价
    protected double askPrice;  // 卖盘价
    /**
     * Compared with the sub-contract's own time in getLatestPrice so the newer of the two prices
     * is shown.
     */
    protected long timestamp;   // 最新数据的时间戳
    protected int delay; // 延迟行情，大于0为延迟
    protected double change; // 涨跌
    protected String name;
    protected String fullName;
    protected String futureZone; // 期货时区
    protected FutureContract futureContract; // 期货合约 期货才会使用到
    protected FutureQuote futureQuote; // 期货报价
    protected FutureContract referFutureContract;
    protected String mlegKey;
    protected String mlegFullKey;
    protected String mlegName;
    protected String complexOptionName;
    protected String complexOptionLinkKey;
    protected int daysToExpiry;
    protected List<ContractLeg> mlegLegs;
    // 标签
    public List<String> labels;
    /**
     * Status code compared against fixed values by isSuspension, isDelisted, isIPO and
     * isChangeCode; the four codes differ, so at most one of those predicates is true at a time.
     */
    protected int halted;
    /**
     * Created lazily by setKeyedTag; being transient, it is dropped by Java serialization and by
     * Gson's default rules.
     */
    private transient SparseArray<Object> mKeyedTags;

    /**
     * The default constructor leaves secType as STK, region as Region.NULL and symbol, name,
     * expiry and strike as empty text.
     */
    public Contract() {
        right = OptRight.NULL;
        multiplier = 1;
    }

    /**
     * Copies through update, which reads resolved getter values rather than raw fields, so the new
     * object stores already-derived symbol, region and future-scaled prices.
     */
    public Contract(Contract contract) {
        right = OptRight.NULL;
        multiplier = 1;

        this.update(contract);
    }

    /**
     * Region is assigned before setSecTypeAndMultiplier because that call checks isUsOption, which
     * reads the region; reversing the two lines would stop US options from getting a multiplier of
     * 100.
     */
    public Contract(String symbol, String nameCn) {
        right = OptRight.NULL;
        multiplier = 1;
        this.symbol = symbol;
        this.nameCn = nameCn;
        this.region = Region.getRegionBySymbol(symbol);
        setSecTypeAndMultiplier(SecType.fromSymbol(symbol));
    }

    public Contract(String symbol, String nameCn, Region region) {
        this.right = OptRight.NULL;
        this.multiplier = 1;
        this.symbol = symbol;
        this.nameCn = nameCn;
        this.region = region;
        this.setSecTypeAndMultiplier(SecType.fromSymbol(symbol));
    }

    public Contract(String symbol, String nameCn, Region region, double latestPrice, double preClose) {
        right = OptRight.NULL;
        multiplier = 1;
        this.symbol = symbol;
        this.nameCn = nameCn;
        this.region = region;
        this.latestPrice = latestPrice;
        this.preClose = preClose;
        setSecTypeAndMultiplier(SecType.fromSymbol(symbol));
    }

    public Contract(String symbol, String nameCn, Region region, SecType secType) {
        right = OptRight.NULL;
        multiplier = 1;
        this.symbol = symbol;
        this.nameCn = nameCn;
        this.region = region;
        setSecTypeAndMultiplier(secType);
    }

    /**
     * An empty expiry or the literal text "null" is ignored and the field keeps "", so expiry
     * getters return empty text instead of trying to parse it.
     */
    public Contract(String symbol, String nameCn, Region region, SecType secType, String expiry, String strike, OptRight right) {
        this.right = OptRight.NULL;
        multiplier = 1;
        this.symbol = symbol;
        this.nameCn = nameCn;
        this.region = region;
        if (!TextUtils.isEmpty(expiry) && !expiry.equalsIgnoreCase("null")) {
            this.expiry = expiry;
        }
        this.strike = strike;
        this.right = right;
        setSecTypeAndMultiplier(secType);

    }

    /**
     * Unlike the constructor above, expiry is stored as given, even when it is null or the text
     * "null".
     */
    public Contract(String localSymbol, String symbol, String nameCn, Region region, SecType secType, String expiry, String strike, OptRight right) {
        this.right = OptRight.NULL;
        multiplier = 1;

        this.localSymbol = localSymbol;
        this.symbol = symbol;
        this.nameCn = nameCn;
        this.region = region;
        this.expiry = expiry;
        this.strike = strike;
        this.right = right;
        setSecTypeAndMultiplier(secType);
    }

    /**
     * The own symbol and name stay empty, so getSymbol and getNameCN answer from the A-share
     * sub-contract; CN is passed to Region.fromString as the second argument alongside the
     * sub-contract's market.
     */
    public Contract(AStockContract contract) {
        right = OptRight.NULL;
        multiplier = 1;

        setSecTypeAndMultiplier(SecType.STK);

        this.region = Region.fromString(contract.getMarket(), Region.CN);
        this.aStockContract = contract;
    }

    /**
     * Same pattern as the A-share constructor, with HK passed as the second argument to
     * Region.fromString and symbol and name served by the Hong Kong sub-contract.
     */
    public Contract(HKStockContract contract) {
        right = OptRight.NULL;
        multiplier = 1;

        setSecTypeAndMultiplier(SecType.STK);
        this.region = Region.fromString(contract.getMarket(), Region.HK);
        this.hkStockContract = contract;
    }

    /**
     * Parses the region text and delegates, so the sec type still comes from SecType.fromSymbol.
     */
    public Contract(String symbol, String nameCn, String region) {
        this(symbol, nameCn, Region.fromString(region));
    }

    public Contract(String symbol, String nameCn, String region, String secType) {
        this(symbol, nameCn, Region.fromString(region), SecType.get(secType));
    }

    public void setStructuredNotesCurrency(String structuredNotesCurrency) {
        this.structuredNotesCurrency = structuredNotesCurrency;
    }

    public String getStructuredNotesCurrency() {
        return structuredNotesCurrency;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUnderlyingSymbol(String underlyingSymbol) {
        this.underlyingSymbol = underlyingSymbol;
    }

    public void setLocalSymbol(String localSymbol) {
        this.localSymbol = localSymbol;
    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public SecType getSecType() {
        return secType;
    }

    public void setSecType(SecType secType) {
        this.secType = secType;
    }

    public void setSecSubType(SecSubType secSubType) {
        this.secSubType = secSubType;
    }

    public String getMarket() {
        return market;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public void setBidSize(double bidSize) {
        this.bidSize = bidSize;
    }

    public void setAskSize(double askSize) {
        this.askSize = askSize;
    }

    public void setBidPrice(double bidPrice) {
        this.bidPrice = bidPrice;
    }

    public void setAskPrice(double askPrice) {
        this.askPrice = askPrice;
    }

    public void setLatestPrice(double latestPrice) {
        this.latestPrice = latestPrice;
    }

    public void setPreClose(double preClose) {
        this.preClose = preClose;
    }

    public void setChange(double change) {
        this.change = change;
    }

    public void setYtm(double ytm) {
        this.ytm = ytm;
    }

    public double getYtm() {
        return ytm;
    }

    /**
     * Returns "--" for values NumberUtil.invalid rejects; values whose magnitude is below 0.00005
     * become "0.000%", and all others print their absolute value with exactly three decimals, so
     * 4.25 gives "4.250%" and -4.25 also gives "4.250%". The value is not multiplied by 100.
     */
    public String getYtmString(double ytm) {
        if (NumberUtil.invalid(ytm)) {
            return "--";
        }
        if (Math.abs(ytm) < 0.00005) {
            return "0.000%";
        }
        return NumberUtil.formatNumber(Math.abs(ytm), 3, 3, false) + "%";
    }

    public int getHalted() {
        return halted;
    }

    public void setHalted(int halted) {
        this.halted = halted;
    }

    public void setReferMainSymbol(String referMainSymbol) {
        this.referMainSymbol = referMainSymbol;
    }

    public void setReferTempSymbol(String referTempSymbol) {
        this.referTempSymbol = referTempSymbol;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setStrike(String strike) {
        this.strike = strike;
    }

    public int getPreOpenInt() {
        return preOpenInt;
    }

    public void setPreOpenInt(int preOpenInt) {
        this.preOpenInt = preOpenInt;
    }

    public String getVolatility() {
        return volatility;
    }

    public void setVolatility(String volatility) {
        this.volatility = volatility;
    }

    public double getRatesBonds() {
        return ratesBonds;
    }

    public void setRatesBonds(double ratesBonds) {
        this.ratesBonds = ratesBonds;
    }

    public OptRight getRight() {
        return right;
    }

    public void setRight(OptRight right) {
        this.right = right;
    }

    public double getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    public int getOpenInt() {
        return openInt;
    }

    public void setOpenInt(int openInt) {
        this.openInt = openInt;
    }

    public AStockContract getAStockContract() {
        return aStockContract;
    }

    public void setaStockContract(AStockContract contract) {
        aStockContract = contract;
    }

    public HKStockContract getHkStockContract() {
        return hkStockContract;
    }

    public void setHkStockContract(HKStockContract contract) {
        hkStockContract = contract;
    }

    public HKStockContract getUlStockContract() {
        return ulStockContract;
    }

    public void setUlStockContract(HKStockContract contract) {
        ulStockContract = contract;
    }

    public FutureContract getReferFutureContract() {
        return referFutureContract;
    }

    public void setReferFutureContract(FutureContract futureContract) {
        this.referFutureContract = futureContract;
    }

    public FutureContract getFutureContract() {
        return futureContract;
    }

    public void setFutureContract(FutureContract futureContract) {
        this.futureContract = futureContract;
    }

    public FutureQuote getFutureQuote() {
        return futureQuote;
    }

    public void setFutureQuote(FutureQuote futureQuote) {
        this.futureQuote = futureQuote;
    }

    public String getFutureZone() {
        return futureZone;
    }

    public void setFutureZone(String timezone) {
        this.futureZone = timezone;
    }

    public String getMlegKey() {
        return mlegKey;
    }

    public void setMlegKey(String mlegKey) {
        this.mlegKey = mlegKey;
    }

    public String getMlegFullKey() {
        return mlegFullKey;
    }

    public void setMlegFullKey(String mlegFullKey) {
        this.mlegFullKey = mlegFullKey;
    }

    public String getMlegName() {
        return mlegName;
    }

    public void setMlegName(String mlegName) {
        this.mlegName = mlegName;
    }

    public List<ContractLeg> getMlegLegs() {
        return mlegLegs;
    }

    public void setMlegLegs(List<ContractLeg> mlegLegs) {
        this.mlegLegs = mlegLegs;
    }

    public int getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(int maxScale) {
        this.maxScale = maxScale;
    }

    public void setDaysToExpiry(int daysToExpiry) {
        this.daysToExpiry = daysToExpiry;
    }

    public String getComplexOptionName() {
        return complexOptionName;
    }

    public void setComplexOptionName(String complexOptionName) {
        this.complexOptionName = complexOptionName;
    }

    public String getComplexOptionLinkKey() {
        return complexOptionLinkKey;
    }

    public void setComplexOptionLinkKey(String complexOptionLinkKey) {
        this.complexOptionLinkKey = complexOptionLinkKey;
    }

    public void setOvernightSupported(boolean overnightSupported) {
        this.overnightSupported = overnightSupported;
    }

    /**
     * Uses the raw symbol, the normalised yyyyMMdd expiry and the short form of the right, whereas
     * getKey uses getSymbol and the right's full string form.
     */
    public String getSingleOptionChainSymbol() {
        return symbol + " " + getExpiry() + " " + strike + " " + right.toSimpleString();
    }

    /**
     * False when labels is null or empty; otherwise true only if the list holds the exact text
     * "Contra".
     */
    public boolean isContra() {
        return labels != null && !labels.isEmpty() && labels.contains("Contra");
    }

    /**
     * Only fills a future contract or future quote that is still null, so values already on this
     * object are never replaced.
     */
    public void setFutureFieldIfNull(Contract contract) {
        if (contract == null) {
            return;
        }
        if (getFutureContract() == null && contract.getFutureContract() != null) {
            setFutureContract(contract.getFutureContract());
        }
        if (getFutureQuote() == null && contract.getFutureQuote() != null) {
            setFutureQuote(contract.getFutureQuote());
        }
    }

    /**
     * Interest-rate futures use their own formatter; other contracts show the tick with as many
     * decimals as the tick itself needs.
     */
    public String getFutureMinTickString(double unit) {
        double minTick = getFutureMinTick(unit);
        if (isInterestFuture()) {
            return FutureUtils.formatInterestFuturePrice(minTick, false);
        }
        return NumberUtil.formatPrice(minTick, NumberUtil.decimalPrecision(minTick));
    }

    /**
     * Asks the product price config for the tick at the given price, since ticks can vary with
     * price, and falls back to 0.01 when the contract or config is missing.
     */
    public double getFutureMinTick(double latestPrice) {
        if (getFutureContract() != null && getFutureContract().getProductPriceConfig() != null) {
            return getFutureContract().getProductPriceConfig().getMinTick(latestPrice);
        }
        return 0.01;
    }

    public static String expiryToString(long expiry, String timeZoneId) {
        return TimeUtil.toString(expiry, "yyyyMMdd", timeZoneId);
    }

    /**
     * Removes every "W" before parsing as yyyyMMdd in the given zone; unlike the instance methods,
     * it always treats the text as a date and never as milliseconds.
     */
    public static long getExpiryLong(String expiryStr, String timeZoneId) {
        return TimeUtil.fromString(expiryStr.replace("W", ""), "yyyyMMdd", timeZoneId);
    }

    /**
     * Deserialises with GsonHelper; transient tags are not restored.
     */
    public static Contract fromString(String json) {

        return GsonHelper.fromJson(json, Contract.class);
    }

    public static String toString(Contract contract) {

        return GsonHelper.toJson(contract);
    }

    /**
     * True only for text of exactly six characters that starts with "BK" and ends in four digits,
     * so "BK1234" passes while "BK12A4" and "BK12345" fail.
     */
    public static boolean isBK(String symbol) {
        return !TextUtils.isEmpty(symbol) && symbol.startsWith("BK") && symbol.length() == 6 && (symbol.substring(2)).matches("[0-9]+");
    }

    /**
     * 美股期权：COP 20200102 52.5 CALL
     */
    public void parseOptionKey() {
        // Uses the non-reversed layout: symbol, expiry, strike, right.
        parseOptionKey(false);
    }

    /**
     * @param reverse true：COP 20200102 CALL 52.5，false：COP 20200102 52.5 CALL
     */
    public void parseOptionKey(boolean reverse) {
        // Splits on single spaces and acts only on exactly four tokens; anything else leaves the
        // contract unchanged. The symbol is overwritten with the first token, so a second call
        // does nothing. setSecType is used rather than setSecTypeAndMultiplier, so the multiplier
        // is not changed.
        String[] parsedResult = symbol.split(" ");
        if (parsedResult.length == 4) {
            setSymbol(parsedResult[0]);
            setExpiry(parsedResult[1]);
            setStrike(parsedResult[reverse ? 3 : 2]);
            setRight(OptRight.get(parsedResult[reverse ? 2 : 3]));
            setSecType(SecType.OPT);
        }
    }

    /**
     * Contracts match when their sec type and resolved symbol are equal; options must also agree
     * on expiry, strike text and right, while other types ignore those fields.
     */
    public boolean match(Contract other) {
        if (other.getSecType() != this.getSecType() || !TextUtils.equals(this.getSymbol(), other.getSymbol())) {
            return false;
        }
        boolean equals = true;
        if (this.isOption()) {
            equals = TextUtils.equals(this.getExpiry(), other.getExpiry());
            if (!TextUtils.equals(this.getStrike(), other.getStrike())) {
                equals = false;
            }
            if (this.getRight() != other.getRight()) {
                equals = false;
            }
        }
        return equals;
    }

    /**
     * 2000,000 -> 2000000
     *
     * @return 去除千分位字符的行权价
     */
    public double getStrikeDouble() {
        // Example: a strike of "2,000,000" becomes 2000000.0.
        return getStrikeDouble(strike);
    }

    /**
     * Only text that contains a comma is cleaned first; null, empty and plain numbers go straight
     * to NumberUtil.parseDouble.
     */
    public static double getStrikeDouble(String strike) {
        if (!TextUtils.isEmpty(strike) && strike.contains(",")) {
            return NumberUtil.parseDouble(strike.replaceAll(",", ""));
        }
        return NumberUtil.parseDouble(strike);
    }

    public String getStrike() {
        return strike;
    }

    /**
     * The zone comes from getTimeZone, so a futures contract parses its date in futureZone.
     */
    public long getExpiryLong() {

        String timeZoneId = getTimeZone();
        return getExpiryLong(timeZoneId);
    }

    public long getExpiryLong(String timeZoneId) {
        return getExpiryLongByTimeZoneAndExpiryString(timeZoneId, this.expiry);
    }

    /**
     * Empty text gives 0; eight characters are parsed as a yyyyMMdd date at midnight in the given
     * zone; any other length is parsed as a number of epoch milliseconds.
     */
    public static long getExpiryLongByTimeZoneAndExpiryString(String timeZoneId, String expiry) {
        if (TextUtils.isEmpty(expiry)) {
            return 0;
        }
        // 后台传回的是 毫秒
        if (expiry.length() == 8) {
            return TimeUtil.fromString(expiry, "yyyyMMdd", timeZoneId);

        } else if (expiry.length() > 8) {
            return NumberUtil.parseLong(expiry);
        } else {
            return NumberUtil.parseLong(expiry);
        }
    }

    public double getChangeField() {
        return change;
    }

    /**
     * Resolves the expiry to milliseconds, then formats that instant as a date in the contract's
     * own zone.
     */
    public String getUsOptionExpiryDisplayText() {
        return TimeUtil.toDate(getFormatExpiryAsLong(), getTimeZone());
    }

    /**
     * Same rules as getExpiryLongByTimeZoneAndExpiryString, except that the zone is looked up only
     * when the stored text is a yyyyMMdd date.
     */
    public long getFormatExpiryAsLong() {
        if (TextUtils.isEmpty(expiry)) {
            return 0;
        }
        // 后台传回的是 毫秒
        if (expiry.length() == 8) {
            String timeZoneId = getTimeZone();
            return TimeUtil.fromString(expiry, "yyyyMMdd", timeZoneId);

        } else if (expiry.length() > 8) {
            return NumberUtil.parseLong(expiry);
        } else {
            return NumberUtil.parseLong(expiry);
        }
    }

    /**
     * 返回日期格式为20200101
     */
    public String getExpiry() {
        // Empty and eight-character values are returned unchanged; longer values are read as epoch
        // milliseconds and formatted as yyyyMMdd in getTimeZone, and shorter values are returned
        // as stored.
        if (TextUtils.isEmpty(expiry)) {
            return expiry;
        }
        if (expiry.length() == 8) {
            return expiry;
        } else if (expiry.length() > 8) {
            return TimeUtil.toString(NumberUtil.parseLong(expiry), "yyyyMMdd", getTimeZone());
        } else {
            return expiry;
        }
    }

    /**
     * 返回日期格式为200101,输入美东时区时间戳,输出为美东
     */
    public String getShortExpiryText() {
        // For an eight-character date the first two characters are dropped, turning yyyyMMdd into
        // yyMMdd; millisecond values are formatted as yyMMdd in New York time whatever the
        // contract's region.
        if (TextUtils.isEmpty(expiry)) {
            return expiry;
        }
        if (expiry.length() == 8) {
            return expiry.substring(2);
        } else if (expiry.length() > 8) {
            return TimeUtil.toString(NumberUtil.parseLong(expiry), "yyMMdd", "America/New_York");
        } else {
            return expiry;
        }
    }

    public String getReferMainSymbol() {
        return referMainSymbol;
    }

    public String getReferTempSymbol() {
        return referTempSymbol;
    }

    /**
     * Overwrites this object with values read through the other contract's getters. Fields such as
     * ulStockContract, underlyingSymbol, market, labels, delay, timestamp, amount, ytm,
     * futureZone, mlegFullKey and the complex-option fields are not copied and keep their current
     * values.
     */
    public void update(Contract contract) {
        aStockContract = contract.getAStockContract();
        hkStockContract = contract.getHkStockContract();
        // localSymbol receives the other contract's resolved display symbol, while symbol receives
        // its stock symbol, which may come from a sub-contract or the underlying.
        localSymbol = contract.getSymbol();
        symbol = contract.getStockSymbol();
        nameCn = contract.getNameCN();
        name = contract.getName();
        fullName = contract.getRawFullName();
        region = contract.getRegion();
        secType = contract.getSecType();
        secSubType = contract.secSubType;
        expiry = contract.getExpiry();
        strike = contract.getStrike();
        right = contract.getRight();
        multiplier = contract.getMultiplier();
        halted = contract.getHalted();
        // For futures with a quote these getters return quote-derived values already scaled by the
        // display multiplier, so the stored raw fields hold scaled numbers.
        volume = contract.getVolume();
        bidSize = contract.getBidSize();
        askSize = contract.getAskSize();
        openInt = contract.getOpenInt();
        bidPrice = contract.getBidPrice();
        askPrice = contract.getAskPrice();
        latestPrice = contract.getLatestPrice();
        preClose = contract.getPreClose();
        change = contract.getChange();
        maxScale = contract.getMaxScale();
        referMainSymbol = contract.getReferMainSymbol();
        referTempSymbol = contract.getReferTempSymbol();
        // The futures objects are replaced only when the source has them, so a source without
        // futures data does not erase existing data.
        if (contract.getFutureQuote() != null) {
            futureQuote = contract.getFutureQuote();
        }
        if (contract.getFutureContract() != null) {
            futureContract = contract.getFutureContract();
        }
        if (contract.getReferFutureContract() != null) {
            referFutureContract = contract.getReferFutureContract();
        }
        mlegKey = contract.getMlegKey();
        mlegName = contract.getMlegName();
        mlegLegs = contract.getMlegLegs();
        overnightSupported = contract.overnightSupported;
    }

    /**
     * secType is assigned first because isUsOption reads it through isOption.
     */
    public void setSecTypeAndMultiplier(SecType secType) {
        this.secType = secType;
        if (secType == SecType.OPT) {
            // An option outside the US keeps whatever multiplier it already had, which in the
            // constructors is 1.
            if (isUsOption()) {
                multiplier = DEFAULT_LOT_SIZE_OPTION;
            }
        } else {
            // 股票期权 以外的都以 1 结算
            multiplier = DEFAULT_LOT_SIZE;
        }
    }

    /**
     * Checks run in a fixed order: futures use futureZone, which is null until setFutureZone is
     * called; then crypto, UK, the US group (which also covers bonds, bond yields and forex),
     * Australia, Singapore and New Zealand. Whatever is left resolves to Shanghai for CN, SZ or SH
     * and to Hong Kong otherwise.
     */
    public String getTimeZone() {
        if (this.isFuture()) {
            return this.futureZone;
        } else if (isDigiccy()) {
            return this.getCryptoZone();
        } else if (this.isUk()) {
            return "Europe/London";
        } else if (this.isUs() || this.isBondYield() || this.isBond() || this.isForex()) {
            return "America/New_York";
        } else if (this.isAu()) {
            return "Australia/Sydney";
        } else if (this.isSi()) {
            return "Asia/Singapore";
        } else if (this.isNz()) {
            return "Pacific/Auckland";
        } else {
            return this.isCn() || this.isSz() || this.isSh() ? "Asia/Shanghai" : "Asia/Hong_Kong";
        }
    }

    /**
     * Only a market of exactly "HK" selects Hong Kong time; every other value, including null,
     * gives UTC.
     */
    public String getCryptoZone() {
        return !TextUtils.isEmpty(this.market) && "HK".equals(this.market) ? "Asia/Hong_Kong" : "UTC";
    }

    /**
     * An attached A-share or Hong Kong sub-contract makes the contract a stock even when secType
     * says otherwise.
     */
    public boolean isStock() {
        return this.aStockContract != null || this.hkStockContract != null || this.secType == SecType.STK;
    }

    public boolean isBK() {
        return this.secType != null && this.secType == SecType.BK;
    }

    public boolean isWAR() {
        return this.secType != null && this.secType == SecType.WAR;
    }

    public boolean isIOPT() {
        return this.secType != null && this.secType == SecType.IOPT;
    }

    /**
     * True for either warrants or IOPT; getSymbol and formatPrice treat both groups the same way.
     */
    public boolean isWI() {
        return this.isWAR() || this.isIOPT();
    }

    public boolean isOption() {
        return this.secType == SecType.OPT;
    }

    public boolean isHKOption() {
        return this.isOption() && this.isHk();
    }

    public boolean isHKWI() {
        return (this.secType == SecType.WAR || this.secType == SecType.IOPT) && this.isHk();
    }

    public boolean isUsOption() {
        return this.isOption() && this.isUs();
    }

    public boolean isUsComplexOption() {
        return this.isMLEG() && this.isUs();
    }

    public boolean isFuture() {
        return this.secType == SecType.FUT;
    }

    public boolean isMLEG() {
        return this.secType == SecType.MLEG;
    }

    public boolean isFCN() {
        return secSubType == SecSubType.FCN;
    }

    public boolean isSharkFin() {
        return secSubType == SecSubType.SHARKFIN;
    }

    public boolean isEln() {
        return secSubType == SecSubType.ELN;
    }

    public boolean isNOTE() {
        return secType == SecType.FCN;
    }

    public boolean isFund() {
        return secType == SecType.FUND;
    }

    public boolean isBondYield() {
        return secType == SecType.BOND_YIELD;
    }

    public boolean isBond() {
        return secType == SecType.BOND;
    }

    /**
     * A symbol ending in ".FOREX" counts as forex even when secType is something else.
     */
    public boolean isForex() {
        return secType == SecType.FOREX || symbol != null && symbol.endsWith(".FOREX");
    }

    /**
     * Either the CC sec type or a ".CC" or ".HKCC" suffix qualifies, so getRegion reports CC for
     * such symbols before market or region are looked at.
     */
    public boolean isDigiccy() {
        return secType == SecType.CC || symbol != null && (symbol.endsWith(".CC") || symbol.endsWith(".HKCC"));
    }

    /**
     * Needs the ".HKCC" suffix on the raw symbol; a CC contract with any other suffix returns
     * false.
     */
    public boolean isHKDigiccy() {
        return this.isDigiccy() && this.symbol.endsWith(".HKCC");
    }

    public boolean isMainFuture() {
        return this.isFuture() && this.getFutureContract() != null && this.getFutureContract().isMain();
    }

    public boolean isReferMainFuture() {
        return this.isFuture() && this.getFutureContract() != null && !TextUtils
                .isEmpty(this.getFutureContract().getReferMainContractCode());
    }

    public boolean isInterestFuture() {
        return this.isFuture() && this.getFutureContract() != null && this.getFutureContract().isInterestFuture();
    }

    public boolean isHKEXFuture() {
        return this.isFuture() && this.getFutureContract() != null && "HKEX".equalsIgnoreCase(this.getFutureContract().getExchangeCode());
    }

    public boolean isWIChain() {
        return this.secType != null && this.secType == SecType.WICHAIN;
    }

    public boolean isCashExchange() {
        return this.secType != null && this.secType == SecType.CASH;
    }

    /**
     * True for either of two future states; the single-state checks below test WILL_EXPIRE,
     * WILL_SOLDOUT and HAD_SOLDOUT one at a time.
     */
    public boolean isFutureFnd(long entrustBiz) {
        if (this.isFuture() && this.getFutureContract() != null) {
            FutureContractState state = this.getFutureContract().getContractState(entrustBiz);
            return state == FutureContractState.WILL_EXPIRE || state == FutureContractState.BETWEEN_EXPIRE_SOLDOUT;
        } else {
            return false;
        }
    }

    public boolean isFutureLtd(long entrustBiz) {
        if (this.isFuture() && this.getFutureContract() != null) {
            FutureContractState state = this.getFutureContract().getContractState(entrustBiz);
            return state == FutureContractState.WILL_SOLDOUT || state == FutureContractState.HAD_SOLDOUT;
        } else {
            return false;
        }
    }

    public boolean isFutureLTC(long entrustBiz) {
        return this.isFuture() && this.getFutureContract() != null && this.getFutureContract()
                .getContractState(entrustBiz) == FutureContractState.HAD_SOLDOUT;
    }

    public boolean isFutureLTD(long entrustBiz) {
        return this.isFuture() && this.getFutureContract() != null && this.getFutureContract()
                .getContractState(entrustBiz) == FutureContractState.WILL_SOLDOUT;
    }

    public boolean isFutureFND(long entrustBiz) {
        return this.isFuture() && this.getFutureContract() != null && this.getFutureContract()
                .getContractState(entrustBiz) == FutureContractState.WILL_EXPIRE;
    }

    public boolean isFutureCryptoCurrency() {
        return this.isFuture() && this.getFutureContract() != null && this.getFutureContract().isCryptoCurrency();
    }

    /**
     * Returns NORMAL whenever no future contract is attached, including for contracts that are not
     * futures.
     */
    public FutureContractState getContractState(long entrustBiz) {
        return this.getFutureContract() != null ? this.getFutureContract().getContractState(entrustBiz) : FutureContractState.NORMAL;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getRawFullName() {
        return this.fullName;
    }

    /**
     * Options read as "SYMBOL EXPIRY STRIKE RIGHT"; all other types read as "name (symbol)".
     */
    public String getFullName() {
        return this.isOption() ? this.getSymbol() + " " + this.getExpiry() + " " + this.getStrike() + " " + this.right : this
                .getNameCN() + " (" + this.getSymbol() + ")";
    }

    public boolean hasFutureContract() {
        return this.getFutureContract() != null;
    }

    /**
     * Sources are tried in order: A-share name, Hong Kong name, the full symbol for US options,
     * the future contract's name, and finally the stored name.
     */
    public String getNameCN() {
        if (this.aStockContract != null) {
            return this.aStockContract.getName();
        } else if (this.hkStockContract != null) {
            return this.hkStockContract.getName();
        } else if (this.isUsOption()) {
            return this.getFullSymbol();
        } else if (this.isFuture() && this.getFutureContract() != null) {
            return this.getFutureContract().getName();
        } else {
            // An empty stored name, the text "null" or a name equal to the symbol is replaced by
            // name or else the pure symbol; multi-leg contracts skip this fallback and return
            // nameCn as stored.
            return (TextUtils.isEmpty(this.nameCn) || this.nameCn.equalsIgnoreCase("null") || this.nameCn.equals(this.getSymbol())) && !this
                    .isMLEG() ? (!TextUtils.isEmpty(this.name) ? this.name : this.getPureSymbol()) : this.nameCn;
        }
    }

    public void setNameCN(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getRawSymbol() {
        return symbol;
    }

    /**
     * Resolved in order: sub-contract symbols, localSymbol for warrants and Hong Kong options when
     * both region and localSymbol are set, the future's contract code, then the raw symbol.
     */
    public String getSymbol() {
        if (this.aStockContract != null) {
            return this.aStockContract.getSymbol();
        } else if (this.hkStockContract != null) {
            return this.hkStockContract.getSymbol();
        } else if (this.region != null && !TextUtils.isEmpty(this.localSymbol) && (this.isWI() || this.isHKOption())) {
            return this.localSymbol;
        } else if (this.isFuture() && this.futureContract != null) {
            return this.futureContract.getContractCode();
        } else {
            return this.symbol;
        }
    }

    /**
     * A main future that refers to another contract with a non-empty code trades under that code;
     * everything else trades under getSymbol.
     */
    public String getTradeSymbol() {
        return this.isMainFuture() && this.getReferFutureContract() != null && !TextUtils
                .isEmpty(this.getReferFutureContract().getContractCode()) ? this.getReferFutureContract().getContractCode() : this
                .getSymbol();
    }

    /**
     * Returns null unless this is a multi-leg contract with a leg list. Each leg becomes "pure
     * symbol [expiry strike right] direction size", with the expiry group only for option legs.
     */
    public String getMlegSymbol() {
        String rs = null;
        if (this.isMLEG() && this.mlegLegs != null) {
            String direction = "";
            List<String> symbolList = new ArrayList<>();

            int size = this.mlegLegs.size();

            for (int index = 0; index < size; ++index) {
                ContractLeg leg = this.mlegLegs.get(index);
                // Only the first character of the leg direction is kept, so a direction of "BUY"
                // contributes "B"; a null or empty direction contributes an empty token.
                direction = leg.getDirection();
                if (direction != null && direction.length() > 0) {
                    direction = direction.substring(0, 1);
                } else {
                    direction = "";
                }

                if (leg.isOption()) {
                    symbolList.add(leg
                            .getPureSymbol() + " " + leg
                            .getExpiry() + " " + leg
                            .getStrike() + " " + leg
                            .getRight().toSimpleString() + " " + direction + " " + leg.getSize());
                } else {
                    symbolList.add(leg.getPureSymbol() + " " + direction + " " + leg.getSize());
                }
            }

            // Sorting the leg strings makes the result independent of leg order, so the same legs
            // listed in a different order give the same key.
            Collections.sort(symbolList);

            direction = "";
            // Joins the sorted legs with "|" and no surrounding spaces; for an empty leg list the
            // result is "", not null.
            for (int i = 0; i < symbolList.size(); ++i) {
                if (i > 0) {
                    direction = direction + "|";
                }

                direction = direction + symbolList.get(i);
            }

            rs = direction;
        }

        return rs;
    }

    /**
     * Uses complexOptionLinkKey when present, otherwise getSymbol; text without "|" is returned
     * unchanged.
     */
    public String makeMlegSymbol() {
        String symbol = !TextUtils.isEmpty(this.complexOptionLinkKey) ? this.complexOptionLinkKey : this.getSymbol();
        if (symbol.contains("|")) {
            if (!symbol.contains(" | ")) {
                // Legs separated by a bare "|" are respaced to " | ", and text already containing
                // " | " is left alone.
                symbol = symbol.replaceAll("\\|", " \\| ");
            }

            // Expands the single-letter tokens P, B, C and S to PUT, BUY, CALL and SELL. The
            // lookbehind skips a space that directly follows "|", so a leg whose symbol is one of
            // those letters is not rewritten right after the separator.
            symbol = symbol.replaceAll("(?<!\\|) P ", " PUT ").replaceAll("(?<!\\|) B ", " BUY ").replaceAll("(?<!\\|) C ", " CALL ").replaceAll("(?<!\\|) S ", " SELL ");
        }

        return symbol;
    }

    /**
     * Returns "" for null or empty input. Symbols with one of the listed suffixes lose everything
     * from their last dot, so "AAPL.US" becomes "AAPL".
     */
    public static String getPureSymbol(String symbol) {
        if (!TextUtils.isEmpty(symbol)) {
            if (!symbol.endsWith(".FOREX") && !symbol.endsWith(".BOND") && !symbol.endsWith(".i") && !symbol
                    .endsWith(".UK") && !symbol.endsWith(".SI") && !symbol.endsWith(".AU") && !symbol
                    .endsWith(".HK") && !symbol.endsWith(".US") && !symbol.endsWith(".DBSCC") && !symbol
                    .endsWith(".NZ")) {
                // Other symbols have a crypto suffix removed; if nothing was removed the symbol is
                // returned unchanged.
                Pattern pattern = Pattern.compile("\\.[A-Z]{0,2}CC$");
                Matcher matcher = pattern.matcher(symbol);
                String nopostfix = matcher.replaceAll("");
                if (nopostfix.length() != symbol.length()) {
                    String[] split = nopostfix.split("\\.");
                    // The remaining dot-separated parts are joined with "/", so "BTC.USD.CC"
                    // becomes "BTC/USD", while "BTC.CC" becomes "BTC".
                    return split.length > 1 ? String.join("/", split) : nopostfix;
                } else {
                    return symbol;
                }
            } else {
                return symbol.substring(0, symbol.lastIndexOf("."));
            }
        } else {
            return "";
        }
    }

    /**
     * Funds always drop everything from their last dot, whatever the suffix; other types use the
     * static rules above.
     */
    public String getPureSymbol() {
        String symbol = this.getSymbol();
        return this.isFund() && symbol.lastIndexOf(".") != -1 ? symbol.substring(0, symbol.lastIndexOf(".")) : getPureSymbol(symbol);
    }

    public String getLocalSymbol() {
        return localSymbol;
    }

    public String getUnderlyingSymbol() {
        return underlyingSymbol;
    }

    /**
     * Sub-contract symbols take precedence; otherwise a non-empty underlying stock symbol is
     * preferred over the raw symbol.
     */
    public String getStockSymbol() {
        if (this.aStockContract != null) {
            return this.aStockContract.getSymbol();
        } else if (this.hkStockContract != null) {
            return this.hkStockContract.getSymbol();
        } else {
            return this.ulStockContract != null && !TextUtils.isEmpty(this.ulStockContract.getSymbol()) ? this.ulStockContract.getSymbol() : this.symbol;
        }
    }

    /**
     * Options read as "PURE EXPIRY STRIKE RIGHT" using the full string form of the right; other
     * types return the pure symbol alone.
     */
    public String getOptionFullSymbol() {
        return this.isOption() ? (this.isHKOption() ? this.getPureSymbol() + " " + this.getExpiry() + " " + this
                .getStrike() + " " + this.right : this.getPureSymbol() + " " + this
                .getExpiry() + " " + this.getStrike() + " " + this.right) : this.getPureSymbol();
    }

    public String getFullSymbol() {
        return this.isOption() ? this.getPureSymbol() + " " + this.getExpiry() + " " + this.getStrike() + " " + this.right : this
                .getPureSymbol();
    }

    /**
     * With a future contract the result is "contractCode.symbol" built from that contract; without
     * one it is the raw symbol.
     */
    public String getFutureSymbolExtend() {
        return this.getFutureContract() != null ? this.getFutureContract().getContractCode() + "." + this
                .getFutureContract().getSymbol() : this.symbol;
    }

    /**
     * 将 BTC.CC 这种两段的代码转换成 BTC.USD.CC 的结构
     */
    public String getDigiccyFullSymbol() {
        // Only a symbol with exactly two dot-separated parts gets "USD" inserted between them;
        // longer or shorter symbols are returned as they are.
        String symbol = this.getSymbol();
        String[] split = symbol.split("\\.");
        if (split.length == 2) {
            symbol = TextUtils.join(".", Arrays.asList(split[0], "USD", split[1]));
        }

        return symbol;
    }

    /**
     * Returns the text before the first dot, or the whole symbol when there is no dot.
     */
    public String getFundCode() {
        if (this.symbol.contains(".")) {
            return this.symbol.split("\\.")[0];
        } else {
            return this.symbol;
        }
    }

    /**
     * Gives the second part only when the symbol has exactly two parts, such as "CODE.USD";
     * otherwise it returns "".
     */
    public String getFundCurrency() {
        if (this.symbol.contains(".")) {
            String[] split = this.symbol.split("\\.");
            return split.length == 2 ? split[1] : "";
        } else {
            return "";
        }
    }

    /**
     * Gives the middle part only for three-part symbols, so "BTC.USD.CC" yields "USD" and "BTC.CC"
     * yields "".
     */
    public String getCryptoCurrency() {
        if (this.symbol.contains(".")) {
            String[] split = this.symbol.split("\\.");
            return split.length == 3 ? split[1] : "";
        } else {
            return "";
        }
    }

    /**
     * Returns the first dot-separated part; a symbol with no dot returns "" rather than itself.
     */
    public String getCryptoSymbol() {
        if (this.symbol.contains(".")) {
            String[] split = this.symbol.split("\\.");
            return split.length > 0 ? split[0] : "";
        } else {
            return "";
        }
    }

    /**
     * US complex options show the stored name, US options show symbol and right, Hong Kong options
     * show the short name and right, and everything else uses getNameCN.
     */
    public String getNameString() {
        if (this.isUsComplexOption()) {
            return this.nameCn;
        } else if (this.isUsOption()) {
            return this.getSymbol() + " " + this.right;
        } else if (this.isHKOption()) {
            return this.getHKOptionSimpleName() + " " + this.right;
        } else {
            return this.getNameCN();
        }
    }

    /**
     * Hong Kong options build the label from their symbol, while other contracts choose a prefix
     * in getOptionNameString(int).
     */
    public String getOptionNameStringWithSuffix(int stringLength) {
        return this.isHKOption() ? this.getOptionNameString(this.getSymbol(), stringLength) : this
                .getOptionNameString(stringLength);
    }

    public String getOptionNameString(int stringLength) {
        String sufix = this.isUsOption() ? this.getSymbol() : (this.isHKOption() ? this.getHKOptionSimpleName() : this
                .getNameCN());
        return this.getOptionNameString(sufix, stringLength);
    }

    /**
     * Room for the prefix is the target length minus the right's value length minus one, never
     * less than 4. A prefix that fits gives "prefix RIGHT"; a longer one is cut to that many
     * UTF-16 units and joined to the right with "..". Example: target 12 and a four-character
     * right leave 7 units, so a ten-unit prefix is cut to 7.
     */
    private String getOptionNameString(String prefix, int sufixStringLength) {
        String addSufix;
        int prefixLength = StringUtil.getLengthUtf16(prefix);

        int prefixStringLength = sufixStringLength - this.right.value.length() - 1;
        if (prefixStringLength < 4) {
            prefixStringLength = 4;
        }

        if (prefixLength <= prefixStringLength) {
            addSufix = prefix + " " + this.right;
        } else {
            addSufix = prefix.substring(0, StringUtil.getIndexAtLengthUtf16(prefix, prefixStringLength)) + ".." + this.right;
        }

        return addSufix;
    }

    /**
     * Returns the text before the first space in nameCn, or "" when nameCn is null or empty.
     */
    public String getHKOptionSimpleName() {
        if (!TextUtils.isEmpty(this.nameCn)) {
            String[] split = this.nameCn.split(" ");
            return split.length > 0 ? split[0] : this.nameCn;
        } else {
            return "";
        }
    }

    /**
     * US complex options return their name or "", options return "EXPIRY STRIKE", cash-exchange
     * contracts return "", and all others return the pure symbol.
     */
    public String getCodeString() {
        if (this.isUsComplexOption()) {
            return this.name == null ? "" : this.name;
        } else if (this.isOption()) {
            return this.getExpiry() + " " + this.getStrike();
        } else {
            return this.isCashExchange() ? "" : this.getPureSymbol();
        }
    }

    /**
     * Warrant chains key on "SYMBOL WICHAIN" using the enum name; options key on symbol, expiry,
     * strike and right; multi-leg contracts use mlegFullKey when set; everything else keys on
     * getSymbol.
     */
    public String getKey() {
        if (this.isWIChain()) {
            return this.getSymbol() + " " + this.secType.name();
        } else if (this.isOption()) {
            return this.getSymbol() + " " + this.getExpiry() + " " + this.getStrike() + " " + this.right;
        } else {
            return this.isMLEG() && !TextUtils.isEmpty(this.mlegFullKey) ?
                    this.mlegFullKey : (this.isFuture() ? this.getSymbol() : this.getSymbol());
        }
    }

    /**
     * Same key as getKey with every space turned into an underscore.
     */
    public String getOptionKey() {
        return this.getKey().replace(" ", "_");
    }

    /**
     * A multi-leg leg key takes precedence, then the referred contract code of a main future, then
     * getKey.
     */
    public String getTradeKey() {
        String mlegSymbol = this.getMlegSymbol();
        if (mlegSymbol != null) {
            return mlegSymbol;
        } else {
            return this.isMainFuture() && this.getReferFutureContract() != null && !TextUtils
                    .isEmpty(this.getReferFutureContract().getContractCode()) ? this.getReferFutureContract()
                    .getContractCode() : this.getKey();
        }
    }

    /**
     * Combines the short yyMMdd expiry, strike text and upper-case right.
     */
    public String getOptionESR() {
        return this.getShortExpiryText() + " " + this.getStrike() + " " + this.getRightString();
    }

    /**
     * Shows "--" for an invalid latest price and for delisted funds; everything else uses the
     * normal price formatting.
     */
    public String getPortfolioPriceText() {
        return !NumberUtil.invalid(this.getLatestPrice()) && (!this.isFund() || !this.isDelisted()) ? this.getLatestPriceString() : "--";
    }

    public long getRawFutureLatestPrice() {
        return this.isFuture() && this.getFutureQuote() != null ? this.getFutureQuote().getLastPrice() : 0;
    }

    public double getVolume() {
        if (this.isFuture() && this.getFutureQuote() != null) {
            return this.getFutureQuote().getVolume();
        } else {
            return this.volume;
        }
    }

    public double getAmount() {
        return this.amount;
    }

    public int getDaysToExpiry() {
        return this.daysToExpiry;
    }

    /**
     * 未经换算的原始最新价
     */
    public final double getRawLatestPrice() {
        // Returns the stored field without the sub-contract or future scaling that getLatestPrice
        // applies.
        return this.latestPrice;
    }

    /**
     * A sub-contract price is used only when its time is at least the contract's timestamp, so an
     * older sub-contract price is skipped in favour of the stored price.
     */
    public double getLatestPrice() {
        if (this.aStockContract != null && this.aStockContract.getTimeMillis() >= this.getQuoteTime()) {
            return this.aStockContract.getLatestPrice();
        } else if (this.hkStockContract != null && this.hkStockContract.getTimeMillis() >= this.getQuoteTime()) {
            return this.hkStockContract.getLatestPrice();
        } else if (this.isFuture()) {
            // Futures multiply the quote's offset price by the display multiplier, or by 1 without
            // a contract; without a quote the stored price is scaled. Example: a quote of 12345
            // with a multiplier of 0.01 gives 123.45.
            double dm = this.getFutureContract() != null ? this.getFutureContract().getDisplayMultiplier() : 1.0D;
            double fp = this.getFutureQuote() != null ? this.getFutureQuote()
                    .getLatestPriceWithOffset() : this.latestPrice;
            return fp * dm;
        } else {
            return this.latestPrice;
        }
    }

    public long getQuoteTime() {
        return this.timestamp;
    }

    /**
     * Joins price, change and change ratio with two spaces each and colours the whole text with
     * the change colour.
     */
    public CharSequence getPriceInfoString() {
        int color = this.getChangeColor();
        String priceString = this.getLatestPriceString() + "  " + this.getChangeString() + "  " + this
                .getChangeRatioString();
        return StringUtil.getColorIntTextSpannable(priceString, color);
    }

    /**
     * Sub-contract prices are formatted directly, bypassing getLatestPrice's time comparison.
     */
    public String getLatestPriceString() {
        if (this.aStockContract != null) {
            return this.formatPrice(this.aStockContract.getLatestPrice());
        } else if (this.hkStockContract != null) {
            return this.formatPrice(this.hkStockContract.getLatestPrice());
        } else {
            if (this.isFuture()) {
                return this.isInterestFuture() ? FutureUtils.formatInterestFuturePrice(this.getLatestPrice(), false) : this
                        .formatPrice(this.getLatestPrice());
            } else {
                return this.formatPrice(this.getLatestPrice());
            }
        }
    }

    public String getBuyText() {
        return this.formatPrice(this.bidPrice);
    }

    /**
     * Whole-number sizes use the integer formatter; fractional sizes use the double formatter
     * without integer rounding.
     */
    public String getBuySizeText() {
        if (NumberUtil.isInteger(this.bidSize)) {
            return NumberUtil.integerToStringWithUnit((long) this.bidSize);
        } else {
            return NumberUtil.doubleBigToStringWithUnit(this.bidSize, false);
        }
    }

    public String getSellText() {
        return this.formatPrice(this.askPrice);
    }

    public String getSellSizeText() {
        if (NumberUtil.isInteger(this.askSize)) {
            return NumberUtil.integerToStringWithUnit((long) this.askSize);
        } else {
            return NumberUtil.doubleBigToStringWithUnit(this.askSize, false);
        }
    }

    public String getVolumeText() {
        if (this.isFuture() && this.getFutureQuote() != null) {
            return NumberUtil.formatVolume(this.getFutureQuote().getVolume());
        } else {
            return NumberUtil.formatVolume(this.volume);
        }
    }

    /**
     * Unlike getVolumeText, non-futures pass the volume to the big-number formatter with its flag
     * set to true.
     */
    public String getVolumeIntText() {
        if (this.isFuture() && this.getFutureQuote() != null) {
            return NumberUtil.formatVolume(this.getFutureQuote().getVolume());
        } else {
            return NumberUtil.doubleBigToStringWithUnit(this.volume, true);
        }
    }

    /**
     * @return 持仓量
     */
    public String getOpenCountText() {
        // Uses the integer open interest.
        return NumberUtil.formatVolume(this.openInt);
    }

    /**
     * Interest-rate futures use their own formatter before anything else. Negative option and
     * warrant prices show "--". Futures, options, warrants, bond yields and multi-leg contracts
     * are always formatted, while other types show "--" when NumberUtil.invalidPositive rejects
     * the price.
     */
    public String formatPrice(double originPrice) {
        if (this.isInterestFuture()) {
            return FutureUtils.formatInterestFuturePrice(originPrice, false);
        }
        int accuracy = getPriceAccuracy(originPrice);
        // 期权、窝轮的负价显示为 --
        return (this.isOption() || this.isWI()) && originPrice < 0 ? "--" : (this
                .isFuture() || this.isOption() || this
                .isWI() || this.isBondYield() || this
                .isMLEG() || !NumberUtil
                .invalidPositive(originPrice) ? NumberUtil
                .formatPrice(originPrice, accuracy, accuracy) : "--");
    }

    /**
     * Funds use 4 decimals, futures their contract's accuracy or 3, crypto a precision chosen from
     * symbol and price, forex and bond yields maxScale, bonds 5 and notes 4.
     */
    public int getPriceAccuracy(double originPrice) {
        if (this.isFund()) {
            return 4;
        } else if (this.isFuture()) {
            return this.getFutureContract() != null ? this.getFutureContract().getAccuracy() : 3;
        } else if (this.isDigiccy()) {
            return DigiccyUtils.getCryptoAccuracyBySymbol(this.symbol, originPrice);
        } else if (!this.isForex() && !this.isBondYield()) {
            if (this.isBond()) {
                return 5;
            } else if (this.isNOTE()) {
                return 4;
            } else {
                // Other contracts start at 4 decimals and drop to 2 for prices of at least 1 and
                // for options, CN and multi-leg contracts. The 3-decimal rule for SI, A-share
                // funds, non-index Hong Kong, AU and NZ runs last and overrides both, so a Hong
                // Kong stock at 0.5 and at 50 both get 3.
                int accuracy = 4;
                if (originPrice >= 1 || this.isOption() || this.isCn() || this.isMLEG()) {
                    accuracy = 2;
                }

                if (this.isSi() || this.isAStockFund() || (this.isHk() && !this.isHkIndex()) || this.isAu() || this.isNz()) {
                    accuracy = 3;
                }

                return accuracy;
            }
        } else {
            return this.maxScale;
        }
    }

    /**
     * Sub-contracts supply their own change text; forex prints without a forced sign at maxScale
     * decimals, and everything else uses a signed value at the accuracy chosen for the stored
     * latest price.
     */
    public String getChangeString() {
        if (this.aStockContract != null) {
            return this.aStockContract.getChangeValue();
        } else if (this.hkStockContract != null) {
            return this.hkStockContract.getChangeValue();
        } else if (this.isFuture()) {
            // A future quote whose previous close is 0 has no meaningful change, so "--" is shown
            // instead of a number.
            if (this.getFutureQuote() != null && this.getFutureQuote().getPreClose() == 0L) {
                return "--";
            } else {
                return this.isInterestFuture() ? FutureUtils.formatInterestFuturePrice(this.getChange(), true) : NumberUtil
                        .formatPriceWithSign(this.getChange(), this.getPriceAccuracy(this.latestPrice), this.getPriceAccuracy(this.latestPrice));
            }
        } else {
            return this.isForex() ? NumberUtil
                    .formatPrice(this.getChange(), this.maxScale, this.maxScale) : NumberUtil
                    .formatPriceWithSign(this.getChange(), this.getPriceAccuracy(this.latestPrice), this.getPriceAccuracy(this.latestPrice));
        }
    }

    /**
     * Future quote sizes are cut to an int before being widened back to double, which drops any
     * fraction.
     */
    public double getAskSize() {
        return this.isFuture() && this.getFutureQuote() != null ? (double) ((int) this
                .getFutureQuote().getAskvol()) : this.askSize;
    }

    public double getBidSize() {
        return this.isFuture() && this.getFutureQuote() != null ? (double) ((int) this
                .getFutureQuote().getBidvol()) : this.bidSize;
    }

    public double getAskPrice() {
        return this.isFuture() && this.getFutureQuote() != null ? this
                .formatFuturePrice(this.getFutureQuote().getAskWithOffset()) : this.askPrice;
    }

    /**
     * Returns 0 unless this is a future that has both a quote and a contract; otherwise it scales
     * the price by the display multiplier.
     */
    public double formatFuturePrice(double originPrice) {
        double price = 0;
        if (this.isFuture() && this.getFutureQuote() != null && this.getFutureContract() != null) {
            price = originPrice * this.getFutureContract().getDisplayMultiplier();
        }

        return price;
    }

    public double getBidPrice() {
        return this.isFuture() && this.getFutureQuote() != null ? this
                .formatFuturePrice(this.getFutureQuote().getBidWithOffset()) : this.bidPrice;
    }

    /**
     * Futures compute the ratio from scaled quote prices and fall back to a 0/0 ratio without
     * quote or contract; multi-leg contracts format getChangeRatio; others compare stored latest
     * price with previous close.
     */
    public String getChangeRatioString() {
        if (this.aStockContract != null) {
            return this.aStockContract.getChangePercent();
        } else if (this.hkStockContract != null) {
            return this.hkStockContract.getChangePercent();
        } else if (this.isFuture()) {
            if (this.getFutureQuote() != null && this.getFutureContract() != null) {
                double dm = this.getFutureContract().getDisplayMultiplier();
                return NumberUtil.calcRatioString(this.getFutureQuote()
                        .getLastPrice() * dm, this.getFutureQuote().getPreClose() * dm);
            } else {
                return NumberUtil.calcRatioString(0d, 0d);
            }
        } else {
            return this.isMLEG() ? NumberUtil.doubleToSignedPercentageString(this
                    .getChangeRatio()) : NumberUtil.calcRatioString(this.latestPrice, this.preClose);
        }
    }

    /**
     * @return 计算涨跌幅，期货品种未乘合约乘数
     */
    public String getChangeRatioStringWithoutDM() {
        // Futures use the unscaled quote prices; since both prices would be scaled by the same
        // factor, the ratio text matches the scaled version.
        if (this.aStockContract != null) {
            return this.aStockContract.getChangePercent();
        } else if (this.hkStockContract != null) {
            return this.hkStockContract.getChangePercent();
        } else if (this.isFuture()) {
            if (this.getFutureQuote() != null) {
                double dm = 1;
                return NumberUtil.calcRatioString(this.getFutureQuote()
                        .getLastPrice() * dm, this.getFutureQuote().getPreClose() * dm);
            } else {
                return NumberUtil.calcRatioString(0d, 0d);
            }
        } else {
            if (this.isForex()) {
                // Positive forex ratios are formatted directly; zero and negative ratios are first
                // rounded to maxScale decimals and parsed back before formatting.
                double ratio = NumberUtil.calcRatio(this.latestPrice, this.preClose);
                if (ratio > 0) {
                    return NumberUtil.doubleToSignedPercentageString(ratio);
                }
                return NumberUtil.doubleToSignedPercentageString(Double
                        .parseDouble(NumberUtil.formatNumber(ratio, this.maxScale, this.maxScale)));
            }
            return NumberUtil.calcRatioString(this.latestPrice, this.preClose);
        }
    }

    /**
     * Bonds always report BOND and crypto always CC, whatever market or region says.
     */
    public Region getRegion() {
        if (this.isBond()) {
            return Region.BOND;
        } else if (this.isDigiccy()) {
            return Region.CC;
        } else if (!TextUtils.isEmpty(this.market) || this.region == Region.CN) {
            if ("CN".equals(this.market) || this.region == Region.CN) {
                return Region.getRegionBySymbol(this.getSymbol(), Region.SZ);
            }
            return Region.fromString(this.market);
        } else {
            // With no market, a null region is derived from the symbol; otherwise the stored
            // region is used.
            return this.region == null ? Region.getRegionBySymbol(this.getSymbol()) : this.region;
        }
    }

    public String getRightString() {
        return OptRight.toString(this.right).toUpperCase();
    }

    public String getSecTypeString() {
        return this.secType.toString();
    }

    public boolean getIsOld() {
        return this.isOld;
    }

    public void setIsOld(boolean contractIsOld) {
        this.isOld = contractIsOld;
    }

    /**
     * An empty or null key never matches, even when getKey would also be empty.
     */
    public boolean equalsKey(String key) {
        return !TextUtils.isEmpty(key) && StringUtil.equals(this.getKey(), key);
    }

    public boolean equalsTradeKey(String key) {
        return !TextUtils.isEmpty(key) && StringUtil.equals(this.getTradeKey(), key);
    }

    /**
     * Only US and Hong Kong contracts, and never multi-leg ones, qualify.
     */
    public boolean needUpdateHoldingByQuote() {
        return (this.isUs() || this.isHk()) && !this.isMLEG();
    }

    /**
     * Each region predicate calls getRegion afresh, so it reflects the current market, secType and
     * symbol.
     */
    public boolean isUs() {
        return this.getRegion().isUs();
    }

    public boolean isCn() {
        return this.getRegion().isCn();
    }

    public boolean isSh() {
        return this.getRegion() == Region.SH;
    }

    public boolean isSz() {
        return this.getRegion() == Region.SZ;
    }

    public boolean isHk() {
        return this.getRegion() == Region.HK;
    }

    public boolean isUk() {
        return this.getRegion() == Region.UK;
    }

    public boolean isSi() {
        return this.getRegion() == Region.SI;
    }

    public boolean isSiStock() {
        return this.getRegion() == Region.SI && this.getSecType() == SecType.STK;
    }

    public boolean isAu() {
        return this.getRegion() == Region.AU;
    }

    public boolean isNz() {
        return this.getRegion() == Region.NZ;
    }

    /**
     * Requires a non-index stock in the US or Hong Kong.
     */
    public boolean isHKUSStock() {
        return this.isStock() && !this.isIndex() && (this.isUs() || this.isHk());
    }

    /**
     * Futures use raw quote prices, last / previous close - 1, and 0 when there is no quote or the
     * previous close is 0. Others divide by the absolute previous close: a price of 11 against 10
     * gives 0.1, against -10 gives 2.1, and a zero on either side gives 0.
     */
    public double getChangeRatio() {
        if (this.isFuture()) {
            return this.getFutureQuote() != null && this.getFutureQuote()
                    .getPreClose() != 0L ? (double) this.getFutureQuote()
                    .getLastPrice() * 1.0D / (double) this.getFutureQuote()
                    .getPreClose() - 1.0D : 0.0D;
        } else {
            return this.latestPrice != 0.0D && this.preClose != 0.0D ? (this.latestPrice - this.preClose) / Math
                    .abs(this.preClose) : 0.0D;
        }
    }

    /**
     * Futures scale the quote's change by the display multiplier and return 0 without quote or
     * contract; multi-leg contracts always subtract; other types return NaN when the previous
     * close is 0.
     */
    public double getChange() {
        if (this.isFuture()) {
            if (this.getFutureQuote() != null && this.getFutureContract() != null) {
                return this.getFutureQuote().getChangeWithOffset() * this.getFutureContract()
                        .getDisplayMultiplier();
            } else {
                return 0.0D;
            }
        } else if (this.isMLEG()) {
            return this.latestPrice - this.preClose;
        } else {
            return this.preClose == 0 ? Double.NaN : this.latestPrice - this.preClose;
        }
    }

    /**
     * Call and put use localised resources; any other right shows its upper-case code.
     */
    public String getRightChineseText() {
        return this.getRight() == OptRight.CALL ? ResourceUtil.getString(R.string.common_call_5) : (this
                .getRight() == OptRight.PUT ? ResourceUtil
                .getString(R.string.common_put_5) : OptRight.toString(this.getRight()).toUpperCase());
    }

    public boolean isIndex() {
        String symbol = this.getSymbol();
        return this.isStock() && Exchange.isIndex(symbol);
    }

    public boolean isTiger50Index() {
        return ".TIGR50".equalsIgnoreCase(this.getSymbol());
    }

    public boolean isHkIndex() {
        String symbol = this.getSymbol();
        return this.isStock() && Exchange.isHkIndex(symbol);
    }

    public boolean isHKWarrantsIndex() {
        String symbol = this.getSymbol();
        return this.isStock() && Exchange.isHKWarrantsIndex(symbol);
    }

    /**
     * Requires a CN contract whose symbol ends in ".SH" or equals one of the two listed codes.
     */
    public boolean isAStock3Index() {
        String symbol = this.getSymbol();
        return !TextUtils.isEmpty(symbol) && this.isCn() && (symbol.endsWith(".SH") || symbol.equals("399001") || symbol.equals("399006"));
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getContractMark() {
        return this.getContractMark(false);
    }

    /**
     * Builds "$...$" markers for text. Futures use a "$FUT:" prefix only when asked. Multi-leg
     * contracts pick the first non-empty name from complexOptionName, fullName and nameCn, then
     * name, and their marker has no trailing space.
     */
    public String getContractMark(boolean isFutureLabel) {
        if (isFutureLabel && this.isFuture()) {
            return String.format("$FUT:%s(%s)$ ", this.getNameCN(), this.getSymbol());
        } else if (this.isOption()) {
            return String.format("$%s %s %s %s$ ", this.getSymbol(), this.getExpiry(), this
                    .getStrike(), this.getRight());
        } else if (this.isMLEG()) {
            String name = this.complexOptionName;
            if (TextUtils.isEmpty(name)) {
                name = this.fullName;
            }

            if (TextUtils.isEmpty(name)) {
                name = this.nameCn;
            }

            return String.format("$%s$", TextUtils.isEmpty(name) ? this.name : name);
        } else {
            return String.format("$%s(%s)$ ", this.getNameCN(), this.getSymbol());
        }
    }

    public boolean isChangeCode() {
        return this.halted == 8;
    }

    public boolean isIPO() {
        return this.halted == 7;
    }

    public boolean isSuspension() {
        return this.halted == 3;
    }

    public boolean isDelisted() {
        return this.halted == 4;
    }

    /**
     * Futures with a quote use the quote's delay flag; everything else counts as delayed for any
     * delay above 0.
     */
    public boolean isDelayed() {
        if (this.isFuture() && this.getFutureQuote() != null) {
            return this.getFutureQuote().isDelayed();
        } else {
            return this.delay > 0;
        }
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        if (this.isFuture() && this.getFutureQuote() != null) {
            return this.getFutureQuote().getDelay();
        } else {
            return this.delay;
        }
    }

    /**
     * Uses the display name when it contains non-English characters; otherwise it uses the full
     * symbol.
     */
    public String getChineseDesc() {
        String nameString = this.getNameString();
        return StringUtil.containsNonEnglish(nameString) ? nameString : this.getFullSymbol();
    }

    /**
     * Only CN contracts qualify, either through the A-share sub-contract's fund flag or through
     * the symbol prefix test.
     */
    public boolean isAStockFund() {
        if (this.isCn()) {
            boolean isFund = this.aStockContract != null && this.aStockContract.isFund();
            if (isFund || this.isAStockFundBySymbol(this.getSymbol())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Needs more than five characters and one of six listed two-digit prefixes; shorter symbols
     * are never funds.
     */
    private boolean isAStockFundBySymbol(String symbol) {
        if (!TextUtils.isEmpty(symbol) && symbol.length() > 5) {
            return symbol.startsWith("15") || symbol.startsWith("16") || symbol
                    .startsWith("18") || symbol.startsWith("50") || symbol
                    .startsWith("51") || symbol.startsWith("52");
        } else {
            return false;
        }
    }

    /**
     * Returns null when there is no A-share sub-contract.
     */
    public String getNetWorth() {
        if (this.aStockContract == null) {
            return null;
        } else {
            return this.aStockContract.getNetWorth();
        }
    }

    public String getDiscountRate() {
        if (this.aStockContract == null) {
            return null;
        } else {
            return this.aStockContract.getDiscountRate();
        }
    }

    /**
     * An option with a NaN, zero or negative stored price counts as invalid.
     */
    public boolean isInvalidOptionData() {
        return this.isOption() && (Double.isNaN(this.latestPrice) || this.latestPrice <= 0.0D);
    }

    public boolean isInvalidFutureData() {
        return this.isFuture() && (this.getFutureQuote() == null || Double
                .isNaN(this.getFutureQuote().getLastPrice()));
    }

    /**
     * Non-stock contracts get a new stock contract for their stock symbol, named from nameCn or,
     * when that is empty or "null", from the symbol, and copying region and halted. Stocks, and
     * contracts whose stock symbol is null, return this same object.
     */
    public Contract getStockContract() {
        if (!this.isStock()) {
            String stockSymbol = this.getStockSymbol();
            if (stockSymbol != null) {
                String nameCN = !TextUtils.isEmpty(this.nameCn) && !this.nameCn
                        .equalsIgnoreCase("null") ? this.nameCn : stockSymbol;
                Contract contract = new Contract(stockSymbol, nameCN, this.getRegion());
                contract.setHalted(this.halted);
                return contract;
            }
        }

        return this;
    }

    /**
     * US, UK, AU, NZ and SI have their own zone labels; every other region falls back to the same
     * label.
     */
    public String getTimeZoneName() {
        if (this.isUs()) {
            return ResourceUtil.getString(R.string.mobile_comm_common_et);
        } else if (this.isUk()) {
            return ResourceUtil.getString(R.string.mobile_comm_common_gmt);
        } else if (this.isAu()) {
            return ResourceUtil.getString(R.string.mobile_comm_common_at);
        } else if (this.isNz()) {
            return ResourceUtil.getString(R.string.mobile_comm_common_nzt);
        } else {
            return this.isSi() ? ResourceUtil
                    .getString(R.string.mobile_comm_common_sgt) : ResourceUtil
                    .getString(R.string.mobile_comm_common_cst);
        }
    }

    /**
     * Futures show the cut name and the future's symbol, multi-leg contracts the cut complex name,
     * and others the cut name with the pure symbol; options return the full symbol uncut.
     */
    public String getNameAndSymbol(int maxNameWords) {
        if (this.isOption()) {
            return this.getFullSymbol();
        } else {
            return this.isFuture() && this.futureContract != null ? ResourceUtil
                    .cutForShort(this.getNameCN(), maxNameWords) + " (" + this.futureContract
                    .getSymbol() + ")" : (this
                    .isMLEG() ? ResourceUtil
                    .cutComplexForShort(this.complexOptionName, maxNameWords) : ResourceUtil
                    .cutForShort(this
                            .getNameCN(), maxNameWords) + " (" + this
                            .getPureSymbol() + ")");
        }
    }

    /**
     * Options alert on their full key so each strike and expiry is separate; others alert on the
     * symbol.
     */
    public String getAlertSymbol() {
        return this.isOption() ? this.getKey() : this.getSymbol();
    }

    /**
     * Bonds show only the name; futures show the contract code rather than the product symbol used
     * by getNameAndSymbol(int).
     */
    public String getNameAndSymbol() {
        if (this.isOption()) {
            return this.getFullSymbol();
        } else {
            // 期货 展示合约代码
            return this.isFuture() && this.futureContract != null ? this.getNameCN() + " (" + this.futureContract.getContractCode() + ")" : (this
                    .isBond() ? this.getNameCN() : this.getNameCN() + " (" + this.getPureSymbol() + ")");
        }
    }

    /**
     * When the label is shorter than maxLen, the name is cut to the remaining UTF-16 units;
     * otherwise it is cut to 12 units. "…" is added in both cases, even when the name was not
     * shortened.
     */
    public String getNameAndFullSymbol(int maxLen) {
        String annoStr;
        String name;
        if (this.isOption()) {
            name = this.getFullSymbol();
            return name;
        } else {
            annoStr = this.getNameCN();
            String fullSymbolLabel = this.isFuture() && this.futureContract != null ? " (" + this.futureContract.getSymbol() + ")" : " (" + this
                    .getPureSymbol() + ")";
            return StringUtil.getLengthUtf16(fullSymbolLabel) < maxLen ? StringUtil
                    .getSubStringUtf16(annoStr, maxLen - StringUtil
                            .getLengthUtf16(fullSymbolLabel)) + "…" + fullSymbolLabel : StringUtil
                    .getSubStringUtf16(annoStr, 12) + "…" + fullSymbolLabel;

        }
    }

    /**
     * Follows getNameAndFullSymbol, but English adds no ellipsis and other languages add "…" only
     * when the name is longer than the room left beside the label.
     */
    public String getNameAndFullSymbolForTitle(int maxLen) {
        String annoStr;
        String name;
        if (this.isOption()) {
            name = this.getFullSymbol();
            return name;
        } else {
            annoStr = this.getNameCN();
            String fullSymbolLabel = this.isFuture() && this.futureContract != null ? " (" + this.futureContract.getSymbol() + ")" : " (" + this
                    .getPureSymbol() + ")";
            if (LanguageUtil.isEnglish()) {
                return StringUtil.getLengthUtf16(fullSymbolLabel) < maxLen ? StringUtil
                        .getSubStringUtf16(annoStr, maxLen - StringUtil
                                .getLengthUtf16(fullSymbolLabel)) + fullSymbolLabel : StringUtil
                        .getSubStringUtf16(annoStr, 12) + fullSymbolLabel;
            } else {
                return StringUtil
                        .getLengthUtf16(fullSymbolLabel) < maxLen ? StringUtil
                        .getSubStringUtf16(annoStr, maxLen - StringUtil
                                .getLengthUtf16(fullSymbolLabel)) + (StringUtil
                                .getLengthUtf16(annoStr) <= maxLen - StringUtil
                                .getLengthUtf16(fullSymbolLabel) ? "" : "…") + fullSymbolLabel : StringUtil
                        .getSubStringUtf16(annoStr, 12) + "…" + fullSymbolLabel;
            }
        }
    }

    /**
     * Non-Chinese languages show only the upper-case code; Chinese shows the localised text with
     * the code in brackets.
     */
    public String getOptionRightFullText() {
        if (LanguageUtil.isNonChinese()) {
            return this.getRightString();
        } else {
            return this.getRightChineseText() + "(" + this.getRightString() + ")";
        }
    }

    /**
     * Always the unit of the shared DEFAULT step, 0.01, whatever the contract type.
     */
    public double getPrecision() {
        return Step.DEFAULT.getIncreaseUnit();
    }

    /**
     * Options get DEFAULT; futures get the price-dependent min tick with its own decimal count;
     * crypto gets 5 decimals of 0.00001; US prices in the range 0 to below 1 step by 0.0001,
     * others by 0.01; SI, AU and NZ step by 0.001. DEFAULT is one shared instance, so changes made
     * through its setters reach every caller.
     */
    public Step getPriceStep(double originPrice) {
        if (this.isOption()) {
            return Step.DEFAULT;
        } else if (this.isFuture()) {
            double minTick = this.getFutureMinTick(originPrice);
            return new Step(Step.fromUnit(minTick), minTick);
        } else if (this.isDigiccy()) {
            return new Step(5, 0.00001);
        } else if (this.isUs()) {
            return originPrice >= 0 && originPrice < 1 ? new Step(4, 0.0001) : new Step(2, 0.01);
        } else {
            return !this.isSi() && !this.isAu() && !this.isNz() ? Step.DEFAULT : new Step(3, 0.001);
        }
    }

    /**
     * Futures compare the quote bid with the quote previous close and use a neutral colour without
     * a quote; others compare the stored bid with the stored previous close.
     */
    public int getBidColor() {
        if (this.isFuture()) {
            return this.getFutureQuote() != null ? ColorConfigs.getColor(this.getFutureQuote()
                    .getBid() - this.getFutureQuote().getPreClose()) : ColorConfigs.getColor(0.0);
        } else {
            return ColorConfigs.getColor(this.bidPrice - this.preClose);
        }
    }

    public int getAskColor() {
        if (this.isFuture()) {
            return this.getFutureQuote() != null ? ColorConfigs.getColor(this.getFutureQuote()
                    .getAsk() - this.getFutureQuote().getPreClose()) : ColorConfigs.getColor(0.0);
        } else {
            return ColorConfigs.getColor(this.askPrice - this.preClose);
        }
    }

    /**
     * Sub-contracts choose their own colour, and futures compare quote last price with quote
     * previous close.
     */
    public int getChangeColor() {
        if (this.aStockContract != null) {
            return AStockContract.getChangeColor(this.aStockContract.getStatus());
        } else if (this.hkStockContract != null) {
            return this.hkStockContract.getChangeColor();
        } else if (this.isFuture()) {
            return this.getFutureQuote() != null ? ColorConfigs.getColor(this.getFutureQuote()
                    .getLastPrice() - this.getFutureQuote().getPreClose()) : ColorConfigs.getColor(0.0);
        } else {
            if (this.isForex()) {
                // Forex colours by the sign of the ratio. A previous close of 0 with a positive
                // price gives +Infinity and the rising colour; 0/0 gives NaN, fails both tests and
                // falls through to the plain difference.
                double ratio = (this.latestPrice - this.preClose) / this.preClose;
                if (ratio >= 0) {
                    return ColorConfigs.getColor(1.0);
                } else if (ratio < 0) {
                    return ColorConfigs.getColor(-1.0);
                }
            }

            return ColorConfigs.getColor(this.latestPrice - this.preClose);
        }
    }

    /**
     * Futures with a quote scale the offset previous close; without a future contract
     * formatFuturePrice yields 0.
     */
    public double getPreClose() {
        return this.isFuture() && this.getFutureQuote() != null ? this
                .formatFuturePrice(this.getFutureQuote().getPreCloseWithOffset()) : this.preClose;
    }

    public int getChangeDrawableRes() {
        if (this.aStockContract != null) {
            return AStockContract.getChangeDrawableRes(this.aStockContract.getStatus());
        } else if (this.hkStockContract != null) {
            return this.hkStockContract.getChangeDrawableRes();
        } else if (this.isFuture()) {
            return this.getFutureQuote() != null ? ColorConfigs.getDrawableRes(this.getFutureQuote()
                    .getLastPrice() - this.getFutureQuote().getPreClose()) : ColorConfigs
                    .getDrawableRes(0.0);
        } else {
            return ColorConfigs.getDrawableRes(this.latestPrice - this.preClose);
        }
    }

    /**
     * Uses the raw region field rather than getRegion; in a supported region, BK or PLATE types or
     * a BK-shaped symbol qualify.
     */
    public Boolean hasBKDetail() {
        Boolean result = false;
        if (this.region != null && this.region.hasBKDetailRegion()) {
            result = this.secType == SecType.BK || this.secType == SecType.PLATE || isBK(this.symbol);
        }

        return result;
    }

    /**
     * Returns null when no tag has ever been set or the key is absent.
     */
    public Object getTag(int key) {
        return this.mKeyedTags != null ? this.mKeyedTags.get(key) : null;
    }

    public void setTag(int key, Object tag) {
        this.setKeyedTag(key, tag);
    }

    /**
     * The array starts small because only a few keys are expected; later puts replace any tag
     * under the same key.
     */
    private void setKeyedTag(int key, Object tag) {
        if (this.mKeyedTags == null) {
            this.mKeyedTags = new SparseArray<>(2);
        }

        this.mKeyedTags.put(key, tag);
    }

    public String getStatusAndTime() {
        return null;
    }

    /**
     * Describes the decimal count and unit for stepping a price up and down, with optional
     * separate units for mechanical adjustment.
     */
    public static class Step {
        private static final int DEFAULT_DECIMAL_LIMIT = 2;

        private static final double DEFAULT_UNIT = 0.01D;

        // 默认步长为2位小数
        public static final Step DEFAULT = new Step(DEFAULT_DECIMAL_LIMIT, DEFAULT_UNIT);

        int increaseStep;

        // 最小变化单位。默认增加/减少使用同一步长，如果不一样，需要分别设置
        double increaseUnit;

        int reduceStep;

        double reduceUnit;

        /**
         * NaN means unset, in which case the mechanical getters fall back to the normal increase
         * and reduce units.
         */
        private double mechanicalIncreaseUnit = Double.NaN;

        private double mechanicalReduceUnit = Double.NaN;

        /**
         * Uses the same decimal count and unit for both directions.
         */
        public Step(int increaseStep, double increaseUnit) {
            this.increaseStep = increaseStep;
            this.increaseUnit = increaseUnit;

            this.reduceStep = increaseStep;
            this.reduceUnit = increaseUnit;
        }

        public Step(int increaseStep, double increaseUnit, int reduceStep, double reduceUnit) {
            this.increaseStep = increaseStep;
            this.increaseUnit = increaseUnit;

            this.reduceStep = reduceStep;
            this.reduceUnit = reduceUnit;
        }

        public int getIncreaseStep() {
            return increaseStep;
        }

        public void setIncreaseStep(int increaseStep) {
            this.increaseStep = increaseStep;
        }

        public double getIncreaseUnit() {
            return increaseUnit;
        }

        public void setIncreaseUnit(double increaseUnit) {
            this.increaseUnit = increaseUnit;
        }

        public int getReduceStep() {
            return reduceStep;
        }

        public void setReduceStep(int reduceStep) {
            this.reduceStep = reduceStep;
        }

        public double getReduceUnit() {
            return reduceUnit;
        }

        public void setReduceUnit(double reduceUnit) {
            this.reduceUnit = reduceUnit;
        }

        /**
         * Delegates to NumberUtil.decimalPrecision to get the decimal count for a tick size.
         */
        public static int fromUnit(double unit) {
            return NumberUtil.decimalPrecision(unit);
        }

        public void setMechanicalIncreaseUnit(double unit) {
            this.mechanicalIncreaseUnit = unit;
        }

        public void setMechanicalReduceUnit(double unit) {
            this.mechanicalReduceUnit = unit;
        }

        /**
         * Returns the mechanical unit once set, otherwise increaseUnit, so callers always receive
         * a number.
         */
        public double getMechanicalIncreaseUnit() {
            return Double.isNaN(this.mechanicalIncreaseUnit) ? increaseUnit : this.mechanicalIncreaseUnit;
        }

        public double getMechanicalReduceUnit() {
            return Double.isNaN(this.mechanicalReduceUnit) ? reduceUnit : this.mechanicalReduceUnit;
        }
    }

    /**
     * Always returns 1 here, independent of secType and of multiplier.
     */
    public int getLotSize() {
        return DEFAULT_LOT_SIZE;
    }
}
