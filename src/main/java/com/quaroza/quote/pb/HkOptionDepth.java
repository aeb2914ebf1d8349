package com.quaroza.quote.pb;

import java.util.Objects;

/**
 * <pre>
 *港股期权盘口
 * </pre>
 */
public final class HkOptionDepth extends
        com.google.protobuf.GeneratedMessageLite<
                HkOptionDepth, HkOptionDepth.Builder> implements
        HkOptionDepthOrBuilder {
    private HkOptionDepth() {
        type_ = "";
        symbol_ = "";
        minTick_ = "";
        bidDepthVolume_ = emptyIntList();
        bidDepthCount_ = emptyIntList();
        askDepthVolume_ = emptyIntList();
        askDepthCount_ = emptyIntList();
    }

    public static final int TYPE_FIELD_NUMBER = 1;
    private java.lang.String type_;

    /**
     * <pre>
     *类型
     * </pre>
     *
     * <code>string type = 1;</code>
     */
    public java.lang.String getType() {
        return type_;
    }

    /**
     * <pre>
     *类型
     * </pre>
     *
     * <code>string type = 1;</code>
     */
    public com.google.protobuf.ByteString
    getTypeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(type_);
    }

    /**
     * <pre>
     *类型
     * </pre>
     *
     * <code>string type = 1;</code>
     */
    private void setType(
            java.lang.String value) {
        Objects.requireNonNull(value);

        type_ = value;
    }

    /**
     * <pre>
     *类型
     * </pre>
     *
     * <code>string type = 1;</code>
     */
    private void clearType() {

        type_ = getDefaultInstance().getType();
    }

    /**
     * <pre>
     *类型
     * </pre>
     *
     * <code>string type = 1;</code>
     */
    private void setTypeBytes(
            com.google.protobuf.ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);

        type_ = value.toStringUtf8();
    }

    public static final int SYMBOL_FIELD_NUMBER = 2;
    private java.lang.String symbol_;

    /**
     * <code>string symbol = 2;</code>
     */
    public java.lang.String getSymbol() {
        return symbol_;
    }

    /**
     * <code>string symbol = 2;</code>
     */
    public com.google.protobuf.ByteString
    getSymbolBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
    }

    /**
     * <code>string symbol = 2;</code>
     */
    private void setSymbol(
            java.lang.String value) {
        Objects.requireNonNull(value);

        symbol_ = value;
    }

    /**
     * <code>string symbol = 2;</code>
     */
    private void clearSymbol() {

        symbol_ = getDefaultInstance().getSymbol();
    }

    /**
     * <code>string symbol = 2;</code>
     */
    private void setSymbolBytes(
            com.google.protobuf.ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);

        symbol_ = value.toStringUtf8();
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 3;
    private long timestamp_;

    /**
     * <pre>
     *时间戳
     * </pre>
     *
     * <code>int64 timestamp = 3;</code>
     */
    public long getTimestamp() {
        return timestamp_;
    }

    /**
     * <pre>
     *时间戳
     * </pre>
     *
     * <code>int64 timestamp = 3;</code>
     */
    private void setTimestamp(long value) {

        timestamp_ = value;
    }

    /**
     * <pre>
     *时间戳
     * </pre>
     *
     * <code>int64 timestamp = 3;</code>
     */
    private void clearTimestamp() {

        timestamp_ = 0L;
    }

    public static final int BIDPRICE_FIELD_NUMBER = 4;
    private long bidPrice_;

    /**
     * <pre>
     *买价
     * </pre>
     *
     * <code>int64 bidPrice = 4;</code>
     */
    public long getBidPrice() {
        return bidPrice_;
    }

    /**
     * <pre>
     *买价
     * </pre>
     *
     * <code>int64 bidPrice = 4;</code>
     */
    private void setBidPrice(long value) {

        bidPrice_ = value;
    }

    /**
     * <pre>
     *买价
     * </pre>
     *
     * <code>int64 bidPrice = 4;</code>
     */
    private void clearBidPrice() {

        bidPrice_ = 0L;
    }

    public static final int ASKPRICE_FIELD_NUMBER = 5;
    private long askPrice_;

    /**
     * <pre>
     *卖价
     * </pre>
     *
     * <code>int64 askPrice = 5;</code>
     */
    public long getAskPrice() {
        return askPrice_;
    }

    /**
     * <pre>
     *卖价
     * </pre>
     *
     * <code>int64 askPrice = 5;</code>
     */
    private void setAskPrice(long value) {

        askPrice_ = value;
    }

    /**
     * <pre>
     *卖价
     * </pre>
     *
     * <code>int64 askPrice = 5;</code>
     */
    private void clearAskPrice() {

        askPrice_ = 0L;
    }

    public static final int OFFSET_FIELD_NUMBER = 6;
    private int offset_;

    /**
     * <pre>
     *偏移量
     * </pre>
     *
     * <code>int32 offset = 6;</code>
     */
    public int getOffset() {
        return offset_;
    }

    /**
     * <pre>
     *偏移量
     * </pre>
     *
     * <code>int32 offset = 6;</code>
     */
    private void setOffset(int value) {

        offset_ = value;
    }

    /**
     * <pre>
     *偏移量
     * </pre>
     *
     * <code>int32 offset = 6;</code>
     */
    private void clearOffset() {

        offset_ = 0;
    }

    public static final int MINTICK_FIELD_NUMBER = 7;
    private java.lang.String minTick_;

    /**
     * <pre>
     *单位
     * </pre>
     *
     * <code>string minTick = 7;</code>
     */
    public java.lang.String getMinTick() {
        return minTick_;
    }

    /**
     * <pre>
     *单位
     * </pre>
     *
     * <code>string minTick = 7;</code>
     */
    public com.google.protobuf.ByteString
    getMinTickBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(minTick_);
    }

    /**
     * <pre>
     *单位
     * </pre>
     *
     * <code>string minTick = 7;</code>
     */
    private void setMinTick(
            java.lang.String value) {
        Objects.requireNonNull(value);

        minTick_ = value;
    }

    /**
     * <pre>
     *单位
     * </pre>
     *
     * <code>string minTick = 7;</code>
     */
    private void clearMinTick() {

        minTick_ = getDefaultInstance().getMinTick();
    }

    /**
     * <pre>
     *单位
     * </pre>
     *
     * <code>string minTick = 7;</code>
     */
    private void setMinTickBytes(
            com.google.protobuf.ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);

        minTick_ = value.toStringUtf8();
    }

    public static final int BIDDEPTHVOLUME_FIELD_NUMBER = 8;
    private com.google.protobuf.Internal.IntList bidDepthVolume_;

    /**
     * <pre>
     *买档
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 8;</code>
     */
    public java.util.List<java.lang.Integer>
    getBidDepthVolumeList() {
        return bidDepthVolume_;
    }

    /**
     * <pre>
     *买档
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 8;</code>
     */
    public int getBidDepthVolumeCount() {
        return bidDepthVolume_.size();
    }

    /**
     * <pre>
     *买档
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 8;</code>
     */
    public int getBidDepthVolume(int index) {
        return bidDepthVolume_.getInt(index);
    }

    private int bidDepthVolumeMemoizedSerializedSize = -1;

    private void ensureBidDepthVolumeIsMutable() {
        if (!bidDepthVolume_.isModifiable()) {
            bidDepthVolume_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(bidDepthVolume_);
        }
    }

    /**
     * <pre>
     *买档
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 8;</code>
     */
    private void setBidDepthVolume(
            int index, int value) {
        ensureBidDepthVolumeIsMutable();
        bidDepthVolume_.setInt(index, value);
    }

    /**
     * <pre>
     *买档
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 8;</code>
     */
    private void addBidDepthVolume(int value) {
        ensureBidDepthVolumeIsMutable();
        bidDepthVolume_.addInt(value);
    }

    /**
     * <pre>
     *买档
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 8;</code>
     */
    private void addAllBidDepthVolume(
            java.lang.Iterable<? extends java.lang.Integer> values) {
        ensureBidDepthVolumeIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, bidDepthVolume_);
    }

    /**
     * <pre>
     *买档
     * </pre>
     *
     * <code>repeated int32 bidDepthVolume = 8;</code>
     */
    private void clearBidDepthVolume() {
        bidDepthVolume_ = emptyIntList();
    }

    public static final int BIDDEPTHCOUNT_FIELD_NUMBER = 9;
    private com.google.protobuf.Internal.IntList bidDepthCount_;

    /**
     * <pre>
     *买档笔数
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 9;</code>
     */
    public java.util.List<java.lang.Integer>
    getBidDepthCountList() {
        return bidDepthCount_;
    }

    /**
     * <pre>
     *买档笔数
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 9;</code>
     */
    public int getBidDepthCountCount() {
        return bidDepthCount_.size();
    }

    /**
     * <pre>
     *买档笔数
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 9;</code>
     */
    public int getBidDepthCount(int index) {
        return bidDepthCount_.getInt(index);
    }

    private int bidDepthCountMemoizedSerializedSize = -1;

    private void ensureBidDepthCountIsMutable() {
        if (!bidDepthCount_.isModifiable()) {
            bidDepthCount_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(bidDepthCount_);
        }
    }

    /**
     * <pre>
     *买档笔数
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 9;</code>
     */
    private void setBidDepthCount(
            int index, int value) {
        ensureBidDepthCountIsMutable();
        bidDepthCount_.setInt(index, value);
    }

    /**
     * <pre>
     *买档笔数
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 9;</code>
     */
    private void addBidDepthCount(int value) {
        ensureBidDepthCountIsMutable();
        bidDepthCount_.addInt(value);
    }

    /**
     * <pre>
     *买档笔数
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 9;</code>
     */
    private void addAllBidDepthCount(
            java.lang.Iterable<? extends java.lang.Integer> values) {
        ensureBidDepthCountIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, bidDepthCount_);
    }

    /**
     * <pre>
     *买档笔数
     * </pre>
     *
     * <code>repeated int32 bidDepthCount = 9;</code>
     */
    private void clearBidDepthCount() {
        bidDepthCount_ = emptyIntList();
    }

    public static final int ASKDEPTHVOLUME_FIELD_NUMBER = 10;
    private com.google.protobuf.Internal.IntList askDepthVolume_;

    /**
     * <pre>
     *卖档
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    public java.util.List<java.lang.Integer>
    getAskDepthVolumeList() {
        return askDepthVolume_;
    }

    /**
     * <pre>
     *卖档
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    public int getAskDepthVolumeCount() {
        return askDepthVolume_.size();
    }

    /**
     * <pre>
     *卖档
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    public int getAskDepthVolume(int index) {
        return askDepthVolume_.getInt(index);
    }

    private int askDepthVolumeMemoizedSerializedSize = -1;

    private void ensureAskDepthVolumeIsMutable() {
        if (!askDepthVolume_.isModifiable()) {
            askDepthVolume_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(askDepthVolume_);
        }
    }

    /**
     * <pre>
     *卖档
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    private void setAskDepthVolume(
            int index, int value) {
        ensureAskDepthVolumeIsMutable();
        askDepthVolume_.setInt(index, value);
    }

    /**
     * <pre>
     *卖档
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    private void addAskDepthVolume(int value) {
        ensureAskDepthVolumeIsMutable();
        askDepthVolume_.addInt(value);
    }

    /**
     * <pre>
     *卖档
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    private void addAllAskDepthVolume(
            java.lang.Iterable<? extends java.lang.Integer> values) {
        ensureAskDepthVolumeIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, askDepthVolume_);
    }

    /**
     * <pre>
     *卖档
     * </pre>
     *
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    private void clearAskDepthVolume() {
        askDepthVolume_ = emptyIntList();
    }

    public static final int ASKDEPTHCOUNT_FIELD_NUMBER = 11;
    private com.google.protobuf.Internal.IntList askDepthCount_;

    /**
     * <pre>
     *卖档笔数
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    public java.util.List<java.lang.Integer>
    getAskDepthCountList() {
        return askDepthCount_;
    }

    /**
     * <pre>
     *卖档笔数
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    public int getAskDepthCountCount() {
        return askDepthCount_.size();
    }

    /**
     * <pre>
     *卖档笔数
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    public int getAskDepthCount(int index) {
        return askDepthCount_.getInt(index);
    }

    private int askDepthCountMemoizedSerializedSize = -1;

    private void ensureAskDepthCountIsMutable() {
        if (!askDepthCount_.isModifiable()) {
            askDepthCount_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(askDepthCount_);
        }
    }

    /**
     * <pre>
     *卖档笔数
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    private void setAskDepthCount(
            int index, int value) {
        ensureAskDepthCountIsMutable();
        askDepthCount_.setInt(index, value);
    }

    /**
     * <pre>
     *卖档笔数
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    private void addAskDepthCount(int value) {
        ensureAskDepthCountIsMutable();
        askDepthCount_.addInt(value);
    }

    /**
     * <pre>
     *卖档笔数
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    private void addAllAskDepthCount(
            java.lang.Iterable<? extends java.lang.Integer> values) {
        ensureAskDepthCountIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, askDepthCount_);
    }

    /**
     * <pre>
     *卖档笔数
     * </pre>
     *
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    private void clearAskDepthCount() {
        askDepthCount_ = emptyIntList();
    }

    public static HkOptionDepth parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static HkOptionDepth parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static HkOptionDepth parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static HkOptionDepth parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static HkOptionDepth parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static HkOptionDepth parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static HkOptionDepth parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static HkOptionDepth parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static HkOptionDepth parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static HkOptionDepth parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static HkOptionDepth parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static HkOptionDepth parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(HkOptionDepth prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * <pre>
     *港股期权盘口
     * </pre>
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    HkOptionDepth, Builder> implements
            HkOptionDepthOrBuilder {
        // Construct using HkOptionDepth.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <pre>
         *类型
         * </pre>
         *
         * <code>string type = 1;</code>
         */
        public java.lang.String getType() {
            return instance.getType();
        }

        /**
         * <pre>
         *类型
         * </pre>
         *
         * <code>string type = 1;</code>
         */
        public com.google.protobuf.ByteString
        getTypeBytes() {
            return instance.getTypeBytes();
        }

        /**
         * <pre>
         *类型
         * </pre>
         *
         * <code>string type = 1;</code>
         */
        public Builder setType(
                java.lang.String value) {
            copyOnWrite();
            instance.setType(value);
            return this;
        }

        /**
         * <pre>
         *类型
         * </pre>
         *
         * <code>string type = 1;</code>
         */
        public Builder clearType() {
            copyOnWrite();
            instance.clearType();
            return this;
        }

        /**
         * <pre>
         *类型
         * </pre>
         *
         * <code>string type = 1;</code>
         */
        public Builder setTypeBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setTypeBytes(value);
            return this;
        }

        /**
         * <code>string symbol = 2;</code>
         */
        public java.lang.String getSymbol() {
            return instance.getSymbol();
        }

        /**
         * <code>string symbol = 2;</code>
         */
        public com.google.protobuf.ByteString
        getSymbolBytes() {
            return instance.getSymbolBytes();
        }

        /**
         * <code>string symbol = 2;</code>
         */
        public Builder setSymbol(
                java.lang.String value) {
            copyOnWrite();
            instance.setSymbol(value);
            return this;
        }

        /**
         * <code>string symbol = 2;</code>
         */
        public Builder clearSymbol() {
            copyOnWrite();
            instance.clearSymbol();
            return this;
        }

        /**
         * <code>string symbol = 2;</code>
         */
        public Builder setSymbolBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setSymbolBytes(value);
            return this;
        }

        /**
         * <pre>
         *时间戳
         * </pre>
         *
         * <code>int64 timestamp = 3;</code>
         */
        public long getTimestamp() {
            return instance.getTimestamp();
        }

        /**
         * <pre>
         *时间戳
         * </pre>
         *
         * <code>int64 timestamp = 3;</code>
         */
        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.setTimestamp(value);
            return this;
        }

        /**
         * <pre>
         *时间戳
         * </pre>
         *
         * <code>int64 timestamp = 3;</code>
         */
        public Builder clearTimestamp() {
            copyOnWrite();
            instance.clearTimestamp();
            return this;
        }

        /**
         * <pre>
         *买价
         * </pre>
         *
         * <code>int64 bidPrice = 4;</code>
         */
        public long getBidPrice() {
            return instance.getBidPrice();
        }

        /**
         * <pre>
         *买价
         * </pre>
         *
         * <code>int64 bidPrice = 4;</code>
         */
        public Builder setBidPrice(long value) {
            copyOnWrite();
            instance.setBidPrice(value);
            return this;
        }

        /**
         * <pre>
         *买价
         * </pre>
         *
         * <code>int64 bidPrice = 4;</code>
         */
        public Builder clearBidPrice() {
            copyOnWrite();
            instance.clearBidPrice();
            return this;
        }

        /**
         * <pre>
         *卖价
         * </pre>
         *
         * <code>int64 askPrice = 5;</code>
         */
        public long getAskPrice() {
            return instance.getAskPrice();
        }

        /**
         * <pre>
         *卖价
         * </pre>
         *
         * <code>int64 askPrice = 5;</code>
         */
        public Builder setAskPrice(long value) {
            copyOnWrite();
            instance.setAskPrice(value);
            return this;
        }

        /**
         * <pre>
         *卖价
         * </pre>
         *
         * <code>int64 askPrice = 5;</code>
         */
        public Builder clearAskPrice() {
            copyOnWrite();
            instance.clearAskPrice();
            return this;
        }

        /**
         * <pre>
         *偏移量
         * </pre>
         *
         * <code>int32 offset = 6;</code>
         */
        public int getOffset() {
            return instance.getOffset();
        }

        /**
         * <pre>
         *偏移量
         * </pre>
         *
         * <code>int32 offset = 6;</code>
         */
        public Builder setOffset(int value) {
            copyOnWrite();
            instance.setOffset(value);
            return this;
        }

        /**
         * <pre>
         *偏移量
         * </pre>
         *
         * <code>int32 offset = 6;</code>
         */
        public Builder clearOffset() {
            copyOnWrite();
            instance.clearOffset();
            return this;
        }

        /**
         * <pre>
         *单位
         * </pre>
         *
         * <code>string minTick = 7;</code>
         */
        public java.lang.String getMinTick() {
            return instance.getMinTick();
        }

        /**
         * <pre>
         *单位
         * </pre>
         *
         * <code>string minTick = 7;</code>
         */
        public com.google.protobuf.ByteString
        getMinTickBytes() {
            return instance.getMinTickBytes();
        }

        /**
         * <pre>
         *单位
         * </pre>
         *
         * <code>string minTick = 7;</code>
         */
        public Builder setMinTick(
                java.lang.String value) {
            copyOnWrite();
            instance.setMinTick(value);
            return this;
        }

        /**
         * <pre>
         *单位
         * </pre>
         *
         * <code>string minTick = 7;</code>
         */
        public Builder clearMinTick() {
            copyOnWrite();
            instance.clearMinTick();
            return this;
        }

        /**
         * <pre>
         *单位
         * </pre>
         *
         * <code>string minTick = 7;</code>
         */
        public Builder setMinTickBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setMinTickBytes(value);
            return this;
        }

        /**
         * <pre>
         *买档
         * </pre>
         *
         * <code>repeated int32 bidDepthVolume = 8;</code>
         */
        public java.util.List<java.lang.Integer>
        getBidDepthVolumeList() {
            return java.util.Collections.unmodifiableList(
                    instance.getBidDepthVolumeList());
        }

        /**
         * <pre>
         *买档
         * </pre>
         *
         * <code>repeated int32 bidDepthVolume = 8;</code>
         */
        public int getBidDepthVolumeCount() {
            return instance.getBidDepthVolumeCount();
        }

        /**
         * <pre>
         *买档
         * </pre>
         *
         * <code>repeated int32 bidDepthVolume = 8;</code>
         */
        public int getBidDepthVolume(int index) {
            return instance.getBidDepthVolume(index);
        }

        /**
         * <pre>
         *买档
         * </pre>
         *
         * <code>repeated int32 bidDepthVolume = 8;</code>
         */
        public Builder setBidDepthVolume(
                int index, int value) {
            copyOnWrite();
            instance.setBidDepthVolume(index, value);
            return this;
        }

        /**
         * <pre>
         *买档
         * </pre>
         *
         * <code>repeated int32 bidDepthVolume = 8;</code>
         */
        public Builder addBidDepthVolume(int value) {
            copyOnWrite();
            instance.addBidDepthVolume(value);
            return this;
        }

        /**
         * <pre>
         *买档
         * </pre>
         *
         * <code>repeated int32 bidDepthVolume = 8;</code>
         */
        public Builder addAllBidDepthVolume(
                java.lang.Iterable<? extends java.lang.Integer> values) {
            copyOnWrite();
            instance.addAllBidDepthVolume(values);
            return this;
        }

        /**
         * <pre>
         *买档
         * </pre>
         *
         * <code>repeated int32 bidDepthVolume = 8;</code>
         */
        public Builder clearBidDepthVolume() {
            copyOnWrite();
            instance.clearBidDepthVolume();
            return this;
        }

        /**
         * <pre>
         *买档笔数
         * </pre>
         *
         * <code>repeated int32 bidDepthCount = 9;</code>
         */
        public java.util.List<java.lang.Integer>
        getBidDepthCountList() {
            return java.util.Collections.unmodifiableList(
                    instance.getBidDepthCountList());
        }

        /**
         * <pre>
         *买档笔数
         * </pre>
         *
         * <code>repeated int32 bidDepthCount = 9;</code>
         */
        public int getBidDepthCountCount() {
            return instance.getBidDepthCountCount();
        }

        /**
         * <pre>
         *买档笔数
         * </pre>
         *
         * <code>repeated int32 bidDepthCount = 9;</code>
         */
        public int getBidDepthCount(int index) {
            return instance.getBidDepthCount(index);
        }

        /**
         * <pre>
         *买档笔数
         * </pre>
         *
         * <code>repeated int32 bidDepthCount = 9;</code>
         */
        public Builder setBidDepthCount(
                int index, int value) {
            copyOnWrite();
            instance.setBidDepthCount(index, value);
            return this;
        }

        /**
         * <pre>
         *买档笔数
         * </pre>
         *
         * <code>repeated int32 bidDepthCount = 9;</code>
         */
        public Builder addBidDepthCount(int value) {
            copyOnWrite();
            instance.addBidDepthCount(value);
            return this;
        }

        /**
         * <pre>
         *买档笔数
         * </pre>
         *
         * <code>repeated int32 bidDepthCount = 9;</code>
         */
        public Builder addAllBidDepthCount(
                java.lang.Iterable<? extends java.lang.Integer> values) {
            copyOnWrite();
            instance.addAllBidDepthCount(values);
            return this;
        }

        /**
         * <pre>
         *买档笔数
         * </pre>
         *
         * <code>repeated int32 bidDepthCount = 9;</code>
         */
        public Builder clearBidDepthCount() {
            copyOnWrite();
            instance.clearBidDepthCount();
            return this;
        }

        /**
         * <pre>
         *卖档
         * </pre>
         *
         * <code>repeated int32 askDepthVolume = 10;</code>
         */
        public java.util.List<java.lang.Integer>
        getAskDepthVolumeList() {
            return java.util.Collections.unmodifiableList(
                    instance.getAskDepthVolumeList());
        }

        /**
         * <pre>
         *卖档
         * </pre>
         *
         * <code>repeated int32 askDepthVolume = 10;</code>
         */
        public int getAskDepthVolumeCount() {
            return instance.getAskDepthVolumeCount();
        }

        /**
         * <pre>
         *卖档
         * </pre>
         *
         * <code>repeated int32 askDepthVolume = 10;</code>
         */
        public int getAskDepthVolume(int index) {
            return instance.getAskDepthVolume(index);
        }

        /**
         * <pre>
         *卖档
         * </pre>
         *
         * <code>repeated int32 askDepthVolume = 10;</code>
         */
        public Builder setAskDepthVolume(
                int index, int value) {
            copyOnWrite();
            instance.setAskDepthVolume(index, value);
            return this;
        }

        /**
         * <pre>
         *卖档
         * </pre>
         *
         * <code>repeated int32 askDepthVolume = 10;</code>
         */
        public Builder addAskDepthVolume(int value) {
            copyOnWrite();
            instance.addAskDepthVolume(value);
            return this;
        }

        /**
         * <pre>
         *卖档
         * </pre>
         *
         * <code>repeated int32 askDepthVolume = 10;</code>
         */
        public Builder addAllAskDepthVolume(
                java.lang.Iterable<? extends java.lang.Integer> values) {
            copyOnWrite();
            instance.addAllAskDepthVolume(values);
            return this;
        }

        /**
         * <pre>
         *卖档
         * </pre>
         *
         * <code>repeated int32 askDepthVolume = 10;</code>
         */
        public Builder clearAskDepthVolume() {
            copyOnWrite();
            instance.clearAskDepthVolume();
            return this;
        }

        /**
         * <pre>
         *卖档笔数
         * </pre>
         *
         * <code>repeated int32 askDepthCount = 11;</code>
         */
        public java.util.List<java.lang.Integer>
        getAskDepthCountList() {
            return java.util.Collections.unmodifiableList(
                    instance.getAskDepthCountList());
        }

        /**
         * <pre>
         *卖档笔数
         * </pre>
         *
         * <code>repeated int32 askDepthCount = 11;</code>
         */
        public int getAskDepthCountCount() {
            return instance.getAskDepthCountCount();
        }

        /**
         * <pre>
         *卖档笔数
         * </pre>
         *
         * <code>repeated int32 askDepthCount = 11;</code>
         */
        public int getAskDepthCount(int index) {
            return instance.getAskDepthCount(index);
        }

        /**
         * <pre>
         *卖档笔数
         * </pre>
         *
         * <code>repeated int32 askDepthCount = 11;</code>
         */
        public Builder setAskDepthCount(
                int index, int value) {
            copyOnWrite();
            instance.setAskDepthCount(index, value);
            return this;
        }

        /**
         * <pre>
         *卖档笔数
         * </pre>
         *
         * <code>repeated int32 askDepthCount = 11;</code>
         */
        public Builder addAskDepthCount(int value) {
            copyOnWrite();
            instance.addAskDepthCount(value);
            return this;
        }

        /**
         * <pre>
         *卖档笔数
         * </pre>
         *
         * <code>repeated int32 askDepthCount = 11;</code>
         */
        public Builder addAllAskDepthCount(
                java.lang.Iterable<? extends java.lang.Integer> values) {
            copyOnWrite();
            instance.addAllAskDepthCount(values);
            return this;
        }

        /**
         * <pre>
         *卖档笔数
         * </pre>
         *
         * <code>repeated int32 askDepthCount = 11;</code>
         */
        public Builder clearAskDepthCount() {
            copyOnWrite();
            instance.clearAskDepthCount();
            return this;
        }
    }

    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new com.quaroza.quote.pb.HkOptionDepth();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                // field names in the order the message info string describes them
                java.lang.Object[] objects = new java.lang.Object[] {
                        "type_",
                        "symbol_",
                        "timestamp_",
                        "bidPrice_",
                        "askPrice_",
                        "offset_",
                        "minTick_",
                        "bidDepthVolume_",
                        "bidDepthCount_",
                        "askDepthVolume_",
                        "askDepthCount_",
                };
                java.lang.String info =
                        "\0\u000b\0\0\u0001\u000b\u000b\0\u0004\0\u0001\u0208\u0002\u0208\u0003\u0002\u0004\u0002\u0005\u0002\u0006\u0004\u0007\u0208\b'\t'\n'\u000b'";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (com.quaroza.quote.pb.HkOptionDepth.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<HkOptionDepth>(
                                    DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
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


    private static final com.quaroza.quote.pb.HkOptionDepth DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new HkOptionDepth();
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                HkOptionDepth.class, DEFAULT_INSTANCE);
    }

    public static com.quaroza.quote.pb.HkOptionDepth getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<HkOptionDepth> PARSER;

    public static com.google.protobuf.Parser<HkOptionDepth> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
