package com.quaroza.quote.common.pb;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code KlineResponsePB}
 */
public final class KlineResponsePB extends
        GeneratedMessageLite<
                KlineResponsePB, KlineResponsePB.Builder> implements
        KlineResponsePBOrBuilder {
  private KlineResponsePB() {
    symbol_ = "";
    period_ = "";
    items_ = emptyProtobufList();
  }
  public static final int SYMBOL_FIELD_NUMBER = 1;
  private String symbol_;
  /**
   * <code>string symbol = 1;</code>
   */
  @Override
  public String getSymbol() {
    return symbol_;
  }
  /**
   * <code>string symbol = 1;</code>
   */
  @Override
  public ByteString
  getSymbolBytes() {
    return ByteString.copyFromUtf8(symbol_);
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
          ByteString value) {
    value.getClass();
    checkByteStringIsUtf8(value);
    symbol_ = value.toStringUtf8();

  }

  public static final int PERIOD_FIELD_NUMBER = 2;
  private String period_;
  /**
   * <code>string period = 2;</code>
   */
  @Override
  public String getPeriod() {
    return period_;
  }
  /**
   * <code>string period = 2;</code>
   */
  @Override
  public ByteString
  getPeriodBytes() {
    return ByteString.copyFromUtf8(period_);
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
          ByteString value) {
    value.getClass();
    checkByteStringIsUtf8(value);
    period_ = value.toStringUtf8();

  }

  public static final int DELAY_FIELD_NUMBER = 3;
  private int delay_;
  /**
   * <code>int32 delay = 3;</code>
   */
  @Override
  public int getDelay() {
    return delay_;
  }
  /**
   * <code>int32 delay = 3;</code>
   */
  private void setDelay(int value) {

    delay_ = value;
  }
  /**
   * <code>int32 delay = 3;</code>
   */
  private void clearDelay() {

    delay_ = 0;
  }

  public static final int PRECLOSE_FIELD_NUMBER = 4;
  private double preClose_;
  /**
   * <pre>
   * 前收盘
   * </pre>
   *
   * <code>double preClose = 4;</code>
   */
  @Override
  public double getPreClose() {
    return preClose_;
  }
  /**
   * <pre>
   * 前收盘
   * </pre>
   *
   * <code>double preClose = 4;</code>
   */
  private void setPreClose(double value) {

    preClose_ = value;
  }
  /**
   * <pre>
   * 前收盘
   * </pre>
   *
   * <code>double preClose = 4;</code>
   */
  private void clearPreClose() {

    preClose_ = 0D;
  }

  public static final int DETAIL_FIELD_NUMBER = 5;
  private StockQuoteDetailPB detail_;
  /**
   * <code>.StockQuoteDetailPB detail = 5;</code>
   */
  @Override
  public boolean hasDetail() {
    return detail_ != null;
  }
  /**
   * <code>.StockQuoteDetailPB detail = 5;</code>
   */
  @Override
  public StockQuoteDetailPB getDetail() {
    return detail_ == null ? StockQuoteDetailPB.getDefaultInstance() : detail_;
  }
  /**
   * <code>.StockQuoteDetailPB detail = 5;</code>
   */
  private void setDetail(StockQuoteDetailPB value) {
    value.getClass();
    detail_ = value;

  }
  /**
   * <code>.StockQuoteDetailPB detail = 5;</code>
   */
  private void setDetail(
          StockQuoteDetailPB.Builder builderForValue) {
    detail_ = builderForValue.build();

  }
  /**
   * <code>.StockQuoteDetailPB detail = 5;</code>
   */
  private void mergeDetail(StockQuoteDetailPB value) {
    value.getClass();
    if (detail_ != null &&
            detail_ != StockQuoteDetailPB.getDefaultInstance()) {
      detail_ =
              StockQuoteDetailPB.newBuilder(detail_).mergeFrom(value).buildPartial();
    } else {
      detail_ = value;
    }

  }
  /**
   * <code>.StockQuoteDetailPB detail = 5;</code>
   */
  private void clearDetail() {  detail_ = null;

  }

  public static final int ITEMS_FIELD_NUMBER = 6;
  private Internal.ProtobufList<KlinePointPB> items_;
  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  @Override
  public List<KlinePointPB> getItemsList() {
    return items_;
  }
  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  public List<? extends KlinePointPBOrBuilder>
  getItemsOrBuilderList() {
    return items_;
  }
  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  @Override
  public int getItemsCount() {
    return items_.size();
  }
  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  @Override
  public KlinePointPB getItems(int index) {
    return items_.get(index);
  }
  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  public KlinePointPBOrBuilder getItemsOrBuilder(
          int index) {
    return items_.get(index);
  }
  private void ensureItemsIsMutable() {
    Internal.ProtobufList<KlinePointPB> tmp = items_;
    if (!tmp.isModifiable()) {
      items_ =
              GeneratedMessageLite.mutableCopy(tmp);
    }
  }

  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  private void setItems(
          int index, KlinePointPB value) {
    value.getClass();
    ensureItemsIsMutable();
    items_.set(index, value);
  }
  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  private void setItems(
          int index, KlinePointPB.Builder builderForValue) {
    ensureItemsIsMutable();
    items_.set(index, builderForValue.build());
  }
  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  private void addItems(KlinePointPB value) {
    value.getClass();
    ensureItemsIsMutable();
    items_.add(value);
  }
  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  private void addItems(
          int index, KlinePointPB value) {
    value.getClass();
    ensureItemsIsMutable();
    items_.add(index, value);
  }
  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  private void addItems(
          KlinePointPB.Builder builderForValue) {
    ensureItemsIsMutable();
    items_.add(builderForValue.build());
  }
  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  private void addItems(
          int index, KlinePointPB.Builder builderForValue) {
    ensureItemsIsMutable();
    items_.add(index, builderForValue.build());
  }
  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  private void addAllItems(
          Iterable<? extends KlinePointPB> values) {
    ensureItemsIsMutable();
    AbstractMessageLite.addAll(
            values, items_);
  }
  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  private void clearItems() {
    items_ = emptyProtobufList();
  }
  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  private void removeItems(int index) {
    ensureItemsIsMutable();
    items_.remove(index);
  }

  public static KlineResponsePB parseFrom(
          ByteBuffer data)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
  }
  public static KlineResponsePB parseFrom(
          ByteBuffer data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static KlineResponsePB parseFrom(
          ByteString data)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
  }
  public static KlineResponsePB parseFrom(
          ByteString data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static KlineResponsePB parseFrom(byte[] data)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
  }
  public static KlineResponsePB parseFrom(
          byte[] data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static KlineResponsePB parseFrom(InputStream input)
          throws IOException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
  }
  public static KlineResponsePB parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static KlineResponsePB parseDelimitedFrom(InputStream input)
          throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static KlineResponsePB parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
    return parseDelimitedFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static KlineResponsePB parseFrom(
          CodedInputStream input)
          throws IOException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
  }
  public static KlineResponsePB parseFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
    return GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(KlineResponsePB prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code KlineResponsePB}
   */
  public static final class Builder extends
          GeneratedMessageLite.Builder<
                  KlineResponsePB, Builder> implements
          KlineResponsePBOrBuilder {
    // Construct using KlineResponsePB.newBuilder()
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
    public ByteString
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
            ByteString value) {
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
    public ByteString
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
            ByteString value) {
      copyOnWrite();
      instance.setPeriodBytes(value);
      return this;
    }

    /**
     * <code>int32 delay = 3;</code>
     */
    @Override
    public int getDelay() {
      return instance.getDelay();
    }
    /**
     * <code>int32 delay = 3;</code>
     */
    public Builder setDelay(int value) {
      copyOnWrite();
      instance.setDelay(value);
      return this;
    }
    /**
     * <code>int32 delay = 3;</code>
     */
    public Builder clearDelay() {
      copyOnWrite();
      instance.clearDelay();
      return this;
    }

    /**
     * <pre>
     * 前收盘
     * </pre>
     *
     * <code>double preClose = 4;</code>
     */
    @Override
    public double getPreClose() {
      return instance.getPreClose();
    }
    /**
     * <pre>
     * 前收盘
     * </pre>
     *
     * <code>double preClose = 4;</code>
     */
    public Builder setPreClose(double value) {
      copyOnWrite();
      instance.setPreClose(value);
      return this;
    }
    /**
     * <pre>
     * 前收盘
     * </pre>
     *
     * <code>double preClose = 4;</code>
     */
    public Builder clearPreClose() {
      copyOnWrite();
      instance.clearPreClose();
      return this;
    }

    /**
     * <code>.StockQuoteDetailPB detail = 5;</code>
     */
    @Override
    public boolean hasDetail() {
      return instance.hasDetail();
    }
    /**
     * <code>.StockQuoteDetailPB detail = 5;</code>
     */
    @Override
    public StockQuoteDetailPB getDetail() {
      return instance.getDetail();
    }
    /**
     * <code>.StockQuoteDetailPB detail = 5;</code>
     */
    public Builder setDetail(StockQuoteDetailPB value) {
      copyOnWrite();
      instance.setDetail(value);
      return this;
      }
    /**
     * <code>.StockQuoteDetailPB detail = 5;</code>
     */
    public Builder setDetail(
            StockQuoteDetailPB.Builder builderForValue) {
      copyOnWrite();
      instance.setDetail(builderForValue);
      return this;
    }
    /**
     * <code>.StockQuoteDetailPB detail = 5;</code>
     */
    public Builder mergeDetail(StockQuoteDetailPB value) {
      copyOnWrite();
      instance.mergeDetail(value);
      return this;
    }
    /**
     * <code>.StockQuoteDetailPB detail = 5;</code>
     */
    public Builder clearDetail() {  copyOnWrite();
      instance.clearDetail();
      return this;
    }

    /**
     * <pre>
     * K数据项
     * </pre>
     *
     * <code>repeated .KlinePointPB items = 6;</code>
     */
    @Override
    public List<KlinePointPB> getItemsList() {
      return Collections.unmodifiableList(
              instance.getItemsList());
    }
    /**
     * <pre>
     * K数据项
     * </pre>
     *
     * <code>repeated .KlinePointPB items = 6;</code>
     */
    @Override
    public int getItemsCount() {
      return instance.getItemsCount();
    }/**
     * <pre>
     * K数据项
     * </pre>
     *
     * <code>repeated .KlinePointPB items = 6;</code>
     */
    @Override
    public KlinePointPB getItems(int index) {
      return instance.getItems(index);
    }
    /**
     * <pre>
     * K数据项
     * </pre>
     *
     * <code>repeated .KlinePointPB items = 6;</code>
     */
    public Builder setItems(
            int index, KlinePointPB value) {
      copyOnWrite();
      instance.setItems(index, value);
      return this;
    }
    /**
     * <pre>
     * K数据项
     * </pre>
     *
     * <code>repeated .KlinePointPB items = 6;</code>
     */
    public Builder setItems(
            int index, KlinePointPB.Builder builderForValue) {
      copyOnWrite();
      instance.setItems(index, builderForValue);
      return this;
    }
    /**
     * <pre>
     * K数据项
     * </pre>
     *
     * <code>repeated .KlinePointPB items = 6;</code>
     */
    public Builder addItems(KlinePointPB value) {
      copyOnWrite();
      instance.addItems(value);
      return this;
    }
    /**
     * <pre>
     * K数据项
     * </pre>
     *
     * <code>repeated .KlinePointPB items = 6;</code>
     */
    public Builder addItems(
            int index, KlinePointPB value) {
      copyOnWrite();
      instance.addItems(index, value);
      return this;
    }
    /**
     * <pre>
     * K数据项
     * </pre>
     *
     * <code>repeated .KlinePointPB items = 6;</code>
     */
    public Builder addItems(
            KlinePointPB.Builder builderForValue) {
      copyOnWrite();
      instance.addItems(builderForValue);
      return this;
    }
    /**
     * <pre>
     * K数据项
     * </pre>
     *
     * <code>repeated .KlinePointPB items = 6;</code>
     */
    public Builder addItems(
            int index, KlinePointPB.Builder builderForValue) {
      copyOnWrite();
      instance.addItems(index, builderForValue);
      return this;
    }
    /**
     * <pre>
     * K数据项
     * </pre>
     *
     * <code>repeated .KlinePointPB items = 6;</code>
     */
    public Builder addAllItems(
            Iterable<? extends KlinePointPB> values) {
      copyOnWrite();
      instance.addAllItems(values);
      return this;
    }
    /**
     * <pre>
     * K数据项
     * </pre>
     *
     * <code>repeated .KlinePointPB items = 6;</code>
     */
    public Builder clearItems() {
      copyOnWrite();
      instance.clearItems();
      return this;
    }
    /**
     * <pre>
     * K数据项
     * </pre>
     *
     * <code>repeated .KlinePointPB items = 6;</code>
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
          MethodToInvoke method,
          Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new KlineResponsePB();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        Object[] objects = new Object[] {
                "symbol_",
                "period_",
                "delay_",
                "preClose_",
                "detail_",
                "items_",
                KlinePointPB.class,
        };
        String info =
                "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0001\u0000\u0001\u0208\u0002" +
                        "\u0208\u0003\u0004\u0004\u0000\u0005\t\u0006\u001b";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<KlineResponsePB> parser = PARSER;
        if (parser == null) {
          synchronized (KlineResponsePB.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                      new DefaultInstanceBasedParser<KlineResponsePB>(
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


  private static final KlineResponsePB DEFAULT_INSTANCE;
  static {
    KlineResponsePB defaultInstance = new KlineResponsePB();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
            KlineResponsePB.class, defaultInstance);
  }

  public static KlineResponsePB getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<KlineResponsePB> PARSER;

  public static com.google.protobuf.Parser<KlineResponsePB> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
