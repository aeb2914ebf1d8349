package com.quaroza.kernel.data.quote;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import base.stock.tools.GsonHelper;

/**
 * An advisor's analysis of a stock: its title, summary and rating, and the raw items the server
 * sent. {@link #parseItem()} turns the raw "items" object (title to text) into {@link Item}s.
 */
public class AdvisorStockDetail {

    private String symbol;
    private String title;
    private String summary;
    private String rating;
    private JsonObject items;
    private List<Item> itemList;

    public static AdvisorStockDetail fromJson(String json) {
        return GsonHelper.fromJson(json, AdvisorStockDetail.class);
    }

    public static String toJson(AdvisorStockDetail detail) {
        return detail == null ? null : GsonHelper.toJson(detail);
    }

    /** Fills {@link #getItemList()} from the raw items, keeping the server's order. */
    public void parseItem() {
        List<Item> list = new ArrayList<>();
        if (items != null) {
            for (Map.Entry<String, JsonElement> entry : items.entrySet()) {
                JsonElement value = entry.getValue();
                String text = value == null || value.isJsonNull() ? null
                        : value.isJsonPrimitive() ? value.getAsString() : value.toString();
                list.add(new Item(entry.getKey(), text));
            }
        }
        itemList = list;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getRating() {
        return rating;
    }

    public List<Item> getItemList() {
        return itemList == null ? new ArrayList<>() : itemList;
    }

    public static class Item {
        private final String title;
        private final String content;

        public Item(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
