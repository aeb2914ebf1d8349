package com.quaroza.quote.common.pb;

/**
 * Read side of TimelineMutiResponsePB, shared by the message and its builder. Only the message
 * fields (detail, preMarket, afterHours, overnight) have has-methods; for scalars such as preClose
 * or totalVolume, zero cannot be told apart from unset.
 */
public interface TimelineMutiResponsePBOrBuilder extends
        // @@protoc_insertion_point(interface_extends:TimelineMutiResponsePB)
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * 分时
     * </pre>
     */
    java.util.List<MultiTimelinePB>
    getItemsList();

    /**
     * <pre>
     * 分时
     * </pre>
     */
    MultiTimelinePB getItems(int index);

    /**
     * <pre>
     * 分时
     * </pre>
     */
    int getItemsCount();

    /**
     * <pre>
     * 周期
     * </pre>
     */
    java.lang.String getPeriod();

    /**
     * <pre>
     * 周期
     * </pre>
     */
    com.google.protobuf.ByteString
    getPeriodBytes();

    /**
     * <pre>
     * 前收价
     * </pre>
     */
    double getPreClose();

    /**
     * <pre>
     * 总成交量
     * </pre>
     */
    long getTotalVolume();

    /**
     * <pre>
     * 股票信息
     * </pre>
     */
    boolean hasDetail();

    /**
     * <pre>
     * 股票信息
     * </pre>
     */
    StockQuoteDetailPB getDetail();

    /**
     * <pre>
     * 代码
     * </pre>
     */
    java.lang.String getSymbol();

    /**
     * <pre>
     * 代码
     * </pre>
     */
    com.google.protobuf.ByteString
    getSymbolBytes();

    /**
     * <pre>
     * 请求id
     * </pre>
     */
    java.lang.String getReqId();

    /**
     * <pre>
     * 请求id
     * </pre>
     */
    com.google.protobuf.ByteString
    getReqIdBytes();

    /**
     * Reads false both when unset and when sent as false.
     */
    boolean getPreDate();

    /**
     * <pre>
     * 盘前
     * </pre>
     */
    boolean hasPreMarket();

    /**
     * <pre>
     * 盘前
     * </pre>
     */
    HourTradingMinuteQuotePB getPreMarket();

    /**
     * <pre>
     * 盘后
     * </pre>
     */
    boolean hasAfterHours();

    /**
     * <pre>
     * 盘后
     * </pre>
     */
    HourTradingMinuteQuotePB getAfterHours();

    /**
     * <pre>
     * 交易时间
     * </pre>
     */
    java.util.List<LongArrayPB>
    getOpenAndCloseTimesList();

    /**
     * <pre>
     * 交易时间
     * </pre>
     */
    LongArrayPB getOpenAndCloseTimes(int index);

    /**
     * <pre>
     * 交易时间
     * </pre>
     */
    int getOpenAndCloseTimesCount();

    /**
     * <pre>
     * 隔夜盘
     * </pre>
     */
    boolean hasOvernight();

    /**
     * <pre>
     * 隔夜盘
     * </pre>
     */
    HourTradingMinuteQuotePB getOvernight();

    /**
     * <pre>
     * 交易状态
     * </pre>
     */
    long getTradingStatus();

    /**
     * Reads 0 when unset; there is no has-method to tell it from an explicit 0.
     */
    int getDelay();
}
