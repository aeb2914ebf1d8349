/*
 * Lists the lifecycle states of an order and converts integer codes to them through fromInt, where
 * each code is the constant's ordinal. The instance methods group states for display and
 * filtering: which ones to hide, which count as pending, active or cancelled, and which label to
 * show. noImportantChange reports a move as important only when it enters Cancelled, Filled or
 * Inactive from a different state.
 */
package com.quaroza.kernel.data.trade;

import android.util.SparseArray;

import base.stock.tools.ResourceUtil;

import com.quaroza.tigerkernel.R;

public enum OrderStatus {
    /**
     * Integer codes are ordinals, so inserting or reordering constants changes what each code
     * means; ApiPending is 0 and Filled is 6.
     */
    ApiPending,
    ApiCanceled,
    PreSubmitted,
    PendingCancel,
    Cancelled,
    Submitted,
    Filled,
    Inactive,
    PendingSubmit,
    Unknown,
    InnerPending,
    PendingTrigger;

    /**
     * Caches the ordinal-to-status mapping; it is filled on the first call to fromInt.
     */
    private static final SparseArray<OrderStatus> intToTypeMap = new SparseArray<>();

    /**
     * Synchronized so that the lazy fill runs once before any lookup. 6 gives Filled, -1 gives
     * InnerPending, and a code with no constant, such as 12 or -2, gives Unknown.
     */
    public static synchronized OrderStatus fromInt(int i) {
        if (intToTypeMap.size() == 0) {
            for (OrderStatus type : OrderStatus.values()) {
                intToTypeMap.put(type.ordinal(), type);
            }
        }
        if (i == -1) {
            return InnerPending;
        }
        OrderStatus status = intToTypeMap.get(i);
        return status == null ? Unknown : status;
    }

    public boolean hide() {
        return this == Cancelled || this == Inactive || this == Unknown;
    }

    /**
     * Filled gets its own label; every other status shares one update label.
     */
    public String getStatusDisplayName() {
        String statusName;
        switch (this) {
            case Filled:
                statusName = ResourceUtil.getString(R.string.common_filled_6);
                break;

            default:
                statusName = ResourceUtil.getString(R.string.common_order_update);
        }
        return statusName;
    }

    /**
     * The four states that isPending accepts share one label, as do ApiCanceled and Inactive;
     * Unknown gives an empty string.
     */
    public String getDisplayName() {
        String statusName;
        switch (this) {
            case Filled:
                statusName = ResourceUtil.getString(R.string.common_filled);
                break;
            case ApiPending:
            case PreSubmitted:
            case PendingSubmit:
            case InnerPending:
                statusName = ResourceUtil.getString(R.string.common_pending_submission);
                break;
            case ApiCanceled:
            case Inactive:
                statusName = ResourceUtil.getString(R.string.common_invalid);
                break;
            case PendingCancel:
                statusName = ResourceUtil.getString(R.string.common_pending_cancellation);
                break;
            case Cancelled:
                statusName = ResourceUtil.getString(R.string.common_canceled);
                break;
            case Submitted:
                statusName = ResourceUtil.getString(R.string.common_submitted);
                break;
            case PendingTrigger:
                statusName = ResourceUtil.getString(R.string.common_to_be_triggered);
                break;
            case Unknown:
            default:
                statusName = "";
        }
        return statusName;
    }

    public boolean isActive() {
        return this == Submitted || this == Filled;
    }

    public boolean isFilled() {
        return this == Filled;
    }

    /**
     * True when the status is unchanged or the new status is not Cancelled, Filled or Inactive.
     * Submitted to Filled gives false, Filled to Filled gives true, and Submitted to PendingCancel
     * gives true.
     */
    public static boolean noImportantChange(OrderStatus oldStatus, OrderStatus newStatus) {
        return oldStatus == newStatus || (newStatus != Cancelled && newStatus != Filled
                && newStatus != Inactive);
    }

    public boolean isPendingCancel() {
        return this == PendingCancel;
    }

    /**
     * Treats Inactive as cancelled along with Cancelled; ApiCanceled is not included.
     */
    public boolean isCanceled() {
        return this == Cancelled || this == Inactive;
    }

    public boolean isPending() {
        return this == ApiPending || this == PreSubmitted || this == PendingSubmit
                || this == InnerPending;
    }

    public boolean isSubmitted() {
        return this == Submitted;
    }

    public boolean isPendingTrigger() {
        return this == PendingTrigger;
    }
}
