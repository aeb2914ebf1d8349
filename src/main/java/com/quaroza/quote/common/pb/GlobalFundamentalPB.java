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
import java.util.Objects;

public final class GlobalFundamentalPB
        extends GeneratedMessageLite<GlobalFundamentalPB, GlobalFundamentalPB.Builder>
        implements GlobalFundamentalPBOrBuilder {
    public static final int AMPLITUDE_FIELD_NUMBER = 10;
    public static final int COMMITTEE_FIELD_NUMBER = 19;
    public static final int COUPONDATE_FIELD_NUMBER = 41;
    public static final int COUPONRATE_FIELD_NUMBER = 42;
    public static final int DELAY_FIELD_NUMBER = 23;
    public static final int DIVIDEPRICE_FIELD_NUMBER = 8;
    public static final int DIVIDERATE_FIELD_NUMBER = 21;
    public static final int EARNINGDATE_FIELD_NUMBER = 29;
    public static final int EARNINGTIME_FIELD_NUMBER = 30;
    public static final int EPS_FIELD_NUMBER = 20;
    public static final int EXCHANGEMARKETSIZE_FIELD_NUMBER = 32;
    public static final int FIVEDAYCLOSE_FIELD_NUMBER = 27;
    public static final int FLOATSHARES_FIELD_NUMBER = 2;
    public static final int HIGH_FIELD_NUMBER = 9;
    public static final int INSTITUTIONHELD_FIELD_NUMBER = 17;
    public static final int ISSUEPRICE_FIELD_NUMBER = 44;
    public static final int LATESTPRICE_FIELD_NUMBER = 18;
    public static final int LATESTTIME_FIELD_NUMBER = 40;
    public static final int LOW_FIELD_NUMBER = 12;
    public static final int LYREPS_FIELD_NUMBER = 5;
    public static final int MATURITYDATE_FIELD_NUMBER = 43;
    public static final int MAXSCALE_FIELD_NUMBER = 33;
    public static final int MONTHHIGH_FIELD_NUMBER = 36;
    public static final int MONTHLOW_FIELD_NUMBER = 37;
    public static final int NAMECN_FIELD_NUMBER = 39;
    public static final int OPEN_FIELD_NUMBER = 25;
    private static final GlobalFundamentalPB DEFAULT_INSTANCE;
    public static final int PBRATE_FIELD_NUMBER = 14;
    public static final int PRECLOSE_FIELD_NUMBER = 11;
    public static final int PREVYEARCLOSE_FIELD_NUMBER = 26;
    private static volatile Parser<GlobalFundamentalPB> PARSER = null;
    public static final int PSRATE_FIELD_NUMBER = 15;
    public static final int ROA_FIELD_NUMBER = 3;
    public static final int ROE_FIELD_NUMBER = 4;
    public static final int SHARES_FIELD_NUMBER = 7;
    public static final int SYMBOL_FIELD_NUMBER = 1;
    public static final int TIMESTAMP_FIELD_NUMBER = 38;
    public static final int TRADESERVICE_FIELD_NUMBER = 31;
    public static final int TTMEPS_FIELD_NUMBER = 24;
    public static final int TWENTYDAYCLOSE_FIELD_NUMBER = 28;
    public static final int VOLUMERATIO_FIELD_NUMBER = 6;
    public static final int VOLUME_FIELD_NUMBER = 22;
    public static final int WEEK52HIGH_FIELD_NUMBER = 16;
    public static final int WEEK52LOW_FIELD_NUMBER = 13;
    public static final int WEEKHIGH_FIELD_NUMBER = 34;
    public static final int WEEKLOW_FIELD_NUMBER = 35;
    private double amplitude_;
    private double committee_;
    private long couponDate_;
    private double couponRate_;
    private int delay_;
    private double dividePrice_;
    private double divideRate_;
    private long earningDate_;
    private double eps_;
    private int exchangeMarketSize_;
    private double fiveDayClose_;
    private long floatShares_;
    private double high_;
    private double institutionHeld_;
    private double issuePrice_;
    private double latestPrice_;
    private double low_;
    private double lyrEps_;
    private long maturityDate_;
    private int maxScale_;
    private double monthHigh_;
    private double monthLow_;
    private double open_;
    private double preClose_;
    private double prevYearClose_;
    private long shares_;
    private long timestamp_;
    private double ttmEps_;
    private double twentyDayClose_;
    private double volumeRatio_;
    private long volume_;
    private double week52High_;
    private double week52Low_;
    private double weekHigh_;
    private double weekLow_;
    private String symbol_ = "";
    private String roa_ = "";
    private String roe_ = "";
    private String pbRate_ = "";
    private String psRate_ = "";
    private String earningTime_ = "";
    private String tradeService_ = "";
    private String nameCN_ = "";
    private String latestTime_ = "";

    private GlobalFundamentalPB() {
    }

    @Override
    public String getSymbol() {
        return this.symbol_;
    }

    @Override
    public ByteString getSymbolBytes() {
        return ByteString.copyFromUtf8(this.symbol_);
    }

    private void setSymbol(String value) {
        Objects.requireNonNull(value);
        this.symbol_ = value;
    }

    private void clearSymbol() {
        this.symbol_ = getDefaultInstance().getSymbol();
    }

    private void setSymbolBytes(ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);
        this.symbol_ = value.toStringUtf8();
    }

    @Override
    public long getFloatShares() {
        return this.floatShares_;
    }

    private void setFloatShares(long value) {
        this.floatShares_ = value;
    }

    private void clearFloatShares() {
        this.floatShares_ = 0;
    }

    @Override
    public String getRoa() {
        return this.roa_;
    }

    @Override
    public ByteString getRoaBytes() {
        return ByteString.copyFromUtf8(this.roa_);
    }

    private void setRoa(String value) {
        Objects.requireNonNull(value);
        this.roa_ = value;
    }

    private void clearRoa() {
        this.roa_ = getDefaultInstance().getRoa();
    }

    private void setRoaBytes(ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);
        this.roa_ = value.toStringUtf8();
    }

    @Override
    public String getRoe() {
        return this.roe_;
    }

    @Override
    public ByteString getRoeBytes() {
        return ByteString.copyFromUtf8(this.roe_);
    }

    private void setRoe(String value) {
        Objects.requireNonNull(value);
        this.roe_ = value;
    }

    private void clearRoe() {
        this.roe_ = getDefaultInstance().getRoe();
    }

    private void setRoeBytes(ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);
        this.roe_ = value.toStringUtf8();
    }

    @Override
    public double getLyrEps() {
        return this.lyrEps_;
    }

    private void setLyrEps(double value) {
        this.lyrEps_ = value;
    }

    private void clearLyrEps() {
        this.lyrEps_ = 0.0d;
    }

    @Override
    public double getVolumeRatio() {
        return this.volumeRatio_;
    }

    private void setVolumeRatio(double value) {
        this.volumeRatio_ = value;
    }

    private void clearVolumeRatio() {
        this.volumeRatio_ = 0.0d;
    }

    @Override
    public long getShares() {
        return this.shares_;
    }

    private void setShares(long value) {
        this.shares_ = value;
    }

    private void clearShares() {
        this.shares_ = 0;
    }

    @Override
    public double getDividePrice() {
        return this.dividePrice_;
    }

    private void setDividePrice(double value) {
        this.dividePrice_ = value;
    }

    private void clearDividePrice() {
        this.dividePrice_ = 0.0d;
    }

    @Override
    public double getHigh() {
        return this.high_;
    }

    private void setHigh(double value) {
        this.high_ = value;
    }

    private void clearHigh() {
        this.high_ = 0.0d;
    }

    @Override
    public double getAmplitude() {
        return this.amplitude_;
    }

    private void setAmplitude(double value) {
        this.amplitude_ = value;
    }

    private void clearAmplitude() {
        this.amplitude_ = 0.0d;
    }

    @Override
    public double getPreClose() {
        return this.preClose_;
    }

    private void setPreClose(double value) {
        this.preClose_ = value;
    }

    private void clearPreClose() {
        this.preClose_ = 0.0d;
    }

    @Override
    public double getLow() {
        return this.low_;
    }

    private void setLow(double value) {
        this.low_ = value;
    }

    private void clearLow() {
        this.low_ = 0.0d;
    }

    @Override
    public double getWeek52Low() {
        return this.week52Low_;
    }

    private void setWeek52Low(double value) {
        this.week52Low_ = value;
    }

    private void clearWeek52Low() {
        this.week52Low_ = 0.0d;
    }

    @Override
    public String getPbRate() {
        return this.pbRate_;
    }

    @Override
    public ByteString getPbRateBytes() {
        return ByteString.copyFromUtf8(this.pbRate_);
    }

    private void setPbRate(String value) {
        Objects.requireNonNull(value);
        this.pbRate_ = value;
    }

    private void clearPbRate() {
        this.pbRate_ = getDefaultInstance().getPbRate();
    }

    private void setPbRateBytes(ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);
        this.pbRate_ = value.toStringUtf8();
    }

    @Override
    public String getPsRate() {
        return this.psRate_;
    }

    @Override
    public ByteString getPsRateBytes() {
        return ByteString.copyFromUtf8(this.psRate_);
    }

    private void setPsRate(String value) {
        Objects.requireNonNull(value);
        this.psRate_ = value;
    }

    private void clearPsRate() {
        this.psRate_ = getDefaultInstance().getPsRate();
    }

    private void setPsRateBytes(ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);
        this.psRate_ = value.toStringUtf8();
    }

    @Override
    public double getWeek52High() {
        return this.week52High_;
    }

    private void setWeek52High(double value) {
        this.week52High_ = value;
    }

    private void clearWeek52High() {
        this.week52High_ = 0.0d;
    }

    @Override
    public double getInstitutionHeld() {
        return this.institutionHeld_;
    }

    private void setInstitutionHeld(double value) {
        this.institutionHeld_ = value;
    }

    private void clearInstitutionHeld() {
        this.institutionHeld_ = 0.0d;
    }

    @Override
    public double getLatestPrice() {
        return this.latestPrice_;
    }

    private void setLatestPrice(double value) {
        this.latestPrice_ = value;
    }

    private void clearLatestPrice() {
        this.latestPrice_ = 0.0d;
    }

    @Override
    public double getCommittee() {
        return this.committee_;
    }

    private void setCommittee(double value) {
        this.committee_ = value;
    }

    private void clearCommittee() {
        this.committee_ = 0.0d;
    }

    @Override
    public double getEps() {
        return this.eps_;
    }

    private void setEps(double value) {
        this.eps_ = value;
    }

    private void clearEps() {
        this.eps_ = 0.0d;
    }

    @Override
    public double getDivideRate() {
        return this.divideRate_;
    }

    private void setDivideRate(double value) {
        this.divideRate_ = value;
    }

    private void clearDivideRate() {
        this.divideRate_ = 0.0d;
    }

    @Override
    public long getVolume() {
        return this.volume_;
    }

    private void setVolume(long value) {
        this.volume_ = value;
    }

    private void clearVolume() {
        this.volume_ = 0;
    }

    @Override
    public int getDelay() {
        return this.delay_;
    }

    private void setDelay(int value) {
        this.delay_ = value;
    }

    private void clearDelay() {
        this.delay_ = 0;
    }

    @Override
    public double getTtmEps() {
        return this.ttmEps_;
    }

    private void setTtmEps(double value) {
        this.ttmEps_ = value;
    }

    private void clearTtmEps() {
        this.ttmEps_ = 0.0d;
    }

    @Override
    public double getOpen() {
        return this.open_;
    }

    private void setOpen(double value) {
        this.open_ = value;
    }

    private void clearOpen() {
        this.open_ = 0.0d;
    }

    @Override
    public double getPrevYearClose() {
        return this.prevYearClose_;
    }

    private void setPrevYearClose(double value) {
        this.prevYearClose_ = value;
    }

    private void clearPrevYearClose() {
        this.prevYearClose_ = 0.0d;
    }

    @Override
    public double getFiveDayClose() {
        return this.fiveDayClose_;
    }

    private void setFiveDayClose(double value) {
        this.fiveDayClose_ = value;
    }

    private void clearFiveDayClose() {
        this.fiveDayClose_ = 0.0d;
    }

    @Override
    public double getTwentyDayClose() {
        return this.twentyDayClose_;
    }

    private void setTwentyDayClose(double value) {
        this.twentyDayClose_ = value;
    }

    private void clearTwentyDayClose() {
        this.twentyDayClose_ = 0.0d;
    }

    @Override
    public long getEarningDate() {
        return this.earningDate_;
    }

    private void setEarningDate(long value) {
        this.earningDate_ = value;
    }

    private void clearEarningDate() {
        this.earningDate_ = 0;
    }

    @Override
    public String getEarningTime() {
        return this.earningTime_;
    }

    @Override
    public ByteString getEarningTimeBytes() {
        return ByteString.copyFromUtf8(this.earningTime_);
    }

    private void setEarningTime(String value) {
        Objects.requireNonNull(value);
        this.earningTime_ = value;
    }

    private void clearEarningTime() {
        this.earningTime_ = getDefaultInstance().getEarningTime();
    }

    private void setEarningTimeBytes(ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);
        this.earningTime_ = value.toStringUtf8();
    }

    @Override
    public String getTradeService() {
        return this.tradeService_;
    }

    @Override
    public ByteString getTradeServiceBytes() {
        return ByteString.copyFromUtf8(this.tradeService_);
    }

    private void setTradeService(String value) {
        Objects.requireNonNull(value);
        this.tradeService_ = value;
    }

    private void clearTradeService() {
        this.tradeService_ = getDefaultInstance().getTradeService();
    }

    private void setTradeServiceBytes(ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);
        this.tradeService_ = value.toStringUtf8();
    }

    @Override
    public int getExchangeMarketSize() {
        return this.exchangeMarketSize_;
    }

    private void setExchangeMarketSize(int value) {
        this.exchangeMarketSize_ = value;
    }

    private void clearExchangeMarketSize() {
        this.exchangeMarketSize_ = 0;
    }

    @Override
    public int getMaxScale() {
        return this.maxScale_;
    }

    private void setMaxScale(int value) {
        this.maxScale_ = value;
    }

    private void clearMaxScale() {
        this.maxScale_ = 0;
    }

    @Override
    public double getWeekHigh() {
        return this.weekHigh_;
    }

    private void setWeekHigh(double value) {
        this.weekHigh_ = value;
    }

    private void clearWeekHigh() {
        this.weekHigh_ = 0.0d;
    }

    @Override
    public double getWeekLow() {
        return this.weekLow_;
    }

    private void setWeekLow(double value) {
        this.weekLow_ = value;
    }

    private void clearWeekLow() {
        this.weekLow_ = 0.0d;
    }

    @Override
    public double getMonthHigh() {
        return this.monthHigh_;
    }

    private void setMonthHigh(double value) {
        this.monthHigh_ = value;
    }

    private void clearMonthHigh() {
        this.monthHigh_ = 0.0d;
    }

    @Override
    public double getMonthLow() {
        return this.monthLow_;
    }

    private void setMonthLow(double value) {
        this.monthLow_ = value;
    }

    private void clearMonthLow() {
        this.monthLow_ = 0.0d;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp_;
    }

    private void setTimestamp(long value) {
        this.timestamp_ = value;
    }

    private void clearTimestamp() {
        this.timestamp_ = 0;
    }

    @Override
    public String getNameCN() {
        return this.nameCN_;
    }

    @Override
    public ByteString getNameCNBytes() {
        return ByteString.copyFromUtf8(this.nameCN_);
    }

    private void setNameCN(String value) {
        Objects.requireNonNull(value);
        this.nameCN_ = value;
    }

    private void clearNameCN() {
        this.nameCN_ = getDefaultInstance().getNameCN();
    }

    private void setNameCNBytes(ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);
        this.nameCN_ = value.toStringUtf8();
    }

    @Override
    public String getLatestTime() {
        return this.latestTime_;
    }

    @Override
    public ByteString getLatestTimeBytes() {
        return ByteString.copyFromUtf8(this.latestTime_);
    }

    private void setLatestTime(String value) {
        Objects.requireNonNull(value);
        this.latestTime_ = value;
    }

    private void clearLatestTime() {
        this.latestTime_ = getDefaultInstance().getLatestTime();
    }

    private void setLatestTimeBytes(ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);
        this.latestTime_ = value.toStringUtf8();
    }

    @Override
    public long getCouponDate() {
        return this.couponDate_;
    }

    private void setCouponDate(long value) {
        this.couponDate_ = value;
    }

    private void clearCouponDate() {
        this.couponDate_ = 0;
    }

    @Override
    public double getCouponRate() {
        return this.couponRate_;
    }

    private void setCouponRate(double value) {
        this.couponRate_ = value;
    }

    private void clearCouponRate() {
        this.couponRate_ = 0.0d;
    }

    @Override
    public long getMaturityDate() {
        return this.maturityDate_;
    }

    private void setMaturityDate(long value) {
        this.maturityDate_ = value;
    }

    private void clearMaturityDate() {
        this.maturityDate_ = 0;
    }

    @Override
    public double getIssuePrice() {
        return this.issuePrice_;
    }

    private void setIssuePrice(double value) {
        this.issuePrice_ = value;
    }

    private void clearIssuePrice() {
        this.issuePrice_ = 0.0d;
    }

    public static GlobalFundamentalPB parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static GlobalFundamentalPB parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static GlobalFundamentalPB parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static GlobalFundamentalPB parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static GlobalFundamentalPB parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static GlobalFundamentalPB parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static GlobalFundamentalPB parseFrom(InputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static GlobalFundamentalPB parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static GlobalFundamentalPB parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static GlobalFundamentalPB parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static GlobalFundamentalPB parseFrom(CodedInputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static GlobalFundamentalPB parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(GlobalFundamentalPB prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<GlobalFundamentalPB, Builder> implements GlobalFundamentalPBOrBuilder {
        private Builder() {
            super(GlobalFundamentalPB.DEFAULT_INSTANCE);
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public String getSymbol() {
            return ((GlobalFundamentalPB) this.instance).getSymbol();
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public ByteString getSymbolBytes() {
            return ((GlobalFundamentalPB) this.instance).getSymbolBytes();
        }

        public Builder setSymbol(String value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setSymbol(value);
            return this;
        }

        public Builder clearSymbol() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearSymbol();
            return this;
        }

        public Builder setSymbolBytes(ByteString value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setSymbolBytes(value);
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public long getFloatShares() {
            return ((GlobalFundamentalPB) this.instance).getFloatShares();
        }

        public Builder setFloatShares(long value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setFloatShares(value);
            return this;
        }

        public Builder clearFloatShares() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearFloatShares();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public String getRoa() {
            return ((GlobalFundamentalPB) this.instance).getRoa();
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public ByteString getRoaBytes() {
            return ((GlobalFundamentalPB) this.instance).getRoaBytes();
        }

        public Builder setRoa(String value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setRoa(value);
            return this;
        }

        public Builder clearRoa() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearRoa();
            return this;
        }

        public Builder setRoaBytes(ByteString value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setRoaBytes(value);
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public String getRoe() {
            return ((GlobalFundamentalPB) this.instance).getRoe();
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public ByteString getRoeBytes() {
            return ((GlobalFundamentalPB) this.instance).getRoeBytes();
        }

        public Builder setRoe(String value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setRoe(value);
            return this;
        }

        public Builder clearRoe() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearRoe();
            return this;
        }

        public Builder setRoeBytes(ByteString value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setRoeBytes(value);
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getLyrEps() {
            return ((GlobalFundamentalPB) this.instance).getLyrEps();
        }

        public Builder setLyrEps(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setLyrEps(value);
            return this;
        }

        public Builder clearLyrEps() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearLyrEps();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getVolumeRatio() {
            return ((GlobalFundamentalPB) this.instance).getVolumeRatio();
        }

        public Builder setVolumeRatio(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setVolumeRatio(value);
            return this;
        }

        public Builder clearVolumeRatio() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearVolumeRatio();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public long getShares() {
            return ((GlobalFundamentalPB) this.instance).getShares();
        }

        public Builder setShares(long value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setShares(value);
            return this;
        }

        public Builder clearShares() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearShares();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getDividePrice() {
            return ((GlobalFundamentalPB) this.instance).getDividePrice();
        }

        public Builder setDividePrice(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setDividePrice(value);
            return this;
        }

        public Builder clearDividePrice() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearDividePrice();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getHigh() {
            return ((GlobalFundamentalPB) this.instance).getHigh();
        }

        public Builder setHigh(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setHigh(value);
            return this;
        }

        public Builder clearHigh() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearHigh();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getAmplitude() {
            return ((GlobalFundamentalPB) this.instance).getAmplitude();
        }

        public Builder setAmplitude(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setAmplitude(value);
            return this;
        }

        public Builder clearAmplitude() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearAmplitude();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getPreClose() {
            return ((GlobalFundamentalPB) this.instance).getPreClose();
        }

        public Builder setPreClose(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setPreClose(value);
            return this;
        }

        public Builder clearPreClose() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearPreClose();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getLow() {
            return ((GlobalFundamentalPB) this.instance).getLow();
        }

        public Builder setLow(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setLow(value);
            return this;
        }

        public Builder clearLow() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearLow();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getWeek52Low() {
            return ((GlobalFundamentalPB) this.instance).getWeek52Low();
        }

        public Builder setWeek52Low(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setWeek52Low(value);
            return this;
        }

        public Builder clearWeek52Low() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearWeek52Low();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public String getPbRate() {
            return ((GlobalFundamentalPB) this.instance).getPbRate();
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public ByteString getPbRateBytes() {
            return ((GlobalFundamentalPB) this.instance).getPbRateBytes();
        }

        public Builder setPbRate(String value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setPbRate(value);
            return this;
        }

        public Builder clearPbRate() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearPbRate();
            return this;
        }

        public Builder setPbRateBytes(ByteString value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setPbRateBytes(value);
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public String getPsRate() {
            return ((GlobalFundamentalPB) this.instance).getPsRate();
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public ByteString getPsRateBytes() {
            return ((GlobalFundamentalPB) this.instance).getPsRateBytes();
        }

        public Builder setPsRate(String value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setPsRate(value);
            return this;
        }

        public Builder clearPsRate() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearPsRate();
            return this;
        }

        public Builder setPsRateBytes(ByteString value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setPsRateBytes(value);
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getWeek52High() {
            return ((GlobalFundamentalPB) this.instance).getWeek52High();
        }

        public Builder setWeek52High(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setWeek52High(value);
            return this;
        }

        public Builder clearWeek52High() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearWeek52High();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getInstitutionHeld() {
            return ((GlobalFundamentalPB) this.instance).getInstitutionHeld();
        }

        public Builder setInstitutionHeld(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setInstitutionHeld(value);
            return this;
        }

        public Builder clearInstitutionHeld() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearInstitutionHeld();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getLatestPrice() {
            return ((GlobalFundamentalPB) this.instance).getLatestPrice();
        }

        public Builder setLatestPrice(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setLatestPrice(value);
            return this;
        }

        public Builder clearLatestPrice() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearLatestPrice();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getCommittee() {
            return ((GlobalFundamentalPB) this.instance).getCommittee();
        }

        public Builder setCommittee(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setCommittee(value);
            return this;
        }

        public Builder clearCommittee() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearCommittee();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getEps() {
            return ((GlobalFundamentalPB) this.instance).getEps();
        }

        public Builder setEps(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setEps(value);
            return this;
        }

        public Builder clearEps() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearEps();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getDivideRate() {
            return ((GlobalFundamentalPB) this.instance).getDivideRate();
        }

        public Builder setDivideRate(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setDivideRate(value);
            return this;
        }

        public Builder clearDivideRate() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearDivideRate();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public long getVolume() {
            return ((GlobalFundamentalPB) this.instance).getVolume();
        }

        public Builder setVolume(long value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setVolume(value);
            return this;
        }

        public Builder clearVolume() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearVolume();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public int getDelay() {
            return ((GlobalFundamentalPB) this.instance).getDelay();
        }

        public Builder setDelay(int value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setDelay(value);
            return this;
        }

        public Builder clearDelay() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearDelay();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getTtmEps() {
            return ((GlobalFundamentalPB) this.instance).getTtmEps();
        }

        public Builder setTtmEps(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setTtmEps(value);
            return this;
        }

        public Builder clearTtmEps() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearTtmEps();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getOpen() {
            return ((GlobalFundamentalPB) this.instance).getOpen();
        }

        public Builder setOpen(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setOpen(value);
            return this;
        }

        public Builder clearOpen() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearOpen();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getPrevYearClose() {
            return ((GlobalFundamentalPB) this.instance).getPrevYearClose();
        }

        public Builder setPrevYearClose(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setPrevYearClose(value);
            return this;
        }

        public Builder clearPrevYearClose() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearPrevYearClose();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getFiveDayClose() {
            return ((GlobalFundamentalPB) this.instance).getFiveDayClose();
        }

        public Builder setFiveDayClose(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setFiveDayClose(value);
            return this;
        }

        public Builder clearFiveDayClose() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearFiveDayClose();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getTwentyDayClose() {
            return ((GlobalFundamentalPB) this.instance).getTwentyDayClose();
        }

        public Builder setTwentyDayClose(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setTwentyDayClose(value);
            return this;
        }

        public Builder clearTwentyDayClose() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearTwentyDayClose();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public long getEarningDate() {
            return ((GlobalFundamentalPB) this.instance).getEarningDate();
        }

        public Builder setEarningDate(long value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setEarningDate(value);
            return this;
        }

        public Builder clearEarningDate() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearEarningDate();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public String getEarningTime() {
            return ((GlobalFundamentalPB) this.instance).getEarningTime();
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public ByteString getEarningTimeBytes() {
            return ((GlobalFundamentalPB) this.instance).getEarningTimeBytes();
        }

        public Builder setEarningTime(String value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setEarningTime(value);
            return this;
        }

        public Builder clearEarningTime() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearEarningTime();
            return this;
        }

        public Builder setEarningTimeBytes(ByteString value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setEarningTimeBytes(value);
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public String getTradeService() {
            return ((GlobalFundamentalPB) this.instance).getTradeService();
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public ByteString getTradeServiceBytes() {
            return ((GlobalFundamentalPB) this.instance).getTradeServiceBytes();
        }

        public Builder setTradeService(String value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setTradeService(value);
            return this;
        }

        public Builder clearTradeService() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearTradeService();
            return this;
        }

        public Builder setTradeServiceBytes(ByteString value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setTradeServiceBytes(value);
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public int getExchangeMarketSize() {
            return ((GlobalFundamentalPB) this.instance).getExchangeMarketSize();
        }

        public Builder setExchangeMarketSize(int value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setExchangeMarketSize(value);
            return this;
        }

        public Builder clearExchangeMarketSize() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearExchangeMarketSize();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public int getMaxScale() {
            return ((GlobalFundamentalPB) this.instance).getMaxScale();
        }

        public Builder setMaxScale(int value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setMaxScale(value);
            return this;
        }

        public Builder clearMaxScale() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearMaxScale();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getWeekHigh() {
            return ((GlobalFundamentalPB) this.instance).getWeekHigh();
        }

        public Builder setWeekHigh(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setWeekHigh(value);
            return this;
        }

        public Builder clearWeekHigh() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearWeekHigh();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getWeekLow() {
            return ((GlobalFundamentalPB) this.instance).getWeekLow();
        }

        public Builder setWeekLow(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setWeekLow(value);
            return this;
        }

        public Builder clearWeekLow() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearWeekLow();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getMonthHigh() {
            return ((GlobalFundamentalPB) this.instance).getMonthHigh();
        }

        public Builder setMonthHigh(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setMonthHigh(value);
            return this;
        }

        public Builder clearMonthHigh() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearMonthHigh();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getMonthLow() {
            return ((GlobalFundamentalPB) this.instance).getMonthLow();
        }

        public Builder setMonthLow(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setMonthLow(value);
            return this;
        }

        public Builder clearMonthLow() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearMonthLow();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public long getTimestamp() {
            return ((GlobalFundamentalPB) this.instance).getTimestamp();
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setTimestamp(value);
            return this;
        }

        public Builder clearTimestamp() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearTimestamp();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public String getNameCN() {
            return ((GlobalFundamentalPB) this.instance).getNameCN();
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public ByteString getNameCNBytes() {
            return ((GlobalFundamentalPB) this.instance).getNameCNBytes();
        }

        public Builder setNameCN(String value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setNameCN(value);
            return this;
        }

        public Builder clearNameCN() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearNameCN();
            return this;
        }

        public Builder setNameCNBytes(ByteString value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setNameCNBytes(value);
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public String getLatestTime() {
            return ((GlobalFundamentalPB) this.instance).getLatestTime();
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public ByteString getLatestTimeBytes() {
            return ((GlobalFundamentalPB) this.instance).getLatestTimeBytes();
        }

        public Builder setLatestTime(String value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setLatestTime(value);
            return this;
        }

        public Builder clearLatestTime() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearLatestTime();
            return this;
        }

        public Builder setLatestTimeBytes(ByteString value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setLatestTimeBytes(value);
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public long getCouponDate() {
            return ((GlobalFundamentalPB) this.instance).getCouponDate();
        }

        public Builder setCouponDate(long value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setCouponDate(value);
            return this;
        }

        public Builder clearCouponDate() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearCouponDate();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getCouponRate() {
            return ((GlobalFundamentalPB) this.instance).getCouponRate();
        }

        public Builder setCouponRate(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setCouponRate(value);
            return this;
        }

        public Builder clearCouponRate() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearCouponRate();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public long getMaturityDate() {
            return ((GlobalFundamentalPB) this.instance).getMaturityDate();
        }

        public Builder setMaturityDate(long value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setMaturityDate(value);
            return this;
        }

        public Builder clearMaturityDate() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearMaturityDate();
            return this;
        }

        @Override // com.quaroza.quote.common.pb.GlobalFundamentalPBOrBuilder
        public double getIssuePrice() {
            return ((GlobalFundamentalPB) this.instance).getIssuePrice();
        }

        public Builder setIssuePrice(double value) {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).setIssuePrice(value);
            return this;
        }

        public Builder clearIssuePrice() {
            copyOnWrite();
            ((GlobalFundamentalPB) this.instance).clearIssuePrice();
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new GlobalFundamentalPB();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000,\u0000\u0000\u0001,,\u0000\u0000\u0000\u0001Ȉ\u0002\u0002\u0003Ȉ\u0004Ȉ\u0005\u0000\u0006\u0000\u0007\u0002\b\u0000\t\u0000\n\u0000\u000b\u0000\f\u0000\r\u0000\u000eȈ\u000fȈ\u0010\u0000\u0011\u0000\u0012\u0000\u0013\u0000\u0014\u0000\u0015\u0000\u0016\u0002\u0017\u0004\u0018\u0000\u0019\u0000\u001a\u0000\u001b\u0000\u001c\u0000\u001d\u0002\u001eȈ\u001fȈ \u0004!\u0004\"\u0000#\u0000$\u0000%\u0000&\u0002'Ȉ(Ȉ)\u0002*\u0000+\u0002,\u0000", new Object[]{"symbol_", "floatShares_", "roa_", "roe_", "lyrEps_", "volumeRatio_", "shares_", "dividePrice_", "high_", "amplitude_", "preClose_", "low_", "week52Low_", "pbRate_", "psRate_", "week52High_", "institutionHeld_", "latestPrice_", "committee_", "eps_", "divideRate_", "volume_", "delay_", "ttmEps_", "open_", "prevYearClose_", "fiveDayClose_", "twentyDayClose_", "earningDate_", "earningTime_", "tradeService_", "exchangeMarketSize_", "maxScale_", "weekHigh_", "weekLow_", "monthHigh_", "monthLow_", "timestamp_", "nameCN_", "latestTime_", "couponDate_", "couponRate_", "maturityDate_", "issuePrice_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<GlobalFundamentalPB> parser = PARSER;
                if (parser == null) {
                    synchronized (GlobalFundamentalPB.class) {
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
        GlobalFundamentalPB defaultInstance = new GlobalFundamentalPB();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(GlobalFundamentalPB.class, defaultInstance);
    }

    public static GlobalFundamentalPB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<GlobalFundamentalPB> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
