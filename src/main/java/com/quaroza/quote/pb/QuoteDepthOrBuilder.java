package com.quaroza.quote.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Bid uses fields 5 to 8 (base, price, volume, order count) and ask uses 9 to 12 in the same
 * order. The sub-volume lists come last as 13 (bid) and 14 (ask), so a new field needs an unused
 * number, 15 and up. Watch the names: getBidDepthCount(i) is the order count at index i, while
 * getBidDepthCountCount() is the length of that list. The ask side has the same pair. Each
 * sub-volume entry is a QuoteDepth.IntArray message. Nothing here makes the price, volume, count
 * and sub-volume lists equal in length, so check each count, since every indexed getter needs 0 <=
 * i < its own count. Unset scalars such as timestamp, offset and the two bases read as 0, with no
 * has-method to tell them from a real zero.
 */
public interface QuoteDepthOrBuilder extends
        // @@protoc_insertion_point(interface_extends:QuoteDepth)
        MessageLiteOrBuilder {

    /**
     * <pre>
     * 数据类型，为quote_depth
     * </pre>
     * <p>
     * <code>string type = 1;</code>
     */
    String getType();

    /**
     * <pre>
     * 数据类型，为quote_depth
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
     * <code>repeated int32 bid_depth_volume = 7;</code>
     */
    List<Integer> getBidDepthVolumeList();

    /**
     * <pre>
     * bid depth size
     * </pre>
     * <p>
     * <code>repeated int32 bid_depth_volume = 7;</code>
     */
    int getBidDepthVolumeCount();

    /**
     * <pre>
     * bid depth size
     * </pre>
     * <p>
     * <code>repeated int32 bid_depth_volume = 7;</code>
     */
    int getBidDepthVolume(int index);

    /**
     * <pre>
     * bid order count
     * </pre>
     * <p>
     * <code>repeated int32 bid_depth_count = 8;</code>
     */
    List<Integer> getBidDepthCountList();

    /**
     * <pre>
     * bid order count
     * </pre>
     * <p>
     * <code>repeated int32 bid_depth_count = 8;</code>
     */
    int getBidDepthCountCount();

    /**
     * <pre>
     * bid order count
     * </pre>
     * <p>
     * <code>repeated int32 bid_depth_count = 8;</code>
     */
    int getBidDepthCount(int index);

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
     * <code>repeated int32 ask_depth_volume = 11;</code>
     */
    List<Integer> getAskDepthVolumeList();

    /**
     * <pre>
     * ask depth size
     * </pre>
     * <p>
     * <code>repeated int32 ask_depth_volume = 11;</code>
     */
    int getAskDepthVolumeCount();

    /**
     * <pre>
     * ask depth size
     * </pre>
     * <p>
     * <code>repeated int32 ask_depth_volume = 11;</code>
     */
    int getAskDepthVolume(int index);

    /**
     * <pre>
     * ask order count
     * </pre>
     * <p>
     * <code>repeated int32 ask_depth_count = 12;</code>
     */
    List<Integer> getAskDepthCountList();

    /**
     * <pre>
     * ask order count
     * </pre>
     * <p>
     * <code>repeated int32 ask_depth_count = 12;</code>
     */
    int getAskDepthCountCount();

    /**
     * <pre>
     * ask order count
     * </pre>
     * <p>
     * <code>repeated int32 ask_depth_count = 12;</code>
     */
    int getAskDepthCount(int index);

    /**
     * <pre>
     * bid depth price sub volume
     * </pre>
     * <p>
     * <code>repeated .IntArray bid_depth_sub_volume = 13;</code>
     */
    List<QuoteDepth.IntArray>
    getBidDepthSubVolumeList();

    /**
     * <pre>
     * bid depth price sub volume
     * </pre>
     * <p>
     * <code>repeated .IntArray bid_depth_sub_volume = 13;</code>
     */
    QuoteDepth.IntArray getBidDepthSubVolume(int index);

    /**
     * <pre>
     * bid depth price sub volume
     * </pre>
     * <p>
     * <code>repeated .IntArray bid_depth_sub_volume = 13;</code>
     */
    int getBidDepthSubVolumeCount();

    /**
     * <pre>
     * ask depth price sub volume
     * </pre>
     * <p>
     * <code>repeated .IntArray ask_depth_sub_volume = 14;</code>
     */
    List<QuoteDepth.IntArray>
    getAskDepthSubVolumeList();

    /**
     * <pre>
     * ask depth price sub volume
     * </pre>
     * <p>
     * <code>repeated .IntArray ask_depth_sub_volume = 14;</code>
     */
    QuoteDepth.IntArray getAskDepthSubVolume(int index);

    /**
     * <pre>
     * ask depth price sub volume
     * </pre>
     * <p>
     * <code>repeated .IntArray ask_depth_sub_volume = 14;</code>
     */
    int getAskDepthSubVolumeCount();
}
