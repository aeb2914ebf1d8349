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

public final class BondDetailPB extends
        GeneratedMessageLite<BondDetailPB, BondDetailPB.Builder> implements
        BondDetailPBOrBuilder {
    public static final int SYMBOL_FIELD_NUMBER = 1;
    private String symbol_ = "";
    public static final int SECTYPE_FIELD_NUMBER = 2;
    private String secType_ = "";
    public static final int MARKET_FIELD_NUMBER = 3;
    private String market_ = "";
    public static final int BONDTYPE_FIELD_NUMBER = 4;
    private String bondType_ = "";
    public static final int BONDTYPENAME_FIELD_NUMBER = 5;
    private String bondTypeName_ = "";
    public static final int SUBTYPE_FIELD_NUMBER = 6;
    private String subType_ = "";
    public static final int MARKETSTATUS_FIELD_NUMBER = 7;
    private String marketStatus_ = "";
    public static final int TIMESTAMP_FIELD_NUMBER = 8;
    private long timestamp_;
    public static final int LATESTTIME_FIELD_NUMBER = 9;
    private String latestTime_ = "";
    public static final int NAMECN_FIELD_NUMBER = 10;
    private String nameCN_ = "";
    public static final int OPEN_FIELD_NUMBER = 11;
    private double open_;
    public static final int HIGH_FIELD_NUMBER = 12;
    private double high_;
    public static final int LOW_FIELD_NUMBER = 13;
    private double low_;
    public static final int LATESTPRICE_FIELD_NUMBER = 14;
    private double latestPrice_;
    public static final int YTM_FIELD_NUMBER = 15;
    private double ytm_;
    public static final int AVGPRICE_FIELD_NUMBER = 16;
    private double avgPrice_;
    public static final int PRECLOSE_FIELD_NUMBER = 17;
    private double preClose_;
    public static final int ASKPRICE_FIELD_NUMBER = 18;
    private double askPrice_;
    public static final int BIDPRICE_FIELD_NUMBER = 19;
    private double bidPrice_;
    public static final int ASKYIELD_FIELD_NUMBER = 20;
    private double askYield_;
    public static final int BIDYIELD_FIELD_NUMBER = 21;
    private double bidYield_;
    public static final int CHANGE_FIELD_NUMBER = 22;
    private double change_;
    public static final int CHANGERATE_FIELD_NUMBER = 23;
    private double changeRate_;
    public static final int OPENANDCLOSETIMES_FIELD_NUMBER = 24;
    private Internal.ProtobufList<LongArrayPB> openAndCloseTimes_ = emptyProtobufList();
    public static final int COUPONDATE_FIELD_NUMBER = 25;
    private long couponDate_;
    public static final int COUPONRATE_FIELD_NUMBER = 26;
    private double couponRate_;
    public static final int MATURITYDATE_FIELD_NUMBER = 27;
    private long maturityDate_;
    public static final int ISSUEPRICE_FIELD_NUMBER = 28;
    private double issuePrice_;
    public static final int MAXSCALE_FIELD_NUMBER = 29;
    private int maxScale_;
    public static final int COUPONFREQUENCY_FIELD_NUMBER = 30;
    private String couponFrequency_ = "";
    public static final int REMAINYEARS_FIELD_NUMBER = 31;
    private double remainYears_;
    public static final int REMAINS_FIELD_NUMBER = 32;
    private String remains_ = "";
    public static final int ACCRUEDINTEREST_FIELD_NUMBER = 33;
    private double accruedInterest_;
    public static final int MACDURATION_FIELD_NUMBER = 34;
    private double macDuration_;
    public static final int MODDURATION_FIELD_NUMBER = 35;
    private double modDuration_;
    public static final int CONVEXITY_FIELD_NUMBER = 36;
    private double convexity_;
    public static final int ISSUER_FIELD_NUMBER = 37;
    private String issuer_ = "";
    public static final int PARVALUE_FIELD_NUMBER = 38;
    private double parValue_;
    public static final int ISSUESIZE_FIELD_NUMBER = 39;
    private double issueSize_;
    public static final int ISSUEDATE_FIELD_NUMBER = 40;
    private long issueDate_;
    public static final int CURRENCY_FIELD_NUMBER = 41;
    private String currency_ = "";
    public static final int CUSIP_FIELD_NUMBER = 42;
    private String cusip_ = "";
    public static final int TIMEZONE_FIELD_NUMBER = 43;
    private String timeZone_ = "";
    public static final int PRIORITY_FIELD_NUMBER = 44;
    private String priority_ = "";
    public static final int SECTOR_FIELD_NUMBER = 45;
    private String sector_ = "";
    public static final int RISKLOCATION_FIELD_NUMBER = 46;
    private String riskLocation_ = "";
    public static final int REDEEMABLE_FIELD_NUMBER = 47;
    private boolean redeemable_;
    public static final int LASTTRADINGDATE_FIELD_NUMBER = 48;
    private long lastTradingDate_;
    public static final int MINPURCHASEAMOUNT_FIELD_NUMBER = 49;
    private double minPurchaseAmount_;
    public static final int RISKRATING_FIELD_NUMBER = 50;
    private String riskRating_ = "";
    private static final BondDetailPB DEFAULT_INSTANCE;
    private static volatile Parser<BondDetailPB> PARSER;

    private BondDetailPB() {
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
        value.getClass();
        this.symbol_ = value;
    }

    private void clearSymbol() {
        this.symbol_ = BondDetailPB.getDefaultInstance().getSymbol();
    }

    private void setSymbolBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.symbol_ = value.toStringUtf8();
    }

    @Override
    public String getSecType() {
        return this.secType_;
    }

    @Override
    public ByteString getSecTypeBytes() {
        return ByteString.copyFromUtf8(this.secType_);
    }

    private void setSecType(String value) {
        value.getClass();
        this.secType_ = value;
    }

    private void clearSecType() {
        this.secType_ = BondDetailPB.getDefaultInstance().getSecType();
    }

    private void setSecTypeBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.secType_ = value.toStringUtf8();
    }

    @Override
    public String getMarket() {
        return this.market_;
    }

    @Override
    public ByteString getMarketBytes() {
        return ByteString.copyFromUtf8(this.market_);
    }

    private void setMarket(String value) {
        value.getClass();
        this.market_ = value;
    }

    private void clearMarket() {
        this.market_ = BondDetailPB.getDefaultInstance().getMarket();
    }

    private void setMarketBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.market_ = value.toStringUtf8();
    }

    @Override
    public String getBondType() {
        return this.bondType_;
    }

    @Override
    public ByteString getBondTypeBytes() {
        return ByteString.copyFromUtf8(this.bondType_);
    }

    private void setBondType(String value) {
        value.getClass();
        this.bondType_ = value;
    }

    private void clearBondType() {
        this.bondType_ = BondDetailPB.getDefaultInstance().getBondType();
    }

    private void setBondTypeBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.bondType_ = value.toStringUtf8();
    }

    @Override
    public String getBondTypeName() {
        return this.bondTypeName_;
    }

    @Override
    public ByteString getBondTypeNameBytes() {
        return ByteString.copyFromUtf8(this.bondTypeName_);
    }

    private void setBondTypeName(String value) {
        value.getClass();
        this.bondTypeName_ = value;
    }

    private void clearBondTypeName() {
        this.bondTypeName_ = BondDetailPB.getDefaultInstance().getBondTypeName();
    }

    private void setBondTypeNameBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.bondTypeName_ = value.toStringUtf8();
    }

    @Override
    public String getSubType() {
        return this.subType_;
    }

    @Override
    public ByteString getSubTypeBytes() {
        return ByteString.copyFromUtf8(this.subType_);
    }

    private void setSubType(String value) {
        value.getClass();
        this.subType_ = value;
    }

    private void clearSubType() {
        this.subType_ = BondDetailPB.getDefaultInstance().getSubType();
    }

    private void setSubTypeBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.subType_ = value.toStringUtf8();
    }

    @Override
    public String getMarketStatus() {
        return this.marketStatus_;
    }

    @Override
    public ByteString getMarketStatusBytes() {
        return ByteString.copyFromUtf8(this.marketStatus_);
    }

    private void setMarketStatus(String value) {
        value.getClass();
        this.marketStatus_ = value;
    }

    private void clearMarketStatus() {
        this.marketStatus_ = BondDetailPB.getDefaultInstance().getMarketStatus();
    }

    private void setMarketStatusBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.marketStatus_ = value.toStringUtf8();
    }

    @Override
    public long getTimestamp() {
        return this.timestamp_;
    }

    private void setTimestamp(long value) {
        this.timestamp_ = value;
    }

    private void clearTimestamp() {
        this.timestamp_ = 0L;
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
        value.getClass();
        this.latestTime_ = value;
    }

    private void clearLatestTime() {
        this.latestTime_ = BondDetailPB.getDefaultInstance().getLatestTime();
    }

    private void setLatestTimeBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.latestTime_ = value.toStringUtf8();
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
        value.getClass();
        this.nameCN_ = value;
    }

    private void clearNameCN() {
        this.nameCN_ = BondDetailPB.getDefaultInstance().getNameCN();
    }

    private void setNameCNBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.nameCN_ = value.toStringUtf8();
    }

    @Override
    public double getOpen() {
        return this.open_;
    }

    private void setOpen(double value) {
        this.open_ = value;
    }

    private void clearOpen() {
        this.open_ = 0.0D;
    }

    @Override
    public double getHigh() {
        return this.high_;
    }

    private void setHigh(double value) {
        this.high_ = value;
    }

    private void clearHigh() {
        this.high_ = 0.0D;
    }

    @Override
    public double getLow() {
        return this.low_;
    }

    private void setLow(double value) {
        this.low_ = value;
    }

    private void clearLow() {
        this.low_ = 0.0D;
    }

    @Override
    public double getLatestPrice() {
        return this.latestPrice_;
    }

    private void setLatestPrice(double value) {
        this.latestPrice_ = value;
    }

    private void clearLatestPrice() {
        this.latestPrice_ = 0.0D;
    }

    @Override
    public double getYtm() {
        return this.ytm_;
    }

    private void setYtm(double value) {
        this.ytm_ = value;
    }

    private void clearYtm() {
        this.ytm_ = 0.0D;
    }

    @Override
    public double getAvgPrice() {
        return this.avgPrice_;
    }

    private void setAvgPrice(double value) {
        this.avgPrice_ = value;
    }

    private void clearAvgPrice() {
        this.avgPrice_ = 0.0D;
    }

    @Override
    public double getPreClose() {
        return this.preClose_;
    }

    private void setPreClose(double value) {
        this.preClose_ = value;
    }

    private void clearPreClose() {
        this.preClose_ = 0.0D;
    }

    @Override
    public double getAskPrice() {
        return this.askPrice_;
    }

    private void setAskPrice(double value) {
        this.askPrice_ = value;
    }

    private void clearAskPrice() {
        this.askPrice_ = 0.0D;
    }

    @Override
    public double getBidPrice() {
        return this.bidPrice_;
    }

    private void setBidPrice(double value) {
        this.bidPrice_ = value;
    }

    private void clearBidPrice() {
        this.bidPrice_ = 0.0D;
    }

    @Override
    public double getAskYield() {
        return this.askYield_;
    }

    private void setAskYield(double value) {
        this.askYield_ = value;
    }

    private void clearAskYield() {
        this.askYield_ = 0.0D;
    }

    @Override
    public double getBidYield() {
        return this.bidYield_;
    }

    private void setBidYield(double value) {
        this.bidYield_ = value;
    }

    private void clearBidYield() {
        this.bidYield_ = 0.0D;
    }

    @Override
    public double getChange() {
        return this.change_;
    }

    private void setChange(double value) {
        this.change_ = value;
    }

    private void clearChange() {
        this.change_ = 0.0D;
    }

    @Override
    public double getChangeRate() {
        return this.changeRate_;
    }

    private void setChangeRate(double value) {
        this.changeRate_ = value;
    }

    private void clearChangeRate() {
        this.changeRate_ = 0.0D;
    }

    @Override
    public List<LongArrayPB> getOpenAndCloseTimesList() {
        return this.openAndCloseTimes_;
    }

    public List<? extends LongArrayPBOrBuilder> getOpenAndCloseTimesOrBuilderList() {
        return this.openAndCloseTimes_;
    }

    @Override
    public int getOpenAndCloseTimesCount() {
        return this.openAndCloseTimes_.size();
    }

    @Override
    public LongArrayPB getOpenAndCloseTimes(int index) {
        return (LongArrayPB) this.openAndCloseTimes_.get(index);
    }

    public LongArrayPBOrBuilder getOpenAndCloseTimesOrBuilder(int index) {
        return (LongArrayPBOrBuilder) this.openAndCloseTimes_.get(index);
    }

    private void ensureOpenAndCloseTimesIsMutable() {
        if (!this.openAndCloseTimes_.isModifiable()) {
            this.openAndCloseTimes_ = GeneratedMessageLite.mutableCopy(this.openAndCloseTimes_);
        }
    }

    private void setOpenAndCloseTimes(int index, LongArrayPB value) {
        value.getClass();
        this.ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.set(index, value);
    }

    private void setOpenAndCloseTimes(int index, LongArrayPB.Builder builderForValue) {
        this.ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.set(index, builderForValue.build());
    }

    private void addOpenAndCloseTimes(LongArrayPB value) {
        value.getClass();
        this.ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.add(value);
    }

    private void addOpenAndCloseTimes(int index, LongArrayPB value) {
        value.getClass();
        this.ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.add(index, value);
    }

    private void addOpenAndCloseTimes(LongArrayPB.Builder builderForValue) {
        this.ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.add(builderForValue.build());
    }

    private void addOpenAndCloseTimes(int index, LongArrayPB.Builder builderForValue) {
        this.ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.add(index, builderForValue.build());
    }

    private void addAllOpenAndCloseTimes(Iterable<? extends LongArrayPB> values) {
        this.ensureOpenAndCloseTimesIsMutable();
        AbstractMessageLite.addAll(values, this.openAndCloseTimes_);
    }

    private void clearOpenAndCloseTimes() {
        this.openAndCloseTimes_ = emptyProtobufList();
    }

    private void removeOpenAndCloseTimes(int index) {
        this.ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.remove(index);
    }

    @Override
    public long getCouponDate() {
        return this.couponDate_;
    }

    private void setCouponDate(long value) {
        this.couponDate_ = value;
    }

    private void clearCouponDate() {
        this.couponDate_ = 0L;
    }

    @Override
    public double getCouponRate() {
        return this.couponRate_;
    }

    private void setCouponRate(double value) {
        this.couponRate_ = value;
    }

    private void clearCouponRate() {
        this.couponRate_ = 0.0D;
    }

    @Override
    public long getMaturityDate() {
        return this.maturityDate_;
    }

    private void setMaturityDate(long value) {
        this.maturityDate_ = value;
    }

    private void clearMaturityDate() {
        this.maturityDate_ = 0L;
    }

    @Override
    public double getIssuePrice() {
        return this.issuePrice_;
    }

    private void setIssuePrice(double value) {
        this.issuePrice_ = value;
    }

    private void clearIssuePrice() {
        this.issuePrice_ = 0.0D;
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
    public String getCouponFrequency() {
        return this.couponFrequency_;
    }

    @Override
    public ByteString getCouponFrequencyBytes() {
        return ByteString.copyFromUtf8(this.couponFrequency_);
    }

    private void setCouponFrequency(String value) {
        value.getClass();
        this.couponFrequency_ = value;
    }

    private void clearCouponFrequency() {
        this.couponFrequency_ = BondDetailPB.getDefaultInstance().getCouponFrequency();
    }

    private void setCouponFrequencyBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.couponFrequency_ = value.toStringUtf8();
    }

    @Override
    public double getRemainYears() {
        return this.remainYears_;
    }

    private void setRemainYears(double value) {
        this.remainYears_ = value;
    }

    private void clearRemainYears() {
        this.remainYears_ = 0.0D;
    }

    @Override
    public String getRemains() {
        return this.remains_;
    }

    @Override
    public ByteString getRemainsBytes() {
        return ByteString.copyFromUtf8(this.remains_);
    }

    private void setRemains(String value) {
        value.getClass();
        this.remains_ = value;
    }

    private void clearRemains() {
        this.remains_ = BondDetailPB.getDefaultInstance().getRemains();
    }

    private void setRemainsBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.remains_ = value.toStringUtf8();
    }

    @Override
    public double getAccruedInterest() {
        return this.accruedInterest_;
    }

    private void setAccruedInterest(double value) {
        this.accruedInterest_ = value;
    }

    private void clearAccruedInterest() {
        this.accruedInterest_ = 0.0D;
    }

    @Override
    public double getMacDuration() {
        return this.macDuration_;
    }

    private void setMacDuration(double value) {
        this.macDuration_ = value;
    }

    private void clearMacDuration() {
        this.macDuration_ = 0.0D;
    }

    @Override
    public double getModDuration() {
        return this.modDuration_;
    }

    private void setModDuration(double value) {
        this.modDuration_ = value;
    }

    private void clearModDuration() {
        this.modDuration_ = 0.0D;
    }

    @Override
    public double getConvexity() {
        return this.convexity_;
    }

    private void setConvexity(double value) {
        this.convexity_ = value;
    }

    private void clearConvexity() {
        this.convexity_ = 0.0D;
    }

    @Override
    public String getIssuer() {
        return this.issuer_;
    }

    @Override
    public ByteString getIssuerBytes() {
        return ByteString.copyFromUtf8(this.issuer_);
    }

    private void setIssuer(String value) {
        value.getClass();
        this.issuer_ = value;
    }

    private void clearIssuer() {
        this.issuer_ = BondDetailPB.getDefaultInstance().getIssuer();
    }

    private void setIssuerBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.issuer_ = value.toStringUtf8();
    }

    @Override
    public double getParValue() {
        return this.parValue_;
    }

    private void setParValue(double value) {
        this.parValue_ = value;
    }

    private void clearParValue() {
        this.parValue_ = 0.0D;
    }

    @Override
    public double getIssueSize() {
        return this.issueSize_;
    }

    private void setIssueSize(double value) {
        this.issueSize_ = value;
    }

    private void clearIssueSize() {
        this.issueSize_ = 0.0D;
    }

    @Override
    public long getIssueDate() {
        return this.issueDate_;
    }

    private void setIssueDate(long value) {
        this.issueDate_ = value;
    }

    private void clearIssueDate() {
        this.issueDate_ = 0L;
    }

    @Override
    public String getCurrency() {
        return this.currency_;
    }

    @Override
    public ByteString getCurrencyBytes() {
        return ByteString.copyFromUtf8(this.currency_);
    }

    private void setCurrency(String value) {
        value.getClass();
        this.currency_ = value;
    }

    private void clearCurrency() {
        this.currency_ = BondDetailPB.getDefaultInstance().getCurrency();
    }

    private void setCurrencyBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.currency_ = value.toStringUtf8();
    }

    @Override
    public String getCusip() {
        return this.cusip_;
    }

    @Override
    public ByteString getCusipBytes() {
        return ByteString.copyFromUtf8(this.cusip_);
    }

    private void setCusip(String value) {
        value.getClass();
        this.cusip_ = value;
    }

    private void clearCusip() {
        this.cusip_ = BondDetailPB.getDefaultInstance().getCusip();
    }

    private void setCusipBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.cusip_ = value.toStringUtf8();
    }

    @Override
    public String getTimeZone() {
        return this.timeZone_;
    }

    @Override
    public ByteString getTimeZoneBytes() {
        return ByteString.copyFromUtf8(this.timeZone_);
    }

    private void setTimeZone(String value) {
        value.getClass();
        this.timeZone_ = value;
    }

    private void clearTimeZone() {
        this.timeZone_ = BondDetailPB.getDefaultInstance().getTimeZone();
    }

    private void setTimeZoneBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.timeZone_ = value.toStringUtf8();
    }

    @Override
    public String getPriority() {
        return this.priority_;
    }

    @Override
    public ByteString getPriorityBytes() {
        return ByteString.copyFromUtf8(this.priority_);
    }

    private void setPriority(String value) {
        value.getClass();
        this.priority_ = value;
    }

    private void clearPriority() {
        this.priority_ = BondDetailPB.getDefaultInstance().getPriority();
    }

    private void setPriorityBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.priority_ = value.toStringUtf8();
    }

    @Override
    public String getSector() {
        return this.sector_;
    }

    @Override
    public ByteString getSectorBytes() {
        return ByteString.copyFromUtf8(this.sector_);
    }

    private void setSector(String value) {
        value.getClass();
        this.sector_ = value;
    }

    private void clearSector() {
        this.sector_ = BondDetailPB.getDefaultInstance().getSector();
    }

    private void setSectorBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.sector_ = value.toStringUtf8();
    }

    @Override
    public String getRiskLocation() {
        return this.riskLocation_;
    }

    @Override
    public ByteString getRiskLocationBytes() {
        return ByteString.copyFromUtf8(this.riskLocation_);
    }

    private void setRiskLocation(String value) {
        value.getClass();
        this.riskLocation_ = value;
    }

    private void clearRiskLocation() {
        this.riskLocation_ = BondDetailPB.getDefaultInstance().getRiskLocation();
    }

    private void setRiskLocationBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.riskLocation_ = value.toStringUtf8();
    }

    @Override
    public boolean getRedeemable() {
        return this.redeemable_;
    }

    private void setRedeemable(boolean value) {
        this.redeemable_ = value;
    }

    private void clearRedeemable() {
        this.redeemable_ = false;
    }

    @Override
    public long getLastTradingDate() {
        return this.lastTradingDate_;
    }

    private void setLastTradingDate(long value) {
        this.lastTradingDate_ = value;
    }

    private void clearLastTradingDate() {
        this.lastTradingDate_ = 0L;
    }

    @Override
    public double getMinPurchaseAmount() {
        return this.minPurchaseAmount_;
    }

    private void setMinPurchaseAmount(double value) {
        this.minPurchaseAmount_ = value;
    }

    private void clearMinPurchaseAmount() {
        this.minPurchaseAmount_ = 0.0D;
    }

    @Override
    public String getRiskRating() {
        return this.riskRating_;
    }

    @Override
    public ByteString getRiskRatingBytes() {
        return ByteString.copyFromUtf8(this.riskRating_);
    }

    private void setRiskRating(String value) {
        value.getClass();
        this.riskRating_ = value;
    }

    private void clearRiskRating() {
        this.riskRating_ = BondDetailPB.getDefaultInstance().getRiskRating();
    }

    private void setRiskRatingBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        this.riskRating_ = value.toStringUtf8();
    }

    public static BondDetailPB parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static BondDetailPB parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static BondDetailPB parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static BondDetailPB parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static BondDetailPB parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static BondDetailPB parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static BondDetailPB parseFrom(InputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static BondDetailPB parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static BondDetailPB parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static BondDetailPB parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static BondDetailPB parseFrom(CodedInputStream input) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static BondDetailPB parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static BondDetailPB.Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static BondDetailPB.Builder newBuilder(BondDetailPB prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new BondDetailPB();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[]{"symbol_", "secType_", "market_", "bondType_", "bondTypeName_", "subType_", "marketStatus_", "timestamp_", "latestTime_", "nameCN_", "open_", "high_", "low_", "latestPrice_", "ytm_", "avgPrice_", "preClose_", "askPrice_", "bidPrice_", "askYield_", "bidYield_", "change_", "changeRate_", "openAndCloseTimes_", LongArrayPB.class, "couponDate_", "couponRate_", "maturityDate_", "issuePrice_", "maxScale_", "couponFrequency_", "remainYears_", "remains_", "accruedInterest_", "macDuration_", "modDuration_", "convexity_", "issuer_", "parValue_", "issueSize_", "issueDate_", "currency_", "cusip_", "timeZone_", "priority_", "sector_", "riskLocation_", "redeemable_", "lastTradingDate_", "minPurchaseAmount_", "riskRating_"};
                String info = "\u00002\0\0\u000122\0\u0001\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0002\t\u0208\n\u0208\u000b\0\f\0\r\0\u000e\0\u000f\0\u0010\0\u0011\0\u0012\0\u0013\0\u0014\0\u0015\0\u0016\0\u0017\0\u0018\u001b\u0019\u0002\u001a\0\u001b\u0002\u001c\0\u001d\u0004\u001e\u0208\u001f\0 \u0208!\0\"\0#\0$\0%\u0208&\0'\0(\u0002)\u0208*\u0208+\u0208,\u0208-\u0208.\u0208/\u00070\u00021\u00002\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<BondDetailPB> parser = PARSER;
                if (parser == null) {
                    synchronized (BondDetailPB.class) {
                        parser = PARSER;
                        if (parser == null) {
                            PARSER = parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

    public static BondDetailPB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<BondDetailPB> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        BondDetailPB defaultInstance = new BondDetailPB();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(BondDetailPB.class, defaultInstance);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<BondDetailPB, BondDetailPB.Builder> implements
            BondDetailPBOrBuilder {
        @Override
        public String getSymbol() {
            return this.instance.getSymbol();
        }

        @Override
        public ByteString getSymbolBytes() {
            return this.instance.getSymbolBytes();
        }

        public BondDetailPB.Builder setSymbol(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setSymbol(value);
            return this;
        }

        public BondDetailPB.Builder clearSymbol() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearSymbol();
            return this;
        }

        public BondDetailPB.Builder setSymbolBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setSymbolBytes(value);
            return this;
        }

        @Override
        public String getSecType() {
            return this.instance.getSecType();
        }

        @Override
        public ByteString getSecTypeBytes() {
            return this.instance.getSecTypeBytes();
        }

        public BondDetailPB.Builder setSecType(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setSecType(value);
            return this;
        }

        public BondDetailPB.Builder clearSecType() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearSecType();
            return this;
        }

        public BondDetailPB.Builder setSecTypeBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setSecTypeBytes(value);
            return this;
        }

        @Override
        public String getMarket() {
            return this.instance.getMarket();
        }

        @Override
        public ByteString getMarketBytes() {
            return this.instance.getMarketBytes();
        }

        public BondDetailPB.Builder setMarket(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setMarket(value);
            return this;
        }

        public BondDetailPB.Builder clearMarket() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearMarket();
            return this;
        }

        public BondDetailPB.Builder setMarketBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setMarketBytes(value);
            return this;
        }

        @Override
        public String getBondType() {
            return this.instance.getBondType();
        }

        @Override
        public ByteString getBondTypeBytes() {
            return this.instance.getBondTypeBytes();
        }

        public BondDetailPB.Builder setBondType(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setBondType(value);
            return this;
        }

        public BondDetailPB.Builder clearBondType() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearBondType();
            return this;
        }

        public BondDetailPB.Builder setBondTypeBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setBondTypeBytes(value);
            return this;
        }

        @Override
        public String getBondTypeName() {
            return this.instance.getBondTypeName();
        }

        @Override
        public ByteString getBondTypeNameBytes() {
            return this.instance.getBondTypeNameBytes();
        }

        public BondDetailPB.Builder setBondTypeName(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setBondTypeName(value);
            return this;
        }

        public BondDetailPB.Builder clearBondTypeName() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearBondTypeName();
            return this;
        }

        public BondDetailPB.Builder setBondTypeNameBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setBondTypeNameBytes(value);
            return this;
        }

        @Override
        public String getSubType() {
            return this.instance.getSubType();
        }

        @Override
        public ByteString getSubTypeBytes() {
            return this.instance.getSubTypeBytes();
        }

        public BondDetailPB.Builder setSubType(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setSubType(value);
            return this;
        }

        public BondDetailPB.Builder clearSubType() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearSubType();
            return this;
        }

        public BondDetailPB.Builder setSubTypeBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setSubTypeBytes(value);
            return this;
        }

        @Override
        public String getMarketStatus() {
            return this.instance.getMarketStatus();
        }

        @Override
        public ByteString getMarketStatusBytes() {
            return this.instance.getMarketStatusBytes();
        }

        public BondDetailPB.Builder setMarketStatus(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setMarketStatus(value);
            return this;
        }

        public BondDetailPB.Builder clearMarketStatus() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearMarketStatus();
            return this;
        }

        public BondDetailPB.Builder setMarketStatusBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setMarketStatusBytes(value);
            return this;
        }

        @Override
        public long getTimestamp() {
            return this.instance.getTimestamp();
        }

        public BondDetailPB.Builder setTimestamp(long value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setTimestamp(value);
            return this;
        }

        public BondDetailPB.Builder clearTimestamp() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearTimestamp();
            return this;
        }

        @Override
        public String getLatestTime() {
            return this.instance.getLatestTime();
        }

        @Override
        public ByteString getLatestTimeBytes() {
            return this.instance.getLatestTimeBytes();
        }

        public BondDetailPB.Builder setLatestTime(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setLatestTime(value);
            return this;
        }

        public BondDetailPB.Builder clearLatestTime() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearLatestTime();
            return this;
        }

        public BondDetailPB.Builder setLatestTimeBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setLatestTimeBytes(value);
            return this;
        }

        @Override
        public String getNameCN() {
            return this.instance.getNameCN();
        }

        @Override
        public ByteString getNameCNBytes() {
            return this.instance.getNameCNBytes();
        }

        public BondDetailPB.Builder setNameCN(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setNameCN(value);
            return this;
        }

        public BondDetailPB.Builder clearNameCN() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearNameCN();
            return this;
        }

        public BondDetailPB.Builder setNameCNBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setNameCNBytes(value);
            return this;
        }

        @Override
        public double getOpen() {
            return this.instance.getOpen();
        }

        public BondDetailPB.Builder setOpen(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setOpen(value);
            return this;
        }

        public BondDetailPB.Builder clearOpen() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearOpen();
            return this;
        }

        @Override
        public double getHigh() {
            return this.instance.getHigh();
        }

        public BondDetailPB.Builder setHigh(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setHigh(value);
            return this;
        }

        public BondDetailPB.Builder clearHigh() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearHigh();
            return this;
        }

        @Override
        public double getLow() {
            return this.instance.getLow();
        }

        public BondDetailPB.Builder setLow(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setLow(value);
            return this;
        }

        public BondDetailPB.Builder clearLow() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearLow();
            return this;
        }

        @Override
        public double getLatestPrice() {
            return this.instance.getLatestPrice();
        }

        public BondDetailPB.Builder setLatestPrice(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setLatestPrice(value);
            return this;
        }

        public BondDetailPB.Builder clearLatestPrice() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearLatestPrice();
            return this;
        }

        @Override
        public double getYtm() {
            return this.instance.getYtm();
        }

        public BondDetailPB.Builder setYtm(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setYtm(value);
            return this;
        }

        public BondDetailPB.Builder clearYtm() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearYtm();
            return this;
        }

        @Override
        public double getAvgPrice() {
            return this.instance.getAvgPrice();
        }

        public BondDetailPB.Builder setAvgPrice(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setAvgPrice(value);
            return this;
        }

        public BondDetailPB.Builder clearAvgPrice() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearAvgPrice();
            return this;
        }

        @Override
        public double getPreClose() {
            return this.instance.getPreClose();
        }

        public BondDetailPB.Builder setPreClose(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setPreClose(value);
            return this;
        }

        public BondDetailPB.Builder clearPreClose() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearPreClose();
            return this;
        }

        @Override
        public double getAskPrice() {
            return this.instance.getAskPrice();
        }

        public BondDetailPB.Builder setAskPrice(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setAskPrice(value);
            return this;
        }

        public BondDetailPB.Builder clearAskPrice() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearAskPrice();
            return this;
        }

        @Override
        public double getBidPrice() {
            return this.instance.getBidPrice();
        }

        public BondDetailPB.Builder setBidPrice(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setBidPrice(value);
            return this;
        }

        public BondDetailPB.Builder clearBidPrice() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearBidPrice();
            return this;
        }

        @Override
        public double getAskYield() {
            return this.instance.getAskYield();
        }

        public BondDetailPB.Builder setAskYield(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setAskYield(value);
            return this;
        }

        public BondDetailPB.Builder clearAskYield() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearAskYield();
            return this;
        }

        @Override
        public double getBidYield() {
            return this.instance.getBidYield();
        }

        public BondDetailPB.Builder setBidYield(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setBidYield(value);
            return this;
        }

        public BondDetailPB.Builder clearBidYield() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearBidYield();
            return this;
        }

        @Override
        public double getChange() {
            return this.instance.getChange();
        }

        public BondDetailPB.Builder setChange(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setChange(value);
            return this;
        }

        public BondDetailPB.Builder clearChange() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearChange();
            return this;
        }

        @Override
        public double getChangeRate() {
            return this.instance.getChangeRate();
        }

        public BondDetailPB.Builder setChangeRate(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setChangeRate(value);
            return this;
        }

        public BondDetailPB.Builder clearChangeRate() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearChangeRate();
            return this;
        }

        @Override
        public List<LongArrayPB> getOpenAndCloseTimesList() {
            return Collections.unmodifiableList(((BondDetailPB) this.instance).getOpenAndCloseTimesList());
        }

        @Override
        public int getOpenAndCloseTimesCount() {
            return this.instance.getOpenAndCloseTimesCount();
        }

        @Override
        public LongArrayPB getOpenAndCloseTimes(int index) {
            return this.instance.getOpenAndCloseTimes(index);
        }

        public BondDetailPB.Builder setOpenAndCloseTimes(int index, LongArrayPB value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setOpenAndCloseTimes(index, value);
            return this;
        }

        public BondDetailPB.Builder setOpenAndCloseTimes(int index, LongArrayPB.Builder builderForValue) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setOpenAndCloseTimes(index, builderForValue);
            return this;
        }

        public BondDetailPB.Builder addOpenAndCloseTimes(LongArrayPB value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).addOpenAndCloseTimes(value);
            return this;
        }

        public BondDetailPB.Builder addOpenAndCloseTimes(int index, LongArrayPB value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).addOpenAndCloseTimes(index, value);
            return this;
        }

        public BondDetailPB.Builder addOpenAndCloseTimes(LongArrayPB.Builder builderForValue) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).addOpenAndCloseTimes(builderForValue);
            return this;
        }

        public BondDetailPB.Builder addOpenAndCloseTimes(int index, LongArrayPB.Builder builderForValue) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).addOpenAndCloseTimes(index, builderForValue);
            return this;
        }

        public BondDetailPB.Builder addAllOpenAndCloseTimes(Iterable<? extends LongArrayPB> values) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).addAllOpenAndCloseTimes(values);
            return this;
        }

        public BondDetailPB.Builder clearOpenAndCloseTimes() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearOpenAndCloseTimes();
            return this;
        }

        public BondDetailPB.Builder removeOpenAndCloseTimes(int index) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).removeOpenAndCloseTimes(index);
            return this;
        }

        @Override
        public long getCouponDate() {
            return this.instance.getCouponDate();
        }

        public BondDetailPB.Builder setCouponDate(long value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setCouponDate(value);
            return this;
        }

        public BondDetailPB.Builder clearCouponDate() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearCouponDate();
            return this;
        }

        @Override
        public double getCouponRate() {
            return this.instance.getCouponRate();
        }

        public BondDetailPB.Builder setCouponRate(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setCouponRate(value);
            return this;
        }

        public BondDetailPB.Builder clearCouponRate() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearCouponRate();
            return this;
        }

        @Override
        public long getMaturityDate() {
            return this.instance.getMaturityDate();
        }

        public BondDetailPB.Builder setMaturityDate(long value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setMaturityDate(value);
            return this;
        }

        public BondDetailPB.Builder clearMaturityDate() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearMaturityDate();
            return this;
        }

        @Override
        public double getIssuePrice() {
            return this.instance.getIssuePrice();
        }

        public BondDetailPB.Builder setIssuePrice(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setIssuePrice(value);
            return this;
        }

        public BondDetailPB.Builder clearIssuePrice() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearIssuePrice();
            return this;
        }

        @Override
        public int getMaxScale() {
            return this.instance.getMaxScale();
        }

        public BondDetailPB.Builder setMaxScale(int value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setMaxScale(value);
            return this;
        }

        public BondDetailPB.Builder clearMaxScale() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearMaxScale();
            return this;
        }

        @Override
        public String getCouponFrequency() {
            return this.instance.getCouponFrequency();
        }

        @Override
        public ByteString getCouponFrequencyBytes() {
            return this.instance.getCouponFrequencyBytes();
        }

        public BondDetailPB.Builder setCouponFrequency(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setCouponFrequency(value);
            return this;
        }

        public BondDetailPB.Builder clearCouponFrequency() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearCouponFrequency();
            return this;
        }

        public BondDetailPB.Builder setCouponFrequencyBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setCouponFrequencyBytes(value);
            return this;
        }

        @Override
        public double getRemainYears() {
            return this.instance.getRemainYears();
        }

        public BondDetailPB.Builder setRemainYears(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setRemainYears(value);
            return this;
        }

        public BondDetailPB.Builder clearRemainYears() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearRemainYears();
            return this;
        }

        @Override
        public String getRemains() {
            return this.instance.getRemains();
        }

        @Override
        public ByteString getRemainsBytes() {
            return this.instance.getRemainsBytes();
        }

        public BondDetailPB.Builder setRemains(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setRemains(value);
            return this;
        }

        public BondDetailPB.Builder clearRemains() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearRemains();
            return this;
        }

        public BondDetailPB.Builder setRemainsBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setRemainsBytes(value);
            return this;
        }

        @Override
        public double getAccruedInterest() {
            return this.instance.getAccruedInterest();
        }

        public BondDetailPB.Builder setAccruedInterest(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setAccruedInterest(value);
            return this;
        }

        public BondDetailPB.Builder clearAccruedInterest() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearAccruedInterest();
            return this;
        }

        @Override
        public double getMacDuration() {
            return this.instance.getMacDuration();
        }

        public BondDetailPB.Builder setMacDuration(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setMacDuration(value);
            return this;
        }

        public BondDetailPB.Builder clearMacDuration() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearMacDuration();
            return this;
        }

        @Override
        public double getModDuration() {
            return this.instance.getModDuration();
        }

        public BondDetailPB.Builder setModDuration(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setModDuration(value);
            return this;
        }

        public BondDetailPB.Builder clearModDuration() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearModDuration();
            return this;
        }

        @Override
        public double getConvexity() {
            return this.instance.getConvexity();
        }

        public BondDetailPB.Builder setConvexity(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setConvexity(value);
            return this;
        }

        public BondDetailPB.Builder clearConvexity() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearConvexity();
            return this;
        }

        @Override
        public String getIssuer() {
            return this.instance.getIssuer();
        }

        @Override
        public ByteString getIssuerBytes() {
            return this.instance.getIssuerBytes();
        }

        public BondDetailPB.Builder setIssuer(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setIssuer(value);
            return this;
        }

        public BondDetailPB.Builder clearIssuer() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearIssuer();
            return this;
        }

        public BondDetailPB.Builder setIssuerBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setIssuerBytes(value);
            return this;
        }

        @Override
        public double getParValue() {
            return this.instance.getParValue();
        }

        public BondDetailPB.Builder setParValue(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setParValue(value);
            return this;
        }

        public BondDetailPB.Builder clearParValue() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearParValue();
            return this;
        }

        @Override
        public double getIssueSize() {
            return this.instance.getIssueSize();
        }

        public BondDetailPB.Builder setIssueSize(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setIssueSize(value);
            return this;
        }

        public BondDetailPB.Builder clearIssueSize() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearIssueSize();
            return this;
        }

        @Override
        public long getIssueDate() {
            return this.instance.getIssueDate();
        }

        public BondDetailPB.Builder setIssueDate(long value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setIssueDate(value);
            return this;
        }

        public BondDetailPB.Builder clearIssueDate() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearIssueDate();
            return this;
        }

        @Override
        public String getCurrency() {
            return this.instance.getCurrency();
        }

        @Override
        public ByteString getCurrencyBytes() {
            return this.instance.getCurrencyBytes();
        }

        public BondDetailPB.Builder setCurrency(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setCurrency(value);
            return this;
        }

        public BondDetailPB.Builder clearCurrency() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearCurrency();
            return this;
        }

        public BondDetailPB.Builder setCurrencyBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setCurrencyBytes(value);
            return this;
        }

        @Override
        public String getCusip() {
            return this.instance.getCusip();
        }

        @Override
        public ByteString getCusipBytes() {
            return this.instance.getCusipBytes();
        }

        public BondDetailPB.Builder setCusip(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setCusip(value);
            return this;
        }

        public BondDetailPB.Builder clearCusip() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearCusip();
            return this;
        }

        public BondDetailPB.Builder setCusipBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setCusipBytes(value);
            return this;
        }

        @Override
        public String getTimeZone() {
            return this.instance.getTimeZone();
        }

        @Override
        public ByteString getTimeZoneBytes() {
            return this.instance.getTimeZoneBytes();
        }

        public BondDetailPB.Builder setTimeZone(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setTimeZone(value);
            return this;
        }

        public BondDetailPB.Builder clearTimeZone() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearTimeZone();
            return this;
        }

        public BondDetailPB.Builder setTimeZoneBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setTimeZoneBytes(value);
            return this;
        }

        @Override
        public String getPriority() {
            return this.instance.getPriority();
        }

        @Override
        public ByteString getPriorityBytes() {
            return this.instance.getPriorityBytes();
        }

        public BondDetailPB.Builder setPriority(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setPriority(value);
            return this;
        }

        public BondDetailPB.Builder clearPriority() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearPriority();
            return this;
        }

        public BondDetailPB.Builder setPriorityBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setPriorityBytes(value);
            return this;
        }

        @Override
        public String getSector() {
            return this.instance.getSector();
        }

        @Override
        public ByteString getSectorBytes() {
            return this.instance.getSectorBytes();
        }

        public BondDetailPB.Builder setSector(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setSector(value);
            return this;
        }

        public BondDetailPB.Builder clearSector() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearSector();
            return this;
        }

        public BondDetailPB.Builder setSectorBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setSectorBytes(value);
            return this;
        }

        @Override
        public String getRiskLocation() {
            return this.instance.getRiskLocation();
        }

        @Override
        public ByteString getRiskLocationBytes() {
            return this.instance.getRiskLocationBytes();
        }

        public BondDetailPB.Builder setRiskLocation(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setRiskLocation(value);
            return this;
        }

        public BondDetailPB.Builder clearRiskLocation() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearRiskLocation();
            return this;
        }

        public BondDetailPB.Builder setRiskLocationBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setRiskLocationBytes(value);
            return this;
        }

        @Override
        public boolean getRedeemable() {
            return this.instance.getRedeemable();
        }

        public BondDetailPB.Builder setRedeemable(boolean value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setRedeemable(value);
            return this;
        }

        public BondDetailPB.Builder clearRedeemable() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearRedeemable();
            return this;
        }

        @Override
        public long getLastTradingDate() {
            return this.instance.getLastTradingDate();
        }

        public BondDetailPB.Builder setLastTradingDate(long value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setLastTradingDate(value);
            return this;
        }

        public BondDetailPB.Builder clearLastTradingDate() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearLastTradingDate();
            return this;
        }

        @Override
        public double getMinPurchaseAmount() {
            return this.instance.getMinPurchaseAmount();
        }

        public BondDetailPB.Builder setMinPurchaseAmount(double value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setMinPurchaseAmount(value);
            return this;
        }

        public BondDetailPB.Builder clearMinPurchaseAmount() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearMinPurchaseAmount();
            return this;
        }

        @Override
        public String getRiskRating() {
            return this.instance.getRiskRating();
        }

        @Override
        public ByteString getRiskRatingBytes() {
            return this.instance.getRiskRatingBytes();
        }

        public BondDetailPB.Builder setRiskRating(String value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setRiskRating(value);
            return this;
        }

        public BondDetailPB.Builder clearRiskRating() {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).clearRiskRating();
            return this;
        }

        public BondDetailPB.Builder setRiskRatingBytes(ByteString value) {
            this.copyOnWrite();
            ((BondDetailPB) this.instance).setRiskRatingBytes(value);
            return this;
        }

        private Builder() {
            super(BondDetailPB.DEFAULT_INSTANCE);
        }
    }
}
