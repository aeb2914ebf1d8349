package com.quaroza.quote.common.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ShortInterestPB extends GeneratedMessageLite<ShortInterestPB, ShortInterestPB.Builder> implements ShortInterestPBOrBuilder {
    public static final int AVGDAILYVOLUME_FIELD_NUMBER = 7;
    public static final int AVGPRICE_FIELD_NUMBER = 8;
    public static final int CLOSE_FIELD_NUMBER = 9;
    public static final int DAYSTOCOVER_FIELD_NUMBER = 3;
    private static final ShortInterestPB DEFAULT_INSTANCE = new ShortInterestPB();
    public static final int PERCENTOFFLOAT_FIELD_NUMBER = 5;
    private static volatile Parser<ShortInterestPB> PARSER = null;
    public static final int SETTLEMENTDATE_FIELD_NUMBER = 6;
    public static final int SHORTAMOUNT_FIELD_NUMBER = 2;
    public static final int SHORTAVGPRICE_FIELD_NUMBER = 1;
    public static final int SHORTINTEREST_FIELD_NUMBER = 4;
    private long avgDailyVolume_;
    private double avgPrice_;
    private double close_;
    private double daysToCover_;
    private double percentOfFloat_;
    private double shortAmount_;
    private double shortAvgPrice_;
    private long shortInterest_;
    private String settlementDate_ = "";

    public static final class Builder extends GeneratedMessageLite.Builder<ShortInterestPB, Builder> implements ShortInterestPBOrBuilder {
        private Builder() {
            super(ShortInterestPB.DEFAULT_INSTANCE);
        }

        @Override
        public double getShortAvgPrice() {
            return this.instance.getShortAvgPrice();
        }

        public Builder setShortAvgPrice(double value) {
            copyOnWrite();
            ((ShortInterestPB) this.instance).setShortAvgPrice(value);
            return this;
        }

        public Builder clearShortAvgPrice() {
            copyOnWrite();
            ((ShortInterestPB) this.instance).clearShortAvgPrice();
            return this;
        }

        @Override
        public double getShortAmount() {
            return this.instance.getShortAmount();
        }

        public Builder setShortAmount(double value) {
            copyOnWrite();
            ((ShortInterestPB) this.instance).setShortAmount(value);
            return this;
        }

        public Builder clearShortAmount() {
            copyOnWrite();
            ((ShortInterestPB) this.instance).clearShortAmount();
            return this;
        }

        @Override
        public double getDaysToCover() {
            return this.instance.getDaysToCover();
        }

        public Builder setDaysToCover(double value) {
            copyOnWrite();
            ((ShortInterestPB) this.instance).setDaysToCover(value);
            return this;
        }

        public Builder clearDaysToCover() {
            copyOnWrite();
            ((ShortInterestPB) this.instance).clearDaysToCover();
            return this;
        }

        @Override
        public long getShortInterest() {
            return this.instance.getShortInterest();
        }

        public Builder setShortInterest(long value) {
            copyOnWrite();
            ((ShortInterestPB) this.instance).setShortInterest(value);
            return this;
        }

        public Builder clearShortInterest() {
            copyOnWrite();
            ((ShortInterestPB) this.instance).clearShortInterest();
            return this;
        }

        @Override
        public double getPercentOfFloat() {
            return this.instance.getPercentOfFloat();
        }

        public Builder setPercentOfFloat(double value) {
            copyOnWrite();
            ((ShortInterestPB) this.instance).setPercentOfFloat(value);
            return this;
        }

        public Builder clearPercentOfFloat() {
            copyOnWrite();
            ((ShortInterestPB) this.instance).clearPercentOfFloat();
            return this;
        }

        @Override
        public String getSettlementDate() {
            return this.instance.getSettlementDate();
        }

        @Override
        public ByteString getSettlementDateBytes() {
            return this.instance.getSettlementDateBytes();
        }

        public Builder setSettlementDate(String value) {
            copyOnWrite();
            ((ShortInterestPB) this.instance).setSettlementDate(value);
            return this;
        }

        public Builder clearSettlementDate() {
            copyOnWrite();
            ((ShortInterestPB) this.instance).clearSettlementDate();
            return this;
        }

        public Builder setSettlementDateBytes(ByteString value) {
            copyOnWrite();
            ((ShortInterestPB) this.instance).setSettlementDateBytes(value);
            return this;
        }

        @Override
        public long getAvgDailyVolume() {
            return this.instance.getAvgDailyVolume();
        }

        public Builder setAvgDailyVolume(long value) {
            copyOnWrite();
            ((ShortInterestPB) this.instance).setAvgDailyVolume(value);
            return this;
        }

        public Builder clearAvgDailyVolume() {
            copyOnWrite();
            ((ShortInterestPB) this.instance).clearAvgDailyVolume();
            return this;
        }

        @Override
        public double getAvgPrice() {
            return this.instance.getAvgPrice();
        }

        public Builder setAvgPrice(double value) {
            copyOnWrite();
            ((ShortInterestPB) this.instance).setAvgPrice(value);
            return this;
        }

        public Builder clearAvgPrice() {
            copyOnWrite();
            ((ShortInterestPB) this.instance).clearAvgPrice();
            return this;
        }

        @Override
        public double getClose() {
            return this.instance.getClose();
        }

        public Builder setClose(double value) {
            copyOnWrite();
            ((ShortInterestPB) this.instance).setClose(value);
            return this;
        }

        public Builder clearClose() {
            copyOnWrite();
            ((ShortInterestPB) this.instance).clearClose();
            return this;
        }
    }

    private ShortInterestPB() {
    }

    @Override
    public double getShortAvgPrice() {
        return this.shortAvgPrice_;
    }

    private void setShortAvgPrice(double value) {
        this.shortAvgPrice_ = value;
    }

    private void clearShortAvgPrice() {
        this.shortAvgPrice_ = 0.0;
    }

    @Override
    public double getShortAmount() {
        return this.shortAmount_;
    }

    private void setShortAmount(double value) {
        this.shortAmount_ = value;
    }

    private void clearShortAmount() {
        this.shortAmount_ = 0.0;
    }

    @Override
    public double getDaysToCover() {
        return this.daysToCover_;
    }

    private void setDaysToCover(double value) {
        this.daysToCover_ = value;
    }

    private void clearDaysToCover() {
        this.daysToCover_ = 0.0;
    }

    @Override
    public long getShortInterest() {
        return this.shortInterest_;
    }

    private void setShortInterest(long value) {
        this.shortInterest_ = value;
    }

    private void clearShortInterest() {
        this.shortInterest_ = 0;
    }

    @Override
    public double getPercentOfFloat() {
        return this.percentOfFloat_;
    }

    private void setPercentOfFloat(double value) {
        this.percentOfFloat_ = value;
    }

    private void clearPercentOfFloat() {
        this.percentOfFloat_ = 0.0;
    }

    @Override
    public String getSettlementDate() {
        return this.settlementDate_;
    }

    @Override
    public ByteString getSettlementDateBytes() {
        return ByteString.copyFromUtf8(this.settlementDate_);
    }

    private void setSettlementDate(String value) {
        if (value != null) {
            this.settlementDate_ = value;
            return;
        }
        throw new NullPointerException();
    }

    private void clearSettlementDate() {
        this.settlementDate_ = getDefaultInstance().getSettlementDate();
    }

    private void setSettlementDateBytes(ByteString value) {
        if (value != null) {
            checkByteStringIsUtf8(value);
            this.settlementDate_ = value.toStringUtf8();
            return;
        }
        throw new NullPointerException();
    }

    @Override
    public long getAvgDailyVolume() {
        return this.avgDailyVolume_;
    }

    private void setAvgDailyVolume(long value) {
        this.avgDailyVolume_ = value;
    }

    private void clearAvgDailyVolume() {
        this.avgDailyVolume_ = 0;
    }

    @Override
    public double getAvgPrice() {
        return this.avgPrice_;
    }

    private void setAvgPrice(double value) {
        this.avgPrice_ = value;
    }

    private void clearAvgPrice() {
        this.avgPrice_ = 0.0;
    }

    @Override
    public double getClose() {
        return this.close_;
    }

    private void setClose(double value) {
        this.close_ = value;
    }

    private void clearClose() {
        this.close_ = 0.0;
    }

    public static ShortInterestPB parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ShortInterestPB parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ShortInterestPB parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ShortInterestPB parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ShortInterestPB parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ShortInterestPB parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ShortInterestPB parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ShortInterestPB parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ShortInterestPB parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ShortInterestPB parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ShortInterestPB parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ShortInterestPB parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ShortInterestPB prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ShortInterestPB();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // Field names and encoded field layout read by the protobuf-lite runtime
                Object[] objects = new Object[]{"shortAvgPrice_", "shortAmount_", "daysToCover_", "shortInterest_", "percentOfFloat_", "settlementDate_", "avgDailyVolume_", "avgPrice_", "close_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001\u0000\u0002\u0000\u0003\u0000\u0004\u0002\u0005\u0000\u0006\u0208\u0007\u0002\b\u0000\t\u0000", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ShortInterestPB> parser = PARSER;
                if (parser == null) {
                    synchronized (ShortInterestPB.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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
        GeneratedMessageLite.registerDefaultInstance(ShortInterestPB.class, DEFAULT_INSTANCE);
    }

    public static ShortInterestPB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ShortInterestPB> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
