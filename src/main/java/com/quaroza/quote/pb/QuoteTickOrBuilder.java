package com.quaroza.quote.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * price, volume, time, merged_vols and part_code are separate lists, each with its own count.
 * Nothing here makes them the same length, and every indexed getter needs 0 <= i < its own count.
 * The field comments describe each price entry as price_base plus the entry, so with price_base
 * 10000 an entry of 25 stands for 10025. The sequence field is named Sn on the wire and is read
 * with getSn(). sn_offset and overnight_sn_offset are separate 64-bit values. There are no
 * has-methods: unset scalars read as 0 and unset tag, tick_type and tick_cond read as "", so an
 * absent value and a real zero or empty string look the same. Field numbers, not names, define the
 * wire format.
 */
public interface QuoteTickOrBuilder extends
        // @@protoc_insertion_point(interface_extends:QuoteTick)
        MessageLiteOrBuilder {

    /**
     * <pre>
     * 数据类型，为tick
     * </pre>
     * <p>
     * <code>string type = 1;</code>
     */
    String getType();

    /**
     * <pre>
     * 数据类型，为tick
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
     * <code>int64 timestamp = 3;</code>
     */
    long getTimestamp();

    /**
     * <pre>
     * base price of price_offset
     * </pre>
     * <p>
     * <code>int64 price_base = 4;</code>
     */
    long getPriceBase();

    /**
     * <pre>
     * 最新成交价格 ，数据格式为重要数据和偏移量，价格为重要数据+偏移量
     * </pre>
     * <p>
     * <code>repeated int64 price = 5;</code>
     */
    List<Long> getPriceList();

    /**
     * <pre>
     * 最新成交价格 ，数据格式为重要数据和偏移量，价格为重要数据+偏移量
     * </pre>
     * <p>
     * <code>repeated int64 price = 5;</code>
     */
    int getPriceCount();

    /**
     * <pre>
     * 最新成交价格 ，数据格式为重要数据和偏移量，价格为重要数据+偏移量
     * </pre>
     * <p>
     * <code>repeated int64 price = 5;</code>
     */
    long getPrice(int index);

    /**
     * <pre>
     * 最新成交量 ，数据格式为重要数据和偏移量，成交量为重要数据+偏移量
     * </pre>
     * <p>
     * <code>repeated int64 volume = 6;</code>
     */
    List<Long> getVolumeList();

    /**
     * <pre>
     * 最新成交量 ，数据格式为重要数据和偏移量，成交量为重要数据+偏移量
     * </pre>
     * <p>
     * <code>repeated int64 volume = 6;</code>
     */
    int getVolumeCount();

    /**
     * <pre>
     * 最新成交量 ，数据格式为重要数据和偏移量，成交量为重要数据+偏移量
     * </pre>
     * <p>
     * <code>repeated int64 volume = 6;</code>
     */
    long getVolume(int index);

    /**
     * <pre>
     * price offset
     * </pre>
     * <p>
     * <code>int32 price_offset = 7;</code>
     */
    int getPriceOffset();

    /**
     * <pre>
     * 最新成交时间 ，epoch  ms ，数据格式为重要数据和偏移量，时间为重要数据+偏移量
     * </pre>
     * <p>
     * <code>repeated int64 time = 8;</code>
     */
    List<Long> getTimeList();

    /**
     * <pre>
     * 最新成交时间 ，epoch  ms ，数据格式为重要数据和偏移量，时间为重要数据+偏移量
     * </pre>
     * <p>
     * <code>repeated int64 time = 8;</code>
     */
    int getTimeCount();

    /**
     * <pre>
     * 最新成交时间 ，epoch  ms ，数据格式为重要数据和偏移量，时间为重要数据+偏移量
     * </pre>
     * <p>
     * <code>repeated int64 time = 8;</code>
     */
    long getTime(int index);

    /**
     * <pre>
     * merged trades
     * </pre>
     * <p>
     * <code>repeated .MergedVol merged_vols = 9;</code>
     */
    List<QuoteTick.MergedVol>
    getMergedVolsList();

    /**
     * <pre>
     * merged trades
     * </pre>
     * <p>
     * <code>repeated .MergedVol merged_vols = 9;</code>
     */
    QuoteTick.MergedVol getMergedVols(int index);

    /**
     * <pre>
     * merged trades
     * </pre>
     * <p>
     * <code>repeated .MergedVol merged_vols = 9;</code>
     */
    int getMergedVolsCount();

    /**
     * <pre>
     * 最新成交tag
     * </pre>
     * <p>
     * <code>string tag = 10;</code>
     */
    String getTag();

    /**
     * <pre>
     * 最新成交tag
     * </pre>
     * <p>
     * <code>string tag = 10;</code>
     */
    ByteString
    getTagBytes();

    /**
     * <pre>
     * 最新成交tick type
     * </pre>
     * <p>
     * <code>string tick_type = 11;</code>
     */
    String getTickType();

    /**
     * <pre>
     * 最新成交tick type
     * </pre>
     * <p>
     * <code>string tick_type = 11;</code>
     */
    ByteString
    getTickTypeBytes();

    /**
     * <pre>
     * see tag above
     * </pre>
     * <p>
     * <code>string tick_cond = 12;</code>
     */
    String getTickCond();

    /**
     * <pre>
     * see tag above
     * </pre>
     * <p>
     * <code>string tick_cond = 12;</code>
     */
    ByteString
    getTickCondBytes();

    /**
     * <pre>
     * overnight tickSn offset against Sn
     * </pre>
     * <p>
     * <code>int64 overnight_sn_offset = 13;</code>
     */
    long getOvernightSnOffset();

    /**
     * <pre>
     * sn offset against Sn
     * </pre>
     * <p>
     * <code>int64 sn_offset = 14;</code>
     */
    long getSnOffset();

    /**
     * <pre>
     *序列号
     * </pre>
     * <p>
     * <code>int64 Sn = 15;</code>
     */
    long getSn();

    /**
     * <pre>
     * 多市场时多个交易所
     * </pre>
     * <p>
     * <code>repeated string part_code = 16;</code>
     */
    List<String>
    getPartCodeList();

    /**
     * <pre>
     * 多市场时多个交易所
     * </pre>
     * <p>
     * <code>repeated string part_code = 16;</code>
     */
    int getPartCodeCount();

    /**
     * <pre>
     * 多市场时多个交易所
     * </pre>
     * <p>
     * <code>repeated string part_code = 16;</code>
     */
    String getPartCode(int index);

    /**
     * <pre>
     * 多市场时多个交易所
     * </pre>
     * <p>
     * <code>repeated string part_code = 16;</code>
     */
    ByteString
    getPartCodeBytes(int index);
}
