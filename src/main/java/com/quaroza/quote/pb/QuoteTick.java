package com.quaroza.quote.pb;

public  final class QuoteTick extends
        com.google.protobuf.GeneratedMessageLite<
                QuoteTick, QuoteTick.Builder> implements
        QuoteTickOrBuilder {
    private QuoteTick() {
        type_ = "";
        symbol_ = "";
        tickType_ = "";
        tickCond_ = "";
        time_ = emptyLongList();
        price_ = emptyLongList();
        volume_ = emptyLongList();
        tag_ = "";
        mergedVols_ = emptyProtobufList();
        partCode_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
    }
    public static final int TYPE_FIELD_NUMBER = 1;
    private String type_;
    /**
     * @return The type.
     */
    @Override
    public String getType() {
        return type_;
    }
    /**
     * @return The bytes for type.
     */
    @Override
    public com.google.protobuf.ByteString
    getTypeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(type_);
    }
    /**
     * @param value The type to set.
     */
    private void setType(
            String value) {
        value.getClass();

        type_ = value;
    }
    private void clearType() {

        type_ = getDefaultInstance().getType();
    }
    /**
     * @param value The bytes for type to set.
     */
    private void setTypeBytes(
            com.google.protobuf.ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        type_ = value.toStringUtf8();

    }

    public static final int SYMBOL_FIELD_NUMBER = 2;
    private String symbol_;
    /**
     * <pre>
     * 股票代码
     * </pre>
     *
     * @return The symbol.
     */
    @Override
    public String getSymbol() {
        return symbol_;
    }
    /**
     * <pre>
     * 股票代码
     * </pre>
     *
     * @return The bytes for symbol.
     */
    @Override
    public com.google.protobuf.ByteString
    getSymbolBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
    }
    /**
     * <pre>
     * 股票代码
     * </pre>
     *
     * @param value The symbol to set.
     */
    private void setSymbol(
            String value) {
        value.getClass();

        symbol_ = value;
    }
    /**
     * <pre>
     * 股票代码
     * </pre>
     */
    private void clearSymbol() {

        symbol_ = getDefaultInstance().getSymbol();
    }
    /**
     * <pre>
     * 股票代码
     * </pre>
     *
     * @param value The bytes for symbol to set.
     */
    private void setSymbolBytes(
            com.google.protobuf.ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        symbol_ = value.toStringUtf8();

    }

    public static final int TIMESTAMP_FIELD_NUMBER = 3;
    private long timestamp_;
    /**
     * @return The timestamp.
     */
    @Override
    public long getTimestamp() {
        return timestamp_;
    }
    /**
     * @param value The timestamp to set.
     */
    private void setTimestamp(long value) {

        timestamp_ = value;
    }
    private void clearTimestamp() {

        timestamp_ = 0L;
    }

    public static final int SN_FIELD_NUMBER = 4;
    private long sn_;
    /**
     * <pre>
     * 序列号
     * </pre>
     *
     * @return The sn.
     */
    @Override
    public long getSn() {
        return sn_;
    }
    /**
     * <pre>
     * 序列号
     * </pre>
     *
     * @param value The sn to set.
     */
    private void setSn(long value) {

        sn_ = value;
    }
    /**
     * <pre>
     * 序列号
     * </pre>
     */
    private void clearSn() {

        sn_ = 0L;
    }

    public static final int TICKTYPE_FIELD_NUMBER = 5;
    private String tickType_;
    /**
     * @return The tickType.
     */
    @Override
    public String getTickType() {
        return tickType_;
    }
    /**
     * @return The bytes for tickType.
     */
    @Override
    public com.google.protobuf.ByteString
    getTickTypeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(tickType_);
    }
    /**
     * @param value The tickType to set.
     */
    private void setTickType(
            String value) {
        value.getClass();

        tickType_ = value;
    }
    private void clearTickType() {

        tickType_ = getDefaultInstance().getTickType();
    }
    /**
     * @param value The bytes for tickType to set.
     */
    private void setTickTypeBytes(
            com.google.protobuf.ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        tickType_ = value.toStringUtf8();

    }

    public static final int TICKCOND_FIELD_NUMBER = 6;
    private String tickCond_;
    /**
     * <pre>
     * Trade Condition Code
     * </pre>
     *
     * @return The tickCond.
     */
    @Override
    public String getTickCond() {
        return tickCond_;
    }
    /**
     * <pre>
     * Trade Condition Code
     * </pre>
     *
     * @return The bytes for tickCond.
     */
    @Override
    public com.google.protobuf.ByteString
    getTickCondBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(tickCond_);
    }
    /**
     * <pre>
     * Trade Condition Code
     * </pre>
     *
     * @param value The tickCond to set.
     */
    private void setTickCond(
            String value) {
        value.getClass();

        tickCond_ = value;
    }
    /**
     * <pre>
     * Trade Condition Code
     * </pre>
     */
    private void clearTickCond() {

        tickCond_ = getDefaultInstance().getTickCond();
    }
    /**
     * <pre>
     * Trade Condition Code
     * </pre>
     *
     * @param value The bytes for tickCond to set.
     */
    private void setTickCondBytes(
            com.google.protobuf.ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        tickCond_ = value.toStringUtf8();

    }

    public static final int PRICEBASE_FIELD_NUMBER = 7;
    private long priceBase_;
    /**
     * @return The priceBase.
     */
    @Override
    public long getPriceBase() {
        return priceBase_;
    }
    /**
     * @param value The priceBase to set.
     */
    private void setPriceBase(long value) {

        priceBase_ = value;
    }
    private void clearPriceBase() {

        priceBase_ = 0L;
    }

    public static final int PRICEOFFSET_FIELD_NUMBER = 8;
    private int priceOffset_;
    /**
     * @return The priceOffset.
     */
    @Override
    public int getPriceOffset() {
        return priceOffset_;
    }
    /**
     * @param value The priceOffset to set.
     */
    private void setPriceOffset(int value) {

        priceOffset_ = value;
    }
    private void clearPriceOffset() {

        priceOffset_ = 0;
    }

    public static final int TIME_FIELD_NUMBER = 9;
    private com.google.protobuf.Internal.LongList time_;
    /**
     * @return A list containing the time.
     */
    @Override
    public java.util.List<Long>
    getTimeList() {
        return time_;
    }
    /**
     * @return The count of time.
     */
    @Override
    public int getTimeCount() {
        return time_.size();
    }
    /**
     * @param index The index of the element to return.
     * @return The time at the given index.
     */
    @Override
    public long getTime(int index) {
        return time_.getLong(index);
    }
    private int timeMemoizedSerializedSize = -1;
    private void ensureTimeIsMutable() {
        com.google.protobuf.Internal.LongList tmp = time_;
        if (!tmp.isModifiable()) {
            time_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    /**
     * @param index The index to set the value at.
     * @param value The time to set.
     */
    private void setTime(
            int index, long value) {
        ensureTimeIsMutable();
        time_.setLong(index, value);
    }
    /**
     * @param value The time to add.
     */
    private void addTime(long value) {
        ensureTimeIsMutable();
        time_.addLong(value);
    }
    /**
     * @param values The time to add.
     */
    private void addAllTime(
            Iterable<? extends Long> values) {
        ensureTimeIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, time_);
    }
    private void clearTime() {
        time_ = emptyLongList();
    }

    public static final int PRICE_FIELD_NUMBER = 10;
    private com.google.protobuf.Internal.LongList price_;
    /**
     * @return A list containing the price.
     */
    @Override
    public java.util.List<Long>
    getPriceList() {
        return price_;
    }
    /**
     * @return The count of price.
     */
    @Override
    public int getPriceCount() {
        return price_.size();
    }
    /**
     * @param index The index of the element to return.
     * @return The price at the given index.
     */
    @Override
    public long getPrice(int index) {
        return price_.getLong(index);
    }
    private int priceMemoizedSerializedSize = -1;
    private void ensurePriceIsMutable() {
        com.google.protobuf.Internal.LongList tmp = price_;
        if (!tmp.isModifiable()) {
            price_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    /**
     * @param index The index to set the value at.
     * @param value The price to set.
     */
    private void setPrice(
            int index, long value) {
        ensurePriceIsMutable();
        price_.setLong(index, value);
    }
    /**
     * @param value The price to add.
     */
    private void addPrice(long value) {
        ensurePriceIsMutable();
        price_.addLong(value);
    }
    /**
     * @param values The price to add.
     */
    private void addAllPrice(
            Iterable<? extends Long> values) {
        ensurePriceIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, price_);
    }
    private void clearPrice() {
        price_ = emptyLongList();
    }

    public static final int VOLUME_FIELD_NUMBER = 11;
    private com.google.protobuf.Internal.LongList volume_;
    /**
     * @return A list containing the volume.
     */
    @Override
    public java.util.List<Long>
    getVolumeList() {
        return volume_;
    }
    /**
     * @return The count of volume.
     */
    @Override
    public int getVolumeCount() {
        return volume_.size();
    }
    /**
     * @param index The index of the element to return.
     * @return The volume at the given index.
     */
    @Override
    public long getVolume(int index) {
        return volume_.getLong(index);
    }
    private int volumeMemoizedSerializedSize = -1;
    private void ensureVolumeIsMutable() {
        com.google.protobuf.Internal.LongList tmp = volume_;
        if (!tmp.isModifiable()) {
            volume_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    /**
     * @param index The index to set the value at.
     * @param value The volume to set.
     */
    private void setVolume(
            int index, long value) {
        ensureVolumeIsMutable();
        volume_.setLong(index, value);
    }
    /**
     * @param value The volume to add.
     */
    private void addVolume(long value) {
        ensureVolumeIsMutable();
        volume_.addLong(value);
    }
    /**
     * @param values The volume to add.
     */
    private void addAllVolume(
            Iterable<? extends Long> values) {
        ensureVolumeIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, volume_);
    }
    private void clearVolume() {
        volume_ = emptyLongList();
    }

    public static final int TAG_FIELD_NUMBER = 12;
    private String tag_;
    /**
     * @return The tag.
     */
    @Override
    public String getTag() {
        return tag_;
    }
    /**
     * @return The bytes for tag.
     */
    @Override
    public com.google.protobuf.ByteString
    getTagBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(tag_);
    }
    /**
     * @param value The tag to set.
     */
    private void setTag(
            String value) {
        value.getClass();

        tag_ = value;
    }
    private void clearTag() {

        tag_ = getDefaultInstance().getTag();
    }
    /**
     * @param value The bytes for tag to set.
     */
    private void setTagBytes(
            com.google.protobuf.ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        tag_ = value.toStringUtf8();

    }

    public static final int MERGEDVOLS_FIELD_NUMBER = 13;
    private com.google.protobuf.Internal.ProtobufList<MergedVol> mergedVols_;
    /**
     * <pre>
     * 合并的成交量和合并的次数
     * </pre>
     */
    @Override
    public java.util.List<MergedVol> getMergedVolsList() {
        return mergedVols_;
    }
    /**
     * <pre>
     * 合并的成交量和合并的次数
     * </pre>
     */
    public java.util.List<? extends MergedVolOrBuilder>
    getMergedVolsOrBuilderList() {
        return mergedVols_;
    }
    /**
     * <pre>
     * 合并的成交量和合并的次数
     * </pre>
     */
    @Override
    public int getMergedVolsCount() {
        return mergedVols_.size();
    }
    /**
     * <pre>
     * 合并的成交量和合并的次数
     * </pre>
     */
    @Override
    public MergedVol getMergedVols(int index) {
        return mergedVols_.get(index);
    }
    /**
     * <pre>
     * 合并的成交量和合并的次数
     * </pre>
     */
    public MergedVolOrBuilder getMergedVolsOrBuilder(
            int index) {
        return mergedVols_.get(index);
    }
    private void ensureMergedVolsIsMutable() {
        com.google.protobuf.Internal.ProtobufList<MergedVol> tmp = mergedVols_;
        if (!tmp.isModifiable()) {
            mergedVols_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 合并的成交量和合并的次数
     * </pre>
     */
    private void setMergedVols(
            int index, MergedVol value) {
        value.getClass();
        ensureMergedVolsIsMutable();
        mergedVols_.set(index, value);
    }
    /**
     * <pre>
     * 合并的成交量和合并的次数
     * </pre>
     */
    private void setMergedVols(
            int index, MergedVol.Builder builderForValue) {
        ensureMergedVolsIsMutable();
        mergedVols_.set(index, builderForValue.build());
    }
    /**
     * <pre>
     * 合并的成交量和合并的次数
     * </pre>
     */
    private void addMergedVols(MergedVol value) {
        value.getClass();
        ensureMergedVolsIsMutable();
        mergedVols_.add(value);
    }
    /**
     * <pre>
     * 合并的成交量和合并的次数
     * </pre>
     */
    private void addMergedVols(
            int index, MergedVol value) {
        value.getClass();
        ensureMergedVolsIsMutable();
        mergedVols_.add(index, value);
    }
    /**
     * <pre>
     * 合并的成交量和合并的次数
     * </pre>
     */
    private void addMergedVols(
            MergedVol.Builder builderForValue) {
        ensureMergedVolsIsMutable();
        mergedVols_.add(builderForValue.build());
    }
    /**
     * <pre>
     * 合并的成交量和合并的次数
     * </pre>
     */
    private void addMergedVols(
            int index, MergedVol.Builder builderForValue) {
        ensureMergedVolsIsMutable();
        mergedVols_.add(index, builderForValue.build());
    }
    /**
     * <pre>
     * 合并的成交量和合并的次数
     * </pre>
     */
    private void addAllMergedVols(
            Iterable<? extends MergedVol> values) {
        ensureMergedVolsIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, mergedVols_);
    }
    /**
     * <pre>
     * 合并的成交量和合并的次数
     * </pre>
     */
    private void clearMergedVols() {
        mergedVols_ = emptyProtobufList();
    }
    /**
     * <pre>
     * 合并的成交量和合并的次数
     * </pre>
     */
    private void removeMergedVols(
            int index) {
        ensureMergedVolsIsMutable();
        mergedVols_.remove(index);
    }

    public static final int PARTCODE_FIELD_NUMBER = 14;
    private com.google.protobuf.Internal.ProtobufList<String> partCode_;
    /**
     * @return A list containing the partCode.
     */
    @Override
    public java.util.List<String>
    getPartCodeList() {
        return partCode_;
    }
    /**
     * @return The count of partCode.
     */
    @Override
    public int getPartCodeCount() {
        return partCode_.size();
    }
    /**
     * @param index The index of the element to return.
     * @return The partCode at the given index.
     */
    @Override
    public String getPartCode(int index) {
        return partCode_.get(index);
    }
    /**
     * @param index The index of the value to return.
     * @return The bytes of the partCode at the given index.
     */
    @Override
    public com.google.protobuf.ByteString
    getPartCodeBytes(int index) {
        return com.google.protobuf.ByteString.copyFromUtf8(
                partCode_.get(index));
    }
    private void ensurePartCodeIsMutable() {
        com.google.protobuf.Internal.ProtobufList<String> tmp = partCode_;
        if (!tmp.isModifiable()) {
            partCode_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    /**
     * @param index The index to set the value at.
     * @param value The partCode to set.
     */
    private void setPartCode(
            int index,
            String value) {
        value.getClass();
        ensurePartCodeIsMutable();
        partCode_.set(index, value);
    }
    /**
     * @param value The partCode to add.
     */
    private void addPartCode(
            String value) {
        value.getClass();
        ensurePartCodeIsMutable();
        partCode_.add(value);
    }
    /**
     * @param values The partCode to add.
     */
    private void addAllPartCode(
            Iterable<String> values) {
        ensurePartCodeIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, partCode_);
    }
    private void clearPartCode() {
        partCode_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
    }
    /**
     * @param value The bytes of the partCode to add.
     */
    private void addPartCodeBytes(
            com.google.protobuf.ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        ensurePartCodeIsMutable();
        partCode_.add(value.toStringUtf8());
    }

    public static final int SNOFFSET_FIELD_NUMBER = 15;
    private long snOffset_;
    /**
     * @return The snOffset.
     */
    @Override
    public long getSnOffset() {
        return snOffset_;
    }
    /**
     * @param value The snOffset to set.
     */
    private void setSnOffset(long value) {

        snOffset_ = value;
    }
    private void clearSnOffset() {

        snOffset_ = 0L;
    }

    public static final int OVERNIGHTSNOFFSET_FIELD_NUMBER = 16;
    private long overnightSnOffset_;
    /**
     * <pre>
     * 夜盘snOffset
     * </pre>
     *
     * @return The overnightSnOffset.
     */
    @Override
    public long getOvernightSnOffset() {
        return overnightSnOffset_;
    }
    /**
     * <pre>
     * 夜盘snOffset
     * </pre>
     *
     * @param value The overnightSnOffset to set.
     */
    private void setOvernightSnOffset(long value) {

        overnightSnOffset_ = value;
    }
    /**
     * <pre>
     * 夜盘snOffset
     * </pre>
     */
    private void clearOvernightSnOffset() {

        overnightSnOffset_ = 0L;
    }

    public static QuoteTick parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static QuoteTick parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QuoteTick parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static QuoteTick parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QuoteTick parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static QuoteTick parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static QuoteTick parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static QuoteTick parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QuoteTick parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static QuoteTick parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static QuoteTick parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static QuoteTick parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(QuoteTick prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    QuoteTick, Builder> implements
            QuoteTickOrBuilder {
        // Construct using com.quaroza.quote.pb.QuoteTick.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * @return The type.
         */
        @Override
        public String getType() {
            return instance.getType();
        }
        /**
         * @return The bytes for type.
         */
        @Override
        public com.google.protobuf.ByteString
        getTypeBytes() {
            return instance.getTypeBytes();
        }
        /**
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
         * @return This builder for chaining.
         */
        public Builder clearType() {
            copyOnWrite();
            instance.clearType();
            return this;
        }
        /**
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
         * 股票代码
         * </pre>
         *
         * @return The symbol.
         */
        @Override
        public String getSymbol() {
            return instance.getSymbol();
        }
        /**
         * <pre>
         * 股票代码
         * </pre>
         *
         * @return The bytes for symbol.
         */
        @Override
        public com.google.protobuf.ByteString
        getSymbolBytes() {
            return instance.getSymbolBytes();
        }
        /**
         * <pre>
         * 股票代码
         * </pre>
         *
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
         * 股票代码
         * </pre>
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
         * 股票代码
         * </pre>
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
         * @return The timestamp.
         */
        @Override
        public long getTimestamp() {
            return instance.getTimestamp();
        }
        /**
         * @param value The timestamp to set.
         * @return This builder for chaining.
         */
        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.setTimestamp(value);
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearTimestamp() {
            copyOnWrite();
            instance.clearTimestamp();
            return this;
        }

        /**
         * <pre>
         * 序列号
         * </pre>
         *
         * @return The sn.
         */
        @Override
        public long getSn() {
            return instance.getSn();
        }
        /**
         * <pre>
         * 序列号
         * </pre>
         *
         * @param value The sn to set.
         * @return This builder for chaining.
         */
        public Builder setSn(long value) {
            copyOnWrite();
            instance.setSn(value);
            return this;
        }
        /**
         * <pre>
         * 序列号
         * </pre>
         *
         * @return This builder for chaining.
         */
        public Builder clearSn() {
            copyOnWrite();
            instance.clearSn();
            return this;
        }

        /**
         * @return The tickType.
         */
        @Override
        public String getTickType() {
            return instance.getTickType();
        }
        /**
         * @return The bytes for tickType.
         */
        @Override
        public com.google.protobuf.ByteString
        getTickTypeBytes() {
            return instance.getTickTypeBytes();
        }
        /**
         * @param value The tickType to set.
         * @return This builder for chaining.
         */
        public Builder setTickType(
                String value) {
            copyOnWrite();
            instance.setTickType(value);
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearTickType() {
            copyOnWrite();
            instance.clearTickType();
            return this;
        }
        /**
         * @param value The bytes for tickType to set.
         * @return This builder for chaining.
         */
        public Builder setTickTypeBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setTickTypeBytes(value);
            return this;
        }

        /**
         * <pre>
         * Trade Condition Code
         * </pre>
         *
         * @return The tickCond.
         */
        @Override
        public String getTickCond() {
            return instance.getTickCond();
        }
        /**
         * <pre>
         * Trade Condition Code
         * </pre>
         *
         * @return The bytes for tickCond.
         */
        @Override
        public com.google.protobuf.ByteString
        getTickCondBytes() {
            return instance.getTickCondBytes();
        }
        /**
         * <pre>
         * Trade Condition Code
         * </pre>
         *
         * @param value The tickCond to set.
         * @return This builder for chaining.
         */
        public Builder setTickCond(
                String value) {
            copyOnWrite();
            instance.setTickCond(value);
            return this;
        }
        /**
         * <pre>
         * Trade Condition Code
         * </pre>
         *
         * @return This builder for chaining.
         */
        public Builder clearTickCond() {
            copyOnWrite();
            instance.clearTickCond();
            return this;
        }
        /**
         * <pre>
         * Trade Condition Code
         * </pre>
         *
         * @param value The bytes for tickCond to set.
         * @return This builder for chaining.
         */
        public Builder setTickCondBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setTickCondBytes(value);
            return this;
        }

        /**
         * @return The priceBase.
         */
        @Override
        public long getPriceBase() {
            return instance.getPriceBase();
        }
        /**
         * @param value The priceBase to set.
         * @return This builder for chaining.
         */
        public Builder setPriceBase(long value) {
            copyOnWrite();
            instance.setPriceBase(value);
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearPriceBase() {
            copyOnWrite();
            instance.clearPriceBase();
            return this;
        }

        /**
         * @return The priceOffset.
         */
        @Override
        public int getPriceOffset() {
            return instance.getPriceOffset();
        }
        /**
         * @param value The priceOffset to set.
         * @return This builder for chaining.
         */
        public Builder setPriceOffset(int value) {
            copyOnWrite();
            instance.setPriceOffset(value);
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearPriceOffset() {
            copyOnWrite();
            instance.clearPriceOffset();
            return this;
        }

        /**
         * @return A list containing the time.
         */
        @Override
        public java.util.List<Long>
        getTimeList() {
            return java.util.Collections.unmodifiableList(
                    instance.getTimeList());
        }
        /**
         * @return The count of time.
         */
        @Override
        public int getTimeCount() {
            return instance.getTimeCount();
        }        /**
         * @param index The index of the element to return.
         * @return The time at the given index.
         */
        @Override
        public long getTime(int index) {
            return instance.getTime(index);
        }
        /**
         * @param index The index to set the value at.
         * @param value The time to set.
         * @return This builder for chaining.
         */
        public Builder setTime(
                int index, long value) {
            copyOnWrite();
            instance.setTime(index, value);
            return this;
        }
        /**
         * @param value The time to add.
         * @return This builder for chaining.
         */
        public Builder addTime(long value) {
            copyOnWrite();
            instance.addTime(value);
            return this;
        }
        /**
         * @param values The time to add.
         * @return This builder for chaining.
         */
        public Builder addAllTime(
                Iterable<? extends Long> values) {
            copyOnWrite();
            instance.addAllTime(values);
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearTime() {
            copyOnWrite();
            instance.clearTime();
            return this;
        }

        /**
         * @return A list containing the price.
         */
        @Override
        public java.util.List<Long>
        getPriceList() {
            return java.util.Collections.unmodifiableList(
                    instance.getPriceList());
        }
        /**
         * @return The count of price.
         */
        @Override
        public int getPriceCount() {
            return instance.getPriceCount();
        }        /**
         * @param index The index of the element to return.
         * @return The price at the given index.
         */
        @Override
        public long getPrice(int index) {
            return instance.getPrice(index);
        }
        /**
         * @param index The index to set the value at.
         * @param value The price to set.
         * @return This builder for chaining.
         */
        public Builder setPrice(
                int index, long value) {
            copyOnWrite();
            instance.setPrice(index, value);
            return this;
        }
        /**
         * @param value The price to add.
         * @return This builder for chaining.
         */
        public Builder addPrice(long value) {
            copyOnWrite();
            instance.addPrice(value);
            return this;
        }
        /**
         * @param values The price to add.
         * @return This builder for chaining.
         */
        public Builder addAllPrice(
                Iterable<? extends Long> values) {
            copyOnWrite();
            instance.addAllPrice(values);
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearPrice() {
            copyOnWrite();
            instance.clearPrice();
            return this;
        }

        /**
         * @return A list containing the volume.
         */
        @Override
        public java.util.List<Long>
        getVolumeList() {
            return java.util.Collections.unmodifiableList(
                    instance.getVolumeList());
        }
        /**
         * @return The count of volume.
         */
        @Override
        public int getVolumeCount() {
            return instance.getVolumeCount();
        }        /**
         * @param index The index of the element to return.
         * @return The volume at the given index.
         */
        @Override
        public long getVolume(int index) {
            return instance.getVolume(index);
        }
        /**
         * @param index The index to set the value at.
         * @param value The volume to set.
         * @return This builder for chaining.
         */
        public Builder setVolume(
                int index, long value) {
            copyOnWrite();
            instance.setVolume(index, value);
            return this;
        }
        /**
         * @param value The volume to add.
         * @return This builder for chaining.
         */
        public Builder addVolume(long value) {
            copyOnWrite();
            instance.addVolume(value);
            return this;
        }
        /**
         * @param values The volume to add.
         * @return This builder for chaining.
         */
        public Builder addAllVolume(
                Iterable<? extends Long> values) {
            copyOnWrite();
            instance.addAllVolume(values);
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearVolume() {
            copyOnWrite();
            instance.clearVolume();
            return this;
        }

        /**
         * @return The tag.
         */
        @Override
        public String getTag() {
            return instance.getTag();
        }
        /**
         * @return The bytes for tag.
         */
        @Override
        public com.google.protobuf.ByteString
        getTagBytes() {
            return instance.getTagBytes();
        }
        /**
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
         * @return This builder for chaining.
         */
        public Builder clearTag() {
            copyOnWrite();
            instance.clearTag();
            return this;
        }
        /**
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
         * <pre>
         * 合并的成交量和合并的次数
         * </pre>
         */
        @Override
        public java.util.List<MergedVol> getMergedVolsList() {
            return java.util.Collections.unmodifiableList(
                    instance.getMergedVolsList());
        }
        /**
         * <pre>
         * 合并的成交量和合并的次数
         * </pre>
         */
        @Override
        public int getMergedVolsCount() {
            return instance.getMergedVolsCount();
        }        /**
         * <pre>
         * 合并的成交量和合并的次数
         * </pre>
         */
        @Override
        public MergedVol getMergedVols(int index) {
            return instance.getMergedVols(index);
        }
        /**
         * <pre>
         * 合并的成交量和合并的次数
         * </pre>
         */
        public Builder setMergedVols(
                int index, MergedVol value) {
            copyOnWrite();
            instance.setMergedVols(index, value);
            return this;
        }
        /**
         * <pre>
         * 合并的成交量和合并的次数
         * </pre>
         */
        public Builder setMergedVols(
                int index, MergedVol.Builder builderForValue) {
            copyOnWrite();
            instance.setMergedVols(index,
                    builderForValue);
            return this;
        }
        /**
         * <pre>
         * 合并的成交量和合并的次数
         * </pre>
         */
        public Builder addMergedVols(MergedVol value) {
            copyOnWrite();
            instance.addMergedVols(value);
            return this;
        }
        /**
         * <pre>
         * 合并的成交量和合并的次数
         * </pre>
         */
        public Builder addMergedVols(
                int index, MergedVol value) {
            copyOnWrite();
            instance.addMergedVols(index, value);
            return this;
        }
        /**
         * <pre>
         * 合并的成交量和合并的次数
         * </pre>
         */
        public Builder addMergedVols(
                MergedVol.Builder builderForValue) {
            copyOnWrite();
            instance.addMergedVols(builderForValue);
            return this;
        }
        /**
         * <pre>
         * 合并的成交量和合并的次数
         * </pre>
         */
        public Builder addMergedVols(
                int index, MergedVol.Builder builderForValue) {
            copyOnWrite();
            instance.addMergedVols(index, builderForValue);
            return this;
        }
        /**
         * <pre>
         * 合并的成交量和合并的次数
         * </pre>
         */
        public Builder addAllMergedVols(
                Iterable<? extends MergedVol> values) {
            copyOnWrite();
            instance.addAllMergedVols(values);
            return this;
        }
        /**
         * <pre>
         * 合并的成交量和合并的次数
         * </pre>
         */
        public Builder clearMergedVols() {
            copyOnWrite();
            instance.clearMergedVols();
            return this;
        }
        /**
         * <pre>
         * 合并的成交量和合并的次数
         * </pre>
         */
        public Builder removeMergedVols(
                int index) {
            copyOnWrite();
            instance.removeMergedVols(index);
            return this;
        }

        /**
         * @return A list containing the partCode.
         */
        @Override
        public java.util.List<String>
        getPartCodeList() {
            return java.util.Collections.unmodifiableList(
                    instance.getPartCodeList());
        }
        /**
         * @return The count of partCode.
         */
        @Override
        public int getPartCodeCount() {
            return instance.getPartCodeCount();
        }
        /**
         * @param index The index of the element to return.
         * @return The partCode at the given index.
         */
        @Override
        public String getPartCode(int index) {
            return instance.getPartCode(index);
        }
        /**
         * @param index The index of the value to return.
         * @return The bytes of the partCode at the given index.
         */
        @Override
        public com.google.protobuf.ByteString
        getPartCodeBytes(int index) {
            return instance.getPartCodeBytes(index);
        }
        /**
         * @param index The index to set the value at.
         * @param value The partCode to set.
         * @return This builder for chaining.
         */
        public Builder setPartCode(
                int index,
                String value) {
            copyOnWrite();
            instance.setPartCode(index, value);
            return this;
        }
        /**
         * @param value The partCode to add.
         * @return This builder for chaining.
         */
        public Builder addPartCode(
                String value) {
            copyOnWrite();
            instance.addPartCode(value);
            return this;
        }
        /**
         * @param values The partCode to add.
         * @return This builder for chaining.
         */
        public Builder addAllPartCode(
                Iterable<String> values) {
            copyOnWrite();
            instance.addAllPartCode(values);
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearPartCode() {
            copyOnWrite();
            instance.clearPartCode();
            return this;
        }
        /**
         * @param value The bytes of the partCode to add.
         * @return This builder for chaining.
         */
        public Builder addPartCodeBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.addPartCodeBytes(value);
            return this;
        }

        /**
         * @return The snOffset.
         */
        @Override
        public long getSnOffset() {
            return instance.getSnOffset();
        }
        /**
         * @param value The snOffset to set.
         * @return This builder for chaining.
         */
        public Builder setSnOffset(long value) {
            copyOnWrite();
            instance.setSnOffset(value);
            return this;
        }
        /**
         * @return This builder for chaining.
         */
        public Builder clearSnOffset() {
            copyOnWrite();
            instance.clearSnOffset();
            return this;
        }

        /**
         * <pre>
         * 夜盘snOffset
         * </pre>
         *
         * @return The overnightSnOffset.
         */
        @Override
        public long getOvernightSnOffset() {
            return instance.getOvernightSnOffset();
        }
        /**
         * <pre>
         * 夜盘snOffset
         * </pre>
         *
         * @param value The overnightSnOffset to set.
         * @return This builder for chaining.
         */
        public Builder setOvernightSnOffset(long value) {
            copyOnWrite();
            instance.setOvernightSnOffset(value);
            return this;
        }
        /**
         * <pre>
         * 夜盘snOffset
         * </pre>
         *
         * @return This builder for chaining.
         */
        public Builder clearOvernightSnOffset() {
            copyOnWrite();
            instance.clearOvernightSnOffset();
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
                return new QuoteTick();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "type_",
                        "symbol_",
                        "timestamp_",
                        "sn_",
                        "tickType_",
                        "tickCond_",
                        "priceBase_",
                        "priceOffset_",
                        "time_",
                        "price_",
                        "volume_",
                        "tag_",
                        "mergedVols_",
                        MergedVol.class,
                        "partCode_",
                        "snOffset_",
                        "overnightSnOffset_",
                };
                String info =
                        "\u0000\u0010\u0000\u0000\u0001\u0010\u0010\u0000\u0005\u0000\u0001\u0208\u0002" +
                                "\u0208\u0003\u0002\u0004\u0002\u0005\u0208\u0006\u0208\u0007\u0002\b\u0004\t" +
                                "%\n%\u000b%\f\u0208\r\u001b\u000e\u021a\u000f\u0002\u0010\u0002";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<QuoteTick> parser = PARSER;
                if (parser == null) {
                    synchronized (QuoteTick.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<QuoteTick>(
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


    private static final QuoteTick DEFAULT_INSTANCE;
    static {
        QuoteTick defaultInstance = new QuoteTick();
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                QuoteTick.class, defaultInstance);
    }

    public static QuoteTick getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<QuoteTick> PARSER;

    public static com.google.protobuf.Parser<QuoteTick> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public interface MergedVolOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * @return The mergeTimes.
         */
        int getMergeTimes();

        /**
         * @return A list containing the vol.
         */
        java.util.List<Long> getVolList();
        /**
         * @return The count of vol.
         */
        int getVolCount();        /**
         * @param index The index of the element to return.
         * @return The vol at the given index.
         */
        long getVol(int index);
    }
    /**
     * <pre>
     * 合并的成交量和合并的次数
     * </pre>
     */
    public static final class MergedVol extends
            com.google.protobuf.GeneratedMessageLite<
                    MergedVol, MergedVol.Builder> implements
            MergedVolOrBuilder {
        private MergedVol() {
            vol_ = emptyLongList();
        }
        public static final int MERGETIMES_FIELD_NUMBER = 1;
        private int mergeTimes_;
        /**
         * @return The mergeTimes.
         */
        @Override
        public int getMergeTimes() {
            return mergeTimes_;
        }
        /**
         * @param value The mergeTimes to set.
         */
        private void setMergeTimes(int value) {

            mergeTimes_ = value;
        }
        private void clearMergeTimes() {

            mergeTimes_ = 0;
        }

        public static final int VOL_FIELD_NUMBER = 2;
        private com.google.protobuf.Internal.LongList vol_;
        /**
         * @return A list containing the vol.
         */
        @Override
        public java.util.List<Long>
        getVolList() {
            return vol_;
        }
        /**
         * @return The count of vol.
         */
        @Override
        public int getVolCount() {
            return vol_.size();
        }
        /**
         * @param index The index of the element to return.
         * @return The vol at the given index.
         */
        @Override
        public long getVol(int index) {
            return vol_.getLong(index);
        }
        private int volMemoizedSerializedSize = -1;
        private void ensureVolIsMutable() {
            com.google.protobuf.Internal.LongList tmp = vol_;
            if (!tmp.isModifiable()) {
                vol_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
            }
        }
        /**
         * @param index The index to set the value at.
         * @param value The vol to set.
         */
        private void setVol(
                int index, long value) {
            ensureVolIsMutable();
            vol_.setLong(index, value);
        }
        /**
         * @param value The vol to add.
         */
        private void addVol(long value) {
            ensureVolIsMutable();
            vol_.addLong(value);
        }
        /**
         * @param values The vol to add.
         */
        private void addAllVol(
                Iterable<? extends Long> values) {
            ensureVolIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, vol_);
        }
        private void clearVol() {
            vol_ = emptyLongList();
        }

        public static MergedVol parseFrom(
                java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static MergedVol parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static MergedVol parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static MergedVol parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static MergedVol parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static MergedVol parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static MergedVol parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static MergedVol parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static MergedVol parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static MergedVol parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static MergedVol parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static MergedVol parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(MergedVol prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * <pre>
         * 合并的成交量和合并的次数
         * </pre>
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        MergedVol, Builder> implements
                MergedVolOrBuilder {
            // Construct using com.quaroza.quote.pb.QuoteTick.MergedVol.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * @return The mergeTimes.
             */
            @Override
            public int getMergeTimes() {
                return instance.getMergeTimes();
            }
            /**
             * @param value The mergeTimes to set.
             * @return This builder for chaining.
             */
            public Builder setMergeTimes(int value) {
                copyOnWrite();
                instance.setMergeTimes(value);
                return this;
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearMergeTimes() {
                copyOnWrite();
                instance.clearMergeTimes();
                return this;
            }

            /**
             * @return A list containing the vol.
             */
            @Override
            public java.util.List<Long>
            getVolList() {
                return java.util.Collections.unmodifiableList(
                        instance.getVolList());
            }
            /**
             * @return The count of vol.
             */
            @Override
            public int getVolCount() {
                return instance.getVolCount();
            }            /**
             * @param index The index of the element to return.
             * @return The vol at the given index.
             */
            @Override
            public long getVol(int index) {
                return instance.getVol(index);
            }
            /**
             * @param index The index to set the value at.
             * @param value The vol to set.
             * @return This builder for chaining.
             */
            public Builder setVol(
                    int index, long value) {
                copyOnWrite();
                instance.setVol(index, value);
                return this;
            }
            /**
             * @param value The vol to add.
             * @return This builder for chaining.
             */
            public Builder addVol(long value) {
                copyOnWrite();
                instance.addVol(value);
                return this;
            }
            /**
             * @param values The vol to add.
             * @return This builder for chaining.
             */
            public Builder addAllVol(
                    Iterable<? extends Long> values) {
                copyOnWrite();
                instance.addAllVol(values);
                return this;
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearVol() {
                copyOnWrite();
                instance.clearVol();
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
                    return new MergedVol();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "mergeTimes_",
                            "vol_",
                    };
                    String info =
                            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\u0004" +
                                    "\u0002%";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<MergedVol> parser = PARSER;
                    if (parser == null) {
                        synchronized (MergedVol.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<MergedVol>(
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


        private static final MergedVol DEFAULT_INSTANCE;
        static {
            MergedVol defaultInstance = new MergedVol();
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    MergedVol.class, defaultInstance);
        }

        public static MergedVol getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<MergedVol> PARSER;

        public static com.google.protobuf.Parser<MergedVol> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

}
