/*
 * Read access to an intraday timeline reply. It holds the symbol, period, previous close and total
 * volume, the regular and multi-day minute items, the open and close time pairs, and optional
 * detail and extended-session quotes.
 */
package com.quaroza.quote.common.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;
import java.util.List;

public interface TimelineResponsePBOrBuilder extends
        MessageLiteOrBuilder {

    long getTotalVolume();

    String getSymbol();

    ByteString getSymbolBytes();

    String getPeriod();

    ByteString getPeriodBytes();

    int getDelay();

    double getPreClose();

    boolean hasDetail();

    StockQuoteDetailPB getDetail();

    List<TimelinePB> getItemsList();

    int getItemsCount();

    TimelinePB getItems(int index);

    List<MultiTimelinePB> getMultiItemsList();

    int getMultiItemsCount();

    MultiTimelinePB getMultiItems(int index);

    /**
     * The pre-market, after-hours and overnight sessions are separate messages, and each one needs
     * its own has check before use.
     */
    boolean hasPreMarket();

    HourTradingMinuteQuotePB getPreMarket();

    boolean hasAfterHours();

    HourTradingMinuteQuotePB getAfterHours();

    long getTradingStatus();

    boolean getPreDate();

    String getReqId();

    ByteString getReqIdBytes();

    boolean hasOvernight();

    HourTradingMinuteQuotePB getOvernight();

    List<LongArrayPB> getOpenAndCloseTimesList();

    int getOpenAndCloseTimesCount();

    LongArrayPB getOpenAndCloseTimes(int index);
}
