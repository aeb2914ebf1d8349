package com.quaroza.quote.common.pb;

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

public final class GlobalThumbnailPB extends GeneratedMessageLite<GlobalThumbnailPB, GlobalThumbnailPB.Builder> implements GlobalThumbnailPBOrBuilder {
    public static final int MARKET_FIELD_NUMBER = 1;
    private static final GlobalThumbnailPB DEFAULT_INSTANCE;
    public static final int LATESTPRICE_FIELD_NUMBER = 3;
    public static final int MAXSCALE_FIELD_NUMBER = 8;
    public static final int OPEN_FIELD_NUMBER = 7;
    private static volatile Parser<GlobalThumbnailPB> PARSER;
    public static final int PRECLOSE_FIELD_NUMBER = 5;
    public static final int PRICE_FIELD_NUMBER = 6;
    public static final int SYMBOL_FIELD_NUMBER = 2;
    public static final int TOTAL_FIELD_NUMBER = 4;
    private double latestPrice_;
    private int maxScale_;
    private String market_ = "";
    private double open_;
    private double preClose_;
    private Internal.DoubleList price_ = emptyDoubleList();
    private int priceMemoizedSerializedSize = -1;
    private String symbol_ = "";
    private int total_;

    private GlobalThumbnailPB() {
    }

    public String getMarket() {
        return this.market_;
    }

    @Override
    public ByteString getMarketBytes() {
        return ByteString.copyFromUtf8(this.market_);
    }

    private void setMarket(String value) {
        if (value != null) {
            this.market_ = value;
            return;
        }
        throw null;
    }

    private void clearMarket() {
        this.market_ = getDefaultInstance().getMarket();
    }

    private void setMarketBytes(ByteString value) {
        if (value != null) {
            checkByteStringIsUtf8(value);
            this.market_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public String getSymbol() {
        return this.symbol_;
    }

    @Override
    public ByteString getSymbolBytes() {
        return ByteString.copyFromUtf8(this.symbol_);
    }

    private void setSymbol(String value) {
        if (value != null) {
            this.symbol_ = value;
            return;
        }
        throw null;
    }

    private void clearSymbol() {
        this.symbol_ = getDefaultInstance().getSymbol();
    }

    private void setSymbolBytes(ByteString value) {
        if (value != null) {
            checkByteStringIsUtf8(value);
            this.symbol_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public double getLatestPrice() {
        return this.latestPrice_;
    }

    private void setLatestPrice(double value) {
        this.latestPrice_ = value;
    }

    private void clearLatestPrice() {
        this.latestPrice_ = 0.0d;
    }

    public int getTotal() {
        return this.total_;
    }

    private void setTotal(int value) {
        this.total_ = value;
    }

    private void clearTotal() {
        this.total_ = 0;
    }

    public double getPreClose() {
        return this.preClose_;
    }

    private void setPreClose(double value) {
        this.preClose_ = value;
    }

    private void clearPreClose() {
        this.preClose_ = 0.0d;
    }

    public List<Double> getPriceList() {
        return this.price_;
    }

    public int getPriceCount() {
        return this.price_.size();
    }

    public double getPrice(int index) {
        return this.price_.getDouble(index);
    }

    private void ensurePriceIsMutable() {
        if (!this.price_.isModifiable()) {
            this.price_ = GeneratedMessageLite.mutableCopy(this.price_);
        }
    }

    private void setPrice(int index, double value) {
        ensurePriceIsMutable();
        this.price_.setDouble(index, value);
    }

    private void addPrice(double value) {
        ensurePriceIsMutable();
        this.price_.addDouble(value);
    }

    private void addAllPrice(Iterable<? extends Double> values) {
        ensurePriceIsMutable();
        AbstractMessageLite.addAll(values, this.price_);
    }

    private void clearPrice() {
        this.price_ = emptyDoubleList();
    }

    public double getOpen() {
        return this.open_;
    }

    private void setOpen(double value) {
        this.open_ = value;
    }

    private void clearOpen() {
        this.open_ = 0.0d;
    }

    public int getMaxScale() {
        return this.maxScale_;
    }

    private void setMaxScale(int value) {
        this.maxScale_ = value;
    }

    private void clearMaxScale() {
        this.maxScale_ = 0;
    }

    public static GlobalThumbnailPB parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (GlobalThumbnailPB) parseFrom(DEFAULT_INSTANCE, data);
    }

    public static GlobalThumbnailPB parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (GlobalThumbnailPB) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static GlobalThumbnailPB parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (GlobalThumbnailPB) parseFrom(DEFAULT_INSTANCE, data);
    }

    public static GlobalThumbnailPB parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (GlobalThumbnailPB) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static GlobalThumbnailPB parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (GlobalThumbnailPB) parseFrom(DEFAULT_INSTANCE, data);
    }

    public static GlobalThumbnailPB parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (GlobalThumbnailPB) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static GlobalThumbnailPB parseFrom(InputStream input) throws IOException {
        return (GlobalThumbnailPB) parseFrom(DEFAULT_INSTANCE, input);
    }

    public static GlobalThumbnailPB parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (GlobalThumbnailPB) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static GlobalThumbnailPB parseDelimitedFrom(InputStream input) throws IOException {
        return (GlobalThumbnailPB) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static GlobalThumbnailPB parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (GlobalThumbnailPB) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static GlobalThumbnailPB parseFrom(CodedInputStream input) throws IOException {
        return (GlobalThumbnailPB) parseFrom(DEFAULT_INSTANCE, input);
    }

    public static GlobalThumbnailPB parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (GlobalThumbnailPB) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(GlobalThumbnailPB prototype) {
        return (Builder) ((Builder) DEFAULT_INSTANCE.createBuilder(prototype));
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new GlobalThumbnailPB();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\0\b\0\0\u0001\b\b\0\u0001\0\u0001\u0208\u0002\u0208\u0003\0\u0004\u0004\u0005\0\u0006#\u0007\0\b\u0004", new Object[]{"market_", "symbol_", "latestPrice_", "total_", "preClose_", "price_", "open_", "maxScale_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<GlobalThumbnailPB> parser = PARSER;
                if (parser == null) {
                    synchronized (GlobalThumbnailPB.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        GlobalThumbnailPB defaultInstance = new GlobalThumbnailPB();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(GlobalThumbnailPB.class, defaultInstance);
    }

    public static GlobalThumbnailPB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<GlobalThumbnailPB> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<GlobalThumbnailPB, Builder> implements GlobalThumbnailPBOrBuilder {
        private Builder() {
            super(GlobalThumbnailPB.DEFAULT_INSTANCE);
        }

        public String getMarket() {
            return ((GlobalThumbnailPB) this.instance).getMarket();
        }

        @Override // com.quaroza.quote.common.pb.GlobalThumbnailPBOrBuilder
        public ByteString getMarketBytes() {
            return ((GlobalThumbnailPB) this.instance).getMarketBytes();
        }

        public Builder setMarket(String value) {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).setMarket(value);
            return this;
        }

        public Builder clearMarket() {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).clearMarket();
            return this;
        }

        public Builder setMarketBytes(ByteString value) {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).setMarketBytes(value);
            return this;
        }

        public String getSymbol() {
            return ((GlobalThumbnailPB) this.instance).getSymbol();
        }

        @Override // com.quaroza.quote.common.pb.GlobalThumbnailPBOrBuilder
        public ByteString getSymbolBytes() {
            return ((GlobalThumbnailPB) this.instance).getSymbolBytes();
        }

        public Builder setSymbol(String value) {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).setSymbol(value);
            return this;
        }

        public Builder clearSymbol() {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).clearSymbol();
            return this;
        }

        public Builder setSymbolBytes(ByteString value) {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).setSymbolBytes(value);
            return this;
        }

        public double getLatestPrice() {
            return ((GlobalThumbnailPB) this.instance).getLatestPrice();
        }

        public Builder setLatestPrice(double value) {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).setLatestPrice(value);
            return this;
        }

        public Builder clearLatestPrice() {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).clearLatestPrice();
            return this;
        }

        public int getTotal() {
            return ((GlobalThumbnailPB) this.instance).getTotal();
        }

        public Builder setTotal(int value) {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).setTotal(value);
            return this;
        }

        public Builder clearTotal() {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).clearTotal();
            return this;
        }

        public double getPreClose() {
            return ((GlobalThumbnailPB) this.instance).getPreClose();
        }

        public Builder setPreClose(double value) {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).setPreClose(value);
            return this;
        }

        public Builder clearPreClose() {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).clearPreClose();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalThumbnailPBOrBuilder
        public List<Double> getPriceList() {
            return Collections.unmodifiableList(((GlobalThumbnailPB) this.instance).getPriceList());
        }

        @Override // com.quaroza.quote.common.pb.GlobalThumbnailPBOrBuilder
        public int getPriceCount() {
            return ((GlobalThumbnailPB) this.instance).getPriceCount();
        }

        @Override // com.quaroza.quote.common.pb.GlobalThumbnailPBOrBuilder
        public double getPrice(int index) {
            return ((GlobalThumbnailPB) this.instance).getPrice(index);
        }

        public Builder setPrice(int index, double value) {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).setPrice(index, value);
            return this;
        }

        public Builder addPrice(double value) {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).addPrice(value);
            return this;
        }

        public Builder addAllPrice(Iterable<? extends Double> values) {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).addAllPrice(values);
            return this;
        }

        public Builder clearPrice() {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).clearPrice();
            return this;
        }

        public double getOpen() {
            return ((GlobalThumbnailPB) this.instance).getOpen();
        }

        public Builder setOpen(double value) {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).setOpen(value);
            return this;
        }

        public Builder clearOpen() {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).clearOpen();
            return this;
        }

        public int getMaxScale() {
            return ((GlobalThumbnailPB) this.instance).getMaxScale();
        }

        public Builder setMaxScale(int value) {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).setMaxScale(value);
            return this;
        }

        public Builder clearMaxScale() {
            copyOnWrite();
            ((GlobalThumbnailPB) this.instance).clearMaxScale();
            return this;
        }
    }
}
