/*
 * Holds a futures trade-tick response parsed by Gson, plus zone, period and displayMultiplier,
 * which callers set through setters. toMarketTick flattens the items into MarketTradeTick.Item
 * entries. Each merged item expands to one tick per merged volume, each price is scaled by
 * 10^priceOffset and then by displayMultiplier, and each time is converted from Beijing time to
 * zone. Any exception during conversion makes toMarketTick return null instead of a partial
 * result.
 */
package com.quaroza.kernel.data.quote;

import base.stock.data.ChartPeriod;
import base.stock.tools.GsonHelper;
import base.stock.tools.TimeUtil;
import base.stock.tools.data.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class FutureMarketTradeTick {

    /**
     * code :
     * data : {"serverTime":0,"contractId":0,"contractCode":"string","priceOffset":0,"items":[{"id":0,"time":0,"price":0,"volume":0,"mergeTimes":0,"mergedVols":"string"}]}
     * message : string
     */
    private String code;
    private DataBean data;
    private String message;
    /**
     * Target time zone passed to TimeUtil.bJTimeConvertToTimeZone for every tick time.
     */
    private String zone;
    private ChartPeriod period;
    /**
     * Multiplies every scaled price in toTicks. As a double field it is 0.0 until
     * setDisplayMultiplier is called.
     */
    private double displayMultiplier;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public double getDisplayMultiplier() {
        return displayMultiplier;
    }

    public void setPeriod(ChartPeriod period) {
        this.period = period;
    }

    public void setDisplayMultiplier(double displayMultiplier) {
        this.displayMultiplier = displayMultiplier;
    }

    public static String toJson(FutureMarketTradeTick futureMarketTradeTick) {
        return GsonHelper.toJson(futureMarketTradeTick);
    }

    public static FutureMarketTradeTick fromJson(String json) {
        return GsonHelper.fromJson(json, FutureMarketTradeTick.class);
    }

    public static class DataBean {
        /**
         * serverTime : 0
         * contractId : 0
         * contractCode : string
         * priceOffset : 0
         * items : [{"id":0,"time":0,"price":0,"volume":0,"mergeTimes":0,"mergedVols":"string"}]
         */

        private long serverTime;
        private String contractId;
        private String contractCode;
        /**
         * Power of ten by which the integer prices in items are divided.
         */
        private int priceOffset;
        private List<ItemsBean> items;

        public String getContractId() {
            return contractId;
        }

        public void setContractId(String contractId) {
            this.contractId = contractId;
        }

        public String getContractCode() {
            return contractCode;
        }

        public void setContractCode(String contractCode) {
            this.contractCode = contractCode;
        }

        public int getPriceOffset() {
            return priceOffset;
        }

        public void setPriceOffset(int priceOffset) {
            this.priceOffset = priceOffset;
        }

        public long getServerTime() {
            return serverTime;
        }

        public void setServerTime(long serverTime) {
            this.serverTime = serverTime;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean {
            /**
             * id : 0
             * time : 0
             * price : 0
             * volume : 0
             * mergeTimes : 0
             * mergedVols : string
             */

            private int id;
            private long time;
            private long price;
            private int volume;
            private int mergeTimes;
            /**
             * Pipe-separated volumes, one per merged trade. toTicks reads it only when mergeTimes
             * is not 1.
             */
            private String mergedVols;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getMergeTimes() {
                return mergeTimes;
            }

            public void setMergeTimes(int mergeTimes) {
                this.mergeTimes = mergeTimes;
            }

            public String getMergedVols() {
                return mergedVols;
            }

            public void setMergedVols(String mergedVols) {
                this.mergedVols = mergedVols;
            }

            public long getPrice() {
                return price;
            }

            public void setPrice(long price) {
                this.price = price;
            }

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }

            public int getVolume() {
                return volume;
            }

            public void setVolume(int volume) {
                this.volume = volume;
            }

            /**
             * With mergeTimes 1, adds one tick using volume. Otherwise it adds mergeTimes ticks
             * that share time, price and id, taking each volume from mergedVols. Example:
             * mergeTimes 3 with "5|2|10" adds volumes 5, 2 and 10, and price 452375 with offset 2
             * and multiplier 1 gives 4523.75f. Fewer parts than mergeTimes, or a non-numeric part,
             * throws.
             */
            public void toTicks(List<MarketTradeTick.Item> items, int priceOffset, double displayMultiplier, int id) {
                if (mergeTimes == 1) {
                    items.add(new MarketTradeTick.Item(time,
                            (float) (price / Math.pow(10, priceOffset) * displayMultiplier),
                            volume,
                            id));
                } else {
                    // Escaped because split takes a regex, in which a bare | means alternation.
                    String[] vols = mergedVols.split("\\|");
                    for (int index = 0; index < mergeTimes; index++) {
                        items.add(new MarketTradeTick.Item(time,
                                (float) (price / Math.pow(10, priceOffset) * displayMultiplier),
                                Long.valueOf(vols[index]),
                                id));
                    }
                }
            }
        }
    }

    /**
     * Returns null when data or its items are missing or empty, or when any step throws. Otherwise
     * it returns the symbol, index range and the expanded, time-converted ticks.
     */
    public MarketTradeTick toMarketTick() {
        MarketTradeTick marketTradeTick = new MarketTradeTick();
        // This check runs after construction, so the new MarketTradeTick is simply dropped on this
        // path.
        if (data == null || CollectionUtil.isEmpty(data.items)) return null;
        try {
            int size = data.items.size();
            int start = data.items.get(0).id;
            int end = data.items.get(size - 1).id;

            marketTradeTick.setSymbol(data.contractCode);
            // The begin index takes the last item's id and the end index takes the first item's
            // id.
            marketTradeTick.setBeginIndex(end);
            marketTradeTick.setEndIndex(start);

            ArrayList<MarketTradeTick.Item> items = new ArrayList<>();

            for (int i = 0; i < data.items.size(); i++) {
                FutureMarketTradeTick.DataBean.ItemsBean itemsBean = data.items.get(i);
                // Passes the item's own id, so every tick expanded from one merged item carries
                // the same id.
                itemsBean.toTicks(items, data.priceOffset, displayMultiplier, itemsBean.id);
            }

            // Runs after all items are expanded, so merged ticks are converted too. An exception
            // from the conversion is caught below and yields null.
            for (int index = 0, sz = items.size(); index < sz; index++) {
                MarketTradeTick.Item item = items.get(index);
                item.setTime(TimeUtil.bJTimeConvertToTimeZone(item.getTime(), zone));
            }
            marketTradeTick.setItems(items);
        } catch (Exception ignored) {
            return null;
        }
        return marketTradeTick;
    }
}
