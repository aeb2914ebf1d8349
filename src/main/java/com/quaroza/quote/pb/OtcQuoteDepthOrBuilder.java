package com.quaroza.quote.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Each side is a scalar base price plus five lists: price (long), volume (int), MPID (string),
 * price type (int) and timestamp (long). Bid uses fields 5 to 10 and ask uses 11 to 16 in the same
 * order, so code walking one side can be mirrored for the other. Nothing here forces the five
 * lists to the same length. Check every count before reading index i, since each indexed getter
 * needs 0 <= i < its own count. getBidMPID(i) and getBidMPIDBytes(i) read the same element, the
 * second as UTF-8 bytes, and the ask side has the same pair. The accessors say MPID while the wire
 * names are bid_Mpid and ask_Mpid. Only field numbers reach the wire, so names may change but
 * numbers must not. Scalars carry no presence: an unset timestamp, offset or base reads as 0. The
 * whole-list getters return boxed List<Long> and List<Integer>, while the per-element getters
 * return primitives.
 */
public interface OtcQuoteDepthOrBuilder extends
        // @@protoc_insertion_point(interface_extends:OtcQuoteDepth)
        MessageLiteOrBuilder {

    /**
     * <pre>
     * 数据类型，为otc_depth
     * </pre>
     * <p>
     * <code>string type = 1;</code>
     */
    String getType();

    /**
     * <pre>
     * 数据类型，为otc_depth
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
     * bid mpid
     * </pre>
     * <p>
     * <code>repeated string bid_Mpid = 8;</code>
     */
    List<String>
    getBidMPIDList();

    /**
     * <pre>
     * bid mpid
     * </pre>
     * <p>
     * <code>repeated string bid_Mpid = 8;</code>
     */
    int getBidMPIDCount();

    /**
     * <pre>
     * bid mpid
     * </pre>
     * <p>
     * <code>repeated string bid_Mpid = 8;</code>
     */
    String getBidMPID(int index);

    /**
     * <pre>
     * bid mpid
     * </pre>
     * <p>
     * <code>repeated string bid_Mpid = 8;</code>
     */
    ByteString
    getBidMPIDBytes(int index);

    /**
     * <pre>
     * bid price type
     * </pre>
     * <p>
     * <code>repeated int32 bid_price_type = 9;</code>
     */
    List<Integer> getBidPriceTypeList();

    /**
     * <pre>
     * bid price type
     * </pre>
     * <p>
     * <code>repeated int32 bid_price_type = 9;</code>
     */
    int getBidPriceTypeCount();

    /**
     * <pre>
     * bid price type
     * </pre>
     * <p>
     * <code>repeated int32 bid_price_type = 9;</code>
     */
    int getBidPriceType(int index);

    /**
     * <pre>
     * bid depth timestamp
     * </pre>
     * <p>
     * <code>repeated int64 bid_depth_timestamp = 10;</code>
     */
    List<Long> getBidDepthTimestampList();

    /**
     * <pre>
     * bid depth timestamp
     * </pre>
     * <p>
     * <code>repeated int64 bid_depth_timestamp = 10;</code>
     */
    int getBidDepthTimestampCount();

    /**
     * <pre>
     * bid depth timestamp
     * </pre>
     * <p>
     * <code>repeated int64 bid_depth_timestamp = 10;</code>
     */
    long getBidDepthTimestamp(int index);

    /**
     * <pre>
     * base ask price
     * </pre>
     * <p>
     * <code>int64 ask_depth_price_base = 11;</code>
     */
    long getAskDepthPriceBase();

    /**
     * <pre>
     * ask depth price
     * </pre>
     * <p>
     * <code>repeated int64 ask_depth_price = 12;</code>
     */
    List<Long> getAskDepthPriceList();

    /**
     * <pre>
     * ask depth price
     * </pre>
     * <p>
     * <code>repeated int64 ask_depth_price = 12;</code>
     */
    int getAskDepthPriceCount();

    /**
     * <pre>
     * ask depth price
     * </pre>
     * <p>
     * <code>repeated int64 ask_depth_price = 12;</code>
     */
    long getAskDepthPrice(int index);

    /**
     * <pre>
     * ask depth size
     * </pre>
     * <p>
     * <code>repeated int32 ask_depth_volume = 13;</code>
     */
    List<Integer> getAskDepthVolumeList();

    /**
     * <pre>
     * ask depth size
     * </pre>
     * <p>
     * <code>repeated int32 ask_depth_volume = 13;</code>
     */
    int getAskDepthVolumeCount();

    /**
     * <pre>
     * ask depth size
     * </pre>
     * <p>
     * <code>repeated int32 ask_depth_volume = 13;</code>
     */
    int getAskDepthVolume(int index);

    /**
     * <pre>
     * ask mpid
     * </pre>
     * <p>
     * <code>repeated string ask_Mpid = 14;</code>
     */
    List<String>
    getAskMPIDList();

    /**
     * <pre>
     * ask mpid
     * </pre>
     * <p>
     * <code>repeated string ask_Mpid = 14;</code>
     */
    int getAskMPIDCount();

    /**
     * <pre>
     * ask mpid
     * </pre>
     * <p>
     * <code>repeated string ask_Mpid = 14;</code>
     */
    String getAskMPID(int index);

    /**
     * <pre>
     * ask mpid
     * </pre>
     * <p>
     * <code>repeated string ask_Mpid = 14;</code>
     */
    ByteString
    getAskMPIDBytes(int index);

    /**
     * <pre>
     * ask price type
     * </pre>
     * <p>
     * <code>repeated int32 ask_price_type = 15;</code>
     */
    List<Integer> getAskPriceTypeList();

    /**
     * <pre>
     * ask price type
     * </pre>
     * <p>
     * <code>repeated int32 ask_price_type = 15;</code>
     */
    int getAskPriceTypeCount();

    /**
     * <pre>
     * ask price type
     * </pre>
     * <p>
     * <code>repeated int32 ask_price_type = 15;</code>
     */
    int getAskPriceType(int index);

    /**
     * <pre>
     * ask depth timestamp
     * </pre>
     * <p>
     * <code>repeated int64 ask_depth_timestamp = 16;</code>
     */
    List<Long> getAskDepthTimestampList();

    /**
     * <pre>
     * ask depth timestamp
     * </pre>
     * <p>
     * <code>repeated int64 ask_depth_timestamp = 16;</code>
     */
    int getAskDepthTimestampCount();

    /**
     * <pre>
     * ask depth timestamp
     * </pre>
     * <p>
     * <code>repeated int64 ask_depth_timestamp = 16;</code>
     */
    long getAskDepthTimestamp(int index);
}
