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

/**
 * <pre>
 * 债券分时图
 * </pre>
 * <p>
 * Protobuf type {@code BondTimeTrendRespPB}
 */
public final class BondTimeTrendRespPB extends
        GeneratedMessageLite<BondTimeTrendRespPB, BondTimeTrendRespPB.Builder> implements
        BondTimeTrendRespPBOrBuilder {
    private static final BondTimeTrendRespPB DEFAULT_INSTANCE;
    public static final int SYMBOL_FIELD_NUMBER = 1;
    public static final int PERIOD_FIELD_NUMBER = 2;
    public static final int PRECLOSE_FIELD_NUMBER = 3;
    public static final int MAXSCALE_FIELD_NUMBER = 4;
    public static final int DETAIL_FIELD_NUMBER = 5;
    public static final int ITEMS_FIELD_NUMBER = 6;
    private static volatile Parser<BondTimeTrendRespPB> PARSER;
    private String symbol_;
    private String period_;
    private double preClose_;
    private int maxScale_;
    private BondDetailPB detail_;
    private Internal.ProtobufList<BondMutiTimeLinePB> items_;

    static {
        DEFAULT_INSTANCE = new BondTimeTrendRespPB();
        GeneratedMessageLite.registerDefaultInstance(BondTimeTrendRespPB.class, DEFAULT_INSTANCE);
    }

    private BondTimeTrendRespPB() {
        symbol_ = "";
        period_ = "";
        items_ = emptyProtobufList();
    }

    public static BondTimeTrendRespPB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static BondTimeTrendRespPB parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static BondTimeTrendRespPB parseFrom(ByteBuffer data,
                                                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static BondTimeTrendRespPB parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static BondTimeTrendRespPB parseFrom(ByteString data,
                                                ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static BondTimeTrendRespPB parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static BondTimeTrendRespPB parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static BondTimeTrendRespPB parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static BondTimeTrendRespPB parseFrom(InputStream input,
                                                ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static BondTimeTrendRespPB parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static BondTimeTrendRespPB parseDelimitedFrom(InputStream input,
                                                         ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static BondTimeTrendRespPB parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static BondTimeTrendRespPB parseFrom(CodedInputStream input,
                                                ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(
            BondTimeTrendRespPB prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Parser<BondTimeTrendRespPB> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * <pre>
     * 标识
     * </pre>
     * <p>
     * <code>string symbol = 1;</code>
     *
     * @return The symbol.
     */
    @Override
    public String getSymbol() {
        return symbol_;
    }

    /**
     * <pre>
     * 标识
     * </pre>
     * <p>
     * <code>string symbol = 1;</code>
     *
     * @return The bytes for symbol.
     */
    @Override
    public ByteString getSymbolBytes() {
        return ByteString.copyFromUtf8(symbol_);
    }

    private void setSymbol(String value) {
        value.getClass();
        symbol_ = value;
    }

    private void clearSymbol() {
        symbol_ = getDefaultInstance().getSymbol();
    }

    private void setSymbolBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        symbol_ = value.toStringUtf8();
    }

    /**
     * <pre>
     * 周期
     * </pre>
     * <p>
     * <code>string period = 2;</code>
     *
     * @return The period.
     */
    @Override
    public String getPeriod() {
        return period_;
    }

    /**
     * <pre>
     * 周期
     * </pre>
     * <p>
     * <code>string period = 2;</code>
     *
     * @return The bytes for period.
     */
    @Override
    public ByteString getPeriodBytes() {
        return ByteString.copyFromUtf8(period_);
    }

    private void setPeriod(String value) {
        value.getClass();
        period_ = value;
    }

    private void clearPeriod() {
        period_ = getDefaultInstance().getPeriod();
    }

    private void setPeriodBytes(ByteString value) {
        value.getClass();
        checkByteStringIsUtf8(value);
        period_ = value.toStringUtf8();
    }

    /**
     * <pre>
     * 昨收
     * </pre>
     * <p>
     * <code>double preClose = 3;</code>
     *
     * @return The preClose.
     */
    @Override
    public double getPreClose() {
        return preClose_;
    }

    private void setPreClose(double value) {

        preClose_ = value;
    }

    private void clearPreClose() {


        preClose_ = 0D;
    }

    /**
     * <pre>
     * 最大刻度
     * </pre>
     * <p>
     * <code>int32 maxScale = 4;</code>
     *
     * @return The maxScale.
     */
    @Override
    public int getMaxScale() {
        return maxScale_;
    }

    private void setMaxScale(int value) {

        maxScale_ = value;
    }

    private void clearMaxScale() {


        maxScale_ = 0;
    }

    /**
     * <pre>
     * 债券详情
     * </pre>
     * <p>
     * <code>.BondDetailPB detail = 5;</code>
     */
    @Override
    public boolean hasDetail() {
        return detail_ != null;
    }

    /**
     * <pre>
     * 债券详情
     * </pre>
     * <p>
     * <code>.BondDetailPB detail = 5;</code>
     *
     * @return The detail.
     */
    @Override
    public BondDetailPB getDetail() {
        return detail_ == null ? BondDetailPB.getDefaultInstance() : detail_;
    }

    private void setDetail(BondDetailPB value) {
        value.getClass();
        detail_ = value;
    }

    private void setDetail(BondDetailPB.Builder builderForValue) {
        detail_ = builderForValue.build();
    }

    private void mergeDetail(BondDetailPB value) {
        value.getClass();
        if (detail_ != null &&
                detail_ != BondDetailPB.getDefaultInstance()) {
            detail_ =
                    BondDetailPB.newBuilder(detail_).mergeFrom(value).buildPartial();
        } else {
            detail_ = value;
        }
    }

    private void clearDetail() {
        detail_ = null;
    }

    /**
     * <pre>
     * 分时价格列表
     * </pre>
     * <p>
     * <code>repeated .BondMutiTimeLinePB items = 6;</code>
     */
    @Override
    public List<BondMutiTimeLinePB> getItemsList() {
        return items_;
    }

    /**
     * <pre>
     * 分时价格列表
     * </pre>
     * <p>
     * <code>repeated .BondMutiTimeLinePB items = 6;</code>
     */
    public List<? extends BondMutiTimeLinePBOrBuilder>
    getItemsOrBuilderList() {
        return items_;
    }

    /**
     * <pre>
     * 分时价格列表
     * </pre>
     * <p>
     * <code>repeated .BondMutiTimeLinePB items = 6;</code>
     */
    @Override
    public int getItemsCount() {
        return items_.size();
    }

    /**
     * <pre>
     * 分时价格列表
     * </pre>
     * <p>
     * <code>repeated .BondMutiTimeLinePB items = 6;</code>
     */
    @Override
    public BondMutiTimeLinePB getItems(int index) {
        return items_.get(index);
    }

    /**
     * <pre>
     * 分时价格列表
     * </pre>
     * <p>
     * <code>repeated .BondMutiTimeLinePB items = 6;</code>
     */
    public BondMutiTimeLinePBOrBuilder getItemsOrBuilder(
            int index) {
        return items_.get(index);
    }

    private void ensureItemsIsMutable() {
        Internal.ProtobufList<BondMutiTimeLinePB> tmp = items_;
        if (!tmp.isModifiable()) {
            items_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    private void setItems(
            int index, BondMutiTimeLinePB value) {
        value.getClass();
        ensureItemsIsMutable();
        items_.set(index, value);
    }

    private void setItems(
            int index, BondMutiTimeLinePB.Builder builderForValue) {
        ensureItemsIsMutable();
        items_.set(index, builderForValue.build());
    }

    private void addItems(BondMutiTimeLinePB value) {
        value.getClass();
        ensureItemsIsMutable();
        items_.add(value);
    }

    private void addItems(
            int index, BondMutiTimeLinePB value) {
        value.getClass();
        ensureItemsIsMutable();
        items_.add(index, value);
    }

    private void addItems(
            BondMutiTimeLinePB.Builder builderForValue) {
        ensureItemsIsMutable();
        items_.add(builderForValue.build());
    }

    private void addItems(
            int index, BondMutiTimeLinePB.Builder builderForValue) {
        ensureItemsIsMutable();
        items_.add(index, builderForValue.build());
    }

    private void addAllItems(
            Iterable<? extends BondMutiTimeLinePB> values) {
        ensureItemsIsMutable();
        AbstractMessageLite.addAll(
                values, items_);
    }

    private void clearItems() {
        items_ = emptyProtobufList();
    }

    private void removeItems(int index) {
        ensureItemsIsMutable();
        items_.remove(index);
    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new BondTimeTrendRespPB();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "symbol_",
                        "period_",
                        "preClose_",
                        "maxScale_",
                        "detail_",
                        "items_",
                        BondMutiTimeLinePB.class,
                };
                String info =
                        "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0001\u0000\u0001Ȉ\u0002Ȉ\u0003" +
                                "\u0000\u0004\u0004\u0005\t\u0006\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<BondTimeTrendRespPB> parser = PARSER;
                if (parser == null) {
                    synchronized (BondTimeTrendRespPB.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<BondTimeTrendRespPB>(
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

    /**
     * Protobuf type {@code BondTimeTrendRespPB}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    BondTimeTrendRespPB, Builder> implements
            BondTimeTrendRespPBOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         * 标识
         * </pre>
         * <p>
         * <code>string symbol = 1;</code>
         *
         * @return The symbol.
         */
        @Override
        public String getSymbol() {
            return instance.getSymbol();
        }

        /**
         * <pre>
         * 标识
         * </pre>
         * <p>
         * <code>string symbol = 1;</code>
         *
         * @return The bytes for symbol.
         */
        @Override
        public ByteString getSymbolBytes() {
            return instance.getSymbolBytes();
        }

        /**
         * <pre>
         * 标识
         * </pre>
         * <p>
         * <code>string symbol = 1;</code>
         *
         * @param value The symbol to set.
         * @return This builder for chaining.
         */
        public Builder setSymbol(
                String value) {
            copyOnWrite();
            instance.setSymbol(value);
            return this;
        }

        /**
         * <pre>
         * 标识
         * </pre>
         * <p>
         * <code>string symbol = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearSymbol() {
            copyOnWrite();
            instance.clearSymbol();
            return this;
        }

        /**
         * <pre>
         * 标识
         * </pre>
         * <p>
         * <code>string symbol = 1;</code>
         *
         * @param value The bytes for symbol to set.
         * @return This builder for chaining.
         */
        public Builder setSymbolBytes(
                ByteString value) {
            copyOnWrite();
            instance.setSymbolBytes(value);
            return this;
        }

        /**
         * <pre>
         * 周期
         * </pre>
         * <p>
         * <code>string period = 2;</code>
         *
         * @return The period.
         */
        @Override
        public String getPeriod() {
            return instance.getPeriod();
        }

        /**
         * <pre>
         * 周期
         * </pre>
         * <p>
         * <code>string period = 2;</code>
         *
         * @return The bytes for period.
         */
        @Override
        public ByteString getPeriodBytes() {
            return instance.getPeriodBytes();
        }

        /**
         * <pre>
         * 周期
         * </pre>
         * <p>
         * <code>string period = 2;</code>
         *
         * @param value The period to set.
         * @return This builder for chaining.
         */
        public Builder setPeriod(
                String value) {
            copyOnWrite();
            instance.setPeriod(value);
            return this;
        }

        /**
         * <pre>
         * 周期
         * </pre>
         * <p>
         * <code>string period = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearPeriod() {
            copyOnWrite();
            instance.clearPeriod();
            return this;
        }

        /**
         * <pre>
         * 周期
         * </pre>
         * <p>
         * <code>string period = 2;</code>
         *
         * @param value The bytes for period to set.
         * @return This builder for chaining.
         */
        public Builder setPeriodBytes(
                ByteString value) {
            copyOnWrite();
            instance.setPeriodBytes(value);
            return this;
        }

        /**
         * <pre>
         * 昨收
         * </pre>
         * <p>
         * <code>double preClose = 3;</code>
         *
         * @return The preClose.
         */
        @Override
        public double getPreClose() {
            return instance.getPreClose();
        }

        /**
         * <pre>
         * 昨收
         * </pre>
         * <p>
         * <code>double preClose = 3;</code>
         *
         * @param value The preClose to set.
         * @return This builder for chaining.
         */
        public Builder setPreClose(double value) {
            copyOnWrite();
            instance.setPreClose(value);
            return this;
        }

        /**
         * <pre>
         * 昨收
         * </pre>
         * <p>
         * <code>double preClose = 3;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearPreClose() {
            copyOnWrite();
            instance.clearPreClose();
            return this;
        }

        /**
         * <pre>
         * 最大刻度
         * </pre>
         * <p>
         * <code>int32 maxScale = 4;</code>
         *
         * @return The maxScale.
         */
        @Override
        public int getMaxScale() {
            return instance.getMaxScale();
        }

        /**
         * <pre>
         * 最大刻度
         * </pre>
         * <p>
         * <code>int32 maxScale = 4;</code>
         *
         * @param value The maxScale to set.
         * @return This builder for chaining.
         */
        public Builder setMaxScale(int value) {
            copyOnWrite();
            instance.setMaxScale(value);
            return this;
        }

        /**
         * <pre>
         * 最大刻度
         * </pre>
         * <p>
         * <code>int32 maxScale = 4;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearMaxScale() {
            copyOnWrite();
            instance.clearMaxScale();
            return this;
        }

        /**
         * <pre>
         * 债券详情
         * </pre>
         * <p>
         * <code>.BondDetailPB detail = 5;</code>
         */
        @Override
        public boolean hasDetail() {
            return instance.hasDetail();
        }

        /**
         * <pre>
         * 债券详情
         * </pre>
         * <p>
         * <code>.BondDetailPB detail = 5;</code>
         *
         * @return The detail.
         */
        @Override
        public BondDetailPB getDetail() {
            return instance.getDetail();
        }

        /**
         * <pre>
         * 债券详情
         * </pre>
         * <p>
         * <code>.BondDetailPB detail = 5;</code>
         */
        public Builder setDetail(BondDetailPB value) {
            copyOnWrite();
            instance.setDetail(value);
            return this;
        }

        /**
         * <pre>
         * 债券详情
         * </pre>
         * <p>
         * <code>.BondDetailPB detail = 5;</code>
         */
        public Builder setDetail(
                BondDetailPB.Builder builderForValue) {
            copyOnWrite();
            instance.setDetail(builderForValue);
            return this;
        }

        /**
         * <pre>
         * 债券详情
         * </pre>
         * <p>
         * <code>.BondDetailPB detail = 5;</code>
         */
        public Builder mergeDetail(BondDetailPB value) {
            copyOnWrite();
            instance.mergeDetail(value);
            return this;
        }

        /**
         * <pre>
         * 债券详情
         * </pre>
         * <p>
         * <code>.BondDetailPB detail = 5;</code>
         */
        public Builder clearDetail() {
            copyOnWrite();
            instance.clearDetail();
            return this;
        }

        /**
         * <pre>
         * 分时价格列表
         * </pre>
         * <p>
         * <code>repeated .BondMutiTimeLinePB items = 6;</code>
         */
        @Override
        public List<BondMutiTimeLinePB> getItemsList() {
            return Collections.unmodifiableList(
                    instance.getItemsList());
        }

        /**
         * <pre>
         * 分时价格列表
         * </pre>
         * <p>
         * <code>repeated .BondMutiTimeLinePB items = 6;</code>
         */
        @Override
        public int getItemsCount() {
            return instance.getItemsCount();
        }

        /**
         * <pre>
         * 分时价格列表
         * </pre>
         * <p>
         * <code>repeated .BondMutiTimeLinePB items = 6;</code>
         */
        @Override
        public BondMutiTimeLinePB getItems(int index) {
            return instance.getItems(index);
        }

        /**
         * <pre>
         * 分时价格列表
         * </pre>
         * <p>
         * <code>repeated .BondMutiTimeLinePB items = 6;</code>
         */
        public Builder setItems(
                int index, BondMutiTimeLinePB value) {
            copyOnWrite();
            instance.setItems(index, value);
            return this;
        }

        /**
         * <pre>
         * 分时价格列表
         * </pre>
         * <p>
         * <code>repeated .BondMutiTimeLinePB items = 6;</code>
         */
        public Builder setItems(
                int index, BondMutiTimeLinePB.Builder builderForValue) {
            copyOnWrite();
            instance.setItems(index, builderForValue);
            return this;
        }

        /**
         * <pre>
         * 分时价格列表
         * </pre>
         * <p>
         * <code>repeated .BondMutiTimeLinePB items = 6;</code>
         */
        public Builder addItems(BondMutiTimeLinePB value) {
            copyOnWrite();
            instance.addItems(value);
            return this;
        }

        /**
         * <pre>
         * 分时价格列表
         * </pre>
         * <p>
         * <code>repeated .BondMutiTimeLinePB items = 6;</code>
         */
        public Builder addItems(
                int index, BondMutiTimeLinePB value) {
            copyOnWrite();
            instance.addItems(index, value);
            return this;
        }

        /**
         * <pre>
         * 分时价格列表
         * </pre>
         * <p>
         * <code>repeated .BondMutiTimeLinePB items = 6;</code>
         */
        public Builder addItems(
                BondMutiTimeLinePB.Builder builderForValue) {
            copyOnWrite();
            instance.addItems(builderForValue);
            return this;
        }

        /**
         * <pre>
         * 分时价格列表
         * </pre>
         * <p>
         * <code>repeated .BondMutiTimeLinePB items = 6;</code>
         */
        public Builder addItems(
                int index, BondMutiTimeLinePB.Builder builderForValue) {
            copyOnWrite();
            instance.addItems(index, builderForValue);
            return this;
        }

        /**
         * <pre>
         * 分时价格列表
         * </pre>
         * <p>
         * <code>repeated .BondMutiTimeLinePB items = 6;</code>
         */
        public Builder addAllItems(
                Iterable<? extends BondMutiTimeLinePB> values) {
            copyOnWrite();
            instance.addAllItems(values);
            return this;
        }

        /**
         * <pre>
         * 分时价格列表
         * </pre>
         * <p>
         * <code>repeated .BondMutiTimeLinePB items = 6;</code>
         */
        public Builder clearItems() {
            copyOnWrite();
            instance.clearItems();
            return this;
        }

        /**
         * <pre>
         * 分时价格列表
         * </pre>
         * <p>
         * <code>repeated .BondMutiTimeLinePB items = 6;</code>
         */
        public Builder removeItems(int index) {
            copyOnWrite();
            instance.removeItems(index);
            return this;
        }
    }

}
