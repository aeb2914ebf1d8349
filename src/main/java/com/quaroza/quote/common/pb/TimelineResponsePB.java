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

public final class TimelineResponsePB extends GeneratedMessageLite<TimelineResponsePB, TimelineResponsePB.Builder>
        implements TimelineResponsePBOrBuilder {
    public static final int AFTERHOURS_FIELD_NUMBER = 10;
    public static final int DELAY_FIELD_NUMBER = 4;
    public static final int DETAIL_FIELD_NUMBER = 6;
    public static final int ITEMS_FIELD_NUMBER = 7;
    public static final int MULTIITEMS_FIELD_NUMBER = 8;
    public static final int OPENANDCLOSETIMES_FIELD_NUMBER = 15;
    public static final int OVERNIGHT_FIELD_NUMBER = 14;
    private static volatile Parser<TimelineResponsePB> PARSER = null;
    public static final int PERIOD_FIELD_NUMBER = 3;
    public static final int PRECLOSE_FIELD_NUMBER = 5;
    public static final int PREDATE_FIELD_NUMBER = 12;
    public static final int PREMARKET_FIELD_NUMBER = 9;
    public static final int REQID_FIELD_NUMBER = 13;
    public static final int SYMBOL_FIELD_NUMBER = 2;
    public static final int TOTALVOLUME_FIELD_NUMBER = 1;
    public static final int TRADINGSTATUS_FIELD_NUMBER = 11;
    private static final TimelineResponsePB DEFAULT_INSTANCE = new TimelineResponsePB();
    private HourTradingMinuteQuotePB afterHours_ = null;
    private int delay_ = 0;
    private StockQuoteDetailPB detail_ = null;
    private HourTradingMinuteQuotePB overnight_ = null;
    private double preClose_ = 0.0d;
    private boolean preDate_ = false;
    private HourTradingMinuteQuotePB preMarket_ = null;
    private long totalVolume_ = 0;
    private long tradingStatus_ = 0;
    private String symbol_ = "";
    private String period_ = "";
    private Internal.ProtobufList<TimelinePB> items_ = emptyProtobufList();
    private Internal.ProtobufList<MultiTimelinePB> multiItems_ = emptyProtobufList();
    private String reqId_ = "";
    private Internal.ProtobufList<LongArrayPB> openAndCloseTimes_ = emptyProtobufList();

    static {
        GeneratedMessageLite.registerDefaultInstance(TimelineResponsePB.class, DEFAULT_INSTANCE);
    }

    private TimelineResponsePB() {
    }

    @Override
    public long getTotalVolume() {
        return this.totalVolume_;
    }

    private void setTotalVolume(long value) {
        this.totalVolume_ = value;
    }

    private void clearTotalVolume() {
        this.totalVolume_ = 0;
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

    @Override
    public String getPeriod() {
        return this.period_;
    }

    @Override
    public ByteString getPeriodBytes() {
        return ByteString.copyFromUtf8(this.period_);
    }

    private void setPeriod(String value) {
        if (value != null) {
            this.period_ = value;
            return;
        }
        throw null;
    }

    private void clearPeriod() {
        this.period_ = getDefaultInstance().getPeriod();
    }

    private void setPeriodBytes(ByteString value) {
        if (value != null) {
            checkByteStringIsUtf8(value);
            this.period_ = value.toStringUtf8();
            return;
        }
        throw null;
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
    public boolean hasDetail() {
        return this.detail_ != null;
    }

    @Override
    public StockQuoteDetailPB getDetail() {
        StockQuoteDetailPB stockQuoteDetailPB = this.detail_;
        return stockQuoteDetailPB == null ? StockQuoteDetailPB.getDefaultInstance() : stockQuoteDetailPB;
    }

    private void setDetail(StockQuoteDetailPB value) {
        if (value != null) {
            this.detail_ = value;
            return;
        }
        throw null;
    }

    private void setDetail(StockQuoteDetailPB.Builder builderForValue) {
        this.detail_ = (StockQuoteDetailPB) builderForValue.build();
    }

    private void mergeDetail(StockQuoteDetailPB value) {
        if (value != null) {
            StockQuoteDetailPB stockQuoteDetailPB = this.detail_;
            if (stockQuoteDetailPB == null || stockQuoteDetailPB == StockQuoteDetailPB.getDefaultInstance()) {
                this.detail_ = value;
                return;
            }
            this.detail_ = StockQuoteDetailPB.newBuilder(this.detail_).mergeFrom(value).buildPartial();
            return;
        }
        throw null;
    }

    private void clearDetail() {
        this.detail_ = null;
    }

    @Override
    public List<TimelinePB> getItemsList() {
        return this.items_;
    }

    public List<? extends TimelinePBOrBuilder> getItemsOrBuilderList() {
        return this.items_;
    }

    @Override
    public int getItemsCount() {
        return this.items_.size();
    }

    @Override
    public TimelinePB getItems(int index) {
        return this.items_.get(index);
    }

    public TimelinePBOrBuilder getItemsOrBuilder(int index) {
        return this.items_.get(index);
    }

    private void ensureItemsIsMutable() {
        if (!this.items_.isModifiable()) {
            this.items_ = GeneratedMessageLite.mutableCopy(this.items_);
        }
    }

    private void setItems(int index, TimelinePB value) {
        if (value != null) {
            ensureItemsIsMutable();
            this.items_.set(index, value);
            return;
        }
        throw null;
    }

    private void setItems(int index, TimelinePB.Builder builderForValue) {
        ensureItemsIsMutable();
        this.items_.set(index, (TimelinePB) builderForValue.build());
    }

    private void addItems(TimelinePB value) {
        if (value != null) {
            ensureItemsIsMutable();
            this.items_.add(value);
            return;
        }
        throw null;
    }

    private void addItems(int index, TimelinePB value) {
        if (value != null) {
            ensureItemsIsMutable();
            this.items_.add(index, value);
            return;
        }
        throw null;
    }

    private void addItems(TimelinePB.Builder builderForValue) {
        ensureItemsIsMutable();
        this.items_.add((TimelinePB) builderForValue.build());
    }

    private void addItems(int index, TimelinePB.Builder builderForValue) {
        ensureItemsIsMutable();
        this.items_.add(index, (TimelinePB) builderForValue.build());
    }

    private void addAllItems(Iterable<? extends TimelinePB> values) {
        ensureItemsIsMutable();
        AbstractMessageLite.addAll(values, this.items_);
    }

    private void clearItems() {
        this.items_ = emptyProtobufList();
    }

    private void removeItems(int index) {
        ensureItemsIsMutable();
        this.items_.remove(index);
    }

    @Override
    public List<MultiTimelinePB> getMultiItemsList() {
        return this.multiItems_;
    }

    public List<? extends MultiTimelinePBOrBuilder> getMultiItemsOrBuilderList() {
        return this.multiItems_;
    }

    @Override
    public int getMultiItemsCount() {
        return this.multiItems_.size();
    }

    @Override
    public MultiTimelinePB getMultiItems(int index) {
        return this.multiItems_.get(index);
    }

    public MultiTimelinePBOrBuilder getMultiItemsOrBuilder(int index) {
        return this.multiItems_.get(index);
    }

    private void ensureMultiItemsIsMutable() {
        if (!this.multiItems_.isModifiable()) {
            this.multiItems_ = GeneratedMessageLite.mutableCopy(this.multiItems_);
        }
    }

    private void setMultiItems(int index, MultiTimelinePB value) {
        if (value != null) {
            ensureMultiItemsIsMutable();
            this.multiItems_.set(index, value);
            return;
        }
        throw null;
    }

    private void setMultiItems(int index, MultiTimelinePB.Builder builderForValue) {
        ensureMultiItemsIsMutable();
        this.multiItems_.set(index, (MultiTimelinePB) builderForValue.build());
    }

    private void addMultiItems(MultiTimelinePB value) {
        if (value != null) {
            ensureMultiItemsIsMutable();
            this.multiItems_.add(value);
            return;
        }
        throw null;
    }

    private void addMultiItems(int index, MultiTimelinePB value) {
        if (value != null) {
            ensureMultiItemsIsMutable();
            this.multiItems_.add(index, value);
            return;
        }
        throw null;
    }

    private void addMultiItems(MultiTimelinePB.Builder builderForValue) {
        ensureMultiItemsIsMutable();
        this.multiItems_.add((MultiTimelinePB) builderForValue.build());
    }

    private void addMultiItems(int index, MultiTimelinePB.Builder builderForValue) {
        ensureMultiItemsIsMutable();
        this.multiItems_.add(index, (MultiTimelinePB) builderForValue.build());
    }

    private void addAllMultiItems(Iterable<? extends MultiTimelinePB> values) {
        ensureMultiItemsIsMutable();
        AbstractMessageLite.addAll(values, this.multiItems_);
    }

    private void clearMultiItems() {
        this.multiItems_ = emptyProtobufList();
    }

    private void removeMultiItems(int index) {
        ensureMultiItemsIsMutable();
        this.multiItems_.remove(index);
    }

    @Override
    public boolean hasPreMarket() {
        return this.preMarket_ != null;
    }

    @Override
    public HourTradingMinuteQuotePB getPreMarket() {
        HourTradingMinuteQuotePB hourTradingMinuteQuotePB = this.preMarket_;
        return hourTradingMinuteQuotePB == null ? HourTradingMinuteQuotePB.getDefaultInstance() : hourTradingMinuteQuotePB;
    }

    private void setPreMarket(HourTradingMinuteQuotePB value) {
        if (value != null) {
            this.preMarket_ = value;
            return;
        }
        throw null;
    }

    private void setPreMarket(HourTradingMinuteQuotePB.Builder builderForValue) {
        this.preMarket_ = (HourTradingMinuteQuotePB) builderForValue.build();
    }

    private void mergePreMarket(HourTradingMinuteQuotePB value) {
        if (value != null) {
            HourTradingMinuteQuotePB hourTradingMinuteQuotePB = this.preMarket_;
            if (hourTradingMinuteQuotePB == null || hourTradingMinuteQuotePB == HourTradingMinuteQuotePB.getDefaultInstance()) {
                this.preMarket_ = value;
                return;
            }
            this.preMarket_ = HourTradingMinuteQuotePB.newBuilder(this.preMarket_).mergeFrom(value).buildPartial();
            return;
        }
        throw null;
    }

    private void clearPreMarket() {
        this.preMarket_ = null;
    }

    @Override
    public boolean hasAfterHours() {
        return this.afterHours_ != null;
    }

    @Override
    public HourTradingMinuteQuotePB getAfterHours() {
        HourTradingMinuteQuotePB hourTradingMinuteQuotePB = this.afterHours_;
        return hourTradingMinuteQuotePB == null ? HourTradingMinuteQuotePB.getDefaultInstance() : hourTradingMinuteQuotePB;
    }

    private void setAfterHours(HourTradingMinuteQuotePB value) {
        if (value != null) {
            this.afterHours_ = value;
            return;
        }
        throw null;
    }

    private void setAfterHours(HourTradingMinuteQuotePB.Builder builderForValue) {
        this.afterHours_ = (HourTradingMinuteQuotePB) builderForValue.build();
    }

    private void mergeAfterHours(HourTradingMinuteQuotePB value) {
        if (value != null) {
            HourTradingMinuteQuotePB hourTradingMinuteQuotePB = this.afterHours_;
            if (hourTradingMinuteQuotePB == null || hourTradingMinuteQuotePB == HourTradingMinuteQuotePB.getDefaultInstance()) {
                this.afterHours_ = value;
                return;
            }
            this.afterHours_ = HourTradingMinuteQuotePB.newBuilder(this.afterHours_).mergeFrom(value).buildPartial();
            return;
        }
        throw null;
    }

    private void clearAfterHours() {
        this.afterHours_ = null;
    }

    @Override
    public long getTradingStatus() {
        return this.tradingStatus_;
    }

    private void setTradingStatus(long value) {
        this.tradingStatus_ = value;
    }

    private void clearTradingStatus() {
        this.tradingStatus_ = 0;
    }

    @Override
    public boolean getPreDate() {
        return this.preDate_;
    }

    private void setPreDate(boolean value) {
        this.preDate_ = value;
    }

    private void clearPreDate() {
        this.preDate_ = false;
    }

    @Override
    public String getReqId() {
        return this.reqId_;
    }

    @Override
    public ByteString getReqIdBytes() {
        return ByteString.copyFromUtf8(this.reqId_);
    }

    private void setReqId(String value) {
        if (value != null) {
            this.reqId_ = value;
            return;
        }
        throw null;
    }

    private void clearReqId() {
        this.reqId_ = getDefaultInstance().getReqId();
    }

    private void setReqIdBytes(ByteString value) {
        if (value != null) {
            checkByteStringIsUtf8(value);
            this.reqId_ = value.toStringUtf8();
            return;
        }
        throw null;
    }

    @Override
    public boolean hasOvernight() {
        return this.overnight_ != null;
    }

    @Override
    public HourTradingMinuteQuotePB getOvernight() {
        HourTradingMinuteQuotePB hourTradingMinuteQuotePB = this.overnight_;
        return hourTradingMinuteQuotePB == null ? HourTradingMinuteQuotePB.getDefaultInstance() : hourTradingMinuteQuotePB;
    }

    private void setOvernight(HourTradingMinuteQuotePB value) {
        if (value != null) {
            this.overnight_ = value;
            return;
        }
        throw null;
    }

    private void setOvernight(HourTradingMinuteQuotePB.Builder builderForValue) {
        this.overnight_ = (HourTradingMinuteQuotePB) builderForValue.build();
    }

    private void mergeOvernight(HourTradingMinuteQuotePB value) {
        if (value != null) {
            HourTradingMinuteQuotePB hourTradingMinuteQuotePB = this.overnight_;
            if (hourTradingMinuteQuotePB == null || hourTradingMinuteQuotePB == HourTradingMinuteQuotePB.getDefaultInstance()) {
                this.overnight_ = value;
                return;
            }
            this.overnight_ = HourTradingMinuteQuotePB.newBuilder(this.overnight_).mergeFrom(value).buildPartial();
            return;
        }
        throw null;
    }

    private void clearOvernight() {
        this.overnight_ = null;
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
        return this.openAndCloseTimes_.get(index);
    }

    public LongArrayPBOrBuilder getOpenAndCloseTimesOrBuilder(int index) {
        return this.openAndCloseTimes_.get(index);
    }

    private void ensureOpenAndCloseTimesIsMutable() {
        if (!this.openAndCloseTimes_.isModifiable()) {
            this.openAndCloseTimes_ = GeneratedMessageLite.mutableCopy(this.openAndCloseTimes_);
        }
    }

    private void setOpenAndCloseTimes(int index, LongArrayPB value) {
        if (value != null) {
            ensureOpenAndCloseTimesIsMutable();
            this.openAndCloseTimes_.set(index, value);
            return;
        }
        throw null;
    }

    private void setOpenAndCloseTimes(int index, LongArrayPB.Builder builderForValue) {
        ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.set(index, (LongArrayPB) builderForValue.build());
    }

    private void addOpenAndCloseTimes(LongArrayPB value) {
        if (value != null) {
            ensureOpenAndCloseTimesIsMutable();
            this.openAndCloseTimes_.add(value);
            return;
        }
        throw null;
    }

    private void addOpenAndCloseTimes(int index, LongArrayPB value) {
        if (value != null) {
            ensureOpenAndCloseTimesIsMutable();
            this.openAndCloseTimes_.add(index, value);
            return;
        }
        throw null;
    }

    private void addOpenAndCloseTimes(LongArrayPB.Builder builderForValue) {
        ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.add((LongArrayPB) builderForValue.build());
    }

    private void addOpenAndCloseTimes(int index, LongArrayPB.Builder builderForValue) {
        ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.add(index, (LongArrayPB) builderForValue.build());
    }

    private void addAllOpenAndCloseTimes(Iterable<? extends LongArrayPB> values) {
        ensureOpenAndCloseTimesIsMutable();
        AbstractMessageLite.addAll(values, this.openAndCloseTimes_);
    }

    private void clearOpenAndCloseTimes() {
        this.openAndCloseTimes_ = emptyProtobufList();
    }

    private void removeOpenAndCloseTimes(int index) {
        ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.remove(index);
    }

    public static TimelineResponsePB parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (TimelineResponsePB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static TimelineResponsePB parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (TimelineResponsePB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static TimelineResponsePB parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (TimelineResponsePB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static TimelineResponsePB parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (TimelineResponsePB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static TimelineResponsePB parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (TimelineResponsePB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static TimelineResponsePB parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (TimelineResponsePB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static TimelineResponsePB parseFrom(InputStream input) throws IOException {
        return (TimelineResponsePB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static TimelineResponsePB parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (TimelineResponsePB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static TimelineResponsePB parseDelimitedFrom(InputStream input) throws IOException {
        return (TimelineResponsePB) parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static TimelineResponsePB parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (TimelineResponsePB) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static TimelineResponsePB parseFrom(CodedInputStream input) throws IOException {
        return (TimelineResponsePB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static TimelineResponsePB parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (TimelineResponsePB) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(TimelineResponsePB prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new TimelineResponsePB();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"totalVolume_", "symbol_", "period_", "delay_", "preClose_", "detail_", "items_", TimelinePB.class, "multiItems_", MultiTimelinePB.class, "preMarket_", "afterHours_", "tradingStatus_", "preDate_", "reqId_", "overnight_", "openAndCloseTimes_", LongArrayPB.class};
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u000f\0\0\u0001\u000f\u000f\0\u0003\0\u0001\u0002\u0002\u0208\u0003\u0208\u0004\u0004\u0005\0\u0006\t\u0007\u001b\b\u001b\t\t\n\t\u000b\u0002\f\u0007\r\u0208\u000e\t\u000f\u001b", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<TimelineResponsePB> parser = PARSER;
                if (parser == null) {
                    synchronized (TimelineResponsePB.class) {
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

    public static TimelineResponsePB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<TimelineResponsePB> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<TimelineResponsePB, Builder> implements TimelineResponsePBOrBuilder {
        private Builder() {
            super(TimelineResponsePB.DEFAULT_INSTANCE);
        }

        @Override
        public long getTotalVolume() {
            return ((TimelineResponsePB) this.instance).getTotalVolume();
        }

        public Builder setTotalVolume(long value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setTotalVolume(value);
            return this;
        }

        public Builder clearTotalVolume() {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).clearTotalVolume();
            return this;
        }

        @Override
        public String getSymbol() {
            return ((TimelineResponsePB) this.instance).getSymbol();
        }

        @Override
        public ByteString getSymbolBytes() {
            return ((TimelineResponsePB) this.instance).getSymbolBytes();
        }

        public Builder setSymbol(String value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setSymbol(value);
            return this;
        }

        public Builder clearSymbol() {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).clearSymbol();
            return this;
        }

        public Builder setSymbolBytes(ByteString value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setSymbolBytes(value);
            return this;
        }

        @Override
        public String getPeriod() {
            return ((TimelineResponsePB) this.instance).getPeriod();
        }

        @Override
        public ByteString getPeriodBytes() {
            return ((TimelineResponsePB) this.instance).getPeriodBytes();
        }

        public Builder setPeriod(String value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setPeriod(value);
            return this;
        }

        public Builder clearPeriod() {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).clearPeriod();
            return this;
        }

        public Builder setPeriodBytes(ByteString value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setPeriodBytes(value);
            return this;
        }

        @Override
        public int getDelay() {
            return ((TimelineResponsePB) this.instance).getDelay();
        }

        public Builder setDelay(int value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setDelay(value);
            return this;
        }

        public Builder clearDelay() {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).clearDelay();
            return this;
        }

        @Override
        public double getPreClose() {
            return ((TimelineResponsePB) this.instance).getPreClose();
        }

        public Builder setPreClose(double value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setPreClose(value);
            return this;
        }

        public Builder clearPreClose() {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).clearPreClose();
            return this;
        }

        @Override
        public boolean hasDetail() {
            return ((TimelineResponsePB) this.instance).hasDetail();
        }

        @Override
        public StockQuoteDetailPB getDetail() {
            return ((TimelineResponsePB) this.instance).getDetail();
        }

        public Builder setDetail(StockQuoteDetailPB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setDetail(value);
            return this;
        }

        public Builder setDetail(StockQuoteDetailPB.Builder builderForValue) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setDetail(builderForValue);
            return this;
        }

        public Builder mergeDetail(StockQuoteDetailPB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).mergeDetail(value);
            return this;
        }

        public Builder clearDetail() {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).clearDetail();
            return this;
        }

        @Override
        public List<TimelinePB> getItemsList() {
            return Collections.unmodifiableList(((TimelineResponsePB) this.instance).getItemsList());
        }

        @Override
        public int getItemsCount() {
            return ((TimelineResponsePB) this.instance).getItemsCount();
        }

        @Override
        public TimelinePB getItems(int index) {
            return ((TimelineResponsePB) this.instance).getItems(index);
        }

        public Builder setItems(int index, TimelinePB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setItems(index, value);
            return this;
        }

        public Builder setItems(int index, TimelinePB.Builder builderForValue) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setItems(index, builderForValue);
            return this;
        }

        public Builder addItems(TimelinePB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).addItems(value);
            return this;
        }

        public Builder addItems(int index, TimelinePB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).addItems(index, value);
            return this;
        }

        public Builder addItems(TimelinePB.Builder builderForValue) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).addItems(builderForValue);
            return this;
        }

        public Builder addItems(int index, TimelinePB.Builder builderForValue) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).addItems(index, builderForValue);
            return this;
        }

        public Builder addAllItems(Iterable<? extends TimelinePB> values) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).addAllItems(values);
            return this;
        }

        public Builder clearItems() {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).clearItems();
            return this;
        }

        public Builder removeItems(int index) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).removeItems(index);
            return this;
        }

        @Override
        public List<MultiTimelinePB> getMultiItemsList() {
            return Collections.unmodifiableList(((TimelineResponsePB) this.instance).getMultiItemsList());
        }

        @Override
        public int getMultiItemsCount() {
            return ((TimelineResponsePB) this.instance).getMultiItemsCount();
        }

        @Override
        public MultiTimelinePB getMultiItems(int index) {
            return ((TimelineResponsePB) this.instance).getMultiItems(index);
        }

        public Builder setMultiItems(int index, MultiTimelinePB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setMultiItems(index, value);
            return this;
        }

        public Builder setMultiItems(int index, MultiTimelinePB.Builder builderForValue) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setMultiItems(index, builderForValue);
            return this;
        }

        public Builder addMultiItems(MultiTimelinePB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).addMultiItems(value);
            return this;
        }

        public Builder addMultiItems(int index, MultiTimelinePB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).addMultiItems(index, value);
            return this;
        }

        public Builder addMultiItems(MultiTimelinePB.Builder builderForValue) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).addMultiItems(builderForValue);
            return this;
        }

        public Builder addMultiItems(int index, MultiTimelinePB.Builder builderForValue) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).addMultiItems(index, builderForValue);
            return this;
        }

        public Builder addAllMultiItems(Iterable<? extends MultiTimelinePB> values) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).addAllMultiItems(values);
            return this;
        }

        public Builder clearMultiItems() {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).clearMultiItems();
            return this;
        }

        public Builder removeMultiItems(int index) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).removeMultiItems(index);
            return this;
        }

        @Override
        public boolean hasPreMarket() {
            return ((TimelineResponsePB) this.instance).hasPreMarket();
        }

        @Override
        public HourTradingMinuteQuotePB getPreMarket() {
            return ((TimelineResponsePB) this.instance).getPreMarket();
        }

        public Builder setPreMarket(HourTradingMinuteQuotePB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setPreMarket(value);
            return this;
        }

        public Builder setPreMarket(HourTradingMinuteQuotePB.Builder builderForValue) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setPreMarket(builderForValue);
            return this;
        }

        public Builder mergePreMarket(HourTradingMinuteQuotePB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).mergePreMarket(value);
            return this;
        }

        public Builder clearPreMarket() {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).clearPreMarket();
            return this;
        }

        @Override
        public boolean hasAfterHours() {
            return ((TimelineResponsePB) this.instance).hasAfterHours();
        }

        @Override
        public HourTradingMinuteQuotePB getAfterHours() {
            return ((TimelineResponsePB) this.instance).getAfterHours();
        }

        public Builder setAfterHours(HourTradingMinuteQuotePB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setAfterHours(value);
            return this;
        }

        public Builder setAfterHours(HourTradingMinuteQuotePB.Builder builderForValue) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setAfterHours(builderForValue);
            return this;
        }

        public Builder mergeAfterHours(HourTradingMinuteQuotePB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).mergeAfterHours(value);
            return this;
        }

        public Builder clearAfterHours() {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).clearAfterHours();
            return this;
        }

        @Override
        public long getTradingStatus() {
            return ((TimelineResponsePB) this.instance).getTradingStatus();
        }

        public Builder setTradingStatus(long value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setTradingStatus(value);
            return this;
        }

        public Builder clearTradingStatus() {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).clearTradingStatus();
            return this;
        }

        @Override
        public boolean getPreDate() {
            return ((TimelineResponsePB) this.instance).getPreDate();
        }

        public Builder setPreDate(boolean value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setPreDate(value);
            return this;
        }

        public Builder clearPreDate() {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).clearPreDate();
            return this;
        }

        @Override
        public String getReqId() {
            return ((TimelineResponsePB) this.instance).getReqId();
        }

        @Override
        public ByteString getReqIdBytes() {
            return ((TimelineResponsePB) this.instance).getReqIdBytes();
        }

        public Builder setReqId(String value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setReqId(value);
            return this;
        }

        public Builder clearReqId() {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).clearReqId();
            return this;
        }

        public Builder setReqIdBytes(ByteString value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setReqIdBytes(value);
            return this;
        }

        @Override
        public boolean hasOvernight() {
            return ((TimelineResponsePB) this.instance).hasOvernight();
        }

        @Override
        public HourTradingMinuteQuotePB getOvernight() {
            return ((TimelineResponsePB) this.instance).getOvernight();
        }

        public Builder setOvernight(HourTradingMinuteQuotePB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setOvernight(value);
            return this;
        }

        public Builder setOvernight(HourTradingMinuteQuotePB.Builder builderForValue) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setOvernight(builderForValue);
            return this;
        }

        public Builder mergeOvernight(HourTradingMinuteQuotePB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).mergeOvernight(value);
            return this;
        }

        public Builder clearOvernight() {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).clearOvernight();
            return this;
        }

        @Override
        public List<LongArrayPB> getOpenAndCloseTimesList() {
            return Collections.unmodifiableList(((TimelineResponsePB) this.instance).getOpenAndCloseTimesList());
        }

        @Override
        public int getOpenAndCloseTimesCount() {
            return ((TimelineResponsePB) this.instance).getOpenAndCloseTimesCount();
        }

        @Override
        public LongArrayPB getOpenAndCloseTimes(int index) {
            return ((TimelineResponsePB) this.instance).getOpenAndCloseTimes(index);
        }

        public Builder setOpenAndCloseTimes(int index, LongArrayPB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setOpenAndCloseTimes(index, value);
            return this;
        }

        public Builder setOpenAndCloseTimes(int index, LongArrayPB.Builder builderForValue) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).setOpenAndCloseTimes(index, builderForValue);
            return this;
        }

        public Builder addOpenAndCloseTimes(LongArrayPB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).addOpenAndCloseTimes(value);
            return this;
        }

        public Builder addOpenAndCloseTimes(int index, LongArrayPB value) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).addOpenAndCloseTimes(index, value);
            return this;
        }

        public Builder addOpenAndCloseTimes(LongArrayPB.Builder builderForValue) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).addOpenAndCloseTimes(builderForValue);
            return this;
        }

        public Builder addOpenAndCloseTimes(int index, LongArrayPB.Builder builderForValue) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).addOpenAndCloseTimes(index, builderForValue);
            return this;
        }

        public Builder addAllOpenAndCloseTimes(Iterable<? extends LongArrayPB> values) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).addAllOpenAndCloseTimes(values);
            return this;
        }

        public Builder clearOpenAndCloseTimes() {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).clearOpenAndCloseTimes();
            return this;
        }

        public Builder removeOpenAndCloseTimes(int index) {
            copyOnWrite();
            ((TimelineResponsePB) this.instance).removeOpenAndCloseTimes(index);
            return this;
        }
    }
}
