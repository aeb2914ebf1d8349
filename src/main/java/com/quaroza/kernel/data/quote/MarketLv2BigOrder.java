/*
 * Parses a Level-2 big-order response with two feeds, totalView and arca, each holding ask and bid
 * order lists and a timestamp. getAskBidBigList tags every order in place with its feed label,
 * side text, rise flag and the feed timestamp. It then merges all orders into one list sorted by
 * descending volume.
 */
package com.quaroza.kernel.data.quote;

import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;

import com.quaroza.tigerkernel.R;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class MarketLv2BigOrder {

    private int ret;
    private OrderBean totalView;
    /**
     * Second feed, labelled "NYSE Arca" when merged. It may be null, in which case it is skipped.
     */
    private OrderBean arca;
    private long serverTime;

    public static MarketLv2BigOrder fromJson(String json) {
        return GsonHelper.fromJson(json, MarketLv2BigOrder.class);
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public OrderBean getTotalView() {
        return totalView;
    }

    public void setTotalView(OrderBean totalView) {
        this.totalView = totalView;
    }

    public OrderBean getArca() {
        return arca;
    }

    public void setArca(OrderBean arca) {
        this.arca = arca;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public static class OrderBean {

        private AskBidBigBean askBidBig;
        private long timestamp;

        public static OrderBean fromJson(String json) {
            return GsonHelper.fromJson(json, com.quaroza.kernel.data.quote.MarketLv2BigOrder.OrderBean.class);
        }

        public AskBidBigBean getAskBidBig() {
            return askBidBig;
        }

        public void setAskBidBig(AskBidBigBean askBidBig) {
            this.askBidBig = askBidBig;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * The argument, though named direction, is stored as each order's source. Asks get the
         * sell label and isRise false, bids get the buy label and isRise true, and both get this
         * feed's timestamp. A null list is replaced with an empty one so callers can addAll.
         * askBidBig must be non-null, which getAskBidBigList checks before calling.
         */
        public AskBidBigBean getAskBidBig(String direction) {

            if (askBidBig.ask != null) {
                for (AskBidBean askBidBean : askBidBig.ask) {

                    askBidBean.timestamp = timestamp;
                    // The side text comes from Android string resources, so it is localized
                    // display text, not a code value.
                    askBidBean.direction = ResourceUtil.getString(R.string.common_sell_2);
                    askBidBean.isRise = false;
                    askBidBean.setSource(direction);
                }
            } else {
                askBidBig.ask = new ArrayList<>();
            }


            if (askBidBig.bid != null) {
                for (AskBidBean askBidBean : askBidBig.bid) {

                    askBidBean.timestamp = timestamp;
                    askBidBean.direction = ResourceUtil.getString(R.string.common_buy_1);
                    askBidBean.isRise = true;
                    askBidBean.setSource(direction);
                }
            } else {
                askBidBig.bid = new ArrayList<>();
            }


            return askBidBig;
        }

        public static class AskBidBigBean {
            /**
             * The initializers give empty lists for beans built without a payload. An explicit
             * null in the JSON can still leave a list null, which getAskBidBig replaces.
             */
            private List<AskBidBean> ask = new ArrayList<>();
            private List<AskBidBean> bid = new ArrayList<>();

            public static AskBidBigBean fromJson(String json) {
                return GsonHelper.fromJson(json, com.quaroza.kernel.data.quote.MarketLv2BigOrder.OrderBean.AskBidBigBean.class);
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
        }


    }

    public static class AskBidBean {

        /**
         * volume : 8000
         * price : 385.12
         */

        private int volume;
        private double price;

        /**
         * This field and the three below are filled by OrderBean.getAskBidBig after parsing.
         */
        private String direction;
        private String source;
        private boolean isRise;
        private long timestamp;

        public static AskBidBean fromJson(String json) {
            return GsonHelper.fromJson(json, com.quaroza.kernel.data.quote.MarketLv2BigOrder.AskBidBean.class);
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public boolean isRise() {
            return isRise;
        }

        public void setRise(boolean rise) {
            isRise = rise;
        }
    }


    /**
     * Orders are collected from TotalView first, then Arca, with asks before bids in each feed,
     * and then sorted by volume. A feed with a null order or null askBidBig contributes nothing.
     * Example: volumes 8000, 12000 and 500 come out as 12000, 8000, 500.
     */
    public List<AskBidBean> getAskBidBigList() {

        List<AskBidBean> askBidBeansList = new ArrayList<>();

        if (totalView != null) {
            if (totalView.askBidBig != null) {
                OrderBean.AskBidBigBean askBidBig = totalView.getAskBidBig("NASDAQ TotalView");
                askBidBeansList.addAll(askBidBig.ask);
                askBidBeansList.addAll(askBidBig.bid);
            }
        }
        if (arca != null) {
            if (arca.askBidBig != null) {
                OrderBean.AskBidBigBean askBidBig = arca.getAskBidBig("NYSE Arca");
                askBidBeansList.addAll(askBidBig.ask);
                askBidBeansList.addAll(askBidBig.bid);
            }
        }

        // Negating Integer.compare reverses the order to largest volume first. Integer.compare
        // returns -1, 0 or 1, so the negation cannot overflow.
        return StreamSupport.stream(askBidBeansList).sorted((o1, o2) -> -Integer.compare(o1.volume, o2.volume)).collect(Collectors.toList());
    }
}
