/*
 * Holds option trade prints (time, price, volume) and moves them between JSON and other shapes
 * through GsonHelper. Lists are parsed either with the generic list type token or through the
 * OptionTrades wrapper. toMarketTickJson repacks a list as a serialized MarketTradeTick and gives
 * each trade its position as an index.
 */
package com.quaroza.kernel.data.quote;

import base.stock.tools.GsonHelper;
import base.stock.tools.NumberUtil;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OptionTradeItem {
    /**
     * Captures ArrayList<OptionTradeItem> as a reflective Type so Gson knows the element type of a
     * generic list, which a plain class literal cannot express.
     */
    public static final Type TYPE_TOKEN_LIST = new TypeToken<ArrayList<OptionTradeItem>>() {
    }.getType();
    public long time;
    public double price;
    public int volume;

    /**
     * Wrapper for a JSON object whose trades field holds the list; trades stays null when that key
     * is absent.
     */
    public static class OptionTrades {
        private List<OptionTradeItem> trades;

        public List<OptionTradeItem> getTrades() {
            return trades;
        }

        public static OptionTrades fromJson(String jsonString) {
            return GsonHelper.fromJson(jsonString, OptionTrades.class);
        }
    }


    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Any parse failure is swallowed and yields null rather than an empty list, so callers must
     * check for null.
     */
    public static ArrayList<OptionTradeItem> listFromJson(String jsonString) {
        try {
            return GsonHelper.fromJson(jsonString, TYPE_TOKEN_LIST);
        } catch (Exception e) {
            return null;
        }
    }


    public static String toMarketTickJson(List<OptionTradeItem> items) {
        MarketTradeTick tick = new MarketTradeTick();
        // A null or empty list serializes a tick whose items were never set.
        if (!CollectionUtil.isEmpty(items)) {
            ArrayList<MarketTradeTick.Item> objects = new ArrayList<>();
            int i = 0;
            for (OptionTradeItem item : items) {
                // Price is narrowed from double to float, and the last argument is the running
                // index, so three trades get 0, 1 and 2 in list order.
                MarketTradeTick.Item change = new MarketTradeTick.Item(
                        item.time,
                        (float) item.price,
                        item.volume,
                        i++
                );
                objects.add(change);
            }
            tick.setItems(objects);
        }
        return GsonHelper.toJson(tick);
    }


    public static OptionTradeItem fromJson(String jsonString) {
        return GsonHelper.fromJson(jsonString, OptionTradeItem.class);
    }

    public static String toString(OptionTradeItem item) {
        return GsonHelper.toJson(item);
    }

    public static String toString(ArrayList<OptionTradeItem> item) {
        return GsonHelper.toJson(item);
    }

    public String getVolumeText() {
        return NumberUtil.formatVolume(volume);
    }



}
