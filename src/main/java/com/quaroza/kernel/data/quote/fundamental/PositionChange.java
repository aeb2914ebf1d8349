/*
 * Reads a list of dated position changes and a unit label from the fund object in a JSON response.
 * org.json walks to the positionChange array, whose text is then parsed by Gson through
 * PositionChangeBean. Any failure during this returns an instance whose list and unit are both
 * null instead of throwing.
 */
package com.quaroza.kernel.data.quote.fundamental;

import base.stock.tools.GsonHelper;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PositionChange {
    private List<PositionChangeBean> positionChangeList;
    private String Unit;

    /**
     * Stores the list as given, without copying it.
     */
    public PositionChange(List<PositionChangeBean> positionChangeList, String unit) {
        this.positionChangeList = positionChangeList;
        Unit = unit;
    }

    public List<PositionChangeBean> getPositionChangeList() {
        return positionChangeList;
    }

    public void setPositionChangeList(List<PositionChangeBean> positionChangeList) {
        this.positionChangeList = positionChangeList;
    }

    public String getUnit() {
        return Unit;
    }

    public static PositionChange fromJson(String json) {
       try {
           JSONObject jsonObject = new JSONObject(json);
           // optJSONObject returns null when fund is absent; the next line then throws, and the
           // catch below turns that into the empty result.
           JSONObject fundObject = jsonObject.optJSONObject("fund");
           // optJSONArray returns null when positionChange is absent, which also ends in the empty
           // result via the catch.
           JSONArray array = fundObject.optJSONArray("positionChange");
           // Turns the array back into a string so the Gson-based parser can read it.
           List<PositionChangeBean> list = PositionChangeBean.listFromJson(array.toString());
           // getString throws when unit is missing, which discards the list already parsed above.
           return new PositionChange(list,fundObject.getString("unit"));
       } catch (Exception e) {
           // Callers must check the list and unit for null rather than expect an exception.
           return new PositionChange(null,null);
       }

    }

    public static class PositionChangeBean {
        private static final Type TYPE_LIST = new TypeToken<ArrayList<PositionChangeBean>>() {
        }.getType();

        private double change;
        private String date;

        public double getChange() {
            return change;
        }

        public void setChange(double change) {
            this.change = change;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * Overload for callers that already hold a Gson tree; both overloads use TYPE_LIST.
         */
        public static List<PositionChangeBean> listFromJson(JsonElement jsonElement) {
            return GsonHelper.fromJson(jsonElement, TYPE_LIST);
        }

        public static List<PositionChangeBean> listFromJson(String json) {
            return GsonHelper.fromJson(json, TYPE_LIST);
        }
    }
}
