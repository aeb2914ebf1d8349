/*
 * Read access to a stock's fundamental figures, shared by the message and its builder. It covers
 * price ranges over week, month and 52 weeks, share counts, earnings per share, dividends, and
 * bond coupon and maturity data. Each string field has a ByteString twin.
 */
package com.quaroza.quote.common.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface GlobalFundamentalPBOrBuilder extends
        MessageLiteOrBuilder {

    String getSymbol();

    ByteString getSymbolBytes();

    long getFloatShares();

    /**
     * The return and valuation ratios are strings, unlike the double figures around them, so
     * callers must parse them to compute with them.
     */
    String getRoa();

    ByteString getRoaBytes();

    String getRoe();

    ByteString getRoeBytes();

    double getLyrEps();

    double getVolumeRatio();

    long getShares();

    double getDividePrice();

    double getHigh();

    double getAmplitude();

    double getPreClose();

    double getLow();

    double getWeek52Low();

    String getPbRate();

    ByteString getPbRateBytes();

    String getPsRate();

    ByteString getPsRateBytes();

    double getWeek52High();

    double getInstitutionHeld();

    double getLatestPrice();

    double getCommittee();

    double getEps();

    double getDivideRate();

    long getVolume();

    int getDelay();

    double getTtmEps();

    double getOpen();

    double getPrevYearClose();

    double getFiveDayClose();

    double getTwentyDayClose();

    long getEarningDate();

    String getEarningTime();

    ByteString getEarningTimeBytes();

    String getTradeService();

    ByteString getTradeServiceBytes();

    int getExchangeMarketSize();

    int getMaxScale();

    double getWeekHigh();

    double getWeekLow();

    double getMonthHigh();

    double getMonthLow();

    long getTimestamp();

    String getNameCN();

    ByteString getNameCNBytes();

    String getLatestTime();

    ByteString getLatestTimeBytes();

    long getCouponDate();

    double getCouponRate();

    long getMaturityDate();

    double getIssuePrice();
}
