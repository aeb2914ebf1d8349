/*
 * Read-only accessors that both MultiTimelinePB and its Builder implement, so callers can read
 * timeline items, session quotes and open/close times from either.
 */
package com.quaroza.quote.common.pb;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface MultiTimelinePBOrBuilder extends MessageLiteOrBuilder {
    HourTradingMinuteQuotePB getAfterHours();

    TimelinePB getItems(int i);

    int getItemsCount();

    List<TimelinePB> getItemsList();

    LongArrayPB getOpenAndCloseTimes(int i);

    int getOpenAndCloseTimesCount();

    List<LongArrayPB> getOpenAndCloseTimesList();

    HourTradingMinuteQuotePB getOvernight();

    HourTradingMinuteQuotePB getPreMarket();

    /**
     * When a session quote is unset, its getter returns a default instance, so only these methods
     * report whether the quote was actually set.
     */
    boolean hasAfterHours();

    boolean hasOvernight();

    boolean hasPreMarket();
}
