/*
 * Holds one intraday point for a future as fixed-point longs and converts it to a RealTimeDot by
 * scaling the price and the average.
 */
package com.quaroza.kernel.data.quote;

import base.stock.tools.GsonHelper;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RealTimeDotFuture {
    long price;
    long avg;
    long time;
    long volume;

    public long getPrice() {
        return this.price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getAvg() {
        return this.avg;
    }

    public void setAvg(long avg) {
        this.avg = avg;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getVolume() {
        return this.volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public static List<RealTimeDotFuture> listFromString(JSONArray jsonArray) {
        return GsonHelper.fromJson(jsonArray.toString(), new TypeToken<ArrayList<RealTimeDotFuture>>() {
        }.getType());
    }

    public static boolean inOneDay(RealTimeDotFuture base, RealTimeDotFuture compare) {
        // Treats time as milliseconds: two points count as one day when they are under 18 hours,
        // or 64,800,000 ms, apart.
        return Math.abs(base.time - compare.time) < 18 * 60 * 60 * 1000;
    }

    public RealTimeDot toRealTimeDot(int priceScale, int avgScale, double coefficient) {
        // Each value is divided by 10 raised to its scale and then multiplied by the coefficient.
        // Price 12345 with scale 2 and coefficient 1 gives 123.45. Time and volume pass through
        // unchanged.
        double priceDivisor = Math.pow(10, priceScale);
        double avgDivisor = Math.pow(10, avgScale);
        return new RealTimeDot(price / priceDivisor * coefficient, avg / avgDivisor *coefficient, time, volume);
    }
}
