/*
 * Read access to a global brief quote message, shared by the message and its builder through
 * MessageLiteOrBuilder. It covers stocks, options, futures and crypto: price, volume and halt
 * figures, option strike and right, futures contract codes and dates, and nested hour-trading,
 * grey-market and multiplier messages. Each string field comes with a ByteString getter.
 */
package com.quaroza.quote.common.pb;

import com.google.protobuf.MessageLiteOrBuilder;

public interface GlobalBriefPBOrBuilder extends
        MessageLiteOrBuilder {

    String getSymbol();

    /**
     * This is the raw UTF-8 bytes of the symbol, returned without decoding to a String. The same
     * pairing holds for every String getter here.
     */
    com.google.protobuf.ByteString getSymbolBytes();

    String getMarket();

    com.google.protobuf.ByteString getMarketBytes();

    String getSecType();

    com.google.protobuf.ByteString getSecTypeBytes();

    String getNameCN();

    com.google.protobuf.ByteString getNameCNBytes();

    double getLatestPrice();

    long getTimestamp();

    double getPreClose();

    float getHalted();

    long getVolume();

    int getAuction();

    long getExpiry();

    /**
     * Message-typed fields come with a has method. It tells an unset field apart from an empty
     * one, which the getter alone cannot do.
     */
    boolean hasHourTrading();

    StockHourTradingPB getHourTrading();

    boolean hasGreyMarket();

    GreyMarketBriefPB getGreyMarket();

    int getDelay();

    double getChangeRate();

    String getStrike();

    com.google.protobuf.ByteString getStrikeBytes();

    String getRight();

    com.google.protobuf.ByteString getRightBytes();

    String getName();

    com.google.protobuf.ByteString getNameBytes();

    String getFullName();

    com.google.protobuf.ByteString getFullNameBytes();

    String getUnderlyingSymbol();

    com.google.protobuf.ByteString getUnderlyingSymbolBytes();

    long getMaturityDate();

    String getCurrency();

    com.google.protobuf.ByteString getCurrencyBytes();

    String getContractCode();

    com.google.protobuf.ByteString getContractCodeBytes();

    long getPreSettlement();

    long getPriceOffset();

    boolean hasDisplayMultiplier();

    FuturesDecimalPB getDisplayMultiplier();

    int getMaxScale();

    String getFirstNoticeDate();

    com.google.protobuf.ByteString getFirstNoticeDateBytes();

    String getLastTradingDate();

    com.google.protobuf.ByteString getLastTradingDateBytes();

    String getContractId();

    com.google.protobuf.ByteString getContractIdBytes();

    String getReferMainContractCode();

    com.google.protobuf.ByteString getReferMainContractCodeBytes();

    String getQuotesDisplayType();

    com.google.protobuf.ByteString getQuotesDisplayTypeBytes();

    long getLastTradingDateTimestamp();

    double getCryptoVolume();
}
