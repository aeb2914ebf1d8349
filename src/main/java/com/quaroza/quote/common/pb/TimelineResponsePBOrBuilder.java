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

    List<? extends TimelinePBOrBuilder> getItemsOrBuilderList();

    int getItemsCount();

    TimelinePB getItems(int index);

    TimelinePBOrBuilder getItemsOrBuilder(int index);

    List<MultiTimelinePB> getMultiItemsList();

    List<? extends MultiTimelinePBOrBuilder> getMultiItemsOrBuilderList();

    int getMultiItemsCount();

    MultiTimelinePB getMultiItems(int index);

    MultiTimelinePBOrBuilder getMultiItemsOrBuilder(int index);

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

    List<? extends LongArrayPBOrBuilder> getOpenAndCloseTimesOrBuilderList();

    int getOpenAndCloseTimesCount();

    LongArrayPB getOpenAndCloseTimes(int index);

    LongArrayPBOrBuilder getOpenAndCloseTimesOrBuilder(int index);
}
