package com.quaroza.quote.pb;

public final class FuturesBrief extends
    com.google.protobuf.GeneratedMessageLite<FuturesBrief,
        FuturesBrief.Builder> implements
    FuturesBriefOrBuilder {
  private FuturesBrief() {
    symbol_ = "";
    type_ = "";
  }
  public static final int SYMBOL_FIELD_NUMBER = 1;
  private java.lang.String symbol_;
  /**
   * <pre>
   *                           合约编号
   * </pre>
   *
   * <code>string symbol = 1;</code>
   */
  public java.lang.String getSymbol() {
    return symbol_;
  }
  /**
   * <pre>
   *                           合约编号
   * </pre>
   *
   * <code>string symbol = 1;</code>
   */
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
  }
  /**
   * <pre>
   *                           合约编号
   * </pre>
   *
   * <code>string symbol = 1;</code>
   */
  private void setSymbol(
      java.lang.String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    symbol_ = value;
  }
  /**
   * <pre>
   *                           合约编号
   * </pre>
   *
   * <code>string symbol = 1;</code>
   */
  private void clearSymbol() {
    
    symbol_ = getDefaultInstance().getSymbol();
  }
  /**
   * <pre>
   *                           合约编号
   * </pre>
   *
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

  public static final int TYPE_FIELD_NUMBER = 2;
  private java.lang.String type_;
  /**
   * <pre>
   *     合约类型
   * </pre>
   *
   * <code>string type = 2;</code>
   */
  public java.lang.String getType() {
    return type_;
  }
  /**
   * <pre>
   *     合约类型
   * </pre>
   *
   * <code>string type = 2;</code>
   */
  public com.google.protobuf.ByteString
      getTypeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(type_);
  }
  /**
   * <pre>
   *     合约类型
   * </pre>
   *
   * <code>string type = 2;</code>
   */
  private void setType(
      java.lang.String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    
    type_ = value;
  }
  /**
   * <pre>
   *     合约类型
   * </pre>
   *
   * <code>string type = 2;</code>
   */
  private void clearType() {
    
    type_ = getDefaultInstance().getType();
  }
  /**
   * <pre>
   *     合约类型
   * </pre>
   *
   * <code>string type = 2;</code>
   */
  private void setTypeBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    checkByteStringIsUtf8(value);
    type_ = value.toStringUtf8();
    
  }

  public static final int TIMESTAMP_FIELD_NUMBER = 3;
  private long timestamp_;
  /**
   * <pre>
   *                           时间戳
   * </pre>
   *
   * <code>int64 timestamp = 3;</code>
   */
  public long getTimestamp() {
    return timestamp_;
  }
  /**
   * <pre>
   *                           时间戳
   * </pre>
   *
   * <code>int64 timestamp = 3;</code>
   */
  private void setTimestamp(long value) {
    
    timestamp_ = value;
  }
  /**
   * <pre>
   *                           时间戳
   * </pre>
   *
   * <code>int64 timestamp = 3;</code>
   */
  private void clearTimestamp() {
    
    timestamp_ = 0L;
  }

  public static final int OFFSET_FIELD_NUMBER = 4;
  private int offset_;
  /**
   * <pre>
   *     小数位数
   * </pre>
   *
   * <code>int32 offset = 4;</code>
   */
  public int getOffset() {
    return offset_;
  }
  /**
   * <pre>
   *     小数位数
   * </pre>
   *
   * <code>int32 offset = 4;</code>
   */
  private void setOffset(int value) {
    
    offset_ = value;
  }
  /**
   * <pre>
   *     小数位数
   * </pre>
   *
   * <code>int32 offset = 4;</code>
   */
  private void clearOffset() {
    
    offset_ = 0;
  }

  public static final int LASTPRICE_FIELD_NUMBER = 5;
  private com.google.protobuf.Int64Value lastPrice_;
  /**
   * <pre>
   *                           最后价格
   * </pre>
   *
   * <code>.google.protobuf.Int64Value lastPrice = 5;</code>
   */
  @java.lang.Override
  public boolean hasLastPrice() {
    return lastPrice_ != null;
  }
  /**
   * <pre>
   *                           最后价格
   * </pre>
   *
   * <code>.google.protobuf.Int64Value lastPrice = 5;</code>
   */
  @java.lang.Override
  public com.google.protobuf.Int64Value getLastPrice() {
    return lastPrice_ == null ? com.google.protobuf.Int64Value.getDefaultInstance() : lastPrice_;
  }
  /**
   * <pre>
   *                           最后价格
   * </pre>
   *
   * <code>.google.protobuf.Int64Value lastPrice = 5;</code>
   */
  private void setLastPrice(com.google.protobuf.Int64Value value) {
    if (value == null) {
      throw new NullPointerException();
    }
    lastPrice_ = value;
    
    }
  /**
   * <pre>
   *                           最后价格
   * </pre>
   *
   * <code>.google.protobuf.Int64Value lastPrice = 5;</code>
   */
  private void setLastPrice(
      com.google.protobuf.Int64Value.Builder builderForValue) {
    lastPrice_ = builderForValue.build();
    
  }
  /**
   * <pre>
   *                           最后价格
   * </pre>
   *
   * <code>.google.protobuf.Int64Value lastPrice = 5;</code>
   */
  private void mergeLastPrice(com.google.protobuf.Int64Value value) {
    if (value == null) {
      throw new NullPointerException();
    }
    if (lastPrice_ != null &&
        lastPrice_ != com.google.protobuf.Int64Value.getDefaultInstance()) {
      lastPrice_ =
        com.google.protobuf.Int64Value.newBuilder(lastPrice_).mergeFrom(value).buildPartial();
    } else {
      lastPrice_ = value;
    }
    
  }
  /**
   * <pre>
   *                           最后价格
   * </pre>
   *
   * <code>.google.protobuf.Int64Value lastPrice = 5;</code>
   */
  private void clearLastPrice() {  lastPrice_ = null;
    
  }

  public static final int PRECLOSE_FIELD_NUMBER = 6;
  private com.google.protobuf.Int64Value preClose_;
  /**
   * <pre>
   *                           昨收价
   * </pre>
   *
   * <code>.google.protobuf.Int64Value preClose = 6;</code>
   */
  @java.lang.Override
  public boolean hasPreClose() {
    return preClose_ != null;
  }
  /**
   * <pre>
   *                           昨收价
   * </pre>
   *
   * <code>.google.protobuf.Int64Value preClose = 6;</code>
   */
  @java.lang.Override
  public com.google.protobuf.Int64Value getPreClose() {
    return preClose_ == null ? com.google.protobuf.Int64Value.getDefaultInstance() : preClose_;
  }
  /**
   * <pre>
   *                           昨收价
   * </pre>
   *
   * <code>.google.protobuf.Int64Value preClose = 6;</code>
   */
  private void setPreClose(com.google.protobuf.Int64Value value) {
    if (value == null) {
      throw new NullPointerException();
    }
    preClose_ = value;
    
    }
  /**
   * <pre>
   *                           昨收价
   * </pre>
   *
   * <code>.google.protobuf.Int64Value preClose = 6;</code>
   */
  private void setPreClose(
      com.google.protobuf.Int64Value.Builder builderForValue) {
    preClose_ = builderForValue.build();
    
  }
  /**
   * <pre>
   *                           昨收价
   * </pre>
   *
   * <code>.google.protobuf.Int64Value preClose = 6;</code>
   */
  private void mergePreClose(com.google.protobuf.Int64Value value) {
    if (value == null) {
      throw new NullPointerException();
    }
    if (preClose_ != null &&
        preClose_ != com.google.protobuf.Int64Value.getDefaultInstance()) {
      preClose_ =
        com.google.protobuf.Int64Value.newBuilder(preClose_).mergeFrom(value).buildPartial();
    } else {
      preClose_ = value;
    }
    
  }
  /**
   * <pre>
   *                           昨收价
   * </pre>
   *
   * <code>.google.protobuf.Int64Value preClose = 6;</code>
   */
  private void clearPreClose() {  preClose_ = null;
    
  }

  public static final int PRESETTLEMENT_FIELD_NUMBER = 7;
  private com.google.protobuf.Int64Value preSettlement_;
  /**
   * <pre>
   *                           昨结算价
   * </pre>
   *
   * <code>.google.protobuf.Int64Value preSettlement = 7;</code>
   */
  @java.lang.Override
  public boolean hasPreSettlement() {
    return preSettlement_ != null;
  }
  /**
   * <pre>
   *                           昨结算价
   * </pre>
   *
   * <code>.google.protobuf.Int64Value preSettlement = 7;</code>
   */
  @java.lang.Override
  public com.google.protobuf.Int64Value getPreSettlement() {
    return preSettlement_ == null ? com.google.protobuf.Int64Value.getDefaultInstance() : preSettlement_;
  }
  /**
   * <pre>
   *                           昨结算价
   * </pre>
   *
   * <code>.google.protobuf.Int64Value preSettlement = 7;</code>
   */
  private void setPreSettlement(com.google.protobuf.Int64Value value) {
    if (value == null) {
      throw new NullPointerException();
    }
    preSettlement_ = value;
    
    }
  /**
   * <pre>
   *                           昨结算价
   * </pre>
   *
   * <code>.google.protobuf.Int64Value preSettlement = 7;</code>
   */
  private void setPreSettlement(
      com.google.protobuf.Int64Value.Builder builderForValue) {
    preSettlement_ = builderForValue.build();
    
  }
  /**
   * <pre>
   *                           昨结算价
   * </pre>
   *
   * <code>.google.protobuf.Int64Value preSettlement = 7;</code>
   */
  private void mergePreSettlement(com.google.protobuf.Int64Value value) {
    if (value == null) {
      throw new NullPointerException();
    }
    if (preSettlement_ != null &&
        preSettlement_ != com.google.protobuf.Int64Value.getDefaultInstance()) {
      preSettlement_ =
        com.google.protobuf.Int64Value.newBuilder(preSettlement_).mergeFrom(value).buildPartial();
    } else {
      preSettlement_ = value;
    }
    
  }
  /**
   * <pre>
   *                           昨结算价
   * </pre>
   *
   * <code>.google.protobuf.Int64Value preSettlement = 7;</code>
   */
  private void clearPreSettlement() {  preSettlement_ = null;
    
  }

  public static com.quaroza.quote.pb.FuturesBrief parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.quaroza.quote.pb.FuturesBrief parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.quaroza.quote.pb.FuturesBrief parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.quaroza.quote.pb.FuturesBrief parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.quaroza.quote.pb.FuturesBrief parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static com.quaroza.quote.pb.FuturesBrief parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static com.quaroza.quote.pb.FuturesBrief parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.quaroza.quote.pb.FuturesBrief parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.quaroza.quote.pb.FuturesBrief parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static com.quaroza.quote.pb.FuturesBrief parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static com.quaroza.quote.pb.FuturesBrief parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static com.quaroza.quote.pb.FuturesBrief parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(com.quaroza.quote.pb.FuturesBrief prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.quaroza.quote.pb.FuturesBrief, Builder> implements
      com.quaroza.quote.pb.FuturesBriefOrBuilder {
    // Construct using com.quaroza.quote.pb.FuturesBrief.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     *                           合约编号
     * </pre>
     *
     * <code>string symbol = 1;</code>
     */
    @java.lang.Override
    public java.lang.String getSymbol() {
      return instance.getSymbol();
    }
    /**
     * <pre>
     *                           合约编号
     * </pre>
     *
     * <code>string symbol = 1;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSymbolBytes() {
      return instance.getSymbolBytes();
    }
    /**
     * <pre>
     *                           合约编号
     * </pre>
     *
     * <code>string symbol = 1;</code>
     */
    public Builder setSymbol(
        java.lang.String value) {
      copyOnWrite();
      instance.setSymbol(value);
      return this;
    }
    /**
     * <pre>
     *                           合约编号
     * </pre>
     *
     * <code>string symbol = 1;</code>
     */
    public Builder clearSymbol() {
      copyOnWrite();
      instance.clearSymbol();
      return this;
    }
    /**
     * <pre>
     *                           合约编号
     * </pre>
     *
     * <code>string symbol = 1;</code>
     */
    public Builder setSymbolBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSymbolBytes(value);
      return this;
    }

    /**
     * <pre>
     *     合约类型
     * </pre>
     *
     * <code>string type = 2;</code>
     */
    @java.lang.Override
    public java.lang.String getType() {
      return instance.getType();
    }
    /**
     * <pre>
     *     合约类型
     * </pre>
     *
     * <code>string type = 2;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTypeBytes() {
      return instance.getTypeBytes();
    }
    /**
     * <pre>
     *     合约类型
     * </pre>
     *
     * <code>string type = 2;</code>
     */
    public Builder setType(
        java.lang.String value) {
      copyOnWrite();
      instance.setType(value);
      return this;
    }
    /**
     * <pre>
     *     合约类型
     * </pre>
     *
     * <code>string type = 2;</code>
     */
    public Builder clearType() {
      copyOnWrite();
      instance.clearType();
      return this;
    }
    /**
     * <pre>
     *     合约类型
     * </pre>
     *
     * <code>string type = 2;</code>
     */
    public Builder setTypeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTypeBytes(value);
      return this;
    }

    /**
     * <pre>
     *                           时间戳
     * </pre>
     *
     * <code>int64 timestamp = 3;</code>
     */
    @java.lang.Override
    public long getTimestamp() {
      return instance.getTimestamp();
    }
    /**
     * <pre>
     *                           时间戳
     * </pre>
     *
     * <code>int64 timestamp = 3;</code>
     */
    public Builder setTimestamp(long value) {
      copyOnWrite();
      instance.setTimestamp(value);
      return this;
    }
    /**
     * <pre>
     *                           时间戳
     * </pre>
     *
     * <code>int64 timestamp = 3;</code>
     */
    public Builder clearTimestamp() {
      copyOnWrite();
      instance.clearTimestamp();
      return this;
    }

    /**
     * <pre>
     *     小数位数
     * </pre>
     *
     * <code>int32 offset = 4;</code>
     */
    @java.lang.Override
    public int getOffset() {
      return instance.getOffset();
    }
    /**
     * <pre>
     *     小数位数
     * </pre>
     *
     * <code>int32 offset = 4;</code>
     */
    public Builder setOffset(int value) {
      copyOnWrite();
      instance.setOffset(value);
      return this;
    }
    /**
     * <pre>
     *     小数位数
     * </pre>
     *
     * <code>int32 offset = 4;</code>
     */
    public Builder clearOffset() {
      copyOnWrite();
      instance.clearOffset();
      return this;
    }

    /**
     * <pre>
     *                           最后价格
     * </pre>
     *
     * <code>.google.protobuf.Int64Value lastPrice = 5;</code>
     */
    @java.lang.Override
    public boolean hasLastPrice() {
      return instance.hasLastPrice();
    }
    /**
     * <pre>
     *                           最后价格
     * </pre>
     *
     * <code>.google.protobuf.Int64Value lastPrice = 5;</code>
     */
    @java.lang.Override
    public com.google.protobuf.Int64Value getLastPrice() {
      return instance.getLastPrice();
    }
    /**
     * <pre>
     *                           最后价格
     * </pre>
     *
     * <code>.google.protobuf.Int64Value lastPrice = 5;</code>
     */
    public Builder setLastPrice(com.google.protobuf.Int64Value value) {
      copyOnWrite();
      instance.setLastPrice(value);
      return this;
      }
    /**
     * <pre>
     *                           最后价格
     * </pre>
     *
     * <code>.google.protobuf.Int64Value lastPrice = 5;</code>
     */
    public Builder setLastPrice(
        com.google.protobuf.Int64Value.Builder builderForValue) {
      copyOnWrite();
      instance.setLastPrice(builderForValue);
      return this;
    }
    /**
     * <pre>
     *                           最后价格
     * </pre>
     *
     * <code>.google.protobuf.Int64Value lastPrice = 5;</code>
     */
    public Builder mergeLastPrice(com.google.protobuf.Int64Value value) {
      copyOnWrite();
      instance.mergeLastPrice(value);
      return this;
    }
    /**
     * <pre>
     *                           最后价格
     * </pre>
     *
     * <code>.google.protobuf.Int64Value lastPrice = 5;</code>
     */
    public Builder clearLastPrice() {  copyOnWrite();
      instance.clearLastPrice();
      return this;
    }

    /**
     * <pre>
     *                           昨收价
     * </pre>
     *
     * <code>.google.protobuf.Int64Value preClose = 6;</code>
     */
    @java.lang.Override
    public boolean hasPreClose() {
      return instance.hasPreClose();
    }
    /**
     * <pre>
     *                           昨收价
     * </pre>
     *
     * <code>.google.protobuf.Int64Value preClose = 6;</code>
     */
    @java.lang.Override
    public com.google.protobuf.Int64Value getPreClose() {
      return instance.getPreClose();
    }
    /**
     * <pre>
     *                           昨收价
     * </pre>
     *
     * <code>.google.protobuf.Int64Value preClose = 6;</code>
     */
    public Builder setPreClose(com.google.protobuf.Int64Value value) {
      copyOnWrite();
      instance.setPreClose(value);
      return this;
      }
    /**
     * <pre>
     *                           昨收价
     * </pre>
     *
     * <code>.google.protobuf.Int64Value preClose = 6;</code>
     */
    public Builder setPreClose(
        com.google.protobuf.Int64Value.Builder builderForValue) {
      copyOnWrite();
      instance.setPreClose(builderForValue);
      return this;
    }
    /**
     * <pre>
     *                           昨收价
     * </pre>
     *
     * <code>.google.protobuf.Int64Value preClose = 6;</code>
     */
    public Builder mergePreClose(com.google.protobuf.Int64Value value) {
      copyOnWrite();
      instance.mergePreClose(value);
      return this;
    }
    /**
     * <pre>
     *                           昨收价
     * </pre>
     *
     * <code>.google.protobuf.Int64Value preClose = 6;</code>
     */
    public Builder clearPreClose() {  copyOnWrite();
      instance.clearPreClose();
      return this;
    }

    /**
     * <pre>
     *                           昨结算价
     * </pre>
     *
     * <code>.google.protobuf.Int64Value preSettlement = 7;</code>
     */
    @java.lang.Override
    public boolean hasPreSettlement() {
      return instance.hasPreSettlement();
    }
    /**
     * <pre>
     *                           昨结算价
     * </pre>
     *
     * <code>.google.protobuf.Int64Value preSettlement = 7;</code>
     */
    @java.lang.Override
    public com.google.protobuf.Int64Value getPreSettlement() {
      return instance.getPreSettlement();
    }
    /**
     * <pre>
     *                           昨结算价
     * </pre>
     *
     * <code>.google.protobuf.Int64Value preSettlement = 7;</code>
     */
    public Builder setPreSettlement(com.google.protobuf.Int64Value value) {
      copyOnWrite();
      instance.setPreSettlement(value);
      return this;
      }
    /**
     * <pre>
     *                           昨结算价
     * </pre>
     *
     * <code>.google.protobuf.Int64Value preSettlement = 7;</code>
     */
    public Builder setPreSettlement(
        com.google.protobuf.Int64Value.Builder builderForValue) {
      copyOnWrite();
      instance.setPreSettlement(builderForValue);
      return this;
    }
    /**
     * <pre>
     *                           昨结算价
     * </pre>
     *
     * <code>.google.protobuf.Int64Value preSettlement = 7;</code>
     */
    public Builder mergePreSettlement(com.google.protobuf.Int64Value value) {
      copyOnWrite();
      instance.mergePreSettlement(value);
      return this;
    }
    /**
     * <pre>
     *                           昨结算价
     * </pre>
     *
     * <code>.google.protobuf.Int64Value preSettlement = 7;</code>
     */
    public Builder clearPreSettlement() {  copyOnWrite();
      instance.clearPreSettlement();
      return this;
    }

  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new com.quaroza.quote.pb.FuturesBrief();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "symbol_",
            "type_",
            "timestamp_",
            "offset_",
            "lastPrice_",
            "preClose_",
            "preSettlement_",
          };
          java.lang.String info =
              "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\u0002\u0004\u0004\u0005\t\u0006\t\u0007\t";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<com.quaroza.quote.pb.FuturesBrief> parser = PARSER;
        if (parser == null) {
          synchronized (com.quaroza.quote.pb.FuturesBrief.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<com.quaroza.quote.pb.FuturesBrief>(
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


  private static final com.quaroza.quote.pb.FuturesBrief DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new FuturesBrief();
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      FuturesBrief.class, DEFAULT_INSTANCE);
  }

  public static com.quaroza.quote.pb.FuturesBrief getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<FuturesBrief> PARSER;

  public static com.google.protobuf.Parser<FuturesBrief> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
