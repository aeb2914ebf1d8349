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

public final class MultiTimelinePB extends GeneratedMessageLite<MultiTimelinePB, MultiTimelinePB.Builder> implements MultiTimelinePBOrBuilder {
    public static final int AFTERHOURS_FIELD_NUMBER = 4;
    private static final MultiTimelinePB DEFAULT_INSTANCE = new MultiTimelinePB();
    public static final int ITEMS_FIELD_NUMBER = 1;
    public static final int OPENANDCLOSETIMES_FIELD_NUMBER = 5;
    public static final int OVERNIGHT_FIELD_NUMBER = 2;
    private static volatile Parser<MultiTimelinePB> PARSER = null;
    public static final int PREMARKET_FIELD_NUMBER = 3;
    private HourTradingMinuteQuotePB afterHours_;
    private Internal.ProtobufList<TimelinePB> items_ = GeneratedMessageLite.emptyProtobufList();
    private Internal.ProtobufList<LongArrayPB> openAndCloseTimes_ = GeneratedMessageLite.emptyProtobufList();
    private HourTradingMinuteQuotePB overnight_;
    private HourTradingMinuteQuotePB preMarket_;

    private MultiTimelinePB() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder<MultiTimelinePB, Builder> implements MultiTimelinePBOrBuilder {
        private Builder() {
            super(MultiTimelinePB.DEFAULT_INSTANCE);
        }

        public List<TimelinePB> getItemsList() {
            return Collections.unmodifiableList(((MultiTimelinePB) this.instance).getItemsList());
        }

        public int getItemsCount() {
            return ((MultiTimelinePB) this.instance).getItemsCount();
        }

        public TimelinePB getItems(int index) {
            return ((MultiTimelinePB) this.instance).getItems(index);
        }

        public Builder setItems(int index, TimelinePB value) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).setItems(index, value);
            return this;
        }

        public Builder setItems(int index, com.quaroza.quote.common.pb.TimelinePB.Builder builderForValue) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).setItems(index, builderForValue);
            return this;
        }

        public Builder addItems(TimelinePB value) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).addItems(value);
            return this;
        }

        public Builder addItems(int index, TimelinePB value) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).addItems(index, value);
            return this;
        }

        public Builder addItems(com.quaroza.quote.common.pb.TimelinePB.Builder builderForValue) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).addItems(builderForValue);
            return this;
        }

        public Builder addItems(int index, com.quaroza.quote.common.pb.TimelinePB.Builder builderForValue) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).addItems(index, builderForValue);
            return this;
        }

        public Builder addAllItems(Iterable<? extends TimelinePB> values) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).addAllItems(values);
            return this;
        }

        public Builder clearItems() {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).clearItems();
            return this;
        }

        public Builder removeItems(int index) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).removeItems(index);
            return this;
        }

        public boolean hasOvernight() {
            return ((MultiTimelinePB) this.instance).hasOvernight();
        }

        public HourTradingMinuteQuotePB getOvernight() {
            return ((MultiTimelinePB) this.instance).getOvernight();
        }

        public Builder setOvernight(HourTradingMinuteQuotePB value) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).setOvernight(value);
            return this;
        }

        public Builder setOvernight(com.quaroza.quote.common.pb.HourTradingMinuteQuotePB.Builder builderForValue) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).setOvernight(builderForValue);
            return this;
        }

        public Builder mergeOvernight(HourTradingMinuteQuotePB value) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).mergeOvernight(value);
            return this;
        }

        public Builder clearOvernight() {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).clearOvernight();
            return this;
        }

        public boolean hasPreMarket() {
            return ((MultiTimelinePB) this.instance).hasPreMarket();
        }

        public HourTradingMinuteQuotePB getPreMarket() {
            return ((MultiTimelinePB) this.instance).getPreMarket();
        }

        public Builder setPreMarket(HourTradingMinuteQuotePB value) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).setPreMarket(value);
            return this;
        }

        public Builder setPreMarket(com.quaroza.quote.common.pb.HourTradingMinuteQuotePB.Builder builderForValue) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).setPreMarket(builderForValue);
            return this;
        }

        public Builder mergePreMarket(HourTradingMinuteQuotePB value) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).mergePreMarket(value);
            return this;
        }

        public Builder clearPreMarket() {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).clearPreMarket();
            return this;
        }

        public boolean hasAfterHours() {
            return ((MultiTimelinePB) this.instance).hasAfterHours();
        }

        public HourTradingMinuteQuotePB getAfterHours() {
            return ((MultiTimelinePB) this.instance).getAfterHours();
        }

        public Builder setAfterHours(HourTradingMinuteQuotePB value) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).setAfterHours(value);
            return this;
        }

        public Builder setAfterHours(com.quaroza.quote.common.pb.HourTradingMinuteQuotePB.Builder builderForValue) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).setAfterHours(builderForValue);
            return this;
        }

        public Builder mergeAfterHours(HourTradingMinuteQuotePB value) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).mergeAfterHours(value);
            return this;
        }

        public Builder clearAfterHours() {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).clearAfterHours();
            return this;
        }

        public List<LongArrayPB> getOpenAndCloseTimesList() {
            return Collections.unmodifiableList(((MultiTimelinePB) this.instance).getOpenAndCloseTimesList());
        }

        public int getOpenAndCloseTimesCount() {
            return ((MultiTimelinePB) this.instance).getOpenAndCloseTimesCount();
        }

        public LongArrayPB getOpenAndCloseTimes(int index) {
            return ((MultiTimelinePB) this.instance).getOpenAndCloseTimes(index);
        }

        public Builder setOpenAndCloseTimes(int index, LongArrayPB value) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).setOpenAndCloseTimes(index, value);
            return this;
        }

        public Builder setOpenAndCloseTimes(int index, com.quaroza.quote.common.pb.LongArrayPB.Builder builderForValue) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).setOpenAndCloseTimes(index, builderForValue);
            return this;
        }

        public Builder addOpenAndCloseTimes(LongArrayPB value) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).addOpenAndCloseTimes(value);
            return this;
        }

        public Builder addOpenAndCloseTimes(int index, LongArrayPB value) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).addOpenAndCloseTimes(index, value);
            return this;
        }

        public Builder addOpenAndCloseTimes(com.quaroza.quote.common.pb.LongArrayPB.Builder builderForValue) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).addOpenAndCloseTimes(builderForValue);
            return this;
        }

        public Builder addOpenAndCloseTimes(int index, com.quaroza.quote.common.pb.LongArrayPB.Builder builderForValue) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).addOpenAndCloseTimes(index, builderForValue);
            return this;
        }

        public Builder addAllOpenAndCloseTimes(Iterable<? extends LongArrayPB> values) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).addAllOpenAndCloseTimes(values);
            return this;
        }

        public Builder clearOpenAndCloseTimes() {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).clearOpenAndCloseTimes();
            return this;
        }

        public Builder removeOpenAndCloseTimes(int index) {
            copyOnWrite();
            ((MultiTimelinePB) this.instance).removeOpenAndCloseTimes(index);
            return this;
        }
    }

    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new MultiTimelinePB();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0002\u0000\u0001\u001b\u0002\t\u0003\t\u0004\t\u0005\u001b", new Object[]{"items_", TimelinePB.class, "overnight_", "preMarket_", "afterHours_", "openAndCloseTimes_", LongArrayPB.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<MultiTimelinePB> parser = PARSER;
                if (parser == null) {
                    synchronized (MultiTimelinePB.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static MultiTimelinePB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<MultiTimelinePB> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public List<TimelinePB> getItemsList() {
        return this.items_;
    }

    public List<? extends TimelinePBOrBuilder> getItemsOrBuilderList() {
        return this.items_;
    }

    public int getItemsCount() {
        return this.items_.size();
    }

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
        value.getClass();
        ensureItemsIsMutable();
        this.items_.set(index, value);
    }

    private void setItems(int index, com.quaroza.quote.common.pb.TimelinePB.Builder builderForValue) {
        ensureItemsIsMutable();
        this.items_.set(index, builderForValue.build());
    }

    private void addItems(TimelinePB value) {
        value.getClass();
        ensureItemsIsMutable();
        this.items_.add(value);
    }

    private void addItems(int index, TimelinePB value) {
        value.getClass();
        ensureItemsIsMutable();
        this.items_.add(index, value);
    }

    private void addItems(com.quaroza.quote.common.pb.TimelinePB.Builder builderForValue) {
        ensureItemsIsMutable();
        this.items_.add(builderForValue.build());
    }

    private void addItems(int index, com.quaroza.quote.common.pb.TimelinePB.Builder builderForValue) {
        ensureItemsIsMutable();
        this.items_.add(index, builderForValue.build());
    }

    private void addAllItems(Iterable<? extends TimelinePB> values) {
        ensureItemsIsMutable();
        AbstractMessageLite.addAll(values, this.items_);
    }

    private void clearItems() {
        this.items_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void removeItems(int index) {
        ensureItemsIsMutable();
        this.items_.remove(index);
    }

    public boolean hasOvernight() {
        return this.overnight_ != null;
    }

    public HourTradingMinuteQuotePB getOvernight() {
        HourTradingMinuteQuotePB hourTradingMinuteQuotePB = this.overnight_;
        return hourTradingMinuteQuotePB == null ? HourTradingMinuteQuotePB.getDefaultInstance() : hourTradingMinuteQuotePB;
    }

    private void setOvernight(HourTradingMinuteQuotePB value) {
        value.getClass();
        this.overnight_ = value;
    }

    private void setOvernight(com.quaroza.quote.common.pb.HourTradingMinuteQuotePB.Builder builderForValue) {
        this.overnight_ = builderForValue.build();
    }

    private void mergeOvernight(HourTradingMinuteQuotePB value) {
        value.getClass();
        HourTradingMinuteQuotePB hourTradingMinuteQuotePB = this.overnight_;
        if (hourTradingMinuteQuotePB == null || hourTradingMinuteQuotePB == HourTradingMinuteQuotePB.getDefaultInstance()) {
            this.overnight_ = value;
        } else {
            this.overnight_ = HourTradingMinuteQuotePB.newBuilder(this.overnight_).mergeFrom(value).buildPartial();
        }
    }

    private void clearOvernight() {
        this.overnight_ = null;
    }

    public boolean hasPreMarket() {
        return this.preMarket_ != null;
    }

    public HourTradingMinuteQuotePB getPreMarket() {
        HourTradingMinuteQuotePB hourTradingMinuteQuotePB = this.preMarket_;
        return hourTradingMinuteQuotePB == null ? HourTradingMinuteQuotePB.getDefaultInstance() : hourTradingMinuteQuotePB;
    }

    private void setPreMarket(HourTradingMinuteQuotePB value) {
        value.getClass();
        this.preMarket_ = value;
    }

    private void setPreMarket(com.quaroza.quote.common.pb.HourTradingMinuteQuotePB.Builder builderForValue) {
        this.preMarket_ = builderForValue.build();
    }

    private void mergePreMarket(HourTradingMinuteQuotePB value) {
        value.getClass();
        HourTradingMinuteQuotePB hourTradingMinuteQuotePB = this.preMarket_;
        if (hourTradingMinuteQuotePB == null || hourTradingMinuteQuotePB == HourTradingMinuteQuotePB.getDefaultInstance()) {
            this.preMarket_ = value;
        } else {
            this.preMarket_ = HourTradingMinuteQuotePB.newBuilder(this.preMarket_).mergeFrom(value).buildPartial();
        }
    }

    private void clearPreMarket() {
        this.preMarket_ = null;
    }

    public boolean hasAfterHours() {
        return this.afterHours_ != null;
    }

    public HourTradingMinuteQuotePB getAfterHours() {
        HourTradingMinuteQuotePB hourTradingMinuteQuotePB = this.afterHours_;
        return hourTradingMinuteQuotePB == null ? HourTradingMinuteQuotePB.getDefaultInstance() : hourTradingMinuteQuotePB;
    }

    private void setAfterHours(HourTradingMinuteQuotePB value) {
        value.getClass();
        this.afterHours_ = value;
    }

    private void setAfterHours(com.quaroza.quote.common.pb.HourTradingMinuteQuotePB.Builder builderForValue) {
        this.afterHours_ = builderForValue.build();
    }

    private void mergeAfterHours(HourTradingMinuteQuotePB value) {
        value.getClass();
        HourTradingMinuteQuotePB hourTradingMinuteQuotePB = this.afterHours_;
        if (hourTradingMinuteQuotePB == null || hourTradingMinuteQuotePB == HourTradingMinuteQuotePB.getDefaultInstance()) {
            this.afterHours_ = value;
        } else {
            this.afterHours_ = HourTradingMinuteQuotePB.newBuilder(this.afterHours_).mergeFrom(value).buildPartial();
        }
    }

    private void clearAfterHours() {
        this.afterHours_ = null;
    }

    public List<LongArrayPB> getOpenAndCloseTimesList() {
        return this.openAndCloseTimes_;
    }

    public List<? extends LongArrayPBOrBuilder> getOpenAndCloseTimesOrBuilderList() {
        return this.openAndCloseTimes_;
    }

    public int getOpenAndCloseTimesCount() {
        return this.openAndCloseTimes_.size();
    }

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
        value.getClass();
        ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.set(index, value);
    }

    private void setOpenAndCloseTimes(int index, com.quaroza.quote.common.pb.LongArrayPB.Builder builderForValue) {
        ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.set(index, builderForValue.build());
    }

    private void addOpenAndCloseTimes(LongArrayPB value) {
        value.getClass();
        ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.add(value);
    }

    private void addOpenAndCloseTimes(int index, LongArrayPB value) {
        value.getClass();
        ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.add(index, value);
    }

    private void addOpenAndCloseTimes(com.quaroza.quote.common.pb.LongArrayPB.Builder builderForValue) {
        ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.add(builderForValue.build());
    }

    private void addOpenAndCloseTimes(int index, com.quaroza.quote.common.pb.LongArrayPB.Builder builderForValue) {
        ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.add(index, builderForValue.build());
    }

    private void addAllOpenAndCloseTimes(Iterable<? extends LongArrayPB> values) {
        ensureOpenAndCloseTimesIsMutable();
        AbstractMessageLite.addAll(values, this.openAndCloseTimes_);
    }

    private void clearOpenAndCloseTimes() {
        this.openAndCloseTimes_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void removeOpenAndCloseTimes(int index) {
        ensureOpenAndCloseTimesIsMutable();
        this.openAndCloseTimes_.remove(index);
    }

    public static MultiTimelinePB parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MultiTimelinePB parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MultiTimelinePB parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MultiTimelinePB parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MultiTimelinePB parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MultiTimelinePB parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MultiTimelinePB parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MultiTimelinePB parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MultiTimelinePB parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static MultiTimelinePB parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MultiTimelinePB parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MultiTimelinePB parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(MultiTimelinePB prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(MultiTimelinePB.class, DEFAULT_INSTANCE);
    }
}
