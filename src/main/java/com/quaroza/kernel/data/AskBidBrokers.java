/*
 * Holds one Gson-parsed set of broker queues: fromJson maps the JSON through GsonHelper onto this
 * class, each side is a list of BrokerBean price levels, and each level lists its BrokerItem
 * entries. The lists start empty, so an instance built with new has empty lists rather than null.
 */
package com.quaroza.kernel.data;

import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The brokers queued at each ask and bid price level of an HK stock.
 */
public class AskBidBrokers {

    private String symbol;
    private List<BrokerBean> askBroker = new ArrayList<>();
    private List<BrokerBean> bidBroker = new ArrayList<>();

    public static AskBidBrokers fromJson(String json) {
        return GsonHelper.fromJson(json, AskBidBrokers.class);
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public List<BrokerBean> getAskBroker() {
        return askBroker;
    }

    public void setAskBroker(List<BrokerBean> askBroker) {
        // Stores the given list itself, not a copy, and accepts null, which replaces the empty
        // default.
        this.askBroker = askBroker;
    }

    public List<BrokerBean> getBidBroker() {
        return bidBroker;
    }

    public void setBidBroker(List<BrokerBean> bidBroker) {
        this.bidBroker = bidBroker;
    }

    /** One price level: its level number, price, the brokers queued there and its side. */
    public static class BrokerBean {
        private int level;
        private double price;
        /**
         * Kept apart from the broker list and never compared with it, so it may differ from
         * broker.size().
         */
        private int brokerCount;
        private List<BrokerItem> broker = new ArrayList<>();
        private boolean ask;

        /** True for an ask level, false for a bid level; set by the screen that lists both. */
        public boolean isAsk() {
            return ask;
        }

        public void setAsk(boolean ask) {
            this.ask = ask;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getPriceString() {
            return NumberUtil.formatPrice(price);
        }

        public int getBrokerCount() {
            return brokerCount;
        }

        public void setBrokerCount(int brokerCount) {
            this.brokerCount = brokerCount;
        }

        /**
         * Prints the brokerCount field, not the size of the broker list.
         */
        public String getBrokerCountString() {
            return String.valueOf(brokerCount);
        }

        public List<BrokerItem> getBroker() {
            return broker;
        }

        /**
         * As with the side setters, the list is kept as given and may be null.
         */
        public void setBroker(List<BrokerItem> broker) {
            this.broker = broker;
        }
    }

    /** A broker: its number and name. */
    public static class BrokerItem {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
