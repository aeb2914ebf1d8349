/*
 * Lists, labels, explains and gives icons for the kinds of order that can be attached to a main
 * order, with NULL meaning none. Labels and explanations come from string resources, and icons
 * come from theme attributes resolved through a Context. fromName maps a label back to its
 * constant by its position in allList, so the order in which the constants are declared is part of
 * that mapping.
 */
package com.quaroza.kernel.data.trade;

import android.content.Context;

import base.stock.tools.ResourceUtil;

import com.quaroza.tigerkernel.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum AdditionalOrderType {
    NULL,
    PROFIT,
    LOSS,
    BRACKET,
    COVERED_CALL_OPTION,
    HEDGE_OPTION;

    /**
     * Returns the labels for NULL, PROFIT, LOSS and BRACKET in declaration order and skips the two
     * option kinds. Index i matches ordinal i only because those two are declared last.
     */
    public static List<String> allList() {
        List<String> list = new ArrayList<>();
        for (AdditionalOrderType orderType : AdditionalOrderType.values()) {
            if (orderType == COVERED_CALL_OPTION || orderType == HEDGE_OPTION) continue;
            list.add(orderType.text());
        }
        return list;
    }

    /**
     * Builds the same four labels as allList, also skipping both option kinds.
     */
    public static List<String> nonUsList() {
        List<String> list = new ArrayList<>();
        for (AdditionalOrderType orderType : AdditionalOrderType.values()) {
            if (orderType == COVERED_CALL_OPTION || orderType == HEDGE_OPTION) continue;
            list.add(orderType.text());
        }
        return list;
    }

    /**
     * Returns a single-item, unmodifiable list holding only the NULL label.
     */
    public static List<String> empty() {
        return Collections.singletonList(NULL.text());
    }

    public String text() {
        switch (this) {
            case PROFIT:
                return ResourceUtil.getString(R.string.mobile_comm_common_take_profit_order);
            case LOSS:
                return ResourceUtil.getString(R.string.mobile_comm_common_stop_loss_order);
            case BRACKET:
                return ResourceUtil.getString(R.string.mobile_comm_common_oca_order);
            case COVERED_CALL_OPTION:
                return ResourceUtil.getString(R.string.common_covered_call_option);
            case HEDGE_OPTION:
                return ResourceUtil.getString(R.string.common_option_hedging);
            case NULL:
            default:
                return ResourceUtil.getString(R.string.common_no_1);
        }
    }

    /**
     * Only PROFIT, LOSS and BRACKET have an explanation; every other kind gives an empty string.
     */
    public String description() {
        switch (this) {
            case PROFIT:
                return ResourceUtil.getString(R.string.mobile_comm_common_take_profit_order_explain);
            case LOSS:
                return ResourceUtil.getString(R.string.mobile_comm_common_stop_loss_order_expalin);
            case BRACKET:
                return ResourceUtil.getString(R.string.mobile_comm_common_oca_order_explain);
        }
        return "";
    }

    /**
     * Resolves the drawable through a theme attribute of the given Context; any kind other than
     * PROFIT, LOSS or BRACKET gives 0.
     */
    public int icon(Context context) {
        switch (this) {
            case PROFIT:
                return ResourceUtil.getDrawableResId(context, R.attr.iconTakeProfitOrder);
            case LOSS:
                return ResourceUtil.getDrawableResId(context, R.attr.iconStopLossOrder);
            case BRACKET:
                return ResourceUtil.getDrawableResId(context, R.attr.iconOCAOrder);
        }
        return 0;
    }

    /**
     * Compares the name with the localized labels, so it works only with the text that text()
     * returns. The LOSS label sits at index 2, and values()[2] is LOSS. Null, an unknown label or
     * either option kind's label gives NULL.
     */
    public static AdditionalOrderType fromName(String name) {
        List<String> names = allList();

        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(name)) {
                return AdditionalOrderType.values()[i];
            }
        }
        return NULL;
    }
}
