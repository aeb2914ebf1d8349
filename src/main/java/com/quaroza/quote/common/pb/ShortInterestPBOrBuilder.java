/*
 * Read-only getters shared by the short-interest message and its builder, so callers can read any
 * of its nine values from either one.
 */
package com.quaroza.quote.common.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ShortInterestPBOrBuilder extends MessageLiteOrBuilder {
    long getAvgDailyVolume();

    double getAvgPrice();

    double getClose();

    double getDaysToCover();

    double getPercentOfFloat();

    String getSettlementDate();

    /**
     * Returns the settlement date as UTF-8 bytes rather than as a string.
     */
    ByteString getSettlementDateBytes();

    double getShortAmount();

    double getShortAvgPrice();

    long getShortInterest();
}
