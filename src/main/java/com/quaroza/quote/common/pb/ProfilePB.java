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
import java.util.Objects;

public final class ProfilePB extends
        GeneratedMessageLite<ProfilePB, ProfilePB.Builder> implements
        ProfilePBOrBuilder {
    private ProfilePB() {
        websiteUrl_ = "";
        stockEarnings_ = emptyProtobufList();
        compareEarnings_ = emptyProtobufList();
        description_ = "";
        yearOnYearQuotes_ = emptyProtobufList();
        exchange_ = "";
        name_ = "";
        nameEN_ = "";
    }

    public static final int WEBSITEURL_FIELD_NUMBER = 1;
    private String websiteUrl_;
    /**
     * <pre>
     *公司网址
     * </pre>
     *
     * <code>string websiteUrl = 1;</code>
     */
    public String getWebsiteUrl() {
        return websiteUrl_;
    }

    /**
     * <pre>
     *公司网址
     * </pre>
     *
     * <code>string websiteUrl = 1;</code>
     */
    public ByteString
    getWebsiteUrlBytes() {
        return ByteString.copyFromUtf8(websiteUrl_);
    }

    /**
     * <pre>
     *公司网址
     * </pre>
     *
     * <code>string websiteUrl = 1;</code>
     */
    private void setWebsiteUrl(
            String value) {
        Objects.requireNonNull(value);

        websiteUrl_ = value;
    }

    /**
     * <pre>
     *公司网址
     * </pre>
     *
     * <code>string websiteUrl = 1;</code>
     */
    private void clearWebsiteUrl() {

        websiteUrl_ = getDefaultInstance().getWebsiteUrl();
    }

    /**
     * <pre>
     *公司网址
     * </pre>
     *
     * <code>string websiteUrl = 1;</code>
     */
    private void setWebsiteUrlBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);

        websiteUrl_ = value.toStringUtf8();
    }

    public static final int STOCKEARNINGS_FIELD_NUMBER = 2;
    private Internal.ProtobufList<EarningsPB> stockEarnings_;
    /**
     * <pre>
     *收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
     */
    public java.util.List<EarningsPB> getStockEarningsList() {
        return stockEarnings_;
    }
    /**
     * <pre>
     *收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
     */
    public java.util.List<? extends EarningsPBOrBuilder>
    getStockEarningsOrBuilderList() {
        return stockEarnings_;
    }
    /**
     * <pre>
     *收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
     */
    @Override
    public int getStockEarningsCount() {
        return stockEarnings_.size();
    }
    /**
     * <pre>
     *收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
     */
    @Override
    public EarningsPB getStockEarnings(int index) {
        return stockEarnings_.get(index);
    }
    /**
     * <pre>
     *收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
     */
    public EarningsPBOrBuilder getStockEarningsOrBuilder(
            int index) {
        return stockEarnings_.get(index);
    }
    private void ensureStockEarningsIsMutable() {
        Internal.ProtobufList<EarningsPB> tmp = stockEarnings_;
        if (!tmp.isModifiable()) {
            stockEarnings_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     *收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
     */
    private void setStockEarnings(
            int index, EarningsPB value) {
        Objects.requireNonNull(value);
        ensureStockEarningsIsMutable();
        stockEarnings_.set(index, value);
    }
    /**
     * <pre>
     *收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
     */
    private void setStockEarnings(
            int index, EarningsPB.Builder builderForValue) {
        ensureStockEarningsIsMutable();
        stockEarnings_.set(index, builderForValue.build());
    }
    /**
     * <pre>
     *收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
     */
    private void addStockEarnings(EarningsPB value) {
        Objects.requireNonNull(value);
        ensureStockEarningsIsMutable();
        stockEarnings_.add(value);
    }
    /**
     * <pre>
     *收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
     */
    private void addStockEarnings(
            int index, EarningsPB value) {
        Objects.requireNonNull(value);
        ensureStockEarningsIsMutable();
        stockEarnings_.add(index, value);
    }
    /**
     * <pre>
     *收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
     */
    private void addStockEarnings(
            EarningsPB.Builder builderForValue) {
        ensureStockEarningsIsMutable();
        stockEarnings_.add(builderForValue.build());
    }
    /**
     * <pre>
     *收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
     */
    private void addStockEarnings(
            int index, EarningsPB.Builder builderForValue) {
        ensureStockEarningsIsMutable();
        stockEarnings_.add(index, builderForValue.build());
    }
    /**
     * <pre>
     *收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
     */
    private void addAllStockEarnings(
            Iterable<? extends EarningsPB> values) {
        ensureStockEarningsIsMutable();
        AbstractMessageLite.addAll(
                values, stockEarnings_);
    }
    /**
     * <pre>
     *收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
     */
    private void clearStockEarnings() {
        stockEarnings_ = emptyProtobufList();
    }
    /**
     * <pre>
     *收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
     */
    private void removeStockEarnings(int index) {
        ensureStockEarningsIsMutable();
        stockEarnings_.remove(index);
    }

    public static final int COMPAREEARNINGS_FIELD_NUMBER = 3;
    private Internal.ProtobufList<EarningsPB> compareEarnings_;
    /**
     * <pre>
     *对比收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
     */
    public java.util.List<EarningsPB> getCompareEarningsList() {
        return compareEarnings_;
    }
    /**
     * <pre>
     *对比收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
     */
    public java.util.List<? extends EarningsPBOrBuilder>
    getCompareEarningsOrBuilderList() {
        return compareEarnings_;
    }
    /**
     * <pre>
     *对比收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
     */
    @Override
    public int getCompareEarningsCount() {
        return compareEarnings_.size();
    }
    /**
     * <pre>
     *对比收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
     */
    @Override
    public EarningsPB getCompareEarnings(int index) {
        return compareEarnings_.get(index);
    }
    /**
     * <pre>
     *对比收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
     */
    public EarningsPBOrBuilder getCompareEarningsOrBuilder(
            int index) {
        return compareEarnings_.get(index);
    }
    private void ensureCompareEarningsIsMutable() {
        Internal.ProtobufList<EarningsPB> tmp = compareEarnings_;
        if (!tmp.isModifiable()) {
            compareEarnings_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     *对比收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
     */
    private void setCompareEarnings(
            int index, EarningsPB value) {
        Objects.requireNonNull(value);
        ensureCompareEarningsIsMutable();
        compareEarnings_.set(index, value);
    }
    /**
     * <pre>
     *对比收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
     */
    private void setCompareEarnings(
            int index, EarningsPB.Builder builderForValue) {
        ensureCompareEarningsIsMutable();
        compareEarnings_.set(index, builderForValue.build());
    }
    /**
     * <pre>
     *对比收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
     */
    private void addCompareEarnings(EarningsPB value) {
        Objects.requireNonNull(value);
        ensureCompareEarningsIsMutable();
        compareEarnings_.add(value);
    }
    /**
     * <pre>
     *对比收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
     */
    private void addCompareEarnings(
            int index, EarningsPB value) {
        Objects.requireNonNull(value);
        ensureCompareEarningsIsMutable();
        compareEarnings_.add(index, value);
    }
    /**
     * <pre>
     *对比收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
     */
    private void addCompareEarnings(
            EarningsPB.Builder builderForValue) {
        ensureCompareEarningsIsMutable();
        compareEarnings_.add(builderForValue.build());
    }
    /**
     * <pre>
     *对比收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
     */
    private void addCompareEarnings(
            int index, EarningsPB.Builder builderForValue) {
        ensureCompareEarningsIsMutable();
        compareEarnings_.add(index, builderForValue.build());
    }
    /**
     * <pre>
     *对比收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
     */
    private void addAllCompareEarnings(
            Iterable<? extends EarningsPB> values) {
        ensureCompareEarningsIsMutable();
        AbstractMessageLite.addAll(
                values, compareEarnings_);
    }
    /**
     * <pre>
     *对比收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
     */
    private void clearCompareEarnings() {
        compareEarnings_ = emptyProtobufList();
    }
    /**
     * <pre>
     *对比收益
     * </pre>
     *
     * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
     */
    private void removeCompareEarnings(int index) {
        ensureCompareEarningsIsMutable();
        compareEarnings_.remove(index);
    }

    public static final int COMPARESTOCK_FIELD_NUMBER = 4;
    private CompareStockPB compareStock_;
    /**
     * <pre>
     *对比股票
     * </pre>
     *
     * <code>.pb.CompareStockPB compareStock = 4;</code>
     */
    @Override
    public boolean hasCompareStock() {
        return compareStock_ != null;
    }
    /**
     * <pre>
     *对比股票
     * </pre>
     *
     * <code>.pb.CompareStockPB compareStock = 4;</code>
     */
    @Override
    public CompareStockPB getCompareStock() {
        return compareStock_ == null ? CompareStockPB.getDefaultInstance() : compareStock_;
    }
    /**
     * <pre>
     *对比股票
     * </pre>
     *
     * <code>.pb.CompareStockPB compareStock = 4;</code>
     */
    private void setCompareStock(CompareStockPB value) {
        Objects.requireNonNull(value);
        compareStock_ = value;

    }
    /**
     * <pre>
     *对比股票
     * </pre>
     *
     * <code>.pb.CompareStockPB compareStock = 4;</code>
     */
    private void setCompareStock(
            CompareStockPB.Builder builderForValue) {
        compareStock_ = builderForValue.build();

    }
    /**
     * <pre>
     *对比股票
     * </pre>
     *
     * <code>.pb.CompareStockPB compareStock = 4;</code>
     */
    private void mergeCompareStock(CompareStockPB value) {
        Objects.requireNonNull(value);
        if (compareStock_ != null &&
                compareStock_ != CompareStockPB.getDefaultInstance()) {
            compareStock_ =
                    CompareStockPB.newBuilder(compareStock_).mergeFrom(value).buildPartial();
        } else {
            compareStock_ = value;
        }

    }
    /**
     * <pre>
     *对比股票
     * </pre>
     *
     * <code>.pb.CompareStockPB compareStock = 4;</code>
     */
    private void clearCompareStock() {  compareStock_ = null;

    }

    public static final int DESCRIPTION_FIELD_NUMBER = 5;
    private String description_;
    /**
     * <pre>
     *描述
     * </pre>
     *
     * <code>string description = 5;</code>
     */
    public String getDescription() {
        return description_;
    }
    /**
     * <pre>
     *描述
     * </pre>
     *
     * <code>string description = 5;</code>
     */
    public ByteString
    getDescriptionBytes() {
        return ByteString.copyFromUtf8(description_);
    }
    /**
     * <pre>
     *描述
     * </pre>
     *
     * <code>string description = 5;</code>
     */
    private void setDescription(
            String value) {
        Objects.requireNonNull(value);

        description_ = value;
    }
    /**
     * <pre>
     *描述
     * </pre>
     *
     * <code>string description = 5;</code>
     */
    private void clearDescription() {

        description_ = getDefaultInstance().getDescription();
    }
    /**
     * <pre>
     *描述
     * </pre>
     *
     * <code>string description = 5;</code>
     */
    private void setDescriptionBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);

        description_ = value.toStringUtf8();
    }

    public static final int YEARONYEARQUOTES_FIELD_NUMBER = 6;
    private Internal.ProtobufList<YearOnYearQuotesPB> yearOnYearQuotes_;
    /**
     * <pre>
     *yoy 同比行情
     * </pre>
     *
     * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
     */
    public java.util.List<YearOnYearQuotesPB> getYearOnYearQuotesList() {
        return yearOnYearQuotes_;
    }
    /**
     * <pre>
     *yoy 同比行情
     * </pre>
     *
     * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
     */
    public java.util.List<? extends YearOnYearQuotesPBOrBuilder>
    getYearOnYearQuotesOrBuilderList() {
        return yearOnYearQuotes_;
    }
    /**
     * <pre>
     *yoy 同比行情
     * </pre>
     *
     * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
     */
    @Override
    public int getYearOnYearQuotesCount() {
        return yearOnYearQuotes_.size();
    }
    /**
     * <pre>
     *yoy 同比行情
     * </pre>
     *
     * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
     */
    @Override
    public YearOnYearQuotesPB getYearOnYearQuotes(int index) {
        return yearOnYearQuotes_.get(index);
    }
    /**
     * <pre>
     *yoy 同比行情
     * </pre>
     *
     * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
     */
    public YearOnYearQuotesPBOrBuilder getYearOnYearQuotesOrBuilder(
            int index) {
        return yearOnYearQuotes_.get(index);
    }
    private void ensureYearOnYearQuotesIsMutable() {
        Internal.ProtobufList<YearOnYearQuotesPB> tmp = yearOnYearQuotes_;
        if (!tmp.isModifiable()) {
            yearOnYearQuotes_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     *yoy 同比行情
     * </pre>
     *
     * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
     */
    private void setYearOnYearQuotes(
            int index, YearOnYearQuotesPB value) {
        Objects.requireNonNull(value);
        ensureYearOnYearQuotesIsMutable();
        yearOnYearQuotes_.set(index, value);
    }
    /**
     * <pre>
     *yoy 同比行情
     * </pre>
     *
     * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
     */
    private void setYearOnYearQuotes(
            int index, YearOnYearQuotesPB.Builder builderForValue) {
        ensureYearOnYearQuotesIsMutable();
        yearOnYearQuotes_.set(index, builderForValue.build());
    }
    /**
     * <pre>
     *yoy 同比行情
     * </pre>
     *
     * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
     */
    private void addYearOnYearQuotes(YearOnYearQuotesPB value) {
        Objects.requireNonNull(value);
        ensureYearOnYearQuotesIsMutable();
        yearOnYearQuotes_.add(value);
    }
    /**
     * <pre>
     *yoy 同比行情
     * </pre>
     *
     * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
     */
    private void addYearOnYearQuotes(
            int index, YearOnYearQuotesPB value) {
        Objects.requireNonNull(value);
        ensureYearOnYearQuotesIsMutable();
        yearOnYearQuotes_.add(index, value);
    }
    /**
     * <pre>
     *yoy 同比行情
     * </pre>
     *
     * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
     */
    private void addYearOnYearQuotes(
            YearOnYearQuotesPB.Builder builderForValue) {
        ensureYearOnYearQuotesIsMutable();
        yearOnYearQuotes_.add(builderForValue.build());
    }
    /**
     * <pre>
     *yoy 同比行情
     * </pre>
     *
     * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
     */
    private void addYearOnYearQuotes(
            int index, YearOnYearQuotesPB.Builder builderForValue) {
        ensureYearOnYearQuotesIsMutable();
        yearOnYearQuotes_.add(index, builderForValue.build());
    }
    /**
     * <pre>
     *yoy 同比行情
     * </pre>
     *
     * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
     */
    private void addAllYearOnYearQuotes(
            Iterable<? extends YearOnYearQuotesPB> values) {
        ensureYearOnYearQuotesIsMutable();
        AbstractMessageLite.addAll(
                values, yearOnYearQuotes_);
    }
    /**
     * <pre>
     *yoy 同比行情
     * </pre>
     *
     * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
     */
    private void clearYearOnYearQuotes() {
        yearOnYearQuotes_ = emptyProtobufList();
    }
    /**
     * <pre>
     *yoy 同比行情
     * </pre>
     *
     * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
     */
    private void removeYearOnYearQuotes(int index) {
        ensureYearOnYearQuotesIsMutable();
        yearOnYearQuotes_.remove(index);
    }

    public static final int EXCHANGE_FIELD_NUMBER = 7;
    private String exchange_;
    /**
     * <pre>
     *交易所
     * </pre>
     *
     * <code>string exchange = 7;</code>
     */
    public String getExchange() {
        return exchange_;
    }
    /**
     * <pre>
     *交易所
     * </pre>
     *
     * <code>string exchange = 7;</code>
     */
    public ByteString
    getExchangeBytes() {
        return ByteString.copyFromUtf8(exchange_);
    }
    /**
     * <pre>
     *交易所
     * </pre>
     *
     * <code>string exchange = 7;</code>
     */
    private void setExchange(
            String value) {
        Objects.requireNonNull(value);

        exchange_ = value;
    }
    /**
     * <pre>
     *交易所
     * </pre>
     *
     * <code>string exchange = 7;</code>
     */
    private void clearExchange() {

        exchange_ = getDefaultInstance().getExchange();
    }
    /**
     * <pre>
     *交易所
     * </pre>
     *
     * <code>string exchange = 7;</code>
     */
    private void setExchangeBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);

        exchange_ = value.toStringUtf8();
    }

    public static final int NAME_FIELD_NUMBER = 8;
    private String name_;
    /**
     * <pre>
     *名称
     * </pre>
     *
     * <code>string name = 8;</code>
     */
    public String getName() {
        return name_;
    }
    /**
     * <pre>
     *名称
     * </pre>
     *
     * <code>string name = 8;</code>
     */
    public ByteString
    getNameBytes() {
        return ByteString.copyFromUtf8(name_);
    }
    /**
     * <pre>
     *名称
     * </pre>
     *
     * <code>string name = 8;</code>
     */
    private void setName(
            String value) {
        Objects.requireNonNull(value);

        name_ = value;
    }
    /**
     * <pre>
     *名称
     * </pre>
     *
     * <code>string name = 8;</code>
     */
    private void clearName() {

        name_ = getDefaultInstance().getName();
    }
    /**
     * <pre>
     *名称
     * </pre>
     *
     * <code>string name = 8;</code>
     */
    private void setNameBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);

        name_ = value.toStringUtf8();
    }

    public static final int NAMEEN_FIELD_NUMBER = 9;
    private String nameEN_;
    /**
     * <pre>
     *英文名称
     * </pre>
     *
     * <code>string nameEN = 9;</code>
     */
    public String getNameEN() {
        return nameEN_;
    }
    /**
     * <pre>
     *英文名称
     * </pre>
     *
     * <code>string nameEN = 9;</code>
     */
    public ByteString
    getNameENBytes() {
        return ByteString.copyFromUtf8(nameEN_);
    }
    /**
     * <pre>
     *英文名称
     * </pre>
     *
     * <code>string nameEN = 9;</code>
     */
    private void setNameEN(
            String value) {
        Objects.requireNonNull(value);

        nameEN_ = value;
    }
    /**
     * <pre>
     *英文名称
     * </pre>
     *
     * <code>string nameEN = 9;</code>
     */
    private void clearNameEN() {

        nameEN_ = getDefaultInstance().getNameEN();
    }
    /**
     * <pre>
     *英文名称
     * </pre>
     *
     * <code>string nameEN = 9;</code>
     */
    private void setNameENBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        checkByteStringIsUtf8(value);

        nameEN_ = value.toStringUtf8();
    }

    public static ProfilePB parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ProfilePB parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ProfilePB parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ProfilePB parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ProfilePB parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ProfilePB parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ProfilePB parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static ProfilePB parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ProfilePB parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ProfilePB parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ProfilePB parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static ProfilePB parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ProfilePB prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code com.quaroza.quote.common.pb.ProfilePB}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ProfilePB, Builder> implements
            ProfilePBOrBuilder {
        // Construct using com.quaroza.quote.common.pb.ProfilePB.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         *公司网址
         * </pre>
         *
         * <code>string websiteUrl = 1;</code>
         */
        @Override
        public String getWebsiteUrl() {
            return instance.getWebsiteUrl();
        }
        /**
         * <pre>
         *公司网址
         * </pre>
         *
         * <code>string websiteUrl = 1;</code>
         */
        @Override
        public ByteString
        getWebsiteUrlBytes() {
            return instance.getWebsiteUrlBytes();
        }
        /**
         * <pre>
         *公司网址
         * </pre>
         *
         * <code>string websiteUrl = 1;</code>
         */
        public Builder setWebsiteUrl(
                String value) {
            copyOnWrite();
            instance.setWebsiteUrl(value);
            return this;
        }
        /**
         * <pre>
         *公司网址
         * </pre>
         *
         * <code>string websiteUrl = 1;</code>
         */
        public Builder clearWebsiteUrl() {
            copyOnWrite();
            instance.clearWebsiteUrl();
            return this;
        }
        /**
         * <pre>
         *公司网址
         * </pre>
         *
         * <code>string websiteUrl = 1;</code>
         */
        public Builder setWebsiteUrlBytes(
                ByteString value) {
            copyOnWrite();
            instance.setWebsiteUrlBytes(value);
            return this;
        }

        /**
         * <pre>
         *收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
         */
        @Override
        public java.util.List<EarningsPB> getStockEarningsList() {
            return java.util.Collections.unmodifiableList(
                    instance.getStockEarningsList());
        }
        /**
         * <pre>
         *收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
         */
        @Override
        public int getStockEarningsCount() {
            return instance.getStockEarningsCount();
        }/**
         * <pre>
         *收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
         */
        @Override
        public EarningsPB getStockEarnings(int index) {
            return instance.getStockEarnings(index);
        }
        /**
         * <pre>
         *收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
         */
        public Builder setStockEarnings(
                int index, EarningsPB value) {
            copyOnWrite();
            instance.setStockEarnings(index, value);
            return this;
        }
        /**
         * <pre>
         *收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
         */
        public Builder setStockEarnings(
                int index, EarningsPB.Builder builderForValue) {
            copyOnWrite();
            instance.setStockEarnings(index, builderForValue);
            return this;
        }
        /**
         * <pre>
         *收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
         */
        public Builder addStockEarnings(EarningsPB value) {
            copyOnWrite();
            instance.addStockEarnings(value);
            return this;
        }
        /**
         * <pre>
         *收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
         */
        public Builder addStockEarnings(
                int index, EarningsPB value) {
            copyOnWrite();
            instance.addStockEarnings(index, value);
            return this;
        }
        /**
         * <pre>
         *收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
         */
        public Builder addStockEarnings(
                EarningsPB.Builder builderForValue) {
            copyOnWrite();
            instance.addStockEarnings(builderForValue);
            return this;
        }
        /**
         * <pre>
         *收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
         */
        public Builder addStockEarnings(
                int index, EarningsPB.Builder builderForValue) {
            copyOnWrite();
            instance.addStockEarnings(index, builderForValue);
            return this;
        }
        /**
         * <pre>
         *收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
         */
        public Builder addAllStockEarnings(
                Iterable<? extends EarningsPB> values) {
            copyOnWrite();
            instance.addAllStockEarnings(values);
            return this;
        }
        /**
         * <pre>
         *收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
         */
        public Builder clearStockEarnings() {
            copyOnWrite();
            instance.clearStockEarnings();
            return this;
        }
        /**
         * <pre>
         *收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB stockEarnings = 2;</code>
         */
        public Builder removeStockEarnings(int index) {
            copyOnWrite();
            instance.removeStockEarnings(index);
            return this;
        }

        /**
         * <pre>
         *对比收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
         */
        @Override
        public java.util.List<EarningsPB> getCompareEarningsList() {
            return java.util.Collections.unmodifiableList(
                    instance.getCompareEarningsList());
        }
        /**
         * <pre>
         *对比收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
         */
        @Override
        public int getCompareEarningsCount() {
            return instance.getCompareEarningsCount();
        }/**
         * <pre>
         *对比收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
         */
        @Override
        public EarningsPB getCompareEarnings(int index) {
            return instance.getCompareEarnings(index);
        }
        /**
         * <pre>
         *对比收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
         */
        public Builder setCompareEarnings(
                int index, EarningsPB value) {
            copyOnWrite();
            instance.setCompareEarnings(index, value);
            return this;
        }
        /**
         * <pre>
         *对比收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
         */
        public Builder setCompareEarnings(
                int index, EarningsPB.Builder builderForValue) {
            copyOnWrite();
            instance.setCompareEarnings(index, builderForValue);
            return this;
        }
        /**
         * <pre>
         *对比收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
         */
        public Builder addCompareEarnings(EarningsPB value) {
            copyOnWrite();
            instance.addCompareEarnings(value);
            return this;
        }
        /**
         * <pre>
         *对比收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
         */
        public Builder addCompareEarnings(
                int index, EarningsPB value) {
            copyOnWrite();
            instance.addCompareEarnings(index, value);
            return this;
        }
        /**
         * <pre>
         *对比收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
         */
        public Builder addCompareEarnings(
                EarningsPB.Builder builderForValue) {
            copyOnWrite();
            instance.addCompareEarnings(builderForValue);
            return this;
        }
        /**
         * <pre>
         *对比收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
         */
        public Builder addCompareEarnings(
                int index, EarningsPB.Builder builderForValue) {
            copyOnWrite();
            instance.addCompareEarnings(index, builderForValue);
            return this;
        }
        /**
         * <pre>
         *对比收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
         */
        public Builder addAllCompareEarnings(
                Iterable<? extends EarningsPB> values) {
            copyOnWrite();
            instance.addAllCompareEarnings(values);
            return this;
        }
        /**
         * <pre>
         *对比收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
         */
        public Builder clearCompareEarnings() {
            copyOnWrite();
            instance.clearCompareEarnings();
            return this;
        }
        /**
         * <pre>
         *对比收益
         * </pre>
         *
         * <code>repeated .pb.EarningsPB compareEarnings = 3;</code>
         */
        public Builder removeCompareEarnings(int index) {
            copyOnWrite();
            instance.removeCompareEarnings(index);
            return this;
        }

        /**
         * <pre>
         *对比股票
         * </pre>
         *
         * <code>.pb.CompareStockPB compareStock = 4;</code>
         */
        @Override
        public boolean hasCompareStock() {
            return instance.hasCompareStock();
        }
        /**
         * <pre>
         *对比股票
         * </pre>
         *
         * <code>.pb.CompareStockPB compareStock = 4;</code>
         */
        @Override
        public CompareStockPB getCompareStock() {
            return instance.getCompareStock();
        }
        /**
         * <pre>
         *对比股票
         * </pre>
         *
         * <code>.pb.CompareStockPB compareStock = 4;</code>
         */
        public Builder setCompareStock(CompareStockPB value) {
            copyOnWrite();
            instance.setCompareStock(value);
            return this;
        }
        /**
         * <pre>
         *对比股票
         * </pre>
         *
         * <code>.pb.CompareStockPB compareStock = 4;</code>
         */
        public Builder setCompareStock(
                CompareStockPB.Builder builderForValue) {
            copyOnWrite();
            instance.setCompareStock(builderForValue);
            return this;
        }
        /**
         * <pre>
         *对比股票
         * </pre>
         *
         * <code>.pb.CompareStockPB compareStock = 4;</code>
         */
        public Builder mergeCompareStock(CompareStockPB value) {
            copyOnWrite();
            instance.mergeCompareStock(value);
            return this;
        }
        /**
         * <pre>
         *对比股票
         * </pre>
         *
         * <code>.pb.CompareStockPB compareStock = 4;</code>
         */
        public Builder clearCompareStock() {  copyOnWrite();
            instance.clearCompareStock();
            return this;
        }

        /**
         * <pre>
         *描述
         * </pre>
         *
         * <code>string description = 5;</code>
         */
        @Override
        public String getDescription() {
            return instance.getDescription();
        }
        /**
         * <pre>
         *描述
         * </pre>
         *
         * <code>string description = 5;</code>
         */
        @Override
        public ByteString
        getDescriptionBytes() {
            return instance.getDescriptionBytes();
        }
        /**
         * <pre>
         *描述
         * </pre>
         *
         * <code>string description = 5;</code>
         */
        public Builder setDescription(
                String value) {
            copyOnWrite();
            instance.setDescription(value);
            return this;
        }
        /**
         * <pre>
         *描述
         * </pre>
         *
         * <code>string description = 5;</code>
         */
        public Builder clearDescription() {
            copyOnWrite();
            instance.clearDescription();
            return this;
        }
        /**
         * <pre>
         *描述
         * </pre>
         *
         * <code>string description = 5;</code>
         */
        public Builder setDescriptionBytes(
                ByteString value) {
            copyOnWrite();
            instance.setDescriptionBytes(value);
            return this;
        }

        /**
         * <pre>
         *yoy 同比行情
         * </pre>
         *
         * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
         */
        @Override
        public java.util.List<YearOnYearQuotesPB> getYearOnYearQuotesList() {
            return java.util.Collections.unmodifiableList(
                    instance.getYearOnYearQuotesList());
        }
        /**
         * <pre>
         *yoy 同比行情
         * </pre>
         *
         * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
         */
        @Override
        public int getYearOnYearQuotesCount() {
            return instance.getYearOnYearQuotesCount();
        }/**
         * <pre>
         *yoy 同比行情
         * </pre>
         *
         * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
         */
        @Override
        public YearOnYearQuotesPB getYearOnYearQuotes(int index) {
            return instance.getYearOnYearQuotes(index);
        }
        /**
         * <pre>
         *yoy 同比行情
         * </pre>
         *
         * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
         */
        public Builder setYearOnYearQuotes(
                int index, YearOnYearQuotesPB value) {
            copyOnWrite();
            instance.setYearOnYearQuotes(index, value);
            return this;
        }
        /**
         * <pre>
         *yoy 同比行情
         * </pre>
         *
         * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
         */
        public Builder setYearOnYearQuotes(
                int index, YearOnYearQuotesPB.Builder builderForValue) {
            copyOnWrite();
            instance.setYearOnYearQuotes(index, builderForValue);
            return this;
        }
        /**
         * <pre>
         *yoy 同比行情
         * </pre>
         *
         * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
         */
        public Builder addYearOnYearQuotes(YearOnYearQuotesPB value) {
            copyOnWrite();
            instance.addYearOnYearQuotes(value);
            return this;
        }
        /**
         * <pre>
         *yoy 同比行情
         * </pre>
         *
         * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
         */
        public Builder addYearOnYearQuotes(
                int index, YearOnYearQuotesPB value) {
            copyOnWrite();
            instance.addYearOnYearQuotes(index, value);
            return this;
        }
        /**
         * <pre>
         *yoy 同比行情
         * </pre>
         *
         * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
         */
        public Builder addYearOnYearQuotes(
                YearOnYearQuotesPB.Builder builderForValue) {
            copyOnWrite();
            instance.addYearOnYearQuotes(builderForValue);
            return this;
        }
        /**
         * <pre>
         *yoy 同比行情
         * </pre>
         *
         * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
         */
        public Builder addYearOnYearQuotes(
                int index, YearOnYearQuotesPB.Builder builderForValue) {
            copyOnWrite();
            instance.addYearOnYearQuotes(index, builderForValue);
            return this;
        }
        /**
         * <pre>
         *yoy 同比行情
         * </pre>
         *
         * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
         */
        public Builder addAllYearOnYearQuotes(
                Iterable<? extends YearOnYearQuotesPB> values) {
            copyOnWrite();
            instance.addAllYearOnYearQuotes(values);
            return this;
        }
        /**
         * <pre>
         *yoy 同比行情
         * </pre>
         *
         * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
         */
        public Builder clearYearOnYearQuotes() {
            copyOnWrite();
            instance.clearYearOnYearQuotes();
            return this;
        }
        /**
         * <pre>
         *yoy 同比行情
         * </pre>
         *
         * <code>repeated .pb.YearOnYearQuotesPB yearOnYearQuotes = 6;</code>
         */
        public Builder removeYearOnYearQuotes(int index) {
            copyOnWrite();
            instance.removeYearOnYearQuotes(index);
            return this;
        }

        /**
         * <pre>
         *交易所
         * </pre>
         *
         * <code>string exchange = 7;</code>
         */
        @Override
        public String getExchange() {
            return instance.getExchange();
        }
        /**
         * <pre>
         *交易所
         * </pre>
         *
         * <code>string exchange = 7;</code>
         */
        @Override
        public ByteString
        getExchangeBytes() {
            return instance.getExchangeBytes();
        }
        /**
         * <pre>
         *交易所
         * </pre>
         *
         * <code>string exchange = 7;</code>
         */
        public Builder setExchange(
                String value) {
            copyOnWrite();
            instance.setExchange(value);
            return this;
        }
        /**
         * <pre>
         *交易所
         * </pre>
         *
         * <code>string exchange = 7;</code>
         */
        public Builder clearExchange() {
            copyOnWrite();
            instance.clearExchange();
            return this;
        }
        /**
         * <pre>
         *交易所
         * </pre>
         *
         * <code>string exchange = 7;</code>
         */
        public Builder setExchangeBytes(
                ByteString value) {
            copyOnWrite();
            instance.setExchangeBytes(value);
            return this;
        }

        /**
         * <pre>
         *名称
         * </pre>
         *
         * <code>string name = 8;</code>
         */
        @Override
        public String getName() {
            return instance.getName();
        }
        /**
         * <pre>
         *名称
         * </pre>
         *
         * <code>string name = 8;</code>
         */
        @Override
        public ByteString
        getNameBytes() {
            return instance.getNameBytes();
        }
        /**
         * <pre>
         *名称
         * </pre>
         *
         * <code>string name = 8;</code>
         */
        public Builder setName(
                String value) {
            copyOnWrite();
            instance.setName(value);
            return this;
        }
        /**
         * <pre>
         *名称
         * </pre>
         *
         * <code>string name = 8;</code>
         */
        public Builder clearName() {
            copyOnWrite();
            instance.clearName();
            return this;
        }
        /**
         * <pre>
         *名称
         * </pre>
         *
         * <code>string name = 8;</code>
         */
        public Builder setNameBytes(
                ByteString value) {
            copyOnWrite();
            instance.setNameBytes(value);
            return this;
        }

        /**
         * <pre>
         *英文名称
         * </pre>
         *
         * <code>string nameEN = 9;</code>
         */
        @Override
        public String getNameEN() {
            return instance.getNameEN();
        }
        /**
         * <pre>
         *英文名称
         * </pre>
         *
         * <code>string nameEN = 9;</code>
         */
        @Override
        public ByteString
        getNameENBytes() {
            return instance.getNameENBytes();
        }
        /**
         * <pre>
         *英文名称
         * </pre>
         *
         * <code>string nameEN = 9;</code>
         */
        public Builder setNameEN(
                String value) {
            copyOnWrite();
            instance.setNameEN(value);
            return this;
        }
        /**
         * <pre>
         *英文名称
         * </pre>
         *
         * <code>string nameEN = 9;</code>
         */
        public Builder clearNameEN() {
            copyOnWrite();
            instance.clearNameEN();
            return this;
        }
        /**
         * <pre>
         *英文名称
         * </pre>
         *
         * <code>string nameEN = 9;</code>
         */
        public Builder setNameENBytes(
                ByteString value) {
            copyOnWrite();
            instance.setNameENBytes(value);
            return this;
        }

        // @@protoc_insertion_point(builder_scope:com.quaroza.quote.common.pb.ProfilePB)
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new ProfilePB();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "websiteUrl_",
                        "stockEarnings_",
                        EarningsPB.class,
                        "compareEarnings_",
                        EarningsPB.class,
                        "compareStock_",
                        "description_",
                        "yearOnYearQuotes_",
                        YearOnYearQuotesPB.class,
                        "exchange_",
                        "name_",
                        "nameEN_",
                };
                String info =
                        "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0003\u0000\u0001\u0208\u0002\u001b\u0003" +
                                "\u001b\u0004\t\u0005\u0208\u0006\u001b\u0007\u0208\b\u0208\t\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ProfilePB> parser = PARSER;
                if (parser == null) {
                    synchronized (ProfilePB.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ProfilePB>(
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


    // @@protoc_insertion_point(class_scope:com.quaroza.quote.common.pb.ProfilePB)
    private static final ProfilePB DEFAULT_INSTANCE;
    static {
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = new ProfilePB();
        GeneratedMessageLite.registerDefaultInstance(
                ProfilePB.class, DEFAULT_INSTANCE);
    }

    public static ProfilePB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ProfilePB> PARSER;

    public static Parser<ProfilePB> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
