/*
 * Holds one point of an account's asset history, built by Gson from JSON: net liquidation value,
 * its change and change ratio, cash, deposits, withdrawals, gross position value and a
 * pending-settlement flag. copyAssetHistory makes a point for another date and total that keeps
 * the change, ratio and flag and sets the cash and flow figures to NaN. The date is stored as a
 * string, and getDate reads it back as a long, either as a number or as a yy-MM-dd date.
 */
package com.quaroza.kernel.data.trade;

import base.stock.tools.GsonHelper;
import base.stock.tools.TimeUtil;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AssetHistory {
    /**
     * Gson fills this field from either the "change" key or the "pnl" key.
     */
    @SerializedName(value = "change", alternate = {"pnl"})
    double change;

    @SerializedName("pnlPercentage")
    double changeRatio;

    /**
     * Gson fills this field from either the "netLiq" key or the "asset" key.
     */
    @SerializedName(value = "netLiq", alternate = {"asset"})
    double netLiq;

    /**
     * Holds either a numeric string or a yy-MM-dd string; getDate handles both.
     */
    String date;
    double cashBalance;

    double deposit;
    double withdrawal;
    double grossPositionValue;

    /**
     * isPendingSettled counts only the value 1 as pending; the default 0 and any other value do
     * not.
     */
    int pendingSettled = 0;

    boolean isAdded = false;

    public AssetHistory(double change, double rate, double totalAssets, String date,
                        double cashBalance, double deposit, double withdrawal,
                        double grossPositionValue, int pendingSettled) {
        this.change = change;
        this.changeRatio = rate;
        this.netLiq = totalAssets;
        this.date = date;
        this.cashBalance = cashBalance;

        this.deposit = deposit;
        this.withdrawal = withdrawal;
        this.grossPositionValue = grossPositionValue;

        this.pendingSettled = pendingSettled;
    }

    /**
     * Keeps change, changeRatio and pendingSettled, takes the new total and date, and sets cash,
     * deposit, withdrawal and gross position value to NaN.
     */
    public AssetHistory copyAssetHistory(double totalAssets, String date) {
        return new AssetHistory(change, changeRatio, totalAssets, date,
                Double.NaN, Double.NaN, Double.NaN, Double.NaN, pendingSettled);
    }

    public void setNetLiq(double netLiq) {
        this.netLiq = netLiq;
    }

    public void setCashBalance(double cashBalance) {
        this.cashBalance = cashBalance;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public void setWithdrawal(double withdrawal) {
        this.withdrawal = withdrawal;
    }

    public void setGrossPositionValue(double grossPositionValue) {
        this.grossPositionValue = grossPositionValue;
    }

    public int getPendingSettled() {
        return pendingSettled;
    }

    public void setPendingSettled(int pendingSettled) {
        this.pendingSettled = pendingSettled;
    }

    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }

    public double getChangeRatio() {
        return changeRatio;
    }

    public void setChangeRatio(double changeRatio) {
        this.changeRatio = changeRatio;
    }

    public double getNetLiq() {
        return netLiq;
    }

    /**
     * Unboxes its argument, so a null Double throws NullPointerException.
     */
    public void setNetLiq(Double netLiq) {
        this.netLiq = netLiq;
    }

    public double getCashBalance() {
        return cashBalance;
    }

    public double getDeposit() {
        return deposit;
    }

    public double getWithdrawal() {
        return withdrawal;
    }

    public double getGrossPositionValue() {
        return grossPositionValue;
    }


    /**
     * A no-argument constructor that Gson can use; fields that the JSON does not contain keep
     * their default values.
     */
    public AssetHistory() {
    }

    /**
     * Tries Long.parseLong first. If that throws, for example because the string contains dashes
     * or is null, it falls back to TimeUtil.fromString with the yy-MM-dd pattern.
     */
    public long getDate() {
        long d;
        try {
            d = Long.parseLong(date);
        } catch (Exception e) {
            d = TimeUtil.fromString(date, "yy-MM-dd");
        }
        return d;
    }

    /**
     * Stores the value as its decimal string, which getDate then reads back through
     * Long.parseLong.
     */
    public void setDate(long date) {
        this.date = String.valueOf(date);
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public boolean isPendingSettled() {
        return pendingSettled == 1;
    }

    /**
     * A generic list type shared by both listFromJson overloads, so that Gson builds AssetHistory
     * elements.
     */
    private static final Type TYPE_LIST = new TypeToken<ArrayList<AssetHistory>>() {
    }.getType();

    public static List<AssetHistory> listFromJson(JsonElement json) {
        return GsonHelper.fromJson(json, TYPE_LIST);
    }

    public static List<AssetHistory> listFromJson(String json) {
        return GsonHelper.fromJson(json, TYPE_LIST);
    }
}
