/*
 * Keeps the trade markers and order details that a quote chart shows for one symbol, all keyed by
 * the chart's bar time. putTradeRecordPoint fills tradeRecordMap with a record type per bar, and
 * hasTradePoint builds the same key to test whether a bar has a marker. It also checks that the
 * symbol's orders have not yet been requested. parseStartEndTime and convertToBJTime reshape a
 * StartEndTime in place before loadOrderHistory uses it. onLoadTradeDetailComplete files the
 * returned orders so getTradeDetailsByDate can find them, and clear resets all three collections.
 */
package com.quaroza.quotechart;

import android.content.Intent;

import base.stock.chart.utils.ChartDataProvider;
import base.stock.consts.Event;
import base.stock.data.ChartPeriod;
import base.stock.tools.TimeUtil;
import base.stock.tools.component.IntentUtil;
import base.stock.tools.data.CollectionUtil;

import com.quaroza.kernel.KernelService;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.kernel.data.StartEndTime;
import com.quaroza.kernel.data.TradeRecord;
import com.quaroza.kernel.data.trade.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TradeRecordHistoryModel {

    /**
     * key为K线时间, value为交易记录类型
     */
    private final HashMap<String, String> tradeRecordMap = new HashMap<>();

    /**
     * Returns the live map itself, so changes made by callers are seen by hasTradePoint.
     */
    public HashMap<String, String> getTradeRecordMap() {
        return tradeRecordMap;
    }

    /**
     * key为时间+周期, value为委托明细list
     */
    private final HashMap<String, List<Order>> orders = new HashMap<>();
    /**
     * Symbols for which loadOrderHistory has sent a request; once a symbol is here, hasTradePoint
     * returns false for it until clear runs.
     */
    private final HashSet<String> orderLoadedData = new HashSet<>();

    /**
     * Rebuilds the keys written by onLoadTradeDetailComplete: the date plus "dayK", a Monday
     * timestamp plus "weekK", or a month-start timestamp plus "monthK". Returns null when nothing
     * was stored.
     */
    public List<Order> getTradeDetailsByDate(String chartTime, ChartPeriod chartPeriod) {
        if (chartPeriod == ChartPeriod.dayK || chartPeriod == ChartPeriod.FUTDay) {
            return orders.get(chartTime + ChartPeriod.dayK);
        }
        if (chartPeriod == ChartPeriod.weekK || chartPeriod == ChartPeriod.FUTWeek) {
            // chartTime must be in yyyy/MM/dd form; the key is the Monday's millisecond value with
            // the enum name appended.
            long time = TimeUtil.getMondayOfDaysWeek(TimeUtil.fromString(chartTime, "yyyy/MM/dd"));
            return orders.get(time + ChartPeriod.weekK.toString());
        }
        if (chartPeriod == ChartPeriod.monthK || chartPeriod == ChartPeriod.FUTMonth) {
            long l = TimeUtil.getFirstDayOfMonthByTime(TimeUtil.fromString(chartTime, "yyyy/MM/dd"));
            return orders.get(l + ChartPeriod.monthK.toString());
        }
        // Intraday periods look chartTime up as it is, which matches the hour-minute keys stored
        // per order.
        return orders.get(chartTime);
    }

    /**
     * Rewrites the window in place to cover the whole bar for dayK, weekK and monthK; other
     * periods are left unchanged.
     */
    public void parseStartEndTime(StartEndTime startEndTime, ChartPeriod chartPeriod) {
        long startTime = startEndTime.startTime;
        long endTime = startEndTime.endTime;
        if (chartPeriod == ChartPeriod.dayK) {
            startTime = startEndTime.endTime;
            // For example, endTime E becomes the window E to E + 86,400,000, which is one full day
            // in milliseconds.
            endTime = startEndTime.endTime + 24 * 60 * 60 * 1000;
        }

        if (chartPeriod == ChartPeriod.weekK) {
            // Both bounds come from the original endTime, because the dayK branch does not run for
            // weekK.
            startTime = TimeUtil.getMondayOfDaysWeek(endTime);
            endTime = TimeUtil.getFridayOfDaysWeek(endTime);
        }

        if (chartPeriod == ChartPeriod.monthK) {
            startTime = TimeUtil.getFirstDayOfMonthByTime(endTime);
            endTime = TimeUtil.getLastDayOfMonthByTime(endTime);
        }
        startEndTime.startTime = startTime;
        startEndTime.endTime = endTime;
    }

    /**
     * Builds the bar key in the same form as putTradeRecordPoint, looks it up in tradeRecordMap,
     * and reports true only if no order request has yet been made for the symbol.
     */
    public boolean hasTradePoint(StartEndTime startEndTime, ChartPeriod chartPeriod, String symbol, IBContract ibContract) {
        long startTime = startEndTime.startTime;
        long endTime = startEndTime.endTime;

        String timeZone = ChartDataProvider.getInstance().getTimeZone(ibContract);
        String toStr;
        if (chartPeriod == ChartPeriod.dayK) {
            //日K
            toStr = TimeUtil.toDate(startTime, timeZone);
        } else if (chartPeriod == ChartPeriod.FUTDay) {
            // Futures periods take the date from endTime, while stock periods take it from
            // startTime.
            toStr = TimeUtil.toDate(endTime, timeZone);
        } else if (chartPeriod == ChartPeriod.weekK) {
            //周K
            long mondayOfDaysWeek = TimeUtil.getMondayOfDaysWeek(startTime);
            toStr = TimeUtil.toDate(mondayOfDaysWeek, timeZone);
        } else if (chartPeriod == ChartPeriod.FUTWeek) {
            long mondayOfDaysWeek = TimeUtil.getMondayOfDaysWeek(endTime);
            toStr = TimeUtil.toDate(mondayOfDaysWeek, timeZone);
        } else if (chartPeriod == ChartPeriod.monthK) {
            //月K
            long firstDayOfMonth = TimeUtil.getFirstDayOfMonthByTime(startTime);
            toStr = TimeUtil.toDate(firstDayOfMonth, timeZone);
        } else if (chartPeriod == ChartPeriod.FUTMonth) {
            long firstDayOfMonth = TimeUtil.getFirstDayOfMonthByTime(endTime);
            toStr = TimeUtil.toDate(firstDayOfMonth, timeZone);
        } else {
            toStr = TimeUtil.toFullTime(startTime);
        }
        return tradeRecordMap.get(toStr) != null && !orderLoadedData.contains(symbol);
    }

    public void loadOrderHistory(IBContract ibContract, ChartPeriod chartPeriod, String symbol, StartEndTime startEndTime) {
        // Real-time and five-day charts only widen the window, by one day before and 12 hours
        // after. No request is sent and the symbol is not marked as loaded.
        if (chartPeriod.isRealTime()
                //五天
                || chartPeriod == ChartPeriod.fiveDays) {
            startEndTime.startTime -= 24 * 60 * 60 * 1000;
            startEndTime.endTime += 12 * 60 * 60 * 1000;
        } else {
            // The reply arrives later as an Event.TRADE_RECORD_DETAIL broadcast, which
            // onLoadTradeDetailComplete is expected to handle.
            KernelService.getTradeService().loadOrderHistoryBySymbol(Event.TRADE_RECORD_DETAIL, startEndTime.startTime, startEndTime.endTime,
                    symbol, ibContract);
            orderLoadedData.add(symbol);
        }
    }

    /**
     * Parses the orders from the intent's JSON message; an empty or unparsable list stores
     * nothing.
     */
    public void onLoadTradeDetailComplete(Intent intent) {
        String msg = IntentUtil.extractMsg(intent);
        ArrayList<Order> orderList = Order.listFromJson(msg);
        if (orderList != null && !CollectionUtil.isEmpty(orderList)) {
            for (Order order : orderList) {
                // The intent's extra string is the bar date in yyyy/MM/dd form and is the same for
                // every order in the reply.
                String date = IntentUtil.getExtraString(intent);
                // Key used by intraday charts: the hour and minute of the order's last change.
                String s = TimeUtil.toHourMinute(order.getLastModifiedTime());
                String dayKey = date + ChartPeriod.dayK.toString();
                String weekKey = TimeUtil.getMondayOfDaysWeek(TimeUtil.fromString(date, "yyyy/MM/dd")) + ChartPeriod.weekK.toString();
                String monthKey = TimeUtil.getFirstDayOfMonthByTime(TimeUtil.fromString(date, "yyyy/MM/dd")) + ChartPeriod.monthK.toString();
                // Each of the four lists is created on first use, so the adds below never hit a
                // null.
                if (orders.get(s) == null) {
                    orders.put(s, new ArrayList<Order>());
                }
                if (orders.get(dayKey) == null) {
                    orders.put(dayKey, new ArrayList<Order>());
                }

                if (orders.get(weekKey) == null) {
                    orders.put(weekKey, new ArrayList<Order>());
                }

                if (orders.get(monthKey) == null) {
                    orders.put(monthKey, new ArrayList<Order>());
                }

                // The same order goes into the hour-minute, day, week and month lists, so any
                // chart period can find it.
                orders.get(s).add(order);
                orders.get(dayKey).add(order);
                orders.get(weekKey).add(order);
                orders.get(monthKey).add(order);
            }
        }
    }

    public void convertToBJTime(StartEndTime startEndTime, IBContract ibContract) {
        String TimeZone;
        // Futures take their zone from the quote service, other contracts take it from the
        // contract itself.
        if (ibContract.isFuture()) {
            TimeZone = KernelService.getQuoteService().getZoneId(ibContract);
        } else {
            TimeZone = ibContract.getTimeZone();
        }
        long startTime = TimeUtil.otherTimeZoneToBJTime(startEndTime.startTime, TimeZone);
        long endTime = TimeUtil.otherTimeZoneToBJTime(startEndTime.endTime, TimeZone);
        startEndTime.startTime = startTime;
        startEndTime.endTime = endTime;
    }

    public void putTradeRecordPoint(ChartPeriod chartPeriod, TradeRecord tradeRecord, IBContract contract) {
        String timeZone = ChartDataProvider.getInstance().getTimeZone(contract);
        // A later record that falls on the same bar replaces the type stored earlier.
        if (chartPeriod == ChartPeriod.dayK || chartPeriod == ChartPeriod.FUTDay) {

            tradeRecordMap.put(TimeUtil.toDate(tradeRecord.getTimestamp(), timeZone), tradeRecord.getType());
        } else if (chartPeriod == ChartPeriod.weekK || chartPeriod == ChartPeriod.FUTWeek) {
            long mondayOfDaysWeek = TimeUtil.getMondayOfDaysWeek(tradeRecord.getTimestamp());
            tradeRecordMap.put(TimeUtil.toDate(mondayOfDaysWeek, timeZone), tradeRecord.getType());
        } else if (chartPeriod == ChartPeriod.monthK || chartPeriod == ChartPeriod.FUTMonth) {
            long firstDayOfMonth = TimeUtil.getFirstDayOfMonthByTime(tradeRecord.getTimestamp());
            tradeRecordMap.put(TimeUtil.toDate(firstDayOfMonth, timeZone), tradeRecord.getType());
        } else {
            // Intraday periods key on the full timestamp string of the record.
            tradeRecordMap.put(TimeUtil.toFullTime(tradeRecord.getTimestamp()), tradeRecord.getType());
        }
    }

    public void clear() {
        orderLoadedData.clear();
        orders.clear();
        tradeRecordMap.clear();
    }
}
