/*
 * Models one watchlist group read from and written to JSON, where the JSON key group fills id. The
 * group's kind is derived lazily from id through PortfolioGroupType and then cached. The system,
 * custom and CC checks all go through that cached value. Display helpers clamp the count and
 * shorten long names.
 */
package com.quaroza.kernel.data.quote;

import base.stock.tools.GsonHelper;
import base.stock.tools.StringUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PortfolioGroup implements Serializable {
    @SerializedName("group")
    String id;
    int count;
    String name;
    int type;
    boolean hidden;
    int rank;

    /**
     * Filled on the first getGroupType call; setId does not clear it, so a later change of id
     * keeps the earlier type.
     */
    private PortfolioGroupType groupType = null;

    boolean selected;

    PortfolioGroup() {
    }

    public PortfolioGroup(String name, int count) {
        this.rank = 0;
        this.name = name;
        this.count = count;
    }

    public PortfolioGroup(String group, String name) {
        this.id = group;
        this.name = name;
        this.rank = 0;
        this.count = 0;
    }

    public PortfolioGroup(String group, String name, int count) {
        this.id = group;
        this.name = name;
        this.count = count;
    }

    public PortfolioGroupType getGroupType() {
        // Ids that match no system group id resolve to CUSTOM; for example "-1" gives US and "42"
        // gives CUSTOM.
        if (null == groupType) {
            groupType = PortfolioGroupType.getGroupTypeFromGroupId(id);
        }
        return groupType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * A missing id is not valid, and neither is the ALL id "0".
     */
    public boolean isValid() {
        return id != null && !id.equals("0");
    }


    /**
     * Negative counts read as 0.
     */
    public int getCount() {
        return Math.max(count, 0);
    }

    public boolean isSystemGroup() {
        return getGroupType() != PortfolioGroupType.CUSTOM;
    }

    public boolean isCustomGroup() {
        return getGroupType() == PortfolioGroupType.CUSTOM;
    }

    public boolean isCCGroup() {
        return getGroupType() == PortfolioGroupType.CC;
    }

    public boolean isGroupAll() {
        return "0".equals(id);
    }

    public String getGroupName() {
        String ret;
        // Names measuring 20 or less by StringUtil.getLengthUtf16 are returned unchanged. Longer
        // names lose their last character, then keep losing trailing characters until they measure
        // 20 or less, and finally get ".." appended.
        if (StringUtil.getLengthUtf16(getName()) <= 20) {
            ret = getName();
        } else {
            ret = getName().substring(0, getName().length() - 1);
            while (StringUtil.getLengthUtf16(ret) > 20) {
                ret = ret.substring(0, ret.length() - 1);
            }
            ret += "..";
        }
        return ret;
    }

    public static PortfolioGroup fromJson(String jsonString) {
        return GsonHelper.fromJson(jsonString, PortfolioGroup.class);
    }
    public static String toString(PortfolioGroup node) {
        return GsonHelper.toJson(node);
    }

    public static String toString(ArrayList<PortfolioGroup> groups) {
        return GsonHelper.toJson(groups);
    }

    /**
     * Builds the ALL entry with id "0" and its localized name, so isGroupAll is true for it and
     * isValid is false.
     */
    public static PortfolioGroup getDefaultGroupItemALL(){
        return new PortfolioGroup(PortfolioGroupType.ALL.getGroupId(), PortfolioGroupType.ALL.getName());
    }
}
