/*
 * Holds one area entry with a code, parent code, name, pinyin and an optional list of child areas;
 * entries sort by numeric code and group by the first pinyin letter.
 */
package com.quaroza.kernel.data.user;

import android.text.TextUtils;

import base.stock.tools.NumberUtil;

import java.util.List;

public class Area implements Comparable<Area> {
    String pcode;
    String code;

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    String name;
    String pinyin;

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

     List<Area> collection;
    public List<Area> getCollection() {
        return collection;
    }

    public void setCollection(List<Area> collection) {
        this.collection = collection;
    }



    public Area(String code, String name) {
        this.setCode(code);
        this.setName(name);
    }

    @Override
    public String toString() {
        return name;
    }

    public boolean isSameName(String name) {
        return TextUtils.equals(this.name, name);
    }

    /**
     * Orders by the numeric value of code when both codes are digits only, so "12" comes before
     * "110" (12 - 110 is negative). Any other pair compares equal, so a stable sort leaves it in
     * place.
     */
    @Override
    public int compareTo(Area area) {
        if (TextUtils.isDigitsOnly(this.code) &&
                TextUtils.isDigitsOnly(area.code)) {
            return NumberUtil.parseInt(this.code) - NumberUtil.parseInt(area.code);
        }
        return 0;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * Returns the upper-cased first letter of pinyin, so "beijing" gives "B". A null or empty
     * pinyin gives "#".
     */
    public String getPin() {
        if (!TextUtils.isEmpty(pinyin)) {
            return pinyin.toUpperCase().substring(0, 1);
        }
        return "#";
    }
}
