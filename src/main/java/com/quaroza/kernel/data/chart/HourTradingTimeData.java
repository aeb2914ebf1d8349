/*
 * Holds a Gson-mapped intraday payload (RealTimeDot items, a symbol, a Detail quote snapshot and a
 * total volume), read and written through fromJson and toJson. Detail turns raw quote numbers into
 * display text and colours through NumberUtil, ColorConfigs and string resources. The static
 * parseHourTradingTimeData needs no instance. It turns dots into TimeEntry objects, fills zero
 * prices from the previous point, and builds a single 25-minute trading window from the first
 * dot's time. It then hands everything to the shared hour-trading ChartDataContainer.
 */
package com.quaroza.kernel.data.chart;

import android.text.TextUtils;

import base.stock.data.ChartPeriod;
import base.stock.data.Region;
import base.stock.data.config.ColorConfigs;
import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.ResourceUtil;

import com.quaroza.common.ChartDataContainer;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.quote.HourMinOpenCloseStatus;
import com.quaroza.kernel.data.quote.RealTimeDot;
import com.quaroza.tigerkernel.R;

import java.util.ArrayList;
import java.util.List;

public class HourTradingTimeData {

    List<RealTimeDot> items;
    String symbol;
    Detail detail;
    double totalVolume;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public List<RealTimeDot> getItems() {
        return items;
    }

    public void setItems(List<RealTimeDot> items) {
        this.items = items;
    }

    public double getTotalVolume() {
        return totalVolume;
    }

    public void setTotalVolume(double totalVolume) {
        this.totalVolume = totalVolume;
    }

    public static HourTradingTimeData fromJson(String json) {
        return GsonHelper.fromJson(json, HourTradingTimeData.class);
    }

    public static String toJson(HourTradingTimeData custom) {
        return GsonHelper.toJson(custom);
    }

    /**
     * Returns 8 when the region derived from the symbol is Chinese and 1 otherwise;
     * TimeData.getxLabels treats a draw mode of 8 specially.
     */
    public int getDrawMode() {
        boolean isCn = Region.getRegionBySymbol(this.symbol).isCn();
        return isCn ? 8 : 1;
    }

    /**
     * Latest quote snapshot shown with the chart; the getters ending in Text format raw numbers
     * for display, and getChange and getChangeRatio derive values from latestPrice and preClose.
     */
    public static class Detail {

        double latestPrice;
        String latestTime;
        double preClose;
        double high;
        double low;
        double change;
        long volume;
        long buyVolume;
        long sellVolume;
        double amount;
        String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getLatestTime() {
            return latestTime;
        }

        public void setLatestTime(String latestTime) {
            this.latestTime = latestTime;
        }

        public double getLatestPrice() {
            return latestPrice;
        }

        public void setLatestPrice(double latestPrice) {
            this.latestPrice = latestPrice;
        }

        public double getPreClose() {
            return preClose;
        }

        public void setPreClose(double preClose) {
            this.preClose = preClose;
        }

        public double getHigh() {
            return high;
        }

        public void setHigh(double high) {
            this.high = high;
        }

        public double getLow() {
            return low;
        }

        public void setLow(double low) {
            this.low = low;
        }

        public void setChange(double change) {
            this.change = change;
        }

        public long getVolume() {
            return volume;
        }

        public void setVolume(long volume) {
            this.volume = volume;
        }

        public long getBuyVolume() {
            return buyVolume;
        }

        public void setBuyVolume(long buyVolume) {
            this.buyVolume = buyVolume;
        }

        public long getSellVolume() {
            return sellVolume;
        }

        public void setSellVolume(long sellVolume) {
            this.sellVolume = sellVolume;
        }

        /**
         * Each of the three tag literals maps to its paired string resource; any other tag, null
         * included, comes back unchanged.
         */
        public String getTagString() {
            if ("盘前".equals(tag)) {
                return ResourceUtil.getString(R.string.common_pre);
            } else if ("盘后".equals(tag)) {
                return ResourceUtil.getString(R.string.common_post_1);
            } else if ("夜盘".equals(tag)) {
                return ResourceUtil.getString(R.string.mobile_comm_common_overnight);
            }
            return tag;
        }

        /**
         * Derived from prices rather than read from the change field; for example latestPrice 10.5
         * and preClose 10 give 0.5.
         */
        public double getChange() {
            return latestPrice - preClose;
        }

        /**
         * With the example above this gives 0.5 / 10 = 0.05; a preClose of 0 yields infinity or
         * NaN under double division instead of throwing.
         */
        public double getChangeRatio() {
            return getChange() / preClose;
        }

        public String getLatestPriceText() {
            return NumberUtil.formatPrice(latestPrice);
        }

        public String getChangeText() {
            return NumberUtil.changeToString(getChange(), latestPrice);
        }

        public String getChangeRatioText() {
            return NumberUtil.doubleToSignedPercentageString(getChangeRatio());
        }

        /**
         * Colour comes from the stored change field, filled by setChange or deserialization, not
         * from the value getChange derives.
         */
        public int getChangeColor() {
            return ColorConfigs.getColor(change);
        }

        public String getSellVolumeText() {
            return NumberUtil.formatVolume(sellVolume) + ResourceUtil.getString(R.string.common_lots);
        }

        public String getBuyVolumeText() {
            return NumberUtil.formatVolume(buyVolume) + ResourceUtil.getString(R.string.common_lots);
        }

        public String getVolumeText() {
            return NumberUtil.formatVolume(volume);
        }

        public String getHighText() {
            return NumberUtil.formatPrice(high);
        }

        public String getLowText() {
            return NumberUtil.formatPrice(low);
        }

        /**
         * TextUtils.isEmpty counts a null tag as empty, so a snapshot with no tag or with a
         * negative volume is reported invalid.
         */
        public boolean isInvalid() {
            return TextUtils.isEmpty(tag) || volume < 0;
        }

        public String getAmountText() {
            return NumberUtil.doubleBigToStringWithUnit(amount, false);
        }
    }

    /**
     * Null or empty data returns at once, which also keeps the get(0) calls below from failing.
     */
    public static void parseHourTradingTimeData(IBContract contract, double preclose, List<RealTimeDot> data, double baseY) {
        if (data == null || data.isEmpty()) {
            return;
        }
        List<TimeEntry> timeEntries = new ArrayList<>();
        // old and oldAvg carry the last usable price and average, starting from preclose, so a dot
        // with a zero price or average inherits the previous value; for preclose 10 and dot prices
        // 0, 10.2, 0 the entries get 10, 10.2, 10.2.
        double old = preclose;
        double oldAvg = old;
        for (int i = 0; i < data.size(); i++) {
            RealTimeDot item = data.get(i);
            long time = item.getTime();
            double volume = item.getVolume();
            double price = item.getPrice();
            double avgPrice = item.getAvgPrice();
            price = price == 0 ? old : price;
            avgPrice = avgPrice == 0 ? oldAvg : avgPrice;
            // isRise compares against the previous filled price, so equal prices count as rising:
            // in the example all three entries are rising.
            TimeEntry myTimeEntry = new TimeEntry(i, time, volume, price, avgPrice, price >= old);
            timeEntries.add(myTimeEntry);
            old = price;
            oldAvg = avgPrice;
        }
        ChartDataContainer chartData = ChartDataContainer.getHourTradingInstance();
        HourMinOpenCloseStatus status = new HourMinOpenCloseStatus();
        // Builds one trading window from the first dot's time to 25 * 60 * 1000 = 1,500,000 later,
        // treating times as milliseconds; this is the same 25 that TimeData.getxLabels uses as its
        // last label index.
        List<List<Long>> duringMarket = new ArrayList<>();
        List<Long> sts = new ArrayList<>();
        sts.add(timeEntries.get(0).time);
        sts.add(timeEntries.get(0).time + 25 * 60 * 1000);
        duringMarket.add(sts);
        status.setDuringMarket(duringMarket);
        chartData.newTimeChartDataWithTradeTime(contract, ChartPeriod.hourMinute, timeEntries, preclose, true, status, contract.getTimeZone(), baseY);
    }

}
