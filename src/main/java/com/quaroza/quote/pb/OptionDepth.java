package com.quaroza.quote.pb;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class OptionDepth extends
        GeneratedMessageLite<OptionDepth, OptionDepth.Builder> implements
        OptionDepthOrBuilder {
    private OptionDepth() {
        symbol_ = "";
        type_ = "";
        bidDepthPrice_ = emptyLongList();
        bidDepthSize_ = emptyIntList();
        bidDepthTime_ = emptyLongList();
        askDepthPrice_ = emptyLongList();
        askDepthSize_ = emptyIntList();
        askDepthTime_ = emptyIntList();
    }

    public static final int SYMBOL_FIELD_NUMBER = 1;
    private String symbol_;

    public String getSymbol() {
        return symbol_;
    }

    public ByteString getSymbolBytes() {
        return ByteString.copyFromUtf8(symbol_);
    }

    private void setSymbol(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        symbol_ = value;
    }

    private void clearSymbol() {
        symbol_ = getDefaultInstance().getSymbol();
    }

    private void setSymbolBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        symbol_ = value.toStringUtf8();
    }

    public static final int TYPE_FIELD_NUMBER = 2;
    private String type_;

    public String getType() {
        return type_;
    }

    public ByteString getTypeBytes() {
        return ByteString.copyFromUtf8(type_);
    }

    private void setType(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        type_ = value;
    }

    private void clearType() {
        type_ = getDefaultInstance().getType();
    }

    private void setTypeBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        type_ = value.toStringUtf8();
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 3;
    private long timestamp_;

    public long getTimestamp() {
        return timestamp_;
    }

    private void setTimestamp(long value) {

        timestamp_ = value;
    }

    private void clearTimestamp() {

        timestamp_ = 0L;
    }

    public static final int BIDDEPTHPRICEBASE_FIELD_NUMBER = 4;
    private long bidDepthPriceBase_;

    public long getBidDepthPriceBase() {
        return bidDepthPriceBase_;
    }

    private void setBidDepthPriceBase(long value) {

        bidDepthPriceBase_ = value;
    }

    private void clearBidDepthPriceBase() {

        bidDepthPriceBase_ = 0L;
    }

    public static final int BESTBIDINDEX_FIELD_NUMBER = 5;
    private int bestBidIndex_;

    public int getBestBidIndex() {
        return bestBidIndex_;
    }

    private void setBestBidIndex(int value) {

        bestBidIndex_ = value;
    }

    private void clearBestBidIndex() {

        bestBidIndex_ = 0;
    }

    public static final int BIDDEPTHPRICE_FIELD_NUMBER = 6;
    private Internal.LongList bidDepthPrice_;

    public List<Long>
    getBidDepthPriceList() {
        return bidDepthPrice_;
    }

    public int getBidDepthPriceCount() {
        return bidDepthPrice_.size();
    }

    public long getBidDepthPrice(int index) {
        return bidDepthPrice_.getLong(index);
    }

    private int bidDepthPriceMemoizedSerializedSize = -1;

    private void ensureBidDepthPriceIsMutable() {

        if (!bidDepthPrice_.isModifiable()) {
            bidDepthPrice_ =
                    mutableCopy(bidDepthPrice_);
        }
    }

    private void setBidDepthPrice(
            int index, long value) {
        ensureBidDepthPriceIsMutable();
        bidDepthPrice_.setLong(index, value);
    }

    private void addBidDepthPrice(long value) {
        ensureBidDepthPriceIsMutable();
        bidDepthPrice_.addLong(value);
    }

    private void addAllBidDepthPrice(
            Iterable<? extends Long> values) {
        ensureBidDepthPriceIsMutable();
        AbstractMessageLite.addAll(
                values, bidDepthPrice_);
    }

    private void clearBidDepthPrice() {
        bidDepthPrice_ = emptyLongList();
    }

    public static final int BIDDEPTHSIZE_FIELD_NUMBER = 7;
    private Internal.IntList bidDepthSize_;

    public List<Integer>
    getBidDepthSizeList() {
        return bidDepthSize_;
    }

    public int getBidDepthSizeCount() {
        return bidDepthSize_.size();
    }

    public int getBidDepthSize(int index) {
        return bidDepthSize_.getInt(index);
    }

    private int bidDepthSizeMemoizedSerializedSize = -1;

    private void ensureBidDepthSizeIsMutable() {

        if (!bidDepthSize_.isModifiable()) {
            bidDepthSize_ =
                    mutableCopy(bidDepthSize_);
        }
    }

    private void setBidDepthSize(
            int index, int value) {
        ensureBidDepthSizeIsMutable();
        bidDepthSize_.setInt(index, value);
    }

    private void addBidDepthSize(int value) {
        ensureBidDepthSizeIsMutable();
        bidDepthSize_.addInt(value);
    }

    private void addAllBidDepthSize(
            Iterable<? extends Integer> values) {
        ensureBidDepthSizeIsMutable();
        AbstractMessageLite.addAll(
                values, bidDepthSize_);
    }

    private void clearBidDepthSize() {
        bidDepthSize_ = emptyIntList();
    }

    public static final int BIDDEPTHTIME_FIELD_NUMBER = 8;
    private Internal.LongList bidDepthTime_;

    public List<Long>
    getBidDepthTimeList() {
        return bidDepthTime_;
    }

    public int getBidDepthTimeCount() {
        return bidDepthTime_.size();
    }

    public long getBidDepthTime(int index) {
        return bidDepthTime_.getLong(index);
    }

    private int bidDepthTimeMemoizedSerializedSize = -1;

    private void ensureBidDepthTimeIsMutable() {

        if (!bidDepthTime_.isModifiable()) {
            bidDepthTime_ =
                    mutableCopy(bidDepthTime_);
        }
    }

    private void setBidDepthTime(
            int index, long value) {
        ensureBidDepthTimeIsMutable();
        bidDepthTime_.setLong(index, value);
    }

    private void addBidDepthTime(long value) {
        ensureBidDepthTimeIsMutable();
        bidDepthTime_.addLong(value);
    }

    private void addAllBidDepthTime(
            Iterable<? extends Long> values) {
        ensureBidDepthTimeIsMutable();
        AbstractMessageLite.addAll(
                values, bidDepthTime_);
    }

    private void clearBidDepthTime() {
        bidDepthTime_ = emptyLongList();
    }

    public static final int ASKDEPTHPRICEBASE_FIELD_NUMBER = 9;
    private long askDepthPriceBase_;

    public long getAskDepthPriceBase() {
        return askDepthPriceBase_;
    }

    private void setAskDepthPriceBase(long value) {

        askDepthPriceBase_ = value;
    }

    private void clearAskDepthPriceBase() {

        askDepthPriceBase_ = 0L;
    }

    public static final int BESTASKINDEX_FIELD_NUMBER = 10;
    private int bestAskIndex_;

    public int getBestAskIndex() {
        return bestAskIndex_;
    }

    private void setBestAskIndex(int value) {

        bestAskIndex_ = value;
    }

    private void clearBestAskIndex() {

        bestAskIndex_ = 0;
    }

    public static final int ASKDEPTHPRICE_FIELD_NUMBER = 11;
    private Internal.LongList askDepthPrice_;

    public List<Long>
    getAskDepthPriceList() {
        return askDepthPrice_;
    }

    public int getAskDepthPriceCount() {
        return askDepthPrice_.size();
    }

    public long getAskDepthPrice(int index) {
        return askDepthPrice_.getLong(index);
    }

    private int askDepthPriceMemoizedSerializedSize = -1;

    private void ensureAskDepthPriceIsMutable() {

        if (!askDepthPrice_.isModifiable()) {
            askDepthPrice_ =
                    mutableCopy(askDepthPrice_);
        }
    }

    private void setAskDepthPrice(
            int index, long value) {
        ensureAskDepthPriceIsMutable();
        askDepthPrice_.setLong(index, value);
    }

    private void addAskDepthPrice(long value) {
        ensureAskDepthPriceIsMutable();
        askDepthPrice_.addLong(value);
    }

    private void addAllAskDepthPrice(
            Iterable<? extends Long> values) {
        ensureAskDepthPriceIsMutable();
        AbstractMessageLite.addAll(
                values, askDepthPrice_);
    }

    private void clearAskDepthPrice() {
        askDepthPrice_ = emptyLongList();
    }

    public static final int ASKDEPTHSIZE_FIELD_NUMBER = 12;
    private Internal.IntList askDepthSize_;

    public List<Integer>
    getAskDepthSizeList() {
        return askDepthSize_;
    }

    public int getAskDepthSizeCount() {
        return askDepthSize_.size();
    }

    public int getAskDepthSize(int index) {
        return askDepthSize_.getInt(index);
    }

    private int askDepthSizeMemoizedSerializedSize = -1;

    private void ensureAskDepthSizeIsMutable() {

        if (!askDepthSize_.isModifiable()) {
            askDepthSize_ =
                    mutableCopy(askDepthSize_);
        }
    }

    private void setAskDepthSize(
            int index, int value) {
        ensureAskDepthSizeIsMutable();
        askDepthSize_.setInt(index, value);
    }

    private void addAskDepthSize(int value) {
        ensureAskDepthSizeIsMutable();
        askDepthSize_.addInt(value);
    }

    private void addAllAskDepthSize(
            Iterable<? extends Integer> values) {
        ensureAskDepthSizeIsMutable();
        AbstractMessageLite.addAll(
                values, askDepthSize_);
    }

    private void clearAskDepthSize() {
        askDepthSize_ = emptyIntList();
    }

    public static final int ASKDEPTHTIME_FIELD_NUMBER = 13;
    private Internal.IntList askDepthTime_;

    public List<Integer>
    getAskDepthTimeList() {
        return askDepthTime_;
    }

    public int getAskDepthTimeCount() {
        return askDepthTime_.size();
    }

    public int getAskDepthTime(int index) {
        return askDepthTime_.getInt(index);
    }

    private int askDepthTimeMemoizedSerializedSize = -1;

    private void ensureAskDepthTimeIsMutable() {

        if (!askDepthTime_.isModifiable()) {
            askDepthTime_ =
                    mutableCopy(askDepthTime_);
        }
    }

    private void setAskDepthTime(
            int index, int value) {
        ensureAskDepthTimeIsMutable();
        askDepthTime_.setInt(index, value);
    }

    private void addAskDepthTime(int value) {
        ensureAskDepthTimeIsMutable();
        askDepthTime_.addInt(value);
    }

    private void addAllAskDepthTime(
            Iterable<? extends Integer> values) {
        ensureAskDepthTimeIsMutable();
        AbstractMessageLite.addAll(
                values, askDepthTime_);
    }

    private void clearAskDepthTime() {
        askDepthTime_ = emptyIntList();
    }

    public static final int OFFSET_FIELD_NUMBER = 14;
    private int offset_;

    public int getOffset() {
        return offset_;
    }

    private void setOffset(int value) {

        offset_ = value;
    }

    private void clearOffset() {

        offset_ = 0;
    }

    public static OptionDepth parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static OptionDepth parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static OptionDepth parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static OptionDepth parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static OptionDepth parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static OptionDepth parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static OptionDepth parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static OptionDepth parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }


    public static OptionDepth parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static OptionDepth parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static OptionDepth parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static OptionDepth parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(OptionDepth prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    OptionDepth, Builder> implements
            OptionDepthOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        public String getSymbol() {
            return instance.getSymbol();
        }

        public ByteString getSymbolBytes() {
            return instance.getSymbolBytes();
        }

        public Builder setSymbol(String value) {
            copyOnWrite();
            instance.setSymbol(value);
            return this;
        }

        public Builder clearSymbol() {
            copyOnWrite();
            instance.clearSymbol();
            return this;
        }


        public Builder setSymbolBytes(ByteString value) {
            copyOnWrite();
            instance.setSymbolBytes(value);
            return this;
        }


        public String getType() {
            return instance.getType();
        }

        public ByteString getTypeBytes() {
            return instance.getTypeBytes();
        }

        public Builder setType(String value) {
            copyOnWrite();
            instance.setType(value);
            return this;
        }

        public Builder clearType() {
            copyOnWrite();
            instance.clearType();
            return this;
        }


        public Builder setTypeBytes(ByteString value) {
            copyOnWrite();
            instance.setTypeBytes(value);
            return this;
        }


        public long getTimestamp() {
            return instance.getTimestamp();
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.setTimestamp(value);
            return this;
        }

        public Builder clearTimestamp() {
            copyOnWrite();
            instance.clearTimestamp();
            return this;
        }


        public long getBidDepthPriceBase() {
            return instance.getBidDepthPriceBase();
        }

        public Builder setBidDepthPriceBase(long value) {
            copyOnWrite();
            instance.setBidDepthPriceBase(value);
            return this;
        }

        public Builder clearBidDepthPriceBase() {
            copyOnWrite();
            instance.clearBidDepthPriceBase();
            return this;
        }


        public int getBestBidIndex() {
            return instance.getBestBidIndex();
        }

        public Builder setBestBidIndex(int value) {
            copyOnWrite();
            instance.setBestBidIndex(value);
            return this;
        }

        public Builder clearBestBidIndex() {
            copyOnWrite();
            instance.clearBestBidIndex();
            return this;
        }


        public List<Long>
        getBidDepthPriceList() {
            return Collections.unmodifiableList(
                    instance.getBidDepthPriceList());
        }

        public int getBidDepthPriceCount() {
            return instance.getBidDepthPriceCount();
        }

        public long getBidDepthPrice(int index) {
            return instance.getBidDepthPrice(index);
        }

        public Builder setBidDepthPrice(
                int index, long value) {
            copyOnWrite();
            instance.setBidDepthPrice(index, value);
            return this;
        }

        public Builder addBidDepthPrice(long value) {
            copyOnWrite();
            instance.addBidDepthPrice(value);
            return this;
        }

        public Builder addAllBidDepthPrice(
                Iterable<? extends Long> values) {
            copyOnWrite();
            instance.addAllBidDepthPrice(values);
            return this;
        }

        public Builder clearBidDepthPrice() {
            copyOnWrite();
            instance.clearBidDepthPrice();
            return this;
        }


        public List<Integer>
        getBidDepthSizeList() {
            return Collections.unmodifiableList(
                    instance.getBidDepthSizeList());
        }

        public int getBidDepthSizeCount() {
            return instance.getBidDepthSizeCount();
        }

        public int getBidDepthSize(int index) {
            return instance.getBidDepthSize(index);
        }

        public Builder setBidDepthSize(
                int index, int value) {
            copyOnWrite();
            instance.setBidDepthSize(index, value);
            return this;
        }

        public Builder addBidDepthSize(int value) {
            copyOnWrite();
            instance.addBidDepthSize(value);
            return this;
        }

        public Builder addAllBidDepthSize(
                Iterable<? extends Integer> values) {
            copyOnWrite();
            instance.addAllBidDepthSize(values);
            return this;
        }

        public Builder clearBidDepthSize() {
            copyOnWrite();
            instance.clearBidDepthSize();
            return this;
        }


        public List<Long>
        getBidDepthTimeList() {
            return Collections.unmodifiableList(
                    instance.getBidDepthTimeList());
        }

        public int getBidDepthTimeCount() {
            return instance.getBidDepthTimeCount();
        }

        public long getBidDepthTime(int index) {
            return instance.getBidDepthTime(index);
        }

        public Builder setBidDepthTime(
                int index, long value) {
            copyOnWrite();
            instance.setBidDepthTime(index, value);
            return this;
        }

        public Builder addBidDepthTime(long value) {
            copyOnWrite();
            instance.addBidDepthTime(value);
            return this;
        }

        public Builder addAllBidDepthTime(
                Iterable<? extends Long> values) {
            copyOnWrite();
            instance.addAllBidDepthTime(values);
            return this;
        }

        public Builder clearBidDepthTime() {
            copyOnWrite();
            instance.clearBidDepthTime();
            return this;
        }


        public long getAskDepthPriceBase() {
            return instance.getAskDepthPriceBase();
        }

        public Builder setAskDepthPriceBase(long value) {
            copyOnWrite();
            instance.setAskDepthPriceBase(value);
            return this;
        }

        public Builder clearAskDepthPriceBase() {
            copyOnWrite();
            instance.clearAskDepthPriceBase();
            return this;
        }


        public int getBestAskIndex() {
            return instance.getBestAskIndex();
        }

        public Builder setBestAskIndex(int value) {
            copyOnWrite();
            instance.setBestAskIndex(value);
            return this;
        }

        public Builder clearBestAskIndex() {
            copyOnWrite();
            instance.clearBestAskIndex();
            return this;
        }


        public List<Long>
        getAskDepthPriceList() {
            return Collections.unmodifiableList(
                    instance.getAskDepthPriceList());
        }

        public int getAskDepthPriceCount() {
            return instance.getAskDepthPriceCount();
        }

        public long getAskDepthPrice(int index) {
            return instance.getAskDepthPrice(index);
        }

        public Builder setAskDepthPrice(
                int index, long value) {
            copyOnWrite();
            instance.setAskDepthPrice(index, value);
            return this;
        }

        public Builder addAskDepthPrice(long value) {
            copyOnWrite();
            instance.addAskDepthPrice(value);
            return this;
        }

        public Builder addAllAskDepthPrice(
                Iterable<? extends Long> values) {
            copyOnWrite();
            instance.addAllAskDepthPrice(values);
            return this;
        }

        public Builder clearAskDepthPrice() {
            copyOnWrite();
            instance.clearAskDepthPrice();
            return this;
        }


        public List<Integer>
        getAskDepthSizeList() {
            return Collections.unmodifiableList(
                    instance.getAskDepthSizeList());
        }

        public int getAskDepthSizeCount() {
            return instance.getAskDepthSizeCount();
        }

        public int getAskDepthSize(int index) {
            return instance.getAskDepthSize(index);
        }

        public Builder setAskDepthSize(
                int index, int value) {
            copyOnWrite();
            instance.setAskDepthSize(index, value);
            return this;
        }

        public Builder addAskDepthSize(int value) {
            copyOnWrite();
            instance.addAskDepthSize(value);
            return this;
        }

        public Builder addAllAskDepthSize(
                Iterable<? extends Integer> values) {
            copyOnWrite();
            instance.addAllAskDepthSize(values);
            return this;
        }

        public Builder clearAskDepthSize() {
            copyOnWrite();
            instance.clearAskDepthSize();
            return this;
        }


        public List<Integer>
        getAskDepthTimeList() {
            return Collections.unmodifiableList(
                    instance.getAskDepthTimeList());
        }

        public int getAskDepthTimeCount() {
            return instance.getAskDepthTimeCount();
        }

        public int getAskDepthTime(int index) {
            return instance.getAskDepthTime(index);
        }

        public Builder setAskDepthTime(
                int index, int value) {
            copyOnWrite();
            instance.setAskDepthTime(index, value);
            return this;
        }

        public Builder addAskDepthTime(int value) {
            copyOnWrite();
            instance.addAskDepthTime(value);
            return this;
        }

        public Builder addAllAskDepthTime(
                Iterable<? extends Integer> values) {
            copyOnWrite();
            instance.addAllAskDepthTime(values);
            return this;
        }

        public Builder clearAskDepthTime() {
            copyOnWrite();
            instance.clearAskDepthTime();
            return this;
        }


        public int getOffset() {
            return instance.getOffset();
        }

        public Builder setOffset(int value) {
            copyOnWrite();
            instance.setOffset(value);
            return this;
        }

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
                return new OptionDepth();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "symbol_",
                        "type_",
                        "timestamp_",
                        "bidDepthPriceBase_",
                        "bestBidIndex_",
                        "bidDepthPrice_",
                        "bidDepthSize_",
                        "bidDepthTime_",
                        "askDepthPriceBase_",
                        "bestAskIndex_",
                        "askDepthPrice_",
                        "askDepthSize_",
                        "askDepthTime_",
                        "offset_",
                };
                String info =
                        "\u0000\u000e\u0000\u0000\u0001\u000e\u000e\u0000\u0006\u0000" +
                                "\u0001\u0208\u0002\u0208\u0003\u0002\u0004\u0002\u0005\u0004\u0006%" +
                                "\u0007'\b%\t\u0002\n\u0004\u000b%\f'\r'\u000e\u0004";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<OptionDepth> parser = PARSER;
                if (parser == null) {
                    synchronized (OptionDepth.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<OptionDepth>(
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


    private static final OptionDepth DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new OptionDepth();
        GeneratedMessageLite.registerDefaultInstance(
                OptionDepth.class, DEFAULT_INSTANCE);
    }

    public static OptionDepth getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<OptionDepth> PARSER;

    public static Parser<OptionDepth> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
