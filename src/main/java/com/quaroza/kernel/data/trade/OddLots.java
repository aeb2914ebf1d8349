/*
 * Models an odd-lot holding (symbol, market, nameCN, currency, share count) that Gson builds from
 * JSON, plus OddLotOrder, a small model holding a name and a total quantity. The static parsers
 * return null for a null or empty string and call Gson only otherwise. getIBContract turns a
 * holding into a contract, converting the stored market string to a Region.
 */
package com.quaroza.kernel.data.trade;

import android.text.TextUtils;

import base.stock.data.Region;
import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;

import com.google.gson.reflect.TypeToken;
import com.quaroza.kernel.data.IBContract;
import com.quaroza.tigerkernel.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OddLots {
    public String symbol;
    public String market;
    public String nameCN;
    public String currency;
    public int quantity;
    public boolean isApplied;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getNameCN() {
        return nameCN;
    }

    public void setNameCN(String nameCN) {
        this.nameCN = nameCN;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public boolean isApplied() {
        return isApplied;
    }

    /**
     * Sets only the symbol; the other fields stay null, zero or false until they are assigned.
     */
    public OddLots(String symbol) {
        this.symbol = symbol;
    }

    /**
     * The contract's region depends on how Region.fromString parses the stored market string.
     */
    public IBContract getIBContract() {
        return new IBContract(symbol, nameCN, Region.fromString(market));
    }

    /**
     * Appends the localized shares unit directly after the number with no separator, so 30 becomes
     * "30" followed by the unit text.
     */
    public String getQuantityWithUnit() {
        return this.quantity + ResourceUtil.getString(R.string.common_shares);
    }

    /**
     * A generic list type used by listFromJson, so that the elements are built as OddLots.
     */
    private static Type LIST_TYPE = new TypeToken<ArrayList<OddLots>>() {
    }.getType();

    public static OddLots fromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            return GsonHelper.fromJson(json, OddLots.class);
        }
        return null;
    }

    /**
     * Null or empty input gives null rather than an empty list, so callers must check the result.
     */
    public static List<OddLots> listFromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            return GsonHelper.fromJson(json, LIST_TYPE);
        }
        return null;
    }

    /**
     * Models an odd-lot order summary; getOrder parses it from JSON.
     */
    public static class OddLotOrder {
        public String nameCN;
        public int totalQuantity;

        public String getNameCN() {
            return nameCN;
        }

        public void setNameCN(String nameCN) {
            this.nameCN = nameCN;
        }

        public int getTotalQuantity() {
            return totalQuantity;
        }

        public void setTotalQuantity(int totalQuantity) {
            this.totalQuantity = totalQuantity;
        }
    }

    public static OddLotOrder getOrder(String json) {
        if (!TextUtils.isEmpty(json)) {
            return GsonHelper.fromJson(json, OddLotOrder.class);
        }
        return null;
    }
}
