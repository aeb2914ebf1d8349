/*
 * Adds an unscaled openInt value to a candle built from float prices, which widen to double when
 * passed to the parent.
 */
package com.quaroza.kernel.data.chart;

/**
 * Customized class for Entry in the OHLC-Chart (Open, High, Low, Close)
 */
public class CandleOptionEntry extends CandleEntry {

    protected final float openInt;

    public CandleOptionEntry( int xIndex, long time, float open, float close, float high,
                             float low, long volume, float openInt  ) {
        // Always a during-market entry with a NaN amount, since the type-taking constructor
        // supplies no amount.
        super(xIndex,  time,open, close, high, low, volume,CandleEntry.TYPE_DURING_MARKET);
        this.openInt = openInt;
    }

    public float getOpenInt() {
        return openInt;
    }

    public String toString() {
        return "ChartEntry, xIndex:" + super.getXIndex() + " val:" + super.getVal()
                + " open:" + open + " close:" + close
                + " high:" + high + " low:" + low + " vol:" + volume
                + " openInt:" + openInt;
    }

}
