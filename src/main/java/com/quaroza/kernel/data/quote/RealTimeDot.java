package com.quaroza.kernel.data.quote;

import base.stock.tools.GsonHelper;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One minute of an intraday chart: the price, the average price, the time (epoch milliseconds),
 * the volume and, for bonds, the yield to maturity (NaN when none).
 */
public class RealTimeDot {
    double price;
    @SerializedName(value = "avgPrice", alternate = "avg")
    double avgPrice;
    long time;
    long volume;
    double ytm = Double.NaN;

    public RealTimeDot() {
    }

    public RealTimeDot(double price, double avgPrice, long time, long volume) {
        this.price = price;
        this.avgPrice = avgPrice;
        this.time = time;
        this.volume = volume;
    }

    public double getPrice() {
        return price;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public long getTime() {
        return time;
    }

    public long getVolume() {
        return volume;
    }

    public double getYtm() {
        return ytm;
    }

    /** An empty list for a null or unparsable array. */
    public static List<RealTimeDot> listFromString(JSONArray jsonArray) {
        if (jsonArray == null) {
            return new ArrayList<>();
        }
        List<RealTimeDot> list = GsonHelper.fromJson(jsonArray.toString(), new TypeToken<ArrayList<RealTimeDot>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
