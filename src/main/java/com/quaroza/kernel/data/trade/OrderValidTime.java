/*
 * Parses and labels an order's validity setting; NONE has an empty label.
 */
package com.quaroza.kernel.data.trade;

import base.stock.tools.ResourceUtil;

import com.quaroza.tigerkernel.R;

/**
 * 订单有效时间
 */
public enum OrderValidTime {
    DAY,
    GTC,

    NONE;

    public String getDisplayName() {
        switch (this) {
            case DAY:
                return ResourceUtil.getString(R.string.common_valid_for_the_day);
            case GTC:
                return ResourceUtil.getString(R.string.common_gtc_2);
        }
        return "";
    }

    /**
     * Null, empty or any casing of "none" gives NONE. Other keys must match a constant name
     * exactly, including case, so "day" also gives NONE.
     */
    public static OrderValidTime get(String key) {
        OrderValidTime[] values = values();
        if (key == null || key.length() <= 0 || key.equalsIgnoreCase("NONE")) {
            return NONE;
        } else {
            for (OrderValidTime v : values) {
                if (v.name().equals(key)) {
                    return v;
                }
            }
            return NONE;
        }
    }
}
