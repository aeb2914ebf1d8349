package base.stock.tiger.trade.pb;

public final class PushedPosition extends
    com.google.protobuf.GeneratedMessageLite<
        PushedPosition, PushedPosition.Builder> implements
    PushedPositionOrBuilder {
  private PushedPosition() {
    symbol_ = "";
    currency_ = "";
    market_ = "";
    secType_ = "";
    nameCN_ = "";
    comboTypes_ = emptyProtobufList();
    positionKey_ = "";
  }
  public static final int SYMBOL_FIELD_NUMBER = 1;
  private java.lang.String symbol_;
  /**
   * <pre>
   * 代码
   * </pre>
   *
   * <code>string symbol = 1;</code>
   */
  @java.lang.Override
  public java.lang.String getSymbol() {
    return symbol_;
  }
  /**
   * <pre>
   * 代码
   * </pre>
   *
   * <code>string symbol = 1;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
  }
  /**
   * <pre>
   * 代码
   * </pre>
   *
   * <code>string symbol = 1;</code>
   */
  private void setSymbol(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();

    symbol_ = value;
  }
  /**
   * <pre>
   * 代码
   * </pre>
   *
   * <code>string symbol = 1;</code>
   */
  private void clearSymbol() {

    symbol_ = getDefaultInstance().getSymbol();
  }
  /**
   * <pre>
   * 代码
   * </pre>
   *
   * <code>string symbol = 1;</code>
   */
  private void setSymbolBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    symbol_ = value.toStringUtf8();

  }

  public static final int EXPIRY_FIELD_NUMBER = 2;
  private com.google.protobuf.StringValue expiry_;
  /**
   * <pre>
   * 到期日
   * </pre>
   *
   * <code>.google.protobuf.StringValue expiry = 2;</code>
   */
  @java.lang.Override
  public boolean hasExpiry() {
    return expiry_ != null;
  }
  /**
   * <pre>
   * 到期日
   * </pre>
   *
   * <code>.google.protobuf.StringValue expiry = 2;</code>
   */
  @java.lang.Override
  public com.google.protobuf.StringValue getExpiry() {
    return expiry_ == null ? com.google.protobuf.StringValue.getDefaultInstance() : expiry_;
  }
  /**
   * <pre>
   * 到期日
   * </pre>
   *
   * <code>.google.protobuf.StringValue expiry = 2;</code>
   */
  private void setExpiry(com.google.protobuf.StringValue value) {
    value.getClass();
  expiry_ = value;

  }
  /**
   * <pre>
   * 到期日
   * </pre>
   *
   * <code>.google.protobuf.StringValue expiry = 2;</code>
   */
  private void mergeExpiry(com.google.protobuf.StringValue value) {
    value.getClass();
  if (expiry_ != null &&
        expiry_ != com.google.protobuf.StringValue.getDefaultInstance()) {
      expiry_ =
        com.google.protobuf.StringValue.newBuilder(expiry_).mergeFrom(value).buildPartial();
    } else {
      expiry_ = value;
    }

  }
  /**
   * <pre>
   * 到期日
   * </pre>
   *
   * <code>.google.protobuf.StringValue expiry = 2;</code>
   */
  private void clearExpiry() {  expiry_ = null;

  }

  public static final int STRIKE_FIELD_NUMBER = 3;
  private com.google.protobuf.StringValue strike_;
  /**
   * <pre>
   * 行权价
   * </pre>
   *
   * <code>.google.protobuf.StringValue strike = 3;</code>
   */
  @java.lang.Override
  public boolean hasStrike() {
    return strike_ != null;
  }
  /**
   * <pre>
   * 行权价
   * </pre>
   *
   * <code>.google.protobuf.StringValue strike = 3;</code>
   */
  @java.lang.Override
  public com.google.protobuf.StringValue getStrike() {
    return strike_ == null ? com.google.protobuf.StringValue.getDefaultInstance() : strike_;
  }
  /**
   * <pre>
   * 行权价
   * </pre>
   *
   * <code>.google.protobuf.StringValue strike = 3;</code>
   */
  private void setStrike(com.google.protobuf.StringValue value) {
    value.getClass();
  strike_ = value;

  }
  /**
   * <pre>
   * 行权价
   * </pre>
   *
   * <code>.google.protobuf.StringValue strike = 3;</code>
   */
  private void mergeStrike(com.google.protobuf.StringValue value) {
    value.getClass();
  if (strike_ != null &&
        strike_ != com.google.protobuf.StringValue.getDefaultInstance()) {
      strike_ =
        com.google.protobuf.StringValue.newBuilder(strike_).mergeFrom(value).buildPartial();
    } else {
      strike_ = value;
    }

  }
  /**
   * <pre>
   * 行权价
   * </pre>
   *
   * <code>.google.protobuf.StringValue strike = 3;</code>
   */
  private void clearStrike() {  strike_ = null;

  }

  public static final int RIGHT_FIELD_NUMBER = 4;
  private com.google.protobuf.StringValue right_;
  /**
   * <pre>
   * Call or Put
   * </pre>
   *
   * <code>.google.protobuf.StringValue right = 4;</code>
   */
  @java.lang.Override
  public boolean hasRight() {
    return right_ != null;
  }
  /**
   * <pre>
   * Call or Put
   * </pre>
   *
   * <code>.google.protobuf.StringValue right = 4;</code>
   */
  @java.lang.Override
  public com.google.protobuf.StringValue getRight() {
    return right_ == null ? com.google.protobuf.StringValue.getDefaultInstance() : right_;
  }
  /**
   * <pre>
   * Call or Put
   * </pre>
   *
   * <code>.google.protobuf.StringValue right = 4;</code>
   */
  private void setRight(com.google.protobuf.StringValue value) {
    value.getClass();
  right_ = value;

  }
  /**
   * <pre>
   * Call or Put
   * </pre>
   *
   * <code>.google.protobuf.StringValue right = 4;</code>
   */
  private void mergeRight(com.google.protobuf.StringValue value) {
    value.getClass();
  if (right_ != null &&
        right_ != com.google.protobuf.StringValue.getDefaultInstance()) {
      right_ =
        com.google.protobuf.StringValue.newBuilder(right_).mergeFrom(value).buildPartial();
    } else {
      right_ = value;
    }

  }
  /**
   * <pre>
   * Call or Put
   * </pre>
   *
   * <code>.google.protobuf.StringValue right = 4;</code>
   */
  private void clearRight() {  right_ = null;

  }

  public static final int MULTIPLIER_FIELD_NUMBER = 5;
  private double multiplier_;
  /**
   * <pre>
   * 乘数
   * </pre>
   *
   * <code>double multiplier = 5;</code>
   */
  @java.lang.Override
  public double getMultiplier() {
    return multiplier_;
  }
  /**
   * <pre>
   * 乘数
   * </pre>
   *
   * <code>double multiplier = 5;</code>
   */
  private void setMultiplier(double value) {
    
    multiplier_ = value;
  }
  /**
   * <pre>
   * 乘数
   * </pre>
   *
   * <code>double multiplier = 5;</code>
   */
  private void clearMultiplier() {

    multiplier_ = 0D;
  }

  public static final int CURRENCY_FIELD_NUMBER = 6;
  private java.lang.String currency_;
  /**
   * <pre>
   * 币种
   * </pre>
   *
   * <code>string currency = 6;</code>
   */
  @java.lang.Override
  public java.lang.String getCurrency() {
    return currency_;
  }
  /**
   * <pre>
   * 币种
   * </pre>
   *
   * <code>string currency = 6;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCurrencyBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(currency_);
  }
  /**
   * <pre>
   * 币种
   * </pre>
   *
   * <code>string currency = 6;</code>
   */
  private void setCurrency(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();

    currency_ = value;
  }
  /**
   * <pre>
   * 币种
   * </pre>
   *
   * <code>string currency = 6;</code>
   */
  private void clearCurrency() {

    currency_ = getDefaultInstance().getCurrency();
  }
  /**
   * <pre>
   * 币种
   * </pre>
   *
   * <code>string currency = 6;</code>
   */
  private void setCurrencyBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    currency_ = value.toStringUtf8();

  }

  public static final int MARKET_FIELD_NUMBER = 7;
  private java.lang.String market_;
  /**
   * <pre>
   * Market
   * </pre>
   *
   * <code>string market = 7;</code>
   */
  @java.lang.Override
  public java.lang.String getMarket() {
    return market_;
  }
  /**
   * <pre>
   * Market
   * </pre>
   *
   * <code>string market = 7;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMarketBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(market_);
  }
  /**
   * <pre>
   * Market
   * </pre>
   *
   * <code>string market = 7;</code>
   */
  private void setMarket(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();

    market_ = value;
  }
  /**
   * <pre>
   * Market
   * </pre>
   *
   * <code>string market = 7;</code>
   */
  private void clearMarket() {

    market_ = getDefaultInstance().getMarket();
  }
  /**
   * <pre>
   * Market
   * </pre>
   *
   * <code>string market = 7;</code>
   */
  private void setMarketBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    market_ = value.toStringUtf8();

  }

  public static final int SECTYPE_FIELD_NUMBER = 8;
  private java.lang.String secType_;
  /**
   * <pre>
   * 标的的证券类型：
   * STK ： 股票
   * WAR ： 窝轮
   * OPT ： 期权
   * FUT ： 期货
   * FOP ： 期货期权
   * CASH： 外汇
   * FUND： 基金
   * </pre>
   *
   * <code>string secType = 8;</code>
   */
  @java.lang.Override
  public java.lang.String getSecType() {
    return secType_;
  }
  /**
   * <pre>
   * 标的的证券类型：
   * STK ： 股票
   * WAR ： 窝轮
   * OPT ： 期权
   * FUT ： 期货
   * FOP ： 期货期权
   * CASH： 外汇
   * FUND： 基金
   * </pre>
   *
   * <code>string secType = 8;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSecTypeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(secType_);
  }
  /**
   * <pre>
   * 标的的证券类型：
   * STK ： 股票
   * WAR ： 窝轮
   * OPT ： 期权
   * FUT ： 期货
   * FOP ： 期货期权
   * CASH： 外汇
   * FUND： 基金
   * </pre>
   *
   * <code>string secType = 8;</code>
   */
  private void setSecType(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();

    secType_ = value;
  }
  /**
   * <pre>
   * 标的的证券类型：
   * STK ： 股票
   * WAR ： 窝轮
   * OPT ： 期权
   * FUT ： 期货
   * FOP ： 期货期权
   * CASH： 外汇
   * FUND： 基金
   * </pre>
   *
   * <code>string secType = 8;</code>
   */
  private void clearSecType() {

    secType_ = getDefaultInstance().getSecType();
  }
  /**
   * <pre>
   * 标的的证券类型：
   * STK ： 股票
   * WAR ： 窝轮
   * OPT ： 期权
   * FUT ： 期货
   * FOP ： 期货期权
   * CASH： 外汇
   * FUND： 基金
   * </pre>
   *
   * <code>string secType = 8;</code>
   */
  private void setSecTypeBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    secType_ = value.toStringUtf8();

  }

  public static final int NAMECN_FIELD_NUMBER = 9;
  private java.lang.String nameCN_;
  /**
   * <pre>
   * 中文简称
   * </pre>
   *
   * <code>string nameCN = 9;</code>
   */
  @java.lang.Override
  public java.lang.String getNameCN() {
    return nameCN_;
  }
  /**
   * <pre>
   * 中文简称
   * </pre>
   *
   * <code>string nameCN = 9;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getNameCNBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(nameCN_);
  }
  /**
   * <pre>
   * 中文简称
   * </pre>
   *
   * <code>string nameCN = 9;</code>
   */
  private void setNameCN(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();

    nameCN_ = value;
  }
  /**
   * <pre>
   * 中文简称
   * </pre>
   *
   * <code>string nameCN = 9;</code>
   */
  private void clearNameCN() {

    nameCN_ = getDefaultInstance().getNameCN();
  }
  /**
   * <pre>
   * 中文简称
   * </pre>
   *
   * <code>string nameCN = 9;</code>
   */
  private void setNameCNBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    nameCN_ = value.toStringUtf8();

  }

  public static final int EXCHANGE_FIELD_NUMBER = 10;
  private com.google.protobuf.StringValue exchange_;
  /**
   * <pre>
   * 交易所标记
   * </pre>
   *
   * <code>.google.protobuf.StringValue exchange = 10;</code>
   */
  @java.lang.Override
  public boolean hasExchange() {
    return exchange_ != null;
  }
  /**
   * <pre>
   * 交易所标记
   * </pre>
   *
   * <code>.google.protobuf.StringValue exchange = 10;</code>
   */
  @java.lang.Override
  public com.google.protobuf.StringValue getExchange() {
    return exchange_ == null ? com.google.protobuf.StringValue.getDefaultInstance() : exchange_;
  }
  /**
   * <pre>
   * 交易所标记
   * </pre>
   *
   * <code>.google.protobuf.StringValue exchange = 10;</code>
   */
  private void setExchange(com.google.protobuf.StringValue value) {
    value.getClass();
  exchange_ = value;

  }
  /**
   * <pre>
   * 交易所标记
   * </pre>
   *
   * <code>.google.protobuf.StringValue exchange = 10;</code>
   */
  private void mergeExchange(com.google.protobuf.StringValue value) {
    value.getClass();
  if (exchange_ != null &&
        exchange_ != com.google.protobuf.StringValue.getDefaultInstance()) {
      exchange_ =
        com.google.protobuf.StringValue.newBuilder(exchange_).mergeFrom(value).buildPartial();
    } else {
      exchange_ = value;
    }

  }
  /**
   * <pre>
   * 交易所标记
   * </pre>
   *
   * <code>.google.protobuf.StringValue exchange = 10;</code>
   */
  private void clearExchange() {  exchange_ = null;

  }

  public static final int SALABLEQUANTITY_FIELD_NUMBER = 11;
  private com.google.protobuf.Int64Value salableQuantity_;
  /**
   * <pre>
   * 可平数量
   * </pre>
   *
   * <code>.google.protobuf.Int64Value salableQuantity = 11;</code>
   */
  @java.lang.Override
  public boolean hasSalableQuantity() {
    return salableQuantity_ != null;
  }
  /**
   * <pre>
   * 可平数量
   * </pre>
   *
   * <code>.google.protobuf.Int64Value salableQuantity = 11;</code>
   */
  @java.lang.Override
  public com.google.protobuf.Int64Value getSalableQuantity() {
    return salableQuantity_ == null ? com.google.protobuf.Int64Value.getDefaultInstance() : salableQuantity_;
  }
  /**
   * <pre>
   * 可平数量
   * </pre>
   *
   * <code>.google.protobuf.Int64Value salableQuantity = 11;</code>
   */
  private void setSalableQuantity(com.google.protobuf.Int64Value value) {
    value.getClass();
  salableQuantity_ = value;

  }
  /**
   * <pre>
   * 可平数量
   * </pre>
   *
   * <code>.google.protobuf.Int64Value salableQuantity = 11;</code>
   */
  private void mergeSalableQuantity(com.google.protobuf.Int64Value value) {
    value.getClass();
  if (salableQuantity_ != null &&
        salableQuantity_ != com.google.protobuf.Int64Value.getDefaultInstance()) {
      salableQuantity_ =
        com.google.protobuf.Int64Value.newBuilder(salableQuantity_).mergeFrom(value).buildPartial();
    } else {
      salableQuantity_ = value;
    }

  }
  /**
   * <pre>
   * 可平数量
   * </pre>
   *
   * <code>.google.protobuf.Int64Value salableQuantity = 11;</code>
   */
  private void clearSalableQuantity() {  salableQuantity_ = null;

  }

  public static final int ENTITLEMENTRATIO_FIELD_NUMBER = 12;
  private com.google.protobuf.Int32Value entitlementRatio_;
  /**
   * <pre>
   * 权益比例,分子
   * </pre>
   *
   * <code>.google.protobuf.Int32Value entitlementRatio = 12;</code>
   */
  @java.lang.Override
  public boolean hasEntitlementRatio() {
    return entitlementRatio_ != null;
  }
  /**
   * <pre>
   * 权益比例,分子
   * </pre>
   *
   * <code>.google.protobuf.Int32Value entitlementRatio = 12;</code>
   */
  @java.lang.Override
  public com.google.protobuf.Int32Value getEntitlementRatio() {
    return entitlementRatio_ == null ? com.google.protobuf.Int32Value.getDefaultInstance() : entitlementRatio_;
  }
  /**
   * <pre>
   * 权益比例,分子
   * </pre>
   *
   * <code>.google.protobuf.Int32Value entitlementRatio = 12;</code>
   */
  private void setEntitlementRatio(com.google.protobuf.Int32Value value) {
    value.getClass();
  entitlementRatio_ = value;

  }
  /**
   * <pre>
   * 权益比例,分子
   * </pre>
   *
   * <code>.google.protobuf.Int32Value entitlementRatio = 12;</code>
   */
  private void mergeEntitlementRatio(com.google.protobuf.Int32Value value) {
    value.getClass();
  if (entitlementRatio_ != null &&
        entitlementRatio_ != com.google.protobuf.Int32Value.getDefaultInstance()) {
      entitlementRatio_ =
        com.google.protobuf.Int32Value.newBuilder(entitlementRatio_).mergeFrom(value).buildPartial();
    } else {
      entitlementRatio_ = value;
    }

  }
  /**
   * <pre>
   * 权益比例,分子
   * </pre>
   *
   * <code>.google.protobuf.Int32Value entitlementRatio = 12;</code>
   */
  private void clearEntitlementRatio() {  entitlementRatio_ = null;

  }

  public static final int POSITION_FIELD_NUMBER = 13;
  private long position_;
  /**
   * <pre>
   * 持仓
   * </pre>
   *
   * <code>int64 position = 13;</code>
   */
  @java.lang.Override
  public long getPosition() {
    return position_;
  }
  /**
   * <pre>
   * 持仓
   * </pre>
   *
   * <code>int64 position = 13;</code>
   */
  private void setPosition(long value) {
    
    position_ = value;
  }
  /**
   * <pre>
   * 持仓
   * </pre>
   *
   * <code>int64 position = 13;</code>
   */
  private void clearPosition() {

    position_ = 0L;
  }

  public static final int POSITIONSCALE_FIELD_NUMBER = 14;
  private int positionScale_;
  /**
   * <pre>
   * 仓位精度
   * </pre>
   *
   * <code>int32 positionScale = 14;</code>
   */
  @java.lang.Override
  public int getPositionScale() {
    return positionScale_;
  }
  /**
   * <pre>
   * 仓位精度
   * </pre>
   *
   * <code>int32 positionScale = 14;</code>
   */
  private void setPositionScale(int value) {
    
    positionScale_ = value;
  }
  /**
   * <pre>
   * 仓位精度
   * </pre>
   *
   * <code>int32 positionScale = 14;</code>
   */
  private void clearPositionScale() {

    positionScale_ = 0;
  }

  public static final int LATESTPRICE_FIELD_NUMBER = 15;
  private com.google.protobuf.DoubleValue latestPrice_;
  /**
   * <pre>
   * 最新价格
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue latestPrice = 15;</code>
   */
  @java.lang.Override
  public boolean hasLatestPrice() {
    return latestPrice_ != null;
  }
  /**
   * <pre>
   * 最新价格
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue latestPrice = 15;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getLatestPrice() {
    return latestPrice_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : latestPrice_;
  }
  /**
   * <pre>
   * 最新价格
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue latestPrice = 15;</code>
   */
  private void setLatestPrice(com.google.protobuf.DoubleValue value) {
    value.getClass();
  latestPrice_ = value;

  }
  /**
   * <pre>
   * 最新价格
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue latestPrice = 15;</code>
   */
  private void mergeLatestPrice(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (latestPrice_ != null &&
        latestPrice_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      latestPrice_ =
        com.google.protobuf.DoubleValue.newBuilder(latestPrice_).mergeFrom(value).buildPartial();
    } else {
      latestPrice_ = value;
    }

  }
  /**
   * <pre>
   * 最新价格
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue latestPrice = 15;</code>
   */
  private void clearLatestPrice() {  latestPrice_ = null;

  }

  public static final int AVERAGECOST_FIELD_NUMBER = 16;
  private double averageCost_;
  /**
   * <pre>
   * 摊薄价
   * </pre>
   *
   * <code>double averageCost = 16;</code>
   */
  @java.lang.Override
  public double getAverageCost() {
    return averageCost_;
  }
  /**
   * <pre>
   * 摊薄价
   * </pre>
   *
   * <code>double averageCost = 16;</code>
   */
  private void setAverageCost(double value) {
    
    averageCost_ = value;
  }
  /**
   * <pre>
   * 摊薄价
   * </pre>
   *
   * <code>double averageCost = 16;</code>
   */
  private void clearAverageCost() {

    averageCost_ = 0D;
  }

  public static final int UNREALPNL_FIELD_NUMBER = 17;
  private com.google.protobuf.DoubleValue unrealPnl_;
  /**
   * <pre>
   * 未实现盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnl = 17;</code>
   */
  @java.lang.Override
  public boolean hasUnrealPnl() {
    return unrealPnl_ != null;
  }
  /**
   * <pre>
   * 未实现盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnl = 17;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getUnrealPnl() {
    return unrealPnl_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnl_;
  }
  /**
   * <pre>
   * 未实现盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnl = 17;</code>
   */
  private void setUnrealPnl(com.google.protobuf.DoubleValue value) {
    value.getClass();
  unrealPnl_ = value;

  }
  /**
   * <pre>
   * 未实现盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnl = 17;</code>
   */
  private void mergeUnrealPnl(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (unrealPnl_ != null &&
        unrealPnl_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      unrealPnl_ =
        com.google.protobuf.DoubleValue.newBuilder(unrealPnl_).mergeFrom(value).buildPartial();
    } else {
      unrealPnl_ = value;
    }

  }
  /**
   * <pre>
   * 未实现盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnl = 17;</code>
   */
  private void clearUnrealPnl() {  unrealPnl_ = null;

  }

  public static final int MARKETVALUE_FIELD_NUMBER = 18;
  private com.google.protobuf.DoubleValue marketValue_;
  /**
   * <pre>
   * 市值
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue marketValue = 18;</code>
   */
  @java.lang.Override
  public boolean hasMarketValue() {
    return marketValue_ != null;
  }
  /**
   * <pre>
   * 市值
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue marketValue = 18;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getMarketValue() {
    return marketValue_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : marketValue_;
  }
  /**
   * <pre>
   * 市值
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue marketValue = 18;</code>
   */
  private void setMarketValue(com.google.protobuf.DoubleValue value) {
    value.getClass();
  marketValue_ = value;

  }
  /**
   * <pre>
   * 市值
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue marketValue = 18;</code>
   */
  private void mergeMarketValue(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (marketValue_ != null &&
        marketValue_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      marketValue_ =
        com.google.protobuf.DoubleValue.newBuilder(marketValue_).mergeFrom(value).buildPartial();
    } else {
      marketValue_ = value;
    }

  }
  /**
   * <pre>
   * 市值
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue marketValue = 18;</code>
   */
  private void clearMarketValue() {  marketValue_ = null;

  }

  public static final int TODAYPNL_FIELD_NUMBER = 19;
  private com.google.protobuf.DoubleValue todayPnl_;
  /**
   * <pre>
   * 当日盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue todayPnl = 19;</code>
   */
  @java.lang.Override
  public boolean hasTodayPnl() {
    return todayPnl_ != null;
  }
  /**
   * <pre>
   * 当日盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue todayPnl = 19;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getTodayPnl() {
    return todayPnl_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : todayPnl_;
  }
  /**
   * <pre>
   * 当日盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue todayPnl = 19;</code>
   */
  private void setTodayPnl(com.google.protobuf.DoubleValue value) {
    value.getClass();
  todayPnl_ = value;

  }
  /**
   * <pre>
   * 当日盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue todayPnl = 19;</code>
   */
  private void mergeTodayPnl(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (todayPnl_ != null &&
        todayPnl_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      todayPnl_ =
        com.google.protobuf.DoubleValue.newBuilder(todayPnl_).mergeFrom(value).buildPartial();
    } else {
      todayPnl_ = value;
    }

  }
  /**
   * <pre>
   * 当日盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue todayPnl = 19;</code>
   */
  private void clearTodayPnl() {  todayPnl_ = null;

  }

  public static final int ISODD_FIELD_NUMBER = 20;
  private com.google.protobuf.BoolValue isOdd_;
  /**
   * <pre>
   * 是否是碎股
   * </pre>
   *
   * <code>.google.protobuf.BoolValue isOdd = 20;</code>
   */
  @java.lang.Override
  public boolean hasIsOdd() {
    return isOdd_ != null;
  }
  /**
   * <pre>
   * 是否是碎股
   * </pre>
   *
   * <code>.google.protobuf.BoolValue isOdd = 20;</code>
   */
  @java.lang.Override
  public com.google.protobuf.BoolValue getIsOdd() {
    return isOdd_ == null ? com.google.protobuf.BoolValue.getDefaultInstance() : isOdd_;
  }
  /**
   * <pre>
   * 是否是碎股
   * </pre>
   *
   * <code>.google.protobuf.BoolValue isOdd = 20;</code>
   */
  private void setIsOdd(com.google.protobuf.BoolValue value) {
    value.getClass();
  isOdd_ = value;

  }
  /**
   * <pre>
   * 是否是碎股
   * </pre>
   *
   * <code>.google.protobuf.BoolValue isOdd = 20;</code>
   */
  private void mergeIsOdd(com.google.protobuf.BoolValue value) {
    value.getClass();
  if (isOdd_ != null &&
        isOdd_ != com.google.protobuf.BoolValue.getDefaultInstance()) {
      isOdd_ =
        com.google.protobuf.BoolValue.newBuilder(isOdd_).mergeFrom(value).buildPartial();
    } else {
      isOdd_ = value;
    }

  }
  /**
   * <pre>
   * 是否是碎股
   * </pre>
   *
   * <code>.google.protobuf.BoolValue isOdd = 20;</code>
   */
  private void clearIsOdd() {  isOdd_ = null;

  }

  public static final int FIRSTOPENAT_FIELD_NUMBER = 21;
  private long firstOpenAt_;
  /**
   * <pre>
   * 第一次开仓时间
   * </pre>
   *
   * <code>int64 firstOpenAt = 21;</code>
   */
  @java.lang.Override
  public long getFirstOpenAt() {
    return firstOpenAt_;
  }
  /**
   * <pre>
   * 第一次开仓时间
   * </pre>
   *
   * <code>int64 firstOpenAt = 21;</code>
   */
  private void setFirstOpenAt(long value) {
    
    firstOpenAt_ = value;
  }
  /**
   * <pre>
   * 第一次开仓时间
   * </pre>
   *
   * <code>int64 firstOpenAt = 21;</code>
   */
  private void clearFirstOpenAt() {

    firstOpenAt_ = 0L;
  }

  public static final int POSITIONSPERCENT_FIELD_NUMBER = 22;
  private com.google.protobuf.DoubleValue positionsPercent_;
  /**
   * <pre>
   * 仓位占比
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue positionsPercent = 22;</code>
   */
  @java.lang.Override
  public boolean hasPositionsPercent() {
    return positionsPercent_ != null;
  }
  /**
   * <pre>
   * 仓位占比
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue positionsPercent = 22;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getPositionsPercent() {
    return positionsPercent_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : positionsPercent_;
  }
  /**
   * <pre>
   * 仓位占比
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue positionsPercent = 22;</code>
   */
  private void setPositionsPercent(com.google.protobuf.DoubleValue value) {
    value.getClass();
  positionsPercent_ = value;

  }
  /**
   * <pre>
   * 仓位占比
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue positionsPercent = 22;</code>
   */
  private void mergePositionsPercent(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (positionsPercent_ != null &&
        positionsPercent_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      positionsPercent_ =
        com.google.protobuf.DoubleValue.newBuilder(positionsPercent_).mergeFrom(value).buildPartial();
    } else {
      positionsPercent_ = value;
    }

  }
  /**
   * <pre>
   * 仓位占比
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue positionsPercent = 22;</code>
   */
  private void clearPositionsPercent() {  positionsPercent_ = null;

  }

  public static final int UNREALPNLPERCENT_FIELD_NUMBER = 23;
  private com.google.protobuf.DoubleValue unrealPnlPercent_;
  /**
   * <pre>
   * 未实现盈亏比
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlPercent = 23;</code>
   */
  @java.lang.Override
  public boolean hasUnrealPnlPercent() {
    return unrealPnlPercent_ != null;
  }
  /**
   * <pre>
   * 未实现盈亏比
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlPercent = 23;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getUnrealPnlPercent() {
    return unrealPnlPercent_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnlPercent_;
  }
  /**
   * <pre>
   * 未实现盈亏比
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlPercent = 23;</code>
   */
  private void setUnrealPnlPercent(com.google.protobuf.DoubleValue value) {
    value.getClass();
  unrealPnlPercent_ = value;

  }
  /**
   * <pre>
   * 未实现盈亏比
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlPercent = 23;</code>
   */
  private void mergeUnrealPnlPercent(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (unrealPnlPercent_ != null &&
        unrealPnlPercent_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      unrealPnlPercent_ =
        com.google.protobuf.DoubleValue.newBuilder(unrealPnlPercent_).mergeFrom(value).buildPartial();
    } else {
      unrealPnlPercent_ = value;
    }

  }
  /**
   * <pre>
   * 未实现盈亏比
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlPercent = 23;</code>
   */
  private void clearUnrealPnlPercent() {  unrealPnlPercent_ = null;

  }

  public static final int MMPERCENT_FIELD_NUMBER = 24;
  private com.google.protobuf.DoubleValue mmPercent_;
  /**
   * <pre>
   * 保证金比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue mmPercent = 24;</code>
   */
  @java.lang.Override
  public boolean hasMmPercent() {
    return mmPercent_ != null;
  }
  /**
   * <pre>
   * 保证金比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue mmPercent = 24;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getMmPercent() {
    return mmPercent_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : mmPercent_;
  }
  /**
   * <pre>
   * 保证金比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue mmPercent = 24;</code>
   */
  private void setMmPercent(com.google.protobuf.DoubleValue value) {
    value.getClass();
  mmPercent_ = value;

  }
  /**
   * <pre>
   * 保证金比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue mmPercent = 24;</code>
   */
  private void mergeMmPercent(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (mmPercent_ != null &&
        mmPercent_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      mmPercent_ =
        com.google.protobuf.DoubleValue.newBuilder(mmPercent_).mergeFrom(value).buildPartial();
    } else {
      mmPercent_ = value;
    }

  }
  /**
   * <pre>
   * 保证金比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue mmPercent = 24;</code>
   */
  private void clearMmPercent() {  mmPercent_ = null;

  }

  public static final int COMBOTYPES_FIELD_NUMBER = 25;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> comboTypes_;
  /**
   * <pre>
   * 多腿类型
   * </pre>
   *
   * <code>repeated string comboTypes = 25;</code>
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getComboTypesList() {
    return comboTypes_;
  }
  /**
   * <pre>
   * 多腿类型
   * </pre>
   *
   * <code>repeated string comboTypes = 25;</code>
   */
  @java.lang.Override
  public int getComboTypesCount() {
    return comboTypes_.size();
  }
  /**
   * <pre>
   * 多腿类型
   * </pre>
   *
   * <code>repeated string comboTypes = 25;</code>
   */
  @java.lang.Override
  public java.lang.String getComboTypes(int index) {
    return comboTypes_.get(index);
  }
  /**
   * <pre>
   * 多腿类型
   * </pre>
   *
   * <code>repeated string comboTypes = 25;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getComboTypesBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        comboTypes_.get(index));
  }
  private void ensureComboTypesIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = comboTypes_;
    if (!tmp.isModifiable()) {
      comboTypes_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <pre>
   * 多腿类型
   * </pre>
   *
   * <code>repeated string comboTypes = 25;</code>
   */
  private void setComboTypes(
      int index, java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();

    ensureComboTypesIsMutable();
    comboTypes_.set(index, value);
  }
  /**
   * <pre>
   * 多腿类型
   * </pre>
   *
   * <code>repeated string comboTypes = 25;</code>
   */
  private void addComboTypes(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
    ensureComboTypesIsMutable();
    comboTypes_.add(value);
  }
  /**
   * <pre>
   * 多腿类型
   * </pre>
   *
   * <code>repeated string comboTypes = 25;</code>
   */
  private void addAllComboTypes(
      java.lang.Iterable<java.lang.String> values) {
    ensureComboTypesIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, comboTypes_);
  }
  /**
   * <pre>
   * 多腿类型
   * </pre>
   *
   * <code>repeated string comboTypes = 25;</code>
   */
  private void clearComboTypes() {
    comboTypes_ = emptyProtobufList();
  }
  /**
   * <pre>
   * 多腿类型
   * </pre>
   *
   * <code>repeated string comboTypes = 25;</code>
   */
  private void addComboTypesBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    ensureComboTypesIsMutable();
    comboTypes_.add(value.toStringUtf8());
  }

  public static final int MMVALUE_FIELD_NUMBER = 26;
  private com.google.protobuf.DoubleValue mmValue_;
  /**
   * <pre>
   * 保证金额
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue mmValue = 26;</code>
   */
  @java.lang.Override
  public boolean hasMmValue() {
    return mmValue_ != null;
  }
  /**
   * <pre>
   * 保证金额
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue mmValue = 26;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getMmValue() {
    return mmValue_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : mmValue_;
  }
  /**
   * <pre>
   * 保证金额
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue mmValue = 26;</code>
   */
  private void setMmValue(com.google.protobuf.DoubleValue value) {
    value.getClass();
  mmValue_ = value;

  }
  /**
   * <pre>
   * 保证金额
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue mmValue = 26;</code>
   */
  private void mergeMmValue(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (mmValue_ != null &&
        mmValue_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      mmValue_ =
        com.google.protobuf.DoubleValue.newBuilder(mmValue_).mergeFrom(value).buildPartial();
    } else {
      mmValue_ = value;
    }

  }
  /**
   * <pre>
   * 保证金额
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue mmValue = 26;</code>
   */
  private void clearMmValue() {  mmValue_ = null;

  }

  public static final int HOLDINGPERIOD_FIELD_NUMBER = 27;
  private int holdingPeriod_;
  /**
   * <pre>
   * 期权-最小持有期
   * </pre>
   *
   * <code>int32 holdingPeriod = 27;</code>
   */
  @java.lang.Override
  public int getHoldingPeriod() {
    return holdingPeriod_;
  }
  /**
   * <pre>
   * 期权-最小持有期
   * </pre>
   *
   * <code>int32 holdingPeriod = 27;</code>
   */
  private void setHoldingPeriod(int value) {
    
    holdingPeriod_ = value;
  }
  /**
   * <pre>
   * 期权-最小持有期
   * </pre>
   *
   * <code>int32 holdingPeriod = 27;</code>
   */
  private void clearHoldingPeriod() {

    holdingPeriod_ = 0;
  }

  public static final int UNDERLYINGSYMBOL_FIELD_NUMBER = 28;
  private com.google.protobuf.StringValue underlyingSymbol_;
  /**
   * <pre>
   * 标的代码
   * </pre>
   *
   * <code>.google.protobuf.StringValue underlyingSymbol = 28;</code>
   */
  @java.lang.Override
  public boolean hasUnderlyingSymbol() {
    return underlyingSymbol_ != null;
  }
  /**
   * <pre>
   * 标的代码
   * </pre>
   *
   * <code>.google.protobuf.StringValue underlyingSymbol = 28;</code>
   */
  @java.lang.Override
  public com.google.protobuf.StringValue getUnderlyingSymbol() {
    return underlyingSymbol_ == null ? com.google.protobuf.StringValue.getDefaultInstance() : underlyingSymbol_;
  }
  /**
   * <pre>
   * 标的代码
   * </pre>
   *
   * <code>.google.protobuf.StringValue underlyingSymbol = 28;</code>
   */
  private void setUnderlyingSymbol(com.google.protobuf.StringValue value) {
    value.getClass();
  underlyingSymbol_ = value;

  }
  /**
   * <pre>
   * 标的代码
   * </pre>
   *
   * <code>.google.protobuf.StringValue underlyingSymbol = 28;</code>
   */
  private void mergeUnderlyingSymbol(com.google.protobuf.StringValue value) {
    value.getClass();
  if (underlyingSymbol_ != null &&
        underlyingSymbol_ != com.google.protobuf.StringValue.getDefaultInstance()) {
      underlyingSymbol_ =
        com.google.protobuf.StringValue.newBuilder(underlyingSymbol_).mergeFrom(value).buildPartial();
    } else {
      underlyingSymbol_ = value;
    }

  }
  /**
   * <pre>
   * 标的代码
   * </pre>
   *
   * <code>.google.protobuf.StringValue underlyingSymbol = 28;</code>
   */
  private void clearUnderlyingSymbol() {  underlyingSymbol_ = null;

  }

  public static final int AVERAGECOSTOFCARRY_FIELD_NUMBER = 29;
  private com.google.protobuf.DoubleValue averageCostOfCarry_;
  /**
   * <pre>
   * 摊薄持仓成本
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue averageCostOfCarry = 29;</code>
   */
  @java.lang.Override
  public boolean hasAverageCostOfCarry() {
    return averageCostOfCarry_ != null;
  }
  /**
   * <pre>
   * 摊薄持仓成本
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue averageCostOfCarry = 29;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getAverageCostOfCarry() {
    return averageCostOfCarry_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : averageCostOfCarry_;
  }
  /**
   * <pre>
   * 摊薄持仓成本
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue averageCostOfCarry = 29;</code>
   */
  private void setAverageCostOfCarry(com.google.protobuf.DoubleValue value) {
    value.getClass();
  averageCostOfCarry_ = value;

  }
  /**
   * <pre>
   * 摊薄持仓成本
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue averageCostOfCarry = 29;</code>
   */
  private void mergeAverageCostOfCarry(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (averageCostOfCarry_ != null &&
        averageCostOfCarry_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      averageCostOfCarry_ =
        com.google.protobuf.DoubleValue.newBuilder(averageCostOfCarry_).mergeFrom(value).buildPartial();
    } else {
      averageCostOfCarry_ = value;
    }

  }
  /**
   * <pre>
   * 摊薄持仓成本
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue averageCostOfCarry = 29;</code>
   */
  private void clearAverageCostOfCarry() {  averageCostOfCarry_ = null;

  }

  public static final int UNREALPNLBYCOSTOFCARRY_FIELD_NUMBER = 30;
  private com.google.protobuf.DoubleValue unrealPnlByCostOfCarry_;
  /**
   * <pre>
   * 摊薄浮动盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlByCostOfCarry = 30;</code>
   */
  @java.lang.Override
  public boolean hasUnrealPnlByCostOfCarry() {
    return unrealPnlByCostOfCarry_ != null;
  }
  /**
   * <pre>
   * 摊薄浮动盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlByCostOfCarry = 30;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getUnrealPnlByCostOfCarry() {
    return unrealPnlByCostOfCarry_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnlByCostOfCarry_;
  }
  /**
   * <pre>
   * 摊薄浮动盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlByCostOfCarry = 30;</code>
   */
  private void setUnrealPnlByCostOfCarry(com.google.protobuf.DoubleValue value) {
    value.getClass();
  unrealPnlByCostOfCarry_ = value;

  }
  /**
   * <pre>
   * 摊薄浮动盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlByCostOfCarry = 30;</code>
   */
  private void mergeUnrealPnlByCostOfCarry(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (unrealPnlByCostOfCarry_ != null &&
        unrealPnlByCostOfCarry_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      unrealPnlByCostOfCarry_ =
        com.google.protobuf.DoubleValue.newBuilder(unrealPnlByCostOfCarry_).mergeFrom(value).buildPartial();
    } else {
      unrealPnlByCostOfCarry_ = value;
    }

  }
  /**
   * <pre>
   * 摊薄浮动盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlByCostOfCarry = 30;</code>
   */
  private void clearUnrealPnlByCostOfCarry() {  unrealPnlByCostOfCarry_ = null;

  }

  public static final int UNREALPNLPERCENTBYCOSTOFCARRY_FIELD_NUMBER = 31;
  private com.google.protobuf.DoubleValue unrealPnlPercentByCostOfCarry_;
  /**
   * <pre>
   * 摊薄浮动盈亏比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlPercentByCostOfCarry = 31;</code>
   */
  @java.lang.Override
  public boolean hasUnrealPnlPercentByCostOfCarry() {
    return unrealPnlPercentByCostOfCarry_ != null;
  }
  /**
   * <pre>
   * 摊薄浮动盈亏比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlPercentByCostOfCarry = 31;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getUnrealPnlPercentByCostOfCarry() {
    return unrealPnlPercentByCostOfCarry_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnlPercentByCostOfCarry_;
  }
  /**
   * <pre>
   * 摊薄浮动盈亏比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlPercentByCostOfCarry = 31;</code>
   */
  private void setUnrealPnlPercentByCostOfCarry(com.google.protobuf.DoubleValue value) {
    value.getClass();
  unrealPnlPercentByCostOfCarry_ = value;

  }
  /**
   * <pre>
   * 摊薄浮动盈亏比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlPercentByCostOfCarry = 31;</code>
   */
  private void mergeUnrealPnlPercentByCostOfCarry(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (unrealPnlPercentByCostOfCarry_ != null &&
        unrealPnlPercentByCostOfCarry_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      unrealPnlPercentByCostOfCarry_ =
        com.google.protobuf.DoubleValue.newBuilder(unrealPnlPercentByCostOfCarry_).mergeFrom(value).buildPartial();
    } else {
      unrealPnlPercentByCostOfCarry_ = value;
    }

  }
  /**
   * <pre>
   * 摊薄浮动盈亏比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlPercentByCostOfCarry = 31;</code>
   */
  private void clearUnrealPnlPercentByCostOfCarry() {  unrealPnlPercentByCostOfCarry_ = null;

  }

  public static final int POSITIONPNL_FIELD_NUMBER = 32;
  private com.google.protobuf.DoubleValue positionPnl_;
  /**
   * <pre>
   * 总盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue positionPnl = 32;</code>
   */
  @java.lang.Override
  public boolean hasPositionPnl() {
    return positionPnl_ != null;
  }
  /**
   * <pre>
   * 总盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue positionPnl = 32;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getPositionPnl() {
    return positionPnl_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : positionPnl_;
  }
  /**
   * <pre>
   * 总盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue positionPnl = 32;</code>
   */
  private void setPositionPnl(com.google.protobuf.DoubleValue value) {
    value.getClass();
  positionPnl_ = value;

  }
  /**
   * <pre>
   * 总盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue positionPnl = 32;</code>
   */
  private void mergePositionPnl(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (positionPnl_ != null &&
        positionPnl_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      positionPnl_ =
        com.google.protobuf.DoubleValue.newBuilder(positionPnl_).mergeFrom(value).buildPartial();
    } else {
      positionPnl_ = value;
    }

  }
  /**
   * <pre>
   * 总盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue positionPnl = 32;</code>
   */
  private void clearPositionPnl() {  positionPnl_ = null;

  }

  public static final int AVERAGECOSTBYAVERAGE_FIELD_NUMBER = 33;
  private double averageCostByAverage_;
  /**
   * <pre>
   * 摊薄平均成本
   * </pre>
   *
   * <code>double averageCostByAverage = 33;</code>
   */
  @java.lang.Override
  public double getAverageCostByAverage() {
    return averageCostByAverage_;
  }
  /**
   * <pre>
   * 摊薄平均成本
   * </pre>
   *
   * <code>double averageCostByAverage = 33;</code>
   */
  private void setAverageCostByAverage(double value) {
    
    averageCostByAverage_ = value;
  }
  /**
   * <pre>
   * 摊薄平均成本
   * </pre>
   *
   * <code>double averageCostByAverage = 33;</code>
   */
  private void clearAverageCostByAverage() {

    averageCostByAverage_ = 0D;
  }

  public static final int UNREALPNLBYAVERAGE_FIELD_NUMBER = 34;
  private com.google.protobuf.DoubleValue unrealPnlByAverage_;
  /**
   * <pre>
   * 摊薄浮动盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlByAverage = 34;</code>
   */
  @java.lang.Override
  public boolean hasUnrealPnlByAverage() {
    return unrealPnlByAverage_ != null;
  }
  /**
   * <pre>
   * 摊薄浮动盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlByAverage = 34;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getUnrealPnlByAverage() {
    return unrealPnlByAverage_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnlByAverage_;
  }
  /**
   * <pre>
   * 摊薄浮动盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlByAverage = 34;</code>
   */
  private void setUnrealPnlByAverage(com.google.protobuf.DoubleValue value) {
    value.getClass();
  unrealPnlByAverage_ = value;

  }
  /**
   * <pre>
   * 摊薄浮动盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlByAverage = 34;</code>
   */
  private void mergeUnrealPnlByAverage(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (unrealPnlByAverage_ != null &&
        unrealPnlByAverage_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      unrealPnlByAverage_ =
        com.google.protobuf.DoubleValue.newBuilder(unrealPnlByAverage_).mergeFrom(value).buildPartial();
    } else {
      unrealPnlByAverage_ = value;
    }

  }
  /**
   * <pre>
   * 摊薄浮动盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlByAverage = 34;</code>
   */
  private void clearUnrealPnlByAverage() {  unrealPnlByAverage_ = null;

  }

  public static final int UNREALPNLPERCENTBYAVERAGE_FIELD_NUMBER = 35;
  private com.google.protobuf.DoubleValue unrealPnlPercentByAverage_;
  /**
   * <pre>
   * 摊薄浮动盈亏比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlPercentByAverage = 35;</code>
   */
  @java.lang.Override
  public boolean hasUnrealPnlPercentByAverage() {
    return unrealPnlPercentByAverage_ != null;
  }
  /**
   * <pre>
   * 摊薄浮动盈亏比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlPercentByAverage = 35;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getUnrealPnlPercentByAverage() {
    return unrealPnlPercentByAverage_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnlPercentByAverage_;
  }
  /**
   * <pre>
   * 摊薄浮动盈亏比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlPercentByAverage = 35;</code>
   */
  private void setUnrealPnlPercentByAverage(com.google.protobuf.DoubleValue value) {
    value.getClass();
  unrealPnlPercentByAverage_ = value;

  }
  /**
   * <pre>
   * 摊薄浮动盈亏比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlPercentByAverage = 35;</code>
   */
  private void mergeUnrealPnlPercentByAverage(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (unrealPnlPercentByAverage_ != null &&
        unrealPnlPercentByAverage_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      unrealPnlPercentByAverage_ =
        com.google.protobuf.DoubleValue.newBuilder(unrealPnlPercentByAverage_).mergeFrom(value).buildPartial();
    } else {
      unrealPnlPercentByAverage_ = value;
    }

  }
  /**
   * <pre>
   * 摊薄浮动盈亏比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue unrealPnlPercentByAverage = 35;</code>
   */
  private void clearUnrealPnlPercentByAverage() {  unrealPnlPercentByAverage_ = null;

  }

  public static final int REALIZEDPNL_FIELD_NUMBER = 36;
  private com.google.protobuf.DoubleValue realizedPnl_;
  /**
   * <pre>
   * realizedPnl
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue realizedPnl = 36;</code>
   */
  @java.lang.Override
  public boolean hasRealizedPnl() {
    return realizedPnl_ != null;
  }
  /**
   * <pre>
   * realizedPnl
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue realizedPnl = 36;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getRealizedPnl() {
    return realizedPnl_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : realizedPnl_;
  }
  /**
   * <pre>
   * realizedPnl
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue realizedPnl = 36;</code>
   */
  private void setRealizedPnl(com.google.protobuf.DoubleValue value) {
    value.getClass();
  realizedPnl_ = value;

  }
  /**
   * <pre>
   * realizedPnl
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue realizedPnl = 36;</code>
   */
  private void mergeRealizedPnl(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (realizedPnl_ != null &&
        realizedPnl_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      realizedPnl_ =
        com.google.protobuf.DoubleValue.newBuilder(realizedPnl_).mergeFrom(value).buildPartial();
    } else {
      realizedPnl_ = value;
    }

  }
  /**
   * <pre>
   * realizedPnl
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue realizedPnl = 36;</code>
   */
  private void clearRealizedPnl() {  realizedPnl_ = null;

  }

  public static final int REALIZEDPNLBYAVERAGE_FIELD_NUMBER = 37;
  private com.google.protobuf.DoubleValue realizedPnlByAverage_;
  /**
   * <pre>
   * 摊薄平均已实现盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue realizedPnlByAverage = 37;</code>
   */
  @java.lang.Override
  public boolean hasRealizedPnlByAverage() {
    return realizedPnlByAverage_ != null;
  }
  /**
   * <pre>
   * 摊薄平均已实现盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue realizedPnlByAverage = 37;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getRealizedPnlByAverage() {
    return realizedPnlByAverage_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : realizedPnlByAverage_;
  }
  /**
   * <pre>
   * 摊薄平均已实现盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue realizedPnlByAverage = 37;</code>
   */
  private void setRealizedPnlByAverage(com.google.protobuf.DoubleValue value) {
    value.getClass();
  realizedPnlByAverage_ = value;

  }
  /**
   * <pre>
   * 摊薄平均已实现盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue realizedPnlByAverage = 37;</code>
   */
  private void mergeRealizedPnlByAverage(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (realizedPnlByAverage_ != null &&
        realizedPnlByAverage_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      realizedPnlByAverage_ =
        com.google.protobuf.DoubleValue.newBuilder(realizedPnlByAverage_).mergeFrom(value).buildPartial();
    } else {
      realizedPnlByAverage_ = value;
    }

  }
  /**
   * <pre>
   * 摊薄平均已实现盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue realizedPnlByAverage = 37;</code>
   */
  private void clearRealizedPnlByAverage() {  realizedPnlByAverage_ = null;

  }

  public static final int YESTERDAYPNL_FIELD_NUMBER = 38;
  private com.google.protobuf.DoubleValue yesterdayPnl_;
  /**
   * <pre>
   * 昨日盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue yesterdayPnl = 38;</code>
   */
  @java.lang.Override
  public boolean hasYesterdayPnl() {
    return yesterdayPnl_ != null;
  }
  /**
   * <pre>
   * 昨日盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue yesterdayPnl = 38;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getYesterdayPnl() {
    return yesterdayPnl_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : yesterdayPnl_;
  }
  /**
   * <pre>
   * 昨日盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue yesterdayPnl = 38;</code>
   */
  private void setYesterdayPnl(com.google.protobuf.DoubleValue value) {
    value.getClass();
  yesterdayPnl_ = value;

  }
  /**
   * <pre>
   * 昨日盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue yesterdayPnl = 38;</code>
   */
  private void mergeYesterdayPnl(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (yesterdayPnl_ != null &&
        yesterdayPnl_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      yesterdayPnl_ =
        com.google.protobuf.DoubleValue.newBuilder(yesterdayPnl_).mergeFrom(value).buildPartial();
    } else {
      yesterdayPnl_ = value;
    }

  }
  /**
   * <pre>
   * 昨日盈亏
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue yesterdayPnl = 38;</code>
   */
  private void clearYesterdayPnl() {  yesterdayPnl_ = null;

  }

  public static final int SALABLEQTY_FIELD_NUMBER = 39;
  private com.google.protobuf.DoubleValue salableQty_;
  /**
   * <pre>
   * 期货-可平数量
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue salableQty = 39;</code>
   */
  @java.lang.Override
  public boolean hasSalableQty() {
    return salableQty_ != null;
  }
  /**
   * <pre>
   * 期货-可平数量
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue salableQty = 39;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getSalableQty() {
    return salableQty_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : salableQty_;
  }
  /**
   * <pre>
   * 期货-可平数量
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue salableQty = 39;</code>
   */
  private void setSalableQty(com.google.protobuf.DoubleValue value) {
    value.getClass();
  salableQty_ = value;

  }
  /**
   * <pre>
   * 期货-可平数量
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue salableQty = 39;</code>
   */
  private void mergeSalableQty(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (salableQty_ != null &&
        salableQty_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      salableQty_ =
        com.google.protobuf.DoubleValue.newBuilder(salableQty_).mergeFrom(value).buildPartial();
    } else {
      salableQty_ = value;
    }

  }
  /**
   * <pre>
   * 期货-可平数量
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue salableQty = 39;</code>
   */
  private void clearSalableQty() {  salableQty_ = null;

  }

  public static final int TODAYPNLPERCENT_FIELD_NUMBER = 40;
  private com.google.protobuf.DoubleValue todayPnlPercent_;
  /**
   * <pre>
   * 当日盈亏百分比
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue todayPnlPercent = 40;</code>
   */
  @java.lang.Override
  public boolean hasTodayPnlPercent() {
    return todayPnlPercent_ != null;
  }
  /**
   * <pre>
   * 当日盈亏百分比
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue todayPnlPercent = 40;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getTodayPnlPercent() {
    return todayPnlPercent_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : todayPnlPercent_;
  }
  /**
   * <pre>
   * 当日盈亏百分比
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue todayPnlPercent = 40;</code>
   */
  private void setTodayPnlPercent(com.google.protobuf.DoubleValue value) {
    value.getClass();
  todayPnlPercent_ = value;

  }
  /**
   * <pre>
   * 当日盈亏百分比
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue todayPnlPercent = 40;</code>
   */
  private void mergeTodayPnlPercent(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (todayPnlPercent_ != null &&
        todayPnlPercent_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      todayPnlPercent_ =
        com.google.protobuf.DoubleValue.newBuilder(todayPnlPercent_).mergeFrom(value).buildPartial();
    } else {
      todayPnlPercent_ = value;
    }

  }
  /**
   * <pre>
   * 当日盈亏百分比
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue todayPnlPercent = 40;</code>
   */
  private void clearTodayPnlPercent() {  todayPnlPercent_ = null;

  }

  public static final int LASTCLOSEPRICE_FIELD_NUMBER = 41;
  private com.google.protobuf.DoubleValue lastClosePrice_;
  /**
   * <pre>
   * 昨日收盘价
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue lastClosePrice = 41;</code>
   */
  @java.lang.Override
  public boolean hasLastClosePrice() {
    return lastClosePrice_ != null;
  }
  /**
   * <pre>
   * 昨日收盘价
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue lastClosePrice = 41;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getLastClosePrice() {
    return lastClosePrice_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : lastClosePrice_;
  }
  /**
   * <pre>
   * 昨日收盘价
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue lastClosePrice = 41;</code>
   */
  private void setLastClosePrice(com.google.protobuf.DoubleValue value) {
    value.getClass();
  lastClosePrice_ = value;

  }
  /**
   * <pre>
   * 昨日收盘价
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue lastClosePrice = 41;</code>
   */
  private void mergeLastClosePrice(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (lastClosePrice_ != null &&
        lastClosePrice_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      lastClosePrice_ =
        com.google.protobuf.DoubleValue.newBuilder(lastClosePrice_).mergeFrom(value).buildPartial();
    } else {
      lastClosePrice_ = value;
    }

  }
  /**
   * <pre>
   * 昨日收盘价
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue lastClosePrice = 41;</code>
   */
  private void clearLastClosePrice() {  lastClosePrice_ = null;

  }

  public static final int CONTRACTID_FIELD_NUMBER = 42;
  private long contractId_;
  /**
   * <pre>
   * 合约ID
   * </pre>
   *
   * <code>int64 contractId = 42;</code>
   */
  @java.lang.Override
  public long getContractId() {
    return contractId_;
  }
  /**
   * <pre>
   * 合约ID
   * </pre>
   *
   * <code>int64 contractId = 42;</code>
   */
  private void setContractId(long value) {
    
    contractId_ = value;
  }
  /**
   * <pre>
   * 合约ID
   * </pre>
   *
   * <code>int64 contractId = 42;</code>
   */
  private void clearContractId() {

    contractId_ = 0L;
  }

  public static final int POSITIONKEY_FIELD_NUMBER = 43;
  private java.lang.String positionKey_;
  /**
   * <pre>
   * Position id
   * </pre>
   *
   * <code>string positionKey = 43;</code>
   */
  @java.lang.Override
  public java.lang.String getPositionKey() {
    return positionKey_;
  }
  /**
   * <pre>
   * Position id
   * </pre>
   *
   * <code>string positionKey = 43;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPositionKeyBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(positionKey_);
  }
  /**
   * <pre>
   * Position id
   * </pre>
   *
   * <code>string positionKey = 43;</code>
   */
  private void setPositionKey(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();

    positionKey_ = value;
  }
  /**
   * <pre>
   * Position id
   * </pre>
   *
   * <code>string positionKey = 43;</code>
   */
  private void clearPositionKey() {

    positionKey_ = getDefaultInstance().getPositionKey();
  }
  /**
   * <pre>
   * Position id
   * </pre>
   *
   * <code>string positionKey = 43;</code>
   */
  private void setPositionKeyBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    positionKey_ = value.toStringUtf8();

  }

  public static final int ACCRUEDINTEREST_FIELD_NUMBER = 47;
  private com.google.protobuf.DoubleValue accruedInterest_;
  /**
   * <pre>
   * 累计收益
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue accruedInterest = 47;</code>
   */
  @java.lang.Override
  public boolean hasAccruedInterest() {
    return accruedInterest_ != null;
  }
  /**
   * <pre>
   * 累计收益
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue accruedInterest = 47;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getAccruedInterest() {
    return accruedInterest_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : accruedInterest_;
  }
  /**
   * <pre>
   * 累计收益
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue accruedInterest = 47;</code>
   */
  private void setAccruedInterest(com.google.protobuf.DoubleValue value) {
    value.getClass();
  accruedInterest_ = value;

  }
  /**
   * <pre>
   * 累计收益
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue accruedInterest = 47;</code>
   */
  private void mergeAccruedInterest(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (accruedInterest_ != null &&
        accruedInterest_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      accruedInterest_ =
        com.google.protobuf.DoubleValue.newBuilder(accruedInterest_).mergeFrom(value).buildPartial();
    } else {
      accruedInterest_ = value;
    }

  }
  /**
   * <pre>
   * 累计收益
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue accruedInterest = 47;</code>
   */
  private void clearAccruedInterest() {  accruedInterest_ = null;

  }

  public static final int POSITIONPNLPERCENT_FIELD_NUMBER = 48;
  private com.google.protobuf.DoubleValue positionPnlPercent_;
  /**
   * <pre>
   * 总盈亏比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue positionPnlPercent = 48;</code>
   */
  @java.lang.Override
  public boolean hasPositionPnlPercent() {
    return positionPnlPercent_ != null;
  }
  /**
   * <pre>
   * 总盈亏比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue positionPnlPercent = 48;</code>
   */
  @java.lang.Override
  public com.google.protobuf.DoubleValue getPositionPnlPercent() {
    return positionPnlPercent_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : positionPnlPercent_;
  }
  /**
   * <pre>
   * 总盈亏比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue positionPnlPercent = 48;</code>
   */
  private void setPositionPnlPercent(com.google.protobuf.DoubleValue value) {
    value.getClass();
  positionPnlPercent_ = value;

  }
  /**
   * <pre>
   * 总盈亏比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue positionPnlPercent = 48;</code>
   */
  private void mergePositionPnlPercent(com.google.protobuf.DoubleValue value) {
    value.getClass();
  if (positionPnlPercent_ != null &&
        positionPnlPercent_ != com.google.protobuf.DoubleValue.getDefaultInstance()) {
      positionPnlPercent_ =
        com.google.protobuf.DoubleValue.newBuilder(positionPnlPercent_).mergeFrom(value).buildPartial();
    } else {
      positionPnlPercent_ = value;
    }

  }
  /**
   * <pre>
   * 总盈亏比例
   * </pre>
   *
   * <code>.google.protobuf.DoubleValue positionPnlPercent = 48;</code>
   */
  private void clearPositionPnlPercent() {  positionPnlPercent_ = null;

  }

  public static PushedPosition parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PushedPosition parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PushedPosition parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PushedPosition parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PushedPosition parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PushedPosition parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PushedPosition parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static PushedPosition parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static PushedPosition parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static PushedPosition parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static PushedPosition parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static PushedPosition parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(PushedPosition prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        PushedPosition, Builder> implements
      PushedPositionOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * 代码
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
     * 代码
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
     * 代码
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
     * 代码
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
     * 代码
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
     * 到期日
     * </pre>
     *
     * <code>.google.protobuf.StringValue expiry = 2;</code>
     */
    @java.lang.Override
    public boolean hasExpiry() {
      return instance.hasExpiry();
    }
    /**
     * <pre>
     * 到期日
     * </pre>
     *
     * <code>.google.protobuf.StringValue expiry = 2;</code>
     */
    @java.lang.Override
    public com.google.protobuf.StringValue getExpiry() {
      return instance.getExpiry();
    }
    /**
     * <pre>
     * 到期日
     * </pre>
     *
     * <code>.google.protobuf.StringValue expiry = 2;</code>
     */
    public Builder setExpiry(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.setExpiry(value);
      return this;
      }
    /**
     * <pre>
     * 到期日
     * </pre>
     *
     * <code>.google.protobuf.StringValue expiry = 2;</code>
     */
    public Builder setExpiry(
        com.google.protobuf.StringValue.Builder builderForValue) {
      copyOnWrite();
      instance.setExpiry(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 到期日
     * </pre>
     *
     * <code>.google.protobuf.StringValue expiry = 2;</code>
     */
    public Builder mergeExpiry(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.mergeExpiry(value);
      return this;
    }
    /**
     * <pre>
     * 到期日
     * </pre>
     *
     * <code>.google.protobuf.StringValue expiry = 2;</code>
     */
    public Builder clearExpiry() { copyOnWrite();
      instance.clearExpiry();
      return this;
    }

    /**
     * <pre>
     * 行权价
     * </pre>
     *
     * <code>.google.protobuf.StringValue strike = 3;</code>
     */
    @java.lang.Override
    public boolean hasStrike() {
      return instance.hasStrike();
    }
    /**
     * <pre>
     * 行权价
     * </pre>
     *
     * <code>.google.protobuf.StringValue strike = 3;</code>
     */
    @java.lang.Override
    public com.google.protobuf.StringValue getStrike() {
      return instance.getStrike();
    }
    /**
     * <pre>
     * 行权价
     * </pre>
     *
     * <code>.google.protobuf.StringValue strike = 3;</code>
     */
    public Builder setStrike(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.setStrike(value);
      return this;
      }
    /**
     * <pre>
     * 行权价
     * </pre>
     *
     * <code>.google.protobuf.StringValue strike = 3;</code>
     */
    public Builder setStrike(
        com.google.protobuf.StringValue.Builder builderForValue) {
      copyOnWrite();
      instance.setStrike(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 行权价
     * </pre>
     *
     * <code>.google.protobuf.StringValue strike = 3;</code>
     */
    public Builder mergeStrike(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.mergeStrike(value);
      return this;
    }
    /**
     * <pre>
     * 行权价
     * </pre>
     *
     * <code>.google.protobuf.StringValue strike = 3;</code>
     */
    public Builder clearStrike() { copyOnWrite();
      instance.clearStrike();
      return this;
    }

    /**
     * <pre>
     * Call or Put
     * </pre>
     *
     * <code>.google.protobuf.StringValue right = 4;</code>
     */
    @java.lang.Override
    public boolean hasRight() {
      return instance.hasRight();
    }
    /**
     * <pre>
     * Call or Put
     * </pre>
     *
     * <code>.google.protobuf.StringValue right = 4;</code>
     */
    @java.lang.Override
    public com.google.protobuf.StringValue getRight() {
      return instance.getRight();
    }
    /**
     * <pre>
     * Call or Put
     * </pre>
     *
     * <code>.google.protobuf.StringValue right = 4;</code>
     */
    public Builder setRight(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.setRight(value);
      return this;
      }
    /**
     * <pre>
     * Call or Put
     * </pre>
     *
     * <code>.google.protobuf.StringValue right = 4;</code>
     */
    public Builder setRight(
        com.google.protobuf.StringValue.Builder builderForValue) {
      copyOnWrite();
      instance.setRight(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * Call or Put
     * </pre>
     *
     * <code>.google.protobuf.StringValue right = 4;</code>
     */
    public Builder mergeRight(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.mergeRight(value);
      return this;
    }
    /**
     * <pre>
     * Call or Put
     * </pre>
     *
     * <code>.google.protobuf.StringValue right = 4;</code>
     */
    public Builder clearRight() { copyOnWrite();
      instance.clearRight();
      return this;
    }

    /**
     * <pre>
     * 乘数
     * </pre>
     *
     * <code>double multiplier = 5;</code>
     */
    @java.lang.Override
    public double getMultiplier() {
      return instance.getMultiplier();
    }
    /**
     * <pre>
     * 乘数
     * </pre>
     *
     * <code>double multiplier = 5;</code>
     */
    public Builder setMultiplier(double value) {
      copyOnWrite();
      instance.setMultiplier(value);
      return this;
    }
    /**
     * <pre>
     * 乘数
     * </pre>
     *
     * <code>double multiplier = 5;</code>
     */
    public Builder clearMultiplier() {
      copyOnWrite();
      instance.clearMultiplier();
      return this;
    }

    /**
     * <pre>
     * 币种
     * </pre>
     *
     * <code>string currency = 6;</code>
     */
    @java.lang.Override
    public java.lang.String getCurrency() {
      return instance.getCurrency();
    }
    /**
     * <pre>
     * 币种
     * </pre>
     *
     * <code>string currency = 6;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCurrencyBytes() {
      return instance.getCurrencyBytes();
    }
    /**
     * <pre>
     * 币种
     * </pre>
     *
     * <code>string currency = 6;</code>
     */
    public Builder setCurrency(
        java.lang.String value) {
      copyOnWrite();
      instance.setCurrency(value);
      return this;
    }
    /**
     * <pre>
     * 币种
     * </pre>
     *
     * <code>string currency = 6;</code>
     */
    public Builder clearCurrency() {
      copyOnWrite();
      instance.clearCurrency();
      return this;
    }
    /**
     * <pre>
     * 币种
     * </pre>
     *
     * <code>string currency = 6;</code>
     */
    public Builder setCurrencyBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCurrencyBytes(value);
      return this;
    }

    /**
     * <pre>
     * Market
     * </pre>
     *
     * <code>string market = 7;</code>
     */
    @java.lang.Override
    public java.lang.String getMarket() {
      return instance.getMarket();
    }
    /**
     * <pre>
     * Market
     * </pre>
     *
     * <code>string market = 7;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMarketBytes() {
      return instance.getMarketBytes();
    }
    /**
     * <pre>
     * Market
     * </pre>
     *
     * <code>string market = 7;</code>
     */
    public Builder setMarket(
        java.lang.String value) {
      copyOnWrite();
      instance.setMarket(value);
      return this;
    }
    /**
     * <pre>
     * Market
     * </pre>
     *
     * <code>string market = 7;</code>
     */
    public Builder clearMarket() {
      copyOnWrite();
      instance.clearMarket();
      return this;
    }
    /**
     * <pre>
     * Market
     * </pre>
     *
     * <code>string market = 7;</code>
     */
    public Builder setMarketBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMarketBytes(value);
      return this;
    }

    /**
     * <pre>
     * 标的的证券类型：
     * STK ： 股票
     * WAR ： 窝轮
     * OPT ： 期权
     * FUT ： 期货
     * FOP ： 期货期权
     * CASH： 外汇
     * FUND： 基金
     * </pre>
     *
     * <code>string secType = 8;</code>
     */
    @java.lang.Override
    public java.lang.String getSecType() {
      return instance.getSecType();
    }
    /**
     * <pre>
     * 标的的证券类型：
     * STK ： 股票
     * WAR ： 窝轮
     * OPT ： 期权
     * FUT ： 期货
     * FOP ： 期货期权
     * CASH： 外汇
     * FUND： 基金
     * </pre>
     *
     * <code>string secType = 8;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSecTypeBytes() {
      return instance.getSecTypeBytes();
    }
    /**
     * <pre>
     * 标的的证券类型：
     * STK ： 股票
     * WAR ： 窝轮
     * OPT ： 期权
     * FUT ： 期货
     * FOP ： 期货期权
     * CASH： 外汇
     * FUND： 基金
     * </pre>
     *
     * <code>string secType = 8;</code>
     */
    public Builder setSecType(
        java.lang.String value) {
      copyOnWrite();
      instance.setSecType(value);
      return this;
    }
    /**
     * <pre>
     * 标的的证券类型：
     * STK ： 股票
     * WAR ： 窝轮
     * OPT ： 期权
     * FUT ： 期货
     * FOP ： 期货期权
     * CASH： 外汇
     * FUND： 基金
     * </pre>
     *
     * <code>string secType = 8;</code>
     */
    public Builder clearSecType() {
      copyOnWrite();
      instance.clearSecType();
      return this;
    }
    /**
     * <pre>
     * 标的的证券类型：
     * STK ： 股票
     * WAR ： 窝轮
     * OPT ： 期权
     * FUT ： 期货
     * FOP ： 期货期权
     * CASH： 外汇
     * FUND： 基金
     * </pre>
     *
     * <code>string secType = 8;</code>
     */
    public Builder setSecTypeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSecTypeBytes(value);
      return this;
    }

    /**
     * <pre>
     * 中文简称
     * </pre>
     *
     * <code>string nameCN = 9;</code>
     */
    @java.lang.Override
    public java.lang.String getNameCN() {
      return instance.getNameCN();
    }
    /**
     * <pre>
     * 中文简称
     * </pre>
     *
     * <code>string nameCN = 9;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getNameCNBytes() {
      return instance.getNameCNBytes();
    }
    /**
     * <pre>
     * 中文简称
     * </pre>
     *
     * <code>string nameCN = 9;</code>
     */
    public Builder setNameCN(
        java.lang.String value) {
      copyOnWrite();
      instance.setNameCN(value);
      return this;
    }
    /**
     * <pre>
     * 中文简称
     * </pre>
     *
     * <code>string nameCN = 9;</code>
     */
    public Builder clearNameCN() {
      copyOnWrite();
      instance.clearNameCN();
      return this;
    }
    /**
     * <pre>
     * 中文简称
     * </pre>
     *
     * <code>string nameCN = 9;</code>
     */
    public Builder setNameCNBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setNameCNBytes(value);
      return this;
    }

    /**
     * <pre>
     * 交易所标记
     * </pre>
     *
     * <code>.google.protobuf.StringValue exchange = 10;</code>
     */
    @java.lang.Override
    public boolean hasExchange() {
      return instance.hasExchange();
    }
    /**
     * <pre>
     * 交易所标记
     * </pre>
     *
     * <code>.google.protobuf.StringValue exchange = 10;</code>
     */
    @java.lang.Override
    public com.google.protobuf.StringValue getExchange() {
      return instance.getExchange();
    }
    /**
     * <pre>
     * 交易所标记
     * </pre>
     *
     * <code>.google.protobuf.StringValue exchange = 10;</code>
     */
    public Builder setExchange(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.setExchange(value);
      return this;
      }
    /**
     * <pre>
     * 交易所标记
     * </pre>
     *
     * <code>.google.protobuf.StringValue exchange = 10;</code>
     */
    public Builder setExchange(
        com.google.protobuf.StringValue.Builder builderForValue) {
      copyOnWrite();
      instance.setExchange(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 交易所标记
     * </pre>
     *
     * <code>.google.protobuf.StringValue exchange = 10;</code>
     */
    public Builder mergeExchange(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.mergeExchange(value);
      return this;
    }
    /**
     * <pre>
     * 交易所标记
     * </pre>
     *
     * <code>.google.protobuf.StringValue exchange = 10;</code>
     */
    public Builder clearExchange() { copyOnWrite();
      instance.clearExchange();
      return this;
    }

    /**
     * <pre>
     * 可平数量
     * </pre>
     *
     * <code>.google.protobuf.Int64Value salableQuantity = 11;</code>
     */
    @java.lang.Override
    public boolean hasSalableQuantity() {
      return instance.hasSalableQuantity();
    }
    /**
     * <pre>
     * 可平数量
     * </pre>
     *
     * <code>.google.protobuf.Int64Value salableQuantity = 11;</code>
     */
    @java.lang.Override
    public com.google.protobuf.Int64Value getSalableQuantity() {
      return instance.getSalableQuantity();
    }
    /**
     * <pre>
     * 可平数量
     * </pre>
     *
     * <code>.google.protobuf.Int64Value salableQuantity = 11;</code>
     */
    public Builder setSalableQuantity(com.google.protobuf.Int64Value value) {
      copyOnWrite();
      instance.setSalableQuantity(value);
      return this;
      }
    /**
     * <pre>
     * 可平数量
     * </pre>
     *
     * <code>.google.protobuf.Int64Value salableQuantity = 11;</code>
     */
    public Builder setSalableQuantity(
        com.google.protobuf.Int64Value.Builder builderForValue) {
      copyOnWrite();
      instance.setSalableQuantity(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 可平数量
     * </pre>
     *
     * <code>.google.protobuf.Int64Value salableQuantity = 11;</code>
     */
    public Builder mergeSalableQuantity(com.google.protobuf.Int64Value value) {
      copyOnWrite();
      instance.mergeSalableQuantity(value);
      return this;
    }
    /**
     * <pre>
     * 可平数量
     * </pre>
     *
     * <code>.google.protobuf.Int64Value salableQuantity = 11;</code>
     */
    public Builder clearSalableQuantity() { copyOnWrite();
      instance.clearSalableQuantity();
      return this;
    }

    /**
     * <pre>
     * 权益比例,分子
     * </pre>
     *
     * <code>.google.protobuf.Int32Value entitlementRatio = 12;</code>
     */
    @java.lang.Override
    public boolean hasEntitlementRatio() {
      return instance.hasEntitlementRatio();
    }
    /**
     * <pre>
     * 权益比例,分子
     * </pre>
     *
     * <code>.google.protobuf.Int32Value entitlementRatio = 12;</code>
     */
    @java.lang.Override
    public com.google.protobuf.Int32Value getEntitlementRatio() {
      return instance.getEntitlementRatio();
    }
    /**
     * <pre>
     * 权益比例,分子
     * </pre>
     *
     * <code>.google.protobuf.Int32Value entitlementRatio = 12;</code>
     */
    public Builder setEntitlementRatio(com.google.protobuf.Int32Value value) {
      copyOnWrite();
      instance.setEntitlementRatio(value);
      return this;
      }
    /**
     * <pre>
     * 权益比例,分子
     * </pre>
     *
     * <code>.google.protobuf.Int32Value entitlementRatio = 12;</code>
     */
    public Builder setEntitlementRatio(
        com.google.protobuf.Int32Value.Builder builderForValue) {
      copyOnWrite();
      instance.setEntitlementRatio(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 权益比例,分子
     * </pre>
     *
     * <code>.google.protobuf.Int32Value entitlementRatio = 12;</code>
     */
    public Builder mergeEntitlementRatio(com.google.protobuf.Int32Value value) {
      copyOnWrite();
      instance.mergeEntitlementRatio(value);
      return this;
    }
    /**
     * <pre>
     * 权益比例,分子
     * </pre>
     *
     * <code>.google.protobuf.Int32Value entitlementRatio = 12;</code>
     */
    public Builder clearEntitlementRatio() { copyOnWrite();
      instance.clearEntitlementRatio();
      return this;
    }

    /**
     * <pre>
     * 持仓
     * </pre>
     *
     * <code>int64 position = 13;</code>
     */
    @java.lang.Override
    public long getPosition() {
      return instance.getPosition();
    }
    /**
     * <pre>
     * 持仓
     * </pre>
     *
     * <code>int64 position = 13;</code>
     */
    public Builder setPosition(long value) {
      copyOnWrite();
      instance.setPosition(value);
      return this;
    }
    /**
     * <pre>
     * 持仓
     * </pre>
     *
     * <code>int64 position = 13;</code>
     */
    public Builder clearPosition() {
      copyOnWrite();
      instance.clearPosition();
      return this;
    }

    /**
     * <pre>
     * 仓位精度
     * </pre>
     *
     * <code>int32 positionScale = 14;</code>
     */
    @java.lang.Override
    public int getPositionScale() {
      return instance.getPositionScale();
    }
    /**
     * <pre>
     * 仓位精度
     * </pre>
     *
     * <code>int32 positionScale = 14;</code>
     */
    public Builder setPositionScale(int value) {
      copyOnWrite();
      instance.setPositionScale(value);
      return this;
    }
    /**
     * <pre>
     * 仓位精度
     * </pre>
     *
     * <code>int32 positionScale = 14;</code>
     */
    public Builder clearPositionScale() {
      copyOnWrite();
      instance.clearPositionScale();
      return this;
    }

    /**
     * <pre>
     * 最新价格
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue latestPrice = 15;</code>
     */
    @java.lang.Override
    public boolean hasLatestPrice() {
      return instance.hasLatestPrice();
    }
    /**
     * <pre>
     * 最新价格
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue latestPrice = 15;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getLatestPrice() {
      return instance.getLatestPrice();
    }
    /**
     * <pre>
     * 最新价格
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue latestPrice = 15;</code>
     */
    public Builder setLatestPrice(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setLatestPrice(value);
      return this;
      }
    /**
     * <pre>
     * 最新价格
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue latestPrice = 15;</code>
     */
    public Builder setLatestPrice(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setLatestPrice(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 最新价格
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue latestPrice = 15;</code>
     */
    public Builder mergeLatestPrice(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeLatestPrice(value);
      return this;
    }
    /**
     * <pre>
     * 最新价格
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue latestPrice = 15;</code>
     */
    public Builder clearLatestPrice() { copyOnWrite();
      instance.clearLatestPrice();
      return this;
    }

    /**
     * <pre>
     * 摊薄价
     * </pre>
     *
     * <code>double averageCost = 16;</code>
     */
    @java.lang.Override
    public double getAverageCost() {
      return instance.getAverageCost();
    }
    /**
     * <pre>
     * 摊薄价
     * </pre>
     *
     * <code>double averageCost = 16;</code>
     */
    public Builder setAverageCost(double value) {
      copyOnWrite();
      instance.setAverageCost(value);
      return this;
    }
    /**
     * <pre>
     * 摊薄价
     * </pre>
     *
     * <code>double averageCost = 16;</code>
     */
    public Builder clearAverageCost() {
      copyOnWrite();
      instance.clearAverageCost();
      return this;
    }

    /**
     * <pre>
     * 未实现盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnl = 17;</code>
     */
    @java.lang.Override
    public boolean hasUnrealPnl() {
      return instance.hasUnrealPnl();
    }
    /**
     * <pre>
     * 未实现盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnl = 17;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnl() {
      return instance.getUnrealPnl();
    }
    /**
     * <pre>
     * 未实现盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnl = 17;</code>
     */
    public Builder setUnrealPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setUnrealPnl(value);
      return this;
      }
    /**
     * <pre>
     * 未实现盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnl = 17;</code>
     */
    public Builder setUnrealPnl(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setUnrealPnl(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 未实现盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnl = 17;</code>
     */
    public Builder mergeUnrealPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeUnrealPnl(value);
      return this;
    }
    /**
     * <pre>
     * 未实现盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnl = 17;</code>
     */
    public Builder clearUnrealPnl() { copyOnWrite();
      instance.clearUnrealPnl();
      return this;
    }

    /**
     * <pre>
     * 市值
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue marketValue = 18;</code>
     */
    @java.lang.Override
    public boolean hasMarketValue() {
      return instance.hasMarketValue();
    }
    /**
     * <pre>
     * 市值
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue marketValue = 18;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getMarketValue() {
      return instance.getMarketValue();
    }
    /**
     * <pre>
     * 市值
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue marketValue = 18;</code>
     */
    public Builder setMarketValue(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setMarketValue(value);
      return this;
      }
    /**
     * <pre>
     * 市值
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue marketValue = 18;</code>
     */
    public Builder setMarketValue(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setMarketValue(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 市值
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue marketValue = 18;</code>
     */
    public Builder mergeMarketValue(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeMarketValue(value);
      return this;
    }
    /**
     * <pre>
     * 市值
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue marketValue = 18;</code>
     */
    public Builder clearMarketValue() { copyOnWrite();
      instance.clearMarketValue();
      return this;
    }

    /**
     * <pre>
     * 当日盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue todayPnl = 19;</code>
     */
    @java.lang.Override
    public boolean hasTodayPnl() {
      return instance.hasTodayPnl();
    }
    /**
     * <pre>
     * 当日盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue todayPnl = 19;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getTodayPnl() {
      return instance.getTodayPnl();
    }
    /**
     * <pre>
     * 当日盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue todayPnl = 19;</code>
     */
    public Builder setTodayPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setTodayPnl(value);
      return this;
      }
    /**
     * <pre>
     * 当日盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue todayPnl = 19;</code>
     */
    public Builder setTodayPnl(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setTodayPnl(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 当日盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue todayPnl = 19;</code>
     */
    public Builder mergeTodayPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeTodayPnl(value);
      return this;
    }
    /**
     * <pre>
     * 当日盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue todayPnl = 19;</code>
     */
    public Builder clearTodayPnl() { copyOnWrite();
      instance.clearTodayPnl();
      return this;
    }

    /**
     * <pre>
     * 是否是碎股
     * </pre>
     *
     * <code>.google.protobuf.BoolValue isOdd = 20;</code>
     */
    @java.lang.Override
    public boolean hasIsOdd() {
      return instance.hasIsOdd();
    }
    /**
     * <pre>
     * 是否是碎股
     * </pre>
     *
     * <code>.google.protobuf.BoolValue isOdd = 20;</code>
     */
    @java.lang.Override
    public com.google.protobuf.BoolValue getIsOdd() {
      return instance.getIsOdd();
    }
    /**
     * <pre>
     * 是否是碎股
     * </pre>
     *
     * <code>.google.protobuf.BoolValue isOdd = 20;</code>
     */
    public Builder setIsOdd(com.google.protobuf.BoolValue value) {
      copyOnWrite();
      instance.setIsOdd(value);
      return this;
      }
    /**
     * <pre>
     * 是否是碎股
     * </pre>
     *
     * <code>.google.protobuf.BoolValue isOdd = 20;</code>
     */
    public Builder setIsOdd(
        com.google.protobuf.BoolValue.Builder builderForValue) {
      copyOnWrite();
      instance.setIsOdd(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 是否是碎股
     * </pre>
     *
     * <code>.google.protobuf.BoolValue isOdd = 20;</code>
     */
    public Builder mergeIsOdd(com.google.protobuf.BoolValue value) {
      copyOnWrite();
      instance.mergeIsOdd(value);
      return this;
    }
    /**
     * <pre>
     * 是否是碎股
     * </pre>
     *
     * <code>.google.protobuf.BoolValue isOdd = 20;</code>
     */
    public Builder clearIsOdd() { copyOnWrite();
      instance.clearIsOdd();
      return this;
    }

    /**
     * <pre>
     * 第一次开仓时间
     * </pre>
     *
     * <code>int64 firstOpenAt = 21;</code>
     */
    @java.lang.Override
    public long getFirstOpenAt() {
      return instance.getFirstOpenAt();
    }
    /**
     * <pre>
     * 第一次开仓时间
     * </pre>
     *
     * <code>int64 firstOpenAt = 21;</code>
     */
    public Builder setFirstOpenAt(long value) {
      copyOnWrite();
      instance.setFirstOpenAt(value);
      return this;
    }
    /**
     * <pre>
     * 第一次开仓时间
     * </pre>
     *
     * <code>int64 firstOpenAt = 21;</code>
     */
    public Builder clearFirstOpenAt() {
      copyOnWrite();
      instance.clearFirstOpenAt();
      return this;
    }

    /**
     * <pre>
     * 仓位占比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionsPercent = 22;</code>
     */
    @java.lang.Override
    public boolean hasPositionsPercent() {
      return instance.hasPositionsPercent();
    }
    /**
     * <pre>
     * 仓位占比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionsPercent = 22;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getPositionsPercent() {
      return instance.getPositionsPercent();
    }
    /**
     * <pre>
     * 仓位占比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionsPercent = 22;</code>
     */
    public Builder setPositionsPercent(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setPositionsPercent(value);
      return this;
      }
    /**
     * <pre>
     * 仓位占比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionsPercent = 22;</code>
     */
    public Builder setPositionsPercent(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setPositionsPercent(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 仓位占比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionsPercent = 22;</code>
     */
    public Builder mergePositionsPercent(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergePositionsPercent(value);
      return this;
    }
    /**
     * <pre>
     * 仓位占比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionsPercent = 22;</code>
     */
    public Builder clearPositionsPercent() { copyOnWrite();
      instance.clearPositionsPercent();
      return this;
    }

    /**
     * <pre>
     * 未实现盈亏比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercent = 23;</code>
     */
    @java.lang.Override
    public boolean hasUnrealPnlPercent() {
      return instance.hasUnrealPnlPercent();
    }
    /**
     * <pre>
     * 未实现盈亏比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercent = 23;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnlPercent() {
      return instance.getUnrealPnlPercent();
    }
    /**
     * <pre>
     * 未实现盈亏比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercent = 23;</code>
     */
    public Builder setUnrealPnlPercent(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setUnrealPnlPercent(value);
      return this;
      }
    /**
     * <pre>
     * 未实现盈亏比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercent = 23;</code>
     */
    public Builder setUnrealPnlPercent(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setUnrealPnlPercent(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 未实现盈亏比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercent = 23;</code>
     */
    public Builder mergeUnrealPnlPercent(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeUnrealPnlPercent(value);
      return this;
    }
    /**
     * <pre>
     * 未实现盈亏比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercent = 23;</code>
     */
    public Builder clearUnrealPnlPercent() { copyOnWrite();
      instance.clearUnrealPnlPercent();
      return this;
    }

    /**
     * <pre>
     * 保证金比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue mmPercent = 24;</code>
     */
    @java.lang.Override
    public boolean hasMmPercent() {
      return instance.hasMmPercent();
    }
    /**
     * <pre>
     * 保证金比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue mmPercent = 24;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getMmPercent() {
      return instance.getMmPercent();
    }
    /**
     * <pre>
     * 保证金比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue mmPercent = 24;</code>
     */
    public Builder setMmPercent(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setMmPercent(value);
      return this;
      }
    /**
     * <pre>
     * 保证金比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue mmPercent = 24;</code>
     */
    public Builder setMmPercent(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setMmPercent(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 保证金比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue mmPercent = 24;</code>
     */
    public Builder mergeMmPercent(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeMmPercent(value);
      return this;
    }
    /**
     * <pre>
     * 保证金比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue mmPercent = 24;</code>
     */
    public Builder clearMmPercent() { copyOnWrite();
      instance.clearMmPercent();
      return this;
    }

    /**
     * <pre>
     * 多腿类型
     * </pre>
     *
     * <code>repeated string comboTypes = 25;</code>
     */
    @java.lang.Override
    public java.util.List<java.lang.String>
        getComboTypesList() {
      return java.util.Collections.unmodifiableList(
          instance.getComboTypesList());
    }
    /**
     * <pre>
     * 多腿类型
     * </pre>
     *
     * <code>repeated string comboTypes = 25;</code>
     */
    @java.lang.Override
    public int getComboTypesCount() {
      return instance.getComboTypesCount();
    }
    /**
     * <pre>
     * 多腿类型
     * </pre>
     *
     * <code>repeated string comboTypes = 25;</code>
     */
    @java.lang.Override
    public java.lang.String getComboTypes(int index) {
      return instance.getComboTypes(index);
    }
    /**
     * <pre>
     * 多腿类型
     * </pre>
     *
     * <code>repeated string comboTypes = 25;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getComboTypesBytes(int index) {
      return instance.getComboTypesBytes(index);
    }
    /**
     * <pre>
     * 多腿类型
     * </pre>
     *
     * <code>repeated string comboTypes = 25;</code>
     */
    public Builder setComboTypes(
        int index, java.lang.String value) {
      copyOnWrite();
      instance.setComboTypes(index, value);
      return this;
    }
    /**
     * <pre>
     * 多腿类型
     * </pre>
     *
     * <code>repeated string comboTypes = 25;</code>
     */
    public Builder addComboTypes(
        java.lang.String value) {
      copyOnWrite();
      instance.addComboTypes(value);
      return this;
    }
    /**
     * <pre>
     * 多腿类型
     * </pre>
     *
     * <code>repeated string comboTypes = 25;</code>
     */
    public Builder addAllComboTypes(
        java.lang.Iterable<java.lang.String> values) {
      copyOnWrite();
      instance.addAllComboTypes(values);
      return this;
    }
    /**
     * <pre>
     * 多腿类型
     * </pre>
     *
     * <code>repeated string comboTypes = 25;</code>
     */
    public Builder clearComboTypes() {
      copyOnWrite();
      instance.clearComboTypes();
      return this;
    }
    /**
     * <pre>
     * 多腿类型
     * </pre>
     *
     * <code>repeated string comboTypes = 25;</code>
     */
    public Builder addComboTypesBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.addComboTypesBytes(value);
      return this;
    }

    /**
     * <pre>
     * 保证金额
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue mmValue = 26;</code>
     */
    @java.lang.Override
    public boolean hasMmValue() {
      return instance.hasMmValue();
    }
    /**
     * <pre>
     * 保证金额
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue mmValue = 26;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getMmValue() {
      return instance.getMmValue();
    }
    /**
     * <pre>
     * 保证金额
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue mmValue = 26;</code>
     */
    public Builder setMmValue(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setMmValue(value);
      return this;
      }
    /**
     * <pre>
     * 保证金额
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue mmValue = 26;</code>
     */
    public Builder setMmValue(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setMmValue(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 保证金额
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue mmValue = 26;</code>
     */
    public Builder mergeMmValue(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeMmValue(value);
      return this;
    }
    /**
     * <pre>
     * 保证金额
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue mmValue = 26;</code>
     */
    public Builder clearMmValue() { copyOnWrite();
      instance.clearMmValue();
      return this;
    }

    /**
     * <pre>
     * 期权-最小持有期
     * </pre>
     *
     * <code>int32 holdingPeriod = 27;</code>
     */
    @java.lang.Override
    public int getHoldingPeriod() {
      return instance.getHoldingPeriod();
    }
    /**
     * <pre>
     * 期权-最小持有期
     * </pre>
     *
     * <code>int32 holdingPeriod = 27;</code>
     */
    public Builder setHoldingPeriod(int value) {
      copyOnWrite();
      instance.setHoldingPeriod(value);
      return this;
    }
    /**
     * <pre>
     * 期权-最小持有期
     * </pre>
     *
     * <code>int32 holdingPeriod = 27;</code>
     */
    public Builder clearHoldingPeriod() {
      copyOnWrite();
      instance.clearHoldingPeriod();
      return this;
    }

    /**
     * <pre>
     * 标的代码
     * </pre>
     *
     * <code>.google.protobuf.StringValue underlyingSymbol = 28;</code>
     */
    @java.lang.Override
    public boolean hasUnderlyingSymbol() {
      return instance.hasUnderlyingSymbol();
    }
    /**
     * <pre>
     * 标的代码
     * </pre>
     *
     * <code>.google.protobuf.StringValue underlyingSymbol = 28;</code>
     */
    @java.lang.Override
    public com.google.protobuf.StringValue getUnderlyingSymbol() {
      return instance.getUnderlyingSymbol();
    }
    /**
     * <pre>
     * 标的代码
     * </pre>
     *
     * <code>.google.protobuf.StringValue underlyingSymbol = 28;</code>
     */
    public Builder setUnderlyingSymbol(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.setUnderlyingSymbol(value);
      return this;
      }
    /**
     * <pre>
     * 标的代码
     * </pre>
     *
     * <code>.google.protobuf.StringValue underlyingSymbol = 28;</code>
     */
    public Builder setUnderlyingSymbol(
        com.google.protobuf.StringValue.Builder builderForValue) {
      copyOnWrite();
      instance.setUnderlyingSymbol(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 标的代码
     * </pre>
     *
     * <code>.google.protobuf.StringValue underlyingSymbol = 28;</code>
     */
    public Builder mergeUnderlyingSymbol(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.mergeUnderlyingSymbol(value);
      return this;
    }
    /**
     * <pre>
     * 标的代码
     * </pre>
     *
     * <code>.google.protobuf.StringValue underlyingSymbol = 28;</code>
     */
    public Builder clearUnderlyingSymbol() { copyOnWrite();
      instance.clearUnderlyingSymbol();
      return this;
    }

    /**
     * <pre>
     * 摊薄持仓成本
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue averageCostOfCarry = 29;</code>
     */
    @java.lang.Override
    public boolean hasAverageCostOfCarry() {
      return instance.hasAverageCostOfCarry();
    }
    /**
     * <pre>
     * 摊薄持仓成本
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue averageCostOfCarry = 29;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getAverageCostOfCarry() {
      return instance.getAverageCostOfCarry();
    }
    /**
     * <pre>
     * 摊薄持仓成本
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue averageCostOfCarry = 29;</code>
     */
    public Builder setAverageCostOfCarry(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setAverageCostOfCarry(value);
      return this;
      }
    /**
     * <pre>
     * 摊薄持仓成本
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue averageCostOfCarry = 29;</code>
     */
    public Builder setAverageCostOfCarry(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setAverageCostOfCarry(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 摊薄持仓成本
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue averageCostOfCarry = 29;</code>
     */
    public Builder mergeAverageCostOfCarry(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeAverageCostOfCarry(value);
      return this;
    }
    /**
     * <pre>
     * 摊薄持仓成本
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue averageCostOfCarry = 29;</code>
     */
    public Builder clearAverageCostOfCarry() { copyOnWrite();
      instance.clearAverageCostOfCarry();
      return this;
    }

    /**
     * <pre>
     * 摊薄浮动盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlByCostOfCarry = 30;</code>
     */
    @java.lang.Override
    public boolean hasUnrealPnlByCostOfCarry() {
      return instance.hasUnrealPnlByCostOfCarry();
    }
    /**
     * <pre>
     * 摊薄浮动盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlByCostOfCarry = 30;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnlByCostOfCarry() {
      return instance.getUnrealPnlByCostOfCarry();
    }
    /**
     * <pre>
     * 摊薄浮动盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlByCostOfCarry = 30;</code>
     */
    public Builder setUnrealPnlByCostOfCarry(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setUnrealPnlByCostOfCarry(value);
      return this;
      }
    /**
     * <pre>
     * 摊薄浮动盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlByCostOfCarry = 30;</code>
     */
    public Builder setUnrealPnlByCostOfCarry(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setUnrealPnlByCostOfCarry(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 摊薄浮动盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlByCostOfCarry = 30;</code>
     */
    public Builder mergeUnrealPnlByCostOfCarry(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeUnrealPnlByCostOfCarry(value);
      return this;
    }
    /**
     * <pre>
     * 摊薄浮动盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlByCostOfCarry = 30;</code>
     */
    public Builder clearUnrealPnlByCostOfCarry() { copyOnWrite();
      instance.clearUnrealPnlByCostOfCarry();
      return this;
    }

    /**
     * <pre>
     * 摊薄浮动盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercentByCostOfCarry = 31;</code>
     */
    @java.lang.Override
    public boolean hasUnrealPnlPercentByCostOfCarry() {
      return instance.hasUnrealPnlPercentByCostOfCarry();
    }
    /**
     * <pre>
     * 摊薄浮动盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercentByCostOfCarry = 31;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnlPercentByCostOfCarry() {
      return instance.getUnrealPnlPercentByCostOfCarry();
    }
    /**
     * <pre>
     * 摊薄浮动盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercentByCostOfCarry = 31;</code>
     */
    public Builder setUnrealPnlPercentByCostOfCarry(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setUnrealPnlPercentByCostOfCarry(value);
      return this;
      }
    /**
     * <pre>
     * 摊薄浮动盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercentByCostOfCarry = 31;</code>
     */
    public Builder setUnrealPnlPercentByCostOfCarry(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setUnrealPnlPercentByCostOfCarry(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 摊薄浮动盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercentByCostOfCarry = 31;</code>
     */
    public Builder mergeUnrealPnlPercentByCostOfCarry(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeUnrealPnlPercentByCostOfCarry(value);
      return this;
    }
    /**
     * <pre>
     * 摊薄浮动盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercentByCostOfCarry = 31;</code>
     */
    public Builder clearUnrealPnlPercentByCostOfCarry() { copyOnWrite();
      instance.clearUnrealPnlPercentByCostOfCarry();
      return this;
    }

    /**
     * <pre>
     * 总盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionPnl = 32;</code>
     */
    @java.lang.Override
    public boolean hasPositionPnl() {
      return instance.hasPositionPnl();
    }
    /**
     * <pre>
     * 总盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionPnl = 32;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getPositionPnl() {
      return instance.getPositionPnl();
    }
    /**
     * <pre>
     * 总盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionPnl = 32;</code>
     */
    public Builder setPositionPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setPositionPnl(value);
      return this;
      }
    /**
     * <pre>
     * 总盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionPnl = 32;</code>
     */
    public Builder setPositionPnl(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setPositionPnl(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 总盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionPnl = 32;</code>
     */
    public Builder mergePositionPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergePositionPnl(value);
      return this;
    }
    /**
     * <pre>
     * 总盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionPnl = 32;</code>
     */
    public Builder clearPositionPnl() { copyOnWrite();
      instance.clearPositionPnl();
      return this;
    }

    /**
     * <pre>
     * 摊薄平均成本
     * </pre>
     *
     * <code>double averageCostByAverage = 33;</code>
     */
    @java.lang.Override
    public double getAverageCostByAverage() {
      return instance.getAverageCostByAverage();
    }
    /**
     * <pre>
     * 摊薄平均成本
     * </pre>
     *
     * <code>double averageCostByAverage = 33;</code>
     */
    public Builder setAverageCostByAverage(double value) {
      copyOnWrite();
      instance.setAverageCostByAverage(value);
      return this;
    }
    /**
     * <pre>
     * 摊薄平均成本
     * </pre>
     *
     * <code>double averageCostByAverage = 33;</code>
     */
    public Builder clearAverageCostByAverage() {
      copyOnWrite();
      instance.clearAverageCostByAverage();
      return this;
    }

    /**
     * <pre>
     * 摊薄浮动盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlByAverage = 34;</code>
     */
    @java.lang.Override
    public boolean hasUnrealPnlByAverage() {
      return instance.hasUnrealPnlByAverage();
    }
    /**
     * <pre>
     * 摊薄浮动盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlByAverage = 34;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnlByAverage() {
      return instance.getUnrealPnlByAverage();
    }
    /**
     * <pre>
     * 摊薄浮动盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlByAverage = 34;</code>
     */
    public Builder setUnrealPnlByAverage(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setUnrealPnlByAverage(value);
      return this;
      }
    /**
     * <pre>
     * 摊薄浮动盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlByAverage = 34;</code>
     */
    public Builder setUnrealPnlByAverage(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setUnrealPnlByAverage(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 摊薄浮动盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlByAverage = 34;</code>
     */
    public Builder mergeUnrealPnlByAverage(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeUnrealPnlByAverage(value);
      return this;
    }
    /**
     * <pre>
     * 摊薄浮动盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlByAverage = 34;</code>
     */
    public Builder clearUnrealPnlByAverage() { copyOnWrite();
      instance.clearUnrealPnlByAverage();
      return this;
    }

    /**
     * <pre>
     * 摊薄浮动盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercentByAverage = 35;</code>
     */
    @java.lang.Override
    public boolean hasUnrealPnlPercentByAverage() {
      return instance.hasUnrealPnlPercentByAverage();
    }
    /**
     * <pre>
     * 摊薄浮动盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercentByAverage = 35;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnlPercentByAverage() {
      return instance.getUnrealPnlPercentByAverage();
    }
    /**
     * <pre>
     * 摊薄浮动盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercentByAverage = 35;</code>
     */
    public Builder setUnrealPnlPercentByAverage(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setUnrealPnlPercentByAverage(value);
      return this;
      }
    /**
     * <pre>
     * 摊薄浮动盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercentByAverage = 35;</code>
     */
    public Builder setUnrealPnlPercentByAverage(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setUnrealPnlPercentByAverage(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 摊薄浮动盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercentByAverage = 35;</code>
     */
    public Builder mergeUnrealPnlPercentByAverage(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeUnrealPnlPercentByAverage(value);
      return this;
    }
    /**
     * <pre>
     * 摊薄浮动盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue unrealPnlPercentByAverage = 35;</code>
     */
    public Builder clearUnrealPnlPercentByAverage() { copyOnWrite();
      instance.clearUnrealPnlPercentByAverage();
      return this;
    }

    /**
     * <pre>
     * realizedPnl
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue realizedPnl = 36;</code>
     */
    @java.lang.Override
    public boolean hasRealizedPnl() {
      return instance.hasRealizedPnl();
    }
    /**
     * <pre>
     * realizedPnl
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue realizedPnl = 36;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getRealizedPnl() {
      return instance.getRealizedPnl();
    }
    /**
     * <pre>
     * realizedPnl
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue realizedPnl = 36;</code>
     */
    public Builder setRealizedPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setRealizedPnl(value);
      return this;
      }
    /**
     * <pre>
     * realizedPnl
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue realizedPnl = 36;</code>
     */
    public Builder setRealizedPnl(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setRealizedPnl(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * realizedPnl
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue realizedPnl = 36;</code>
     */
    public Builder mergeRealizedPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeRealizedPnl(value);
      return this;
    }
    /**
     * <pre>
     * realizedPnl
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue realizedPnl = 36;</code>
     */
    public Builder clearRealizedPnl() { copyOnWrite();
      instance.clearRealizedPnl();
      return this;
    }

    /**
     * <pre>
     * 摊薄平均已实现盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue realizedPnlByAverage = 37;</code>
     */
    @java.lang.Override
    public boolean hasRealizedPnlByAverage() {
      return instance.hasRealizedPnlByAverage();
    }
    /**
     * <pre>
     * 摊薄平均已实现盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue realizedPnlByAverage = 37;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getRealizedPnlByAverage() {
      return instance.getRealizedPnlByAverage();
    }
    /**
     * <pre>
     * 摊薄平均已实现盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue realizedPnlByAverage = 37;</code>
     */
    public Builder setRealizedPnlByAverage(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setRealizedPnlByAverage(value);
      return this;
      }
    /**
     * <pre>
     * 摊薄平均已实现盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue realizedPnlByAverage = 37;</code>
     */
    public Builder setRealizedPnlByAverage(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setRealizedPnlByAverage(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 摊薄平均已实现盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue realizedPnlByAverage = 37;</code>
     */
    public Builder mergeRealizedPnlByAverage(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeRealizedPnlByAverage(value);
      return this;
    }
    /**
     * <pre>
     * 摊薄平均已实现盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue realizedPnlByAverage = 37;</code>
     */
    public Builder clearRealizedPnlByAverage() { copyOnWrite();
      instance.clearRealizedPnlByAverage();
      return this;
    }

    /**
     * <pre>
     * 昨日盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue yesterdayPnl = 38;</code>
     */
    @java.lang.Override
    public boolean hasYesterdayPnl() {
      return instance.hasYesterdayPnl();
    }
    /**
     * <pre>
     * 昨日盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue yesterdayPnl = 38;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getYesterdayPnl() {
      return instance.getYesterdayPnl();
    }
    /**
     * <pre>
     * 昨日盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue yesterdayPnl = 38;</code>
     */
    public Builder setYesterdayPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setYesterdayPnl(value);
      return this;
      }
    /**
     * <pre>
     * 昨日盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue yesterdayPnl = 38;</code>
     */
    public Builder setYesterdayPnl(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setYesterdayPnl(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 昨日盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue yesterdayPnl = 38;</code>
     */
    public Builder mergeYesterdayPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeYesterdayPnl(value);
      return this;
    }
    /**
     * <pre>
     * 昨日盈亏
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue yesterdayPnl = 38;</code>
     */
    public Builder clearYesterdayPnl() { copyOnWrite();
      instance.clearYesterdayPnl();
      return this;
    }

    /**
     * <pre>
     * 期货-可平数量
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue salableQty = 39;</code>
     */
    @java.lang.Override
    public boolean hasSalableQty() {
      return instance.hasSalableQty();
    }
    /**
     * <pre>
     * 期货-可平数量
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue salableQty = 39;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getSalableQty() {
      return instance.getSalableQty();
    }
    /**
     * <pre>
     * 期货-可平数量
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue salableQty = 39;</code>
     */
    public Builder setSalableQty(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setSalableQty(value);
      return this;
      }
    /**
     * <pre>
     * 期货-可平数量
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue salableQty = 39;</code>
     */
    public Builder setSalableQty(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setSalableQty(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 期货-可平数量
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue salableQty = 39;</code>
     */
    public Builder mergeSalableQty(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeSalableQty(value);
      return this;
    }
    /**
     * <pre>
     * 期货-可平数量
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue salableQty = 39;</code>
     */
    public Builder clearSalableQty() { copyOnWrite();
      instance.clearSalableQty();
      return this;
    }

    /**
     * <pre>
     * 当日盈亏百分比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue todayPnlPercent = 40;</code>
     */
    @java.lang.Override
    public boolean hasTodayPnlPercent() {
      return instance.hasTodayPnlPercent();
    }
    /**
     * <pre>
     * 当日盈亏百分比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue todayPnlPercent = 40;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getTodayPnlPercent() {
      return instance.getTodayPnlPercent();
    }
    /**
     * <pre>
     * 当日盈亏百分比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue todayPnlPercent = 40;</code>
     */
    public Builder setTodayPnlPercent(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setTodayPnlPercent(value);
      return this;
      }
    /**
     * <pre>
     * 当日盈亏百分比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue todayPnlPercent = 40;</code>
     */
    public Builder setTodayPnlPercent(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setTodayPnlPercent(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 当日盈亏百分比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue todayPnlPercent = 40;</code>
     */
    public Builder mergeTodayPnlPercent(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeTodayPnlPercent(value);
      return this;
    }
    /**
     * <pre>
     * 当日盈亏百分比
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue todayPnlPercent = 40;</code>
     */
    public Builder clearTodayPnlPercent() { copyOnWrite();
      instance.clearTodayPnlPercent();
      return this;
    }

    /**
     * <pre>
     * 昨日收盘价
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue lastClosePrice = 41;</code>
     */
    @java.lang.Override
    public boolean hasLastClosePrice() {
      return instance.hasLastClosePrice();
    }
    /**
     * <pre>
     * 昨日收盘价
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue lastClosePrice = 41;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getLastClosePrice() {
      return instance.getLastClosePrice();
    }
    /**
     * <pre>
     * 昨日收盘价
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue lastClosePrice = 41;</code>
     */
    public Builder setLastClosePrice(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setLastClosePrice(value);
      return this;
      }
    /**
     * <pre>
     * 昨日收盘价
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue lastClosePrice = 41;</code>
     */
    public Builder setLastClosePrice(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setLastClosePrice(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 昨日收盘价
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue lastClosePrice = 41;</code>
     */
    public Builder mergeLastClosePrice(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeLastClosePrice(value);
      return this;
    }
    /**
     * <pre>
     * 昨日收盘价
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue lastClosePrice = 41;</code>
     */
    public Builder clearLastClosePrice() { copyOnWrite();
      instance.clearLastClosePrice();
      return this;
    }

    /**
     * <pre>
     * 合约ID
     * </pre>
     *
     * <code>int64 contractId = 42;</code>
     */
    @java.lang.Override
    public long getContractId() {
      return instance.getContractId();
    }
    /**
     * <pre>
     * 合约ID
     * </pre>
     *
     * <code>int64 contractId = 42;</code>
     */
    public Builder setContractId(long value) {
      copyOnWrite();
      instance.setContractId(value);
      return this;
    }
    /**
     * <pre>
     * 合约ID
     * </pre>
     *
     * <code>int64 contractId = 42;</code>
     */
    public Builder clearContractId() {
      copyOnWrite();
      instance.clearContractId();
      return this;
    }

    /**
     * <pre>
     * Position id
     * </pre>
     *
     * <code>string positionKey = 43;</code>
     */
    @java.lang.Override
    public java.lang.String getPositionKey() {
      return instance.getPositionKey();
    }
    /**
     * <pre>
     * Position id
     * </pre>
     *
     * <code>string positionKey = 43;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPositionKeyBytes() {
      return instance.getPositionKeyBytes();
    }
    /**
     * <pre>
     * Position id
     * </pre>
     *
     * <code>string positionKey = 43;</code>
     */
    public Builder setPositionKey(
        java.lang.String value) {
      copyOnWrite();
      instance.setPositionKey(value);
      return this;
    }
    /**
     * <pre>
     * Position id
     * </pre>
     *
     * <code>string positionKey = 43;</code>
     */
    public Builder clearPositionKey() {
      copyOnWrite();
      instance.clearPositionKey();
      return this;
    }
    /**
     * <pre>
     * Position id
     * </pre>
     *
     * <code>string positionKey = 43;</code>
     */
    public Builder setPositionKeyBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPositionKeyBytes(value);
      return this;
    }

    /**
     * <pre>
     * 累计收益
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue accruedInterest = 47;</code>
     */
    @java.lang.Override
    public boolean hasAccruedInterest() {
      return instance.hasAccruedInterest();
    }
    /**
     * <pre>
     * 累计收益
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue accruedInterest = 47;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getAccruedInterest() {
      return instance.getAccruedInterest();
    }
    /**
     * <pre>
     * 累计收益
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue accruedInterest = 47;</code>
     */
    public Builder setAccruedInterest(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setAccruedInterest(value);
      return this;
      }
    /**
     * <pre>
     * 累计收益
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue accruedInterest = 47;</code>
     */
    public Builder setAccruedInterest(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setAccruedInterest(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 累计收益
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue accruedInterest = 47;</code>
     */
    public Builder mergeAccruedInterest(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeAccruedInterest(value);
      return this;
    }
    /**
     * <pre>
     * 累计收益
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue accruedInterest = 47;</code>
     */
    public Builder clearAccruedInterest() { copyOnWrite();
      instance.clearAccruedInterest();
      return this;
    }

    /**
     * <pre>
     * 总盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionPnlPercent = 48;</code>
     */
    @java.lang.Override
    public boolean hasPositionPnlPercent() {
      return instance.hasPositionPnlPercent();
    }
    /**
     * <pre>
     * 总盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionPnlPercent = 48;</code>
     */
    @java.lang.Override
    public com.google.protobuf.DoubleValue getPositionPnlPercent() {
      return instance.getPositionPnlPercent();
    }
    /**
     * <pre>
     * 总盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionPnlPercent = 48;</code>
     */
    public Builder setPositionPnlPercent(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setPositionPnlPercent(value);
      return this;
      }
    /**
     * <pre>
     * 总盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionPnlPercent = 48;</code>
     */
    public Builder setPositionPnlPercent(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setPositionPnlPercent(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * 总盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionPnlPercent = 48;</code>
     */
    public Builder mergePositionPnlPercent(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergePositionPnlPercent(value);
      return this;
    }
    /**
     * <pre>
     * 总盈亏比例
     * </pre>
     *
     * <code>.google.protobuf.DoubleValue positionPnlPercent = 48;</code>
     */
    public Builder clearPositionPnlPercent() { copyOnWrite();
      instance.clearPositionPnlPercent();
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
        return new PushedPosition();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "symbol_",
            "expiry_",
            "strike_",
            "right_",
            "multiplier_",
            "currency_",
            "market_",
            "secType_",
            "nameCN_",
            "exchange_",
            "salableQuantity_",
            "entitlementRatio_",
            "position_",
            "positionScale_",
            "latestPrice_",
            "averageCost_",
            "unrealPnl_",
            "marketValue_",
            "todayPnl_",
            "isOdd_",
            "firstOpenAt_",
            "positionsPercent_",
            "unrealPnlPercent_",
            "mmPercent_",
            "comboTypes_",
            "mmValue_",
            "holdingPeriod_",
            "underlyingSymbol_",
            "averageCostOfCarry_",
            "unrealPnlByCostOfCarry_",
            "unrealPnlPercentByCostOfCarry_",
            "positionPnl_",
            "averageCostByAverage_",
            "unrealPnlByAverage_",
            "unrealPnlPercentByAverage_",
            "realizedPnl_",
            "realizedPnlByAverage_",
            "yesterdayPnl_",
            "salableQty_",
            "todayPnlPercent_",
            "lastClosePrice_",
            "contractId_",
            "positionKey_",
            "accruedInterest_",
            "positionPnlPercent_",
          };
          java.lang.String info =
              "\u0000-\u0000\u0000\u00010-\u0000\u0001\u0000\u0001\u0208\u0002\t\u0003\t" +
              "\u0004\t\u0005\u0000\u0006\u0208\u0007\u0208\b\u0208\t\u0208\n\t\u000b\t\f\t\r" +
              "\u0002\u000e\u0004\u000f\t\u0010\u0000\u0011\t\u0012\t\u0013\t\u0014\t\u0015\u0002" +
              "\u0016\t\u0017\t\u0018\t\u0019\u021a\u001a\t\u001b\u0004\u001c\t\u001d\t\u001e\t" +
              "\u001f\t \t!\u0000\"\t#\t$\t%\t&\t'\t(\t)\t*\u0002+\u0208/\t0\t";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<PushedPosition> parser = PARSER;
        if (parser == null) {
          synchronized (PushedPosition.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<PushedPosition>(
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


  private static final PushedPosition DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new PushedPosition();
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      PushedPosition.class, DEFAULT_INSTANCE);
  }

  public static PushedPosition getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<PushedPosition> PARSER;

  public static com.google.protobuf.Parser<PushedPosition> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
