package com.quaroza.quote.pb;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.StringValue;

/**
 * <pre>
 * 港股数据
 * </pre>
 *
 * Protobuf type {@code com.quaroza.quote.pb.HkGrey}
 */
public final class HkGrey extends
        GeneratedMessageLite<HkGrey, HkGrey.Builder> implements
        // @@protoc_insertion_point(message_implements:com.quaroza.quote.pb.HkGrey)
        HkGreyOrBuilder {
    private HkGrey() {
    }

    public static final int SYMBOL_FIELD_NUMBER = 1;
    private java.lang.String symbol_ = "";

    /**
     * <pre>
     * 标的
     * </pre>
     *
     * <code>string symbol = 1;</code>
     *
     * @return The symbol.
     */
    @java.lang.Override
    public java.lang.String getSymbol() {
        return symbol_;
    }

    /**
     * <pre>
     * 标的
     * </pre>
     *
     * <code>string symbol = 1;</code>
     *
     * @return The bytes for symbol.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getSymbolBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
    }

    /**
     * <pre>
     * 标的
     * </pre>
     *
     * <code>string symbol = 1;</code>
     *
     * @param value The symbol to set.
     */
    private void setSymbol(
            java.lang.String value) {
        value.getClass();

        symbol_ = value;
    }

    /**
     * <pre>
     * 标的
     * </pre>
     *
     * <code>string symbol = 1;</code>
     */
    private void clearSymbol() {

        symbol_ = getDefaultInstance().getSymbol();
    }

    /**
     * <pre>
     * 标的
     * </pre>
     *
     * <code>string symbol = 1;</code>
     *
     * @param value The bytes for symbol to set.
     */
    private void setSymbolBytes(
            com.google.protobuf.ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        symbol_ = value.toStringUtf8();

    }

    public static final int TYPE_FIELD_NUMBER = 2;
    private java.lang.String type_ = "";

    /**
     * <pre>
     * 该条数据的类型，如 brief 表示行情数据（快照）， tick 成交数据
     * </pre>
     *
     * <code>string type = 2;</code>
     *
     * @return The type.
     */
    @java.lang.Override
    public java.lang.String getType() {
        return type_;
    }

    /**
     * <pre>
     * 该条数据的类型，如 brief 表示行情数据（快照）， tick 成交数据
     * </pre>
     *
     * <code>string type = 2;</code>
     *
     * @return The bytes for type.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
    getTypeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(type_);
    }

    /**
     * <pre>
     * 该条数据的类型，如 brief 表示行情数据（快照）， tick 成交数据
     * </pre>
     *
     * <code>string type = 2;</code>
     *
     * @param value The type to set.
     */
    private void setType(
            java.lang.String value) {
        value.getClass();

        type_ = value;
    }

    /**
     * <pre>
     * 该条数据的类型，如 brief 表示行情数据（快照）， tick 成交数据
     * </pre>
     *
     * <code>string type = 2;</code>
     */
    private void clearType() {

        type_ = getDefaultInstance().getType();
    }

    /**
     * <pre>
     * 该条数据的类型，如 brief 表示行情数据（快照）， tick 成交数据
     * </pre>
     *
     * <code>string type = 2;</code>
     *
     * @param value The bytes for type to set.
     */
    private void setTypeBytes(
            com.google.protobuf.ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        type_ = value.toStringUtf8();

    }

    public static final int TIMESTAMP_FIELD_NUMBER = 3;
    private long timestamp_;

    /**
     * <pre>
     * 时间戳（毫秒）
     * </pre>
     *
     * <code>int64 timestamp = 3;</code>
     *
     * @return The timestamp.
     */
    @java.lang.Override
    public long getTimestamp() {
        return timestamp_;
    }

    /**
     * <pre>
     * 时间戳（毫秒）
     * </pre>
     *
     * <code>int64 timestamp = 3;</code>
     *
     * @param value The timestamp to set.
     */
    private void setTimestamp(long value) {

        timestamp_ = value;
    }

    /**
     * <pre>
     * 时间戳（毫秒）
     * </pre>
     *
     * <code>int64 timestamp = 3;</code>
     */
    private void clearTimestamp() {

        timestamp_ = 0L;
    }

    public static final int LATESTPRICE_FIELD_NUMBER = 4;
    private OffsetDecimal latestPrice_;

    /**
     * <pre>
     * 最新价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal latestPrice = 4;</code>
     */
    @java.lang.Override
    public boolean hasLatestPrice() {
        return latestPrice_ != null;
    }

    /**
     * <pre>
     * 最新价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal latestPrice = 4;</code>
     *
     * @return The latestPrice.
     */
    @java.lang.Override
    public OffsetDecimal getLatestPrice() {
        return latestPrice_ == null ? OffsetDecimal.getDefaultInstance() : latestPrice_;
    }

    /**
     * <pre>
     * 最新价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal latestPrice = 4;</code>
     */
    private void setLatestPrice(OffsetDecimal value) {
        value.getClass();
        latestPrice_ = value;
    }

    /**
     * <pre>
     * 最新价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal latestPrice = 4;</code>
     */
    private void setLatestPrice(
            OffsetDecimal.Builder builderForValue) {
        latestPrice_ = builderForValue.build();
    }

    /**
     * <pre>
     * 最新价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal latestPrice = 4;</code>
     */
    private void mergeLatestPrice(OffsetDecimal value) {
        value.getClass();
        if (latestPrice_ != null &&
                latestPrice_ != OffsetDecimal.getDefaultInstance()) {
            latestPrice_ =
                    OffsetDecimal.newBuilder(latestPrice_).mergeFrom(value).buildPartial();
        } else {
            latestPrice_ = value;
        }
    }

    /**
     * <pre>
     * 最新价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal latestPrice = 4;</code>
     */
    private void clearLatestPrice() {
        latestPrice_ = null;
    }

    public static final int LATESTTIME_FIELD_NUMBER = 5;
    private StringValue latestTime_;

    /**
     * <pre>
     * 最新时间
     * </pre>
     *
     * <code>.google.protobuf.StringValue latestTime = 5;</code>
     */
    @java.lang.Override
    public boolean hasLatestTime() {
        return latestTime_ != null;
    }

    /**
     * <pre>
     * 最新时间
     * </pre>
     *
     * <code>.google.protobuf.StringValue latestTime = 5;</code>
     *
     * @return The latestTime.
     */
    @java.lang.Override
    public StringValue getLatestTime() {
        return latestTime_ == null ? StringValue.getDefaultInstance() : latestTime_;
    }

    /**
     * <pre>
     * 最新时间
     * </pre>
     *
     * <code>.google.protobuf.StringValue latestTime = 5;</code>
     */
    private void setLatestTime(StringValue value) {
        value.getClass();
        latestTime_ = value;
    }

    /**
     * <pre>
     * 最新时间
     * </pre>
     *
     * <code>.google.protobuf.StringValue latestTime = 5;</code>
     */
    private void setLatestTime(
            StringValue.Builder builderForValue) {
        latestTime_ = builderForValue.build();
    }

    /**
     * <pre>
     * 最新时间
     * </pre>
     *
     * <code>.google.protobuf.StringValue latestTime = 5;</code>
     */
    private void mergeLatestTime(StringValue value) {
        value.getClass();
        if (latestTime_ != null &&
                latestTime_ != StringValue.getDefaultInstance()) {
            latestTime_ =
                    StringValue.newBuilder(latestTime_).mergeFrom(value).buildPartial();
        } else {
            latestTime_ = value;
        }
    }

    /**
     * <pre>
     * 最新时间
     * </pre>
     *
     * <code>.google.protobuf.StringValue latestTime = 5;</code>
     */
    private void clearLatestTime() {
        latestTime_ = null;
    }

    public static final int PRECLOSE_FIELD_NUMBER = 6;
    private OffsetDecimal preClose_;

    /**
     * <pre>
     * 前收价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal preClose = 6;</code>
     */
    @java.lang.Override
    public boolean hasPreClose() {
        return preClose_ != null;
    }

    /**
     * <pre>
     * 前收价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal preClose = 6;</code>
     *
     * @return The preClose.
     */
    @java.lang.Override
    public OffsetDecimal getPreClose() {
        return preClose_ == null ? OffsetDecimal.getDefaultInstance() : preClose_;
    }

    /**
     * <pre>
     * 前收价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal preClose = 6;</code>
     */
    private void setPreClose(OffsetDecimal value) {
        value.getClass();
        preClose_ = value;
    }

    /**
     * <pre>
     * 前收价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal preClose = 6;</code>
     */
    private void setPreClose(
            OffsetDecimal.Builder builderForValue) {
        preClose_ = builderForValue.build();
    }

    /**
     * <pre>
     * 前收价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal preClose = 6;</code>
     */
    private void mergePreClose(OffsetDecimal value) {
        value.getClass();
        if (preClose_ != null &&
                preClose_ != OffsetDecimal.getDefaultInstance()) {
            preClose_ =
                    OffsetDecimal.newBuilder(preClose_).mergeFrom(value).buildPartial();
        } else {
            preClose_ = value;
        }
    }

    /**
     * <pre>
     * 前收价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal preClose = 6;</code>
     */
    private void clearPreClose() {
        preClose_ = null;
    }

    public static final int VOLUME_FIELD_NUMBER = 7;
    private OffsetDecimal volume_;

    /**
     * <pre>
     * 成交量（整型）
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 7;</code>
     */
    @java.lang.Override
    public boolean hasVolume() {
        return volume_ != null;
    }

    /**
     * <pre>
     * 成交量（整型）
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 7;</code>
     *
     * @return The volume.
     */
    @java.lang.Override
    public OffsetDecimal getVolume() {
        return volume_ == null ? OffsetDecimal.getDefaultInstance() : volume_;
    }

    /**
     * <pre>
     * 成交量（整型）
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 7;</code>
     */
    private void setVolume(OffsetDecimal value) {
        value.getClass();
        volume_ = value;
    }

    /**
     * <pre>
     * 成交量（整型）
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 7;</code>
     */
    private void setVolume(
            OffsetDecimal.Builder builderForValue) {
        volume_ = builderForValue.build();
    }

    /**
     * <pre>
     * 成交量（整型）
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 7;</code>
     */
    private void mergeVolume(OffsetDecimal value) {
        value.getClass();
        if (volume_ != null &&
                volume_ != OffsetDecimal.getDefaultInstance()) {
            volume_ =
                    OffsetDecimal.newBuilder(volume_).mergeFrom(value).buildPartial();
        } else {
            volume_ = value;
        }
    }

    /**
     * <pre>
     * 成交量（整型）
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 7;</code>
     */
    private void clearVolume() {
        volume_ = null;
    }

    public static final int AMOUNT_FIELD_NUMBER = 8;
    private OffsetDecimal amount_;

    /**
     * <pre>
     * 成交额
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal amount = 8;</code>
     */
    @java.lang.Override
    public boolean hasAmount() {
        return amount_ != null;
    }

    /**
     * <pre>
     * 成交额
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal amount = 8;</code>
     *
     * @return The amount.
     */
    @java.lang.Override
    public OffsetDecimal getAmount() {
        return amount_ == null ? OffsetDecimal.getDefaultInstance() : amount_;
    }

    /**
     * <pre>
     * 成交额
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal amount = 8;</code>
     */
    private void setAmount(OffsetDecimal value) {
        value.getClass();
        amount_ = value;
    }

    /**
     * <pre>
     * 成交额
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal amount = 8;</code>
     */
    private void setAmount(
            OffsetDecimal.Builder builderForValue) {
        amount_ = builderForValue.build();
    }

    /**
     * <pre>
     * 成交额
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal amount = 8;</code>
     */
    private void mergeAmount(OffsetDecimal value) {
        value.getClass();
        if (amount_ != null &&
                amount_ != OffsetDecimal.getDefaultInstance()) {
            amount_ =
                    OffsetDecimal.newBuilder(amount_).mergeFrom(value).buildPartial();
        } else {
            amount_ = value;
        }
    }

    /**
     * <pre>
     * 成交额
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal amount = 8;</code>
     */
    private void clearAmount() {
        amount_ = null;
    }

    public static final int OPEN_FIELD_NUMBER = 9;
    private OffsetDecimal open_;

    /**
     * <pre>
     * 开盘价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal open = 9;</code>
     */
    @java.lang.Override
    public boolean hasOpen() {
        return open_ != null;
    }

    /**
     * <pre>
     * 开盘价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal open = 9;</code>
     *
     * @return The open.
     */
    @java.lang.Override
    public OffsetDecimal getOpen() {
        return open_ == null ? OffsetDecimal.getDefaultInstance() : open_;
    }

    /**
     * <pre>
     * 开盘价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal open = 9;</code>
     */
    private void setOpen(OffsetDecimal value) {
        value.getClass();
        open_ = value;
    }

    /**
     * <pre>
     * 开盘价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal open = 9;</code>
     */
    private void setOpen(
            OffsetDecimal.Builder builderForValue) {
        open_ = builderForValue.build();
    }

    /**
     * <pre>
     * 开盘价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal open = 9;</code>
     */
    private void mergeOpen(OffsetDecimal value) {
        value.getClass();
        if (open_ != null &&
                open_ != OffsetDecimal.getDefaultInstance()) {
            open_ =
                    OffsetDecimal.newBuilder(open_).mergeFrom(value).buildPartial();
        } else {
            open_ = value;
        }
    }

    /**
     * <pre>
     * 开盘价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal open = 9;</code>
     */
    private void clearOpen() {
        open_ = null;
    }

    public static final int HIGH_FIELD_NUMBER = 10;
    private OffsetDecimal high_;

    /**
     * <pre>
     * 当日最高价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal high = 10;</code>
     */
    @java.lang.Override
    public boolean hasHigh() {
        return high_ != null;
    }

    /**
     * <pre>
     * 当日最高价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal high = 10;</code>
     *
     * @return The high.
     */
    @java.lang.Override
    public OffsetDecimal getHigh() {
        return high_ == null ? OffsetDecimal.getDefaultInstance() : high_;
    }

    /**
     * <pre>
     * 当日最高价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal high = 10;</code>
     */
    private void setHigh(OffsetDecimal value) {
        value.getClass();
        high_ = value;
    }

    /**
     * <pre>
     * 当日最高价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal high = 10;</code>
     */
    private void setHigh(
            OffsetDecimal.Builder builderForValue) {
        high_ = builderForValue.build();
    }

    /**
     * <pre>
     * 当日最高价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal high = 10;</code>
     */
    private void mergeHigh(OffsetDecimal value) {
        value.getClass();
        if (high_ != null &&
                high_ != OffsetDecimal.getDefaultInstance()) {
            high_ =
                    OffsetDecimal.newBuilder(high_).mergeFrom(value).buildPartial();
        } else {
            high_ = value;
        }
    }

    /**
     * <pre>
     * 当日最高价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal high = 10;</code>
     */
    private void clearHigh() {
        high_ = null;
    }

    public static final int LOW_FIELD_NUMBER = 11;
    private OffsetDecimal low_;

    /**
     * <pre>
     * 当日最低价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal low = 11;</code>
     */
    @java.lang.Override
    public boolean hasLow() {
        return low_ != null;
    }

    /**
     * <pre>
     * 当日最低价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal low = 11;</code>
     *
     * @return The low.
     */
    @java.lang.Override
    public OffsetDecimal getLow() {
        return low_ == null ? OffsetDecimal.getDefaultInstance() : low_;
    }

    /**
     * <pre>
     * 当日最低价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal low = 11;</code>
     */
    private void setLow(OffsetDecimal value) {
        value.getClass();
        low_ = value;
    }

    /**
     * <pre>
     * 当日最低价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal low = 11;</code>
     */
    private void setLow(
            OffsetDecimal.Builder builderForValue) {
        low_ = builderForValue.build();
    }

    /**
     * <pre>
     * 当日最低价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal low = 11;</code>
     */
    private void mergeLow(OffsetDecimal value) {
        value.getClass();
        if (low_ != null &&
                low_ != OffsetDecimal.getDefaultInstance()) {
            low_ =
                    OffsetDecimal.newBuilder(low_).mergeFrom(value).buildPartial();
        } else {
            low_ = value;
        }
    }

    /**
     * <pre>
     * 当日最低价
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.OffsetDecimal low = 11;</code>
     */
    private void clearLow() {
        low_ = null;
    }

    public static final int MARKETSTATUS_FIELD_NUMBER = 12;
    private StringValue marketStatus_;

    /**
     * <pre>
     * 盘中、盘前、盘后等状态
     * </pre>
     *
     * <code>.google.protobuf.StringValue marketStatus = 12;</code>
     */
    @java.lang.Override
    public boolean hasMarketStatus() {
        return marketStatus_ != null;
    }

    /**
     * <pre>
     * 盘中、盘前、盘后等状态
     * </pre>
     *
     * <code>.google.protobuf.StringValue marketStatus = 12;</code>
     *
     * @return The marketStatus.
     */
    @java.lang.Override
    public StringValue getMarketStatus() {
        return marketStatus_ == null ? StringValue.getDefaultInstance() : marketStatus_;
    }

    /**
     * <pre>
     * 盘中、盘前、盘后等状态
     * </pre>
     *
     * <code>.google.protobuf.StringValue marketStatus = 12;</code>
     */
    private void setMarketStatus(StringValue value) {
        value.getClass();
        marketStatus_ = value;
    }

    /**
     * <pre>
     * 盘中、盘前、盘后等状态
     * </pre>
     *
     * <code>.google.protobuf.StringValue marketStatus = 12;</code>
     */
    private void setMarketStatus(
            StringValue.Builder builderForValue) {
        marketStatus_ = builderForValue.build();
    }

    /**
     * <pre>
     * 盘中、盘前、盘后等状态
     * </pre>
     *
     * <code>.google.protobuf.StringValue marketStatus = 12;</code>
     */
    private void mergeMarketStatus(StringValue value) {
        value.getClass();
        if (marketStatus_ != null &&
                marketStatus_ != StringValue.getDefaultInstance()) {
            marketStatus_ =
                    StringValue.newBuilder(marketStatus_).mergeFrom(value).buildPartial();
        } else {
            marketStatus_ = value;
        }
    }

    /**
     * <pre>
     * 盘中、盘前、盘后等状态
     * </pre>
     *
     * <code>.google.protobuf.StringValue marketStatus = 12;</code>
     */
    private void clearMarketStatus() {
        marketStatus_ = null;
    }

    public static final int MINUTEBAR_FIELD_NUMBER = 13;
    private MinuteBar minuteBar_;

    /**
     * <pre>
     * 分时线
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.MinuteBar minuteBar = 13;</code>
     */
    @java.lang.Override
    public boolean hasMinuteBar() {
        return minuteBar_ != null;
    }

    /**
     * <pre>
     * 分时线
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.MinuteBar minuteBar = 13;</code>
     *
     * @return The minuteBar.
     */
    @java.lang.Override
    public MinuteBar getMinuteBar() {
        return minuteBar_ == null ? MinuteBar.getDefaultInstance() : minuteBar_;
    }

    /**
     * <pre>
     * 分时线
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.MinuteBar minuteBar = 13;</code>
     */
    private void setMinuteBar(MinuteBar value) {
        value.getClass();
        minuteBar_ = value;
    }

    /**
     * <pre>
     * 分时线
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.MinuteBar minuteBar = 13;</code>
     */
    private void setMinuteBar(
            MinuteBar.Builder builderForValue) {
        minuteBar_ = builderForValue.build();
    }

    /**
     * <pre>
     * 分时线
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.MinuteBar minuteBar = 13;</code>
     */
    private void mergeMinuteBar(MinuteBar value) {
        value.getClass();
        if (minuteBar_ != null &&
                minuteBar_ != MinuteBar.getDefaultInstance()) {
            minuteBar_ =
                    MinuteBar.newBuilder(minuteBar_).mergeFrom(value).buildPartial();
        } else {
            minuteBar_ = value;
        }
    }

    /**
     * <pre>
     * 分时线
     * </pre>
     *
     * <code>.com.quaroza.quote.pb.MinuteBar minuteBar = 13;</code>
     */
    private void clearMinuteBar() {
        minuteBar_ = null;
    }

    public static final int BIDDEPTHPRICEBASE_FIELD_NUMBER = 14;
    private long bidDepthPriceBase_;

    /**
     * <pre>
     * 买盘 x 挡，档位越高（即越靠前），价格越绛越高，同档位价格，港股使用的 broker 有序号排序
     * </pre>
     *
     * <code>int64 bidDepthPriceBase = 14;</code>
     *
     * @return The bidDepthPriceBase.
     */
    @java.lang.Override
    public long getBidDepthPriceBase() {
        return bidDepthPriceBase_;
    }

    /**
     * <pre>
     * 买盘 x 挡，档位越高（即越靠前），价格越绛越高，同档位价格，港股使用的 broker 有序号排序
     * </pre>
     *
     * <code>int64 bidDepthPriceBase = 14;</code>
     *
     * @param value The bidDepthPriceBase to set.
     */
    private void setBidDepthPriceBase(long value) {

        bidDepthPriceBase_ = value;
    }

    /**
     * <pre>
     * 买盘 x 挡，档位越高（即越靠前），价格越绛越高，同档位价格，港股使用的 broker 有序号排序
     * </pre>
     *
     * <code>int64 bidDepthPriceBase = 14;</code>
     */
    private void clearBidDepthPriceBase() {

        bidDepthPriceBase_ = 0L;
    }

    public static final int BIDDEPTHPRICE_FIELD_NUMBER = 15;
    private com.google.protobuf.Internal.LongList bidDepthPrice_ = emptyLongList();

    /**
     * <pre>
     * 买盘 x 挡对应的价格
     * </pre>
     *
     * <code>repeated int64 bidDepthPrice = 15;</code>
     *
     * @return A list containing the bidDepthPrice.
     */
    @java.lang.Override
    public java.util.List<java.lang.Long>
    getBidDepthPriceList() {
        return bidDepthPrice_;
    }

    /**
     * <pre>
     * 买盘 x 挡对应的价格
     * </pre>
     *
     * <code>repeated int64 bidDepthPrice = 15;</code>
     *
     * @return The count of bidDepthPrice.
     */
    @java.lang.Override
    public int getBidDepthPriceCount() {
        return bidDepthPrice_.size();
    }

    /**
     * <pre>
     * 买盘 x 挡对应的价格
     * </pre>
     *
     * <code>repeated int64 bidDepthPrice = 15;</code>
     *
     * @param index The index of the element to return.
     * @return The bidDepthPrice at the given index.
     */
    @java.lang.Override
    public long getBidDepthPrice(int index) {
        return bidDepthPrice_.getLong(index);
    }

    private int bidDepthPriceMemoizedSerializedSize = -1;

    private void ensureBidDepthPriceIsMutable() {
        com.google.protobuf.Internal.LongList tmp = bidDepthPrice_;
        if (!tmp.isModifiable()) {
            bidDepthPrice_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 买盘 x 挡对应的价格
     * </pre>
     *
     * <code>repeated int64 bidDepthPrice = 15;</code>
     *
     * @param index The index to set the value at.
     * @param value The bidDepthPrice to set.
     */
    private void setBidDepthPrice(
            int index, long value) {
        ensureBidDepthPriceIsMutable();
        bidDepthPrice_.setLong(index, value);
    }

    /**
     * <pre>
     * 买盘 x 挡对应的价格
     * </pre>
     *
     * <code>repeated int64 bidDepthPrice = 15;</code>
     *
     * @param value The bidDepthPrice to add.
     */
    private void addBidDepthPrice(long value) {
        ensureBidDepthPriceIsMutable();
        bidDepthPrice_.addLong(value);
    }

    /**
     * <pre>
     * 买盘 x 挡对应的价格
     * </pre>
     *
     * <code>repeated int64 bidDepthPrice = 15;</code>
     *
     * @param values The bidDepthPrice to add.
     */
    private void addAllBidDepthPrice(
            java.lang.Iterable<? extends java.lang.Long> values) {
        ensureBidDepthPriceIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, bidDepthPrice_);
    }

    /**
     * <pre>
     * 买盘 x 挡对应的价格
     * </pre>
     *
     * <code>repeated int64 bidDepthPrice = 15;</code>
     */
    private void clearBidDepthPrice() {
        bidDepthPrice_ = emptyLongList();
    }

    public static final int BIDDEPTHVOLUME_FIELD_NUMBER = 16;
    private com.google.protobuf.Internal.IntList bidDepthVolume_ = emptyIntList();

    /**
     * <pre>
     * 买盘 x 挡对应的量
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 16;</code>
     *
     * @return A list containing the bidDepthVolume.
     */
    @java.lang.Override
    public java.util.List<java.lang.Integer>
    getBidDepthVolumeList() {
        return bidDepthVolume_;
    }

    /**
     * <pre>
     * 买盘 x 挡对应的量
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 16;</code>
     *
     * @return The count of bidDepthVolume.
     */
    @java.lang.Override
    public int getBidDepthVolumeCount() {
        return bidDepthVolume_.size();
    }

    /**
     * <pre>
     * 买盘 x 挡对应的量
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 16;</code>
     *
     * @param index The index of the element to return.
     * @return The bidDepthVolume at the given index.
     */
    @java.lang.Override
    public int getBidDepthVolume(int index) {
        return bidDepthVolume_.getInt(index);
    }

    private int bidDepthVolumeMemoizedSerializedSize = -1;

    private void ensureBidDepthVolumeIsMutable() {
        com.google.protobuf.Internal.IntList tmp = bidDepthVolume_;
        if (!tmp.isModifiable()) {
            bidDepthVolume_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 买盘 x 挡对应的量
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 16;</code>
     *
     * @param index The index to set the value at.
     * @param value The bidDepthVolume to set.
     */
    private void setBidDepthVolume(
            int index, int value) {
        ensureBidDepthVolumeIsMutable();
        bidDepthVolume_.setInt(index, value);
    }

    /**
     * <pre>
     * 买盘 x 挡对应的量
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 16;</code>
     *
     * @param value The bidDepthVolume to add.
     */
    private void addBidDepthVolume(int value) {
        ensureBidDepthVolumeIsMutable();
        bidDepthVolume_.addInt(value);
    }

    /**
     * <pre>
     * 买盘 x 挡对应的量
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 16;</code>
     *
     * @param values The bidDepthVolume to add.
     */
    private void addAllBidDepthVolume(
            java.lang.Iterable<? extends java.lang.Integer> values) {
        ensureBidDepthVolumeIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, bidDepthVolume_);
    }

    /**
     * <pre>
     * 买盘 x 挡对应的量
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 16;</code>
     */
    private void clearBidDepthVolume() {
        bidDepthVolume_ = emptyIntList();
    }

    public static final int BIDDEPTHCOUNT_FIELD_NUMBER = 17;
    private com.google.protobuf.Internal.IntList bidDepthCount_ = emptyIntList();

    /**
     * <pre>
     * 成交该档位的用户数量
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 17;</code>
     *
     * @return A list containing the bidDepthCount.
     */
    @java.lang.Override
    public java.util.List<java.lang.Integer>
    getBidDepthCountList() {
        return bidDepthCount_;
    }

    /**
     * <pre>
     * 成交该档位的用户数量
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 17;</code>
     *
     * @return The count of bidDepthCount.
     */
    @java.lang.Override
    public int getBidDepthCountCount() {
        return bidDepthCount_.size();
    }

    /**
     * <pre>
     * 成交该档位的用户数量
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 17;</code>
     *
     * @param index The index of the element to return.
     * @return The bidDepthCount at the given index.
     */
    @java.lang.Override
    public int getBidDepthCount(int index) {
        return bidDepthCount_.getInt(index);
    }

    private int bidDepthCountMemoizedSerializedSize = -1;

    private void ensureBidDepthCountIsMutable() {
        com.google.protobuf.Internal.IntList tmp = bidDepthCount_;
        if (!tmp.isModifiable()) {
            bidDepthCount_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 成交该档位的用户数量
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 17;</code>
     *
     * @param index The index to set the value at.
     * @param value The bidDepthCount to set.
     */
    private void setBidDepthCount(
            int index, int value) {
        ensureBidDepthCountIsMutable();
        bidDepthCount_.setInt(index, value);
    }

    /**
     * <pre>
     * 成交该档位的用户数量
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 17;</code>
     *
     * @param value The bidDepthCount to add.
     */
    private void addBidDepthCount(int value) {
        ensureBidDepthCountIsMutable();
        bidDepthCount_.addInt(value);
    }

    /**
     * <pre>
     * 成交该档位的用户数量
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 17;</code>
     *
     * @param values The bidDepthCount to add.
     */
    private void addAllBidDepthCount(
            java.lang.Iterable<? extends java.lang.Integer> values) {
        ensureBidDepthCountIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, bidDepthCount_);
    }

    /**
     * <pre>
     * 成交该档位的用户数量
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 17;</code>
     */
    private void clearBidDepthCount() {
        bidDepthCount_ = emptyIntList();
    }

    public static final int ASKDEPTHPRICEBASE_FIELD_NUMBER = 18;
    private long askDepthPriceBase_;

    /**
     * <pre>
     * 卖盘 y 挡，档位越高（即越靠前），价格越绛越低，同档位价格，港股使用的 broker 有序号排序
     * </pre>
     *
     * <code>int64 askDepthPriceBase = 18;</code>
     *
     * @return The askDepthPriceBase.
     */
    @java.lang.Override
    public long getAskDepthPriceBase() {
        return askDepthPriceBase_;
    }

    /**
     * <pre>
     * 卖盘 y 挡，档位越高（即越靠前），价格越绛越低，同档位价格，港股使用的 broker 有序号排序
     * </pre>
     *
     * <code>int64 askDepthPriceBase = 18;</code>
     *
     * @param value The askDepthPriceBase to set.
     */
    private void setAskDepthPriceBase(long value) {

        askDepthPriceBase_ = value;
    }

    /**
     * <pre>
     * 卖盘 y 挡，档位越高（即越靠前），价格越绛越低，同档位价格，港股使用的 broker 有序号排序
     * </pre>
     *
     * <code>int64 askDepthPriceBase = 18;</code>
     */
    private void clearAskDepthPriceBase() {

        askDepthPriceBase_ = 0L;
    }

    public static final int ASKDEPTHPRICE_FIELD_NUMBER = 19;
    private com.google.protobuf.Internal.LongList askDepthPrice_ = emptyLongList();

    /**
     * <pre>
     * 卖盘 y 挡对应的价格
     * </pre>
     *
     * <code>repeated int64 askDepthPrice = 19;</code>
     *
     * @return A list containing the askDepthPrice.
     */
    @java.lang.Override
    public java.util.List<java.lang.Long>
    getAskDepthPriceList() {
        return askDepthPrice_;
    }

    /**
     * <pre>
     * 卖盘 y 挡对应的价格
     * </pre>
     *
     * <code>repeated int64 askDepthPrice = 19;</code>
     *
     * @return The count of askDepthPrice.
     */
    @java.lang.Override
    public int getAskDepthPriceCount() {
        return askDepthPrice_.size();
    }

    /**
     * <pre>
     * 卖盘 y 挡对应的价格
     * </pre>
     *
     * <code>repeated int64 askDepthPrice = 19;</code>
     *
     * @param index The index of the element to return.
     * @return The askDepthPrice at the given index.
     */
    @java.lang.Override
    public long getAskDepthPrice(int index) {
        return askDepthPrice_.getLong(index);
    }

    private int askDepthPriceMemoizedSerializedSize = -1;

    private void ensureAskDepthPriceIsMutable() {
        com.google.protobuf.Internal.LongList tmp = askDepthPrice_;
        if (!tmp.isModifiable()) {
            askDepthPrice_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 卖盘 y 挡对应的价格
     * </pre>
     *
     * <code>repeated int64 askDepthPrice = 19;</code>
     *
     * @param index The index to set the value at.
     * @param value The askDepthPrice to set.
     */
    private void setAskDepthPrice(
            int index, long value) {
        ensureAskDepthPriceIsMutable();
        askDepthPrice_.setLong(index, value);
    }

    /**
     * <pre>
     * 卖盘 y 挡对应的价格
     * </pre>
     *
     * <code>repeated int64 askDepthPrice = 19;</code>
     *
     * @param value The askDepthPrice to add.
     */
    private void addAskDepthPrice(long value) {
        ensureAskDepthPriceIsMutable();
        askDepthPrice_.addLong(value);
    }

    /**
     * <pre>
     * 卖盘 y 挡对应的价格
     * </pre>
     *
     * <code>repeated int64 askDepthPrice = 19;</code>
     *
     * @param values The askDepthPrice to add.
     */
    private void addAllAskDepthPrice(
            java.lang.Iterable<? extends java.lang.Long> values) {
        ensureAskDepthPriceIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, askDepthPrice_);
    }

    /**
     * <pre>
     * 卖盘 y 挡对应的价格
     * </pre>
     *
     * <code>repeated int64 askDepthPrice = 19;</code>
     */
    private void clearAskDepthPrice() {
        askDepthPrice_ = emptyLongList();
    }

    public static final int ASKDEPTHVOLUME_FIELD_NUMBER = 20;
    private com.google.protobuf.Internal.IntList askDepthVolume_ = emptyIntList();

    /**
     * <pre>
     * 卖盘 y 挡对应的量
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 20;</code>
     *
     * @return A list containing the askDepthVolume.
     */
    @java.lang.Override
    public java.util.List<java.lang.Integer>
    getAskDepthVolumeList() {
        return askDepthVolume_;
    }

    /**
     * <pre>
     * 卖盘 y 挡对应的量
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 20;</code>
     *
     * @return The count of askDepthVolume.
     */
    @java.lang.Override
    public int getAskDepthVolumeCount() {
        return askDepthVolume_.size();
    }

    /**
     * <pre>
     * 卖盘 y 挡对应的量
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 20;</code>
     *
     * @param index The index of the element to return.
     * @return The askDepthVolume at the given index.
     */
    @java.lang.Override
    public int getAskDepthVolume(int index) {
        return askDepthVolume_.getInt(index);
    }

    private int askDepthVolumeMemoizedSerializedSize = -1;

    private void ensureAskDepthVolumeIsMutable() {
        com.google.protobuf.Internal.IntList tmp = askDepthVolume_;
        if (!tmp.isModifiable()) {
            askDepthVolume_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 卖盘 y 挡对应的量
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 20;</code>
     *
     * @param index The index to set the value at.
     * @param value The askDepthVolume to set.
     */
    private void setAskDepthVolume(
            int index, int value) {
        ensureAskDepthVolumeIsMutable();
        askDepthVolume_.setInt(index, value);
    }

    /**
     * <pre>
     * 卖盘 y 挡对应的量
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 20;</code>
     *
     * @param value The askDepthVolume to add.
     */
    private void addAskDepthVolume(int value) {
        ensureAskDepthVolumeIsMutable();
        askDepthVolume_.addInt(value);
    }

    /**
     * <pre>
     * 卖盘 y 挡对应的量
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 20;</code>
     *
     * @param values The askDepthVolume to add.
     */
    private void addAllAskDepthVolume(
            java.lang.Iterable<? extends java.lang.Integer> values) {
        ensureAskDepthVolumeIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, askDepthVolume_);
    }

    /**
     * <pre>
     * 卖盘 y 挡对应的量
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 20;</code>
     */
    private void clearAskDepthVolume() {
        askDepthVolume_ = emptyIntList();
    }

    public static final int ASKDEPTHCOUNT_FIELD_NUMBER = 21;
    private com.google.protobuf.Internal.IntList askDepthCount_ = emptyIntList();

    /**
     * <pre>
     * 委卖该档位的用户数量
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 21;</code>
     *
     * @return A list containing the askDepthCount.
     */
    @java.lang.Override
    public java.util.List<java.lang.Integer>
    getAskDepthCountList() {
        return askDepthCount_;
    }

    /**
     * <pre>
     * 委卖该档位的用户数量
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 21;</code>
     *
     * @return The count of askDepthCount.
     */
    @java.lang.Override
    public int getAskDepthCountCount() {
        return askDepthCount_.size();
    }

    /**
     * <pre>
     * 委卖该档位的用户数量
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 21;</code>
     *
     * @param index The index of the element to return.
     * @return The askDepthCount at the given index.
     */
    @java.lang.Override
    public int getAskDepthCount(int index) {
        return askDepthCount_.getInt(index);
    }

    private int askDepthCountMemoizedSerializedSize = -1;

    private void ensureAskDepthCountIsMutable() {
        com.google.protobuf.Internal.IntList tmp = askDepthCount_;
        if (!tmp.isModifiable()) {
            askDepthCount_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 委卖该档位的用户数量
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 21;</code>
     *
     * @param index The index to set the value at.
     * @param value The askDepthCount to set.
     */
    private void setAskDepthCount(
            int index, int value) {
        ensureAskDepthCountIsMutable();
        askDepthCount_.setInt(index, value);
    }

    /**
     * <pre>
     * 委卖该档位的用户数量
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 21;</code>
     *
     * @param value The askDepthCount to add.
     */
    private void addAskDepthCount(int value) {
        ensureAskDepthCountIsMutable();
        askDepthCount_.addInt(value);
    }

    /**
     * <pre>
     * 委卖该档位的用户数量
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 21;</code>
     *
     * @param values The askDepthCount to add.
     */
    private void addAllAskDepthCount(
            java.lang.Iterable<? extends java.lang.Integer> values) {
        ensureAskDepthCountIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, askDepthCount_);
    }

    /**
     * <pre>
     * 委卖该档位的用户数量
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 21;</code>
     */
    private void clearAskDepthCount() {
        askDepthCount_ = emptyIntList();
    }

    public static final int OFFSET_FIELD_NUMBER = 22;
    private int offset_;

    /**
     * <pre>
     * 时区偏移（相对于 UTC 时间，单位是分钟），所有此类数据结构，都需要再三强调在实际时间 = timestamp + offset
     * </pre>
     *
     * <code>int32 offset = 22;</code>
     *
     * @return The offset.
     */
    @java.lang.Override
    public int getOffset() {
        return offset_;
    }

    /**
     * <pre>
     * 时区偏移（相对于 UTC 时间，单位是分钟），所有此类数据结构，都需要再三强调在实际时间 = timestamp + offset
     * </pre>
     *
     * <code>int32 offset = 22;</code>
     *
     * @param value The offset to set.
     */
    private void setOffset(int value) {

        offset_ = value;
    }

    /**
     * <pre>
     * 时区偏移（相对于 UTC 时间，单位是分钟），所有此类数据结构，都需要再三强调在实际时间 = timestamp + offset
     * </pre>
     *
     * <code>int32 offset = 22;</code>
     */
    private void clearOffset() {

        offset_ = 0;
    }

    public static HkGrey parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static HkGrey parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static HkGrey parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static HkGrey parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static HkGrey parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static HkGrey parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static HkGrey parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static HkGrey parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static HkGrey parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static HkGrey parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static HkGrey parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static HkGrey parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(HkGrey prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * <pre>
     * 港股数据
     * </pre>
     *
     * Protobuf type {@code com.quaroza.quote.pb.HkGrey}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    HkGrey, Builder> implements
            // @@protoc_insertion_point(builder_implements:com.quaroza.quote.pb.HkGrey)
            HkGreyOrBuilder {
        // Construct using com.quaroza.quote.pb.HkGrey.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <pre>
         * 标的
         * </pre>
         *
         * <code>string symbol = 1;</code>
         *
         * @return The symbol.
         */
        @java.lang.Override
        public java.lang.String getSymbol() {
            return instance.getSymbol();
        }

        /**
         * <pre>
         * 标的
         * </pre>
         *
         * <code>string symbol = 1;</code>
         *
         * @return The bytes for symbol.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getSymbolBytes() {
            return instance.getSymbolBytes();
        }

        /**
         * <pre>
         * 标的
         * </pre>
         *
         * <code>string symbol = 1;</code>
         *
         * @param value The symbol to set.
         * @return This builder for chaining.
         */
        public Builder setSymbol(
                java.lang.String value) {
            copyOnWrite();
            instance.setSymbol(value);
            return this;
        }

        /**
         * <pre>
         * 标的
         * </pre>
         *
         * <code>string symbol = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearSymbol() {
            copyOnWrite();
            instance.clearSymbol();
            return this;
        }

        /**
         * <pre>
         * 标的
         * </pre>
         *
         * <code>string symbol = 1;</code>
         *
         * @param value The bytes for symbol to set.
         * @return This builder for chaining.
         */
        public Builder setSymbolBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setSymbolBytes(value);
            return this;
        }

        /**
         * <pre>
         * 该条数据的类型，如 brief 表示行情数据（快照）， tick 成交数据
         * </pre>
         *
         * <code>string type = 2;</code>
         *
         * @return The type.
         */
        @java.lang.Override
        public java.lang.String getType() {
            return instance.getType();
        }

        /**
         * <pre>
         * 该条数据的类型，如 brief 表示行情数据（快照）， tick 成交数据
         * </pre>
         *
         * <code>string type = 2;</code>
         *
         * @return The bytes for type.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getTypeBytes() {
            return instance.getTypeBytes();
        }

        /**
         * <pre>
         * 该条数据的类型，如 brief 表示行情数据（快照）， tick 成交数据
         * </pre>
         *
         * <code>string type = 2;</code>
         *
         * @param value The type to set.
         * @return This builder for chaining.
         */
        public Builder setType(
                java.lang.String value) {
            copyOnWrite();
            instance.setType(value);
            return this;
        }

        /**
         * <pre>
         * 该条数据的类型，如 brief 表示行情数据（快照）， tick 成交数据
         * </pre>
         *
         * <code>string type = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearType() {
            copyOnWrite();
            instance.clearType();
            return this;
        }

        /**
         * <pre>
         * 该条数据的类型，如 brief 表示行情数据（快照）， tick 成交数据
         * </pre>
         *
         * <code>string type = 2;</code>
         *
         * @param value The bytes for type to set.
         * @return This builder for chaining.
         */
        public Builder setTypeBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setTypeBytes(value);
            return this;
        }

        /**
         * <pre>
         * 时间戳（毫秒）
         * </pre>
         *
         * <code>int64 timestamp = 3;</code>
         *
         * @return The timestamp.
         */
        @java.lang.Override
        public long getTimestamp() {
            return instance.getTimestamp();
        }

        /**
         * <pre>
         * 时间戳（毫秒）
         * </pre>
         *
         * <code>int64 timestamp = 3;</code>
         *
         * @param value The timestamp to set.
         * @return This builder for chaining.
         */
        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.setTimestamp(value);
            return this;
        }

        /**
         * <pre>
         * 时间戳（毫秒）
         * </pre>
         *
         * <code>int64 timestamp = 3;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearTimestamp() {
            copyOnWrite();
            instance.clearTimestamp();
            return this;
        }

        /**
         * <pre>
         * 最新价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal latestPrice = 4;</code>
         */
        @java.lang.Override
        public boolean hasLatestPrice() {
            return instance.hasLatestPrice();
        }

        /**
         * <pre>
         * 最新价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal latestPrice = 4;</code>
         *
         * @return The latestPrice.
         */
        @java.lang.Override
        public OffsetDecimal getLatestPrice() {
            return instance.getLatestPrice();
        }

        /**
         * <pre>
         * 最新价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal latestPrice = 4;</code>
         */
        public Builder setLatestPrice(OffsetDecimal value) {
            copyOnWrite();
            instance.setLatestPrice(value);
            return this;
        }

        /**
         * <pre>
         * 最新价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal latestPrice = 4;</code>
         */
        public Builder setLatestPrice(
                OffsetDecimal.Builder builderForValue) {
            copyOnWrite();
            instance.setLatestPrice(builderForValue);
            return this;
        }

        /**
         * <pre>
         * 最新价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal latestPrice = 4;</code>
         */
        public Builder mergeLatestPrice(OffsetDecimal value) {
            copyOnWrite();
            instance.mergeLatestPrice(value);
            return this;
        }

        /**
         * <pre>
         * 最新价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal latestPrice = 4;</code>
         */
        public Builder clearLatestPrice() {
            copyOnWrite();
            instance.clearLatestPrice();
            return this;
        }

        /**
         * <pre>
         * 最新时间
         * </pre>
         *
         * <code>.google.protobuf.StringValue latestTime = 5;</code>
         */
        @java.lang.Override
        public boolean hasLatestTime() {
            return instance.hasLatestTime();
        }

        /**
         * <pre>
         * 最新时间
         * </pre>
         *
         * <code>.google.protobuf.StringValue latestTime = 5;</code>
         *
         * @return The latestTime.
         */
        @java.lang.Override
        public StringValue getLatestTime() {
            return instance.getLatestTime();
        }

        /**
         * <pre>
         * 最新时间
         * </pre>
         *
         * <code>.google.protobuf.StringValue latestTime = 5;</code>
         */
        public Builder setLatestTime(StringValue value) {
            copyOnWrite();
            instance.setLatestTime(value);
            return this;
        }

        /**
         * <pre>
         * 最新时间
         * </pre>
         *
         * <code>.google.protobuf.StringValue latestTime = 5;</code>
         */
        public Builder setLatestTime(
                StringValue.Builder builderForValue) {
            copyOnWrite();
            instance.setLatestTime(builderForValue);
            return this;
        }

        /**
         * <pre>
         * 最新时间
         * </pre>
         *
         * <code>.google.protobuf.StringValue latestTime = 5;</code>
         */
        public Builder mergeLatestTime(StringValue value) {
            copyOnWrite();
            instance.mergeLatestTime(value);
            return this;
        }

        /**
         * <pre>
         * 最新时间
         * </pre>
         *
         * <code>.google.protobuf.StringValue latestTime = 5;</code>
         */
        public Builder clearLatestTime() {
            copyOnWrite();
            instance.clearLatestTime();
            return this;
        }

        /**
         * <pre>
         * 前收价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal preClose = 6;</code>
         */
        @java.lang.Override
        public boolean hasPreClose() {
            return instance.hasPreClose();
        }

        /**
         * <pre>
         * 前收价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal preClose = 6;</code>
         *
         * @return The preClose.
         */
        @java.lang.Override
        public OffsetDecimal getPreClose() {
            return instance.getPreClose();
        }

        /**
         * <pre>
         * 前收价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal preClose = 6;</code>
         */
        public Builder setPreClose(OffsetDecimal value) {
            copyOnWrite();
            instance.setPreClose(value);
            return this;
        }

        /**
         * <pre>
         * 前收价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal preClose = 6;</code>
         */
        public Builder setPreClose(
                OffsetDecimal.Builder builderForValue) {
            copyOnWrite();
            instance.setPreClose(builderForValue);
            return this;
        }

        /**
         * <pre>
         * 前收价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal preClose = 6;</code>
         */
        public Builder mergePreClose(OffsetDecimal value) {
            copyOnWrite();
            instance.mergePreClose(value);
            return this;
        }

        /**
         * <pre>
         * 前收价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal preClose = 6;</code>
         */
        public Builder clearPreClose() {
            copyOnWrite();
            instance.clearPreClose();
            return this;
        }

        /**
         * <pre>
         * 成交量（整型）
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 7;</code>
         */
        @java.lang.Override
        public boolean hasVolume() {
            return instance.hasVolume();
        }

        /**
         * <pre>
         * 成交量（整型）
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 7;</code>
         *
         * @return The volume.
         */
        @java.lang.Override
        public OffsetDecimal getVolume() {
            return instance.getVolume();
        }

        /**
         * <pre>
         * 成交量（整型）
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 7;</code>
         */
        public Builder setVolume(OffsetDecimal value) {
            copyOnWrite();
            instance.setVolume(value);
            return this;
        }

        /**
         * <pre>
         * 成交量（整型）
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 7;</code>
         */
        public Builder setVolume(
                OffsetDecimal.Builder builderForValue) {
            copyOnWrite();
            instance.setVolume(builderForValue);
            return this;
        }

        /**
         * <pre>
         * 成交量（整型）
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 7;</code>
         */
        public Builder mergeVolume(OffsetDecimal value) {
            copyOnWrite();
            instance.mergeVolume(value);
            return this;
        }

        /**
         * <pre>
         * 成交量（整型）
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 7;</code>
         */
        public Builder clearVolume() {
            copyOnWrite();
            instance.clearVolume();
            return this;
        }

        /**
         * <pre>
         * 成交额
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal amount = 8;</code>
         */
        @java.lang.Override
        public boolean hasAmount() {
            return instance.hasAmount();
        }

        /**
         * <pre>
         * 成交额
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal amount = 8;</code>
         *
         * @return The amount.
         */
        @java.lang.Override
        public OffsetDecimal getAmount() {
            return instance.getAmount();
        }

        /**
         * <pre>
         * 成交额
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal amount = 8;</code>
         */
        public Builder setAmount(OffsetDecimal value) {
            copyOnWrite();
            instance.setAmount(value);
            return this;
        }

        /**
         * <pre>
         * 成交额
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal amount = 8;</code>
         */
        public Builder setAmount(
                OffsetDecimal.Builder builderForValue) {
            copyOnWrite();
            instance.setAmount(builderForValue);
            return this;
        }

        /**
         * <pre>
         * 成交额
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal amount = 8;</code>
         */
        public Builder mergeAmount(OffsetDecimal value) {
            copyOnWrite();
            instance.mergeAmount(value);
            return this;
        }

        /**
         * <pre>
         * 成交额
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal amount = 8;</code>
         */
        public Builder clearAmount() {
            copyOnWrite();
            instance.clearAmount();
            return this;
        }

        /**
         * <pre>
         * 开盘价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal open = 9;</code>
         */
        @java.lang.Override
        public boolean hasOpen() {
            return instance.hasOpen();
        }

        /**
         * <pre>
         * 开盘价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal open = 9;</code>
         *
         * @return The open.
         */
        @java.lang.Override
        public OffsetDecimal getOpen() {
            return instance.getOpen();
        }

        /**
         * <pre>
         * 开盘价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal open = 9;</code>
         */
        public Builder setOpen(OffsetDecimal value) {
            copyOnWrite();
            instance.setOpen(value);
            return this;
        }

        /**
         * <pre>
         * 开盘价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal open = 9;</code>
         */
        public Builder setOpen(
                OffsetDecimal.Builder builderForValue) {
            copyOnWrite();
            instance.setOpen(builderForValue);
            return this;
        }

        /**
         * <pre>
         * 开盘价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal open = 9;</code>
         */
        public Builder mergeOpen(OffsetDecimal value) {
            copyOnWrite();
            instance.mergeOpen(value);
            return this;
        }

        /**
         * <pre>
         * 开盘价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal open = 9;</code>
         */
        public Builder clearOpen() {
            copyOnWrite();
            instance.clearOpen();
            return this;
        }

        /**
         * <pre>
         * 当日最高价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal high = 10;</code>
         */
        @java.lang.Override
        public boolean hasHigh() {
            return instance.hasHigh();
        }

        /**
         * <pre>
         * 当日最高价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal high = 10;</code>
         *
         * @return The high.
         */
        @java.lang.Override
        public OffsetDecimal getHigh() {
            return instance.getHigh();
        }

        /**
         * <pre>
         * 当日最高价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal high = 10;</code>
         */
        public Builder setHigh(OffsetDecimal value) {
            copyOnWrite();
            instance.setHigh(value);
            return this;
        }

        /**
         * <pre>
         * 当日最高价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal high = 10;</code>
         */
        public Builder setHigh(
                OffsetDecimal.Builder builderForValue) {
            copyOnWrite();
            instance.setHigh(builderForValue);
            return this;
        }

        /**
         * <pre>
         * 当日最高价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal high = 10;</code>
         */
        public Builder mergeHigh(OffsetDecimal value) {
            copyOnWrite();
            instance.mergeHigh(value);
            return this;
        }

        /**
         * <pre>
         * 当日最高价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal high = 10;</code>
         */
        public Builder clearHigh() {
            copyOnWrite();
            instance.clearHigh();
            return this;
        }

        /**
         * <pre>
         * 当日最低价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal low = 11;</code>
         */
        @java.lang.Override
        public boolean hasLow() {
            return instance.hasLow();
        }

        /**
         * <pre>
         * 当日最低价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal low = 11;</code>
         *
         * @return The low.
         */
        @java.lang.Override
        public OffsetDecimal getLow() {
            return instance.getLow();
        }

        /**
         * <pre>
         * 当日最低价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal low = 11;</code>
         */
        public Builder setLow(OffsetDecimal value) {
            copyOnWrite();
            instance.setLow(value);
            return this;
        }

        /**
         * <pre>
         * 当日最低价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal low = 11;</code>
         */
        public Builder setLow(
                OffsetDecimal.Builder builderForValue) {
            copyOnWrite();
            instance.setLow(builderForValue);
            return this;
        }

        /**
         * <pre>
         * 当日最低价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal low = 11;</code>
         */
        public Builder mergeLow(OffsetDecimal value) {
            copyOnWrite();
            instance.mergeLow(value);
            return this;
        }

        /**
         * <pre>
         * 当日最低价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal low = 11;</code>
         */
        public Builder clearLow() {
            copyOnWrite();
            instance.clearLow();
            return this;
        }

        /**
         * <pre>
         * 盘中、盘前、盘后等状态
         * </pre>
         *
         * <code>.google.protobuf.StringValue marketStatus = 12;</code>
         */
        @java.lang.Override
        public boolean hasMarketStatus() {
            return instance.hasMarketStatus();
        }

        /**
         * <pre>
         * 盘中、盘前、盘后等状态
         * </pre>
         *
         * <code>.google.protobuf.StringValue marketStatus = 12;</code>
         *
         * @return The marketStatus.
         */
        @java.lang.Override
        public StringValue getMarketStatus() {
            return instance.getMarketStatus();
        }

        /**
         * <pre>
         * 盘中、盘前、盘后等状态
         * </pre>
         *
         * <code>.google.protobuf.StringValue marketStatus = 12;</code>
         */
        public Builder setMarketStatus(StringValue value) {
            copyOnWrite();
            instance.setMarketStatus(value);
            return this;
        }

        /**
         * <pre>
         * 盘中、盘前、盘后等状态
         * </pre>
         *
         * <code>.google.protobuf.StringValue marketStatus = 12;</code>
         */
        public Builder setMarketStatus(
                StringValue.Builder builderForValue) {
            copyOnWrite();
            instance.setMarketStatus(builderForValue);
            return this;
        }

        /**
         * <pre>
         * 盘中、盘前、盘后等状态
         * </pre>
         *
         * <code>.google.protobuf.StringValue marketStatus = 12;</code>
         */
        public Builder mergeMarketStatus(StringValue value) {
            copyOnWrite();
            instance.mergeMarketStatus(value);
            return this;
        }

        /**
         * <pre>
         * 盘中、盘前、盘后等状态
         * </pre>
         *
         * <code>.google.protobuf.StringValue marketStatus = 12;</code>
         */
        public Builder clearMarketStatus() {
            copyOnWrite();
            instance.clearMarketStatus();
            return this;
        }

        /**
         * <pre>
         * 分时线
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.MinuteBar minuteBar = 13;</code>
         */
        @java.lang.Override
        public boolean hasMinuteBar() {
            return instance.hasMinuteBar();
        }

        /**
         * <pre>
         * 分时线
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.MinuteBar minuteBar = 13;</code>
         *
         * @return The minuteBar.
         */
        @java.lang.Override
        public MinuteBar getMinuteBar() {
            return instance.getMinuteBar();
        }

        /**
         * <pre>
         * 分时线
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.MinuteBar minuteBar = 13;</code>
         */
        public Builder setMinuteBar(MinuteBar value) {
            copyOnWrite();
            instance.setMinuteBar(value);
            return this;
        }

        /**
         * <pre>
         * 分时线
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.MinuteBar minuteBar = 13;</code>
         */
        public Builder setMinuteBar(
                MinuteBar.Builder builderForValue) {
            copyOnWrite();
            instance.setMinuteBar(builderForValue);
            return this;
        }

        /**
         * <pre>
         * 分时线
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.MinuteBar minuteBar = 13;</code>
         */
        public Builder mergeMinuteBar(MinuteBar value) {
            copyOnWrite();
            instance.mergeMinuteBar(value);
            return this;
        }

        /**
         * <pre>
         * 分时线
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.MinuteBar minuteBar = 13;</code>
         */
        public Builder clearMinuteBar() {
            copyOnWrite();
            instance.clearMinuteBar();
            return this;
        }

        /**
         * <pre>
         * 买盘 x 挡，档位越高（即越靠前），价格越绛越高，同档位价格，港股使用的 broker 有序号排序
         * </pre>
         *
         * <code>int64 bidDepthPriceBase = 14;</code>
         *
         * @return The bidDepthPriceBase.
         */
        @java.lang.Override
        public long getBidDepthPriceBase() {
            return instance.getBidDepthPriceBase();
        }

        /**
         * <pre>
         * 买盘 x 挡，档位越高（即越靠前），价格越绛越高，同档位价格，港股使用的 broker 有序号排序
         * </pre>
         *
         * <code>int64 bidDepthPriceBase = 14;</code>
         *
         * @param value The bidDepthPriceBase to set.
         * @return This builder for chaining.
         */
        public Builder setBidDepthPriceBase(long value) {
            copyOnWrite();
            instance.setBidDepthPriceBase(value);
            return this;
        }

        /**
         * <pre>
         * 买盘 x 挡，档位越高（即越靠前），价格越绛越高，同档位价格，港股使用的 broker 有序号排序
         * </pre>
         *
         * <code>int64 bidDepthPriceBase = 14;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearBidDepthPriceBase() {
            copyOnWrite();
            instance.clearBidDepthPriceBase();
            return this;
        }

        /**
         * <pre>
         * 买盘 x 挡对应的价格
         * </pre>
         *
         * <code>repeated int64 bidDepthPrice = 15;</code>
         *
         * @return A list containing the bidDepthPrice.
         */
        @java.lang.Override
        public java.util.List<java.lang.Long>
        getBidDepthPriceList() {
            return java.util.Collections.unmodifiableList(
                    instance.getBidDepthPriceList());
        }

        /**
         * <pre>
         * 买盘 x 挡对应的价格
         * </pre>
         *
         * <code>repeated int64 bidDepthPrice = 15;</code>
         *
         * @return The count of bidDepthPrice.
         */
        @java.lang.Override
        public int getBidDepthPriceCount() {
            return instance.getBidDepthPriceCount();
        }

        /**
         * <pre>
         * 买盘 x 挡对应的价格
         * </pre>
         *
         * <code>repeated int64 bidDepthPrice = 15;</code>
         *
         * @param index The index of the element to return.
         * @return The bidDepthPrice at the given index.
         */
        @java.lang.Override
        public long getBidDepthPrice(int index) {
            return instance.getBidDepthPrice(index);
        }

        /**
         * <pre>
         * 买盘 x 挡对应的价格
         * </pre>
         *
         * <code>repeated int64 bidDepthPrice = 15;</code>
         *
         * @param index The index to set the value at.
         * @param value The bidDepthPrice to set.
         * @return This builder for chaining.
         */
        public Builder setBidDepthPrice(
                int index, long value) {
            copyOnWrite();
            instance.setBidDepthPrice(index, value);
            return this;
        }

        /**
         * <pre>
         * 买盘 x 挡对应的价格
         * </pre>
         *
         * <code>repeated int64 bidDepthPrice = 15;</code>
         *
         * @param value The bidDepthPrice to add.
         * @return This builder for chaining.
         */
        public Builder addBidDepthPrice(long value) {
            copyOnWrite();
            instance.addBidDepthPrice(value);
            return this;
        }

        /**
         * <pre>
         * 买盘 x 挡对应的价格
         * </pre>
         *
         * <code>repeated int64 bidDepthPrice = 15;</code>
         *
         * @param values The bidDepthPrice to add.
         * @return This builder for chaining.
         */
        public Builder addAllBidDepthPrice(
                java.lang.Iterable<? extends java.lang.Long> values) {
            copyOnWrite();
            instance.addAllBidDepthPrice(values);
            return this;
        }

        /**
         * <pre>
         * 买盘 x 挡对应的价格
         * </pre>
         *
         * <code>repeated int64 bidDepthPrice = 15;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearBidDepthPrice() {
            copyOnWrite();
            instance.clearBidDepthPrice();
            return this;
        }

        /**
         * <pre>
         * 买盘 x 挡对应的量
         * </pre>
         *
         * <code>repeated int32 bidDepthVolume = 16;</code>
         *
         * @return A list containing the bidDepthVolume.
         */
        @java.lang.Override
        public java.util.List<java.lang.Integer>
        getBidDepthVolumeList() {
            return java.util.Collections.unmodifiableList(
                    instance.getBidDepthVolumeList());
        }

        /**
         * <pre>
         * 买盘 x 挡对应的量
         * </pre>
         *
         * <code>repeated int32 bidDepthVolume = 16;</code>
         *
         * @return The count of bidDepthVolume.
         */
        @java.lang.Override
        public int getBidDepthVolumeCount() {
            return instance.getBidDepthVolumeCount();
        }

        /**
         * <pre>
         * 买盘 x 挡对应的量
         * </pre>
         *
         * <code>repeated int32 bidDepthVolume = 16;</code>
         *
         * @param index The index of the element to return.
         * @return The bidDepthVolume at the given index.
         */
        @java.lang.Override
        public int getBidDepthVolume(int index) {
            return instance.getBidDepthVolume(index);
        }

        /**
         * <pre>
         * 买盘 x 挡对应的量
         * </pre>
         *
         * <code>repeated int32 bidDepthVolume = 16;</code>
         *
         * @param index The index to set the value at.
         * @param value The bidDepthVolume to set.
         * @return This builder for chaining.
         */
        public Builder setBidDepthVolume(
                int index, int value) {
            copyOnWrite();
            instance.setBidDepthVolume(index, value);
            return this;
        }

        /**
         * <pre>
         * 买盘 x 挡对应的量
         * </pre>
         *
         * <code>repeated int32 bidDepthVolume = 16;</code>
         *
         * @param value The bidDepthVolume to add.
         * @return This builder for chaining.
         */
        public Builder addBidDepthVolume(int value) {
            copyOnWrite();
            instance.addBidDepthVolume(value);
            return this;
        }

        /**
         * <pre>
         * 买盘 x 挡对应的量
         * </pre>
         *
         * <code>repeated int32 bidDepthVolume = 16;</code>
         *
         * @param values The bidDepthVolume to add.
         * @return This builder for chaining.
         */
        public Builder addAllBidDepthVolume(
                java.lang.Iterable<? extends java.lang.Integer> values) {
            copyOnWrite();
            instance.addAllBidDepthVolume(values);
            return this;
        }

        /**
         * <pre>
         * 买盘 x 挡对应的量
         * </pre>
         *
         * <code>repeated int32 bidDepthVolume = 16;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearBidDepthVolume() {
            copyOnWrite();
            instance.clearBidDepthVolume();
            return this;
        }

        /**
         * <pre>
         * 成交该档位的用户数量
         * </pre>
         *
         * <code>repeated int32 bidDepthCount = 17;</code>
         *
         * @return A list containing the bidDepthCount.
         */
        @java.lang.Override
        public java.util.List<java.lang.Integer>
        getBidDepthCountList() {
            return java.util.Collections.unmodifiableList(
                    instance.getBidDepthCountList());
        }

        /**
         * <pre>
         * 成交该档位的用户数量
         * </pre>
         *
         * <code>repeated int32 bidDepthCount = 17;</code>
         *
         * @return The count of bidDepthCount.
         */
        @java.lang.Override
        public int getBidDepthCountCount() {
            return instance.getBidDepthCountCount();
        }

        /**
         * <pre>
         * 成交该档位的用户数量
         * </pre>
         *
         * <code>repeated int32 bidDepthCount = 17;</code>
         *
         * @param index The index of the element to return.
         * @return The bidDepthCount at the given index.
         */
        @java.lang.Override
        public int getBidDepthCount(int index) {
            return instance.getBidDepthCount(index);
        }

        /**
         * <pre>
         * 成交该档位的用户数量
         * </pre>
         *
         * <code>repeated int32 bidDepthCount = 17;</code>
         *
         * @param index The index to set the value at.
         * @param value The bidDepthCount to set.
         * @return This builder for chaining.
         */
        public Builder setBidDepthCount(
                int index, int value) {
            copyOnWrite();
            instance.setBidDepthCount(index, value);
            return this;
        }

        /**
         * <pre>
         * 成交该档位的用户数量
         * </pre>
         *
         * <code>repeated int32 bidDepthCount = 17;</code>
         *
         * @param value The bidDepthCount to add.
         * @return This builder for chaining.
         */
        public Builder addBidDepthCount(int value) {
            copyOnWrite();
            instance.addBidDepthCount(value);
            return this;
        }

        /**
         * <pre>
         * 成交该档位的用户数量
         * </pre>
         *
         * <code>repeated int32 bidDepthCount = 17;</code>
         *
         * @param values The bidDepthCount to add.
         * @return This builder for chaining.
         */
        public Builder addAllBidDepthCount(
                java.lang.Iterable<? extends java.lang.Integer> values) {
            copyOnWrite();
            instance.addAllBidDepthCount(values);
            return this;
        }

        /**
         * <pre>
         * 成交该档位的用户数量
         * </pre>
         *
         * <code>repeated int32 bidDepthCount = 17;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearBidDepthCount() {
            copyOnWrite();
            instance.clearBidDepthCount();
            return this;
        }

        /**
         * <pre>
         * 卖盘 y 挡，档位越高（即越靠前），价格越绛越低，同档位价格，港股使用的 broker 有序号排序
         * </pre>
         *
         * <code>int64 askDepthPriceBase = 18;</code>
         *
         * @return The askDepthPriceBase.
         */
        @java.lang.Override
        public long getAskDepthPriceBase() {
            return instance.getAskDepthPriceBase();
        }

        /**
         * <pre>
         * 卖盘 y 挡，档位越高（即越靠前），价格越绛越低，同档位价格，港股使用的 broker 有序号排序
         * </pre>
         *
         * <code>int64 askDepthPriceBase = 18;</code>
         *
         * @param value The askDepthPriceBase to set.
         * @return This builder for chaining.
         */
        public Builder setAskDepthPriceBase(long value) {
            copyOnWrite();
            instance.setAskDepthPriceBase(value);
            return this;
        }

        /**
         * <pre>
         * 卖盘 y 挡，档位越高（即越靠前），价格越绛越低，同档位价格，港股使用的 broker 有序号排序
         * </pre>
         *
         * <code>int64 askDepthPriceBase = 18;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearAskDepthPriceBase() {
            copyOnWrite();
            instance.clearAskDepthPriceBase();
            return this;
        }

        /**
         * <pre>
         * 卖盘 y 挡对应的价格
         * </pre>
         *
         * <code>repeated int64 askDepthPrice = 19;</code>
         *
         * @return A list containing the askDepthPrice.
         */
        @java.lang.Override
        public java.util.List<java.lang.Long>
        getAskDepthPriceList() {
            return java.util.Collections.unmodifiableList(
                    instance.getAskDepthPriceList());
        }

        /**
         * <pre>
         * 卖盘 y 挡对应的价格
         * </pre>
         *
         * <code>repeated int64 askDepthPrice = 19;</code>
         *
         * @return The count of askDepthPrice.
         */
        @java.lang.Override
        public int getAskDepthPriceCount() {
            return instance.getAskDepthPriceCount();
        }

        /**
         * <pre>
         * 卖盘 y 挡对应的价格
         * </pre>
         *
         * <code>repeated int64 askDepthPrice = 19;</code>
         *
         * @param index The index of the element to return.
         * @return The askDepthPrice at the given index.
         */
        @java.lang.Override
        public long getAskDepthPrice(int index) {
            return instance.getAskDepthPrice(index);
        }

        /**
         * <pre>
         * 卖盘 y 挡对应的价格
         * </pre>
         *
         * <code>repeated int64 askDepthPrice = 19;</code>
         *
         * @param index The index to set the value at.
         * @param value The askDepthPrice to set.
         * @return This builder for chaining.
         */
        public Builder setAskDepthPrice(
                int index, long value) {
            copyOnWrite();
            instance.setAskDepthPrice(index, value);
            return this;
        }

        /**
         * <pre>
         * 卖盘 y 挡对应的价格
         * </pre>
         *
         * <code>repeated int64 askDepthPrice = 19;</code>
         *
         * @param value The askDepthPrice to add.
         * @return This builder for chaining.
         */
        public Builder addAskDepthPrice(long value) {
            copyOnWrite();
            instance.addAskDepthPrice(value);
            return this;
        }

        /**
         * <pre>
         * 卖盘 y 挡对应的价格
         * </pre>
         *
         * <code>repeated int64 askDepthPrice = 19;</code>
         *
         * @param values The askDepthPrice to add.
         * @return This builder for chaining.
         */
        public Builder addAllAskDepthPrice(
                java.lang.Iterable<? extends java.lang.Long> values) {
            copyOnWrite();
            instance.addAllAskDepthPrice(values);
            return this;
        }

        /**
         * <pre>
         * 卖盘 y 挡对应的价格
         * </pre>
         *
         * <code>repeated int64 askDepthPrice = 19;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearAskDepthPrice() {
            copyOnWrite();
            instance.clearAskDepthPrice();
            return this;
        }

        /**
         * <pre>
         * 卖盘 y 挡对应的量
         * </pre>
         *
         * <code>repeated int32 askDepthVolume = 20;</code>
         *
         * @return A list containing the askDepthVolume.
         */
        @java.lang.Override
        public java.util.List<java.lang.Integer>
        getAskDepthVolumeList() {
            return java.util.Collections.unmodifiableList(
                    instance.getAskDepthVolumeList());
        }

        /**
         * <pre>
         * 卖盘 y 挡对应的量
         * </pre>
         *
         * <code>repeated int32 askDepthVolume = 20;</code>
         *
         * @return The count of askDepthVolume.
         */
        @java.lang.Override
        public int getAskDepthVolumeCount() {
            return instance.getAskDepthVolumeCount();
        }

        /**
         * <pre>
         * 卖盘 y 挡对应的量
         * </pre>
         *
         * <code>repeated int32 askDepthVolume = 20;</code>
         *
         * @param index The index of the element to return.
         * @return The askDepthVolume at the given index.
         */
        @java.lang.Override
        public int getAskDepthVolume(int index) {
            return instance.getAskDepthVolume(index);
        }

        /**
         * <pre>
         * 卖盘 y 挡对应的量
         * </pre>
         *
         * <code>repeated int32 askDepthVolume = 20;</code>
         *
         * @param index The index to set the value at.
         * @param value The askDepthVolume to set.
         * @return This builder for chaining.
         */
        public Builder setAskDepthVolume(
                int index, int value) {
            copyOnWrite();
            instance.setAskDepthVolume(index, value);
            return this;
        }

        /**
         * <pre>
         * 卖盘 y 挡对应的量
         * </pre>
         *
         * <code>repeated int32 askDepthVolume = 20;</code>
         *
         * @param value The askDepthVolume to add.
         * @return This builder for chaining.
         */
        public Builder addAskDepthVolume(int value) {
            copyOnWrite();
            instance.addAskDepthVolume(value);
            return this;
        }

        /**
         * <pre>
         * 卖盘 y 挡对应的量
         * </pre>
         *
         * <code>repeated int32 askDepthVolume = 20;</code>
         *
         * @param values The askDepthVolume to add.
         * @return This builder for chaining.
         */
        public Builder addAllAskDepthVolume(
                java.lang.Iterable<? extends java.lang.Integer> values) {
            copyOnWrite();
            instance.addAllAskDepthVolume(values);
            return this;
        }

        /**
         * <pre>
         * 卖盘 y 挡对应的量
         * </pre>
         *
         * <code>repeated int32 askDepthVolume = 20;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearAskDepthVolume() {
            copyOnWrite();
            instance.clearAskDepthVolume();
            return this;
        }

        /**
         * <pre>
         * 委卖该档位的用户数量
         * </pre>
         *
         * <code>repeated int32 askDepthCount = 21;</code>
         *
         * @return A list containing the askDepthCount.
         */
        @java.lang.Override
        public java.util.List<java.lang.Integer>
        getAskDepthCountList() {
            return java.util.Collections.unmodifiableList(
                    instance.getAskDepthCountList());
        }

        /**
         * <pre>
         * 委卖该档位的用户数量
         * </pre>
         *
         * <code>repeated int32 askDepthCount = 21;</code>
         *
         * @return The count of askDepthCount.
         */
        @java.lang.Override
        public int getAskDepthCountCount() {
            return instance.getAskDepthCountCount();
        }

        /**
         * <pre>
         * 委卖该档位的用户数量
         * </pre>
         *
         * <code>repeated int32 askDepthCount = 21;</code>
         *
         * @param index The index of the element to return.
         * @return The askDepthCount at the given index.
         */
        @java.lang.Override
        public int getAskDepthCount(int index) {
            return instance.getAskDepthCount(index);
        }

        /**
         * <pre>
         * 委卖该档位的用户数量
         * </pre>
         *
         * <code>repeated int32 askDepthCount = 21;</code>
         *
         * @param index The index to set the value at.
         * @param value The askDepthCount to set.
         * @return This builder for chaining.
         */
        public Builder setAskDepthCount(
                int index, int value) {
            copyOnWrite();
            instance.setAskDepthCount(index, value);
            return this;
        }

        /**
         * <pre>
         * 委卖该档位的用户数量
         * </pre>
         *
         * <code>repeated int32 askDepthCount = 21;</code>
         *
         * @param value The askDepthCount to add.
         * @return This builder for chaining.
         */
        public Builder addAskDepthCount(int value) {
            copyOnWrite();
            instance.addAskDepthCount(value);
            return this;
        }

        /**
         * <pre>
         * 委卖该档位的用户数量
         * </pre>
         *
         * <code>repeated int32 askDepthCount = 21;</code>
         *
         * @param values The askDepthCount to add.
         * @return This builder for chaining.
         */
        public Builder addAllAskDepthCount(
                java.lang.Iterable<? extends java.lang.Integer> values) {
            copyOnWrite();
            instance.addAllAskDepthCount(values);
            return this;
        }

        /**
         * <pre>
         * 委卖该档位的用户数量
         * </pre>
         *
         * <code>repeated int32 askDepthCount = 21;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearAskDepthCount() {
            copyOnWrite();
            instance.clearAskDepthCount();
            return this;
        }

        /**
         * <pre>
         * 时区偏移（相对于 UTC 时间，单位是分钟），所有此类数据结构，都需要再三强调在实际时间 = timestamp + offset
         * </pre>
         *
         * <code>int32 offset = 22;</code>
         *
         * @return The offset.
         */
        @java.lang.Override
        public int getOffset() {
            return instance.getOffset();
        }

        /**
         * <pre>
         * 时区偏移（相对于 UTC 时间，单位是分钟），所有此类数据结构，都需要再三强调在实际时间 = timestamp + offset
         * </pre>
         *
         * <code>int32 offset = 22;</code>
         *
         * @param value The offset to set.
         * @return This builder for chaining.
         */
        public Builder setOffset(int value) {
            copyOnWrite();
            instance.setOffset(value);
            return this;
        }

        /**
         * <pre>
         * 时区偏移（相对于 UTC 时间，单位是分钟），所有此类数据结构，都需要再三强调在实际时间 = timestamp + offset
         * </pre>
         *
         * <code>int32 offset = 22;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearOffset() {
            copyOnWrite();
            instance.clearOffset();
            return this;
        }

        // @@protoc_insertion_point(builder_scope:com.quaroza.quote.pb.HkGrey)
    }

    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new HkGrey();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = new java.lang.Object[]{
                        "symbol_",
                        "type_",
                        "timestamp_",
                        "latestPrice_",
                        "latestTime_",
                        "preClose_",
                        "volume_",
                        "amount_",
                        "open_",
                        "high_",
                        "low_",
                        "marketStatus_",
                        "minuteBar_",
                        "bidDepthPriceBase_",
                        "bidDepthPrice_",
                        "bidDepthVolume_",
                        "bidDepthCount_",
                        "askDepthPriceBase_",
                        "askDepthPrice_",
                        "askDepthVolume_",
                        "askDepthCount_",
                        "offset_",
                };
                java.lang.String info =
                        "\u0000\u0016\u0000\u0000\u0001\u0016\u0016\u0000\u0006\u0000\u0001\u0208\u0002" +
                                "\u0208\u0003\u0002\u0004\t\u0005\t\u0006\t\u0007\t\b\t\t\t\n\t\u000b\t" +
                                "\f\t\r\t\u000e\u0002\u000f%\u0010\'\u0011\'\u0012\u0002\u0013%\u0014" +
                                "\'\u0015\'\u0016\u0004";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<HkGrey> parser = PARSER;
                if (parser == null) {
                    synchronized (HkGrey.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<HkGrey>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    /**
     * Protobuf type {@code com.quaroza.quote.pb.MinuteBar}
     */
    public interface MinuteBarOrBuilder extends
            // @@protoc_insertion_point(interface_extends:com.quaroza.quote.pb.MinuteBar)
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         * 一分钟  k 线的交易量
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 1;</code>
         */
        boolean hasVolume();

        /**
         * <pre>
         * 一分钟  k 线的交易量
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 1;</code>
         *
         * @return The volume.
         */
        OffsetDecimal getVolume();

        /**
         * <pre>
         * 一分钟  k 线的结束时间
         * </pre>
         *
         * <code>.google.protobuf.Int64Value timestamp = 2;</code>
         */
        boolean hasTimestamp();

        /**
         * <pre>
         * 一分钟  k 线的结束时间
         * </pre>
         *
         * <code>.google.protobuf.Int64Value timestamp = 2;</code>
         *
         * @return The timestamp.
         */
        com.google.protobuf.Int64Value getTimestamp();

        /**
         * <pre>
         * 一分钟内的均价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal avgPrice = 3;</code>
         */
        boolean hasAvgPrice();

        /**
         * <pre>
         * 一分钟内的均价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal avgPrice = 3;</code>
         *
         * @return The avgPrice.
         */
        OffsetDecimal getAvgPrice();

        /**
         * <pre>
         * 一分钟的收盘价，在需要的时候，可以取与前一根k线收盘价的差值
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal price = 4;</code>
         */
        boolean hasPrice();

        /**
         * <pre>
         * 一分钟的收盘价，在需要的时候，可以取与前一根k线收盘价的差值
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal price = 4;</code>
         *
         * @return The price.
         */
        OffsetDecimal getPrice();

        /**
         * <pre>
         * 一分钟 k 线的最高价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal high = 5;</code>
         */
        boolean hasHigh();

        /**
         * <pre>
         * 一分钟 k 线的最高价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal high = 5;</code>
         *
         * @return The high.
         */
        OffsetDecimal getHigh();

        /**
         * <pre>
         * 一分钟 k 线的最低价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal low = 6;</code>
         */
        boolean hasLow();

        /**
         * <pre>
         * 一分钟 k 线的最低价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal low = 6;</code>
         *
         * @return The low.
         */
        OffsetDecimal getLow();
    }

    /**
     * <pre>
     * 港股分时线
     * </pre>
     *
     * Protobuf type {@code com.quaroza.quote.pb.MinuteBar}
     */
    public static final class MinuteBar extends
            com.google.protobuf.GeneratedMessageLite<
                    MinuteBar, MinuteBar.Builder> implements
            // @@protoc_insertion_point(message_implements:com.quaroza.quote.pb.MinuteBar)
            MinuteBarOrBuilder {
        private MinuteBar() {
        }

        public static final int VOLUME_FIELD_NUMBER = 1;
        private OffsetDecimal volume_;

        /**
         * <pre>
         * 一分钟  k 线的交易量
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 1;</code>
         */
        @java.lang.Override
        public boolean hasVolume() {
            return volume_ != null;
        }

        /**
         * <pre>
         * 一分钟  k 线的交易量
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 1;</code>
         *
         * @return The volume.
         */
        @java.lang.Override
        public OffsetDecimal getVolume() {
            return volume_ == null ? OffsetDecimal.getDefaultInstance() : volume_;
        }

        /**
         * <pre>
         * 一分钟  k 线的交易量
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 1;</code>
         */
        private void setVolume(OffsetDecimal value) {
            value.getClass();
            volume_ = value;
        }

        /**
         * <pre>
         * 一分钟  k 线的交易量
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 1;</code>
         */
        private void setVolume(
                OffsetDecimal.Builder builderForValue) {
            volume_ = builderForValue.build();
        }

        /**
         * <pre>
         * 一分钟  k 线的交易量
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 1;</code>
         */
        private void mergeVolume(OffsetDecimal value) {
            value.getClass();
            if (volume_ != null &&
                    volume_ != OffsetDecimal.getDefaultInstance()) {
                volume_ =
                        OffsetDecimal.newBuilder(volume_).mergeFrom(value).buildPartial();
            } else {
                volume_ = value;
            }
        }

        /**
         * <pre>
         * 一分钟  k 线的交易量
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 1;</code>
         */
        private void clearVolume() {
            volume_ = null;
        }

        public static final int TIMESTAMP_FIELD_NUMBER = 2;
        private com.google.protobuf.Int64Value timestamp_;

        /**
         * <pre>
         * 一分钟  k 线的结束时间
         * </pre>
         *
         * <code>.google.protobuf.Int64Value timestamp = 2;</code>
         */
        @java.lang.Override
        public boolean hasTimestamp() {
            return timestamp_ != null;
        }

        /**
         * <pre>
         * 一分钟  k 线的结束时间
         * </pre>
         *
         * <code>.google.protobuf.Int64Value timestamp = 2;</code>
         *
         * @return The timestamp.
         */
        @java.lang.Override
        public com.google.protobuf.Int64Value getTimestamp() {
            return timestamp_ == null ? com.google.protobuf.Int64Value.getDefaultInstance() : timestamp_;
        }

        /**
         * <pre>
         * 一分钟  k 线的结束时间
         * </pre>
         *
         * <code>.google.protobuf.Int64Value timestamp = 2;</code>
         */
        private void setTimestamp(com.google.protobuf.Int64Value value) {
            value.getClass();
            timestamp_ = value;
        }

        /**
         * <pre>
         * 一分钟  k 线的结束时间
         * </pre>
         *
         * <code>.google.protobuf.Int64Value timestamp = 2;</code>
         */
        private void setTimestamp(
                com.google.protobuf.Int64Value.Builder builderForValue) {
            timestamp_ = builderForValue.build();
        }

        /**
         * <pre>
         * 一分钟  k 线的结束时间
         * </pre>
         *
         * <code>.google.protobuf.Int64Value timestamp = 2;</code>
         */
        private void mergeTimestamp(com.google.protobuf.Int64Value value) {
            value.getClass();
            if (timestamp_ != null &&
                    timestamp_ != com.google.protobuf.Int64Value.getDefaultInstance()) {
                timestamp_ =
                        com.google.protobuf.Int64Value.newBuilder(timestamp_).mergeFrom(value).buildPartial();
            } else {
                timestamp_ = value;
            }
        }

        /**
         * <pre>
         * 一分钟  k 线的结束时间
         * </pre>
         *
         * <code>.google.protobuf.Int64Value timestamp = 2;</code>
         */
        private void clearTimestamp() {
            timestamp_ = null;
        }

        public static final int AVGPRICE_FIELD_NUMBER = 3;
        private OffsetDecimal avgPrice_;

        /**
         * <pre>
         * 一分钟内的均价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal avgPrice = 3;</code>
         */
        @java.lang.Override
        public boolean hasAvgPrice() {
            return avgPrice_ != null;
        }

        /**
         * <pre>
         * 一分钟内的均价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal avgPrice = 3;</code>
         *
         * @return The avgPrice.
         */
        @java.lang.Override
        public OffsetDecimal getAvgPrice() {
            return avgPrice_ == null ? OffsetDecimal.getDefaultInstance() : avgPrice_;
        }

        /**
         * <pre>
         * 一分钟内的均价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal avgPrice = 3;</code>
         */
        private void setAvgPrice(OffsetDecimal value) {
            value.getClass();
            avgPrice_ = value;
        }

        /**
         * <pre>
         * 一分钟内的均价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal avgPrice = 3;</code>
         */
        private void setAvgPrice(
                OffsetDecimal.Builder builderForValue) {
            avgPrice_ = builderForValue.build();
        }

        /**
         * <pre>
         * 一分钟内的均价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal avgPrice = 3;</code>
         */
        private void mergeAvgPrice(OffsetDecimal value) {
            value.getClass();
            if (avgPrice_ != null &&
                    avgPrice_ != OffsetDecimal.getDefaultInstance()) {
                avgPrice_ =
                        OffsetDecimal.newBuilder(avgPrice_).mergeFrom(value).buildPartial();
            } else {
                avgPrice_ = value;
            }
        }

        /**
         * <pre>
         * 一分钟内的均价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal avgPrice = 3;</code>
         */
        private void clearAvgPrice() {
            avgPrice_ = null;
        }

        public static final int PRICE_FIELD_NUMBER = 4;
        private OffsetDecimal price_;

        /**
         * <pre>
         * 一分钟的收盘价，在需要的时候，可以取与前一根k线收盘价的差值
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal price = 4;</code>
         */
        @java.lang.Override
        public boolean hasPrice() {
            return price_ != null;
        }

        /**
         * <pre>
         * 一分钟的收盘价，在需要的时候，可以取与前一根k线收盘价的差值
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal price = 4;</code>
         *
         * @return The price.
         */
        @java.lang.Override
        public OffsetDecimal getPrice() {
            return price_ == null ? OffsetDecimal.getDefaultInstance() : price_;
        }

        /**
         * <pre>
         * 一分钟的收盘价，在需要的时候，可以取与前一根k线收盘价的差值
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal price = 4;</code>
         */
        private void setPrice(OffsetDecimal value) {
            value.getClass();
            price_ = value;
        }

        /**
         * <pre>
         * 一分钟的收盘价，在需要的时候，可以取与前一根k线收盘价的差值
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal price = 4;</code>
         */
        private void setPrice(
                OffsetDecimal.Builder builderForValue) {
            price_ = builderForValue.build();
        }

        /**
         * <pre>
         * 一分钟的收盘价，在需要的时候，可以取与前一根k线收盘价的差值
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal price = 4;</code>
         */
        private void mergePrice(OffsetDecimal value) {
            value.getClass();
            if (price_ != null &&
                    price_ != OffsetDecimal.getDefaultInstance()) {
                price_ =
                        OffsetDecimal.newBuilder(price_).mergeFrom(value).buildPartial();
            } else {
                price_ = value;
            }
        }

        /**
         * <pre>
         * 一分钟的收盘价，在需要的时候，可以取与前一根k线收盘价的差值
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal price = 4;</code>
         */
        private void clearPrice() {
            price_ = null;
        }

        public static final int HIGH_FIELD_NUMBER = 5;
        private OffsetDecimal high_;

        /**
         * <pre>
         * 一分钟 k 线的最高价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal high = 5;</code>
         */
        @java.lang.Override
        public boolean hasHigh() {
            return high_ != null;
        }

        /**
         * <pre>
         * 一分钟 k 线的最高价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal high = 5;</code>
         *
         * @return The high.
         */
        @java.lang.Override
        public OffsetDecimal getHigh() {
            return high_ == null ? OffsetDecimal.getDefaultInstance() : high_;
        }

        /**
         * <pre>
         * 一分钟 k 线的最高价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal high = 5;</code>
         */
        private void setHigh(OffsetDecimal value) {
            value.getClass();
            high_ = value;
        }

        /**
         * <pre>
         * 一分钟 k 线的最高价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal high = 5;</code>
         */
        private void setHigh(
                OffsetDecimal.Builder builderForValue) {
            high_ = builderForValue.build();
        }

        /**
         * <pre>
         * 一分钟 k 线的最高价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal high = 5;</code>
         */
        private void mergeHigh(OffsetDecimal value) {
            value.getClass();
            if (high_ != null &&
                    high_ != OffsetDecimal.getDefaultInstance()) {
                high_ =
                        OffsetDecimal.newBuilder(high_).mergeFrom(value).buildPartial();
            } else {
                high_ = value;
            }
        }

        /**
         * <pre>
         * 一分钟 k 线的最高价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal high = 5;</code>
         */
        private void clearHigh() {
            high_ = null;
        }

        public static final int LOW_FIELD_NUMBER = 6;
        private OffsetDecimal low_;

        /**
         * <pre>
         * 一分钟 k 线的最低价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal low = 6;</code>
         */
        @java.lang.Override
        public boolean hasLow() {
            return low_ != null;
        }

        /**
         * <pre>
         * 一分钟 k 线的最低价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal low = 6;</code>
         *
         * @return The low.
         */
        @java.lang.Override
        public OffsetDecimal getLow() {
            return low_ == null ? OffsetDecimal.getDefaultInstance() : low_;
        }

        /**
         * <pre>
         * 一分钟 k 线的最低价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal low = 6;</code>
         */
        private void setLow(OffsetDecimal value) {
            value.getClass();
            low_ = value;
        }

        /**
         * <pre>
         * 一分钟 k 线的最低价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal low = 6;</code>
         */
        private void setLow(
                OffsetDecimal.Builder builderForValue) {
            low_ = builderForValue.build();
        }

        /**
         * <pre>
         * 一分钟 k 线的最低价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal low = 6;</code>
         */
        private void mergeLow(OffsetDecimal value) {
            value.getClass();
            if (low_ != null &&
                    low_ != OffsetDecimal.getDefaultInstance()) {
                low_ =
                        OffsetDecimal.newBuilder(low_).mergeFrom(value).buildPartial();
            } else {
                low_ = value;
            }
        }

        /**
         * <pre>
         * 一分钟 k 线的最低价
         * </pre>
         *
         * <code>.com.quaroza.quote.pb.OffsetDecimal low = 6;</code>
         */
        private void clearLow() {
            low_ = null;
        }

        public static MinuteBar parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static MinuteBar parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MinuteBar parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static MinuteBar parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MinuteBar parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static MinuteBar parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MinuteBar parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static MinuteBar parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MinuteBar parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MinuteBar parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MinuteBar parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static MinuteBar parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(MinuteBar prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * <pre>
         * 港股分时线
         * </pre>
         *
         * Protobuf type {@code com.quaroza.quote.pb.MinuteBar}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        MinuteBar, Builder> implements
                // @@protoc_insertion_point(builder_implements:com.quaroza.quote.pb.MinuteBar)
                MinuteBarOrBuilder {
            // Construct using com.quaroza.quote.pb.HkGrey.MinuteBar.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * 一分钟  k 线的交易量
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 1;</code>
             */
            @java.lang.Override
            public boolean hasVolume() {
                return instance.hasVolume();
            }

            /**
             * <pre>
             * 一分钟  k 线的交易量
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 1;</code>
             *
             * @return The volume.
             */
            @java.lang.Override
            public OffsetDecimal getVolume() {
                return instance.getVolume();
            }

            /**
             * <pre>
             * 一分钟  k 线的交易量
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 1;</code>
             */
            public Builder setVolume(OffsetDecimal value) {
                copyOnWrite();
                instance.setVolume(value);
                return this;
            }

            /**
             * <pre>
             * 一分钟  k 线的交易量
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 1;</code>
             */
            public Builder setVolume(
                    OffsetDecimal.Builder builderForValue) {
                copyOnWrite();
                instance.setVolume(builderForValue);
                return this;
            }

            /**
             * <pre>
             * 一分钟  k 线的交易量
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 1;</code>
             */
            public Builder mergeVolume(OffsetDecimal value) {
                copyOnWrite();
                instance.mergeVolume(value);
                return this;
            }

            /**
             * <pre>
             * 一分钟  k 线的交易量
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal volume = 1;</code>
             */
            public Builder clearVolume() {
                copyOnWrite();
                instance.clearVolume();
                return this;
            }

            /**
             * <pre>
             * 一分钟  k 线的结束时间
             * </pre>
             *
             * <code>.google.protobuf.Int64Value timestamp = 2;</code>
             */
            @java.lang.Override
            public boolean hasTimestamp() {
                return instance.hasTimestamp();
            }

            /**
             * <pre>
             * 一分钟  k 线的结束时间
             * </pre>
             *
             * <code>.google.protobuf.Int64Value timestamp = 2;</code>
             *
             * @return The timestamp.
             */
            @java.lang.Override
            public com.google.protobuf.Int64Value getTimestamp() {
                return instance.getTimestamp();
            }

            /**
             * <pre>
             * 一分钟  k 线的结束时间
             * </pre>
             *
             * <code>.google.protobuf.Int64Value timestamp = 2;</code>
             */
            public Builder setTimestamp(com.google.protobuf.Int64Value value) {
                copyOnWrite();
                instance.setTimestamp(value);
                return this;
            }

            /**
             * <pre>
             * 一分钟  k 线的结束时间
             * </pre>
             *
             * <code>.google.protobuf.Int64Value timestamp = 2;</code>
             */
            public Builder setTimestamp(
                    com.google.protobuf.Int64Value.Builder builderForValue) {
                copyOnWrite();
                instance.setTimestamp(builderForValue);
                return this;
            }

            /**
             * <pre>
             * 一分钟  k 线的结束时间
             * </pre>
             *
             * <code>.google.protobuf.Int64Value timestamp = 2;</code>
             */
            public Builder mergeTimestamp(com.google.protobuf.Int64Value value) {
                copyOnWrite();
                instance.mergeTimestamp(value);
                return this;
            }

            /**
             * <pre>
             * 一分钟  k 线的结束时间
             * </pre>
             *
             * <code>.google.protobuf.Int64Value timestamp = 2;</code>
             */
            public Builder clearTimestamp() {
                copyOnWrite();
                instance.clearTimestamp();
                return this;
            }

            /**
             * <pre>
             * 一分钟内的均价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal avgPrice = 3;</code>
             */
            @java.lang.Override
            public boolean hasAvgPrice() {
                return instance.hasAvgPrice();
            }

            /**
             * <pre>
             * 一分钟内的均价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal avgPrice = 3;</code>
             *
             * @return The avgPrice.
             */
            @java.lang.Override
            public OffsetDecimal getAvgPrice() {
                return instance.getAvgPrice();
            }

            /**
             * <pre>
             * 一分钟内的均价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal avgPrice = 3;</code>
             */
            public Builder setAvgPrice(OffsetDecimal value) {
                copyOnWrite();
                instance.setAvgPrice(value);
                return this;
            }

            /**
             * <pre>
             * 一分钟内的均价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal avgPrice = 3;</code>
             */
            public Builder setAvgPrice(
                    OffsetDecimal.Builder builderForValue) {
                copyOnWrite();
                instance.setAvgPrice(builderForValue);
                return this;
            }

            /**
             * <pre>
             * 一分钟内的均价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal avgPrice = 3;</code>
             */
            public Builder mergeAvgPrice(OffsetDecimal value) {
                copyOnWrite();
                instance.mergeAvgPrice(value);
                return this;
            }

            /**
             * <pre>
             * 一分钟内的均价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal avgPrice = 3;</code>
             */
            public Builder clearAvgPrice() {
                copyOnWrite();
                instance.clearAvgPrice();
                return this;
            }

            /**
             * <pre>
             * 一分钟的收盘价，在需要的时候，可以取与前一根k线收盘价的差值
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal price = 4;</code>
             */
            @java.lang.Override
            public boolean hasPrice() {
                return instance.hasPrice();
            }

            /**
             * <pre>
             * 一分钟的收盘价，在需要的时候，可以取与前一根k线收盘价的差值
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal price = 4;</code>
             *
             * @return The price.
             */
            @java.lang.Override
            public OffsetDecimal getPrice() {
                return instance.getPrice();
            }

            /**
             * <pre>
             * 一分钟的收盘价，在需要的时候，可以取与前一根k线收盘价的差值
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal price = 4;</code>
             */
            public Builder setPrice(OffsetDecimal value) {
                copyOnWrite();
                instance.setPrice(value);
                return this;
            }

            /**
             * <pre>
             * 一分钟的收盘价，在需要的时候，可以取与前一根k线收盘价的差值
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal price = 4;</code>
             */
            public Builder setPrice(
                    OffsetDecimal.Builder builderForValue) {
                copyOnWrite();
                instance.setPrice(builderForValue);
                return this;
            }

            /**
             * <pre>
             * 一分钟的收盘价，在需要的时候，可以取与前一根k线收盘价的差值
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal price = 4;</code>
             */
            public Builder mergePrice(OffsetDecimal value) {
                copyOnWrite();
                instance.mergePrice(value);
                return this;
            }

            /**
             * <pre>
             * 一分钟的收盘价，在需要的时候，可以取与前一根k线收盘价的差值
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal price = 4;</code>
             */
            public Builder clearPrice() {
                copyOnWrite();
                instance.clearPrice();
                return this;
            }

            /**
             * <pre>
             * 一分钟 k 线的最高价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal high = 5;</code>
             */
            @java.lang.Override
            public boolean hasHigh() {
                return instance.hasHigh();
            }

            /**
             * <pre>
             * 一分钟 k 线的最高价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal high = 5;</code>
             *
             * @return The high.
             */
            @java.lang.Override
            public OffsetDecimal getHigh() {
                return instance.getHigh();
            }

            /**
             * <pre>
             * 一分钟 k 线的最高价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal high = 5;</code>
             */
            public Builder setHigh(OffsetDecimal value) {
                copyOnWrite();
                instance.setHigh(value);
                return this;
            }

            /**
             * <pre>
             * 一分钟 k 线的最高价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal high = 5;</code>
             */
            public Builder setHigh(
                    OffsetDecimal.Builder builderForValue) {
                copyOnWrite();
                instance.setHigh(builderForValue);
                return this;
            }

            /**
             * <pre>
             * 一分钟 k 线的最高价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal high = 5;</code>
             */
            public Builder mergeHigh(OffsetDecimal value) {
                copyOnWrite();
                instance.mergeHigh(value);
                return this;
            }

            /**
             * <pre>
             * 一分钟 k 线的最高价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal high = 5;</code>
             */
            public Builder clearHigh() {
                copyOnWrite();
                instance.clearHigh();
                return this;
            }

            /**
             * <pre>
             * 一分钟 k 线的最低价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal low = 6;</code>
             */
            @java.lang.Override
            public boolean hasLow() {
                return instance.hasLow();
            }

            /**
             * <pre>
             * 一分钟 k 线的最低价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal low = 6;</code>
             *
             * @return The low.
             */
            @java.lang.Override
            public OffsetDecimal getLow() {
                return instance.getLow();
            }

            /**
             * <pre>
             * 一分钟 k 线的最低价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal low = 6;</code>
             */
            public Builder setLow(OffsetDecimal value) {
                copyOnWrite();
                instance.setLow(value);
                return this;
            }

            /**
             * <pre>
             * 一分钟 k 线的最低价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal low = 6;</code>
             */
            public Builder setLow(
                    OffsetDecimal.Builder builderForValue) {
                copyOnWrite();
                instance.setLow(builderForValue);
                return this;
            }

            /**
             * <pre>
             * 一分钟 k 线的最低价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal low = 6;</code>
             */
            public Builder mergeLow(OffsetDecimal value) {
                copyOnWrite();
                instance.mergeLow(value);
                return this;
            }

            /**
             * <pre>
             * 一分钟 k 线的最低价
             * </pre>
             *
             * <code>.com.quaroza.quote.pb.OffsetDecimal low = 6;</code>
             */
            public Builder clearLow() {
                copyOnWrite();
                instance.clearLow();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:com.quaroza.quote.pb.MinuteBar)
        }

        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new MinuteBar();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[]{
                            "volume_",
                            "timestamp_",
                            "avgPrice_",
                            "price_",
                            "high_",
                            "low_",
                    };
                    java.lang.String info =
                            "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\t\u0002" +
                                    "\t\u0003\t\u0004\t\u0005\t\u0006\t";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<MinuteBar> parser = PARSER;
                    if (parser == null) {
                        synchronized (MinuteBar.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<MinuteBar>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:com.quaroza.quote.pb.MinuteBar)
        private static final MinuteBar DEFAULT_INSTANCE;

        static {
            MinuteBar defaultInstance = new MinuteBar();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    MinuteBar.class, defaultInstance);
        }

        public static MinuteBar getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<MinuteBar> PARSER;

        public static com.google.protobuf.Parser<MinuteBar> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    /**
     * <pre>
     * 各档位数据
     * </pre>
     *
     * Protobuf type {@code com.quaroza.quote.pb.OffsetDecimal}
     */
    public interface OffsetDecimalOrBuilder extends
            // @@protoc_insertion_point(interface_extends:com.quaroza.quote.pb.OffsetDecimal)
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         * 每一档数据的价格，量等数据为 int 类型
         * </pre>
         *
         * <code>int64 longVal = 1;</code>
         *
         * @return The longVal.
         */
        long getLongVal();

        /**
         * <pre>
         * 存储的后一部分 offset
         * </pre>
         *
         * <code>int32 offset = 2;</code>
         *
         * @return The offset.
         */
        int getOffset();
    }

    /**
     * <pre>
     * 各档位数据
     * </pre>
     *
     * Protobuf type {@code com.quaroza.quote.pb.OffsetDecimal}
     */
    public static final class OffsetDecimal extends
            com.google.protobuf.GeneratedMessageLite<
                    OffsetDecimal, OffsetDecimal.Builder> implements
            // @@protoc_insertion_point(message_implements:com.quaroza.quote.pb.OffsetDecimal)
            OffsetDecimalOrBuilder {
        private OffsetDecimal() {
        }

        public static final int LONGVAL_FIELD_NUMBER = 1;
        private long longVal_;

        /**
         * <pre>
         * 每一档数据的价格，量等数据为 int 类型
         * </pre>
         *
         * <code>int64 longVal = 1;</code>
         *
         * @return The longVal.
         */
        @java.lang.Override
        public long getLongVal() {
            return longVal_;
        }

        /**
         * <pre>
         * 每一档数据的价格，量等数据为 int 类型
         * </pre>
         *
         * <code>int64 longVal = 1;</code>
         *
         * @param value The longVal to set.
         */
        private void setLongVal(long value) {

            longVal_ = value;
        }

        /**
         * <pre>
         * 每一档数据的价格，量等数据为 int 类型
         * </pre>
         *
         * <code>int64 longVal = 1;</code>
         */
        private void clearLongVal() {

            longVal_ = 0L;
        }

        public static final int OFFSET_FIELD_NUMBER = 2;
        private int offset_;

        /**
         * <pre>
         * 存储的后一部分 offset
         * </pre>
         *
         * <code>int32 offset = 2;</code>
         *
         * @return The offset.
         */
        @java.lang.Override
        public int getOffset() {
            return offset_;
        }

        /**
         * <pre>
         * 存储的后一部分 offset
         * </pre>
         *
         * <code>int32 offset = 2;</code>
         *
         * @param value The offset to set.
         */
        private void setOffset(int value) {

            offset_ = value;
        }

        /**
         * <pre>
         * 存储的后一部分 offset
         * </pre>
         *
         * <code>int32 offset = 2;</code>
         */
        private void clearOffset() {

            offset_ = 0;
        }

        public static OffsetDecimal parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static OffsetDecimal parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static OffsetDecimal parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static OffsetDecimal parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static OffsetDecimal parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static OffsetDecimal parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static OffsetDecimal parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static OffsetDecimal parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static OffsetDecimal parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static OffsetDecimal parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static OffsetDecimal parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static OffsetDecimal parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(OffsetDecimal prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * <pre>
         * 各档位数据
         * </pre>
         *
         * Protobuf type {@code com.quaroza.quote.pb.OffsetDecimal}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        OffsetDecimal, Builder> implements
                // @@protoc_insertion_point(builder_implements:com.quaroza.quote.pb.OffsetDecimal)
                OffsetDecimalOrBuilder {
            // Construct using com.quaroza.quote.pb.HkGrey.OffsetDecimal.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * 每一档数据的价格，量等数据为 int 类型
             * </pre>
             *
             * <code>int64 longVal = 1;</code>
             *
             * @return The longVal.
             */
            @java.lang.Override
            public long getLongVal() {
                return instance.getLongVal();
            }

            /**
             * <pre>
             * 每一档数据的价格，量等数据为 int 类型
             * </pre>
             *
             * <code>int64 longVal = 1;</code>
             *
             * @param value The longVal to set.
             * @return This builder for chaining.
             */
            public Builder setLongVal(long value) {
                copyOnWrite();
                instance.setLongVal(value);
                return this;
            }

            /**
             * <pre>
             * 每一档数据的价格，量等数据为 int 类型
             * </pre>
             *
             * <code>int64 longVal = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearLongVal() {
                copyOnWrite();
                instance.clearLongVal();
                return this;
            }

            /**
             * <pre>
             * 存储的后一部分 offset
             * </pre>
             *
             * <code>int32 offset = 2;</code>
             *
             * @return The offset.
             */
            @java.lang.Override
            public int getOffset() {
                return instance.getOffset();
            }

            /**
             * <pre>
             * 存储的后一部分 offset
             * </pre>
             *
             * <code>int32 offset = 2;</code>
             *
             * @param value The offset to set.
             * @return This builder for chaining.
             */
            public Builder setOffset(int value) {
                copyOnWrite();
                instance.setOffset(value);
                return this;
            }

            /**
             * <pre>
             * 存储的后一部分 offset
             * </pre>
             *
             * <code>int32 offset = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearOffset() {
                copyOnWrite();
                instance.clearOffset();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:com.quaroza.quote.pb.OffsetDecimal)
        }

        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new OffsetDecimal();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[]{
                            "longVal_",
                            "offset_",
                    };
                    java.lang.String info =
                            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0002\u0002" +
                                    "\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<OffsetDecimal> parser = PARSER;
                    if (parser == null) {
                        synchronized (OffsetDecimal.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<OffsetDecimal>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        // @@protoc_insertion_point(class_scope:com.quaroza.quote.pb.OffsetDecimal)
        private static final OffsetDecimal DEFAULT_INSTANCE;

        static {
            OffsetDecimal defaultInstance = new OffsetDecimal();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    OffsetDecimal.class, defaultInstance);
        }

        public static OffsetDecimal getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<OffsetDecimal> PARSER;

        public static com.google.protobuf.Parser<OffsetDecimal> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    // @@protoc_insertion_point(class_scope:com.quaroza.quote.pb.HkGrey)
    private static final HkGrey DEFAULT_INSTANCE;

    static {
        HkGrey defaultInstance = new HkGrey();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                HkGrey.class, defaultInstance);
    }

    public static HkGrey getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<HkGrey> PARSER;

    public static com.google.protobuf.Parser<HkGrey> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
