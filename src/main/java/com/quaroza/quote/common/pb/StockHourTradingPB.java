package com.quaroza.quote.common.pb;

/**
 * Protobuf type {@code StockHourTradingPB}
 */
public  final class StockHourTradingPB extends
        com.google.protobuf.GeneratedMessageLite<
                StockHourTradingPB, StockHourTradingPB.Builder> implements
        // @@protoc_insertion_point(message_implements:StockHourTradingPB)
        StockHourTradingPBOrBuilder {
    private StockHourTradingPB() {
        tag_ = "";
        latestTime_ = "";
    }
    public static final int TAG_FIELD_NUMBER = 1;
    private String tag_;
    /**
     * <code>string tag = 1;</code>
     * @return The tag.
     */
    public String getTag() {
        return tag_;
    }
    /**
     * <code>string tag = 1;</code>
     * @return The bytes for tag.
     */
    public com.google.protobuf.ByteString
    getTagBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(tag_);
    }
    /**
     * <code>string tag = 1;</code>
     * @param value The tag to set.
     */
    private void setTag(
            String value) {
        value.getClass();

        tag_ = value;
    }
    /**
     * <code>string tag = 1;</code>
     */
    private void clearTag() {

        tag_ = getDefaultInstance().getTag();
    }
    /**
     * <code>string tag = 1;</code>
     * @param value The bytes for tag to set.
     */
    private void setTagBytes(
            com.google.protobuf.ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        tag_ = value.toStringUtf8();

    }

    public static final int LATESTPRICE_FIELD_NUMBER = 2;
    private double latestPrice_;
    /**
     * <code>double latestPrice = 2;</code>
     * @return The latestPrice.
     */
    @Override
    public double getLatestPrice() {
        return latestPrice_;
    }
    /**
     * <code>double latestPrice = 2;</code>
     * @param value The latestPrice to set.
     */
    private void setLatestPrice(double value) {

        latestPrice_ = value;
    }
    /**
     * <code>double latestPrice = 2;</code>
     */
    private void clearLatestPrice() {

        latestPrice_ = 0D;
    }

    public static final int PRECLOSE_FIELD_NUMBER = 3;
    private double preClose_;
    /**
     * <code>double preClose = 3;</code>
     * @return The preClose.
     */
    @Override
    public double getPreClose() {
        return preClose_;
    }
    /**
     * <code>double preClose = 3;</code>
     * @param value The preClose to set.
     */
    private void setPreClose(double value) {

        preClose_ = value;
    }
    /**
     * <code>double preClose = 3;</code>
     */
    private void clearPreClose() {

        preClose_ = 0D;
    }

    public static final int LATESTTIME_FIELD_NUMBER = 4;
    private String latestTime_;
    /**
     * <code>string latestTime = 4;</code>
     * @return The latestTime.
     */
    @Override
    public String getLatestTime() {
        return latestTime_;
    }
    /**
     * <code>string latestTime = 4;</code>
     * @return The bytes for latestTime.
     */
    @Override
    public com.google.protobuf.ByteString
    getLatestTimeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(latestTime_);
    }
    /**
     * <code>string latestTime = 4;</code>
     * @param value The latestTime to set.
     */
    private void setLatestTime(
            String value) {
        value.getClass();

        latestTime_ = value;
    }
    /**
     * <code>string latestTime = 4;</code>
     */
    private void clearLatestTime() {

        latestTime_ = getDefaultInstance().getLatestTime();
    }
    /**
     * <code>string latestTime = 4;</code>
     * @param value The bytes for latestTime to set.
     */
    private void setLatestTimeBytes(
            com.google.protobuf.ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        latestTime_ = value.toStringUtf8();

    }

    public static final int VOLUME_FIELD_NUMBER = 5;
    private long volume_;
    /**
     * <code>int64 volume = 5;</code>
     * @return The volume.
     */
    @Override
    public long getVolume() {
        return volume_;
    }
    /**
     * <code>int64 volume = 5;</code>
     * @param value The volume to set.
     */
    private void setVolume(long value) {

        volume_ = value;
    }
    /**
     * <code>int64 volume = 5;</code>
     */
    private void clearVolume() {

        volume_ = 0L;
    }

    public static final int AMOUNT_FIELD_NUMBER = 6;
    private double amount_;
    /**
     * <code>double amount = 6;</code>
     * @return The amount.
     */
    @Override
    public double getAmount() {
        return amount_;
    }
    /**
     * <code>double amount = 6;</code>
     * @param value The amount to set.
     */
    private void setAmount(double value) {

        amount_ = value;
    }
    /**
     * <code>double amount = 6;</code>
     */
    private void clearAmount() {

        amount_ = 0D;
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 7;
    private long timestamp_;
    /**
     * <code>int64 timestamp = 7;</code>
     * @return The timestamp.
     */
    @Override
    public long getTimestamp() {
        return timestamp_;
    }
    /**
     * <code>int64 timestamp = 7;</code>
     * @param value The timestamp to set.
     */
    private void setTimestamp(long value) {

        timestamp_ = value;
    }
    /**
     * <code>int64 timestamp = 7;</code>
     */
    private void clearTimestamp() {

        timestamp_ = 0L;
    }

    public static StockHourTradingPB parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static StockHourTradingPB parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static StockHourTradingPB parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static StockHourTradingPB parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static StockHourTradingPB parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static StockHourTradingPB parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static StockHourTradingPB parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static StockHourTradingPB parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static StockHourTradingPB parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static StockHourTradingPB parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static StockHourTradingPB parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static StockHourTradingPB parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(StockHourTradingPB prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code StockHourTradingPB}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    StockHourTradingPB, Builder> implements
            // @@protoc_insertion_point(builder_implements:StockHourTradingPB)
            StockHourTradingPBOrBuilder {
        // Construct using StockHourTradingPB.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string tag = 1;</code>
         * @return The tag.
         */
        @Override
        public String getTag() {
            return instance.getTag();
        }
        /**
         * <code>string tag = 1;</code>
         * @return The bytes for tag.
         */
        @Override
        public com.google.protobuf.ByteString
        getTagBytes() {
            return instance.getTagBytes();
        }
        /**
         * <code>string tag = 1;</code>
         * @param value The tag to set.
         * @return This builder for chaining.
         */
        public Builder setTag(
                String value) {
            copyOnWrite();
            instance.setTag(value);
            return this;
        }
        /**
         * <code>string tag = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearTag() {
            copyOnWrite();
            instance.clearTag();
            return this;
        }
        /**
         * <code>string tag = 1;</code>
         * @param value The bytes for tag to set.
         * @return This builder for chaining.
         */
        public Builder setTagBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setTagBytes(value);
            return this;
        }

        /**
         * <code>double latestPrice = 2;</code>
         * @return The latestPrice.
         */
        @Override
        public double getLatestPrice() {
            return instance.getLatestPrice();
        }
        /**
         * <code>double latestPrice = 2;</code>
         * @param value The latestPrice to set.
         * @return This builder for chaining.
         */
        public Builder setLatestPrice(double value) {
            copyOnWrite();
            instance.setLatestPrice(value);
            return this;
        }
        /**
         * <code>double latestPrice = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearLatestPrice() {
            copyOnWrite();
            instance.clearLatestPrice();
            return this;
        }

        /**
         * <code>double preClose = 3;</code>
         * @return The preClose.
         */
        @Override
        public double getPreClose() {
            return instance.getPreClose();
        }
        /**
         * <code>double preClose = 3;</code>
         * @param value The preClose to set.
         * @return This builder for chaining.
         */
        public Builder setPreClose(double value) {
            copyOnWrite();
            instance.setPreClose(value);
            return this;
        }
        /**
         * <code>double preClose = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearPreClose() {
            copyOnWrite();
            instance.clearPreClose();
            return this;
        }

        /**
         * <code>string latestTime = 4;</code>
         * @return The latestTime.
         */
        @Override
        public String getLatestTime() {
            return instance.getLatestTime();
        }
        /**
         * <code>string latestTime = 4;</code>
         * @return The bytes for latestTime.
         */
        @Override
        public com.google.protobuf.ByteString
        getLatestTimeBytes() {
            return instance.getLatestTimeBytes();
        }
        /**
         * <code>string latestTime = 4;</code>
         * @param value The latestTime to set.
         * @return This builder for chaining.
         */
        public Builder setLatestTime(
                String value) {
            copyOnWrite();
            instance.setLatestTime(value);
            return this;
        }
        /**
         * <code>string latestTime = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearLatestTime() {
            copyOnWrite();
            instance.clearLatestTime();
            return this;
        }
        /**
         * <code>string latestTime = 4;</code>
         * @param value The bytes for latestTime to set.
         * @return This builder for chaining.
         */
        public Builder setLatestTimeBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setLatestTimeBytes(value);
            return this;
        }

        /**
         * <code>int64 volume = 5;</code>
         * @return The volume.
         */
        @Override
        public long getVolume() {
            return instance.getVolume();
        }
        /**
         * <code>int64 volume = 5;</code>
         * @param value The volume to set.
         * @return This builder for chaining.
         */
        public Builder setVolume(long value) {
            copyOnWrite();
            instance.setVolume(value);
            return this;
        }
        /**
         * <code>int64 volume = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearVolume() {
            copyOnWrite();
            instance.clearVolume();
            return this;
        }

        /**
         * <code>double amount = 6;</code>
         * @return The amount.
         */
        @Override
        public double getAmount() {
            return instance.getAmount();
        }
        /**
         * <code>double amount = 6;</code>
         * @param value The amount to set.
         * @return This builder for chaining.
         */
        public Builder setAmount(double value) {
            copyOnWrite();
            instance.setAmount(value);
            return this;
        }
        /**
         * <code>double amount = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearAmount() {
            copyOnWrite();
            instance.clearAmount();
            return this;
        }

        /**
         * <code>int64 timestamp = 7;</code>
         * @return The timestamp.
         */
        @Override
        public long getTimestamp() {
            return instance.getTimestamp();
        }
        /**
         * <code>int64 timestamp = 7;</code>
         * @param value The timestamp to set.
         * @return This builder for chaining.
         */
        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.setTimestamp(value);
            return this;
        }
        /**
         * <code>int64 timestamp = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearTimestamp() {
            copyOnWrite();
            instance.clearTimestamp();
            return this;
        }

        // @@protoc_insertion_point(builder_scope:StockHourTradingPB)
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new StockHourTradingPB();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "tag_",
                        "latestPrice_",
                        "preClose_",
                        "latestTime_",
                        "volume_",
                        "amount_",
                        "timestamp_",
                };
                String info =
                        "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0208\u0002\u0000\u0003\u0000\u0004\u0208\u0005\u0002\u0006\u0000\u0007\u0002";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<StockHourTradingPB> parser = PARSER;
                if (parser == null) {
                    synchronized (StockHourTradingPB.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<StockHourTradingPB>(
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


    // @@protoc_insertion_point(class_scope:StockHourTradingPB)
    private static final StockHourTradingPB DEFAULT_INSTANCE;
    static {
        StockHourTradingPB defaultInstance = new StockHourTradingPB();
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                StockHourTradingPB.class, defaultInstance);
    }

    public static StockHourTradingPB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<StockHourTradingPB> PARSER;

    public static com.google.protobuf.Parser<StockHourTradingPB> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
