/*
 * Immutable price point for time-sharing charts that also answers the ICandleEntry interface by
 * reporting its raw price as open, high, low and close.
 */
package com.quaroza.kernel.data.chart;

import com.garvidex.interfaces.ICandleEntry;

public class TimeEntry extends IndexEntry implements ICandleEntry {

    public final double price;
    public final double avgPrice;
    public final boolean isRise;

    /**
     * Passes no time, so time is 0, and price is set to 0, so getPrice returns 0 whatever val
     * holds; only getVal sees val.
     */
    public TimeEntry(float val, int xIndex) {
        super(val, xIndex, 0);
        price = 0;
        avgPrice = 0;
        isRise = false;
    }

    public TimeEntry(int xIndex, long time, double volume, double price, double avgPrice, boolean isRise ) {
        super(price, xIndex, volume, time);
        this.price = price;
        this.avgPrice = avgPrice;
        this.isRise = isRise;
    }
    public TimeEntry(int xIndex, long time, double volume, double price, double avgPrice, boolean isRise, double ytm) {
        super(price, xIndex, volume, time, ytm);
        this.price = price;
        this.avgPrice = avgPrice;
        this.isRise = isRise;
    }

    /**
     * Placeholder point with zero volume that never counts as rising.
     */
    public static TimeEntry fake(int xIndex, long time, double price, double avgPrice) {
        return new TimeEntry(xIndex, time, 0, price, avgPrice, false);
    }

    /**
     * Scaled by scaleTime, e.g. price 10 with scaleTime 1.5 gives 15; getRealPrice and the candle
     * getters return the unscaled value.
     */
    public double getPrice() {
        return price * scaleTime;
    }

    public double getRealPrice() {
        return price;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public boolean isRise() {
        return isRise;
    }

    @Override
    public double getClose() {
        return price;
    }

    @Override
    public double getHigh() {
        return price;
    }

    @Override
    public double getOpen() {
        return price;
    }

    @Override
    public double getLow() {
        return price;
    }

    @Override
    public int getChangeState(CandleEntry entry) {
        return 0;
    }

}
