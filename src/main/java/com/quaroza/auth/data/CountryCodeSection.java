/*
 * Models a letter-grouped list of country entries read from JSON through Gson. listFromJson turns
 * a JSON array into sections, and each section holds its letter and its items. Each item carries
 * the country, country code and dialing code from JSON, plus selected, hot and section values for
 * the UI. Fields without SerializedName, such as items, are matched by Gson using their field
 * names.
 */
package com.quaroza.auth.data;

import android.text.TextUtils;

import base.stock.tools.GsonHelper;
import base.stock.tools.ResourceUtil;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.quaroza.auth.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CountryCodeSection {
    @SerializedName("letter")
    public String letter;
    public List<CountryCodeItem> items;
    /**
     * The TypeToken keeps the generic ArrayList<CountryCodeSection> type, which erasure would
     * otherwise lose. It is built once and shared by every parse.
     */
    private static Type LIST_TYPE = new TypeToken<ArrayList<CountryCodeSection>>(){}.getType();;
    public static ArrayList<CountryCodeSection> listFromJson(String json) {
        return (ArrayList<CountryCodeSection>) GsonHelper.fromJson(json, LIST_TYPE);
    }
    public List<CountryCodeItem> getItems() {
        return items;
    }

    public void setItems(List<CountryCodeItem> items) {
        this.items = items;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public static class CountryCodeItem {
        @SerializedName("country")
        public String country;
        @SerializedName("country_code")
        public String countryCode;
        /**
         * Gson creates items through the implicit no-arg constructor, so "0" stays when the JSON
         * has no tel_code.
         */
        @SerializedName("tel_code")
        public String telCode = "0";
        boolean isSelected = false;
        boolean isHot = false;
        String section;

        public String getCountryNameAndCode() {
            // Fills the common_ss string resource with the country first and the dialing code
            // second.
            return ResourceUtil.getString(R.string.common_ss, country, telCode);
        }

        /**
         * Returns true when section is null or empty, so any item given a non-empty section
         * reports false.
         */
        public boolean isTrueItem() {
            return TextUtils.isEmpty(section);
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getTelCode() {
            return telCode;
        }

        public void setTelCode(String telCode) {
            this.telCode = telCode;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }


        public String getSection() {
            return section;
        }

        public void setSection(String section) {
            this.section = section;
        }

        public boolean isHot() {
            return isHot;
        }

        public void setHot(boolean hot) {
            isHot = hot;
        }
    }
}
