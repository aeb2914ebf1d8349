package com.quaroza.quote.common.pb;

import com.google.protobuf.GeneratedMessageLite;

public final class GlobalBriefPB extends
        GeneratedMessageLite<GlobalBriefPB, GlobalBriefPB.Builder> implements
        GlobalBriefPBOrBuilder {
    private GlobalBriefPB() {
        symbol_ = "";
        market_ = "";
        secType_ = "";
        nameCN_ = "";
        strike_ = "";
        right_ = "";
        name_ = "";
        fullName_ = "";
        underlyingSymbol_ = "";
        currency_ = "";
        contractCode_ = "";
        firstNoticeDate_ = "";
        lastTradingDate_ = "";
        contractId_ = "";
        referMainContractCode_ = "";
        quotesDisplayType_ = "";
    }

    public static final int SYMBOL_FIELD_NUMBER = 1;
    private String symbol_;

    @java.lang.Override
    public String getSymbol() {
        return symbol_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getSymbolBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
    }

    private void setSymbol(
            String value) {
        value.getClass();

        symbol_ = value;
    }

    private void clearSymbol() {

        symbol_ = getDefaultInstance().getSymbol();
    }

    private void setSymbolBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        symbol_ = value.toStringUtf8();

    }

    public static final int MARKET_FIELD_NUMBER = 2;
    private String market_;

    @java.lang.Override
    public String getMarket() {
        return market_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getMarketBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(market_);
    }

    private void setMarket(
            String value) {
        value.getClass();

        market_ = value;
    }

    private void clearMarket() {

        market_ = getDefaultInstance().getMarket();
    }

    private void setMarketBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        market_ = value.toStringUtf8();

    }

    public static final int SECTYPE_FIELD_NUMBER = 3;
    private String secType_;

    @java.lang.Override
    public String getSecType() {
        return secType_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getSecTypeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(secType_);
    }

    private void setSecType(
            String value) {
        value.getClass();

        secType_ = value;
    }

    private void clearSecType() {

        secType_ = getDefaultInstance().getSecType();
    }

    private void setSecTypeBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        secType_ = value.toStringUtf8();

    }

    public static final int NAMECN_FIELD_NUMBER = 4;
    private String nameCN_;

    @java.lang.Override
    public String getNameCN() {
        return nameCN_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getNameCNBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(nameCN_);
    }

    private void setNameCN(
            String value) {
        value.getClass();

        nameCN_ = value;
    }

    private void clearNameCN() {

        nameCN_ = getDefaultInstance().getNameCN();
    }

    private void setNameCNBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        nameCN_ = value.toStringUtf8();

    }

    public static final int LATESTPRICE_FIELD_NUMBER = 5;
    private double latestPrice_;

    @java.lang.Override
    public double getLatestPrice() {
        return latestPrice_;
    }

    private void setLatestPrice(double value) {

        latestPrice_ = value;
    }

    private void clearLatestPrice() {

        latestPrice_ = 0D;
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 6;
    private long timestamp_;

    @java.lang.Override
    public long getTimestamp() {
        return timestamp_;
    }

    private void setTimestamp(long value) {

        timestamp_ = value;
    }

    private void clearTimestamp() {

        timestamp_ = 0L;
    }

    public static final int PRECLOSE_FIELD_NUMBER = 7;
    private double preClose_;

    @java.lang.Override
    public double getPreClose() {
        return preClose_;
    }

    private void setPreClose(double value) {

        preClose_ = value;
    }

    private void clearPreClose() {

        preClose_ = 0D;
    }

    public static final int HALTED_FIELD_NUMBER = 8;
    private float halted_;

    @java.lang.Override
    public float getHalted() {
        return halted_;
    }

    private void setHalted(float value) {

        halted_ = value;
    }

    private void clearHalted() {

        halted_ = 0F;
    }

    public static final int VOLUME_FIELD_NUMBER = 9;
    private long volume_;

    @java.lang.Override
    public long getVolume() {
        return volume_;
    }

    private void setVolume(long value) {

        volume_ = value;
    }

    private void clearVolume() {

        volume_ = 0L;
    }

    public static final int AUCTION_FIELD_NUMBER = 10;
    private int auction_;

    @java.lang.Override
    public int getAuction() {
        return auction_;
    }

    private void setAuction(int value) {

        auction_ = value;
    }

    private void clearAuction() {

        auction_ = 0;
    }

    public static final int EXPIRY_FIELD_NUMBER = 11;
    private long expiry_;

    @java.lang.Override
    public long getExpiry() {
        return expiry_;
    }

    private void setExpiry(long value) {

        expiry_ = value;
    }

    private void clearExpiry() {

        expiry_ = 0L;
    }

    public static final int HOURTRADING_FIELD_NUMBER = 12;
    private StockHourTradingPB hourTrading_;

    @java.lang.Override
    public boolean hasHourTrading() {
        return hourTrading_ != null;
    }

    @java.lang.Override
    public StockHourTradingPB getHourTrading() {
        return hourTrading_ == null ? StockHourTradingPB.getDefaultInstance() : hourTrading_;
    }

    private void setHourTrading(StockHourTradingPB value) {
        value.getClass();
        hourTrading_ = value;
    }

    private void setHourTrading(
            StockHourTradingPB.Builder builderForValue) {
        hourTrading_ = builderForValue.build();
    }

    private void mergeHourTrading(StockHourTradingPB value) {
        value.getClass();
        if (hourTrading_ != null &&
                hourTrading_ != StockHourTradingPB.getDefaultInstance()) {
            hourTrading_ =
                    StockHourTradingPB.newBuilder(hourTrading_).mergeFrom(value).buildPartial();
        } else {
            hourTrading_ = value;
        }
    }

    private void clearHourTrading() {
        hourTrading_ = null;
    }

    public static final int GREYMARKET_FIELD_NUMBER = 13;
    private GreyMarketBriefPB greyMarket_;

    @java.lang.Override
    public boolean hasGreyMarket() {
        return greyMarket_ != null;
    }

    @java.lang.Override
    public GreyMarketBriefPB getGreyMarket() {
        return greyMarket_ == null ? GreyMarketBriefPB.getDefaultInstance() : greyMarket_;
    }

    private void setGreyMarket(GreyMarketBriefPB value) {
        value.getClass();
        greyMarket_ = value;
    }

    private void setGreyMarket(
            GreyMarketBriefPB.Builder builderForValue) {
        greyMarket_ = builderForValue.build();
    }

    private void mergeGreyMarket(GreyMarketBriefPB value) {
        value.getClass();
        if (greyMarket_ != null &&
                greyMarket_ != GreyMarketBriefPB.getDefaultInstance()) {
            greyMarket_ =
                    GreyMarketBriefPB.newBuilder(greyMarket_).mergeFrom(value).buildPartial();
        } else {
            greyMarket_ = value;
        }
    }

    private void clearGreyMarket() {
        greyMarket_ = null;
    }

    public static final int DELAY_FIELD_NUMBER = 14;
    private int delay_;

    @java.lang.Override
    public int getDelay() {
        return delay_;
    }

    private void setDelay(int value) {

        delay_ = value;
    }

    private void clearDelay() {

        delay_ = 0;
    }

    public static final int CHANGERATE_FIELD_NUMBER = 15;
    private double changeRate_;

    @java.lang.Override
    public double getChangeRate() {
        return changeRate_;
    }

    private void setChangeRate(double value) {

        changeRate_ = value;
    }

    private void clearChangeRate() {

        changeRate_ = 0D;
    }

    public static final int STRIKE_FIELD_NUMBER = 16;
    private String strike_;

    @java.lang.Override
    public String getStrike() {
        return strike_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getStrikeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(strike_);
    }

    private void setStrike(
            String value) {
        value.getClass();

        strike_ = value;
    }

    private void clearStrike() {

        strike_ = getDefaultInstance().getStrike();
    }

    private void setStrikeBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        strike_ = value.toStringUtf8();

    }

    public static final int RIGHT_FIELD_NUMBER = 17;
    private String right_;

    @java.lang.Override
    public String getRight() {
        return right_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getRightBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(right_);
    }

    private void setRight(
            String value) {
        value.getClass();

        right_ = value;
    }

    private void clearRight() {

        right_ = getDefaultInstance().getRight();
    }

    private void setRightBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        right_ = value.toStringUtf8();

    }

    public static final int NAME_FIELD_NUMBER = 18;
    private String name_;

    @java.lang.Override
    public String getName() {
        return name_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getNameBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(name_);
    }

    private void setName(
            String value) {
        value.getClass();

        name_ = value;
    }

    private void clearName() {

        name_ = getDefaultInstance().getName();
    }

    private void setNameBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        name_ = value.toStringUtf8();

    }

    public static final int FULLNAME_FIELD_NUMBER = 19;
    private String fullName_;

    @java.lang.Override
    public String getFullName() {
        return fullName_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getFullNameBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(fullName_);
    }

    private void setFullName(
            String value) {
        value.getClass();

        fullName_ = value;
    }

    private void clearFullName() {

        fullName_ = getDefaultInstance().getFullName();
    }

    private void setFullNameBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        fullName_ = value.toStringUtf8();

    }

    public static final int UNDERLYINGSYMBOL_FIELD_NUMBER = 20;
    private String underlyingSymbol_;

    @java.lang.Override
    public String getUnderlyingSymbol() {
        return underlyingSymbol_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getUnderlyingSymbolBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(underlyingSymbol_);
    }

    private void setUnderlyingSymbol(
            String value) {
        value.getClass();

        underlyingSymbol_ = value;
    }

    private void clearUnderlyingSymbol() {

        underlyingSymbol_ = getDefaultInstance().getUnderlyingSymbol();
    }

    private void setUnderlyingSymbolBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        underlyingSymbol_ = value.toStringUtf8();

    }

    public static final int MATURITYDATE_FIELD_NUMBER = 21;
    private long maturityDate_;

    @java.lang.Override
    public long getMaturityDate() {
        return maturityDate_;
    }

    private void setMaturityDate(long value) {

        maturityDate_ = value;
    }

    private void clearMaturityDate() {

        maturityDate_ = 0L;
    }

    public static final int CURRENCY_FIELD_NUMBER = 22;
    private String currency_;

    @java.lang.Override
    public String getCurrency() {
        return currency_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getCurrencyBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(currency_);
    }

    private void setCurrency(
            String value) {
        value.getClass();

        currency_ = value;
    }

    private void clearCurrency() {

        currency_ = getDefaultInstance().getCurrency();
    }

    private void setCurrencyBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        currency_ = value.toStringUtf8();

    }

    public static final int CONTRACTCODE_FIELD_NUMBER = 23;
    private String contractCode_;

    @java.lang.Override
    public String getContractCode() {
        return contractCode_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getContractCodeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(contractCode_);
    }

    private void setContractCode(
            String value) {
        value.getClass();

        contractCode_ = value;
    }

    private void clearContractCode() {

        contractCode_ = getDefaultInstance().getContractCode();
    }

    private void setContractCodeBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        contractCode_ = value.toStringUtf8();

    }

    public static final int PRESETTLEMENT_FIELD_NUMBER = 24;
    private long preSettlement_;

    @java.lang.Override
    public long getPreSettlement() {
        return preSettlement_;
    }

    private void setPreSettlement(long value) {

        preSettlement_ = value;
    }

    private void clearPreSettlement() {

        preSettlement_ = 0L;
    }

    public static final int PRICEOFFSET_FIELD_NUMBER = 25;
    private long priceOffset_;

    @java.lang.Override
    public long getPriceOffset() {
        return priceOffset_;
    }

    private void setPriceOffset(long value) {

        priceOffset_ = value;
    }

    private void clearPriceOffset() {

        priceOffset_ = 0L;
    }

    public static final int DISPLAYMULTIPLIER_FIELD_NUMBER = 26;
    private FuturesDecimalPB displayMultiplier_;

    @java.lang.Override
    public boolean hasDisplayMultiplier() {
        return displayMultiplier_ != null;
    }

    @java.lang.Override
    public FuturesDecimalPB getDisplayMultiplier() {
        return displayMultiplier_ == null ? FuturesDecimalPB.getDefaultInstance() : displayMultiplier_;
    }

    private void setDisplayMultiplier(FuturesDecimalPB value) {
        value.getClass();
        displayMultiplier_ = value;
    }

    private void setDisplayMultiplier(
            FuturesDecimalPB.Builder builderForValue) {
        displayMultiplier_ = builderForValue.build();
    }

    private void mergeDisplayMultiplier(FuturesDecimalPB value) {
        value.getClass();
        if (displayMultiplier_ != null &&
                displayMultiplier_ != FuturesDecimalPB.getDefaultInstance()) {
            displayMultiplier_ =
                    FuturesDecimalPB.newBuilder(displayMultiplier_).mergeFrom(value).buildPartial();
        } else {
            displayMultiplier_ = value;
        }
    }

    private void clearDisplayMultiplier() {
        displayMultiplier_ = null;
    }

    public static final int MAXSCALE_FIELD_NUMBER = 27;
    private int maxScale_;

    @java.lang.Override
    public int getMaxScale() {
        return maxScale_;
    }

    private void setMaxScale(int value) {

        maxScale_ = value;
    }

    private void clearMaxScale() {

        maxScale_ = 0;
    }

    public static final int FIRSTNOTICEDATE_FIELD_NUMBER = 28;
    private String firstNoticeDate_;

    @java.lang.Override
    public String getFirstNoticeDate() {
        return firstNoticeDate_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getFirstNoticeDateBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(firstNoticeDate_);
    }

    private void setFirstNoticeDate(
            String value) {
        value.getClass();

        firstNoticeDate_ = value;
    }

    private void clearFirstNoticeDate() {

        firstNoticeDate_ = getDefaultInstance().getFirstNoticeDate();
    }

    private void setFirstNoticeDateBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        firstNoticeDate_ = value.toStringUtf8();

    }

    public static final int LASTTRADINGDATE_FIELD_NUMBER = 29;
    private String lastTradingDate_;

    @java.lang.Override
    public String getLastTradingDate() {
        return lastTradingDate_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getLastTradingDateBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(lastTradingDate_);
    }

    private void setLastTradingDate(
            String value) {
        value.getClass();

        lastTradingDate_ = value;
    }

    private void clearLastTradingDate() {

        lastTradingDate_ = getDefaultInstance().getLastTradingDate();
    }

    private void setLastTradingDateBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        lastTradingDate_ = value.toStringUtf8();

    }

    public static final int CONTRACTID_FIELD_NUMBER = 30;
    private String contractId_;

    @java.lang.Override
    public String getContractId() {
        return contractId_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getContractIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(contractId_);
    }

    private void setContractId(
            String value) {
        value.getClass();

        contractId_ = value;
    }

    private void clearContractId() {

        contractId_ = getDefaultInstance().getContractId();
    }

    private void setContractIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        contractId_ = value.toStringUtf8();

    }

    public static final int REFERMAINCONTRACTCODE_FIELD_NUMBER = 31;
    private String referMainContractCode_;

    @java.lang.Override
    public String getReferMainContractCode() {
        return referMainContractCode_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getReferMainContractCodeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(referMainContractCode_);
    }

    private void setReferMainContractCode(
            String value) {
        value.getClass();

        referMainContractCode_ = value;
    }

    private void clearReferMainContractCode() {

        referMainContractCode_ = getDefaultInstance().getReferMainContractCode();
    }

    private void setReferMainContractCodeBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        referMainContractCode_ = value.toStringUtf8();

    }

    public static final int QUOTESDISPLAYTYPE_FIELD_NUMBER = 32;
    private String quotesDisplayType_;

    @java.lang.Override
    public String getQuotesDisplayType() {
        return quotesDisplayType_;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString
    getQuotesDisplayTypeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(quotesDisplayType_);
    }

    private void setQuotesDisplayType(
            String value) {
        value.getClass();

        quotesDisplayType_ = value;
    }

    private void clearQuotesDisplayType() {

        quotesDisplayType_ = getDefaultInstance().getQuotesDisplayType();
    }

    private void setQuotesDisplayTypeBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        quotesDisplayType_ = value.toStringUtf8();

    }

    public static final int LASTTRADINGDATETIMESTAMP_FIELD_NUMBER = 33;
    private long lastTradingDateTimestamp_;

    @java.lang.Override
    public long getLastTradingDateTimestamp() {
        return lastTradingDateTimestamp_;
    }

    private void setLastTradingDateTimestamp(long value) {

        lastTradingDateTimestamp_ = value;
    }

    private void clearLastTradingDateTimestamp() {

        lastTradingDateTimestamp_ = 0L;
    }

    public static final int CRYPTOVOLUME_FIELD_NUMBER = 34;
    private double cryptoVolume_;

    @java.lang.Override
    public double getCryptoVolume() {
        return cryptoVolume_;
    }

    private void setCryptoVolume(double value) {

        cryptoVolume_ = value;
    }

    private void clearCryptoVolume() {

        cryptoVolume_ = 0D;
    }

    public static GlobalBriefPB parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static GlobalBriefPB parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static GlobalBriefPB parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static GlobalBriefPB parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static GlobalBriefPB parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static GlobalBriefPB parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static GlobalBriefPB parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static GlobalBriefPB parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static GlobalBriefPB parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static GlobalBriefPB parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static GlobalBriefPB parseFrom(com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static GlobalBriefPB parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(GlobalBriefPB prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    GlobalBriefPB, Builder> implements
            GlobalBriefPBOrBuilder {
        // Construct using com.quaroza.quote.common.pb.GlobalBriefPB.newBuilder()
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

        @Override
        public String getMarket() {
            return instance.getMarket();
        }

        @Override
        public com.google.protobuf.ByteString
        getMarketBytes() {
            return instance.getMarketBytes();
        }

        public Builder setMarket(
                String value) {
            copyOnWrite();
            instance.setMarket(value);
            return this;
        }

        public Builder clearMarket() {
            copyOnWrite();
            instance.clearMarket();
            return this;
        }

        public Builder setMarketBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setMarketBytes(value);
            return this;
        }

        @Override
        public String getSecType() {
            return instance.getSecType();
        }

        @Override
        public com.google.protobuf.ByteString
        getSecTypeBytes() {
            return instance.getSecTypeBytes();
        }

        public Builder setSecType(
                String value) {
            copyOnWrite();
            instance.setSecType(value);
            return this;
        }

        public Builder clearSecType() {
            copyOnWrite();
            instance.clearSecType();
            return this;
        }

        public Builder setSecTypeBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setSecTypeBytes(value);
            return this;
        }

        @Override
        public String getNameCN() {
            return instance.getNameCN();
        }

        @Override
        public com.google.protobuf.ByteString
        getNameCNBytes() {
            return instance.getNameCNBytes();
        }

        public Builder setNameCN(
                String value) {
            copyOnWrite();
            instance.setNameCN(value);
            return this;
        }

        public Builder clearNameCN() {
            copyOnWrite();
            instance.clearNameCN();
            return this;
        }

        public Builder setNameCNBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setNameCNBytes(value);
            return this;
        }

        @Override
        public double getLatestPrice() {
            return instance.getLatestPrice();
        }

        public Builder setLatestPrice(double value) {
            copyOnWrite();
            instance.setLatestPrice(value);
            return this;
        }

        public Builder clearLatestPrice() {
            copyOnWrite();
            instance.clearLatestPrice();
            return this;
        }

        @Override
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

        @Override
        public double getPreClose() {
            return instance.getPreClose();
        }

        public Builder setPreClose(double value) {
            copyOnWrite();
            instance.setPreClose(value);
            return this;
        }

        public Builder clearPreClose() {
            copyOnWrite();
            instance.clearPreClose();
            return this;
        }

        @Override
        public float getHalted() {
            return instance.getHalted();
        }

        public Builder setHalted(float value) {
            copyOnWrite();
            instance.setHalted(value);
            return this;
        }

        public Builder clearHalted() {
            copyOnWrite();
            instance.clearHalted();
            return this;
        }

        @Override
        public long getVolume() {
            return instance.getVolume();
        }

        public Builder setVolume(long value) {
            copyOnWrite();
            instance.setVolume(value);
            return this;
        }

        public Builder clearVolume() {
            copyOnWrite();
            instance.clearVolume();
            return this;
        }

        @Override
        public int getAuction() {
            return instance.getAuction();
        }

        public Builder setAuction(int value) {
            copyOnWrite();
            instance.setAuction(value);
            return this;
        }

        public Builder clearAuction() {
            copyOnWrite();
            instance.clearAuction();
            return this;
        }

        @Override
        public long getExpiry() {
            return instance.getExpiry();
        }

        public Builder setExpiry(long value) {
            copyOnWrite();
            instance.setExpiry(value);
            return this;
        }

        public Builder clearExpiry() {
            copyOnWrite();
            instance.clearExpiry();
            return this;
        }

        @Override
        public boolean hasHourTrading() {
            return instance.hasHourTrading();
        }

        @Override
        public StockHourTradingPB getHourTrading() {
            return instance.getHourTrading();
        }

        public Builder setHourTrading(StockHourTradingPB value) {
            copyOnWrite();
            instance.setHourTrading(value);
            return this;
        }

        public Builder setHourTrading(
                StockHourTradingPB.Builder builderForValue) {
            copyOnWrite();
            instance.setHourTrading(builderForValue);
            return this;
        }

        public Builder mergeHourTrading(StockHourTradingPB value) {
            copyOnWrite();
            instance.mergeHourTrading(value);
            return this;
        }

        public Builder clearHourTrading() {
            copyOnWrite();
            instance.clearHourTrading();
            return this;
        }

        @Override
        public boolean hasGreyMarket() {
            return instance.hasGreyMarket();
        }

        @Override
        public GreyMarketBriefPB getGreyMarket() {
            return instance.getGreyMarket();
        }

        public Builder setGreyMarket(GreyMarketBriefPB value) {
            copyOnWrite();
            instance.setGreyMarket(value);
            return this;
        }

        public Builder setGreyMarket(
                GreyMarketBriefPB.Builder builderForValue) {
            copyOnWrite();
            instance.setGreyMarket(builderForValue);
            return this;
        }

        public Builder mergeGreyMarket(GreyMarketBriefPB value) {
            copyOnWrite();
            instance.mergeGreyMarket(value);
            return this;
        }

        public Builder clearGreyMarket() {
            copyOnWrite();
            instance.clearGreyMarket();
            return this;
        }

        @Override
        public int getDelay() {
            return instance.getDelay();
        }

        public Builder setDelay(int value) {
            copyOnWrite();
            instance.setDelay(value);
            return this;
        }

        public Builder clearDelay() {
            copyOnWrite();
            instance.clearDelay();
            return this;
        }

        @Override
        public double getChangeRate() {
            return instance.getChangeRate();
        }

        public Builder setChangeRate(double value) {
            copyOnWrite();
            instance.setChangeRate(value);
            return this;
        }

        public Builder clearChangeRate() {
            copyOnWrite();
            instance.clearChangeRate();
            return this;
        }

        @Override
        public String getStrike() {
            return instance.getStrike();
        }

        @Override
        public com.google.protobuf.ByteString
        getStrikeBytes() {
            return instance.getStrikeBytes();
        }

        public Builder setStrike(
                String value) {
            copyOnWrite();
            instance.setStrike(value);
            return this;
        }

        public Builder clearStrike() {
            copyOnWrite();
            instance.clearStrike();
            return this;
        }

        public Builder setStrikeBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setStrikeBytes(value);
            return this;
        }

        @Override
        public String getRight() {
            return instance.getRight();
        }

        @Override
        public com.google.protobuf.ByteString
        getRightBytes() {
            return instance.getRightBytes();
        }

        public Builder setRight(
                String value) {
            copyOnWrite();
            instance.setRight(value);
            return this;
        }

        public Builder clearRight() {
            copyOnWrite();
            instance.clearRight();
            return this;
        }

        public Builder setRightBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setRightBytes(value);
            return this;
        }

        @Override
        public String getName() {
            return instance.getName();
        }

        @Override
        public com.google.protobuf.ByteString
        getNameBytes() {
            return instance.getNameBytes();
        }

        public Builder setName(
                String value) {
            copyOnWrite();
            instance.setName(value);
            return this;
        }

        public Builder clearName() {
            copyOnWrite();
            instance.clearName();
            return this;
        }

        public Builder setNameBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setNameBytes(value);
            return this;
        }

        @Override
        public String getFullName() {
            return instance.getFullName();
        }

        @Override
        public com.google.protobuf.ByteString
        getFullNameBytes() {
            return instance.getFullNameBytes();
        }

        public Builder setFullName(
                String value) {
            copyOnWrite();
            instance.setFullName(value);
            return this;
        }

        public Builder clearFullName() {
            copyOnWrite();
            instance.clearFullName();
            return this;
        }

        public Builder setFullNameBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setFullNameBytes(value);
            return this;
        }

        @Override
        public String getUnderlyingSymbol() {
            return instance.getUnderlyingSymbol();
        }

        @Override
        public com.google.protobuf.ByteString
        getUnderlyingSymbolBytes() {
            return instance.getUnderlyingSymbolBytes();
        }

        public Builder setUnderlyingSymbol(
                String value) {
            copyOnWrite();
            instance.setUnderlyingSymbol(value);
            return this;
        }

        public Builder clearUnderlyingSymbol() {
            copyOnWrite();
            instance.clearUnderlyingSymbol();
            return this;
        }

        public Builder setUnderlyingSymbolBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setUnderlyingSymbolBytes(value);
            return this;
        }

        @Override
        public long getMaturityDate() {
            return instance.getMaturityDate();
        }

        public Builder setMaturityDate(long value) {
            copyOnWrite();
            instance.setMaturityDate(value);
            return this;
        }

        public Builder clearMaturityDate() {
            copyOnWrite();
            instance.clearMaturityDate();
            return this;
        }

        @Override
        public String getCurrency() {
            return instance.getCurrency();
        }

        @Override
        public com.google.protobuf.ByteString
        getCurrencyBytes() {
            return instance.getCurrencyBytes();
        }

        public Builder setCurrency(
                String value) {
            copyOnWrite();
            instance.setCurrency(value);
            return this;
        }

        public Builder clearCurrency() {
            copyOnWrite();
            instance.clearCurrency();
            return this;
        }

        public Builder setCurrencyBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setCurrencyBytes(value);
            return this;
        }

        @Override
        public String getContractCode() {
            return instance.getContractCode();
        }

        @Override
        public com.google.protobuf.ByteString
        getContractCodeBytes() {
            return instance.getContractCodeBytes();
        }

        public Builder setContractCode(
                String value) {
            copyOnWrite();
            instance.setContractCode(value);
            return this;
        }

        public Builder clearContractCode() {
            copyOnWrite();
            instance.clearContractCode();
            return this;
        }

        public Builder setContractCodeBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setContractCodeBytes(value);
            return this;
        }

        @Override
        public long getPreSettlement() {
            return instance.getPreSettlement();
        }

        public Builder setPreSettlement(long value) {
            copyOnWrite();
            instance.setPreSettlement(value);
            return this;
        }

        public Builder clearPreSettlement() {
            copyOnWrite();
            instance.clearPreSettlement();
            return this;
        }

        @Override
        public long getPriceOffset() {
            return instance.getPriceOffset();
        }

        public Builder setPriceOffset(long value) {
            copyOnWrite();
            instance.setPriceOffset(value);
            return this;
        }

        public Builder clearPriceOffset() {
            copyOnWrite();
            instance.clearPriceOffset();
            return this;
        }

        @Override
        public boolean hasDisplayMultiplier() {
            return instance.hasDisplayMultiplier();
        }

        @Override
        public FuturesDecimalPB getDisplayMultiplier() {
            return instance.getDisplayMultiplier();
        }

        public Builder setDisplayMultiplier(FuturesDecimalPB value) {
            copyOnWrite();
            instance.setDisplayMultiplier(value);
            return this;
        }

        public Builder setDisplayMultiplier(
                FuturesDecimalPB.Builder builderForValue) {
            copyOnWrite();
            instance.setDisplayMultiplier(builderForValue);
            return this;
        }

        public Builder mergeDisplayMultiplier(FuturesDecimalPB value) {
            copyOnWrite();
            instance.mergeDisplayMultiplier(value);
            return this;
        }

        public Builder clearDisplayMultiplier() {
            copyOnWrite();
            instance.clearDisplayMultiplier();
            return this;
        }

        @Override
        public int getMaxScale() {
            return instance.getMaxScale();
        }

        public Builder setMaxScale(int value) {
            copyOnWrite();
            instance.setMaxScale(value);
            return this;
        }

        public Builder clearMaxScale() {
            copyOnWrite();
            instance.clearMaxScale();
            return this;
        }

        @Override
        public String getFirstNoticeDate() {
            return instance.getFirstNoticeDate();
        }

        @Override
        public com.google.protobuf.ByteString
        getFirstNoticeDateBytes() {
            return instance.getFirstNoticeDateBytes();
        }

        public Builder setFirstNoticeDate(
                String value) {
            copyOnWrite();
            instance.setFirstNoticeDate(value);
            return this;
        }

        public Builder clearFirstNoticeDate() {
            copyOnWrite();
            instance.clearFirstNoticeDate();
            return this;
        }

        public Builder setFirstNoticeDateBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setFirstNoticeDateBytes(value);
            return this;
        }

        @Override
        public String getLastTradingDate() {
            return instance.getLastTradingDate();
        }

        @Override
        public com.google.protobuf.ByteString
        getLastTradingDateBytes() {
            return instance.getLastTradingDateBytes();
        }

        public Builder setLastTradingDate(
                String value) {
            copyOnWrite();
            instance.setLastTradingDate(value);
            return this;
        }

        public Builder clearLastTradingDate() {
            copyOnWrite();
            instance.clearLastTradingDate();
            return this;
        }

        public Builder setLastTradingDateBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setLastTradingDateBytes(value);
            return this;
        }

        @Override
        public String getContractId() {
            return instance.getContractId();
        }

        @Override
        public com.google.protobuf.ByteString
        getContractIdBytes() {
            return instance.getContractIdBytes();
        }

        public Builder setContractId(
                String value) {
            copyOnWrite();
            instance.setContractId(value);
            return this;
        }

        public Builder clearContractId() {
            copyOnWrite();
            instance.clearContractId();
            return this;
        }

        public Builder setContractIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setContractIdBytes(value);
            return this;
        }

        @Override
        public String getReferMainContractCode() {
            return instance.getReferMainContractCode();
        }

        @Override
        public com.google.protobuf.ByteString
        getReferMainContractCodeBytes() {
            return instance.getReferMainContractCodeBytes();
        }

        public Builder setReferMainContractCode(
                String value) {
            copyOnWrite();
            instance.setReferMainContractCode(value);
            return this;
        }

        public Builder clearReferMainContractCode() {
            copyOnWrite();
            instance.clearReferMainContractCode();
            return this;
        }

        public Builder setReferMainContractCodeBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setReferMainContractCodeBytes(value);
            return this;
        }

        @Override
        public String getQuotesDisplayType() {
            return instance.getQuotesDisplayType();
        }

        @Override
        public com.google.protobuf.ByteString
        getQuotesDisplayTypeBytes() {
            return instance.getQuotesDisplayTypeBytes();
        }

        public Builder setQuotesDisplayType(
                String value) {
            copyOnWrite();
            instance.setQuotesDisplayType(value);
            return this;
        }

        public Builder clearQuotesDisplayType() {
            copyOnWrite();
            instance.clearQuotesDisplayType();
            return this;
        }

        public Builder setQuotesDisplayTypeBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setQuotesDisplayTypeBytes(value);
            return this;
        }

        @Override
        public long getLastTradingDateTimestamp() {
            return instance.getLastTradingDateTimestamp();
        }

        public Builder setLastTradingDateTimestamp(long value) {
            copyOnWrite();
            instance.setLastTradingDateTimestamp(value);
            return this;
        }

        public Builder clearLastTradingDateTimestamp() {
            copyOnWrite();
            instance.clearLastTradingDateTimestamp();
            return this;
        }

        @Override
        public double getCryptoVolume() {
            return instance.getCryptoVolume();
        }

        public Builder setCryptoVolume(double value) {
            copyOnWrite();
            instance.setCryptoVolume(value);
            return this;
        }

        public Builder clearCryptoVolume() {
            copyOnWrite();
            instance.clearCryptoVolume();
            return this;
        }
    }

    @java.lang.Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new GlobalBriefPB();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "symbol_",
                        "market_",
                        "secType_",
                        "nameCN_",
                        "latestPrice_",
                        "timestamp_",
                        "preClose_",
                        "halted_",
                        "volume_",
                        "auction_",
                        "expiry_",
                        "hourTrading_",
                        "greyMarket_",
                        "delay_",
                        "changeRate_",
                        "strike_",
                        "right_",
                        "name_",
                        "fullName_",
                        "underlyingSymbol_",
                        "maturityDate_",
                        "currency_",
                        "contractCode_",
                        "preSettlement_",
                        "priceOffset_",
                        "displayMultiplier_",
                        "maxScale_",
                        "firstNoticeDate_",
                        "lastTradingDate_",
                        "contractId_",
                        "referMainContractCode_",
                        "quotesDisplayType_",
                        "lastTradingDateTimestamp_",
                        "cryptoVolume_",
                };
                String info =
                        "\u0000\"\u0000\u0000\u0001\"\"\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
                                "\u0208\u0004\u0208\u0005\u0000\u0006\u0002\u0007\u0000\b\u0001\t\u0002\n\u0004\u000b" +
                                "\u0002\f\t\r\t\u000e\u0004\u000f\u0000\u0010\u0208\u0011\u0208\u0012\u0208\u0013" +
                                "\u0208\u0014\u0208\u0015\u0002\u0016\u0208\u0017\u0208\u0018\u0002\u0019\u0002\u001a" +
                                "\t\u001b\u0004\u001c\u0208\u001d\u0208\u001e\u0208\u001f\u0208 \u0208!\u0002\"\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<GlobalBriefPB> parser = PARSER;
                if (parser == null) {
                    synchronized (GlobalBriefPB.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<GlobalBriefPB>(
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
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }


    private static final GlobalBriefPB DEFAULT_INSTANCE;

    static {
        GlobalBriefPB defaultInstance = new GlobalBriefPB();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                GlobalBriefPB.class, defaultInstance);
    }

    public static GlobalBriefPB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<GlobalBriefPB> PARSER;

    public static com.google.protobuf.Parser<GlobalBriefPB> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
