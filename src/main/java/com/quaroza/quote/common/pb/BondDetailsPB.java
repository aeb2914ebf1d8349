package com.quaroza.quote.common.pb;

/**
 * 债券详情列表
 *
 * Protobuf type {@code BondDetailsPB}
 */
public final class BondDetailsPB extends
    com.google.protobuf.GeneratedMessageLite<
        BondDetailsPB, BondDetailsPB.Builder> implements
    BondDetailsPBOrBuilder {
  private BondDetailsPB() {
    items_ = emptyProtobufList();
  }
  public static final int ITEMS_FIELD_NUMBER = 1;
  private com.google.protobuf.Internal.ProtobufList<BondDetailPB> items_;
  /**
   * <code>repeated .BondDetailPB items = 1;</code>
   */
  @java.lang.Override
  public java.util.List<BondDetailPB> getItemsList() {
    return items_;
  }
  /**
   * <code>repeated .BondDetailPB items = 1;</code>
   */
  public java.util.List<? extends BondDetailPBOrBuilder>
      getItemsOrBuilderList() {
    return items_;
  }
  /**
   * <code>repeated .BondDetailPB items = 1;</code>
   */
  @java.lang.Override
  public int getItemsCount() {
    return items_.size();
  }
  /**
   * <code>repeated .BondDetailPB items = 1;</code>
   */
  @java.lang.Override
  public BondDetailPB getItems(int index) {
    return items_.get(index);
  }
  /**
   * <code>repeated .BondDetailPB items = 1;</code>
   */
  public BondDetailPBOrBuilder getItemsOrBuilder(
      int index) {
    return items_.get(index);
  }
  private void ensureItemsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<BondDetailPB> tmp = items_;
    if (!tmp.isModifiable()) {
      items_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  private void setItems(
      int index, BondDetailPB value) {
    value.getClass();  // minimal bytecode null check
    ensureItemsIsMutable();
    items_.set(index, value);
  }
  private void setItems(
      int index, BondDetailPB.Builder builderForValue) {
    ensureItemsIsMutable();
    items_.set(index, builderForValue.build());
  }
  private void addItems(BondDetailPB value) {
    value.getClass();  // minimal bytecode null check
    ensureItemsIsMutable();
    items_.add(value);
  }
  private void addItems(
      int index, BondDetailPB value) {
    value.getClass();  // minimal bytecode null check
    ensureItemsIsMutable();
    items_.add(index, value);
  }
  private void addItems(
      BondDetailPB.Builder builderForValue) {
    ensureItemsIsMutable();
    items_.add(builderForValue.build());
  }
  private void addItems(
      int index, BondDetailPB.Builder builderForValue) {
    ensureItemsIsMutable();
    items_.add(index, builderForValue.build());
  }
  private void addAllItems(
      java.lang.Iterable<? extends BondDetailPB> values) {
    ensureItemsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, items_);
  }
  private void clearItems() {
    items_ = emptyProtobufList();
  }
  private void removeItems(int index) {
    ensureItemsIsMutable();
    items_.remove(index);
  }

  public static BondDetailsPB parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static BondDetailsPB parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static BondDetailsPB parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static BondDetailsPB parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static BondDetailsPB parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static BondDetailsPB parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static BondDetailsPB parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static BondDetailsPB parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static BondDetailsPB parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static BondDetailsPB parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static BondDetailsPB parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static BondDetailsPB parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(BondDetailsPB prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * <pre>
   * 债券详情列表
   * </pre>
   *
   * Protobuf type {@code BondDetailsPB}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        BondDetailsPB, Builder> implements
      BondDetailsPBOrBuilder {
    // Construct using BondDetailsPB.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>repeated .BondDetailPB items = 1;</code>
     */
    @java.lang.Override
    public java.util.List<BondDetailPB> getItemsList() {
      return java.util.Collections.unmodifiableList(
          instance.getItemsList());
    }
    /**
     * <code>repeated .BondDetailPB items = 1;</code>
     */
    @java.lang.Override
    public int getItemsCount() {
      return instance.getItemsCount();
    }/**
     * <code>repeated .BondDetailPB items = 1;</code>
     */
    @java.lang.Override
    public BondDetailPB getItems(int index) {
      return instance.getItems(index);
    }
    /**
     * <code>repeated .BondDetailPB items = 1;</code>
     */
    public Builder setItems(
        int index, BondDetailPB value) {
      copyOnWrite();
      instance.setItems(index, value);
      return this;
    }
    /**
     * <code>repeated .BondDetailPB items = 1;</code>
     */
    public Builder setItems(
        int index, BondDetailPB.Builder builderForValue) {
      copyOnWrite();
      instance.setItems(index, builderForValue);
      return this;
    }
    /**
     * <code>repeated .BondDetailPB items = 1;</code>
     */
    public Builder addItems(BondDetailPB value) {
      copyOnWrite();
      instance.addItems(value);
      return this;
    }
    /**
     * <code>repeated .BondDetailPB items = 1;</code>
     */
    public Builder addItems(
        int index, BondDetailPB value) {
      copyOnWrite();
      instance.addItems(index, value);
      return this;
    }
    /**
     * <code>repeated .BondDetailPB items = 1;</code>
     */
    public Builder addItems(
        BondDetailPB.Builder builderForValue) {
      copyOnWrite();
      instance.addItems(builderForValue);
      return this;
    }
    /**
     * <code>repeated .BondDetailPB items = 1;</code>
     */
    public Builder addItems(
        int index, BondDetailPB.Builder builderForValue) {
      copyOnWrite();
      instance.addItems(index, builderForValue);
      return this;
    }
    /**
     * <code>repeated .BondDetailPB items = 1;</code>
     */
    public Builder addAllItems(
        java.lang.Iterable<? extends BondDetailPB> values) {
      copyOnWrite();
      instance.addAllItems(values);
      return this;
    }
    /**
     * <code>repeated .BondDetailPB items = 1;</code>
     */
    public Builder clearItems() {
      copyOnWrite();
      instance.clearItems();
      return this;
    }
    /**
     * <code>repeated .BondDetailPB items = 1;</code>
     */
    public Builder removeItems(int index) {
      copyOnWrite();
      instance.removeItems(index);
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new BondDetailsPB();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "items_",
            BondDetailPB.class,
          };
          java.lang.String info =
              "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<BondDetailsPB> parser = PARSER;
        if (parser == null) {
          synchronized (BondDetailsPB.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<BondDetailsPB>(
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


  private static final BondDetailsPB DEFAULT_INSTANCE;
  static {
    BondDetailsPB defaultInstance = new BondDetailsPB();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      BondDetailsPB.class, defaultInstance);
  }

  public static BondDetailsPB getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<BondDetailsPB> PARSER;

  public static com.google.protobuf.Parser<BondDetailsPB> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
