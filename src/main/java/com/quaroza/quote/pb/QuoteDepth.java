package com.quaroza.quote.pb;

public final class QuoteDepth extends
        com.google.protobuf.GeneratedMessageLite<
                QuoteDepth, QuoteDepth.Builder> implements
        // @@protoc_insertion_point(message_implements:com.quaroza.quote.pb.QuoteDepth)
        QuoteDepthOrBuilder {
    private QuoteDepth() {
        symbol_ = "";
        type_ = "";
        bidDepthPrice_ = emptyLongList();
        bidDepthVolume_ = emptyIntList();
        bidDepthCount_ = emptyIntList();
        askDepthPrice_ = emptyLongList();
        askDepthVolume_ = emptyIntList();
        askDepthCount_ = emptyIntList();
        bidDepthSubVolume_ = emptyProtobufList();
        askDepthSubVolume_ = emptyProtobufList();
    }

    public interface IntArrayOrBuilder extends
            // @@protoc_insertion_point(interface_extends:com.quaroza.quote.pb.QuoteDepth.IntArray)
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>repeated int32 val = 1;</code>
         */
        java.util.List<java.lang.Integer> getValList();

        /**
         * <code>repeated int32 val = 1;</code>
         */
        int getValCount();

        /**
         * <code>repeated int32 val = 1;</code>
         */
        int getVal(int index);
    }

    /**
     * Protobuf type {@code com.quaroza.quote.pb.QuoteDepth.IntArray}
     */
    public static final class IntArray extends
            com.google.protobuf.GeneratedMessageLite<
                    IntArray, IntArray.Builder> implements
            // @@protoc_insertion_point(message_implements:com.quaroza.quote.pb.QuoteDepth.IntArray)
            IntArrayOrBuilder {
        private IntArray() {
            val_ = emptyIntList();
        }

        public static final int VAL_FIELD_NUMBER = 1;
        private com.google.protobuf.Internal.IntList val_;

        /**
         * <code>repeated int32 val = 1;</code>
         */
        @java.lang.Override
        public java.util.List<java.lang.Integer>
        getValList() {
            return val_;
        }

        /**
         * <code>repeated int32 val = 1;</code>
         */
        @java.lang.Override
        public int getValCount() {
            return val_.size();
        }

        /**
         * <code>repeated int32 val = 1;</code>
         */
        @java.lang.Override
        public int getVal(int index) {
            return val_.getInt(index);
        }

        private void ensureValIsMutable() {
            com.google.protobuf.Internal.IntList tmp = val_;
            if (!tmp.isModifiable()) {
                val_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        /**
         * <code>repeated int32 val = 1;</code>
         */
        private void setVal(
                int index, int value) {
            ensureValIsMutable();
            val_.setInt(index, value);
        }

        /**
         * <code>repeated int32 val = 1;</code>
         */
        private void addVal(int value) {
            ensureValIsMutable();
            val_.addInt(value);
        }

        /**
         * <code>repeated int32 val = 1;</code>
         */
        private void addAllVal(
                java.lang.Iterable<? extends java.lang.Integer> values) {
            ensureValIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, val_);
        }

        /**
         * <code>repeated int32 val = 1;</code>
         */
        private void clearVal() {
            val_ = emptyIntList();
        }

        private int valMemoizedSerializedSize = -1;

        public static IntArray parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static IntArray parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static IntArray parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static IntArray parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static IntArray parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static IntArray parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static IntArray parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static IntArray parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static IntArray parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static IntArray parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static IntArray parseFrom(com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static IntArray parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(com.quaroza.quote.pb.QuoteDepth.IntArray prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Protobuf type {@code com.quaroza.quote.pb.QuoteDepth.IntArray}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        com.quaroza.quote.pb.QuoteDepth.IntArray, Builder> implements
                // @@protoc_insertion_point(builder_implements:com.quaroza.quote.pb.QuoteDepth.IntArray)
                com.quaroza.quote.pb.QuoteDepth.IntArrayOrBuilder {
            // Construct using com.quaroza.quote.pb.QuoteDepth.IntArray.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>repeated int32 val = 1;</code>
             */
            @java.lang.Override
            public java.util.List<java.lang.Integer>
            getValList() {
                return java.util.Collections.unmodifiableList(
                        instance.getValList());
            }

            /**
             * <code>repeated int32 val = 1;</code>
             */
            @java.lang.Override
            public int getValCount() {
                return instance.getValCount();
            }

            /**
             * <code>repeated int32 val = 1;</code>
             */
            @java.lang.Override
            public int getVal(int index) {
                return instance.getVal(index);
            }

            /**
             * <code>repeated int32 val = 1;</code>
             */
            public Builder setVal(
                    int index, int value) {
                copyOnWrite();
                instance.setVal(index, value);
                return this;
            }

            /**
             * <code>repeated int32 val = 1;</code>
             */
            public Builder addVal(int value) {
                copyOnWrite();
                instance.addVal(value);
                return this;
            }

            /**
             * <code>repeated int32 val = 1;</code>
             */
            public Builder addAllVal(
                    java.lang.Iterable<? extends java.lang.Integer> values) {
                copyOnWrite();
                instance.addAllVal(values);
                return this;
            }

            /**
             * <code>repeated int32 val = 1;</code>
             */
            public Builder clearVal() {
                copyOnWrite();
                instance.clearVal();
                return this;
            }

            // @@protoc_insertion_point(builder_scope:com.quaroza.quote.pb.QuoteDepth.IntArray)
        }

        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        protected final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new com.quaroza.quote.pb.QuoteDepth.IntArray();
                }
                case NEW_BUILDER: {
                    return new com.quaroza.quote.pb.QuoteDepth.IntArray.Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[]{
                            "val_",
                    };
                    java.lang.String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\'";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<com.quaroza.quote.pb.QuoteDepth.IntArray> parser = PARSER;
                    if (parser == null) {
                        synchronized (com.quaroza.quote.pb.QuoteDepth.IntArray.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER =
                                        parser =
                                                new DefaultInstanceBasedParser<com.quaroza.quote.pb.QuoteDepth.IntArray>(
                                                        DEFAULT_INSTANCE);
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

        // @@protoc_insertion_point(class_scope:com.quaroza.quote.pb.QuoteDepth.IntArray)
        private static final com.quaroza.quote.pb.QuoteDepth.IntArray DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new IntArray();
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    IntArray.class, DEFAULT_INSTANCE);
        }

        public static com.quaroza.quote.pb.QuoteDepth.IntArray getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<IntArray> PARSER;

        public static com.google.protobuf.Parser<IntArray> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public static final int SYMBOL_FIELD_NUMBER = 1;
    private String symbol_;

    /**
     * <code>string symbol = 1;</code>
     */
    public String getSymbol() {
        return symbol_;
    }

    /**
     * <code>string symbol = 1;</code>
     */
    public com.google.protobuf.ByteString
    getSymbolBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
    }

    /**
     * <code>string symbol = 1;</code>
     */
    private void setSymbol(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        symbol_ = value;
    }

    /**
     * <code>string symbol = 1;</code>
     */
    private void clearSymbol() {

        symbol_ = getDefaultInstance().getSymbol();
    }

    /**
     * <code>string symbol = 1;</code>
     */
    private void setSymbolBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        symbol_ = value.toStringUtf8();
    }

    public static final int TYPE_FIELD_NUMBER = 2;
    private String type_;

    /**
     * <code>string type = 2;</code>
     */
    public String getType() {
        return type_;
    }

    /**
     * <code>string type = 2;</code>
     */
    public com.google.protobuf.ByteString
    getTypeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(type_);
    }

    /**
     * <code>string type = 2;</code>
     */
    private void setType(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        type_ = value;
    }

    /**
     * <code>string type = 2;</code>
     */
    private void clearType() {

        type_ = getDefaultInstance().getType();
    }

    /**
     * <code>string type = 2;</code>
     */
    private void setTypeBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);

        type_ = value.toStringUtf8();
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 3;
    private long timestamp_;

    /**
     * <code>int64 timestamp = 3;</code>
     */
    @java.lang.Override
    public long getTimestamp() {
        return timestamp_;
    }

    /**
     * <code>int64 timestamp = 3;</code>
     */
    private void setTimestamp(long value) {

        timestamp_ = value;
    }

    /**
     * <code>int64 timestamp = 3;</code>
     */
    private void clearTimestamp() {

        timestamp_ = 0L;
    }

    public static final int BIDDEPTHPRICEBASE_FIELD_NUMBER = 4;
    private long bidDepthPriceBase_;

    /**
     * <code>int64 bidDepthPriceBase = 4;</code>
     */
    @java.lang.Override
    public long getBidDepthPriceBase() {
        return bidDepthPriceBase_;
    }

    /**
     * <code>int64 bidDepthPriceBase = 4;</code>
     */
    private void setBidDepthPriceBase(long value) {

        bidDepthPriceBase_ = value;
    }

    /**
     * <code>int64 bidDepthPriceBase = 4;</code>
     */
    private void clearBidDepthPriceBase() {

        bidDepthPriceBase_ = 0L;
    }

    public static final int BIDDEPTHPRICE_FIELD_NUMBER = 5;
    private com.google.protobuf.Internal.LongList bidDepthPrice_;

    /**
     * <code>repeated int64 bidDepthPrice = 5;</code>
     */
    @java.lang.Override
    public java.util.List<Long>
    getBidDepthPriceList() {
        return bidDepthPrice_;
    }

    /**
     * <code>repeated int64 bidDepthPrice = 5;</code>
     */
    @java.lang.Override
    public int getBidDepthPriceCount() {
        return bidDepthPrice_.size();
    }

    /**
     * <code>repeated int64 bidDepthPrice = 5;</code>
     */
    @java.lang.Override
    public long getBidDepthPrice(int index) {
        return bidDepthPrice_.getLong(index);
    }

    private void ensureBidDepthPriceIsMutable() {
        com.google.protobuf.Internal.LongList tmp = bidDepthPrice_;
        if (!tmp.isModifiable()) {
            bidDepthPrice_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated int64 bidDepthPrice = 5;</code>
     */
    private void setBidDepthPrice(
            int index, long value) {
        ensureBidDepthPriceIsMutable();
        bidDepthPrice_.setLong(index, value);
    }

    /**
     * <code>repeated int64 bidDepthPrice = 5;</code>
     */
    private void addBidDepthPrice(long value) {
        ensureBidDepthPriceIsMutable();
        bidDepthPrice_.addLong(value);
    }

    /**
     * <code>repeated int64 bidDepthPrice = 5;</code>
     */
    private void addAllBidDepthPrice(
            java.lang.Iterable<? extends Long> values) {
        ensureBidDepthPriceIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, bidDepthPrice_);
    }

    /**
     * <code>repeated int64 bidDepthPrice = 5;</code>
     */
    private void clearBidDepthPrice() {
        bidDepthPrice_ = emptyLongList();
    }

    public static final int BIDDEPTHVOLUME_FIELD_NUMBER = 6;
    private com.google.protobuf.Internal.IntList bidDepthVolume_;

    /**
     * <code>repeated int32 bidDepthVolume = 6;</code>
     */
    @java.lang.Override
    public java.util.List<Integer>
    getBidDepthVolumeList() {
        return bidDepthVolume_;
    }

    /**
     * <code>repeated int32 bidDepthVolume = 6;</code>
     */
    @java.lang.Override
    public int getBidDepthVolumeCount() {
        return bidDepthVolume_.size();
    }

    /**
     * <code>repeated int32 bidDepthVolume = 6;</code>
     */
    @java.lang.Override
    public int getBidDepthVolume(int index) {
        return bidDepthVolume_.getInt(index);
    }

    private void ensureBidDepthVolumeIsMutable() {
        com.google.protobuf.Internal.IntList tmp = bidDepthVolume_;
        if (!tmp.isModifiable()) {
            bidDepthVolume_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated int32 bidDepthVolume = 6;</code>
     */
    private void setBidDepthVolume(
            int index, int value) {
        ensureBidDepthVolumeIsMutable();
        bidDepthVolume_.setInt(index, value);
    }

    /**
     * <code>repeated int32 bidDepthVolume = 6;</code>
     */
    private void addBidDepthVolume(int value) {
        ensureBidDepthVolumeIsMutable();
        bidDepthVolume_.addInt(value);
    }

    /**
     * <code>repeated int32 bidDepthVolume = 6;</code>
     */
    private void addAllBidDepthVolume(
            java.lang.Iterable<? extends Integer> values) {
        ensureBidDepthVolumeIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, bidDepthVolume_);
    }

    /**
     * <code>repeated int32 bidDepthVolume = 6;</code>
     */
    private void clearBidDepthVolume() {
        bidDepthVolume_ = emptyIntList();
    }

    public static final int BIDDEPTHCOUNT_FIELD_NUMBER = 7;
    private com.google.protobuf.Internal.IntList bidDepthCount_;

    /**
     * <code>repeated int32 bidDepthCount = 7;</code>
     */
    @java.lang.Override
    public java.util.List<Integer>
    getBidDepthCountList() {
        return bidDepthCount_;
    }

    /**
     * <code>repeated int32 bidDepthCount = 7;</code>
     */
    @java.lang.Override
    public int getBidDepthCountCount() {
        return bidDepthCount_.size();
    }

    /**
     * <code>repeated int32 bidDepthCount = 7;</code>
     */
    @java.lang.Override
    public int getBidDepthCount(int index) {
        return bidDepthCount_.getInt(index);
    }

    private void ensureBidDepthCountIsMutable() {
        com.google.protobuf.Internal.IntList tmp = bidDepthCount_;
        if (!tmp.isModifiable()) {
            bidDepthCount_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated int32 bidDepthCount = 7;</code>
     */
    private void setBidDepthCount(
            int index, int value) {
        ensureBidDepthCountIsMutable();
        bidDepthCount_.setInt(index, value);
    }

    /**
     * <code>repeated int32 bidDepthCount = 7;</code>
     */
    private void addBidDepthCount(int value) {
        ensureBidDepthCountIsMutable();
        bidDepthCount_.addInt(value);
    }

    /**
     * <code>repeated int32 bidDepthCount = 7;</code>
     */
    private void addAllBidDepthCount(
            java.lang.Iterable<? extends Integer> values) {
        ensureBidDepthCountIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, bidDepthCount_);
    }

    /**
     * <code>repeated int32 bidDepthCount = 7;</code>
     */
    private void clearBidDepthCount() {
        bidDepthCount_ = emptyIntList();
    }

    public static final int ASKDEPTHPRICEBASE_FIELD_NUMBER = 8;
    private long askDepthPriceBase_;

    /**
     * <code>int64 askDepthPriceBase = 8;</code>
     */
    @java.lang.Override
    public long getAskDepthPriceBase() {
        return askDepthPriceBase_;
    }

    /**
     * <code>int64 askDepthPriceBase = 8;</code>
     */
    private void setAskDepthPriceBase(long value) {

        askDepthPriceBase_ = value;
    }

    /**
     * <code>int64 askDepthPriceBase = 8;</code>
     */
    private void clearAskDepthPriceBase() {

        askDepthPriceBase_ = 0L;
    }

    public static final int ASKDEPTHPRICE_FIELD_NUMBER = 9;
    private com.google.protobuf.Internal.LongList askDepthPrice_;

    /**
     * <code>repeated int64 askDepthPrice = 9;</code>
     */
    @java.lang.Override
    public java.util.List<Long>
    getAskDepthPriceList() {
        return askDepthPrice_;
    }

    /**
     * <code>repeated int64 askDepthPrice = 9;</code>
     */
    @java.lang.Override
    public int getAskDepthPriceCount() {
        return askDepthPrice_.size();
    }

    /**
     * <code>repeated int64 askDepthPrice = 9;</code>
     */
    @java.lang.Override
    public long getAskDepthPrice(int index) {
        return askDepthPrice_.getLong(index);
    }

    private void ensureAskDepthPriceIsMutable() {
        com.google.protobuf.Internal.LongList tmp = askDepthPrice_;
        if (!tmp.isModifiable()) {
            askDepthPrice_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated int64 askDepthPrice = 9;</code>
     */
    private void setAskDepthPrice(
            int index, long value) {
        ensureAskDepthPriceIsMutable();
        askDepthPrice_.setLong(index, value);
    }

    /**
     * <code>repeated int64 askDepthPrice = 9;</code>
     */
    private void addAskDepthPrice(long value) {
        ensureAskDepthPriceIsMutable();
        askDepthPrice_.addLong(value);
    }

    /**
     * <code>repeated int64 askDepthPrice = 9;</code>
     */
    private void addAllAskDepthPrice(
            java.lang.Iterable<? extends Long> values) {
        ensureAskDepthPriceIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, askDepthPrice_);
    }

    /**
     * <code>repeated int64 askDepthPrice = 9;</code>
     */
    private void clearAskDepthPrice() {
        askDepthPrice_ = emptyLongList();
    }

    public static final int ASKDEPTHVOLUME_FIELD_NUMBER = 10;
    private com.google.protobuf.Internal.IntList askDepthVolume_;

    /**
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    @java.lang.Override
    public java.util.List<Integer>
    getAskDepthVolumeList() {
        return askDepthVolume_;
    }

    /**
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    @java.lang.Override
    public int getAskDepthVolumeCount() {
        return askDepthVolume_.size();
    }

    /**
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    @java.lang.Override
    public int getAskDepthVolume(int index) {
        return askDepthVolume_.getInt(index);
    }

    private void ensureAskDepthVolumeIsMutable() {
        com.google.protobuf.Internal.IntList tmp = askDepthVolume_;
        if (!tmp.isModifiable()) {
            askDepthVolume_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    private void setAskDepthVolume(
            int index, int value) {
        ensureAskDepthVolumeIsMutable();
        askDepthVolume_.setInt(index, value);
    }

    /**
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    private void addAskDepthVolume(int value) {
        ensureAskDepthVolumeIsMutable();
        askDepthVolume_.addInt(value);
    }

    /**
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    private void addAllAskDepthVolume(
            java.lang.Iterable<? extends Integer> values) {
        ensureAskDepthVolumeIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, askDepthVolume_);
    }

    /**
     * <code>repeated int32 askDepthVolume = 10;</code>
     */
    private void clearAskDepthVolume() {
        askDepthVolume_ = emptyIntList();
    }

    public static final int ASKDEPTHCOUNT_FIELD_NUMBER = 11;
    private com.google.protobuf.Internal.IntList askDepthCount_;

    /**
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    @java.lang.Override
    public java.util.List<Integer>
    getAskDepthCountList() {
        return askDepthCount_;
    }

    /**
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    @java.lang.Override
    public int getAskDepthCountCount() {
        return askDepthCount_.size();
    }

    /**
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    @java.lang.Override
    public int getAskDepthCount(int index) {
        return askDepthCount_.getInt(index);
    }

    private void ensureAskDepthCountIsMutable() {
        com.google.protobuf.Internal.IntList tmp = askDepthCount_;
        if (!tmp.isModifiable()) {
            askDepthCount_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    private void setAskDepthCount(
            int index, int value) {
        ensureAskDepthCountIsMutable();
        askDepthCount_.setInt(index, value);
    }

    /**
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    private void addAskDepthCount(int value) {
        ensureAskDepthCountIsMutable();
        askDepthCount_.addInt(value);
    }

    /**
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    private void addAllAskDepthCount(
            java.lang.Iterable<? extends Integer> values) {
        ensureAskDepthCountIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, askDepthCount_);
    }

    /**
     * <code>repeated int32 askDepthCount = 11;</code>
     */
    private void clearAskDepthCount() {
        askDepthCount_ = emptyIntList();
    }

    public static final int OFFSET_FIELD_NUMBER = 12;
    private int offset_;

    /**
     * <code>int32 offset = 12;</code>
     */
    @java.lang.Override
    public int getOffset() {
        return offset_;
    }

    /**
     * <code>int32 offset = 12;</code>
     */
    private void setOffset(int value) {

        offset_ = value;
    }

    /**
     * <code>int32 offset = 12;</code>
     */
    private void clearOffset() {

        offset_ = 0;
    }

    public static final int BIDDEPTHSUBVOLUME_FIELD_NUMBER = 13;
    private com.google.protobuf.Internal.ProtobufList<com.quaroza.quote.pb.QuoteDepth.IntArray> bidDepthSubVolume_;

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
     */
    @java.lang.Override
    public java.util.List<com.quaroza.quote.pb.QuoteDepth.IntArray> getBidDepthSubVolumeList() {
        return bidDepthSubVolume_;
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
     */
    public java.util.List<? extends com.quaroza.quote.pb.QuoteDepth.IntArrayOrBuilder>
    getBidDepthSubVolumeOrBuilderList() {
        return bidDepthSubVolume_;
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
     */
    @java.lang.Override
    public int getBidDepthSubVolumeCount() {
        return bidDepthSubVolume_.size();
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
     */
    @java.lang.Override
    public com.quaroza.quote.pb.QuoteDepth.IntArray getBidDepthSubVolume(int index) {
        return bidDepthSubVolume_.get(index);
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
     */
    public com.quaroza.quote.pb.QuoteDepth.IntArrayOrBuilder getBidDepthSubVolumeOrBuilder(
            int index) {
        return bidDepthSubVolume_.get(index);
    }

    private void ensureBidDepthSubVolumeIsMutable() {
        com.google.protobuf.Internal.ProtobufList<com.quaroza.quote.pb.QuoteDepth.IntArray> tmp = bidDepthSubVolume_;
        if (!tmp.isModifiable()) {
            bidDepthSubVolume_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
     */
    private void setBidDepthSubVolume(
            int index, com.quaroza.quote.pb.QuoteDepth.IntArray value) {
        value.getClass();
        ensureBidDepthSubVolumeIsMutable();
        bidDepthSubVolume_.set(index, value);
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
     */
    private void setBidDepthSubVolume(
            int index, com.quaroza.quote.pb.QuoteDepth.IntArray.Builder builderForValue) {
        ensureBidDepthSubVolumeIsMutable();
        bidDepthSubVolume_.set(index, builderForValue.build());
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
     */
    private void addBidDepthSubVolume(com.quaroza.quote.pb.QuoteDepth.IntArray value) {
        value.getClass();
        ensureBidDepthSubVolumeIsMutable();
        bidDepthSubVolume_.add(value);
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
     */
    private void addBidDepthSubVolume(
            int index, com.quaroza.quote.pb.QuoteDepth.IntArray value) {
        value.getClass();
        ensureBidDepthSubVolumeIsMutable();
        bidDepthSubVolume_.add(index, value);
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
     */
    private void addBidDepthSubVolume(
            com.quaroza.quote.pb.QuoteDepth.IntArray.Builder builderForValue) {
        ensureBidDepthSubVolumeIsMutable();
        bidDepthSubVolume_.add(builderForValue.build());
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
     */
    private void addBidDepthSubVolume(
            int index, com.quaroza.quote.pb.QuoteDepth.IntArray.Builder builderForValue) {
        ensureBidDepthSubVolumeIsMutable();
        bidDepthSubVolume_.add(index, builderForValue.build());
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
     */
    private void addAllBidDepthSubVolume(
            java.lang.Iterable<? extends com.quaroza.quote.pb.QuoteDepth.IntArray> values) {
        ensureBidDepthSubVolumeIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, bidDepthSubVolume_);
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
     */
    private void clearBidDepthSubVolume() {
        bidDepthSubVolume_ = emptyProtobufList();
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
     */
    private void removeBidDepthSubVolume(int index) {
        ensureBidDepthSubVolumeIsMutable();
        bidDepthSubVolume_.remove(index);
    }

    public static final int ASKDEPTHSUBVOLUME_FIELD_NUMBER = 14;
    private com.google.protobuf.Internal.ProtobufList<com.quaroza.quote.pb.QuoteDepth.IntArray> askDepthSubVolume_;

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
     */
    @java.lang.Override
    public java.util.List<com.quaroza.quote.pb.QuoteDepth.IntArray> getAskDepthSubVolumeList() {
        return askDepthSubVolume_;
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
     */
    public java.util.List<? extends com.quaroza.quote.pb.QuoteDepth.IntArrayOrBuilder>
    getAskDepthSubVolumeOrBuilderList() {
        return askDepthSubVolume_;
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
     */
    @java.lang.Override
    public int getAskDepthSubVolumeCount() {
        return askDepthSubVolume_.size();
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
     */
    @java.lang.Override
    public com.quaroza.quote.pb.QuoteDepth.IntArray getAskDepthSubVolume(int index) {
        return askDepthSubVolume_.get(index);
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
     */
    public com.quaroza.quote.pb.QuoteDepth.IntArrayOrBuilder getAskDepthSubVolumeOrBuilder(
            int index) {
        return askDepthSubVolume_.get(index);
    }

    private void ensureAskDepthSubVolumeIsMutable() {
        com.google.protobuf.Internal.ProtobufList<com.quaroza.quote.pb.QuoteDepth.IntArray> tmp = askDepthSubVolume_;
        if (!tmp.isModifiable()) {
            askDepthSubVolume_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
     */
    private void setAskDepthSubVolume(
            int index, com.quaroza.quote.pb.QuoteDepth.IntArray value) {
        value.getClass();
        ensureAskDepthSubVolumeIsMutable();
        askDepthSubVolume_.set(index, value);
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
     */
    private void setAskDepthSubVolume(
            int index, com.quaroza.quote.pb.QuoteDepth.IntArray.Builder builderForValue) {
        ensureAskDepthSubVolumeIsMutable();
        askDepthSubVolume_.set(index, builderForValue.build());
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
     */
    private void addAskDepthSubVolume(com.quaroza.quote.pb.QuoteDepth.IntArray value) {
        value.getClass();
        ensureAskDepthSubVolumeIsMutable();
        askDepthSubVolume_.add(value);
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
     */
    private void addAskDepthSubVolume(
            int index, com.quaroza.quote.pb.QuoteDepth.IntArray value) {
        value.getClass();
        ensureAskDepthSubVolumeIsMutable();
        askDepthSubVolume_.add(index, value);
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
     */
    private void addAskDepthSubVolume(
            com.quaroza.quote.pb.QuoteDepth.IntArray.Builder builderForValue) {
        ensureAskDepthSubVolumeIsMutable();
        askDepthSubVolume_.add(builderForValue.build());
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
     */
    private void addAskDepthSubVolume(
            int index, com.quaroza.quote.pb.QuoteDepth.IntArray.Builder builderForValue) {
        ensureAskDepthSubVolumeIsMutable();
        askDepthSubVolume_.add(index, builderForValue.build());
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
     */
    private void addAllAskDepthSubVolume(
            java.lang.Iterable<? extends com.quaroza.quote.pb.QuoteDepth.IntArray> values) {
        ensureAskDepthSubVolumeIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, askDepthSubVolume_);
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
     */
    private void clearAskDepthSubVolume() {
        askDepthSubVolume_ = emptyProtobufList();
    }

    /**
     * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
     */
    private void removeAskDepthSubVolume(int index) {
        ensureAskDepthSubVolumeIsMutable();
        askDepthSubVolume_.remove(index);
    }

    private int bidDepthPriceMemoizedSerializedSize = -1;
    private int bidDepthVolumeMemoizedSerializedSize = -1;
    private int bidDepthCountMemoizedSerializedSize = -1;
    private int askDepthPriceMemoizedSerializedSize = -1;
    private int askDepthVolumeMemoizedSerializedSize = -1;
    private int askDepthCountMemoizedSerializedSize = -1;

    public static QuoteDepth parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static QuoteDepth parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static QuoteDepth parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static QuoteDepth parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static QuoteDepth parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static QuoteDepth parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static QuoteDepth parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static QuoteDepth parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static QuoteDepth parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static QuoteDepth parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static QuoteDepth parseFrom(com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static QuoteDepth parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(com.quaroza.quote.pb.QuoteDepth prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code com.quaroza.quote.pb.QuoteDepth}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    QuoteDepth, Builder> implements
            // @@protoc_insertion_point(builder_implements:com.quaroza.quote.pb.QuoteDepth)
            QuoteDepthOrBuilder {
        // Construct using com.quaroza.quote.pb.QuoteDepth.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string symbol = 1;</code>
         */
        @java.lang.Override
        public String getSymbol() {
            return instance.getSymbol();
        }

        /**
         * <code>string symbol = 1;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getSymbolBytes() {
            return instance.getSymbolBytes();
        }

        /**
         * <code>string symbol = 1;</code>
         */
        public Builder setSymbol(
                String value) {
            copyOnWrite();
            instance.setSymbol(value);
            return this;
        }

        /**
         * <code>string symbol = 1;</code>
         */
        public Builder clearSymbol() {
            copyOnWrite();
            instance.clearSymbol();
            return this;
        }

        /**
         * <code>string symbol = 1;</code>
         */
        public Builder setSymbolBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setSymbolBytes(value);
            return this;
        }

        /**
         * <code>string type = 2;</code>
         */
        @java.lang.Override
        public String getType() {
            return instance.getType();
        }

        /**
         * <code>string type = 2;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getTypeBytes() {
            return instance.getTypeBytes();
        }

        /**
         * <code>string type = 2;</code>
         */
        public Builder setType(
                String value) {
            copyOnWrite();
            instance.setType(value);
            return this;
        }

        /**
         * <code>string type = 2;</code>
         */
        public Builder clearType() {
            copyOnWrite();
            instance.clearType();
            return this;
        }

        /**
         * <code>string type = 2;</code>
         */
        public Builder setTypeBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setTypeBytes(value);
            return this;
        }

        /**
         * <code>int64 timestamp = 3;</code>
         */
        @java.lang.Override
        public long getTimestamp() {
            return instance.getTimestamp();
        }

        /**
         * <code>int64 timestamp = 3;</code>
         */
        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.setTimestamp(value);
            return this;
        }

        /**
         * <code>int64 timestamp = 3;</code>
         */
        public Builder clearTimestamp() {
            copyOnWrite();
            instance.clearTimestamp();
            return this;
        }

        /**
         * <code>int64 bidDepthPriceBase = 4;</code>
         */
        @java.lang.Override
        public long getBidDepthPriceBase() {
            return instance.getBidDepthPriceBase();
        }

        /**
         * <code>int64 bidDepthPriceBase = 4;</code>
         */
        public Builder setBidDepthPriceBase(long value) {
            copyOnWrite();
            instance.setBidDepthPriceBase(value);
            return this;
        }

        /**
         * <code>int64 bidDepthPriceBase = 4;</code>
         */
        public Builder clearBidDepthPriceBase() {
            copyOnWrite();
            instance.clearBidDepthPriceBase();
            return this;
        }

        /**
         * <code>repeated int64 bidDepthPrice = 5;</code>
         */
        @java.lang.Override
        public java.util.List<Long>
        getBidDepthPriceList() {
            return java.util.Collections.unmodifiableList(
                    instance.getBidDepthPriceList());
        }

        /**
         * <code>repeated int64 bidDepthPrice = 5;</code>
         */
        @java.lang.Override
        public int getBidDepthPriceCount() {
            return instance.getBidDepthPriceCount();
        }

        /**
         * <code>repeated int64 bidDepthPrice = 5;</code>
         */
        @java.lang.Override
        public long getBidDepthPrice(int index) {
            return instance.getBidDepthPrice(index);
        }

        /**
         * <code>repeated int64 bidDepthPrice = 5;</code>
         */
        public Builder setBidDepthPrice(
                int index, long value) {
            copyOnWrite();
            instance.setBidDepthPrice(index, value);
            return this;
        }

        /**
         * <code>repeated int64 bidDepthPrice = 5;</code>
         */
        public Builder addBidDepthPrice(long value) {
            copyOnWrite();
            instance.addBidDepthPrice(value);
            return this;
        }

        /**
         * <code>repeated int64 bidDepthPrice = 5;</code>
         */
        public Builder addAllBidDepthPrice(
                java.lang.Iterable<? extends Long> values) {
            copyOnWrite();
            instance.addAllBidDepthPrice(values);
            return this;
        }

        /**
         * <code>repeated int64 bidDepthPrice = 5;</code>
         */
        public Builder clearBidDepthPrice() {
            copyOnWrite();
            instance.clearBidDepthPrice();
            return this;
        }

        /**
         * <code>repeated int32 bidDepthVolume = 6;</code>
         */
        @java.lang.Override
        public java.util.List<Integer>
        getBidDepthVolumeList() {
            return java.util.Collections.unmodifiableList(
                    instance.getBidDepthVolumeList());
        }

        /**
         * <code>repeated int32 bidDepthVolume = 6;</code>
         */
        @java.lang.Override
        public int getBidDepthVolumeCount() {
            return instance.getBidDepthVolumeCount();
        }

        /**
         * <code>repeated int32 bidDepthVolume = 6;</code>
         */
        @java.lang.Override
        public int getBidDepthVolume(int index) {
            return instance.getBidDepthVolume(index);
        }

        /**
         * <code>repeated int32 bidDepthVolume = 6;</code>
         */
        public Builder setBidDepthVolume(
                int index, int value) {
            copyOnWrite();
            instance.setBidDepthVolume(index, value);
            return this;
        }

        /**
         * <code>repeated int32 bidDepthVolume = 6;</code>
         */
        public Builder addBidDepthVolume(int value) {
            copyOnWrite();
            instance.addBidDepthVolume(value);
            return this;
        }

        /**
         * <code>repeated int32 bidDepthVolume = 6;</code>
         */
        public Builder addAllBidDepthVolume(
                java.lang.Iterable<? extends Integer> values) {
            copyOnWrite();
            instance.addAllBidDepthVolume(values);
            return this;
        }

        /**
         * <code>repeated int32 bidDepthVolume = 6;</code>
         */
        public Builder clearBidDepthVolume() {
            copyOnWrite();
            instance.clearBidDepthVolume();
            return this;
        }

        /**
         * <code>repeated int32 bidDepthCount = 7;</code>
         */
        @java.lang.Override
        public java.util.List<Integer>
        getBidDepthCountList() {
            return java.util.Collections.unmodifiableList(
                    instance.getBidDepthCountList());
        }

        /**
         * <code>repeated int32 bidDepthCount = 7;</code>
         */
        @java.lang.Override
        public int getBidDepthCountCount() {
            return instance.getBidDepthCountCount();
        }

        /**
         * <code>repeated int32 bidDepthCount = 7;</code>
         */
        @java.lang.Override
        public int getBidDepthCount(int index) {
            return instance.getBidDepthCount(index);
        }

        /**
         * <code>repeated int32 bidDepthCount = 7;</code>
         */
        public Builder setBidDepthCount(
                int index, int value) {
            copyOnWrite();
            instance.setBidDepthCount(index, value);
            return this;
        }

        /**
         * <code>repeated int32 bidDepthCount = 7;</code>
         */
        public Builder addBidDepthCount(int value) {
            copyOnWrite();
            instance.addBidDepthCount(value);
            return this;
        }

        /**
         * <code>repeated int32 bidDepthCount = 7;</code>
         */
        public Builder addAllBidDepthCount(
                java.lang.Iterable<? extends Integer> values) {
            copyOnWrite();
            instance.addAllBidDepthCount(values);
            return this;
        }

        /**
         * <code>repeated int32 bidDepthCount = 7;</code>
         */
        public Builder clearBidDepthCount() {
            copyOnWrite();
            instance.clearBidDepthCount();
            return this;
        }

        /**
         * <code>int64 askDepthPriceBase = 8;</code>
         */
        @java.lang.Override
        public long getAskDepthPriceBase() {
            return instance.getAskDepthPriceBase();
        }

        /**
         * <code>int64 askDepthPriceBase = 8;</code>
         */
        public Builder setAskDepthPriceBase(long value) {
            copyOnWrite();
            instance.setAskDepthPriceBase(value);
            return this;
        }

        /**
         * <code>int64 askDepthPriceBase = 8;</code>
         */
        public Builder clearAskDepthPriceBase() {
            copyOnWrite();
            instance.clearAskDepthPriceBase();
            return this;
        }

        /**
         * <code>repeated int64 askDepthPrice = 9;</code>
         */
        @java.lang.Override
        public java.util.List<Long>
        getAskDepthPriceList() {
            return java.util.Collections.unmodifiableList(
                    instance.getAskDepthPriceList());
        }

        /**
         * <code>repeated int64 askDepthPrice = 9;</code>
         */
        @java.lang.Override
        public int getAskDepthPriceCount() {
            return instance.getAskDepthPriceCount();
        }

        /**
         * <code>repeated int64 askDepthPrice = 9;</code>
         */
        @java.lang.Override
        public long getAskDepthPrice(int index) {
            return instance.getAskDepthPrice(index);
        }

        /**
         * <code>repeated int64 askDepthPrice = 9;</code>
         */
        public Builder setAskDepthPrice(
                int index, long value) {
            copyOnWrite();
            instance.setAskDepthPrice(index, value);
            return this;
        }

        /**
         * <code>repeated int64 askDepthPrice = 9;</code>
         */
        public Builder addAskDepthPrice(long value) {
            copyOnWrite();
            instance.addAskDepthPrice(value);
            return this;
        }

        /**
         * <code>repeated int64 askDepthPrice = 9;</code>
         */
        public Builder addAllAskDepthPrice(
                java.lang.Iterable<? extends Long> values) {
            copyOnWrite();
            instance.addAllAskDepthPrice(values);
            return this;
        }

        /**
         * <code>repeated int64 askDepthPrice = 9;</code>
         */
        public Builder clearAskDepthPrice() {
            copyOnWrite();
            instance.clearAskDepthPrice();
            return this;
        }

        /**
         * <code>repeated int32 askDepthVolume = 10;</code>
         */
        @java.lang.Override
        public java.util.List<Integer>
        getAskDepthVolumeList() {
            return java.util.Collections.unmodifiableList(
                    instance.getAskDepthVolumeList());
        }

        /**
         * <code>repeated int32 askDepthVolume = 10;</code>
         */
        @java.lang.Override
        public int getAskDepthVolumeCount() {
            return instance.getAskDepthVolumeCount();
        }

        /**
         * <code>repeated int32 askDepthVolume = 10;</code>
         */
        @java.lang.Override
        public int getAskDepthVolume(int index) {
            return instance.getAskDepthVolume(index);
        }

        /**
         * <code>repeated int32 askDepthVolume = 10;</code>
         */
        public Builder setAskDepthVolume(
                int index, int value) {
            copyOnWrite();
            instance.setAskDepthVolume(index, value);
            return this;
        }

        /**
         * <code>repeated int32 askDepthVolume = 10;</code>
         */
        public Builder addAskDepthVolume(int value) {
            copyOnWrite();
            instance.addAskDepthVolume(value);
            return this;
        }

        /**
         * <code>repeated int32 askDepthVolume = 10;</code>
         */
        public Builder addAllAskDepthVolume(
                java.lang.Iterable<? extends Integer> values) {
            copyOnWrite();
            instance.addAllAskDepthVolume(values);
            return this;
        }

        /**
         * <code>repeated int32 askDepthVolume = 10;</code>
         */
        public Builder clearAskDepthVolume() {
            copyOnWrite();
            instance.clearAskDepthVolume();
            return this;
        }

        /**
         * <code>repeated int32 askDepthCount = 11;</code>
         */
        @java.lang.Override
        public java.util.List<Integer>
        getAskDepthCountList() {
            return java.util.Collections.unmodifiableList(
                    instance.getAskDepthCountList());
        }

        /**
         * <code>repeated int32 askDepthCount = 11;</code>
         */
        @java.lang.Override
        public int getAskDepthCountCount() {
            return instance.getAskDepthCountCount();
        }

        /**
         * <code>repeated int32 askDepthCount = 11;</code>
         */
        @java.lang.Override
        public int getAskDepthCount(int index) {
            return instance.getAskDepthCount(index);
        }

        /**
         * <code>repeated int32 askDepthCount = 11;</code>
         */
        public Builder setAskDepthCount(
                int index, int value) {
            copyOnWrite();
            instance.setAskDepthCount(index, value);
            return this;
        }

        /**
         * <code>repeated int32 askDepthCount = 11;</code>
         */
        public Builder addAskDepthCount(int value) {
            copyOnWrite();
            instance.addAskDepthCount(value);
            return this;
        }

        /**
         * <code>repeated int32 askDepthCount = 11;</code>
         */
        public Builder addAllAskDepthCount(
                java.lang.Iterable<? extends Integer> values) {
            copyOnWrite();
            instance.addAllAskDepthCount(values);
            return this;
        }

        /**
         * <code>repeated int32 askDepthCount = 11;</code>
         */
        public Builder clearAskDepthCount() {
            copyOnWrite();
            instance.clearAskDepthCount();
            return this;
        }

        /**
         * <code>int32 offset = 12;</code>
         */
        @java.lang.Override
        public int getOffset() {
            return instance.getOffset();
        }

        /**
         * <code>int32 offset = 12;</code>
         */
        public Builder setOffset(int value) {
            copyOnWrite();
            instance.setOffset(value);
            return this;
        }

        /**
         * <code>int32 offset = 12;</code>
         */
        public Builder clearOffset() {
            copyOnWrite();
            instance.clearOffset();
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
         */
        @java.lang.Override
        public java.util.List<com.quaroza.quote.pb.QuoteDepth.IntArray> getBidDepthSubVolumeList() {
            return java.util.Collections.unmodifiableList(
                    instance.getBidDepthSubVolumeList());
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
         */
        @java.lang.Override
        public int getBidDepthSubVolumeCount() {
            return instance.getBidDepthSubVolumeCount();
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
         */
        @java.lang.Override
        public com.quaroza.quote.pb.QuoteDepth.IntArray getBidDepthSubVolume(int index) {
            return instance.getBidDepthSubVolume(index);
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
         */
        public Builder setBidDepthSubVolume(
                int index, com.quaroza.quote.pb.QuoteDepth.IntArray value) {
            copyOnWrite();
            instance.setBidDepthSubVolume(index, value);
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
         */
        public Builder setBidDepthSubVolume(
                int index, com.quaroza.quote.pb.QuoteDepth.IntArray.Builder builderForValue) {
            copyOnWrite();
            instance.setBidDepthSubVolume(index, builderForValue);
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
         */
        public Builder addBidDepthSubVolume(com.quaroza.quote.pb.QuoteDepth.IntArray value) {
            copyOnWrite();
            instance.addBidDepthSubVolume(value);
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
         */
        public Builder addBidDepthSubVolume(
                int index, com.quaroza.quote.pb.QuoteDepth.IntArray value) {
            copyOnWrite();
            instance.addBidDepthSubVolume(index, value);
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
         */
        public Builder addBidDepthSubVolume(
                com.quaroza.quote.pb.QuoteDepth.IntArray.Builder builderForValue) {
            copyOnWrite();
            instance.addBidDepthSubVolume(builderForValue);
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
         */
        public Builder addBidDepthSubVolume(
                int index, com.quaroza.quote.pb.QuoteDepth.IntArray.Builder builderForValue) {
            copyOnWrite();
            instance.addBidDepthSubVolume(index, builderForValue);
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
         */
        public Builder addAllBidDepthSubVolume(
                java.lang.Iterable<? extends com.quaroza.quote.pb.QuoteDepth.IntArray> values) {
            copyOnWrite();
            instance.addAllBidDepthSubVolume(values);
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
         */
        public Builder clearBidDepthSubVolume() {
            copyOnWrite();
            instance.clearBidDepthSubVolume();
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray bidDepthSubVolume = 13;</code>
         */
        public Builder removeBidDepthSubVolume(int index) {
            copyOnWrite();
            instance.removeBidDepthSubVolume(index);
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
         */
        @java.lang.Override
        public java.util.List<com.quaroza.quote.pb.QuoteDepth.IntArray> getAskDepthSubVolumeList() {
            return java.util.Collections.unmodifiableList(
                    instance.getAskDepthSubVolumeList());
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
         */
        @java.lang.Override
        public int getAskDepthSubVolumeCount() {
            return instance.getAskDepthSubVolumeCount();
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
         */
        @java.lang.Override
        public com.quaroza.quote.pb.QuoteDepth.IntArray getAskDepthSubVolume(int index) {
            return instance.getAskDepthSubVolume(index);
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
         */
        public Builder setAskDepthSubVolume(
                int index, com.quaroza.quote.pb.QuoteDepth.IntArray value) {
            copyOnWrite();
            instance.setAskDepthSubVolume(index, value);
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
         */
        public Builder setAskDepthSubVolume(
                int index, com.quaroza.quote.pb.QuoteDepth.IntArray.Builder builderForValue) {
            copyOnWrite();
            instance.setAskDepthSubVolume(index, builderForValue);
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
         */
        public Builder addAskDepthSubVolume(com.quaroza.quote.pb.QuoteDepth.IntArray value) {
            copyOnWrite();
            instance.addAskDepthSubVolume(value);
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
         */
        public Builder addAskDepthSubVolume(
                int index, com.quaroza.quote.pb.QuoteDepth.IntArray value) {
            copyOnWrite();
            instance.addAskDepthSubVolume(index, value);
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
         */
        public Builder addAskDepthSubVolume(
                com.quaroza.quote.pb.QuoteDepth.IntArray.Builder builderForValue) {
            copyOnWrite();
            instance.addAskDepthSubVolume(builderForValue);
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
         */
        public Builder addAskDepthSubVolume(
                int index, com.quaroza.quote.pb.QuoteDepth.IntArray.Builder builderForValue) {
            copyOnWrite();
            instance.addAskDepthSubVolume(index, builderForValue);
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
         */
        public Builder addAllAskDepthSubVolume(
                java.lang.Iterable<? extends com.quaroza.quote.pb.QuoteDepth.IntArray> values) {
            copyOnWrite();
            instance.addAllAskDepthSubVolume(values);
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
         */
        public Builder clearAskDepthSubVolume() {
            copyOnWrite();
            instance.clearAskDepthSubVolume();
            return this;
        }

        /**
         * <code>repeated .com.quaroza.quote.pb.QuoteDepth.IntArray askDepthSubVolume = 14;</code>
         */
        public Builder removeAskDepthSubVolume(int index) {
            copyOnWrite();
            instance.removeAskDepthSubVolume(index);
            return this;
        }

        // @@protoc_insertion_point(builder_scope:com.quaroza.quote.pb.QuoteDepth)
    }

    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new com.quaroza.quote.pb.QuoteDepth();
            }
            case NEW_BUILDER: {
                return new com.quaroza.quote.pb.QuoteDepth.Builder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = new java.lang.Object[]{
                        "symbol_",
                        "type_",
                        "timestamp_",
                        "bidDepthPriceBase_",
                        "bidDepthPrice_",
                        "bidDepthVolume_",
                        "bidDepthCount_",
                        "askDepthPriceBase_",
                        "askDepthPrice_",
                        "askDepthVolume_",
                        "askDepthCount_",
                        "offset_",
                        "bidDepthSubVolume_",
                        com.quaroza.quote.pb.QuoteDepth.IntArray.class,
                        "askDepthSubVolume_",
                        com.quaroza.quote.pb.QuoteDepth.IntArray.class,
                };
                java.lang.String info =
                        "\u0000\u000e\u0000\u0000\u0001\u000e\u000e\u0000\b\u0000\u0001\u0208\u0002\u0208\u0003\u0002" +
                                "\u0004\u0002\u0005%\u0006\'\u0007\'\b\u0002\t%\n\'\u000b\'\f\u0004\r\u001b\u000e\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<com.quaroza.quote.pb.QuoteDepth> parser = PARSER;
                if (parser == null) {
                    synchronized (com.quaroza.quote.pb.QuoteDepth.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER =
                                    parser =
                                            new DefaultInstanceBasedParser<com.quaroza.quote.pb.QuoteDepth>(
                                                    DEFAULT_INSTANCE);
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


    // @@protoc_insertion_point(class_scope:com.quaroza.quote.pb.QuoteDepth)
    private static final com.quaroza.quote.pb.QuoteDepth DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new QuoteDepth();
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                QuoteDepth.class, DEFAULT_INSTANCE);
    }

    public static com.quaroza.quote.pb.QuoteDepth getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<QuoteDepth> PARSER;

    public static com.google.protobuf.Parser<QuoteDepth> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
