package com.quaroza.quote.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Each side has a scalar base and three lists. Bid uses fields 5 to 8 (base, price, size, time)
 * and ask uses 9 to 12 in the same order. Nothing here makes the lists the same length, so check
 * each count before indexing. Every indexed getter needs 0 <= index < that list's count. The time
 * lists differ in width: getBidDepthTime returns long and getAskDepthTime returns int, so code
 * shared by both sides must widen the ask value. Scalars have no has-methods. An unset timestamp,
 * offset, base or best index reads as 0, so a best index of 0 cannot be told apart from a missing
 * one. getOffset reads the field named _offset_ on the wire. Field numbers, not names, define the
 * wire format, so keep every number when renaming or adding fields.
 */
public interface OptionDepthOrBuilder extends
        // @@protoc_insertion_point(interface_extends:OptionDepth)
        MessageLiteOrBuilder {

    /**
     * <pre>
     * 数据类型，为depth
     * </pre>
     * <p>
     * <code>string type = 1;</code>
     */
    String getType();

    /**
     * <pre>
     * 数据类型，为depth
     * </pre>
     * <p>
     * <code>string type = 1;</code>
     */
    ByteString
    getTypeBytes();

    /**
     * <pre>
     * 代码，如AAPL
     * </pre>
     * <p>
     * <code>string symbol = 2;</code>
     */
    String getSymbol();

    /**
     * <pre>
     * 代码，如AAPL
     * </pre>
     * <p>
     * <code>string symbol = 2;</code>
     */
    ByteString
    getSymbolBytes();

    /**
     * <pre>
     * 32位小端表示的 timestamp
     * </pre>
     * <p>
     * <code>int64 timestamp = 3;</code>
     */
    long getTimestamp();

    /**
     * <pre>
     * distance(ms) between this data and data contain
     * valid _offset_ field, indicating expiration of this
     * data
     * </pre>
     * <p>
     * <code>int32 _offset_ = 4;</code>
     */
    int getOffset();

    /**
     * <pre>
     * base bid price
     * </pre>
     * <p>
     * <code>int64 bid_depth_price_base = 5;</code>
     */
    long getBidDepthPriceBase();

    /**
     * <pre>
     * bid depth price
     * </pre>
     * <p>
     * <code>repeated int64 bid_depth_price = 6;</code>
     */
    List<Long> getBidDepthPriceList();

    /**
     * <pre>
     * bid depth price
     * </pre>
     * <p>
     * <code>repeated int64 bid_depth_price = 6;</code>
     */
    int getBidDepthPriceCount();

    /**
     * <pre>
     * bid depth price
     * </pre>
     * <p>
     * <code>repeated int64 bid_depth_price = 6;</code>
     */
    long getBidDepthPrice(int index);

    /**
     * <pre>
     * bid depth size
     * </pre>
     * <p>
     * <code>repeated int32 bid_depth_size = 7;</code>
     */
    List<Integer> getBidDepthSizeList();

    /**
     * <pre>
     * bid depth size
     * </pre>
     * <p>
     * <code>repeated int32 bid_depth_size = 7;</code>
     */
    int getBidDepthSizeCount();

    /**
     * <pre>
     * bid depth size
     * </pre>
     * <p>
     * <code>repeated int32 bid_depth_size = 7;</code>
     */
    int getBidDepthSize(int index);

    /**
     * <pre>
     * base bid time
     * </pre>
     * <p>
     * <code>repeated int64 bid_depth_time = 8;</code>
     */
    List<Long> getBidDepthTimeList();

    /**
     * <pre>
     * base bid time
     * </pre>
     * <p>
     * <code>repeated int64 bid_depth_time = 8;</code>
     */
    int getBidDepthTimeCount();

    /**
     * <pre>
     * base bid time
     * </pre>
     * <p>
     * <code>repeated int64 bid_depth_time = 8;</code>
     */
    long getBidDepthTime(int index);

    /**
     * <pre>
     * base ask price
     * </pre>
     * <p>
     * <code>int64 ask_depth_price_base = 9;</code>
     */
    long getAskDepthPriceBase();

    /**
     * <pre>
     * ask depth price
     * </pre>
     * <p>
     * <code>repeated int64 ask_depth_price = 10;</code>
     */
    List<Long> getAskDepthPriceList();

    /**
     * <pre>
     * ask depth price
     * </pre>
     * <p>
     * <code>repeated int64 ask_depth_price = 10;</code>
     */
    int getAskDepthPriceCount();

    /**
     * <pre>
     * ask depth price
     * </pre>
     * <p>
     * <code>repeated int64 ask_depth_price = 10;</code>
     */
    long getAskDepthPrice(int index);

    /**
     * <pre>
     * ask depth size
     * </pre>
     * <p>
     * <code>repeated int32 ask_depth_size = 11;</code>
     */
    List<Integer> getAskDepthSizeList();

    /**
     * <pre>
     * ask depth size
     * </pre>
     * <p>
     * <code>repeated int32 ask_depth_size = 11;</code>
     */
    int getAskDepthSizeCount();

    /**
     * <pre>
     * ask depth size
     * </pre>
     * <p>
     * <code>repeated int32 ask_depth_size = 11;</code>
     */
    int getAskDepthSize(int index);

    /**
     * <pre>
     * base ask time
     * </pre>
     * <p>
     * <code>repeated int32 ask_depth_time = 12;</code>
     */
    List<Integer> getAskDepthTimeList();

    /**
     * <pre>
     * base ask time
     * </pre>
     * <p>
     * <code>repeated int32 ask_depth_time = 12;</code>
     */
    int getAskDepthTimeCount();

    /**
     * <pre>
     * base ask time
     * </pre>
     * <p>
     * <code>repeated int32 ask_depth_time = 12;</code>
     */
    int getAskDepthTime(int index);

    /**
     * <pre>
     * if last confirm exists
     * </pre>
     * <p>
     * <code>int32 best_bid_index = 13;</code>
     */
    int getBestBidIndex();

    /**
     * <pre>
     * if last confirm exists
     * </pre>
     * <p>
     * <code>int32 best_ask_index = 14;</code>
     */
    int getBestAskIndex();
}
