/*
 * Read-only view of the ETF detail fields, implemented by both EtfDepthDetailRespPB and its
 * Builder, so callers can read values from a built message or one still being filled.
 */
package com.quaroza.quote.common.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface EtfDepthDetailRespPBOrBuilder extends
        MessageLiteOrBuilder {
    double getAssetSize();

    double getAum();

    double getAvgDailyTradingVolume();

    double getBidAskSpread();

    double getCallVolume();

    double getDiscountPremium();

    String getDistributionFrequency();

    /**
     * In EtfDepthDetailRespPB this re-encodes the string as UTF-8 on every call.
     */
    ByteString getDistributionFrequencyBytes();

    double getNav();

    double getNetExpenses();

    double getNumHoldings();

    boolean getOptionsAvailable();

    double getOptionsVolume();

    double getPutVolume();

    double getSharesOutstanding();

    double getShortInterest();
}
