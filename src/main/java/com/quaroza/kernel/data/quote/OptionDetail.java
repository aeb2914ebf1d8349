/*
 * Holds quote data for either one option or a multi-leg option combination, filled from JSON or
 * rebuilt from a leg-key string. Combination state lives in parallel lists (expiryList, strikes,
 * complexRights, directions, sizes), where index i in each describes leg i. The position accessors
 * read these lists with bounds checks and defaults, and the key builders, order-leg conversions
 * and direction flips walk them together by leg index. Single-option code uses the inherited
 * fields plus the lone direction field. getOptionDetailKey writes legs in the same space-separated
 * form that parseSymbol reads back into the lists.
 */
package com.quaroza.kernel.data.quote;

import android.text.TextUtils;

import base.stock.data.Region;
import base.stock.data.contract.Contract;
import base.stock.data.contract.ContractLeg;
import base.stock.data.contract.OptRight;
import base.stock.data.contract.SecType;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;
import base.stock.tools.StringUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.annotations.SerializedName;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.OneLegOption;
import com.quaroza.tigerkernel.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import java8.util.StringJoiner;

/**
 * 期权实时行情数据
 */
public class OptionDetail extends StockMarket {
    /**
     * Per-leg ask/bid rows; when null, getOriginalAskBidFromPosition replaces it with
     * originalQuotes on first access.
     */
    private List<OptionChainOriginalAskBid> originalAskBids;
    private HashMap<String, Double> chainIVs;
    private String notice;
    /**
     * Used by single-option code such as switchDirection; combinations keep one direction per leg
     * in directions instead.
     */
    private String direction = "buy";//期权当前方向，只对单个期权生效
    private long latestTimestamp;
    private List<OptionChainOriginalAskBid> originalQuotes;//期权链原始数据
    private int netOpenInt;//净持仓量
    private long deliverableShares;
    private double dividePrice;
    private double equalUnderlying;
    private boolean isIndexOption;
    private Boolean old;
    private List<List<Long>> openAndCloseTimeList;
    private List<IndexOption> stockQuotes;
    /**
     * This list and the leg lists below must stay the same length and order, since every per-leg
     * method reads index i from each of them.
     */
    private List<String> expiryList;
    protected List<String> directions;
    protected List<String> strikes;
    private String complexKey;
    protected double sellingReturn;//收益率
    public List<Integer> sizes;
    /**
     * Read from and written to JSON under the key "rights"; parseSymbol fills it with "call" or
     * "put" per leg.
     */
    @SerializedName(value = "rights")
    protected List<String> complexRights;
    public int size = 1;
    public String optionName;  //名称 港股期权用

    public OptionDetail() {
    }

    public static String toJson(OptionDetail detail) {
        return GsonHelper.toJson(detail);
    }

    /**
     * Gson fills only the JSON fields, so the security type is forced to OPT and the region comes
     * from the caller; a null result is returned unchanged.
     */
    public static OptionDetail fromJson(String json, Region region) {
        final OptionDetail detail = GsonHelper.fromJson(json, OptionDetail.class);
        if (detail != null) {
            detail.setSecType(SecType.OPT);
            detail.setRegion(region);
        }
        return detail;
    }

    public boolean isIndexOption() {
        return isIndexOption;
    }


    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setStockQuotes(List<IndexOption> stockQuotes) {
        this.stockQuotes = stockQuotes;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public double getEqualUnderlying() {
        return equalUnderlying;
    }

    public void setEqualUnderlying(double equalUnderlying) {
        this.equalUnderlying = equalUnderlying;
    }

    public int getNetOpenInt() {
        return netOpenInt;
    }

    public void setNetOpenInt(int netOpenInt) {
        this.netOpenInt = netOpenInt;
    }

    public void setLatestTimestamp(long latestTimestamp) {
        this.latestTimestamp = latestTimestamp;
    }

    public List<List<Long>> getOpenAndCloseTimeList() {
        return openAndCloseTimeList;
    }

    public void setOpenAndCloseTimeList(List<List<Long>> openAndCloseTimeList) {
        this.openAndCloseTimeList = openAndCloseTimeList;
    }

    public double getDividePrice() {
        return dividePrice;
    }

    public void setDividePrice(double dividePrice) {
        this.dividePrice = dividePrice;
    }

    public void setDeliverableShares(long deliverableShares) {
        this.deliverableShares = deliverableShares;
    }

    public List<String> getStrikes() {
        return strikes;
    }

    public void setStrikes(List<String> strikes) {
        this.strikes = strikes;
    }

    public List<String> getComplexRights() {
        return complexRights;
    }

    public void setComplexRights(List<String> complexRights) {
        this.complexRights = complexRights;
    }

    public List<String> getDirections() {
        return directions;
    }

    public void setDirections(List<String> directions) {
        this.directions = directions;
    }

    public double getSellingReturn() {
        return sellingReturn;
    }

    public void setSellingReturn(double sellingReturn) {
        this.sellingReturn = sellingReturn;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public List<OptionChainOriginalAskBid> getOriginalAskBids() {
        return originalAskBids;
    }

    public void setOriginalAskBids(List<OptionChainOriginalAskBid> originalAskBids) {
        this.originalAskBids = originalAskBids;
    }

    public Boolean getOld() {
        return old;
    }

    public void setOld(Boolean old) {
        this.old = old;
    }

    public List<OptionChainOriginalAskBid> getOriginalQuotes() {
        return originalQuotes;
    }

    public void setOriginalQuotes(List<OptionChainOriginalAskBid> originalQuotes) {
        this.originalQuotes = originalQuotes;
    }

    public HashMap<String, Double> getChainIVs() {
        return chainIVs;
    }

    public void setChainIVs(HashMap<String, Double> chainIVs) {
        this.chainIVs = chainIVs;
    }

    @Override
    public String getStockSymbol() {
        // When isHKOption holds, the symbol reported is underlyingSymbol rather than the option's
        // own symbol.
        if (isHKOption()) {
            return underlyingSymbol;
        }
        return super.getStockSymbol();
    }

    @Override
    public String getNameCN() {
        // When isHKOption holds, optionName serves as the Chinese name; otherwise the inherited
        // name is used.
        if (isHKOption()) {
            return optionName;
        }
        return super.getNameCN();
    }

    @Override
    public String getFullName() {
        // Same isHKOption rule as getNameCN, applied to the full name.
        if (isHKOption()) {
            return optionName;
        }
        return super.getFullName();
    }

    @Override
    public String getStatusAndTime() {
        // A null market status becomes an empty string, so the text then starts with a space
        // followed by the formatted latest time.
        return (marketStatus != null? marketStatus : "") + " " + TimeUtil.toStandard(latestTime);
    }

    @Override
    public String getTime() {
        return TimeUtil.toStandard(latestTime);
    }

    @Override
    public String getVolumeText() {
        // The volume is scaled with a unit suffix and the localized lots label is appended.
        return NumberUtil.doubleBigToStringWithUnit(volume, true) + ResourceUtil.getString(R.string.common_lots);
    }

    public boolean isLastWeek() {
        // 345,600,000 ms is four days, so this is true once server time is within four days of
        // expiry or already past it.
        return (BaseQuoteTime.serverTime >= getExpiryLong() - 345600000L);
    }

    public long getLatestTimestamp() {
        return latestTimestamp;
    }

    public Long getDeliverableShares() {
        return deliverableShares;
    }

    public String getDirection() {
        return direction;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Contract.Step getPriceStep(double price) {
        // Index options other than VIXW pick their step by comparing the price with 3.00; exactly
        // 3.00 gets a step built from both the above-3 and below-3 settings. All other options use
        // the inherited step.
        if (isIndexOption && !TextUtils.equals(symbol, "VIXW")) {
            if (price > 3.00) {
                return new Contract.Step(1, 0.1);
            } else if (price == 3.00) {
                return new Contract.Step(1, 0.1, 2, 0.05);
            } else {
                return new Contract.Step(2, 0.05);
            }
        } else {
            return super.getPriceStep(price);
        }
    }

    public List<IndexOption> getStockQuotes() {
        // A null list yields a fresh empty list that is not stored, so adding to it does not
        // change this object.
        if (stockQuotes == null) {
            return new ArrayList<>();
        } else {
            // Each non-null entry recomputes its hour-trading state on every call, before the list
            // is handed out.
            for (IndexOption option : stockQuotes) {
                if (option != null)
                    option.updateHourTrading();
            }
            return stockQuotes;
        }
    }

    public List<String> getOptionComlpexStrike() {
        return strikes;
    }

    public OptRight getComplexRight() {
        // Only a two-leg combination whose legs share one right reports CALL or PUT; mixed rights
        // or any other leg count give MERGE.
        if (complexRights.size() == 2) {
            if (OptRight.CALL.getValue().equals(complexRights.get(0)) &&
                    OptRight.CALL.getValue().equals(complexRights.get(1))) {
                return OptRight.CALL;
            } else if (OptRight.PUT.getValue().equals(complexRights.get(0)) &&
                    OptRight.PUT.getValue().equals(complexRights.get(1))) {
                return OptRight.PUT;
            }
        }
        return OptRight.MERGE;
    }

    public OptionChainOriginalAskBid getOriginalAskBidFromPosition(int position) {
        // Falls back to originalQuotes and keeps that reference, so later reads keep using the
        // same list even if originalQuotes is replaced afterwards.
        if (originalAskBids == null) {
            originalAskBids = originalQuotes;
        }
        // Positions outside the list return null instead of throwing.
        if (position >= 0 && position < CollectionUtil.getCount(originalAskBids)) {
            return originalAskBids.get(position);
        }
        return null;
    }

    public String getComplexStrikeFromPosition(int position) {
        // Positions outside the strikes list give an empty string.
        if (position >= 0 && position < CollectionUtil.getCount(strikes)) {
            return strikes.get(position);
        }
        return "";
    }

    public void setComplexStrike(List<String> strikes) {
        this.strikes = strikes;
    }

    public List<String> getComplexStrike() {
        return strikes;
    }

    public Double getComplexStrikeDoubleFromPosition(int position) {
        if (position >= 0 && position < CollectionUtil.getCount(strikes)) {
            // For example, strikes ["150", "160.5"] at position 1 give 160.5; positions out of
            // range give 0.0.
            return NumberUtil.parseDouble(strikes.get(position));
        }
        return (double)0;
    }

    public String getComplexOptRightFromPosition(int position) {
        if (position >= 0 && position < CollectionUtil.getCount(complexRights)) {
            return complexRights.get(position);
        }
        return "";
    }

    public OptRight getComplexOptRight(int position) {
        if (position >= 0 && position < CollectionUtil.getCount(complexRights)) {
            // The comparison ignores case, so "PUT" and "put" both give PUT; any other value at a
            // valid position counts as CALL, and positions outside the list give OptRight.NULL.
            if (Objects.equals(complexRights.get(position).toLowerCase(), "put")) {
                return OptRight.PUT;
            } else {
                return OptRight.CALL;
            }
        }
        return OptRight.NULL;
    }

    /**
     * 获取期权的个数
     */
    public int getComplexOptSize(int position) {
        // A missing sizes list or an out-of-range position defaults to one contract for that leg.
        if (sizes != null && position >= 0 && position < CollectionUtil.getCount(sizes)) {
            return sizes.get(position);
        }
        return 1;
    }

    public List<String> getComplexOptRight() {
        return complexRights;
    }

    public void setComplexOptRight(List<String> complexOptRight) {
        this.complexRights = complexOptRight;
    }


    public String getComplexDirectionFromPosition(int position) {
        if (position >= 0 && position < CollectionUtil.getCount(directions)) {
            return directions.get(position);
        }
        return "";
    }

    public List<String> getComplexDirections() {
        return directions;
    }

    public void setComplexDirections(List<String> directions) {
        this.directions = directions;
    }


    public List<Integer> getComplexSizes() {
        return sizes;
    }

    public void setComplexSizes(List<Integer> sizes) {
        this.sizes = sizes;
    }


    /**
     * 反转方向
     */
    public void flipDirections() {
        // For two-, three- and four-leg combinations, builds a new list in which each buy becomes
        // sell and every other value becomes buy, then stores it in place of the old list object.
        int size = directions.size();
        List<String> temp;
        switch (size) {
            case 2:
                temp = Arrays.asList(flipDirection(getComplexDirectionFromPosition(0)),
                        flipDirection(getComplexDirectionFromPosition(1)));
                break;
            case 3:
                temp = Arrays.asList(flipDirection(getComplexDirectionFromPosition(0)),
                        flipDirection(getComplexDirectionFromPosition(1)),
                        flipDirection(getComplexDirectionFromPosition(2)));
                break;
            case 4:
                temp = Arrays.asList(flipDirection(getComplexDirectionFromPosition(0)),
                        flipDirection(getComplexDirectionFromPosition(1)),
                        flipDirection(getComplexDirectionFromPosition(2)),
                        flipDirection(getComplexDirectionFromPosition(3)));
                break;
            default:
                temp = Arrays.asList(flipDirection(getComplexDirectionFromPosition(0)),
                        flipDirection(getComplexDirectionFromPosition(1)));
                break;
        }

        // Copying into an ArrayList gives a resizable list, which the ArrayList cast in
        // switchComplexDirection relies on.
        setComplexDirections(new ArrayList<>(temp));
    }

    private String flipDirection(String direction) {
        // Case-sensitive: only exactly "buy" becomes "sell"; anything else becomes "buy".
        if (direction.equals("buy")) {
            return "sell";
        } else {
            return "buy";
        }
    }

    @Override
    public String getBuyText() {
        // The decimal count is chosen from the bid itself and passed as both minimum and maximum,
        // so the bid prints with exactly that many decimals.
        int precision = getPriceAccuracy(bidPrice);
        return NumberUtil.formatPrice(bidPrice, precision, precision);
    }

    @Override
    public String getSellText() {
        // Same fixed-precision rule as getBuyText, applied to the ask.
        int precision = getPriceAccuracy(askPrice);
        return NumberUtil.formatPrice(askPrice, precision, precision);
    }


    public String getOptionComlpexChainKey(OptionDetail detail, String dType, OptRight optRight) {
        // Builds the key from the detail argument, not from this object. Fields are joined by
        // spaces: the concatenated expiry millis of all legs, dType, the strike list's toString
        // such as "[150, 160]", ratesBonds, the right's enum name, then "old" for old contracts.
        if (detail == null || detail.getOptionComlpexStrike() == null) {
            return "";
        } else {
            StringJoiner joiner = new StringJoiner(" ");
            joiner.add(detail.getComplexOptionExpiryLong());
            joiner.add(dType);
            joiner.add(detail.getOptionComlpexStrike().toString());
            joiner.add(StringUtil.toString(detail.ratesBonds));
            joiner.add(optRight.name());
            if (detail.isOld) {
                joiner.add("old");
            }
            return joiner.toString();
        }
    }

    public String getOptionChainKey(OptionDetail detail, String direction, OptRight optRight) {
        // Single-leg counterpart of getOptionComlpexChainKey: expiry millis, direction, strike,
        // ratesBonds and right name joined by spaces, with "old" appended for old contracts.
        if (detail == null) {
            return "";
        }
        final StringJoiner joiner = new StringJoiner(" ");
        joiner.add(StringUtil.toString(detail.getExpiryLong()));
        joiner.add(direction);
        joiner.add(detail.getStrike());
        joiner.add(StringUtil.toString(detail.ratesBonds));
        joiner.add(optRight.name());
        if (detail.isOld) {
            joiner.add("old");
        }
        return joiner.toString();
    }

    public void switchDirection() {
        // Ignores case, so "BUY" becomes "sell", and any value that is not buy becomes "buy".
        direction = direction.equalsIgnoreCase("buy") ? "sell" : "buy";
    }

    public void switchComplexDirection() {
        // Unlike flipDirections, this changes the existing list in place. The cast needs
        // directions to be an ArrayList, which parseSymbol and flipDirections both store.
        ArrayList<String> directionTemp = (ArrayList<String>) directions;
        for (int i = 0; i < directionTemp.size(); i++) {
            if (directionTemp.get(i).equalsIgnoreCase("buy")) {
                directionTemp.set(i, "sell");
            } else {
                directionTemp.set(i, "buy");
            }
        }
    }

    public String toFactorString() {
        // Single options with no directions list describe their one leg; combinations print the
        // parallel leg lists instead.
        if (directions == null) {
            return "OptionDetail{" +
                    "direction='" + direction + '\'' +
                    ", symbol='" + symbol + '\'' +
                    ", expiry='" + expiry + '\'' +
                    ", strike='" + strike + '\'' +
                    ", right=" + right +
                    '}';
        }
        return "OptionDetail{" +
                "strikes=" + strikes +
                ", complexRights=" + complexRights +
                ", directions=" + directions +
                ", symbol='" + symbol + '\'' +
                ", expiry='" + expiry + '\'' +
                '}';
    }

    public String getComplexKey() {
        return complexKey;
    }

    public void setComplexKey(String complexKey) {
        this.complexKey = complexKey;
    }

    @Override
    public String getKey() {
        // Multi-leg combinations use the sorted leg key, so the same legs given in a different
        // order produce the same key.
        if (isMLEG()) {
            return getOptionDetailKey();
        } else {
            return super.getKey();
        }
    }

    public String getLinkKey() {
        // Fields are upper-cased full words, e.g. "AAPL 20240119 150 CALL BUY 1 | AAPL 20240119
        // 160 CALL SELL 1". Legs 0 and 1 are always written, and legs 2 and 3 only when directions
        // has more entries, so at most four legs appear.
        String subKey = getStockSymbol() + " "
                + getComplexExpiryFromPosition(0) + " "
                + getOptionComlpexStrike().get(0) + " "
                + getComplexOptRight().get(0).toUpperCase() + " "
                + getComplexDirectionFromPosition(0).toUpperCase() + " "
                + getComplexOptSize(0);
        subKey += getSingleLinkKey(1);
        if (CollectionUtil.getCount(directions) > 2) {
            subKey += getSingleLinkKey(2);
        }
        if (CollectionUtil.getCount(directions) > 3) {
            subKey += getSingleLinkKey(3);
        }

        return subKey;
    }

    /**
     * The leading " | " chains this leg after the previous ones in getLinkKey.
     */
    private String getSingleLinkKey(int position) {
        return " | " + getStockSymbol() + " "
                + getComplexExpiryFromPosition(position) + " "
                + getOptionComlpexStrike().get(position) + " "
                + getComplexOptRight().get(position).toUpperCase() + " "
                + getComplexDirectionFromPosition(position).toUpperCase() + " "
                + getComplexOptSize(position);
    }

    public Boolean getOptionOld() {
        return old;
    }

    public void setOptionOld(Boolean old) {
        this.old = old;
    }

    public String getComplexOptionLatestPriceString() {
        // Same fixed-precision rule as the bid and ask text, applied to the latest price.
        int accuracy = getPriceAccuracy(latestPrice);
        return NumberUtil.formatPrice(latestPrice, accuracy, accuracy);
    }

    public void restore(String strategies) {
        // Resets leg directions to a strategy's default; strategy names not listed leave
        // directions unchanged. Each case writes positions 0 and 1, so the list must hold at least
        // two legs.
        if (directions == null || directions.isEmpty()) {
            return;
        }
        switch (strategies) {
            case "straddle":
            case "strangle":
                directions.set(0, "buy");
                directions.set(1, "buy");
                break;
            case "bullVertical":
                if (complexRights == null || complexRights.isEmpty()) {
                    return;
                }
                // A bull vertical built from calls buys the first leg and sells the second; one
                // built from puts does the reverse.
                if (complexRights.get(0).equalsIgnoreCase("call")) {
                    directions.set(0, "buy");
                    directions.set(1, "sell");
                } else {
                    directions.set(0, "sell");
                    directions.set(1, "buy");
                }
                break;
            case "calendarSpread":
                // A calendar spread sells the first leg and buys the second.
                directions.set(0, "sell");
                directions.set(1, "buy");
                break;
        }
    }

    public List<String> getExpiryList() {
        return expiryList;
    }

    @Override
    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setExpiryList(List<String> expiryLong) {
        this.expiryList = expiryLong;
    }

    public String getComplexOptionExpiryLong() {
        String string = "";
        // Converts each leg's expiry to millis and concatenates the numbers with no separator, so
        // two legs give one long run of digits.
        for (int i = 0; i < CollectionUtil.getCount(expiryList); i++) {
            string += StringUtil.toString(getComplexOptionExpiryLong(expiryList.get(i)));
        }
        return string;
    }

    /**
     * 获取长到期日
     */
    public long getComplexOptionExpiryLong(String expiry) {
        if (TextUtils.isEmpty(expiry)) {
            return 0;
        }

        // The weekly W marker is removed first, so "20240119W" and "20240119" give the same
        // result.
        String amEexpiry = expiry.replace("W", "");
        long expiryLong;
        // An eight-character value is read as a yyyyMMdd date in the New York time zone; any other
        // length is parsed directly as a number.
        if (amEexpiry.length() == 8) {
            expiryLong = TimeUtil.fromString(amEexpiry, "yyyyMMdd", "America/New_York");
        } else if (amEexpiry.length() > 8) {
            expiryLong = NumberUtil.parseLong(amEexpiry);
        } else {
            expiryLong = NumberUtil.parseLong(amEexpiry);
        }
        return expiryLong;
    }


    /**
     * 发起交易请求，转换成ContractLeg
     *
     * @param flipDirection 为true时使用各腿的到期日，否则使用当前到期日
     */
    public List<ContractLeg> toContractLegs(boolean flipDirection) {
        // Returns null rather than an empty list when there are no legs.
        if (directions == null || directions.size() == 0) {
            return null;
        }
        ArrayList<ContractLeg> legs = new ArrayList<>();
        for (int i = 0; i < directions.size(); i++) {
            String expiry;
            if (flipDirection) {
                expiry = getComplexExpiryFromPosition(i);
            } else {
                expiry = this.expiry;
            }
            // getComplexExpiryFromPosition already strips W, so this trailing-W check matters
            // mainly when this.expiry is used.
            if (expiry.endsWith("W")) {
                expiry = expiry.substring(0, expiry.length() - 1);
            }
            ContractLeg leg = new ContractLeg(symbol, getNameCN(), region, secType, expiry, strikes.get(i), OptRight.get(complexRights.get(i)));
            // Every leg receives the combination's latest price, not a price of its own.
            leg.setLatestPrice(latestPrice);
            leg.setDirection(directions.get(i));
            leg.setSize(getComplexOptSize(i));
            leg.setIsOld(isOld);
            legs.add(leg);
        }
        return legs;
    }


    /**
     * 转换成OneLegOption
     */
    public List<OneLegOption> toContractLegs() {
        List<OneLegOption> ll = new ArrayList<>();
        for (int i = 0; i < directions.size(); i++) {
            // Expiry text becomes millis in the New York time zone, and the right is upper-cased,
            // e.g. "CALL".
            Long expiry = IBContract.getExpiryLong(getComplexExpiryFromPosition(i), "America/New_York");
            OneLegOption leg = new OneLegOption(symbol, OptRight.get(complexRights.get(i)).getValue().toUpperCase(),
                    expiry, strikes.get(i), directions.get(i), getComplexOptSize(i));
            ll.add(leg);
        }
        return ll;
    }



    public static OptionDetail parseSymbol(String symbol, String address, Region region) {
        System.out.println("parseSymbol:" + symbol + "," + address);
        OptionDetail optionDetail = new OptionDetail();


        // Each "|"-separated piece is one leg written as "SYMBOL EXPIRY STRIKE C/P B/S SIZE", the
        // form getLegKey produces; the address argument is only printed.
        String[] subSymbols = symbol.split("[|]");
        List<String> lExpiryList = new ArrayList<>();
        List<String> lStrikes = new ArrayList<>();
        List<String> lDirections = new ArrayList<>();
        List<String> lComplexRights = new ArrayList<>();
        List<Integer> lSizes = new ArrayList<>();
        for (String subSymbol : subSymbols) {
            String[] details = subSymbol.split(" ");
            // A field is taken only when enough tokens exist; for example, "AAPL 20240119 150 C B
            // 2" has six tokens and fills every list with call, buy and size 2. Each leg
            // overwrites the symbol, so the last leg's symbol is kept.
            if (details.length > 1) {
                optionDetail.symbol = details[0];
            }
            if (details.length > 2) {
                lExpiryList.add(details[1]);
            }
            if (details.length > 3) {
                lStrikes.add(details[2]);
            }
            if (details.length > 4) {
                // Any letter other than C (case-insensitive) becomes "put", and below, anything
                // other than B becomes "sell".
                lComplexRights.add(details[3].equalsIgnoreCase("C") ? "call" : "put");
            }
            if (details.length > 5) {
                lDirections.add(details[4].equalsIgnoreCase("B") ? "buy" : "sell");
            }
            if (details.length >= 6) {
                lSizes.add(NumberUtil.parseInt(details[5]));
            }
        }
        // Only the leg lists, type MLEG and region are set here; the quote fields stay at their
        // defaults.
        optionDetail.secType = SecType.MLEG;
        optionDetail.region = region;
        optionDetail.expiryList = lExpiryList;
        optionDetail.strikes = lStrikes;
        optionDetail.complexRights = lComplexRights;
        optionDetail.directions = lDirections;
        optionDetail.sizes = lSizes;
        return optionDetail;
    }

    public String getComplexExpiryFromPosition(int position) {
        // With fewer than two expiries every leg uses the single expiry field; otherwise each leg
        // uses its own entry, with expiry as the fallback for positions out of range. Every result
        // has W characters removed.
        if (expiryList.size() < 2) {
            return expiry.replace("W", "");
        }
        if (position >= 0 && position < CollectionUtil.getCount(expiryList)) {
            return expiryList.get(position).replace("W", "");
        }
        return expiry.replace("W", "");
    }

    public List<String> getComplexExpirys() {
        // Returns a new list on each call with the W markers removed, e.g. ["20240119W"] becomes
        // ["20240119"].
        List<String> expiries = new ArrayList<>();
        for (int i = 0; i < CollectionUtil.getCount(expiryList); i++) {
            String replace = expiryList.get(i).replace("W", "");
            expiries.add(replace);
        }
        return expiries;
    }

    public String getOptionDetailKey() {
        if (strikes == null || complexRights == null || directions == null) {
            return "";
        }
        // Each leg key is "SYMBOL EXPIRY STRIKE R D SIZE", using the first letters of right and
        // direction. Sorting before joining with "|" makes the result independent of leg order, so
        // legs "AAPL 20240119 160 C S 1" and "AAPL 20240119 150 C B 1" always join with the 150
        // leg first.
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < directions.size(); i++) {
            keys.add(getLegKey(i));
        }
        Collections.sort(keys);
        StringBuilder keyBuilder = new StringBuilder(keys.get(0));
        for (int i = 1; i < keys.size(); i++) {
            keyBuilder.append("|").append(keys.get(i));
        }
        return keyBuilder.toString();
    }

    private String getLegKey(int index) {
        return symbol + " " +
                getComplexExpiryFromPosition(index) + " " +
                getComplexStrikeFromPosition(index) + " " +
                getComplexOptRightFromPosition(index).toUpperCase().charAt(0) + " " +
                getComplexDirectionFromPosition(index).toUpperCase().charAt(0) + " " +
                getComplexOptSize(index);
    }

    public List<String> getOptionPushKeyList() {
        List<String> optionPushKeys = new ArrayList<>();
        for (int i = 0; i < CollectionUtil.getCount(directions); i++) {
            // Gives one key per leg, e.g. "AAPL_20240119_150_CALL". Direction and size are left
            // out, so buying and selling the same contract give the same key.
            String pushKey = getSymbol() + "_" + getComplexExpiryFromPosition(i) + "_" + getComplexStrikeFromPosition(i)
                    + "_" + getComplexOptRightFromPosition(i).toUpperCase();
            optionPushKeys.add(pushKey);
        }
        return optionPushKeys;
    }

    public List<String> getOptionList() {
        List<String> options = new ArrayList<>();
        if (originalQuotes != null) {
            for (OptionChainOriginalAskBid optionChainOriginalAskBid : originalQuotes) {
                // Each raw quote becomes "SYMBOL yyyyMMdd STRIKE RIGHT", with the expiry formatted
                // in New York time; the result is an empty list when originalQuotes is null.
                String option = optionChainOriginalAskBid.getSymbol() + " " + TimeUtil.toString(optionChainOriginalAskBid.getExpiry(), "yyyyMMdd", "America/New_York") + " " + optionChainOriginalAskBid.getStrike() + " " + optionChainOriginalAskBid.getRight().toUpperCase();
                options.add(option);
            }
        }
        return options;
    }
}
