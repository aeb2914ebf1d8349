package com.quaroza.quote.pb;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class MarketPage extends
        GeneratedMessageLite<MarketPage, MarketPage.Builder> implements
        MarketPageOrBuilder {
    private MarketPage() {}

    public interface OffsetDecimalOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 数值的整数表示
         * </pre>
         *
         * <code>int64 longVal = 1;</code>
         * @return The longVal.
         */
        long getLongVal();

        /**
         * <pre>
         * 小数点偏移量
         * </pre>
         *
         * <code>int32 offset = 2;</code>
         * @return The offset.
         */
        int getOffset();
    }

    /**
     * <pre>
     * 带小数点偏移量的数值
     * </pre>
     */
    public static final class OffsetDecimal extends
            GeneratedMessageLite<
                    OffsetDecimal, OffsetDecimal.Builder> implements
            OffsetDecimalOrBuilder {
        private OffsetDecimal() {}

        public static final int LONGVAL_FIELD_NUMBER = 1;
        private long longVal_;

        /**
         * <pre>
         * 数值的整数表示
         * </pre>
         *
         * <code>int64 longVal = 1;</code>
         * @return The longVal.
         */
        @Override
        public long getLongVal() {
            return longVal_;
        }

        /**
         * <pre>
         * 数值的整数表示
         * </pre>
         *
         * <code>int64 longVal = 1;</code>
         * @param value The longVal to set.
         */
        private void setLongVal(long value) {

            longVal_ = value;
        }

        /**
         * <pre>
         * 数值的整数表示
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
         * 小数点偏移量
         * </pre>
         *
         * <code>int32 offset = 2;</code>
         * @return The offset.
         */
        @Override
        public int getOffset() {
            return offset_;
        }

        /**
         * <pre>
         * 小数点偏移量
         * </pre>
         *
         * <code>int32 offset = 2;</code>
         * @param value The offset to set.
         */
        private void setOffset(int value) {

            offset_ = value;
        }

        /**
         * <pre>
         * 小数点偏移量
         * </pre>
         *
         * <code>int32 offset = 2;</code>
         */
        private void clearOffset() {

            offset_ = 0;
        }

        public static OffsetDecimal parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static OffsetDecimal parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static OffsetDecimal parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static OffsetDecimal parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static OffsetDecimal parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static OffsetDecimal parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static OffsetDecimal parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static OffsetDecimal parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static OffsetDecimal parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static OffsetDecimal parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static OffsetDecimal parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static OffsetDecimal parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(OffsetDecimal prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * <pre>
         * 带小数点偏移量的数值
         * </pre>
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        OffsetDecimal, Builder> implements
                OffsetDecimalOrBuilder {
            // Construct using com.quaroza.quote.pb.MarketPage.OffsetDecimal.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * 数值的整数表示
             * </pre>
             *
             * <code>int64 longVal = 1;</code>
             * @return The longVal.
             */
            @Override
            public long getLongVal() {
                return instance.getLongVal();
            }
            /**
             * <pre>
             * 数值的整数表示
             * </pre>
             *
             * <code>int64 longVal = 1;</code>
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
             * 数值的整数表示
             * </pre>
             *
             * <code>int64 longVal = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearLongVal() {
                copyOnWrite();
                instance.clearLongVal();
                return this;
            }

            /**
             * <pre>
             * 小数点偏移量
             * </pre>
             *
             * <code>int32 offset = 2;</code>
             * @return The offset.
             */
            @Override
            public int getOffset() {
                return instance.getOffset();
            }
            /**
             * <pre>
             * 小数点偏移量
             * </pre>
             *
             * <code>int32 offset = 2;</code>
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
             * 小数点偏移量
             * </pre>
             *
             * <code>int32 offset = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearOffset() {
                copyOnWrite();
                instance.clearOffset();
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new OffsetDecimal();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "longVal_",
                            "offset_",
                    };
                    String info =
                            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0002\u0002" +
                                    "\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<OffsetDecimal> parser = PARSER;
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

        private static final OffsetDecimal DEFAULT_INSTANCE;
        static {
            OffsetDecimal defaultInstance = new OffsetDecimal();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    OffsetDecimal.class, defaultInstance);
        }

        public static OffsetDecimal getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<OffsetDecimal> PARSER;

        public static Parser<OffsetDecimal> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface IndexOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 市场
         * </pre>
         *
         * <code>string market = 1;</code>
         * @return The market.
         */
        String getMarket();
        /**
         * <pre>
         * 市场
         * </pre>
         *
         * <code>string market = 1;</code>
         * @return The bytes for market.
         */
        ByteString
        getMarketBytes();

        /**
         * <pre>
         * 标的代号
         * </pre>
         *
         * <code>string symbol = 2;</code>
         * @return The symbol.
         */
        String getSymbol();
        /**
         * <pre>
         * 标的代号
         * </pre>
         *
         * <code>string symbol = 2;</code>
         * @return The bytes for symbol.
         */
        ByteString
        getSymbolBytes();

        /**
         * <pre>
         * 最新价格
         * </pre>
         *
         * <code>OffsetDecimal latestPrice = 3;</code>
         * @return Whether the latestPrice field is set.
         */
        boolean hasLatestPrice();
        /**
         * <pre>
         * 最新价格
         * </pre>
         *
         * <code>OffsetDecimal latestPrice = 3;</code>
         * @return The latestPrice.
         */
        OffsetDecimal getLatestPrice();

        /**
         * <pre>
         * 昨收价格
         * </pre>
         *
         * <code>OffsetDecimal preClose = 4;</code>
         * @return Whether the preClose field is set.
         */
        boolean hasPreClose();
        /**
         * <pre>
         * 昨收价格
         * </pre>
         *
         * <code>OffsetDecimal preClose = 4;</code>
         * @return The preClose.
         */
        OffsetDecimal getPreClose();

        /**
         * <pre>
         * 更新时间
         * </pre>
         *
         * <code>int64 timestamp = 5;</code>
         * @return The timestamp.
         */
        long getTimestamp();
    }

    public static final class Index extends
            GeneratedMessageLite<
                    Index, Index.Builder> implements
            IndexOrBuilder {
        private Index() {}

        public static final int MARKET_FIELD_NUMBER = 1;
        private String market_ =
                "";
        /**
         * <pre>
         * 市场
         * </pre>
         *
         * <code>string market = 1;</code>
         * @return The market.
         */
        @Override
        public String getMarket() {
            return market_;
        }
        /**
         * <pre>
         * 市场
         * </pre>
         *
         * <code>string market = 1;</code>
         * @return The bytes for market.
         */
        @Override
        public ByteString
        getMarketBytes() {
            return ByteString.copyFromUtf8(market_);
        }
        /**
         * <pre>
         * 市场
         * </pre>
         *
         * <code>string market = 1;</code>
         * @param value The market to set.
         */
        private void setMarket(
                String value) {
            value.getClass();
            market_ = value;
        }
        /**
         * <pre>
         * 市场
         * </pre>
         *
         * <code>string market = 1;</code>
         */
        private void clearMarket() {

            market_ = getDefaultInstance().getMarket();
        }
        /**
         * <pre>
         * 市场
         * </pre>
         *
         * <code>string market = 1;</code>
         * @param value The bytes for market to set.
         */
        private void setMarketBytes(
                ByteString value) {
            value.getClass();
            checkByteStringIsUtf8(value);
            market_ = value.toStringUtf8();

        }

        public static final int SYMBOL_FIELD_NUMBER = 2;
        private String symbol_ =
                "";
        /**
         * <pre>
         * 标的代号
         * </pre>
         *
         * <code>string symbol = 2;</code>
         * @return The symbol.
         */
        @Override
        public String getSymbol() {
            return symbol_;
        }
        /**
         * <pre>
         * 标的代号
         * </pre>
         *
         * <code>string symbol = 2;</code>
         * @return The bytes for symbol.
         */
        @Override
        public ByteString
        getSymbolBytes() {
            return ByteString.copyFromUtf8(symbol_);
        }
        /**
         * <pre>
         * 标的代号
         * </pre>
         *
         * <code>string symbol = 2;</code>
         * @param value The symbol to set.
         */
        private void setSymbol(
                String value) {
            value.getClass();
            symbol_ = value;
        }
        /**
         * <pre>
         * 标的代号
         * </pre>
         *
         * <code>string symbol = 2;</code>
         */
        private void clearSymbol() {

            symbol_ = getDefaultInstance().getSymbol();
        }
        /**
         * <pre>
         * 标的代号
         * </pre>
         *
         * <code>string symbol = 2;</code>
         * @param value The bytes for symbol to set.
         */
        private void setSymbolBytes(
                ByteString value) {
            value.getClass();
            checkByteStringIsUtf8(value);
            symbol_ = value.toStringUtf8();

        }

        public static final int LATESTPRICE_FIELD_NUMBER = 3;
        private OffsetDecimal latestPrice_;
        /**
         * <pre>
         * 最新价格
         * </pre>
         *
         * <code>OffsetDecimal latestPrice = 3;</code>
         */
        @Override
        public boolean hasLatestPrice() {
            return latestPrice_ != null;
        }
        /**
         * <pre>
         * 最新价格
         * </pre>
         *
         * <code>OffsetDecimal latestPrice = 3;</code>
         * @return The latestPrice.
         */
        @Override
        public OffsetDecimal getLatestPrice() {
            return latestPrice_ == null ? OffsetDecimal.getDefaultInstance() : latestPrice_;
        }
        /**
         * <pre>
         * 最新价格
         * </pre>
         *
         * <code>OffsetDecimal latestPrice = 3;</code>
         */
        private void setLatestPrice(OffsetDecimal value) {
            value.getClass();
            latestPrice_ = value;

        }
        /**
         * <pre>
         * 最新价格
         * </pre>
         *
         * <code>OffsetDecimal latestPrice = 3;</code>
         */
        private void setLatestPrice(
                OffsetDecimal.Builder builderForValue) {
            latestPrice_ = builderForValue.build();

        }
        /**
         * <pre>
         * 最新价格
         * </pre>
         *
         * <code>OffsetDecimal latestPrice = 3;</code>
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
         * 最新价格
         * </pre>
         *
         * <code>OffsetDecimal latestPrice = 3;</code>
         */
        private void clearLatestPrice() {  latestPrice_ = null;

        }

        public static final int PRECLOSE_FIELD_NUMBER = 4;
        private OffsetDecimal preClose_;
        /**
         * <pre>
         * 昨收价格
         * </pre>
         *
         * <code>OffsetDecimal preClose = 4;</code>
         */
        @Override
        public boolean hasPreClose() {
            return preClose_ != null;
        }
        /**
         * <pre>
         * 昨收价格
         * </pre>
         *
         * <code>OffsetDecimal preClose = 4;</code>
         * @return The preClose.
         */
        @Override
        public OffsetDecimal getPreClose() {
            return preClose_ == null ? OffsetDecimal.getDefaultInstance() : preClose_;
        }
        /**
         * <pre>
         * 昨收价格
         * </pre>
         *
         * <code>OffsetDecimal preClose = 4;</code>
         */
        private void setPreClose(OffsetDecimal value) {
            value.getClass();
            preClose_ = value;

        }
        /**
         * <pre>
         * 昨收价格
         * </pre>
         *
         * <code>OffsetDecimal preClose = 4;</code>
         */
        private void setPreClose(
                OffsetDecimal.Builder builderForValue) {
            preClose_ = builderForValue.build();

        }
        /**
         * <pre>
         * 昨收价格
         * </pre>
         *
         * <code>OffsetDecimal preClose = 4;</code>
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
         * 昨收价格
         * </pre>
         *
         * <code>OffsetDecimal preClose = 4;</code>
         */
        private void clearPreClose() {  preClose_ = null;

        }

        public static final int TIMESTAMP_FIELD_NUMBER = 5;
        private long timestamp_;
        /**
         * <pre>
         * 更新时间
         * </pre>
         *
         * <code>int64 timestamp = 5;</code>
         * @return The timestamp.
         */
        @Override
        public long getTimestamp() {
            return timestamp_;
        }
        /**
         * <pre>
         * 更新时间
         * </pre>
         *
         * <code>int64 timestamp = 5;</code>
         * @param value The timestamp to set.
         */
        private void setTimestamp(long value) {

            timestamp_ = value;
        }
        /**
         * <pre>
         * 更新时间
         * </pre>
         *
         * <code>int64 timestamp = 5;</code>
         */
        private void clearTimestamp() {

            timestamp_ = 0L;
        }

        public static Index parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static Index parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Index parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static Index parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Index parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static Index parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Index parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static Index parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static Index parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static Index parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static Index parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static Index parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(Index prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Index, Builder> implements
                IndexOrBuilder {
            // Construct using com.quaroza.quote.pb.MarketPage.Index.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * 市场
             * </pre>
             *
             * <code>string market = 1;</code>
             * @return The market.
             */
            @Override
            public String getMarket() {
                return instance.getMarket();
            }
            /**
             * <pre>
             * 市场
             * </pre>
             *
             * <code>string market = 1;</code>
             * @return The bytes for market.
             */
            @Override
            public ByteString
            getMarketBytes() {
                return instance.getMarketBytes();
            }
            /**
             * <pre>
             * 市场
             * </pre>
             *
             * <code>string market = 1;</code>
             * @param value The market to set.
             * @return This builder for chaining.
             */
            public Builder setMarket(
                    String value) {
                copyOnWrite();
                instance.setMarket(value);
                return this;
            }
            /**
             * <pre>
             * 市场
             * </pre>
             *
             * <code>string market = 1;</code>
             * @return This builder for chaining.
             */
            public Builder clearMarket() {
                copyOnWrite();
                instance.clearMarket();
                return this;
            }
            /**
             * <pre>
             * 市场
             * </pre>
             *
             * <code>string market = 1;</code>
             * @param value The bytes for market to set.
             * @return This builder for chaining.
             */
            public Builder setMarketBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMarketBytes(value);
                return this;
            }

            /**
             * <pre>
             * 标的代号
             * </pre>
             *
             * <code>string symbol = 2;</code>
             * @return The symbol.
             */
            @Override
            public String getSymbol() {
                return instance.getSymbol();
            }
            /**
             * <pre>
             * 标的代号
             * </pre>
             *
             * <code>string symbol = 2;</code>
             * @return The bytes for symbol.
             */
            @Override
            public ByteString
            getSymbolBytes() {
                return instance.getSymbolBytes();
            }
            /**
             * <pre>
             * 标的代号
             * </pre>
             *
             * <code>string symbol = 2;</code>
             * @param value The symbol to set.
             * @return This builder for chaining.
             */
            public Builder setSymbol(
                    String value) {
                copyOnWrite();
                instance.setSymbol(value);
                return this;
            }
            /**
             * <pre>
             * 标的代号
             * </pre>
             *
             * <code>string symbol = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearSymbol() {
                copyOnWrite();
                instance.clearSymbol();
                return this;
            }
            /**
             * <pre>
             * 标的代号
             * </pre>
             *
             * <code>string symbol = 2;</code>
             * @param value The bytes for symbol to set.
             * @return This builder for chaining.
             */
            public Builder setSymbolBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSymbolBytes(value);
                return this;
            }

            /**
             * <pre>
             * 最新价格
             * </pre>
             *
             * <code>OffsetDecimal latestPrice = 3;</code>
             */
            @Override
            public boolean hasLatestPrice() {
                return instance.hasLatestPrice();
            }
            /**
             * <pre>
             * 最新价格
             * </pre>
             *
             * <code>OffsetDecimal latestPrice = 3;</code>
             * @return The latestPrice.
             */
            @Override
            public OffsetDecimal getLatestPrice() {
                return instance.getLatestPrice();
            }
            /**
             * <pre>
             * 最新价格
             * </pre>
             *
             * <code>OffsetDecimal latestPrice = 3;</code>
             */
            public Builder setLatestPrice(OffsetDecimal value) {
                copyOnWrite();
                instance.setLatestPrice(value);
                return this;
            }
            /**
             * <pre>
             * 最新价格
             * </pre>
             *
             * <code>OffsetDecimal latestPrice = 3;</code>
             */
            public Builder setLatestPrice(
                    OffsetDecimal.Builder builderForValue) {
                copyOnWrite();
                instance.setLatestPrice(builderForValue);
                return this;
            }
            /**
             * <pre>
             * 最新价格
             * </pre>
             *
             * <code>OffsetDecimal latestPrice = 3;</code>
             */
            public Builder mergeLatestPrice(OffsetDecimal value) {
                copyOnWrite();
                instance.mergeLatestPrice(value);
                return this;
            }
            /**
             * <pre>
             * 最新价格
             * </pre>
             *
             * <code>OffsetDecimal latestPrice = 3;</code>
             */
            public Builder clearLatestPrice() {
                copyOnWrite();
                instance.clearLatestPrice();
                return this;
            }

            /**
             * <pre>
             * 昨收价格
             * </pre>
             *
             * <code>OffsetDecimal preClose = 4;</code>
             */
            @Override
            public boolean hasPreClose() {
                return instance.hasPreClose();
            }
            /**
             * <pre>
             * 昨收价格
             * </pre>
             *
             * <code>OffsetDecimal preClose = 4;</code>
             * @return The preClose.
             */
            @Override
            public OffsetDecimal getPreClose() {
                return instance.getPreClose();
            }
            /**
             * <pre>
             * 昨收价格
             * </pre>
             *
             * <code>OffsetDecimal preClose = 4;</code>
             */
            public Builder setPreClose(OffsetDecimal value) {
                copyOnWrite();
                instance.setPreClose(value);
                return this;
            }
            /**
             * <pre>
             * 昨收价格
             * </pre>
             *
             * <code>OffsetDecimal preClose = 4;</code>
             */
            public Builder setPreClose(
                    OffsetDecimal.Builder builderForValue) {
                copyOnWrite();
                instance.setPreClose(builderForValue);
                return this;
            }
            /**
             * <pre>
             * 昨收价格
             * </pre>
             *
             * <code>OffsetDecimal preClose = 4;</code>
             */
            public Builder mergePreClose(OffsetDecimal value) {
                copyOnWrite();
                instance.mergePreClose(value);
                return this;
            }
            /**
             * <pre>
             * 昨收价格
             * </pre>
             *
             * <code>OffsetDecimal preClose = 4;</code>
             */
            public Builder clearPreClose() {
                copyOnWrite();
                instance.clearPreClose();
                return this;
            }

            /**
             * <pre>
             * 更新时间
             * </pre>
             *
             * <code>int64 timestamp = 5;</code>
             * @return The timestamp.
             */
            @Override
            public long getTimestamp() {
                return instance.getTimestamp();
            }
            /**
             * <pre>
             * 更新时间
             * </pre>
             *
             * <code>int64 timestamp = 5;</code>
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
             * 更新时间
             * </pre>
             *
             * <code>int64 timestamp = 5;</code>
             * @return This builder for chaining.
             */
            public Builder clearTimestamp() {
                copyOnWrite();
                instance.clearTimestamp();
                return this;
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Index();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "market_",
                            "symbol_",
                            "latestPrice_",
                            "preClose_",
                            "timestamp_",
                    };
                    String info =
                            "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
                                    "\u0003\t\u0004\t\u0005\u0002";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<Index> parser = PARSER;
                    if (parser == null) {
                        synchronized (Index.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<Index>(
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

        private static final Index DEFAULT_INSTANCE;
        static {
            Index defaultInstance = new Index();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    Index.class, defaultInstance);
        }

        public static Index getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Index> PARSER;

        public static Parser<Index> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final int MARKET_FIELD_NUMBER = 1;
    private String market_ =
            "";
    /**
     * <pre>
     * 市场
     * </pre>
     *
     * <code>string market = 1;</code>
     * @return The market.
     */
    @Override
    public String getMarket() {
        return market_;
    }
    /**
     * <pre>
     * 市场
     * </pre>
     *
     * <code>string market = 1;</code>
     * @return The bytes for market.
     */
    @Override
    public ByteString
    getMarketBytes() {
        return ByteString.copyFromUtf8(market_);
    }
    /**
     * <pre>
     * 市场
     * </pre>
     *
     * <code>string market = 1;</code>
     * @param value The market to set.
     */
    private void setMarket(
            String value) {
        value.getClass();
        market_ = value;
    }
    /**
     * <pre>
     * 市场
     * </pre>
     *
     * <code>string market = 1;</code>
     */
    private void clearMarket() {

        market_ = getDefaultInstance().getMarket();
    }
    /**
     * <pre>
     * 市场
     * </pre>
     *
     * <code>string market = 1;</code>
     * @param value The bytes for market to set.
     */
    private void setMarketBytes(
            ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        market_ = value.toStringUtf8();

    }

    public static final int TYPE_FIELD_NUMBER = 2;
    private String type_ =
            "";
    /**
     * <pre>
     * 类型
     * </pre>
     *
     * <code>string type = 2;</code>
     * @return The type.
     */
    @Override
    public String getType() {
        return type_;
    }
    /**
     * <pre>
     * 类型
     * </pre>
     *
     * <code>string type = 2;</code>
     * @return The bytes for type.
     */
    @Override
    public ByteString
    getTypeBytes() {
        return ByteString.copyFromUtf8(type_);
    }
    /**
     * <pre>
     * 类型
     * </pre>
     *
     * <code>string type = 2;</code>
     * @param value The type to set.
     */
    private void setType(
            String value) {
        value.getClass();
        type_ = value;
    }
    /**
     * <pre>
     * 类型
     * </pre>
     *
     * <code>string type = 2;</code>
     */
    private void clearType() {

        type_ = getDefaultInstance().getType();
    }
    /**
     * <pre>
     * 类型
     * </pre>
     *
     * <code>string type = 2;</code>
     * @param value The bytes for type to set.
     */
    private void setTypeBytes(
            ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        type_ = value.toStringUtf8();

    }

    public static final int INDICES_FIELD_NUMBER = 3;
    private Internal.ProtobufList<Index> indices_ = emptyProtobufList();
    /**
     * <pre>
     * 指数数据
     * </pre>
     *
     * <code>repeated MarketPage.Index indices = 3;</code>
     */
    @Override
    public List<Index> getIndicesList() {
        return indices_;
    }
    /**
     * <pre>
     * 指数数据
     * </pre>
     *
     * <code>repeated MarketPage.Index indices = 3;</code>
     */
    public List<? extends IndexOrBuilder>
    getIndicesOrBuilderList() {
        return indices_;
    }
    /**
     * <pre>
     * 指数数据
     * </pre>
     *
     * <code>repeated MarketPage.Index indices = 3;</code>
     */
    @Override
    public int getIndicesCount() {
        return indices_.size();
    }
    /**
     * <pre>
     * 指数数据
     * </pre>
     *
     * <code>repeated MarketPage.Index indices = 3;</code>
     */
    @Override
    public Index getIndices(int index) {
        return indices_.get(index);
    }
    /**
     * <pre>
     * 指数数据
     * </pre>
     *
     * <code>repeated MarketPage.Index indices = 3;</code>
     */
    public IndexOrBuilder getIndicesOrBuilder(
            int index) {
        return indices_.get(index);
    }
    private void ensureIndicesIsMutable() {
        Internal.ProtobufList<Index> tmp = indices_;
        if (!tmp.isModifiable()) {
            indices_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 指数数据
     * </pre>
     *
     * <code>repeated MarketPage.Index indices = 3;</code>
     */
    private void setIndices(
            int index, Index value) {
        value.getClass();
        ensureIndicesIsMutable();
        indices_.set(index, value);
    }
    /**
     * <pre>
     * 指数数据
     * </pre>
     *
     * <code>repeated MarketPage.Index indices = 3;</code>
     */
    private void setIndices(
            int index, Index.Builder builderForValue) {
        ensureIndicesIsMutable();
        indices_.set(index, builderForValue.build());
    }
    /**
     * <pre>
     * 指数数据
     * </pre>
     *
     * <code>repeated MarketPage.Index indices = 3;</code>
     */
    private void addIndices(Index value) {
        value.getClass();
        ensureIndicesIsMutable();
        indices_.add(value);
    }
    /**
     * <pre>
     * 指数数据
     * </pre>
     *
     * <code>repeated MarketPage.Index indices = 3;</code>
     */
    private void addIndices(
            int index, Index value) {
        value.getClass();
        ensureIndicesIsMutable();
        indices_.add(index, value);
    }
    /**
     * <pre>
     * 指数数据
     * </pre>
     *
     * <code>repeated MarketPage.Index indices = 3;</code>
     */
    private void addIndices(
            Index.Builder builderForValue) {
        ensureIndicesIsMutable();
        indices_.add(builderForValue.build());
    }
    /**
     * <pre>
     * 指数数据
     * </pre>
     *
     * <code>repeated MarketPage.Index indices = 3;</code>
     */
    private void addIndices(
            int index, Index.Builder builderForValue) {
        ensureIndicesIsMutable();
        indices_.add(index, builderForValue.build());
    }
    /**
     * <pre>
     * 指数数据
     * </pre>
     *
     * <code>repeated MarketPage.Index indices = 3;</code>
     */
    private void addAllIndices(
            Iterable<? extends Index> values) {
        ensureIndicesIsMutable();
        AbstractMessageLite.addAll(
                values, indices_);
    }
    /**
     * <pre>
     * 指数数据
     * </pre>
     *
     * <code>repeated MarketPage.Index indices = 3;</code>
     */
    private void clearIndices() {
        indices_ = emptyProtobufList();
    }
    /**
     * <pre>
     * 指数数据
     * </pre>
     *
     * <code>repeated MarketPage.Index indices = 3;</code>
     */
    private void removeIndices(int index) {
        ensureIndicesIsMutable();
        indices_.remove(index);
    }

    public static MarketPage parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MarketPage parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MarketPage parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MarketPage parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MarketPage parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static MarketPage parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MarketPage parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MarketPage parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MarketPage parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MarketPage parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MarketPage parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static MarketPage parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(MarketPage prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    MarketPage, Builder> implements
            MarketPageOrBuilder {
        // Construct using com.quaroza.quote.pb.MarketPage.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <pre>
         * 市场
         * </pre>
         *
         * <code>string market = 1;</code>
         * @return The market.
         */
        @Override
        public String getMarket() {
            return instance.getMarket();
        }
        /**
         * <pre>
         * 市场
         * </pre>
         *
         * <code>string market = 1;</code>
         * @return The bytes for market.
         */
        @Override
        public ByteString
        getMarketBytes() {
            return instance.getMarketBytes();
        }
        /**
         * <pre>
         * 市场
         * </pre>
         *
         * <code>string market = 1;</code>
         * @param value The market to set.
         * @return This builder for chaining.
         */
        public Builder setMarket(
                String value) {
            copyOnWrite();
            instance.setMarket(value);
            return this;
        }
        /**
         * <pre>
         * 市场
         * </pre>
         *
         * <code>string market = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearMarket() {
            copyOnWrite();
            instance.clearMarket();
            return this;
        }
        /**
         * <pre>
         * 市场
         * </pre>
         *
         * <code>string market = 1;</code>
         * @param value The bytes for market to set.
         * @return This builder for chaining.
         */
        public Builder setMarketBytes(
                ByteString value) {
            copyOnWrite();
            instance.setMarketBytes(value);
            return this;
        }

        /**
         * <pre>
         * 类型
         * </pre>
         *
         * <code>string type = 2;</code>
         * @return The type.
         */
        @Override
        public String getType() {
            return instance.getType();
        }
        /**
         * <pre>
         * 类型
         * </pre>
         *
         * <code>string type = 2;</code>
         * @return The bytes for type.
         */
        @Override
        public ByteString
        getTypeBytes() {
            return instance.getTypeBytes();
        }
        /**
         * <pre>
         * 类型
         * </pre>
         *
         * <code>string type = 2;</code>
         * @param value The type to set.
         * @return This builder for chaining.
         */
        public Builder setType(
                String value) {
            copyOnWrite();
            instance.setType(value);
            return this;
        }
        /**
         * <pre>
         * 类型
         * </pre>
         *
         * <code>string type = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearType() {
            copyOnWrite();
            instance.clearType();
            return this;
        }
        /**
         * <pre>
         * 类型
         * </pre>
         *
         * <code>string type = 2;</code>
         * @param value The bytes for type to set.
         * @return This builder for chaining.
         */
        public Builder setTypeBytes(
                ByteString value) {
            copyOnWrite();
            instance.setTypeBytes(value);
            return this;
        }

        /**
         * <pre>
         * 指数数据
         * </pre>
         *
         * <code>repeated MarketPage.Index indices = 3;</code>
         */
        @Override
        public List<Index> getIndicesList() {
            return Collections.unmodifiableList(
                    instance.getIndicesList());
        }
        /**
         * <pre>
         * 指数数据
         * </pre>
         *
         * <code>repeated MarketPage.Index indices = 3;</code>
         */
        @Override
        public int getIndicesCount() {
            return instance.getIndicesCount();
        }/**
         * <pre>
         * 指数数据
         * </pre>
         *
         * <code>repeated MarketPage.Index indices = 3;</code>
         */
        @Override
        public Index getIndices(int index) {
            return instance.getIndices(index);
        }
        /**
         * <pre>
         * 指数数据
         * </pre>
         *
         * <code>repeated MarketPage.Index indices = 3;</code>
         */
        public Builder setIndices(
                int index, Index value) {
            copyOnWrite();
            instance.setIndices(index, value);
            return this;
        }
        /**
         * <pre>
         * 指数数据
         * </pre>
         *
         * <code>repeated MarketPage.Index indices = 3;</code>
         */
        public Builder setIndices(
                int index, Index.Builder builderForValue) {
            copyOnWrite();
            instance.setIndices(index,
                    builderForValue);
            return this;
        }
        /**
         * <pre>
         * 指数数据
         * </pre>
         *
         * <code>repeated MarketPage.Index indices = 3;</code>
         */
        public Builder addIndices(Index value) {
            copyOnWrite();
            instance.addIndices(value);
            return this;
        }
        /**
         * <pre>
         * 指数数据
         * </pre>
         *
         * <code>repeated MarketPage.Index indices = 3;</code>
         */
        public Builder addIndices(
                int index, Index value) {
            copyOnWrite();
            instance.addIndices(index, value);
            return this;
        }
        /**
         * <pre>
         * 指数数据
         * </pre>
         *
         * <code>repeated MarketPage.Index indices = 3;</code>
         */
        public Builder addIndices(
                Index.Builder builderForValue) {
            copyOnWrite();
            instance.addIndices(builderForValue);
            return this;
        }
        /**
         * <pre>
         * 指数数据
         * </pre>
         *
         * <code>repeated MarketPage.Index indices = 3;</code>
         */
        public Builder addIndices(
                int index, Index.Builder builderForValue) {
            copyOnWrite();
            instance.addIndices(index,
                    builderForValue);
            return this;
        }
        /**
         * <pre>
         * 指数数据
         * </pre>
         *
         * <code>repeated MarketPage.Index indices = 3;</code>
         */
        public Builder addAllIndices(
                Iterable<? extends Index> values) {
            copyOnWrite();
            instance.addAllIndices(values);
            return this;
        }
        /**
         * <pre>
         * 指数数据
         * </pre>
         *
         * <code>repeated MarketPage.Index indices = 3;</code>
         */
        public Builder clearIndices() {
            copyOnWrite();
            instance.clearIndices();
            return this;
        }
        /**
         * <pre>
         * 指数数据
         * </pre>
         *
         * <code>repeated MarketPage.Index indices = 3;</code>
         */
        public Builder removeIndices(int index) {
            copyOnWrite();
            instance.removeIndices(index);
            return this;
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new MarketPage();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "market_",
                        "type_",
                        "indices_",
                        Index.class,
                };
                String info =
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u0208\u0002\u0208" +
                                "\u0003\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<MarketPage> parser = PARSER;
                if (parser == null) {
                    synchronized (MarketPage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<MarketPage>(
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

    private static final MarketPage DEFAULT_INSTANCE;
    static {
        MarketPage defaultInstance = new MarketPage();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                MarketPage.class, defaultInstance);
    }

    public static MarketPage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<MarketPage> PARSER;

    public static Parser<MarketPage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
