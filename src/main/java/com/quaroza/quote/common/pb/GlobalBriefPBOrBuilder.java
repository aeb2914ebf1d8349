package com.quaroza.quote.common.pb;

import com.google.protobuf.MessageLiteOrBuilder;

public interface GlobalBriefPBOrBuilder extends
        MessageLiteOrBuilder {

    String getSymbol();

    String getMarket();

    String getSecType();

    String getNameCN();

    double getLatestPrice();

    long getTimestamp();

    double getPreClose();

    float getHalted();

    long getVolume();

    int getAuction();

    long getExpiry();

    boolean hasHourTrading();

    StockHourTradingPB getHourTrading();

    boolean hasGreyMarket();

    GreyMarketBriefPB getGreyMarket();

    int getDelay();

    double getChangeRate();

    String getStrike();

    String getRight();

    String getName();

    String getFullName();

    String getUnderlyingSymbol();

    long getMaturityDate();

    String getCurrency();

    String getContractCode();

    long getPreSettlement();

    long getPriceOffset();

    boolean hasDisplayMultiplier();

    FuturesDecimalPB getDisplayMultiplier();

    int getMaxScale();

    String getFirstNoticeDate();

    String getLastTradingDate();

    String getContractId();

    String getReferMainContractCode();

    String getQuotesDisplayType();

    long getLastTradingDateTimestamp();

    double getCryptoVolume();
}
