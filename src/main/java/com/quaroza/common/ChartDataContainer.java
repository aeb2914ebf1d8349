/*
 * Caches chart series in memory, keyed by contract key and period. Five shared instances exist,
 * and getContainer picks the grey, carousel or default one by chart type; a static map alongside
 * holds thumbnail quote data by symbol. Each instance keeps three LRU caches, for candle,
 * time-sharing and futures series, of at most 200 entries each. The public update methods post
 * their work to the app handler, so writes run later, in posting order, on that handler's thread.
 * Getters read the caches directly and return null when no series for that period exists.
 */
package com.quaroza.common;

import androidx.collection.LruCache;

import base.stock.data.ChartPeriod;
import base.stock.data.IContract;
import base.stock.data.Right;
import base.stock.tools.StringUtil;
import base.stock.tools.TimeUtil;
import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.chart.BaseChartData;
import com.quaroza.kernel.data.chart.CandleData;
import com.quaroza.kernel.data.chart.CandleEntry;
import com.quaroza.kernel.data.chart.CustomTradingTimeData;
import com.quaroza.kernel.data.chart.TimeData;
import com.quaroza.kernel.data.chart.TimeEntry;
import com.quaroza.kernel.data.quote.HourMinOpenCloseStatus;
import com.quaroza.kernel.data.quote.ThumbChartData;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ChartDataContainer {
    /**
     * Static, so it is shared by all instances; a put with an existing symbol replaces its value,
     * and clearCache empties it.
     */
    private static final HashMap<String, ThumbChartData> quoteData = new HashMap<>();

    public static void putQuoteData(String symbol, ThumbChartData thumbChartData) {
        quoteData.put(symbol, thumbChartData);
    }

    public static HashMap<String, ThumbChartData> getQuoteData() {
        return quoteData;
    }

    public static void clearCache() {
        quoteData.clear();
    }

    public enum ChartDataType {
        STOCK_PORTRAIT, STOCK_CAROUSE, STOCK_DAY_HOUR_MIN, STOCK_GREY;
    }

    /**
     * Cache key that pairs the contract key with the period text; equals and hashCode both use the
     * two fields, so a fresh key built from equal strings finds the same entry.
     */
    class DataKey {
        String key;
        String period;

        public DataKey(String key, String period) {
            this.key = key;
            this.period = period;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DataKey dataKey = (DataKey) o;
            return Objects.equals(key, dataKey.key) && Objects.equals(period, dataKey.period);
        }

        @Override
        public int hashCode() {
            return Objects.hash(key, period);
        }
    }

    /**
     * Maximum entries per LRU cache; with LruCache's default sizeOf each entry counts as one, so
     * the 201st distinct key evicts the least recently used series.
     */
    private static final int CACHE_SIZE = 200;
    public static final String FULL_CHART_DATA = "full_chart_data";
    public static final String APPEND_CHART_DATA = "append_chart_data";
    private final static ChartDataContainer instance = new ChartDataContainer();
    private final static ChartDataContainer greyInstance = new ChartDataContainer();
    private final static ChartDataContainer carouseInstance = new ChartDataContainer();
    private final static ChartDataContainer hourTradingInstance = new ChartDataContainer();
    private final static ChartDataContainer overnightInstance = new ChartDataContainer();

    /**
     * STOCK_PORTRAIT, STOCK_DAY_HOUR_MIN and any other value share the default instance;
     * hourTradingInstance and overnightInstance are reachable only through their own getters.
     */
    public static ChartDataContainer getContainer(ChartDataType type) {
        switch (type) {
            case STOCK_GREY:
                return ChartDataContainer.getGreyInstance();
            case STOCK_CAROUSE:
                return ChartDataContainer.getCarouseInstance();
            case STOCK_PORTRAIT:
            case STOCK_DAY_HOUR_MIN:
            default:
                return ChartDataContainer.getInstance();
        }
    }

    public static ChartDataContainer getInstance(boolean isGreyState) {
        if (isGreyState) {
            return greyInstance;
        } else {
            return instance;
        }
    }

    public static ChartDataContainer getInstance() {
        return instance;
    }

    public static ChartDataContainer getGreyInstance() {
        return greyInstance;
    }

    public static ChartDataContainer getCarouseInstance() {
        return carouseInstance;
    }

    public static ChartDataContainer getHourTradingInstance() {
        return hourTradingInstance;
    }

    public static ChartDataContainer getOvernightInstance() {
        return overnightInstance;
    }

    /**
     * The three caches are per instance, so the grey and default containers hold separate series
     * for the same contract.
     */
    private final LruCache<DataKey, CandleData> candleDataContainer = new LruCache<>(CACHE_SIZE);
    private final LruCache<DataKey, CustomTradingTimeData> timeDataContainer = new LruCache<>(CACHE_SIZE);
    private final LruCache<DataKey, CustomTradingTimeData> futureDataContainer = new LruCache<>(CACHE_SIZE);

    /**
     * Prepends older entries to the candle series, creating the series if it is absent; a null or
     * empty list still creates it but leaves firstPreClose untouched.
     */
    public void addHistoricalCandleChartData(IContract contract, ChartPeriod period, Right right, List<? extends CandleEntry> entries, double firstPreClose) {
        KernelService.getAndroidService().getAppHandler().post(() -> {
            final CandleData candleChartData = ensureCandleData(contract, period, right);
            if (entries != null && entries.size() > 0) {
                candleChartData.setFirstPreClose(firstPreClose);
                candleChartData.addEntriesAtStart(entries);
            }
        });
    }

    /**
     * Passes NaN as firstPreClose, which setCandleChartData stores as is when isFull is true.
     */
    public void newCandleChartData(IContract contract, ChartPeriod period, Right right, List<? extends CandleEntry> entries, boolean isFull) {
        newCandleChartData(contract, period, right, entries, isFull, Float.NaN);
    }

    /**
     * When isFull is true, the series and its firstPreClose are replaced; when it is false,
     * entries are appended to the end of the existing or newly created series.
     */
    public void newCandleChartData(IContract contract, ChartPeriod period, Right right, List<? extends CandleEntry> entries, boolean isFull, float firstPreClose) {
        KernelService.getAndroidService().getAppHandler().post(() -> {
            if (isFull) {
                setCandleChartData(contract, period, right, entries, firstPreClose);
            } else {
                appendCandleChartData(contract, period, right, entries);
            }
        });
    }

    /**
     * After the update, trading time and total volume are set again on the cached series. A series
     * that already existed therefore also picks up the latest status and time zone, which
     * ensureTimeSharingData applies only when it creates a series.
     */
    public void newTimeChartDataWithTradeTime(IContract contract, ChartPeriod period, List<? extends TimeEntry> chartEntries, double firstPreClose,
                                              boolean isFull, HourMinOpenCloseStatus status, String timeZoneName, double totalVolume) {
        KernelService.getAndroidService().getAppHandler().post(() -> {
            newTimeChartData(contract, period, chartEntries, firstPreClose, isFull, status, timeZoneName);
            TimeData timeData = getTimeData(contract, period);
            if (timeData instanceof CustomTradingTimeData) {
                ((CustomTradingTimeData) timeData).setTradingTime(status, timeZoneName, period);
                timeData.setTotalVolume(totalVolume);
            }
        });
    }

    public void newFutureChartData(IContract contract, ChartPeriod period, List<? extends TimeEntry> chartEntries, double firstPreClose,
                                   boolean isFull, int futureOffsetTimeMills, HourMinOpenCloseStatus status, String timeZoneName, double totalVolume) {
        KernelService.getAndroidService().getAppHandler().post(() -> {
            // a new trading date replaces the cached data instead of appending to it
            boolean isCrossDay = false;
            // For non-K-line periods oldEnd comes from the futures cache, falling back to the
            // time-sharing cache, and for K-line periods from candles; it is -1 when nothing
            // matches.
            long oldEnd = getEndTime(contract, period);
            if (chartEntries != null && chartEntries.size() > 0) {
                long lastTime = chartEntries.get(chartEntries.size() - 1).time;
                // Compares the TimeUtil.toDate forms of the cached end and the last incoming
                // entry's time; any difference counts as a new day, even when earlier entries in
                // the batch share the old date.
                isCrossDay = !TimeUtil.toDate(oldEnd).equals(TimeUtil.toDate(lastTime));
            }
            if (isCrossDay || isFull) {
                setFutureChartData(contract, period, chartEntries, firstPreClose, futureOffsetTimeMills, status, timeZoneName);
                getFutureData(contract, period).setTotalVolume(totalVolume);
            } else {
                appendFutureChartData(contract, period, chartEntries, futureOffsetTimeMills);
                getFutureData(contract, period).setTotalVolume(totalVolume);
            }
        });
    }

    /**
     * Returns the cached futures series, replacing it with a new empty one when it is absent or
     * reports another period; unlike ensureTimeSharingData it sets no trading time, leaving that
     * to setFutureChartData.
     */
    private CustomTradingTimeData ensureFutureSharingData(IContract contract, ChartPeriod period, int futureOffsetTimeMills) {
        DataKey key = new DataKey(contract.getKey(), period.toString());
        CustomTradingTimeData timeData = futureDataContainer.get(key);
        if (timeData == null || period != timeData.getPeriod()) {
            timeData = CustomTradingTimeData.newInstance(contract, period);
            futureDataContainer.put(key, timeData);
        }
        return timeData;
    }

    /**
     * Trading time is applied on every full set, even with no entries, so status and time zone
     * stay current.
     */
    private void setFutureChartData(IContract contract, ChartPeriod period, List<? extends TimeEntry> entries, double firstPreClose, int futureOffsetTimeMills, HourMinOpenCloseStatus status, String timeZoneName) {
        CustomTradingTimeData timeData = ensureFutureSharingData(contract, period, futureOffsetTimeMills);
        timeData.setTradingTime(status, timeZoneName, period);
        if (entries != null && entries.size() > 0) {
            timeData.setEntries(entries, firstPreClose);
        }
    }

    private void appendFutureChartData(IContract contract, ChartPeriod period, List<? extends TimeEntry> entries, int futureOffsetTimeMills) {
        TimeData timeData = ensureFutureSharingData(contract, period, futureOffsetTimeMills);
        if (entries != null && entries.size() > 0) {
            timeData.addEntriesAtEnd(entries);
        }
    }

    /**
     * A new day, as judged by isCrossDay, or isFull replaces the entries and firstPreClose;
     * otherwise only non-empty entries are appended to the end.
     */
    private void newTimeChartData(IContract contract, ChartPeriod period, List<? extends TimeEntry> entries, double firstPreClose, boolean isFull, HourMinOpenCloseStatus status, String timeZoneName) {
        CustomTradingTimeData timeData = ensureTimeSharingData(contract, period, status, timeZoneName);
        // Uses the status stored in the cached series, which dates from creation unless
        // newTimeChartDataWithTradeTime refreshed it after the previous update.
        boolean isCrossDay = isCrossDay(entries, timeData.getHourMinOpenCloseStatus());
        if (isCrossDay || isFull) {
            if (entries != null && entries.size() > 0) {
                timeData.setEntries(entries, firstPreClose);
            }
            // For fiveDays, a new day also runs clear after setEntries.
            if (isCrossDay && period == ChartPeriod.fiveDays) {
                timeData.clear();
            }
        } else {
            if (entries != null && entries.size() > 0) {
                timeData.addEntriesAtEnd(entries);
            }
        }
    }

    /**
     * A new day means the last entry is later than the status's last time; a last time of zero or
     * an empty list never counts. Example: with last time 1000, a last entry at 1060 gives true
     * and one at 1000 gives false.
     */
    private boolean isCrossDay(List<? extends TimeEntry> entries, HourMinOpenCloseStatus status) {
        if (entries != null && entries.size() > 0) {
            long lastOpen = status.getLastTime();
            long lastTime = entries.get(entries.size() - 1).time;
            return lastOpen != 0 && lastTime > lastOpen;
        }
        return false;
    }


    private boolean isCrossDay(IContract contract, ChartPeriod period, List<? extends TimeEntry> entries) {
        long oldEnd = getEndTime(contract, period);
        if (entries != null && entries.size() > 0) {
            long lastTime = entries.get(entries.size() - 1).time;
            return !TimeUtil.toMonthAndDayEst(oldEnd).equals(TimeUtil.toMonthAndDayEst(lastTime));
        }

        return false;
    }


    /**
     * Merges one pushed point into the series directly, without posting to the handler. For
     * futures, the passed series is ignored and the futures cache is used. Nothing happens for a
     * null series or entry, an empty series, or a point older than the last one.
     */
    public void setTimeChartDataByPush(TimeData timeSharingData, IContract contract, ChartPeriod period, TimeEntry entry) {
        if (contract.isFuture()) {
            timeSharingData = getFutureData(contract, period);
        }

        if (timeSharingData == null || entry == null || CollectionUtil.isEmpty(timeSharingData.getEntries())) {
            return;
        }
        TimeEntry lastEntry = timeSharingData.getLastOne();
        if (lastEntry != null && entry.time >= lastEntry.time) {
            // Within the last point's minute, the last point is replaced at its own index; its
            // rise flag compares the price with the point before it, or keeps the old flag when
            // there is none. Example: with the last point at 60000, a push at 100000 updates, one
            // at 120000 appends, and one at 180000 or later is dropped.
            if (entry.time < lastEntry.time + 60 * 1000L) {
                TimeEntry last1Entry = timeSharingData.getLastButOne();
                timeSharingData.updateEntry(new TimeEntry(
                        timeSharingData.getEntries().size() - 1,
                        entry.time,
                        entry.getVolume(),
                        entry.getPrice(),
                        entry.getAvgPrice(),
                        last1Entry == null ?
                                lastEntry.isRise() :
                                entry.getPrice() > last1Entry.getPrice()
                ));
            } else if (entry.time >= lastEntry.time + 60 * 1000L && entry.time < lastEntry.time + 120 * 1000L) {
                // The index equals the current size, so the point takes the next slot; rise here
                // means the price is not below the previous last price.
                timeSharingData.addEntryAtEnd(new TimeEntry(
                        timeSharingData.getEntries().size(),
                        entry.time,
                        entry.getVolume(),
                        entry.getPrice(),
                        entry.getAvgPrice(),
                        entry.getPrice() >= lastEntry.getPrice()
                ));
            }
        }
    }

    /**
     * firstPreClose is stored even for an empty list, but entries are replaced only when the list
     * has items.
     */
    private void setCandleChartData(IContract contract, ChartPeriod period, Right right, List<? extends CandleEntry> entries, float firstPreClose) {
        CandleData candleChartData = ensureCandleData(contract, period, right);
        candleChartData.setFirstPreClose(firstPreClose);
        if (entries != null && entries.size() > 0) {
            candleChartData.setEntries(entries);
        }
    }

    private void appendCandleChartData(IContract contract, ChartPeriod period, Right right, List<? extends CandleEntry> entries) {
        CandleData candleChartData = ensureCandleData(contract, period, right);
        if (entries != null && entries.size() > 0) {
            candleChartData.addEntriesAtEnd(entries);
        }
    }

    private CustomTradingTimeData ensureTimeSharingData(IContract contract, ChartPeriod period, HourMinOpenCloseStatus status, String timeZoneName) {
        DataKey key = new DataKey(contract.getKey(), period.toString());
        CustomTradingTimeData timeData = timeDataContainer.get(key);
        if (timeData == null || period != timeData.getPeriod()) {
            timeData = CustomTradingTimeData.newInstance(contract, period);
            timeData.setTradingTime(status, timeZoneName, period);
            timeDataContainer.put(key, timeData);
        }
        return timeData;
    }

    /**
     * Same lookup as the other ensure methods, but on a hit it updates the Right value instead of
     * recreating the series, so switching Right keeps the cached entries.
     */
    private CandleData ensureCandleData(IContract contract, ChartPeriod period, Right right) {
        DataKey key = new DataKey(contract.getKey(), period.toString());
        CandleData candleData = candleDataContainer.get(key);
        if (candleData == null || candleData.getPeriod() != period) {
            candleData = CandleData.newInstance(contract, period, right);
            candleDataContainer.put(key, candleData);
        } else {
            candleData.setRight(right);
        }
        return candleData;
    }

    /**
     * The key already includes period.toString(), so the period check rejects only a stored series
     * that reports another period; null means no usable series.
     */
    public CandleData getCandleData(IContract contract, ChartPeriod period) {
        DataKey key = new DataKey(contract.getKey(), period.toString());
        CandleData candleData = candleDataContainer.get(key);
        if (candleData == null || period != candleData.getPeriod()) {
            return null;
        }
        return candleData;
    }

    public CustomTradingTimeData getFutureData(IContract contract, ChartPeriod period) {
        DataKey key = new DataKey(contract.getKey(), period.toString());
        CustomTradingTimeData timeData = futureDataContainer.get(key);
        if (timeData == null || period != timeData.getPeriod()) {
            return null;
        }

        return timeData;
    }

    /**
     * Unlike the candle and futures getters, this one accepts a null contract and returns null for
     * it.
     */
    public TimeData getTimeData(IContract contract, ChartPeriod period) {
        if (contract == null) {
            return null;
        }
        DataKey key = new DataKey(contract.getKey(), period.toString());
        TimeData timeData = timeDataContainer.get(key);
        if (timeData == null || period != timeData.getPeriod()) {
            return null;
        }
        return timeData;
    }

    /**
     * K-line periods read the candle series; other periods try futures first, then time-sharing,
     * each only if matchKey accepts the contract.
     */
    public long getEndTime(IContract contract, ChartPeriod period) {
        if (ChartPeriod.isKLine(period)) {
            CandleData chartData = getCandleData(contract, period);
            if (chartData != null && chartData.matchKey(contract)) {
                return chartData.getEndTime();
            }

        } else {
            CustomTradingTimeData futureData = getFutureData(contract, period);
            if (futureData != null && futureData.matchKey(contract)) {
                return futureData.getEndTime();
            }

            TimeData timeData = getTimeData(contract, period);
            if (timeData != null && timeData.matchKey(contract)) {
                return timeData.getEndTime();
            }
        }

        return -1;
    }

    /**
     * Evicts this instance's time-sharing and candle series; the static quote map is emptied
     * separately by clearCache.
     */
    public void clearCacheData() {
        timeDataContainer.evictAll();
        candleDataContainer.evictAll();
    }

    /**
     * Valid means between 1 and getMaxPointCount entries; null, empty or overfull data fails.
     */
    public static boolean isValid(BaseChartData data) {
        return data != null && data.getEntryCount() > 0 && data.getEntryCount() <= data.getMaxPointCount();
    }

    @Override
    public String toString() {
        return "Candle Data: " + StringUtil.toString(candleDataContainer) + ", Time Data: " + StringUtil.toString(timeDataContainer);
    }
}
