/*
 * Read-only accessors for a fundamentals message; extending MessageLiteOrBuilder lets a message
 * and its builder be read through one type. Each String getter has a ByteString twin for the raw
 * bytes.
 */
package com.quaroza.quote.common.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface FundamentalRespPBOrBuilder extends
        MessageLiteOrBuilder {
    double getAmplitude();

    double getCommittee();

    int getDelay();

    double getDividePrice();

    double getDivideRate();

    long getEarningDate();

    String getEarningTime();

    ByteString getEarningTimeBytes();

    double getEps();

    int getExchangeMarketSize();

    double getFiveDayClose();

    long getFloatShares();

    double getForwardEps();

    double getForwardPe();

    double getHigh();

    double getInstitutionHeld();

    double getLatestPrice();

    double getLow();

    double getLyrEps();

    double getOpen();

    /**
     * pbRate, psRate, roa and roe are Strings, unlike double ratios such as divideRate, so callers
     * must parse them before doing arithmetic.
     */
    String getPbRate();

    ByteString getPbRateBytes();

    double getPreClose();

    double getPrevYearClose();

    String getPsRate();

    ByteString getPsRateBytes();

    String getRoa();

    ByteString getRoaBytes();

    String getRoe();

    ByteString getRoeBytes();

    long getShares();

    String getSymbol();

    ByteString getSymbolBytes();

    String getTradeService();

    ByteString getTradeServiceBytes();

    double getTtmEps();

    double getTwentyDayClose();

    long getVolume();

    double getVolumeRatio();

    double getWeek52High();

    double getWeek52Low();
}
