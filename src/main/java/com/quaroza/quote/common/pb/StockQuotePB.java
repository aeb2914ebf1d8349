package com.quaroza.quote.common.pb;

/**
 * Protobuf type {@code StockQuotePB}
 */
public final class StockQuotePB extends
        com.google.protobuf.GeneratedMessageLite<
                StockQuotePB, StockQuotePB.Builder> implements
        // @@protoc_insertion_point(message_implements:StockQuotePB)
        StockQuotePBOrBuilder {
    private StockQuotePB() {
        symbol_ = "";
    }

    public static final int SYMBOL_FIELD_NUMBER = 1;
    private String symbol_;

    @Override
    public String getSymbol() {
        return symbol_;
    }

    @Override
    public com.google.protobuf.ByteString
    getSymbolBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
    }

    private void setSymbol(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        symbol_ = value;
    }

    private void clearSymbol() {

        symbol_ = getDefaultInstance().getSymbol();
    }

    private void setSymbolBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        symbol_ = value.toStringUtf8();
    }

    public static final int VOLUME_FIELD_NUMBER = 2;
    private long volume_;

    /**
     * <pre>
     * volume
     * </pre>
     */
    @Override
    public long getVolume() {
        return volume_;
    }

    /**
     * <pre>
     * volume
     * </pre>
     */
    private void setVolume(long value) {

        volume_ = value;
    }

    /**
     * <pre>
     * volume
     * </pre>
     */
    private void clearVolume() {

        volume_ = 0L;
    }

    public static final int HALTED_FIELD_NUMBER = 3;
    private float halted_;

    /**
     * <pre>
     * halted
     * </pre>
     */
    @Override
    public float getHalted() {
        return halted_;
    }

    /**
     * <pre>
     * halted
     * </pre>
     */
    private void setHalted(float value) {

        halted_ = value;
    }

    /**
     * <pre>
     * halted
     * </pre>
     */
    private void clearHalted() {

        halted_ = 0F;
    }

    public static final int HIGH_FIELD_NUMBER = 4;
    private double high_;

    /**
     * <pre>
     * 最高价
     * </pre>
     */
    @Override
    public double getHigh() {
        return high_;
    }

    /**
     * <pre>
     * 最高价
     * </pre>
     */
    private void setHigh(double value) {

        high_ = value;
    }

    /**
     * <pre>
     * 最高价
     * </pre>
     */
    private void clearHigh() {

        high_ = 0D;
    }

    public static final int AMOUNT_FIELD_NUMBER = 5;
    private double amount_;

    /**
     * <pre>
     * 成交额
     * </pre>
     */
    @Override
    public double getAmount() {
        return amount_;
    }

    /**
     * <pre>
     * 成交额
     * </pre>
     */
    private void setAmount(double value) {

        amount_ = value;
    }

    /**
     * <pre>
     * 成交额
     * </pre>
     */
    private void clearAmount() {

        amount_ = 0D;
    }

    public static final int PRECLOSE_FIELD_NUMBER = 6;
    private double preClose_;

    /**
     * <pre>
     * 前收价
     * </pre>
     */
    @Override
    public double getPreClose() {
        return preClose_;
    }

    /**
     * <pre>
     * 前收价
     * </pre>
     */
    private void setPreClose(double value) {

        preClose_ = value;
    }

    /**
     * <pre>
     * 前收价
     * </pre>
     */
    private void clearPreClose() {

        preClose_ = 0D;
    }

    public static final int LOW_FIELD_NUMBER = 7;
    private double low_;

    /**
     * <pre>
     * 最低价
     * </pre>
     */
    @Override
    public double getLow() {
        return low_;
    }

    /**
     * <pre>
     * 最低价
     * </pre>
     */
    private void setLow(double value) {

        low_ = value;
    }

    /**
     * <pre>
     * 最低价
     * </pre>
     */
    private void clearLow() {

        low_ = 0D;
    }

    public static final int AVGPRICE_FIELD_NUMBER = 8;
    private double avgPrice_;

    /**
     * <pre>
     * 均价
     * </pre>
     */
    @Override
    public double getAvgPrice() {
        return avgPrice_;
    }

    /**
     * <pre>
     * 均价
     * </pre>
     */
    private void setAvgPrice(double value) {

        avgPrice_ = value;
    }

    /**
     * <pre>
     * 均价
     * </pre>
     */
    private void clearAvgPrice() {

        avgPrice_ = 0D;
    }

    public static final int COUNT_FIELD_NUMBER = 9;
    private long count_;

    /**
     * <pre>
     * 笔数
     * </pre>
     */
    @Override
    public long getCount() {
        return count_;
    }

    /**
     * <pre>
     * 笔数
     * </pre>
     */
    private void setCount(long value) {

        count_ = value;
    }

    /**
     * <pre>
     * 笔数
     * </pre>
     */
    private void clearCount() {

        count_ = 0L;
    }

    public static final int TIME_FIELD_NUMBER = 10;
    private long time_;

    /**
     * <pre>
     * 时间戳
     * </pre>
     */
    @Override
    public long getTime() {
        return time_;
    }

    /**
     * <pre>
     * 时间戳
     * </pre>
     */
    private void setTime(long value) {

        time_ = value;
    }

    /**
     * <pre>
     * 时间戳
     * </pre>
     */
    private void clearTime() {

        time_ = 0L;
    }

    public static final int CLOSE_FIELD_NUMBER = 11;
    private double close_;

    /**
     * <pre>
     * 收盘价
     * </pre>
     */
    @Override
    public double getClose() {
        return close_;
    }

    /**
     * <pre>
     * 收盘价
     * </pre>
     */
    private void setClose(double value) {

        close_ = value;
    }

    /**
     * <pre>
     * 收盘价
     * </pre>
     */
    private void clearClose() {

        close_ = 0D;
    }

    public static final int OPEN_FIELD_NUMBER = 12;
    private double open_;

    /**
     * <pre>
     * 开盘价
     * </pre>
     */
    @Override
    public double getOpen() {
        return open_;
    }

    /**
     * <pre>
     * 开盘价
     * </pre>
     */
    private void setOpen(double value) {

        open_ = value;
    }

    /**
     * <pre>
     * 开盘价
     * </pre>
     */
    private void clearOpen() {

        open_ = 0D;
    }

    public static StockQuotePB parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static StockQuotePB parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static StockQuotePB parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static StockQuotePB parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static StockQuotePB parseFrom(
            byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static StockQuotePB parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static StockQuotePB parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static StockQuotePB parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static StockQuotePB parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static StockQuotePB parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static StockQuotePB parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static StockQuotePB parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(StockQuotePB prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code StockQuotePB}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    StockQuotePB, Builder> implements
            // @@protoc_insertion_point(builder_implements:StockQuotePB)
            StockQuotePBOrBuilder {
        // Construct using com.quaroza.quote.common.pb.StockQuotePB.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @Override
        public String getSymbol() {
            return instance.getSymbol();
        }

        @Override
        public com.google.protobuf.ByteString
        getSymbolBytes() {
            return instance.getSymbolBytes();
        }

        public Builder setSymbol(
                String value) {
            copyOnWrite();
            instance.setSymbol(value);
            return this;
        }

        public Builder clearSymbol() {
            copyOnWrite();
            instance.clearSymbol();
            return this;
        }

        public Builder setSymbolBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setSymbolBytes(value);
            return this;
        }

        /**
         * <pre>
         * volume
         * </pre>
         */
        @Override
        public long getVolume() {
            return instance.getVolume();
        }

        /**
         * <pre>
         * volume
         * </pre>
         */
        public Builder setVolume(long value) {
            copyOnWrite();
            instance.setVolume(value);
            return this;
        }

        /**
         * <pre>
         * volume
         * </pre>
         */
        public Builder clearVolume() {
            copyOnWrite();
            instance.clearVolume();
            return this;
        }

        /**
         * <pre>
         * halted
         * </pre>
         */
        @Override
        public float getHalted() {
            return instance.getHalted();
        }

        /**
         * <pre>
         * halted
         * </pre>
         */
        public Builder setHalted(float value) {
            copyOnWrite();
            instance.setHalted(value);
            return this;
        }

        /**
         * <pre>
         * halted
         * </pre>
         */
        public Builder clearHalted() {
            copyOnWrite();
            instance.clearHalted();
            return this;
        }

        /**
         * <pre>
         * 最高价
         * </pre>
         */
        @Override
        public double getHigh() {
            return instance.getHigh();
        }

        /**
         * <pre>
         * 最高价
         * </pre>
         */
        public Builder setHigh(double value) {
            copyOnWrite();
            instance.setHigh(value);
            return this;
        }

        /**
         * <pre>
         * 最高价
         * </pre>
         */
        public Builder clearHigh() {
            copyOnWrite();
            instance.clearHigh();
            return this;
        }

        /**
         * <pre>
         * 成交额
         * </pre>
         */
        @Override
        public double getAmount() {
            return instance.getAmount();
        }

        /**
         * <pre>
         * 成交额
         * </pre>
         */
        public Builder setAmount(double value) {
            copyOnWrite();
            instance.setAmount(value);
            return this;
        }

        /**
         * <pre>
         * 成交额
         * </pre>
         */
        public Builder clearAmount() {
            copyOnWrite();
            instance.clearAmount();
            return this;
        }

        /**
         * <pre>
         * 前收价
         * </pre>
         */
        @Override
        public double getPreClose() {
            return instance.getPreClose();
        }

        /**
         * <pre>
         * 前收价
         * </pre>
         */
        public Builder setPreClose(double value) {
            copyOnWrite();
            instance.setPreClose(value);
            return this;
        }

        /**
         * <pre>
         * 前收价
         * </pre>
         */
        public Builder clearPreClose() {
            copyOnWrite();
            instance.clearPreClose();
            return this;
        }

        /**
         * <pre>
         * 最低价
         * </pre>
         */
        @Override
        public double getLow() {
            return instance.getLow();
        }

        /**
         * <pre>
         * 最低价
         * </pre>
         */
        public Builder setLow(double value) {
            copyOnWrite();
            instance.setLow(value);
            return this;
        }

        /**
         * <pre>
         * 最低价
         * </pre>
         */
        public Builder clearLow() {
            copyOnWrite();
            instance.clearLow();
            return this;
        }

        /**
         * <pre>
         * 均价
         * </pre>
         */
        @Override
        public double getAvgPrice() {
            return instance.getAvgPrice();
        }

        /**
         * <pre>
         * 均价
         * </pre>
         */
        public Builder setAvgPrice(double value) {
            copyOnWrite();
            instance.setAvgPrice(value);
            return this;
        }

        /**
         * <pre>
         * 均价
         * </pre>
         */
        public Builder clearAvgPrice() {
            copyOnWrite();
            instance.clearAvgPrice();
            return this;
        }

        /**
         * <pre>
         * 笔数
         * </pre>
         */
        @Override
        public long getCount() {
            return instance.getCount();
        }

        /**
         * <pre>
         * 笔数
         * </pre>
         */
        public Builder setCount(long value) {
            copyOnWrite();
            instance.setCount(value);
            return this;
        }

        /**
         * <pre>
         * 笔数
         * </pre>
         */
        public Builder clearCount() {
            copyOnWrite();
            instance.clearCount();
            return this;
        }

        /**
         * <pre>
         * 时间戳
         * </pre>
         */
        @Override
        public long getTime() {
            return instance.getTime();
        }

        /**
         * <pre>
         * 时间戳
         * </pre>
         */
        public Builder setTime(long value) {
            copyOnWrite();
            instance.setTime(value);
            return this;
        }

        /**
         * <pre>
         * 时间戳
         * </pre>
         */
        public Builder clearTime() {
            copyOnWrite();
            instance.clearTime();
            return this;
        }

        /**
         * <pre>
         * 收盘价
         * </pre>
         */
        @Override
        public double getClose() {
            return instance.getClose();
        }

        /**
         * <pre>
         * 收盘价
         * </pre>
         */
        public Builder setClose(double value) {
            copyOnWrite();
            instance.setClose(value);
            return this;
        }

        /**
         * <pre>
         * 收盘价
         * </pre>
         */
        public Builder clearClose() {
            copyOnWrite();
            instance.clearClose();
            return this;
        }

        /**
         * <pre>
         * 开盘价
         * </pre>
         */
        @Override
        public double getOpen() {
            return instance.getOpen();
        }

        /**
         * <pre>
         * 开盘价
         * </pre>
         */
        public Builder setOpen(double value) {
            copyOnWrite();
            instance.setOpen(value);
            return this;
        }

        /**
         * <pre>
         * 开盘价
         * </pre>
         */
        public Builder clearOpen() {
            copyOnWrite();
            instance.clearOpen();
            return this;
        }

        // @@protoc_insertion_point(builder_scope:StockQuotePB)
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new StockQuotePB();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "symbol_",
                        "volume_",
                        "halted_",
                        "high_",
                        "amount_",
                        "preClose_",
                        "low_",
                        "avgPrice_",
                        "count_",
                        "time_",
                        "close_",
                        "open_",
                };
                String info =
                        "\u0000\f\u0000\u0000\u0001\f\f\u0000\u0000\u0000\u0001\u0208\u0002\u0003\u0003"
                                + "\u0001\u0004\u0000\u0005\u0000\u0006\u0000\u0007\u0000\b\u0000\t\u0003\n\u0003"
                                + "\u000b\u0000\f\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<StockQuotePB> parser = PARSER;
                if (parser == null) {
                    synchronized (StockQuotePB.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<StockQuotePB>(DEFAULT_INSTANCE);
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


    // @@protoc_insertion_point(class_scope:StockQuotePB)
    private static final StockQuotePB DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new StockQuotePB();
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                StockQuotePB.class, DEFAULT_INSTANCE);
    }

    public static StockQuotePB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<StockQuotePB> PARSER;

    public static com.google.protobuf.Parser<StockQuotePB> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
