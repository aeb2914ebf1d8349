package com.quaroza.quote.pb;

/**
 * Read-only view shared by HkOptionDepth and its Builder, so code can read either one. Unset
 * strings read as empty and unset numbers as 0, so an absent field looks the same as a zero or
 * blank one. The four depth lists are stored separately, and nothing here keeps their lengths
 * equal. Check each list's own count before indexing it. On the Builder, the list getters return
 * unmodifiable views, so changes must go through the Builder's setters.
 */
public interface HkOptionDepthOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     *类型
     * </pre>
     *
     * <code>string type = 1;</code>
     */
    java.lang.String getType();

    /**
     * <pre>
     *类型
     * </pre>
     *
     * <code>string type = 1;</code>
     */
    com.google.protobuf.ByteString
    getTypeBytes();

    /**
     * <code>string symbol = 2;</code>
     */
    java.lang.String getSymbol();

    /**
     * <code>string symbol = 2;</code>
     */
    com.google.protobuf.ByteString
    getSymbolBytes();

    /**
     * <pre>
     *时间戳
     * </pre>
     *
     * <code>int64 timestamp = 3;</code>
     */
    long getTimestamp();

    /**
     * <pre>
     *买价
     * </pre>
     *
     * <code>int64 bidPrice = 4;</code>
     */
    long getBidPrice();

    /**
     * <pre>
     *卖价
     * </pre>
     *
     * <code>int64 askPrice = 5;</code>
     */
    long getAskPrice();

    /**
     * <pre>
     *偏移量
     * </pre>
     *
     * <code>int32 offset = 6;</code>
     */
    int getOffset();

    /**
     * <pre>
     *单位
     * </pre>
     *
     * <code>string minTick = 7;</code>
     */
    java.lang.String getMinTick();

    /**
     * <pre>
     *单位
     * </pre>
     *
     * <code>string minTick = 7;</code>
     */
    com.google.protobuf.ByteString
    getMinTickBytes();

    /**
     * <pre>
     *买档
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 8;</code>
     */
    java.util.List<java.lang.Integer> getBidDepthVolumeList();

    /**
     * <pre>
     *买档
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 8;</code>
     */
    int getBidDepthVolumeCount();

    /**
     * <pre>
     *买档
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 8;</code>
     */
    int getBidDepthVolume(int index);

    /**
     * <pre>
     *买档笔数
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 9;</code>
     */
    java.util.List<java.lang.Integer> getBidDepthCountList();

    /**
     * <pre>
     *买档笔数
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 9;</code>
     */
    int getBidDepthCountCount();

    /**
     * <pre>
     *买档笔数
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 9;</code>
     */
    int getBidDepthCount(int index);

    /**
     * <pre>
     *卖档
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    java.util.List<java.lang.Integer> getAskDepthVolumeList();

    /**
     * <pre>
     *卖档
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    int getAskDepthVolumeCount();

    /**
     * <pre>
     *卖档
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    int getAskDepthVolume(int index);

    /**
     * <pre>
     *卖档笔数
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    java.util.List<java.lang.Integer> getAskDepthCountList();

    /**
     * <pre>
     *卖档笔数
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    int getAskDepthCountCount();

    /**
     * <pre>
     *卖档笔数
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    int getAskDepthCount(int index);
}
