/*
 * Read-only accessors for a stock quote detail message and, going by the MessageLiteOrBuilder
 * contract, for anything that can report its field values. Each text field pairs a String getter
 * with a ByteString getter, nested message fields come with a presence check, and one repeated
 * field has list, index and count accessors.
 */
package com.quaroza.quote.common.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface StockQuoteDetailPBOrBuilder extends
        // @@protoc_insertion_point(interface_extends:StockQuoteDetailPB)
        MessageLiteOrBuilder {

    String getTag();
    /**
     * Returns the UTF-8 encoding of the same value that getTag returns; the other Bytes getters
     * follow the same rule.
     */
    ByteString
    getTagBytes();

    String getSymbolType();
    ByteString
    getSymbolTypeBytes();

    String getNameCN();
    ByteString
    getNameCNBytes();

    String getMarket();
    ByteString
    getMarketBytes();

    double getPreClose();

    double getOpen();

    int getTradingStatus();

    long getVolume();

    double getLatestPrice();

    double getBidPrice();

    long getBidSize();

    double getAskPrice();

    long getAskSize();

    double getChange();

    boolean getOvernightSupported();

    /**
     * The getter alone cannot tell an unset nested message from one whose fields all hold
     * defaults, so check this first.
     */
    boolean hasOvernightTrading();
    StockHourTradingPB getOvernightTrading();

    double getAmplitude();

    long getTimestamp();

    double getHigh();

    double getLow();

    String getLatestTime();
    ByteString
    getLatestTimeBytes();

    double getAmount();

    int getDelay();

    float getHalted();

    String getMarketStatus();
    ByteString
    getMarketStatusBytes();

    int getMarketStatusCode();

    /**
     * Same StockHourTradingPB shape as overnightTrading, with its own independent presence check.
     */
    boolean hasHourTrading();
    StockHourTradingPB getHourTrading();

    double getAdjPreClose();

    String getExchange();
    ByteString
    getExchangeBytes();

    boolean hasNextMarketStatus();
    NextMarketStatusPB getNextMarketStatus();

    List<LongArrayPB>
    getOpenAndCloseTimeListChangeList();
    /**
     * Valid indexes run from 0 to the count minus one.
     */
    LongArrayPB getOpenAndCloseTimeListChange(int index);
    int getOpenAndCloseTimeListChangeCount();
}
