package com.quaroza.quote.common.pb;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class BondKLineRespPB extends
        com.google.protobuf.GeneratedMessageLite<
                BondKLineRespPB, BondKLineRespPB.Builder> implements
        BondKLineRespPBOrBuilder {
    private BondKLineRespPB() {
        symbol_ = "";
        period_ = "";
        items_ = emptyProtobufList();
    }

    public static final int SYMBOL_FIELD_NUMBER = 1;
    private String symbol_;

    /**
     * <code>string symbol = 1;</code>
     */
    public String getSymbol() {
        return symbol_;
    }

    /**
     * <code>string symbol = 1;</code>
     */
    public com.google.protobuf.ByteString
    getSymbolBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
    }

    /**
     * <code>string symbol = 1;</code>
     */
    private void setSymbol(
            String value) {
        value.getClass();

        symbol_ = value;
    }

    /**
     * <code>string symbol = 1;</code>
     */
    private void clearSymbol() {

        symbol_ = getDefaultInstance().getSymbol();
    }

    /**
     * <code>string symbol = 1;</code>
     */
    private void setSymbolBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        symbol_ = value.toStringUtf8();

    }

    public static final int PERIOD_FIELD_NUMBER = 2;
    private String period_;

    /**
     * <code>string period = 2;</code>
     */
    public String getPeriod() {
        return period_;
    }

    /**
     * <code>string period = 2;</code>
     */
    public com.google.protobuf.ByteString
    getPeriodBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(period_);
    }

    /**
     * <code>string period = 2;</code>
     */
    private void setPeriod(
            String value) {
        value.getClass();

        period_ = value;
    }

    /**
     * <code>string period = 2;</code>
     */
    private void clearPeriod() {

        period_ = getDefaultInstance().getPeriod();
    }

    /**
     * <code>string period = 2;</code>
     */
    private void setPeriodBytes(
            com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        checkByteStringIsUtf8(value);
        period_ = value.toStringUtf8();

    }

    public static final int PRECLOSE_FIELD_NUMBER = 3;
    private double preClose_;

    /**
     * <code>double preClose = 3;</code>
     */
    public double getPreClose() {
        return preClose_;
    }

    /**
     * <code>double preClose = 3;</code>
     */
    private void setPreClose(double value) {

        preClose_ = value;
    }

    /**
     * <code>double preClose = 3;</code>
     */
    private void clearPreClose() {

        preClose_ = 0D;
    }

    public static final int MAXSCALE_FIELD_NUMBER = 4;
    private int maxScale_;

    /**
     * <code>int32 maxScale = 4;</code>
     */
    public int getMaxScale() {
        return maxScale_;
    }

    /**
     * <code>int32 maxScale = 4;</code>
     */
    private void setMaxScale(int value) {

        maxScale_ = value;
    }

    /**
     * <code>int32 maxScale = 4;</code>
     */
    private void clearMaxScale() {

        maxScale_ = 0;
    }

    public static final int DETAIL_FIELD_NUMBER = 5;
    private BondDetailPB detail_;

    /**
     * <code>.BondDetailPB detail = 5;</code>
     */
    public boolean hasDetail() {
        return detail_ != null;
    }

    /**
     * <code>.BondDetailPB detail = 5;</code>
     */
    public BondDetailPB getDetail() {
        return detail_ == null ? BondDetailPB.getDefaultInstance() : detail_;
    }

    /**
     * <code>.BondDetailPB detail = 5;</code>
     */
    private void setDetail(BondDetailPB value) {
        value.getClass();
        detail_ = value;

    }

    /**
     * <code>.BondDetailPB detail = 5;</code>
     */
    private void setDetail(
            BondDetailPB.Builder builderForValue) {
        detail_ = builderForValue.build();

    }

    /**
     * <code>.BondDetailPB detail = 5;</code>
     */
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

    /**
     * <code>.BondDetailPB detail = 5;</code>
     */
    private void clearDetail() {
        detail_ = null;
    }

    public static final int ITEMS_FIELD_NUMBER = 6;
    private Internal.ProtobufList<BondKlinePB> items_;

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    public List<BondKlinePB> getItemsList() {
        return items_;
    }

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    public List<? extends BondKlinePBOrBuilder>
    getItemsOrBuilderList() {
        return items_;
    }

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    public int getItemsCount() {
        return items_.size();
    }

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    public BondKlinePB getItems(int index) {
        return items_.get(index);
    }

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    public BondKlinePBOrBuilder getItemsOrBuilder(
            int index) {
        return items_.get(index);
    }

    private void ensureItemsIsMutable() {
        if (!items_.isModifiable()) {
            items_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(items_);
        }
    }

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    private void setItems(
            int index, BondKlinePB value) {
        value.getClass();
        ensureItemsIsMutable();
        items_.set(index, value);
    }

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    private void setItems(
            int index, BondKlinePB.Builder builderForValue) {
        ensureItemsIsMutable();
        items_.set(index, builderForValue.build());
    }

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    private void addItems(BondKlinePB value) {
        value.getClass();
        ensureItemsIsMutable();
        items_.add(value);
    }

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    private void addItems(
            int index, BondKlinePB value) {
        value.getClass();
        ensureItemsIsMutable();
        items_.add(index, value);
    }

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    private void addItems(
            BondKlinePB.Builder builderForValue) {
        ensureItemsIsMutable();
        items_.add(builderForValue.build());
    }

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    private void addItems(
            int index, BondKlinePB.Builder builderForValue) {
        ensureItemsIsMutable();
        items_.add(index, builderForValue.build());
    }

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    private void addAllItems(
            Iterable<? extends BondKlinePB> values) {
        ensureItemsIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, items_);
    }

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    private void clearItems() {
        items_ = emptyProtobufList();
    }

    /**
     * <code>repeated .BondKlinePB items = 6;</code>
     */
    private void removeItems(int index) {
        ensureItemsIsMutable();
        items_.remove(index);
    }

    public static BondKLineRespPB parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static BondKLineRespPB parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static BondKLineRespPB parseFrom(
            com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static BondKLineRespPB parseFrom(
            com.google.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static BondKLineRespPB parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static BondKLineRespPB parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static BondKLineRespPB parseFrom(InputStream input)
            throws IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static BondKLineRespPB parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static BondKLineRespPB parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static BondKLineRespPB parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static BondKLineRespPB parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static BondKLineRespPB parseFrom(
            com.google.protobuf.CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(BondKLineRespPB prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * <pre>
     * K线response
     * </pre>
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    BondKLineRespPB, Builder> implements
            BondKLineRespPBOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string symbol = 1;</code>
         */
        @Override
        public String getSymbol() {
            return instance.getSymbol();
        }

        /**
         * <code>string symbol = 1;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getSymbolBytes() {
            return instance.getSymbolBytes();
        }

        /**
         * <code>string symbol = 1;</code>
         */
        public Builder setSymbol(
                String value) {
            copyOnWrite();
            instance.setSymbol(value);
            return this;
        }

        /**
         * <code>string symbol = 1;</code>
         */
        public Builder clearSymbol() {
            copyOnWrite();
            instance.clearSymbol();
            return this;
        }

        /**
         * <code>string symbol = 1;</code>
         */
        public Builder setSymbolBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setSymbolBytes(value);
            return this;
        }

        /**
         * <code>string period = 2;</code>
         */
        @Override
        public String getPeriod() {
            return instance.getPeriod();
        }

        /**
         * <code>string period = 2;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getPeriodBytes() {
            return instance.getPeriodBytes();
        }

        /**
         * <code>string period = 2;</code>
         */
        public Builder setPeriod(
                String value) {
            copyOnWrite();
            instance.setPeriod(value);
            return this;
        }

        /**
         * <code>string period = 2;</code>
         */
        public Builder clearPeriod() {
            copyOnWrite();
            instance.clearPeriod();
            return this;
        }

        /**
         * <code>string period = 2;</code>
         */
        public Builder setPeriodBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setPeriodBytes(value);
            return this;
        }

        /**
         * <code>double preClose = 3;</code>
         */
        @Override
        public double getPreClose() {
            return instance.getPreClose();
        }

        /**
         * <code>double preClose = 3;</code>
         */
        public Builder setPreClose(double value) {
            copyOnWrite();
            instance.setPreClose(value);
            return this;
        }

        /**
         * <code>double preClose = 3;</code>
         */
        public Builder clearPreClose() {
            copyOnWrite();
            instance.clearPreClose();
            return this;
        }

        /**
         * <code>int32 maxScale = 4;</code>
         */
        @Override
        public int getMaxScale() {
            return instance.getMaxScale();
        }

        /**
         * <code>int32 maxScale = 4;</code>
         */
        public Builder setMaxScale(int value) {
            copyOnWrite();
            instance.setMaxScale(value);
            return this;
        }

        /**
         * <code>int32 maxScale = 4;</code>
         */
        public Builder clearMaxScale() {
            copyOnWrite();
            instance.clearMaxScale();
            return this;
        }

        /**
         * <code>.BondDetailPB detail = 5;</code>
         */
        @Override
        public boolean hasDetail() {
            return instance.hasDetail();
        }

        /**
         * <code>.BondDetailPB detail = 5;</code>
         */
        @Override
        public BondDetailPB getDetail() {
            return instance.getDetail();
        }

        /**
         * <code>.BondDetailPB detail = 5;</code>
         */
        public Builder setDetail(BondDetailPB value) {
            copyOnWrite();
            instance.setDetail(value);
            return this;
        }

        /**
         * <code>.BondDetailPB detail = 5;</code>
         */
        public Builder setDetail(
                BondDetailPB.Builder builderForValue) {
            copyOnWrite();
            instance.setDetail(builderForValue);
            return this;
        }

        /**
         * <code>.BondDetailPB detail = 5;</code>
         */
        public Builder mergeDetail(BondDetailPB value) {
            copyOnWrite();
            instance.mergeDetail(value);
            return this;
        }

        /**
         * <code>.BondDetailPB detail = 5;</code>
         */
        public Builder clearDetail() {
            copyOnWrite();
            instance.clearDetail();
            return this;
        }

        /**
         * <code>repeated .BondKlinePB items = 6;</code>
         */
        @Override
        public List<BondKlinePB> getItemsList() {
            return Collections.unmodifiableList(
                    instance.getItemsList());
        }

        /**
         * <code>repeated .BondKlinePB items = 6;</code>
         */
        @Override
        public int getItemsCount() {
            return instance.getItemsCount();
        }

        /**
         * <code>repeated .BondKlinePB items = 6;</code>
         */
        @Override
        public BondKlinePB getItems(int index) {
            return instance.getItems(index);
        }

        /**
         * <code>repeated .BondKlinePB items = 6;</code>
         */
        public Builder setItems(
                int index, BondKlinePB value) {
            copyOnWrite();
            instance.setItems(index, value);
            return this;
        }

        /**
         * <code>repeated .BondKlinePB items = 6;</code>
         */
        public Builder setItems(
                int index, BondKlinePB.Builder builderForValue) {
            copyOnWrite();
            instance.setItems(index, builderForValue);
            return this;
        }

        /**
         * <code>repeated .BondKlinePB items = 6;</code>
         */
        public Builder addItems(BondKlinePB value) {
            copyOnWrite();
            instance.addItems(value);
            return this;
        }

        /**
         * <code>repeated .BondKlinePB items = 6;</code>
         */
        public Builder addItems(
                int index, BondKlinePB value) {
            copyOnWrite();
            instance.addItems(index, value);
            return this;
        }

        /**
         * <code>repeated .BondKlinePB items = 6;</code>
         */
        public Builder addItems(
                BondKlinePB.Builder builderForValue) {
            copyOnWrite();
            instance.addItems(builderForValue);
            return this;
        }

        /**
         * <code>repeated .BondKlinePB items = 6;</code>
         */
        public Builder addItems(
                int index, BondKlinePB.Builder builderForValue) {
            copyOnWrite();
            instance.addItems(index, builderForValue);
            return this;
        }

        /**
         * <code>repeated .BondKlinePB items = 6;</code>
         */
        public Builder addAllItems(
                Iterable<? extends BondKlinePB> values) {
            copyOnWrite();
            instance.addAllItems(values);
            return this;
        }

        /**
         * <code>repeated .BondKlinePB items = 6;</code>
         */
        public Builder clearItems() {
            copyOnWrite();
            instance.clearItems();
            return this;
        }

        /**
         * <code>repeated .BondKlinePB items = 6;</code>
         */
        public Builder removeItems(int index) {
            copyOnWrite();
            instance.removeItems(index);
            return this;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new BondKLineRespPB();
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
                        BondKlinePB.class
                };
                String info =
                        "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0001\u0000\u0001\u0208\u0002" +
                                "\u0208\u0003\u0000\u0004\u0004\u0005\t\u0006\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<BondKLineRespPB> parser = PARSER;
                if (parser == null) {
                    synchronized (BondKLineRespPB.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<BondKLineRespPB>(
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


    private static final BondKLineRespPB DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new BondKLineRespPB();
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                BondKLineRespPB.class, DEFAULT_INSTANCE);
    }

    public static BondKLineRespPB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<BondKLineRespPB> PARSER;

    public static com.google.protobuf.Parser<BondKLineRespPB> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
