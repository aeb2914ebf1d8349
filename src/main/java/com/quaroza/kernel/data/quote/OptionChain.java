/*
 * Holds one option chain for an underlying symbol and expiry date as an ordered list of strike
 * lines, each with call, put or merged leg details plus helper objects for display text. add
 * appends a line and fills in its symbol. For lines with both a call and a put, add also records
 * the line's position in quickMap, keyed by the chain symbol joined to each leg's full symbol.
 * updateQuoteByPush uses the same key to find the row a pushed quote belongs to. preFormat must
 * run after the lines are loaded to fill the helpers from the legs, and strike width choices are
 * kept alongside.
 */
package com.quaroza.kernel.data.quote;

import android.text.TextUtils;

import base.stock.data.contract.OptRight;
import base.stock.data.contract.SecType;
import base.stock.tools.GsonHelper;
import base.stock.tools.LanguageUtil;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;

import com.quaroza.kernel.data.IBContract;
import com.quaroza.tigerkernel.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionChain {
    /**
     * The key is the chain symbol concatenated with a leg's full symbol, and the value is the
     * line's position in data; merge-only lines never get an entry.
     */
    public HashMap<String, Integer> quickMap = new HashMap<>();
    String date;
    List<Line> data;
    List<Double> strikeWidth;
    Double defaultStrikeWidth;
    Double currentStrikeWidth;
    double chainIV;
    /**
     * Prefix of every quickMap key; final, with no setter.
     */
    private final String symbol;

    public static OptionChain fromJson(String json) {
        return GsonHelper.fromJson(json, OptionChain.class);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setData(List<Line> data) {
        this.data = data;
    }

    public HashMap<String, Integer> getQuickMap() {
        return quickMap;
    }

    public void setQuickMap(HashMap<String, Integer> quickMap) {
        this.quickMap = quickMap;
    }

    public String getSymbol() {
        return symbol;
    }

    public double getChainIV() {
        return chainIV;
    }

    public void setChainIV(double chainIV) {
        this.chainIV = chainIV;
    }

    public void setStrikeWidth(List<Double> strikeWidth) {
        this.strikeWidth = strikeWidth;
    }

    public void setDefaultStrikeWidth(Double defaultStrikeWidth) {
        this.defaultStrikeWidth = defaultStrikeWidth;
    }

    public void setCurrentStrikeWidth(Double currentStrikeWidth) {
        this.currentStrikeWidth = currentStrikeWidth;
    }

    public static String toJson(OptionChain optionChain) {
        return GsonHelper.toJson(optionChain);
    }

    /**
     * Replaces all three helpers on every line each time it runs, so afterwards no helper is null;
     * absent legs keep empty helpers. Merge helpers get no volume or open count text. data must
     * not be null.
     */
    public void preFormat() {
        for (OptionChain.Line line : data) {
            line.callHelper = new OptionChainContractHelper();
            line.putHelper = new OptionChainContractHelper();
            line.mergeHelper = new OptionChainContractHelper();

            if (line.call != null) {
                line.callHelper.setChangeString(line.call.getChangeString());
                line.callHelper.setChangeRatioString(line.call.getChangeRatioString());
                line.callHelper.setBuySizeText(line.call.getBuySizeText());
                line.callHelper.setSellSizeText(line.call.getSellSizeText());
                line.callHelper.setBuyText(line.call.getBuyText());
                line.callHelper.setSellText(line.call.getSellText());
                line.callHelper.setVolumeIntText(line.call.getVolumeIntText());
                line.callHelper.setOpenCountText(line.call.getOpenCountText());
            }

            if (line.put != null) {
                line.putHelper.setChangeString(line.put.getChangeString());
                line.putHelper.setChangeRatioString(line.put.getChangeRatioString());
                line.putHelper.setBuySizeText(line.put.getBuySizeText());
                line.putHelper.setSellSizeText(line.put.getSellSizeText());
                line.putHelper.setBuyText(line.put.getBuyText());
                line.putHelper.setSellText(line.put.getSellText());
                line.putHelper.setVolumeIntText(line.put.getVolumeIntText());
                line.putHelper.setOpenCountText(line.put.getOpenCountText());
            }

            if (line.merge != null) {
                line.mergeHelper.setChangeString(line.merge.getChangeString());
                line.mergeHelper.setChangeRatioString(line.merge.getChangeRatioString());
                line.mergeHelper.setBuySizeText(line.merge.getBuySizeText());
                line.mergeHelper.setSellSizeText(line.merge.getSellSizeText());
                line.mergeHelper.setBuyText(line.merge.getBuyText());
                line.mergeHelper.setSellText(line.merge.getSellText());
            }
        }
    }

    /**
     * Starts with an empty LinkedList, so add is cheap, but getLine walks the list for each
     * lookup.
     */
    public OptionChain(String date, String symbol) {
        this.date = date;
        this.symbol = symbol;
        this.data = new LinkedList<>();
    }

    public int size() {
        return data.size();
    }

    public List<Line> getData() {
        return data;
    }

    /**
     * Out-of-range indexes, negatives included, return null instead of throwing.
     */
    public Line getLine(int index) {
        if (index >= 0 && index < data.size()) {
            return data.get(index);
        } else {
            return null;
        }
    }

    /**
     * Returns the position in data of the line holding the pushed contract. It returns null for a
     * null market or for a contract that add never registered. Example: chain symbol "X" and full
     * symbol "Y" look up the key "XY".
     */
    public Integer updateQuoteByPush(StockMarket market) {
        if (market == null) {
            return null;
        }
        return quickMap.get(symbol + market.getFullSymbol());
    }

    public void add(Line line) {
        // Old data takes the first non-empty leg symbol, checked in call, put, merge order, and
        // keeps the line's current symbol if all are empty; new data always uses the chain symbol.
        if (line.isOldOptionData()) { // 旧数据，从 call/put/merge 中取 symbol
            if (line.call != null && !TextUtils.isEmpty(line.call.getSymbol())) {
                line.setSymbol(line.call.getSymbol());
            } else if (line.put != null && !TextUtils.isEmpty(line.put.getSymbol())) {
                line.setSymbol(line.put.getSymbol());
            } else if (line.merge != null && !TextUtils.isEmpty(line.merge.getSymbol())) {
                line.setSymbol(line.merge.getSymbol());
            }
        } else {
            line.setSymbol(symbol);
        }
        // Read before data.add, so it equals the position the line is about to occupy.
        int index = data.size();
        // A line with both legs is indexed under both symbols even if it also has a merge leg; a
        // line with only a call or only a put and no merge is not stored at all.
        if (line.call != null && line.put != null) {
            quickMap.put(symbol + line.call.getFullSymbol(), index);
            quickMap.put(symbol + line.put.getFullSymbol(), index);
            data.add(line);
        } else if (line.merge != null) {// merge 数据不存quickMap
            data.add(line);
        }
    }

    /**
     * Overwrites all three width fields from the keys of the same names; throws JSONException when
     * json is not a JSON object.
     */
    public void updateStrikeWidthFromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        defaultStrikeWidth = GsonHelper.fromJson(object.optString("defaultStrikeWidth"), Double.class);
        currentStrikeWidth = GsonHelper.fromJson(object.optString("currentStrikeWidth"), Double.class);
        strikeWidth = GsonHelper.listFromJson(object.optString("strikeWidth"), Double.class);
    }

    public List<Double> getStrikeWidth() {
        return strikeWidth;
    }

    public Double getDefaultStrikeWidth() {
        return defaultStrikeWidth;
    }

    public Double getCurrentStrikeWidth() {
        return currentStrikeWidth;
    }

    /**
     * One strike row: call and put legs for single options, or a merge leg for a combined one,
     * each paired with a helper holding preformatted text.
     */
    public static class Line {
        String strike; // 行权价
        String symbol;
        OptionDetail call; // put + call
        OptionChainContractHelper callHelper;
        OptionDetail put; // put + call
        OptionChainContractHelper putHelper;
        OptionDetail merge; // merge
        OptionChainContractHelper mergeHelper;

        public void setPut(OptionDetail put) {
            this.put = put;
        }

        public void setCall(OptionDetail call) {
            this.call = call;
        }

        public void setPutHelper(OptionChainContractHelper putHelper) {
            this.putHelper = putHelper;
        }

        public void setCallHelper(OptionChainContractHelper callHelper) {
            this.callHelper = callHelper;
        }

        public String getStrike() {
            return strike;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setMerge(OptionDetail merge) {
            this.merge = merge;
        }

        public void setMergeHelper(OptionChainContractHelper mergeHelper) {
            this.mergeHelper = mergeHelper;
        }

        public OptionDetail getMerge() {
            return merge;
        }

        public OptionChainContractHelper getMergeHelper() {
            return mergeHelper;
        }

        public OptionDetail getPut() {
            return put;
        }

        public OptionDetail getCall() {
            return call;
        }

        public OptionChainContractHelper getPutHelper() {
            return putHelper;
        }

        public OptionChainContractHelper getCallHelper() {
            return callHelper;
        }


        public double strikePrice() {
            return NumberUtil.parseDouble(getStrike());
        }

        /**
         * Copies the given contract and turns it into the option for this strike and right; the
         * line symbol, when set, replaces both symbol and local symbol. Pre-close and expiry come
         * from the leg picked by get, so that leg must be present.
         */
        public IBContract getFullContract(IBContract contract, OptRight optRight) {
            IBContract instrument = new IBContract(contract);
            if (symbol != null) {
                instrument.setLocalSymbol(symbol);
                instrument.setSymbol(symbol);
            }
			IBContract item = get(optRight);
			instrument.setSecType(SecType.OPT);
			instrument.setRight(optRight);
			instrument.setStrike(getStrike());
            instrument.setPreClose(item.getPreClose());
            instrument.setExpiry(item.getExpiry());
            return instrument;
        }

        /**
         * Works like getFullContract but also copies multiplier and latest price from the leg, and
         * bid and ask from the leg the switch picks. The switch and get agree for CALL, PUT and
         * MERGE; any other right gets no bid or ask.
         */
        public IBContract getFullOption(IBContract contract, OptRight optRight) {
            IBContract instrument = new IBContract(contract);
            if (symbol != null) {
                instrument.setLocalSymbol(symbol);
                instrument.setSymbol(symbol);
            }
			IBContract item = get(optRight);
			instrument.setSecType(SecType.OPT);
			instrument.setRight(optRight);
			instrument.setStrike(getStrike());
			instrument.setExpiry(item.getExpiry());
			instrument.setMultiplier(item.getMultiplier());
			instrument.setLatestPrice(item.getLatestPrice());
            instrument.setPreClose(item.getPreClose());
            OptionDetail i;
            switch (optRight) {
                case CALL:
                    i = call;
                    break;
                case PUT:
                    i = put;
                    break;
                case MERGE:
                    i = merge;
                    break;
                default:
                    i = null;
                    break;
            }
            if (i != null) {
                instrument.setAskPrice(i.getAskPrice());
                instrument.setAskSize(i.getAskSize());
                instrument.setBidPrice(i.getBidPrice());
                instrument.setBidSize(i.getBidSize());
            }
            return instrument;
        }

        /**
         * Stores the detail as call or put by its plain right; a null item or any other right
         * leaves the line unchanged.
         */
        public void setItem(OptionDetail item) {
            if (item != null) {
                if (OptRight.CALL.equals(item.getRight())) {
                    this.call = item;
                } else if (OptRight.PUT.equals(item.getRight())) {
                    this.put = item;
                }
            }
        }

        public void setStrike(String strike) {
            this.strike = strike;
        }

        /**
         * Chooses the slot by complex right, so MERGE is accepted here. It also copies the item's
         * getOptionOld value into its isOld flag, which isOldOptionData reads later.
         */
        public void setComplexItem(OptionDetail item) {
            if (item != null) {
                if (OptRight.CALL == item.getComplexRight()) {
                    this.call = item;
                    boolean isOld = item.getOptionOld();
                    call.setIsOld(isOld);
                } else if (OptRight.PUT == item.getComplexRight()) {
                    this.put = item;
                    boolean isOld = item.getOptionOld();
                    put.setIsOld(isOld);
                } else if (OptRight.MERGE == item.getComplexRight()) {
                    this.merge = item;
                    boolean isOld = item.getOptionOld();
                    merge.setIsOld(isOld);
                }
            }
        }

        /**
         * Joins the strikes with "/", so ["100", "105"] becomes "100/105" and a single strike is
         * kept as is.
         */
        public void setComplexStrike(List<String> tempStrike) {
            int size = tempStrike.size();
            String strikeTemp = "";
            for (int i = 0; i < size; i++) {
                String price = tempStrike.get(i);
                if (i != 0) {
                    strikeTemp += "/";
                }
                strikeTemp += price;
            }
            strike = strikeTemp;
        }

        /**
         * CALL and PUT pick their own legs; every other right, null included, returns merge.
         */
        public IBContract get(OptRight optRight) {
            if (optRight == OptRight.CALL) {
                return call;
            } else if (optRight == OptRight.PUT) {
                return put;
            }
            return merge;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public boolean isOldOptionData() {
            // 只要有一个是旧数据，就算作旧数据
            return (getCallIsOld() || getPutIsOld() || getMergeIsOld());
        }

        /**
         * Each of these is false when its leg is absent, so a line with no legs never counts as
         * old.
         */
        public boolean getCallIsOld() {
            return null != call && call.getIsOld();
        }

        public boolean getPutIsOld() {
            return null != put && put.getIsOld();
        }

        public boolean getMergeIsOld() {
            return null != merge && merge.getIsOld();
        }
    }

    /**
     * An expiry spacing made of a width and a period tag such as "day", "week" or "month";
     * equality and hashing use both fields.
     */
    public static class ExpiryWidth {
        int width;
        String periodTag;

        public int getWidth() {
            return width;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ExpiryWidth that = (ExpiryWidth) o;
            return width == that.width && Objects.equals(periodTag, that.periodTag);
        }

        @Override
        public int hashCode() {
            return Objects.hash(width, periodTag);
        }

        public String getPeriodTag() {
            return periodTag;
        }

        @Override
        public String toString() {
            // Picks a resource string by tag, and "day" uses the singular string only when width
            // is 1. English inserts a space, so width 3 with "week" reads as 3, a space, then the
            // weeks text; other languages join the two directly. periodTag must be non-null for
            // the switch.
            int tag = -1;
			switch (periodTag) {
				case "day":
					tag = ((width == 1) ? R.string.mobile_comm_common_day
                            : R.string.mobile_comm_common_gpf_days);
					break;
				case "week":
					tag = R.string.mobile_comm_common_weeks;
					break;
				case "month":
					tag = R.string.mobile_comm_common_months;
					break;
                default:
                    break;
			}
            return width + (LanguageUtil.isEnglish() ? " " : "") + ResourceUtil.getString(tag);
        }

        public String toSimpleString() {
            // Short form built from separate resources with no space; unlike toString, the
            // resource chosen depends on neither width nor language.
            int tag = -1;
            switch (periodTag) {
                case "day":
                    tag = R.string.mobile_comm_common_d_1;
                    break;
                case "week":
                    tag = R.string.mobile_comm_common_w_1;
                    break;
                case "month":
                    tag = R.string.mobile_comm_common_m_1;
                    break;
                default:
                    break;
            }
            return width + ResourceUtil.getString(tag);
        }

    }
}
