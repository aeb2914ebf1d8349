package com.quaroza.quote.common.pb;

/**
 * Read side shared by StockQuotePB and its Builder, so callers can read either one without
 * building first.
 */
public interface StockQuotePBOrBuilder extends
        // @@protoc_insertion_point(interface_extends:StockQuotePB)
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * Never null; the message setters reject null.
     */
    String getSymbol();

    /**
     * Encodes the symbol as UTF-8 anew on every call.
     */
    com.google.protobuf.ByteString
    getSymbolBytes();

    /**
     * <pre>
     * volume
     * </pre>
     */
    long getVolume();

    /**
     * <pre>
     * halted
     * </pre>
     */
    float getHalted();

    /**
     * <pre>
     * 最高价
     * </pre>
     */
    double getHigh();

    /**
     * <pre>
     * 成交额
     * </pre>
     */
    double getAmount();

    /**
     * <pre>
     * 前收价
     * </pre>
     */
    double getPreClose();

    /**
     * <pre>
     * 最低价
     * </pre>
     */
    double getLow();

    /**
     * <pre>
     * 均价
     * </pre>
     */
    double getAvgPrice();

    /**
     * <pre>
     * 笔数
     * </pre>
     */
    long getCount();

    /**
     * <pre>
     * 时间戳
     * </pre>
     */
    long getTime();

    /**
     * <pre>
     * 收盘价
     * </pre>
     */
    double getClose();

    /**
     * <pre>
     * 开盘价
     * </pre>
     */
    double getOpen();
}
