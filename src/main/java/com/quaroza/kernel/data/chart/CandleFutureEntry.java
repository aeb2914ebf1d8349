/*
 * Extends a candle with a settlement price that is returned unscaled. isRise(previous) treats a
 * flat candle as rising when the previous close was lower.
 */
package com.quaroza.kernel.data.chart;

/**
 * Customized class for Entry in the OHLC-Chart (Open, High, Low, Close)
 */
public class CandleFutureEntry extends CandleEntry {

    public final double settlement;

    public double getSettlement() {
        return settlement;
    }

    public CandleFutureEntry(float val, int xIndex) {
        super(val, xIndex);
        this.settlement = 0;
    }

    public CandleFutureEntry(int xIndex, long time, double open, double close, double high,
                             double low, long volume, double settlement) {
        // The eighth argument 0 selects the type-taking constructor, so the entry is
        // TYPE_DURING_MARKET with a NaN amount.
        super(xIndex,time, open,close, high,low, volume,0);
        this.settlement = settlement;
    }


    public String toString() {
        return "ChartEntry, xIndex:" + super.getXIndex() + " val:" + super.getVal()
                + " open:" + open + " close:" + close
                + " high:" + high + " low:" + low + " vol:" + volume;
    }

    public boolean isRise() {
        return close > open;
    }

    public boolean isRise(CandleFutureEntry candleFutureEntry1) {
        if (close > open) {
            return true;
        } else {
            // The argument must be non-null when close equals open; e.g. open 5, close 5 and a
            // previous close of 4.8 return true.
            if (close == open && candleFutureEntry1.close < close) {
                return true;
            }
        }
        return false;
    }
}
