/*
 * Represents the side an order is on: buy, plain sell, or the sell variant tagged CDP. The
 * constructor is private, so the three constants are the only instances and can be compared with
 * ==. The from methods map an Order, an orientation, or an orientation plus a tag onto one of
 * them.
 */
package com.quaroza.kernel.data.trade;

import android.text.TextUtils;

import base.stock.tools.ResourceUtil;

import com.quaroza.tigerkernel.R;

public class OrderSide {
    public static final OrderSide BUY = new OrderSide(OrderOrientation.BUY, null);
    public static final OrderSide SELL = new OrderSide(OrderOrientation.SELL, null);
    public static final OrderSide CDP_SELL = new OrderSide(OrderOrientation.SELL, "CDP");

    public final OrderOrientation orientation;
    public final String attr;

    private OrderSide(OrderOrientation orientation, String attr) {
        this.orientation = orientation;
        this.attr = attr;
    }

    /**
     * Only a SELL tagged CDP gets its own label; every other side uses the orientation's display
     * name.
     */
    public String getDisplayName() {
        if (orientation == OrderOrientation.BUY) {
            return orientation.getDisplayName();
        } else {
            if (TextUtils.equals(attr, "CDP")) {
                return ResourceUtil.getString(R.string.mobile_comm_common_cdp_sell);
            }
            return orientation.getDisplayName();
        }
    }

    public boolean isCDP() {
        return TextUtils.equals(attr, "CDP");
    }

    /**
     * A null order counts as BUY. A SELL order becomes CDP_SELL when the order's isCDP returns
     * true.
     */
    public static OrderSide from(Order order) {
        if (order == null) {
            return BUY;
        } else if (order.getOrientation() == OrderOrientation.SELL) {
            if (order.isCDP()) {
                return CDP_SELL;
            }
            return SELL;
        }
        return BUY;
    }

    /**
     * Never returns CDP_SELL; any orientation other than SELL, including null, gives BUY.
     */
    public static OrderSide from(OrderOrientation oOrientation) {
        if (oOrientation != OrderOrientation.SELL) {
            return BUY;
        }
        return SELL;
    }

    /**
     * The CDP tag matters only for SELL; a BUY with that tag still gives BUY.
     */
    public static OrderSide from(OrderOrientation oOrientation, String tag) {
        if (oOrientation == OrderOrientation.SELL) {
            if (TextUtils.equals(tag, "CDP")) {
                return CDP_SELL;
            }
            return SELL;
        }
        return BUY;
    }
}
