package com.quaroza.kernel.data.quote.fundamental;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;

/**
 * One share buy-back of a company: the day ("yyyy-MM-dd"), the number of shares, the average
 * price and the total amount paid.
 */
public class BuyBackData {

    private static final Type TYPE_LIST = new TypeToken<ArrayList<BuyBackData>>() {
    }.getType();

    private String date;
    private double count;
    private double avgPrice;
    private double totalAmount;

    public static List<BuyBackData> listFromJson(JsonElement json) {
        return GsonHelper.fromJson(json, TYPE_LIST);
    }

    public String getDate() {
        return date;
    }

    /** The day without the year when it has one, e.g. "2024-03-15" gives "03-15". */
    public String getShortDate() {
        if (date == null) return "--";
        return date.length() == 10 ? date.substring(5) : date;
    }

    public double getCount() {
        return count;
    }

    public String getCountString() {
        return NumberUtil.nonNegativeToStringWithUnit(count);
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getTotalAmountString() {
        return NumberUtil.nonNegativeToStringWithUnit(totalAmount);
    }
}
