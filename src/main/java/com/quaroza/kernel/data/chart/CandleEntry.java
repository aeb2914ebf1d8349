/*
 * Holds one OHLC candle for the chart: open, close, high, low, an optional amount, a session type,
 * and, for the synthetic-mid variant, a mid value and day-of-week text. The price and amount
 * getters multiply the stored value by the inherited scaleTime. getRealClose and getMid return the
 * stored values unchanged. getChangeState and isRise work out the candle direction from close
 * against open.
 */
package com.quaroza.kernel.data.chart;

import com.garvidex.interfaces.ICandleEntry;

/**
 * Customized class for Entry in the OHLC-Chart (Open, High, Low, Close)
 */
public class CandleEntry extends IndexEntry implements ICandleEntry {
    public static final int TYPE_DURING_MARKET = 0;
    public static final int TYPE_PRE_MARKET = 1;
    public static final int TYPE_AFTER_HOURS = 3;
    public static final int TYPE_OVERNIGHT = 5;

    protected final double open;
    protected final double close;
    protected final double high;
    protected final double low;
    protected final Double amount;
    protected final double mid;
    private final String dayOfWeek;
    private final int type;

    /**
     * Placeholder entry with every price zero, a NaN amount and the during-market type; only val
     * and xIndex reach the parent.
     */
    public CandleEntry(float val, int xIndex) {
        super(val, xIndex,0L);
        this.open = 0;
        this.close = 0;
        this.high = 0;
        this.low = 0;
        this.amount = Double.NaN;
        this.mid = 0;
        this.dayOfWeek = "";
        this.type = TYPE_DURING_MARKET;
    }

    public CandleEntry(int xIndex, long time, double open, double close, double high,
                       double low, long volume, int type) {
        // Delegates with a NaN amount, so getAmount returns NaN for entries built this way.
        this(xIndex, time, open, close, high, low, volume, Double.valueOf(Double.NaN), type);
    }

    public CandleEntry(int xIndex, long time, double open, double close, double high,
                       double low, long volume, Double amount, int type) {
        // The high is passed as the parent's value, so getVal reports the top of the candle.
        super(high, xIndex, volume, time);
        this.open = open;
        this.close = close;
        this.high = high;
        this.low = low;
        this.amount = amount;
        this.mid = 0;
        this.dayOfWeek = "";
        this.type = type;
    }

    public CandleEntry(int xIndex, long time, double close, double syntheticMid, String dayOfWeek) {
        // The mid becomes the parent value and close goes only to the parent, while this class's
        // own prices stay zero, so getClose returns 0 for such entries.
        super(syntheticMid, xIndex, 0, time, close);
        this.mid = syntheticMid;
        this.dayOfWeek = dayOfWeek;
        this.open = 0;
        this.close = 0;
        this.high = 0;
        this.low = 0;
        this.amount = Double.NaN;
        this.type = TYPE_DURING_MARKET;
    }


    @Override
    public String toString() {
        return "ChartEntry, xIndex:" + super.getXIndex() + " val:" + super.getVal()
                + " open:" + open + " close:" + close
                + " high:" + high + " low:" + low + " vol:" + volume
                + " amount:" + amount+" mid"+mid;
    }

    public boolean isRise() {
        return close > open;
    }

    public int getChangeState(CandleEntry before) {
        // Returns the sign of close minus open; a flat candle with a previous entry compares
        // against the previous close instead, e.g. open 10, close 10 and before.close 9.5 give a
        // positive result.
        if (open == close && before != null) {
//            开收盘一样拿前一天做判断
            return Double.compare(close, before.close);
        }
        return Double.compare(close, open);
    }

    public double getOpen() {
        return open * scaleTime;
    }

    public double getClose() {
        return close * scaleTime;
    }
    public double getRealClose() {
        return close ;
    }

    public double getHigh() {
        return high * scaleTime;
    }

    public double getLow() {
        return low * scaleTime;
    }

    public Double getAmount() {
        return amount==null||Double.isNaN(amount)?Double.NaN:amount * scaleTime;
    }


    public double getMid() {
        return mid;
    }

    public int getType() {
        return type;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }
}
