/*
 * Holds one futures quote as whole-number fields scaled by a power of ten, and turns them back
 * into decimals when read. A quote is built by Gson from JSON, by fromPortfolioJson from a
 * JSONObject, or by a constructor. Later quotes are merged into it in place through update. Each
 * *WithOffset getter divides its raw field by 10^priceOffset, cached in pow, except vwap, which
 * uses avgPriceOffset and avgPow. toContract wraps the quote in a futures Contract.
 */
package base.stock.data.contract;

import base.stock.data.Region;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class FutureQuote {

    /**
     * Cache of 10^avgPriceOffset, used only for vwap; getCachedAvgPriceOffset recomputes it while
     * it is still 0 or 1.
     */
    private double  avgPow;
    /**
     * Gson needs a Type that keeps the ArrayList<FutureQuote> element type, which a plain class
     * literal loses to erasure; the anonymous TypeToken subclass captures it.
     */
    public static final Type TYPE_TOKEN_LIST = new TypeToken<ArrayList<FutureQuote>>() {
    }.getType();

    public static FutureQuote fromJson(String json) {
        return GsonHelper.fromJson(json, FutureQuote.class);
    }

    public static ArrayList<FutureQuote> listFromJson(String json) {
        return GsonHelper.fromJson(json, TYPE_TOKEN_LIST);
    }

    // 如果price或preClose为0或负数，则视为无效
    public boolean invalid() {
        // Works on the raw scaled values, which is enough because scaling by a positive power of
        // ten keeps the sign.
        return NumberUtil.invalidPositive(getPreClose()) || NumberUtil.invalidPositive(getLastPrice());
    }

    /**
     * Returns null if anything throws. Absent keys give 0 for longs and ints; optDouble gives NaN,
     * and Math.round turns NaN into 0.
     */
    public static FutureQuote fromPortfolioJson(JSONObject object) {
        try {
            double  latestPrices = object.optDouble("latestPrice");
            double  pc = object.optDouble("preClose");

            long time = object.optLong("timestamp");

            long volume = object.optLong("volume");
            // preSettlement is stored as read, without the 10^priceOffset scaling applied to the
            // two prices.
            long preSettlement = object.optLong("preSettlement");

            String code = object.optString("contractCode");
            String id = object.optString("contractId");

            int priceOffset = object.optInt("priceOffset");
            // An absent delay gives 0 here, unlike the field default of Integer.MIN_VALUE; both
            // make isDelayed false.
            int delay = object.optInt("delay");

            // Example: latestPrice 12.5 with priceOffset 1 stores lastPrice 125, and
            // getLatestPriceWithOffset later gives 125 / 10 = 12.5.
            FutureQuote quote = new FutureQuote();
            // Prices are scaled by 10^priceOffset and rounded to the nearest long, so the offset
            // getters divide back to the original decimal value.
            quote.setLastPrice(Math.round(latestPrices * Math.pow(10, priceOffset)));
            quote.setPreClose(Math.round(pc * Math.pow(10, priceOffset)));
            quote.setTime(time);
            quote.setVolume(volume);

            quote.setPreSettlement(preSettlement);
            quote.setContractCode(code);
            quote.setContractId(id);

            quote.setPriceOffset(priceOffset);
            quote.setDelay(delay);
            return quote;
        } catch (Exception e) {
            return null;
        }
    }

    public Contract toContract() {
        // Only contractCode goes into the Contract itself; the whole quote is attached, so its
        // prices stay reachable from the contract.
        Contract contract = new Contract(contractCode, "");
        contract.setSecType(SecType.FUT);
        contract.setRegion(Region.FUT);
        contract.setFutureQuote(this);
        return contract;
    }

    /**
     * Computes 10^priceOffset only while pow is still 0 or 1, stores it in pow and returns the
     * stored value on later calls; with priceOffset 0 the stored 1 is recomputed on every call.
     */
    public double getCachedPriceOffset() {
        if (pow == 0 || pow == 1) {
            pow = (int) Math.pow(10, priceOffset);
        }
        return pow;
    }

    /**
     * Same caching as getCachedPriceOffset, but keyed on avgPriceOffset and kept in avgPow, so
     * vwap can have its own precision.
     */
    public double getCachedAvgPriceOffset() {
        if (avgPow == 0 || avgPow == 1) {
            avgPow = (int) Math.pow(10, avgPriceOffset);
        }
        return avgPow;
    }

    /**
     * Example: vwap 123456 with avgPriceOffset 3 gives 123.456.
     */
    public double getVwapWithOffset() {
        return vwap / getCachedAvgPriceOffset();
    }

    public double getAskWithOffset() {
        return ask / getCachedPriceOffset();
    }

    public double getBidWithOffset() {
        return bid / getCachedPriceOffset();
    }

    public double getHighWithOffset() {
        return high / getCachedPriceOffset();
    }

    public double getLowWithOffset() {
        return low / getCachedPriceOffset();
    }

    public double getOpenWithOffset() {
        return open / getCachedPriceOffset();
    }

    public String getPositionString() {
        return String.valueOf(position);
    }

    /**
     * Example: position 1500 and prePosition 1200 give "300"; a drop gives a negative string such
     * as "-200".
     */
    public String getIncrementalString() {
        return String.valueOf(getPosition() - getPrePosition());
    }

    public double getPreSettlementWithOffset() {
        return preSettlement / getCachedPriceOffset();
    }

    /**
     * The field starts at Integer.MIN_VALUE, so a quote whose delay was never set counts as not
     * delayed.
     */
    public boolean isDelayed() {
        return delay > 0;
    }

    /**
     * Merges a newer quote into this one in place. Each numeric field becomes the result of
     * passing the incoming and current values to a NumberUtil getValid* helper, so that helper
     * decides how gaps are treated. contractCode, contractId and avgPriceOffset are not touched,
     * and neither are the pow and avgPow caches.
     */
    public void update(FutureQuote data, boolean onlyPositiveOffset) {

        if (data == null) return;

        // With onlyPositiveOffset true, an incoming priceOffset of 0 or less is skipped and the
        // current precision stays; with false, the value always goes through the helper.
        if (!onlyPositiveOffset || data.priceOffset > 0) {
            priceOffset = NumberUtil.getValidPositiveInt(data.priceOffset, priceOffset);
        }

        lastPrice = NumberUtil.getValidPositiveLong(data.lastPrice, lastPrice);
        preClose = NumberUtil.getValidPositiveLong(data.preClose, preClose);
        preSettlement = NumberUtil.getValidPositiveLong(data.preSettlement, preSettlement);

        time = NumberUtil.getValidPositiveLong(data.time, time);
        ask = NumberUtil.getValidPositiveLong(data.ask, ask);
        askvol = NumberUtil.getValidPositiveLong(data.askvol, askvol);
        bid = NumberUtil.getValidPositiveLong(data.bid, bid);
        bidvol = NumberUtil.getValidPositiveLong(data.bidvol, bidvol);

        high = NumberUtil.getValidPositiveLong(data.high, high);
        limitDown = NumberUtil.getValidPositiveLong(data.limitDown, limitDown);
        limitUp = NumberUtil.getValidPositiveLong(data.limitUp, limitUp);
        low = NumberUtil.getValidPositiveLong(data.low, low);
        newvol = NumberUtil.getValidPositiveLong(data.newvol, newvol);
        open = NumberUtil.getValidPositiveLong(data.open, open);

        position = NumberUtil.getValidPositiveLong(data.position, position);
        prePosition = NumberUtil.getValidPositiveLong(data.prePosition, prePosition);

        settlement = NumberUtil.getValidPositiveLong(data.settlement, settlement);
        volume = NumberUtil.getValidPositiveLong(data.volume, volume);
        vwap = NumberUtil.getValidPositiveLong(data.vwap, vwap);

        delay = NumberUtil.getValidInt(data.delay, delay);
    }

    public FutureQuote() {
    }

    /**
     * Cache of 10^priceOffset shared by every *WithOffset getter except vwap.
     */
    private double  pow;

    /**
     * The parameters take askvol before ask and bidvol before bid; priceOffset stays 0, so the
     * offset getters return these values unchanged.
     */
    public FutureQuote(long lastPrice, long preClose, long time, long askvol, long ask, long bidvol, long bid) {
        this.lastPrice = lastPrice;
        this.preClose = preClose;
        this.time = time;
        this.ask = ask;
        this.askvol = askvol;
        this.bid = bid;
        this.bidvol = bidvol;
    }

    /**
     * 以下为期货行情
     */

    String contractCode;
    /**
     * Raw price: the decimal price times 10^priceOffset, as a whole number.
     */
    long lastPrice;
    long preClose;
    /**
     * Number of decimal digits folded into the raw price fields.
     */
    int priceOffset;
    long time;
    private long ask;
    private long askvol;
    private long bid;
    private long bidvol;

    private long settlement;

    private long high;
    private long limitDown;
    private long limitUp;
    private long low;
    private long newvol;
    private long open;

    private long position;
    private long prePosition;

    private long volume;

    private long vwap;
    private String contractId;
    /**
     * Decimal digits for vwap alone, kept apart from priceOffset.
     */
    int avgPriceOffset;
    long preSettlement;

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public long getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(long lastPrice) {
        this.lastPrice = lastPrice;
    }

    public long getPreClose() {
        return preClose;
    }

    public void setPreClose(long preClose) {
        this.preClose = preClose;
    }

    public long getPreSettlement() {
        return preSettlement;
    }

    public void setPreSettlement(long preSettlement) {
        this.preSettlement = preSettlement;
    }

    public int getPriceOffset() {
        return priceOffset;
    }

    public void setPriceOffset(int priceOffset) {
        this.priceOffset = priceOffset;
    }

    public int getAvgPriceOffset() {
        return avgPriceOffset;
    }

    public void setAvgPriceOffset(int avgPriceOffset) {
        this.avgPriceOffset = avgPriceOffset;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getAsk() {
        return ask;
    }

    public void setAsk(long ask) {
        this.ask = ask;
    }

    public long getAskvol() {
        return askvol;
    }

    public void setAskvol(long askvol) {
        this.askvol = askvol;
    }

    public long getBid() {
        return bid;
    }

    public void setBid(long bid) {
        this.bid = bid;
    }

    public long getBidvol() {
        return bidvol;
    }

    public void setBidvol(long bidvol) {
        this.bidvol = bidvol;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public long getHigh() {
        return high;
    }

    public void setHigh(long high) {
        this.high = high;
    }

    public long getLimitDown() {
        return limitDown;
    }

    public void setLimitDown(long limitDown) {
        this.limitDown = limitDown;
    }

    public long getLimitUp() {
        return limitUp;
    }

    public void setLimitUp(long limitUp) {
        this.limitUp = limitUp;
    }

    public long getLow() {
        return low;
    }

    public void setLow(long low) {
        this.low = low;
    }

    public long getNewvol() {
        return newvol;
    }

    public void setNewvol(long newvol) {
        this.newvol = newvol;
    }

    public long getOpen() {
        return open;
    }

    public void setOpen(long open) {
        this.open = open;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getPrePosition() {
        return prePosition;
    }

    public void setPrePosition(long prePosition) {
        this.prePosition = prePosition;
    }

    public long getSettlement() {
        return settlement;
    }

    public void setSettlement(long settlement) {
        this.settlement = settlement;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public long getVwap() {
        return vwap;
    }

    public void setVwap(long vwap) {
        this.vwap = vwap;
    }

    public double getPow() {
        return pow;
    }

    /**
     * Writing 0 or 1 here makes the next getCachedPriceOffset call recompute from priceOffset.
     */
    public void setPow(double pow) {
        this.pow = pow;
    }

    public double getAvgPow() {
        return avgPow;
    }

    public void setAvgPow(double avgPow) {
        this.avgPow = avgPow;
    }

    /**
     * >0表示多少秒延时
     */
    private int delay = Integer.MIN_VALUE;

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /*
     * 获取带有市场精度的最新价
     */
    public double getLatestPriceWithOffset() {
        return lastPrice / getCachedPriceOffset();
    }

    public double getPreCloseWithOffset() {
        return preClose / getCachedPriceOffset();
    }

    /**
     * Divides by Math.pow directly instead of the pow cache, so it always follows the current
     * priceOffset. Example: lastPrice 12345, preClose 12300 and priceOffset 2 give 45 / 100 =
     * 0.45.
     */
    public double getChangeWithOffset() {
        return (lastPrice - preClose) / Math.pow(10, priceOffset);
    }

}
