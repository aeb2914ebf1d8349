/*
 * Holds one broker's order-book snapshot decoded from JSON by GsonHelper, as ask and bid sides
 * that are each a list of price levels whose items carry symbol, price and counts. fromJsonHandled
 * decodes the JSON and then stamps every item with its level's value and with that level's
 * position in its side. After that stamping, each item still carries its level once getBidItems or
 * getAskItems flattens the levels into one list. The plain fromJson factories skip the stamping,
 * so items parsed that way keep only what the JSON itself carried.
 */
package com.quaroza.kernel.data;

import base.stock.tools.GsonHelper;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class BrokerDetail {

    private String participantId;

    private int ret;

    private String brokerId;

    private String name;

    private int bidCount;

    private long serverTime;
    private int askCount;
    private List<AskBidBean> ask;
    private List<AskBidBean> bid;

    /**
     * Decodes without post-processing, so item level and colorLevel stay as the JSON gave them.
     */
    public static BrokerDetail fromJson(String json) {
        return GsonHelper.fromJson(json, BrokerDetail.class);
    }

    /**
     * Returns null as soon as decoding yields null, before any list is read. Otherwise both sides
     * and every level's items list are walked directly, so the JSON is expected to carry them.
     */
    public static BrokerDetail fromJsonHandled(String json) {
        BrokerDetail brokerDetail = GsonHelper.fromJson(json, BrokerDetail.class);
        if (brokerDetail == null) {
            return null;
        }
        // tag each item with its price level and the position of that level for coloring
        for (int i = 0; i < brokerDetail.getAsk().size(); i++) {
            int askLevel = brokerDetail.getAsk().get(i).getLevel();
            List<AskBidBean.ItemsBean> ask = brokerDetail.getAsk().get(i).getItems();
            for (int item = 0; item < ask.size(); item++) {
                ask.get(item).setLevel(askLevel);
                ask.get(item).setColorLevel(i);
            }
        }
        // The bid side is stamped the same way and numbered from 0 on its own, so the first ask
        // level and the first bid level both get colorLevel 0.
        for (int i = 0; i < brokerDetail.getBid().size(); i++) {
            int bidLevel = brokerDetail.getBid().get(i).getLevel();
            List<AskBidBean.ItemsBean> bid = brokerDetail.getBid().get(i).getItems();
            for (int item = 0; item < bid.size(); item++) {
                bid.get(item).setLevel(bidLevel);
                bid.get(item).setColorLevel(i);
            }
        }
        return brokerDetail;
    }

    /**
     * Flattens the bid levels into one list, in level order and then item order within each level.
     * The list is new but holds the same item objects, so edits to them show through the detail.
     */
    public List<AskBidBean.ItemsBean> getBidItems() {
        return StreamSupport.stream(getBid())
                .flatMap(bean -> StreamSupport.stream(bean.getItems()))
                .collect(Collectors.toList());
    }

    public List<AskBidBean.ItemsBean> getAskItems() {
        return StreamSupport.stream(getAsk())
                .flatMap(bean -> StreamSupport.stream(bean.getItems()))
                .collect(Collectors.toList());
    }


    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public void setBrokerId(String brokerId) {
        this.brokerId = brokerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBidCount() {
        return bidCount;
    }

    public void setBidCount(int bidCount) {
        this.bidCount = bidCount;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public int getAskCount() {
        return askCount;
    }

    public void setAskCount(int askCount) {
        this.askCount = askCount;
    }

    public List<AskBidBean> getAsk() {
        return ask;
    }

    public void setAsk(List<AskBidBean> ask) {
        this.ask = ask;
    }

    public List<AskBidBean> getBid() {
        return bid;
    }

    public void setBid(List<AskBidBean> bid) {
        this.bid = bid;
    }

    /**
     * One price level on one side of the book: the level number plus the items quoted at it.
     */
    public static class AskBidBean {

        private int level;
        private List<ItemsBean> items;

        public static AskBidBean fromJson(String json) {
            return GsonHelper.fromJson(json, AskBidBean.class);
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * One entry at a price level. fromJsonHandled overwrites level and colorLevel from the
         * enclosing AskBidBean and its index, while the other fields come straight from JSON.
         */
        public static class ItemsBean {

            private int level;
            private int colorLevel;
            private String symbol;
            private double price;
            private int orderCount;
            private String name;
            private int brokerCount;

            public static ItemsBean fromJson(String json) {
                return GsonHelper.fromJson(json, ItemsBean.class);
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getColorLevel() {
                return colorLevel;
            }

            public void setColorLevel(int colorLevel) {
                this.colorLevel = colorLevel;
            }

            public String getSymbol() {
                return symbol;
            }

            public void setSymbol(String symbol) {
                this.symbol = symbol;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public int getOrderCount() {
                return orderCount;
            }

            public void setOrderCount(int orderCount) {
                this.orderCount = orderCount;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getBrokerCount() {
                return brokerCount;
            }

            public void setBrokerCount(int brokerCount) {
                this.brokerCount = brokerCount;
            }
        }
    }
}
