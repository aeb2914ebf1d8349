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

public final class EtfDepthDetailRespPB extends
        GeneratedMessageLite<EtfDepthDetailRespPB, EtfDepthDetailRespPB.Builder> implements
        EtfDepthDetailRespPBOrBuilder {
    public static final int ASSETSIZE_FIELD_NUMBER = 1;
    public static final int AUM_FIELD_NUMBER = 3;
    public static final int AVGDAILYTRADINGVOLUME_FIELD_NUMBER = 9;
    public static final int BIDASKSPREAD_FIELD_NUMBER = 6;
    public static final int CALLVOLUME_FIELD_NUMBER = 14;
    private static final EtfDepthDetailRespPB DEFAULT_INSTANCE;
    public static final int DISCOUNTPREMIUM_FIELD_NUMBER = 5;
    public static final int DISTRIBUTIONFREQUENCY_FIELD_NUMBER = 8;
    public static final int NAV_FIELD_NUMBER = 4;
    public static final int NETEXPENSES_FIELD_NUMBER = 11;
    public static final int NUMHOLDINGS_FIELD_NUMBER = 7;
    public static final int OPTIONSAVAILABLE_FIELD_NUMBER = 12;
    public static final int OPTIONSVOLUME_FIELD_NUMBER = 13;
    private static volatile Parser<EtfDepthDetailRespPB> PARSER = null;
    public static final int PUTVOLUME_FIELD_NUMBER = 15;
    public static final int SHARESOUTSTANDING_FIELD_NUMBER = 2;
    public static final int SHORTINTEREST_FIELD_NUMBER = 10;
    private double assetSize_;
    private double aum_;
    private double avgDailyTradingVolume_;
    private double bidAskSpread_;
    private double callVolume_;
    private double discountPremium_;
    private String distributionFrequency_ = "";
    private double nav_;
    private double netExpenses_;
    private double numHoldings_;
    private boolean optionsAvailable_;
    private double optionsVolume_;
    private double putVolume_;
    private double sharesOutstanding_;
    private double shortInterest_;

    private EtfDepthDetailRespPB() {
    }

    public double getAssetSize() {
        return this.assetSize_;
    }

    private void setAssetSize(double value) {
        this.assetSize_ = value;
    }

    private void clearAssetSize() {
        this.assetSize_ = 0.0d;
    }

    public double getSharesOutstanding() {
        return this.sharesOutstanding_;
    }

    private void setSharesOutstanding(double value) {
        this.sharesOutstanding_ = value;
    }

    private void clearSharesOutstanding() {
        this.sharesOutstanding_ = 0.0d;
    }

    public double getAum() {
        return this.aum_;
    }

    private void setAum(double value) {
        this.aum_ = value;
    }

    private void clearAum() {
        this.aum_ = 0.0d;
    }

    public double getNav() {
        return this.nav_;
    }

    private void setNav(double value) {
        this.nav_ = value;
    }

    private void clearNav() {
        this.nav_ = 0.0d;
    }

    public double getDiscountPremium() {
        return this.discountPremium_;
    }

    private void setDiscountPremium(double value) {
        this.discountPremium_ = value;
    }

    private void clearDiscountPremium() {
        this.discountPremium_ = 0.0d;
    }

    public double getBidAskSpread() {
        return this.bidAskSpread_;
    }

    private void setBidAskSpread(double value) {
        this.bidAskSpread_ = value;
    }

    private void clearBidAskSpread() {
        this.bidAskSpread_ = 0.0d;
    }

    public double getNumHoldings() {
        return this.numHoldings_;
    }

    private void setNumHoldings(double value) {
        this.numHoldings_ = value;
    }

    private void clearNumHoldings() {
        this.numHoldings_ = 0.0d;
    }

    public String getDistributionFrequency() {
        return this.distributionFrequency_;
    }

    public ByteString getDistributionFrequencyBytes() {
        return ByteString.copyFromUtf8(this.distributionFrequency_);
    }

    private void setDistributionFrequency(String value) {
        if (value != null) {
            this.distributionFrequency_ = value;
            return;
        }
        throw null;
    }

    private void clearDistributionFrequency() {
        this.distributionFrequency_ = getDefaultInstance().getDistributionFrequency();
    }

    private void setDistributionFrequencyBytes(ByteString value) {
        if (value != null) {
            checkByteStringIsUtf8(value);
            this.distributionFrequency_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    public double getAvgDailyTradingVolume() {
        return this.avgDailyTradingVolume_;
    }

    private void setAvgDailyTradingVolume(double value) {
        this.avgDailyTradingVolume_ = value;
    }

    private void clearAvgDailyTradingVolume() {
        this.avgDailyTradingVolume_ = 0.0d;
    }

    public double getShortInterest() {
        return this.shortInterest_;
    }

    private void setShortInterest(double value) {
        this.shortInterest_ = value;
    }

    private void clearShortInterest() {
        this.shortInterest_ = 0.0d;
    }

    public double getNetExpenses() {
        return this.netExpenses_;
    }

    private void setNetExpenses(double value) {
        this.netExpenses_ = value;
    }

    private void clearNetExpenses() {
        this.netExpenses_ = 0.0d;
    }

    public boolean getOptionsAvailable() {
        return this.optionsAvailable_;
    }

    private void setOptionsAvailable(boolean value) {
        this.optionsAvailable_ = value;
    }

    private void clearOptionsAvailable() {
        this.optionsAvailable_ = false;
    }

    public double getOptionsVolume() {
        return this.optionsVolume_;
    }

    private void setOptionsVolume(double value) {
        this.optionsVolume_ = value;
    }

    private void clearOptionsVolume() {
        this.optionsVolume_ = 0.0d;
    }

    public double getCallVolume() {
        return this.callVolume_;
    }

    private void setCallVolume(double value) {
        this.callVolume_ = value;
    }

    private void clearCallVolume() {
        this.callVolume_ = 0.0d;
    }

    public double getPutVolume() {
        return this.putVolume_;
    }

    private void setPutVolume(double value) {
        this.putVolume_ = value;
    }

    private void clearPutVolume() {
        this.putVolume_ = 0.0d;
    }

    public static EtfDepthDetailRespPB parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (EtfDepthDetailRespPB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EtfDepthDetailRespPB parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EtfDepthDetailRespPB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EtfDepthDetailRespPB parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (EtfDepthDetailRespPB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EtfDepthDetailRespPB parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EtfDepthDetailRespPB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EtfDepthDetailRespPB parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (EtfDepthDetailRespPB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EtfDepthDetailRespPB parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (EtfDepthDetailRespPB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static EtfDepthDetailRespPB parseFrom(InputStream input) throws IOException {
        return (EtfDepthDetailRespPB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static EtfDepthDetailRespPB parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (EtfDepthDetailRespPB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static EtfDepthDetailRespPB parseDelimitedFrom(InputStream input) throws IOException {
        return (EtfDepthDetailRespPB) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static EtfDepthDetailRespPB parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (EtfDepthDetailRespPB) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static EtfDepthDetailRespPB parseFrom(CodedInputStream input) throws IOException {
        return (EtfDepthDetailRespPB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static EtfDepthDetailRespPB parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (EtfDepthDetailRespPB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(EtfDepthDetailRespPB prototype) {
        return (Builder) ((Builder) DEFAULT_INSTANCE.createBuilder(prototype));
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new EtfDepthDetailRespPB();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u000f\u0000\u0000\u0001\u000f\u000f\u0000\u0000\u0000\u0001\u0000\u0002\u0000\u0003\u0000\u0004\u0000\u0005\u0000\u0006\u0000\u0007\u0000\b\u0208\t\u0000\n\u0000\u000b\u0000\f\u0007\r\u0000\u000e\u0000\u000f\u0000", new Object[]{"assetSize_", "sharesOutstanding_", "aum_", "nav_", "discountPremium_", "bidAskSpread_", "numHoldings_", "distributionFrequency_", "avgDailyTradingVolume_", "shortInterest_", "netExpenses_", "optionsAvailable_", "optionsVolume_", "callVolume_", "putVolume_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<EtfDepthDetailRespPB> parser = PARSER;
                if (parser == null) {
                    synchronized (EtfDepthDetailRespPB.class) {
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
        EtfDepthDetailRespPB defaultInstance = new EtfDepthDetailRespPB();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(EtfDepthDetailRespPB.class, defaultInstance);
    }

    public static EtfDepthDetailRespPB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<EtfDepthDetailRespPB> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<EtfDepthDetailRespPB, Builder> implements EtfDepthDetailRespPBOrBuilder {
        private Builder() {
            super(EtfDepthDetailRespPB.DEFAULT_INSTANCE);
        }

        @Override // com.quaroza.quote.common.pb.EtfDepthDetailRespPBOrBuilder
        public double getAssetSize() {
            return ((EtfDepthDetailRespPB) this.instance).getAssetSize();
        }

        public Builder setAssetSize(double value) {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).setAssetSize(value);
            return this;
        }

        public Builder clearAssetSize() {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).clearAssetSize();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.EtfDepthDetailRespPBOrBuilder
        public double getSharesOutstanding() {
            return ((EtfDepthDetailRespPB) this.instance).getSharesOutstanding();
        }

        public Builder setSharesOutstanding(double value) {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).setSharesOutstanding(value);
            return this;
        }

        public Builder clearSharesOutstanding() {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).clearSharesOutstanding();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.EtfDepthDetailRespPBOrBuilder
        public double getAum() {
            return ((EtfDepthDetailRespPB) this.instance).getAum();
        }

        public Builder setAum(double value) {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).setAum(value);
            return this;
        }

        public Builder clearAum() {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).clearAum();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.EtfDepthDetailRespPBOrBuilder
        public double getNav() {
            return ((EtfDepthDetailRespPB) this.instance).getNav();
        }

        public Builder setNav(double value) {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).setNav(value);
            return this;
        }

        public Builder clearNav() {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).clearNav();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.EtfDepthDetailRespPBOrBuilder
        public double getDiscountPremium() {
            return ((EtfDepthDetailRespPB) this.instance).getDiscountPremium();
        }

        public Builder setDiscountPremium(double value) {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).setDiscountPremium(value);
            return this;
        }

        public Builder clearDiscountPremium() {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).clearDiscountPremium();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.EtfDepthDetailRespPBOrBuilder
        public double getBidAskSpread() {
            return ((EtfDepthDetailRespPB) this.instance).getBidAskSpread();
        }

        public Builder setBidAskSpread(double value) {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).setBidAskSpread(value);
            return this;
        }

        public Builder clearBidAskSpread() {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).clearBidAskSpread();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.EtfDepthDetailRespPBOrBuilder
        public double getNumHoldings() {
            return ((EtfDepthDetailRespPB) this.instance).getNumHoldings();
        }

        public Builder setNumHoldings(double value) {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).setNumHoldings(value);
            return this;
        }

        public Builder clearNumHoldings() {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).clearNumHoldings();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.EtfDepthDetailRespPBOrBuilder
        public String getDistributionFrequency() {
            return ((EtfDepthDetailRespPB) this.instance).getDistributionFrequency();
        }

        @Override // com.quaroza.quote.common.pb.EtfDepthDetailRespPBOrBuilder
        public ByteString getDistributionFrequencyBytes() {
            return ((EtfDepthDetailRespPB) this.instance).getDistributionFrequencyBytes();
        }

        public Builder setDistributionFrequency(String value) {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).setDistributionFrequency(value);
            return this;
        }

        public Builder clearDistributionFrequency() {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).clearDistributionFrequency();
            return this;
        }

        public Builder setDistributionFrequencyBytes(ByteString value) {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).setDistributionFrequencyBytes(value);
            return this;
        }

        @Override // com.quaroza.quote.common.pb.EtfDepthDetailRespPBOrBuilder
        public double getAvgDailyTradingVolume() {
            return ((EtfDepthDetailRespPB) this.instance).getAvgDailyTradingVolume();
        }

        public Builder setAvgDailyTradingVolume(double value) {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).setAvgDailyTradingVolume(value);
            return this;
        }

        public Builder clearAvgDailyTradingVolume() {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).clearAvgDailyTradingVolume();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.EtfDepthDetailRespPBOrBuilder
        public double getShortInterest() {
            return ((EtfDepthDetailRespPB) this.instance).getShortInterest();
        }

        public Builder setShortInterest(double value) {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).setShortInterest(value);
            return this;
        }

        public Builder clearShortInterest() {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).clearShortInterest();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.EtfDepthDetailRespPBOrBuilder
        public double getNetExpenses() {
            return ((EtfDepthDetailRespPB) this.instance).getNetExpenses();
        }

        public Builder setNetExpenses(double value) {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).setNetExpenses(value);
            return this;
        }

        public Builder clearNetExpenses() {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).clearNetExpenses();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.EtfDepthDetailRespPBOrBuilder
        public boolean getOptionsAvailable() {
            return ((EtfDepthDetailRespPB) this.instance).getOptionsAvailable();
        }

        public Builder setOptionsAvailable(boolean value) {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).setOptionsAvailable(value);
            return this;
        }

        public Builder clearOptionsAvailable() {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).clearOptionsAvailable();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.EtfDepthDetailRespPBOrBuilder
        public double getOptionsVolume() {
            return ((EtfDepthDetailRespPB) this.instance).getOptionsVolume();
        }

        public Builder setOptionsVolume(double value) {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).setOptionsVolume(value);
            return this;
        }

        public Builder clearOptionsVolume() {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).clearOptionsVolume();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.EtfDepthDetailRespPBOrBuilder
        public double getCallVolume() {
            return ((EtfDepthDetailRespPB) this.instance).getCallVolume();
        }

        public Builder setCallVolume(double value) {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).setCallVolume(value);
            return this;
        }

        public Builder clearCallVolume() {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).clearCallVolume();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.EtfDepthDetailRespPBOrBuilder
        public double getPutVolume() {
            return ((EtfDepthDetailRespPB) this.instance).getPutVolume();
        }

        public Builder setPutVolume(double value) {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).setPutVolume(value);
            return this;
        }

        public Builder clearPutVolume() {
            copyOnWrite();
            ((EtfDepthDetailRespPB) this.instance).clearPutVolume();
            return this;
        }
    }
}
