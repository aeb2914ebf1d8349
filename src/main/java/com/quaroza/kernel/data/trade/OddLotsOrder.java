/*
 * Mutable holder of one odd-lot order: the symbol is fixed when the object is built, and every
 * other field keeps Java's default (null, 0 or 0.0) until its setter runs. Callers fill the order
 * through the setters and read it back through the getters; getQuantityWithUnit adds the localized
 * share word for display.
 */
package com.quaroza.kernel.data.trade;

import base.stock.tools.ResourceUtil;

import com.quaroza.tigerkernel.R;

import java.util.Map;

/**
 * An order for a stock's odd lot (fewer shares than a board lot): what the odd-lot order form
 * sends and the confirm dialog shows.
 */
public class OddLotsOrder {
    /**
     * The only field the constructor sets and the only one without a setter.
     */
    private final String symbol;
    private String market;
    private String nameCN;
    private String currency;
    private int quantity;
    private OrderType orderType;
    private double price;
    /**
     * Kept by reference: the setter stores the caller's map and the getter returns that same map,
     * so later changes to it show up here.
     */
    private Map<String, Long> rebateReqs;

    public OddLotsOrder(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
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

    /** The quantity followed by the share unit, e.g. "30 shares". */
    public String getQuantityWithUnit() {
        return quantity + " " + ResourceUtil.getString(R.string.common_shares);
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Map<String, Long> getRebateReqs() {
        return rebateReqs;
    }

    public void setRebateReqs(Map<String, Long> rebateReqs) {
        this.rebateReqs = rebateReqs;
    }
}
