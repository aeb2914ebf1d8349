package base.stock.tiger.trade.pb;

import com.google.protobuf.GeneratedMessageLite;

public final class PushedAssetPositions extends
        GeneratedMessageLite<PushedAssetPositions, PushedAssetPositions.Builder> implements
        PushedAssetPositionsOrBuilder {
  private PushedAssetPositions() {
    segType_ = "";
    positionSnapshot_ = emptyProtobufList();
    delayQuoteSnapshot_ = emptyProtobufList();
    complexPositionSnapshot_ = emptyProtobufList();
    assetQuoteType_ = "";
  }

  public static final int ACCOUNTID_FIELD_NUMBER = 1;
  private long accountId_;

  /**
   * <pre>
   * 账户信息
   * </pre>
   *
   * <code>int64 accountId = 1;</code>
   */
  @java.lang.Override
  public long getAccountId() {
    return accountId_;
  }

  /**
   * <pre>
   * 账户信息
   * </pre>
   *
   * <code>int64 accountId = 1;</code>
   */
  private void setAccountId(long value) {

    accountId_ = value;
  }

  /**
   * <pre>
   * 账户信息
   * </pre>
   *
   * <code>int64 accountId = 1;</code>
   */
  private void clearAccountId() {

    accountId_ = 0L;
  }

  public static final int SEGTYPE_FIELD_NUMBER = 2;
  private java.lang.String segType_;

  /**
   * <code>string segType = 2;</code>
   */
  @java.lang.Override
  public java.lang.String getSegType() {
    return segType_;
  }

  /**
   * <code>string segType = 2;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSegTypeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(segType_);
  }
  /**
   * <code>string segType = 2;</code>
   */
  private void setSegType(
      java.lang.String value) {
    value.getClass();

    segType_ = value;
  }
  /**
   * <code>string segType = 2;</code>
   */
  private void clearSegType() {

    segType_ = getDefaultInstance().getSegType();
  }
  /**
   * <code>string segType = 2;</code>
   */
  private void setSegTypeBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    segType_ = value.toStringUtf8();

  }

  public static final int ASSETSNAPSHOT_FIELD_NUMBER = 3;
  private PushedAsset assetSnapshot_;

  /**
   * <pre>
   *资产信息
   * </pre>
   *
   * <code>PushedAsset assetSnapshot = 3;</code>
   */
  @java.lang.Override
  public boolean hasAssetSnapshot() {
    return assetSnapshot_ != null;
  }

  /**
   * <pre>
   *资产信息
   * </pre>
   *
   * <code>PushedAsset assetSnapshot = 3;</code>
   */
  @java.lang.Override
  public base.stock.tiger.trade.pb.PushedAsset getAssetSnapshot() {
    return assetSnapshot_ == null ? base.stock.tiger.trade.pb.PushedAsset.getDefaultInstance() : assetSnapshot_;
  }

  /**
   * <pre>
   *资产信息
   * </pre>
   *
   * <code>PushedAsset assetSnapshot = 3;</code>
   */
  private void setAssetSnapshot(base.stock.tiger.trade.pb.PushedAsset value) {
    value.getClass();
    assetSnapshot_ = value;

  }

  /**
   * <pre>
   *资产信息
   * </pre>
   *
   * <code>PushedAsset assetSnapshot = 3;</code>
   */
  private void mergeAssetSnapshot(base.stock.tiger.trade.pb.PushedAsset value) {
    value.getClass();
    if (assetSnapshot_ != null &&
        assetSnapshot_ != base.stock.tiger.trade.pb.PushedAsset.getDefaultInstance()) {
      assetSnapshot_ =
          base.stock.tiger.trade.pb.PushedAsset.newBuilder(assetSnapshot_).mergeFrom(value).buildPartial();
    } else {
      assetSnapshot_ = value;
    }

  }

  /**
   * <pre>
   *资产信息
   * </pre>
   *
   * <code>PushedAsset assetSnapshot = 3;</code>
   */
  private void clearAssetSnapshot() {  assetSnapshot_ = null;

  }

  public static final int POSITIONSNAPSHOT_FIELD_NUMBER = 4;
  private com.google.protobuf.Internal.ProtobufList<PushedPosition> positionSnapshot_;
  /**
   * <pre>
   *持仓信息
   * </pre>
   *
   * <code>repeated PushedPosition positionSnapshot = 4;</code>
   */
  @java.lang.Override
  public java.util.List<PushedPosition> getPositionSnapshotList() {
    return positionSnapshot_;
  }
  /**
   * <pre>
   *持仓信息
   * </pre>
   *
   * <code>repeated PushedPosition positionSnapshot = 4;</code>
   */
  public java.util.List<? extends PushedPositionOrBuilder>
      getPositionSnapshotOrBuilderList() {
    return positionSnapshot_;
  }
  /**
   * <pre>
   *持仓信息
   * </pre>
   *
   * <code>repeated PushedPosition positionSnapshot = 4;</code>
   */
  @java.lang.Override
  public int getPositionSnapshotCount() {
    return positionSnapshot_.size();
  }
  /**
   * <pre>
   *持仓信息
   * </pre>
   *
   * <code>repeated PushedPosition positionSnapshot = 4;</code>
   */
  @java.lang.Override
  public PushedPosition getPositionSnapshot(int index) {
    return positionSnapshot_.get(index);
  }
  /**
   * <pre>
   *持仓信息
   * </pre>
   *
   * <code>repeated PushedPosition positionSnapshot = 4;</code>
   */
  public PushedPositionOrBuilder getPositionSnapshotOrBuilder(
          int index) {
    return positionSnapshot_.get(index);
  }
  private void ensurePositionSnapshotIsMutable() {
    com.google.protobuf.Internal.ProtobufList<PushedPosition> tmp =
            positionSnapshot_;
    if (!tmp.isModifiable()) {
      positionSnapshot_ =
              com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
    }
  }

  /**
   * <pre>
   *持仓信息
   * </pre>
   *
   * <code>repeated PushedPosition positionSnapshot = 4;</code>
   */
  private void setPositionSnapshot(
      int index, PushedPosition value) {
    value.getClass();
    ensurePositionSnapshotIsMutable();
    positionSnapshot_.set(index, value);
  }

  /**
   * <pre>
   *持仓信息
   * </pre>
   *
   * <code>repeated PushedPosition positionSnapshot = 4;</code>
   */
  private void addPositionSnapshot(PushedPosition value) {
    value.getClass();
    ensurePositionSnapshotIsMutable();
    positionSnapshot_.add(value);
  }

  /**
   * <pre>
   *持仓信息
   * </pre>
   *
   * <code>repeated PushedPosition positionSnapshot = 4;</code>
   */
  private void addPositionSnapshot(
      int index, PushedPosition value) {
    value.getClass();
    ensurePositionSnapshotIsMutable();
    positionSnapshot_.add(index, value);
  }

  /**
   * <pre>
   *持仓信息
   * </pre>
   *
   * <code>repeated PushedPosition positionSnapshot = 4;</code>
   */
  private void addAllPositionSnapshot(
      Iterable<? extends PushedPosition> values) {
    ensurePositionSnapshotIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, positionSnapshot_);
  }

  /**
   * <pre>
   *持仓信息
   * </pre>
   *
   * <code>repeated PushedPosition positionSnapshot = 4;</code>
   */
  private void clearPositionSnapshot() {
    positionSnapshot_ = emptyProtobufList();
  }

  /**
   * <pre>
   *持仓信息
   * </pre>
   *
   * <code>repeated PushedPosition positionSnapshot = 4;</code>
   */
  private void removePositionSnapshot(
      int index) {
    ensurePositionSnapshotIsMutable();
    positionSnapshot_.remove(index);
  }

  public static final int TIMESTAMP_FIELD_NUMBER = 5;
  private long timestamp_;

  /**
   * <code>int64 timestamp = 5;</code>
   */
  @java.lang.Override
  public long getTimestamp() {
    return timestamp_;
  }

  /**
   * <code>int64 timestamp = 5;</code>
   */
  private void setTimestamp(long value) {

    timestamp_ = value;
  }

  /**
   * <code>int64 timestamp = 5;</code>
   */
  private void clearTimestamp() {

    timestamp_ = 0L;
  }

  public static final int DELAYQUOTESNAPSHOT_FIELD_NUMBER = 6;
  private com.google.protobuf.Internal.ProtobufList<PushedDelayQuote> delayQuoteSnapshot_;
  /**
   * <pre>
   *延时行情信息
   * </pre>
   *
   * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
   */
  @java.lang.Override
  public java.util.List<PushedDelayQuote> getDelayQuoteSnapshotList() {
    return delayQuoteSnapshot_;
  }
  /**
   * <pre>
   *延时行情信息
   * </pre>
   *
   * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
   */
  public java.util.List<? extends PushedDelayQuoteOrBuilder>
      getDelayQuoteSnapshotOrBuilderList() {
    return delayQuoteSnapshot_;
  }
  /**
   * <pre>
   *延时行情信息
   * </pre>
   *
   * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
   */
  @java.lang.Override
  public int getDelayQuoteSnapshotCount() {
    return delayQuoteSnapshot_.size();
  }
  /**
   * <pre>
   *延时行情信息
   * </pre>
   *
   * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
   */
  @java.lang.Override
  public PushedDelayQuote getDelayQuoteSnapshot(int index) {
    return delayQuoteSnapshot_.get(index);
  }
  /**
   * <pre>
   *延时行情信息
   * </pre>
   *
   * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
   */
  public PushedDelayQuoteOrBuilder getDelayQuoteSnapshotOrBuilder(
          int index) {
    return delayQuoteSnapshot_.get(index);
  }
  private void ensureDelayQuoteSnapshotIsMutable() {
    com.google.protobuf.Internal.ProtobufList<PushedDelayQuote> tmp =
            delayQuoteSnapshot_;
    if (!tmp.isModifiable()) {
      delayQuoteSnapshot_ =
              com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
    }
  }

  /**
   * <pre>
   *延时行情信息
   * </pre>
   *
   * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
   */
  private void setDelayQuoteSnapshot(
      int index, PushedDelayQuote value) {
    value.getClass();
    ensureDelayQuoteSnapshotIsMutable();
    delayQuoteSnapshot_.set(index, value);
  }

  /**
   * <pre>
   *延时行情信息
   * </pre>
   *
   * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
   */
  private void addDelayQuoteSnapshot(PushedDelayQuote value) {
    value.getClass();
    ensureDelayQuoteSnapshotIsMutable();
    delayQuoteSnapshot_.add(value);
  }

  /**
   * <pre>
   *延时行情信息
   * </pre>
   *
   * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
   */
  private void addDelayQuoteSnapshot(
      int index, PushedDelayQuote value) {
    value.getClass();
    ensureDelayQuoteSnapshotIsMutable();
    delayQuoteSnapshot_.add(index, value);
  }

  /**
   * <pre>
   *延时行情信息
   * </pre>
   *
   * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
   */
  private void addAllDelayQuoteSnapshot(
      Iterable<? extends PushedDelayQuote> values) {
    ensureDelayQuoteSnapshotIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, delayQuoteSnapshot_);
  }

  /**
   * <pre>
   *延时行情信息
   * </pre>
   *
   * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
   */
  private void clearDelayQuoteSnapshot() {
    delayQuoteSnapshot_ = emptyProtobufList();
  }

  /**
   * <pre>
   *延时行情信息
   * </pre>
   *
   * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
   */
  private void removeDelayQuoteSnapshot(
      int index) {
    ensureDelayQuoteSnapshotIsMutable();
    delayQuoteSnapshot_.remove(index);
  }

  public static final int COMPLEXPOSITIONSNAPSHOT_FIELD_NUMBER = 7;
  private com.google.protobuf.Internal.ProtobufList<PushedComplexPosition> complexPositionSnapshot_;
  /**
   * <pre>
   *组合持仓信息
   * </pre>
   *
   * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
   */
  @java.lang.Override
  public java.util.List<PushedComplexPosition> getComplexPositionSnapshotList() {
    return complexPositionSnapshot_;
  }
  /**
   * <pre>
   *组合持仓信息
   * </pre>
   *
   * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
   */
  public java.util.List<? extends PushedComplexPositionOrBuilder>
      getComplexPositionSnapshotOrBuilderList() {
    return complexPositionSnapshot_;
  }
  /**
   * <pre>
   *组合持仓信息
   * </pre>
   *
   * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
   */
  @java.lang.Override
  public int getComplexPositionSnapshotCount() {
    return complexPositionSnapshot_.size();
  }
  /**
   * <pre>
   *组合持仓信息
   * </pre>
   *
   * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
   */
  @java.lang.Override
  public PushedComplexPosition getComplexPositionSnapshot(int index) {
    return complexPositionSnapshot_.get(index);
  }
  /**
   * <pre>
   *组合持仓信息
   * </pre>
   *
   * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
   */
  public PushedComplexPositionOrBuilder getComplexPositionSnapshotOrBuilder(
          int index) {
    return complexPositionSnapshot_.get(index);
  }
  private void ensureComplexPositionSnapshotIsMutable() {
    com.google.protobuf.Internal.ProtobufList<PushedComplexPosition> tmp =
            complexPositionSnapshot_;
    if (!tmp.isModifiable()) {
      complexPositionSnapshot_ =
              com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
    }
  }

  /**
   * <pre>
   *组合持仓信息
   * </pre>
   *
   * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
   */
  private void setComplexPositionSnapshot(
      int index, PushedComplexPosition value) {
    value.getClass();
    ensureComplexPositionSnapshotIsMutable();
    complexPositionSnapshot_.set(index, value);
  }

  /**
   * <pre>
   *组合持仓信息
   * </pre>
   *
   * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
   */
  private void addComplexPositionSnapshot(PushedComplexPosition value) {
    value.getClass();
    ensureComplexPositionSnapshotIsMutable();
    complexPositionSnapshot_.add(value);
  }

  /**
   * <pre>
   *组合持仓信息
   * </pre>
   *
   * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
   */
  private void addComplexPositionSnapshot(
      int index, PushedComplexPosition value) {
    value.getClass();
    ensureComplexPositionSnapshotIsMutable();
    complexPositionSnapshot_.add(index, value);
  }

  /**
   * <pre>
   *组合持仓信息
   * </pre>
   *
   * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
   */
  private void addAllComplexPositionSnapshot(
      Iterable<? extends PushedComplexPosition> values) {
    ensureComplexPositionSnapshotIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, complexPositionSnapshot_);
  }

  /**
   * <pre>
   *组合持仓信息
   * </pre>
   *
   * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
   */
  private void clearComplexPositionSnapshot() {
    complexPositionSnapshot_ = emptyProtobufList();
  }

  /**
   * <pre>
   *组合持仓信息
   * </pre>
   *
   * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
   */
  private void removeComplexPositionSnapshot(
      int index) {
    ensureComplexPositionSnapshotIsMutable();
    complexPositionSnapshot_.remove(index);
  }

  public static final int PORTFOLIOID_FIELD_NUMBER = 8;
  private long portfolioId_;

  /**
   * <pre>
   *组合id
   * </pre>
   *
   * <code>int64 portfolioId = 8;</code>
   */
  @java.lang.Override
  public long getPortfolioId() {
    return portfolioId_;
  }

  /**
   * <pre>
   *组合id
   * </pre>
   *
   * <code>int64 portfolioId = 8;</code>
   */
  private void setPortfolioId(long value) {

    portfolioId_ = value;
  }

  /**
   * <pre>
   *组合id
   * </pre>
   *
   * <code>int64 portfolioId = 8;</code>
   */
  private void clearPortfolioId() {

    portfolioId_ = 0L;
  }

  public static final int ASSETQUOTETYPE_FIELD_NUMBER = 9;
  private java.lang.String assetQuoteType_;

  /**
   * <pre>
   *资产行情类型
   * </pre>
   *
   * <code>string assetQuoteType = 9;</code>
   */
  @java.lang.Override
  public java.lang.String getAssetQuoteType() {
    return assetQuoteType_;
  }

  /**
   * <pre>
   *资产行情类型
   * </pre>
   *
   * <code>string assetQuoteType = 9;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAssetQuoteTypeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(assetQuoteType_);
  }
  /**
   * <pre>
   *资产行情类型
   * </pre>
   *
   * <code>string assetQuoteType = 9;</code>
   */
  private void setAssetQuoteType(
      java.lang.String value) {
    value.getClass();

    assetQuoteType_ = value;
  }
  /**
   * <pre>
   *资产行情类型
   * </pre>
   *
   * <code>string assetQuoteType = 9;</code>
   */
  private void clearAssetQuoteType() {

    assetQuoteType_ = getDefaultInstance().getAssetQuoteType();
  }
  /**
   * <pre>
   *资产行情类型
   * </pre>
   *
   * <code>string assetQuoteType = 9;</code>
   */
  private void setAssetQuoteTypeBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    assetQuoteType_ = value.toStringUtf8();

  }

  public static PushedAssetPositions parseFrom(
          java.nio.ByteBuffer data)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PushedAssetPositions parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PushedAssetPositions parseFrom(
          com.google.protobuf.ByteString data)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PushedAssetPositions parseFrom(
          com.google.protobuf.ByteString data,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PushedAssetPositions parseFrom(byte[] data)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PushedAssetPositions parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PushedAssetPositions parseFrom(java.io.InputStream input)
          throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static PushedAssetPositions parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static PushedAssetPositions parseDelimitedFrom(java.io.InputStream input)
          throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static PushedAssetPositions parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static PushedAssetPositions parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static PushedAssetPositions parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(PushedAssetPositions prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        PushedAssetPositions, Builder> implements
      PushedAssetPositionsOrBuilder {
    // Construct using base.stock.tiger.trade.pb.PushedAssetPositions.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * 账户信息
     * </pre>
     *
     * <code>int64 accountId = 1;</code>
     */
    @java.lang.Override
    public long getAccountId() {
      return instance.getAccountId();
    }
    /**
     * <pre>
     * 账户信息
     * </pre>
     *
     * <code>int64 accountId = 1;</code>
     */
    public Builder setAccountId(long value) {
      copyOnWrite();
      instance.setAccountId(value);
      return this;
    }
    /**
     * <pre>
     * 账户信息
     * </pre>
     *
     * <code>int64 accountId = 1;</code>
     */
    public Builder clearAccountId() {
      copyOnWrite();
      instance.clearAccountId();
      return this;
    }

    /**
     * <code>string segType = 2;</code>
     */
    @java.lang.Override
    public java.lang.String getSegType() {
      return instance.getSegType();
    }
    /**
     * <code>string segType = 2;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSegTypeBytes() {
      return instance.getSegTypeBytes();
    }
    /**
     * <code>string segType = 2;</code>
     */
    public Builder setSegType(
        java.lang.String value) {
      copyOnWrite();
      instance.setSegType(value);
      return this;
    }
    /**
     * <code>string segType = 2;</code>
     */
    public Builder clearSegType() {
      copyOnWrite();
      instance.clearSegType();
      return this;
    }
    /**
     * <code>string segType = 2;</code>
     */
    public Builder setSegTypeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSegTypeBytes(value);
      return this;
    }

    /**
     * <pre>
     *资产信息
     * </pre>
     *
     * <code>PushedAsset assetSnapshot = 3;</code>
     */
    @java.lang.Override
    public boolean hasAssetSnapshot() {
      return instance.hasAssetSnapshot();
    }
    /**
     * <pre>
     *资产信息
     * </pre>
     *
     * <code>PushedAsset assetSnapshot = 3;</code>
     */
    @java.lang.Override
    public base.stock.tiger.trade.pb.PushedAsset getAssetSnapshot() {
      return instance.getAssetSnapshot();
    }
    /**
     * <pre>
     *资产信息
     * </pre>
     *
     * <code>PushedAsset assetSnapshot = 3;</code>
     */
    public Builder setAssetSnapshot(base.stock.tiger.trade.pb.PushedAsset value) {
      copyOnWrite();
      instance.setAssetSnapshot(value);
      return this;
      }
    /**
     * <pre>
     *资产信息
     * </pre>
     *
     * <code>PushedAsset assetSnapshot = 3;</code>
     */
    public Builder setAssetSnapshot(
        base.stock.tiger.trade.pb.PushedAsset.Builder builderForValue) {
      copyOnWrite();
      instance.setAssetSnapshot(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *资产信息
     * </pre>
     *
     * <code>PushedAsset assetSnapshot = 3;</code>
     */
    public Builder mergeAssetSnapshot(base.stock.tiger.trade.pb.PushedAsset value) {
      copyOnWrite();
      instance.mergeAssetSnapshot(value);
      return this;
    }
    /**
     * <pre>
     *资产信息
     * </pre>
     *
     * <code>PushedAsset assetSnapshot = 3;</code>
     */
    public Builder clearAssetSnapshot() {  copyOnWrite();
      instance.clearAssetSnapshot();
      return this;
    }

    /**
     * <pre>
     *持仓信息
     * </pre>
     *
     * <code>repeated PushedPosition positionSnapshot = 4;</code>
     */
    @java.lang.Override
    public java.util.List<PushedPosition> getPositionSnapshotList() {
      return java.util.Collections.unmodifiableList(
          instance.getPositionSnapshotList());
    }
    /**
     * <pre>
     *持仓信息
     * </pre>
     *
     * <code>repeated PushedPosition positionSnapshot = 4;</code>
     */
    @java.lang.Override
    public int getPositionSnapshotCount() {
      return instance.getPositionSnapshotCount();
    }/**
     * <pre>
     *持仓信息
     * </pre>
     *
     * <code>repeated PushedPosition positionSnapshot = 4;</code>
     */
    @java.lang.Override
    public PushedPosition getPositionSnapshot(int index) {
      return instance.getPositionSnapshot(index);
    }
    /**
     * <pre>
     *持仓信息
     * </pre>
     *
     * <code>repeated PushedPosition positionSnapshot = 4;</code>
     */
    public Builder setPositionSnapshot(
        int index, PushedPosition value) {
      copyOnWrite();
      instance.setPositionSnapshot(index, value);
      return this;
    }
    /**
     * <pre>
     *持仓信息
     * </pre>
     *
     * <code>repeated PushedPosition positionSnapshot = 4;</code>
     */
    public Builder setPositionSnapshot(
        int index, PushedPosition.Builder builderForValue) {
      copyOnWrite();
      instance.setPositionSnapshot(index, builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *持仓信息
     * </pre>
     *
     * <code>repeated PushedPosition positionSnapshot = 4;</code>
     */
    public Builder addPositionSnapshot(PushedPosition value) {
      copyOnWrite();
      instance.addPositionSnapshot(value);
      return this;
    }
    /**
     * <pre>
     *持仓信息
     * </pre>
     *
     * <code>repeated PushedPosition positionSnapshot = 4;</code>
     */
    public Builder addPositionSnapshot(
        int index, PushedPosition value) {
      copyOnWrite();
      instance.addPositionSnapshot(index, value);
      return this;
    }
    /**
     * <pre>
     *持仓信息
     * </pre>
     *
     * <code>repeated PushedPosition positionSnapshot = 4;</code>
     */
    public Builder addPositionSnapshot(
        PushedPosition.Builder builderForValue) {
      copyOnWrite();
      instance.addPositionSnapshot(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *持仓信息
     * </pre>
     *
     * <code>repeated PushedPosition positionSnapshot = 4;</code>
     */
    public Builder addPositionSnapshot(
        int index, PushedPosition.Builder builderForValue) {
      copyOnWrite();
      instance.addPositionSnapshot(index, builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *持仓信息
     * </pre>
     *
     * <code>repeated PushedPosition positionSnapshot = 4;</code>
     */
    public Builder addAllPositionSnapshot(
        Iterable<? extends PushedPosition> values) {
      copyOnWrite();
      instance.addAllPositionSnapshot(values);
      return this;
    }
    /**
     * <pre>
     *持仓信息
     * </pre>
     *
     * <code>repeated PushedPosition positionSnapshot = 4;</code>
     */
    public Builder clearPositionSnapshot() {
      copyOnWrite();
      instance.clearPositionSnapshot();
      return this;
    }
    /**
     * <pre>
     *持仓信息
     * </pre>
     *
     * <code>repeated PushedPosition positionSnapshot = 4;</code>
     */
    public Builder removePositionSnapshot(int index) {
      copyOnWrite();
      instance.removePositionSnapshot(index);
      return this;
    }

    /**
     * <code>int64 timestamp = 5;</code>
     */
    @java.lang.Override
    public long getTimestamp() {
      return instance.getTimestamp();
    }
    /**
     * <code>int64 timestamp = 5;</code>
     */
    public Builder setTimestamp(long value) {
      copyOnWrite();
      instance.setTimestamp(value);
      return this;
    }
    /**
     * <code>int64 timestamp = 5;</code>
     */
    public Builder clearTimestamp() {
      copyOnWrite();
      instance.clearTimestamp();
      return this;
    }

    /**
     * <pre>
     *延时行情信息
     * </pre>
     *
     * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
     */
    @java.lang.Override
    public java.util.List<PushedDelayQuote> getDelayQuoteSnapshotList() {
      return java.util.Collections.unmodifiableList(
          instance.getDelayQuoteSnapshotList());
    }
    /**
     * <pre>
     *延时行情信息
     * </pre>
     *
     * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
     */
    @java.lang.Override
    public int getDelayQuoteSnapshotCount() {
      return instance.getDelayQuoteSnapshotCount();
    }/**
     * <pre>
     *延时行情信息
     * </pre>
     *
     * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
     */
    @java.lang.Override
    public PushedDelayQuote getDelayQuoteSnapshot(int index) {
      return instance.getDelayQuoteSnapshot(index);
    }
    /**
     * <pre>
     *延时行情信息
     * </pre>
     *
     * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
     */
    public Builder setDelayQuoteSnapshot(
        int index, PushedDelayQuote value) {
      copyOnWrite();
      instance.setDelayQuoteSnapshot(index, value);
      return this;
    }
    /**
     * <pre>
     *延时行情信息
     * </pre>
     *
     * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
     */
    public Builder setDelayQuoteSnapshot(
        int index, PushedDelayQuote.Builder builderForValue) {
      copyOnWrite();
      instance.setDelayQuoteSnapshot(index, builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *延时行情信息
     * </pre>
     *
     * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
     */
    public Builder addDelayQuoteSnapshot(PushedDelayQuote value) {
      copyOnWrite();
      instance.addDelayQuoteSnapshot(value);
      return this;
    }
    /**
     * <pre>
     *延时行情信息
     * </pre>
     *
     * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
     */
    public Builder addDelayQuoteSnapshot(
        int index, PushedDelayQuote value) {
      copyOnWrite();
      instance.addDelayQuoteSnapshot(index, value);
      return this;
    }
    /**
     * <pre>
     *延时行情信息
     * </pre>
     *
     * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
     */
    public Builder addDelayQuoteSnapshot(
        PushedDelayQuote.Builder builderForValue) {
      copyOnWrite();
      instance.addDelayQuoteSnapshot(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *延时行情信息
     * </pre>
     *
     * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
     */
    public Builder addDelayQuoteSnapshot(
        int index, PushedDelayQuote.Builder builderForValue) {
      copyOnWrite();
      instance.addDelayQuoteSnapshot(index, builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *延时行情信息
     * </pre>
     *
     * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
     */
    public Builder addAllDelayQuoteSnapshot(
        Iterable<? extends PushedDelayQuote> values) {
      copyOnWrite();
      instance.addAllDelayQuoteSnapshot(values);
      return this;
    }
    /**
     * <pre>
     *延时行情信息
     * </pre>
     *
     * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
     */
    public Builder clearDelayQuoteSnapshot() {
      copyOnWrite();
      instance.clearDelayQuoteSnapshot();
      return this;
    }
    /**
     * <pre>
     *延时行情信息
     * </pre>
     *
     * <code>repeated PushedDelayQuote delayQuoteSnapshot = 6;</code>
     */
    public Builder removeDelayQuoteSnapshot(int index) {
      copyOnWrite();
      instance.removeDelayQuoteSnapshot(index);
      return this;
    }

    /**
     * <pre>
     *组合持仓信息
     * </pre>
     *
     * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
     */
    @java.lang.Override
    public java.util.List<PushedComplexPosition> getComplexPositionSnapshotList() {
      return java.util.Collections.unmodifiableList(
          instance.getComplexPositionSnapshotList());
    }
    /**
     * <pre>
     *组合持仓信息
     * </pre>
     *
     * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
     */
    @java.lang.Override
    public int getComplexPositionSnapshotCount() {
      return instance.getComplexPositionSnapshotCount();
    }/**
     * <pre>
     *组合持仓信息
     * </pre>
     *
     * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
     */
    @java.lang.Override
    public PushedComplexPosition getComplexPositionSnapshot(int index) {
      return instance.getComplexPositionSnapshot(index);
    }
    /**
     * <pre>
     *组合持仓信息
     * </pre>
     *
     * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
     */
    public Builder setComplexPositionSnapshot(
        int index, PushedComplexPosition value) {
      copyOnWrite();
      instance.setComplexPositionSnapshot(index, value);
      return this;
    }
    /**
     * <pre>
     *组合持仓信息
     * </pre>
     *
     * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
     */
    public Builder setComplexPositionSnapshot(
        int index, PushedComplexPosition.Builder builderForValue) {
      copyOnWrite();
      instance.setComplexPositionSnapshot(index, builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *组合持仓信息
     * </pre>
     *
     * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
     */
    public Builder addComplexPositionSnapshot(PushedComplexPosition value) {
      copyOnWrite();
      instance.addComplexPositionSnapshot(value);
      return this;
    }
    /**
     * <pre>
     *组合持仓信息
     * </pre>
     *
     * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
     */
    public Builder addComplexPositionSnapshot(
        int index, PushedComplexPosition value) {
      copyOnWrite();
      instance.addComplexPositionSnapshot(index, value);
      return this;
    }
    /**
     * <pre>
     *组合持仓信息
     * </pre>
     *
     * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
     */
    public Builder addComplexPositionSnapshot(
        PushedComplexPosition.Builder builderForValue) {
      copyOnWrite();
      instance.addComplexPositionSnapshot(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *组合持仓信息
     * </pre>
     *
     * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
     */
    public Builder addComplexPositionSnapshot(
        int index, PushedComplexPosition.Builder builderForValue) {
      copyOnWrite();
      instance.addComplexPositionSnapshot(index, builderForValue.build());
      return this;
    }
    /**
     * <pre>
     *组合持仓信息
     * </pre>
     *
     * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
     */
    public Builder addAllComplexPositionSnapshot(
        Iterable<? extends PushedComplexPosition> values) {
      copyOnWrite();
      instance.addAllComplexPositionSnapshot(values);
      return this;
    }
    /**
     * <pre>
     *组合持仓信息
     * </pre>
     *
     * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
     */
    public Builder clearComplexPositionSnapshot() {
      copyOnWrite();
      instance.clearComplexPositionSnapshot();
      return this;
    }
    /**
     * <pre>
     *组合持仓信息
     * </pre>
     *
     * <code>repeated PushedComplexPosition complexPositionSnapshot = 7;</code>
     */
    public Builder removeComplexPositionSnapshot(int index) {
      copyOnWrite();
      instance.removeComplexPositionSnapshot(index);
      return this;
    }

    /**
     * <pre>
     *组合id
     * </pre>
     *
     * <code>int64 portfolioId = 8;</code>
     */
    @java.lang.Override
    public long getPortfolioId() {
      return instance.getPortfolioId();
    }
    /**
     * <pre>
     *组合id
     * </pre>
     *
     * <code>int64 portfolioId = 8;</code>
     */
    public Builder setPortfolioId(long value) {
      copyOnWrite();
      instance.setPortfolioId(value);
      return this;
    }
    /**
     * <pre>
     *组合id
     * </pre>
     *
     * <code>int64 portfolioId = 8;</code>
     */
    public Builder clearPortfolioId() {
      copyOnWrite();
      instance.clearPortfolioId();
      return this;
    }

    /**
     * <pre>
     *资产行情类型
     * </pre>
     *
     * <code>string assetQuoteType = 9;</code>
     */
    @java.lang.Override
    public java.lang.String getAssetQuoteType() {
      return instance.getAssetQuoteType();
    }
    /**
     * <pre>
     *资产行情类型
     * </pre>
     *
     * <code>string assetQuoteType = 9;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAssetQuoteTypeBytes() {
      return instance.getAssetQuoteTypeBytes();
    }
    /**
     * <pre>
     *资产行情类型
     * </pre>
     *
     * <code>string assetQuoteType = 9;</code>
     */
    public Builder setAssetQuoteType(
        java.lang.String value) {
      copyOnWrite();
      instance.setAssetQuoteType(value);
      return this;
    }
    /**
     * <pre>
     *资产行情类型
     * </pre>
     *
     * <code>string assetQuoteType = 9;</code>
     */
    public Builder clearAssetQuoteType() {
      copyOnWrite();
      instance.clearAssetQuoteType();
      return this;
    }
    /**
     * <pre>
     *资产行情类型
     * </pre>
     *
     * <code>string assetQuoteType = 9;</code>
     */
    public Builder setAssetQuoteTypeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAssetQuoteTypeBytes(value);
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
        return new PushedAssetPositions();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "accountId_",
            "segType_",
            "assetSnapshot_",
            "positionSnapshot_",
            PushedPosition.class,
            "timestamp_",
            "delayQuoteSnapshot_",
            PushedDelayQuote.class,
            "complexPositionSnapshot_",
            PushedComplexPosition.class,
            "portfolioId_",
            "assetQuoteType_",
          };
          java.lang.String info =
              "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0003\u0000\u0001\u0002\u0002Ȉ\u0003\t\u0004" +
              "\u001b\u0005\u0002\u0006\u001b\u0007\u001b\b\u0002\t\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<PushedAssetPositions> parser = PARSER;
        if (parser == null) {
          synchronized (PushedAssetPositions.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<PushedAssetPositions>(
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


  private static final PushedAssetPositions DEFAULT_INSTANCE;
  static {
    PushedAssetPositions defaultInstance = new PushedAssetPositions();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      PushedAssetPositions.class, defaultInstance);
  }

  public static PushedAssetPositions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<PushedAssetPositions> PARSER;

  public static com.google.protobuf.Parser<PushedAssetPositions> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
