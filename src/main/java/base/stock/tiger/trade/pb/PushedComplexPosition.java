package base.stock.tiger.trade.pb;

public final class PushedComplexPosition extends
    com.google.protobuf.GeneratedMessageLite<
        PushedComplexPosition, PushedComplexPosition.Builder> implements
    PushedComplexPositionOrBuilder {
  private PushedComplexPosition() {
    symbol_ = "";
    secType_ = "";
    market_ = "";
    currency_ = "";
    comboTypeMap_ = com.google.protobuf.MapFieldLite.emptyMapField();
    legPositions_ = emptyProtobufList();
    positionKey_ = "";
  }
  public static final int CONTRACTID_FIELD_NUMBER = 1;
  private long contractId_;
  @java.lang.Override
  public long getContractId() {
    return contractId_;
  }
  private void setContractId(long value) {
    
    contractId_ = value;
  }
  private void clearContractId() {
    
    contractId_ = 0L;
  }

  public static final int SYMBOL_FIELD_NUMBER = 2;
  private java.lang.String symbol_;
  @java.lang.Override
  public java.lang.String getSymbol() {
    return symbol_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
  }
  private void setSymbol(
      java.lang.String value) {
    value.getClass();
  symbol_ = value;
  }
  private void clearSymbol() {
    
    symbol_ = getDefaultInstance().getSymbol();
  }
  private void setSymbolBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    symbol_ = value.toStringUtf8();
    
  }

  public static final int SECTYPE_FIELD_NUMBER = 3;
  private java.lang.String secType_;
  @java.lang.Override
  public java.lang.String getSecType() {
    return secType_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSecTypeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(secType_);
  }
  private void setSecType(
      java.lang.String value) {
    value.getClass();
  secType_ = value;
  }
  private void clearSecType() {
    
    secType_ = getDefaultInstance().getSecType();
  }
  private void setSecTypeBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    secType_ = value.toStringUtf8();
    
  }

  public static final int EXPIRY_FIELD_NUMBER = 4;
  private com.google.protobuf.StringValue expiry_;
  @java.lang.Override
  public boolean hasExpiry() {
    return expiry_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.StringValue getExpiry() {
    return expiry_ == null ? com.google.protobuf.StringValue.getDefaultInstance() : expiry_;
  }
  private void setExpiry(com.google.protobuf.StringValue value) {
    value.getClass();
  expiry_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearExpiry() {  expiry_ = null;
    
  }

  public static final int RIGHT_FIELD_NUMBER = 5;
  private com.google.protobuf.StringValue right_;
  @java.lang.Override
  public boolean hasRight() {
    return right_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.StringValue getRight() {
    return right_ == null ? com.google.protobuf.StringValue.getDefaultInstance() : right_;
  }
  private void setRight(com.google.protobuf.StringValue value) {
    value.getClass();
  right_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearRight() {  right_ = null;
    
  }

  public static final int STRIKE_FIELD_NUMBER = 6;
  private com.google.protobuf.StringValue strike_;
  @java.lang.Override
  public boolean hasStrike() {
    return strike_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.StringValue getStrike() {
    return strike_ == null ? com.google.protobuf.StringValue.getDefaultInstance() : strike_;
  }
  private void setStrike(com.google.protobuf.StringValue value) {
    value.getClass();
  strike_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearStrike() {  strike_ = null;
    
  }

  public static final int MULTIPLIER_FIELD_NUMBER = 7;
  private double multiplier_;
  @java.lang.Override
  public double getMultiplier() {
    return multiplier_;
  }
  private void setMultiplier(double value) {
    
    multiplier_ = value;
  }
  private void clearMultiplier() {
    
    multiplier_ = 0D;
  }

  public static final int MARKET_FIELD_NUMBER = 8;
  private java.lang.String market_;
  @java.lang.Override
  public java.lang.String getMarket() {
    return market_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMarketBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(market_);
  }
  private void setMarket(
      java.lang.String value) {
    value.getClass();
  market_ = value;
  }
  private void clearMarket() {
    
    market_ = getDefaultInstance().getMarket();
  }
  private void setMarketBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    market_ = value.toStringUtf8();
    
  }

  public static final int CURRENCY_FIELD_NUMBER = 9;
  private java.lang.String currency_;
  @java.lang.Override
  public java.lang.String getCurrency() {
    return currency_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCurrencyBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(currency_);
  }
  private void setCurrency(
      java.lang.String value) {
    value.getClass();
  currency_ = value;
  }
  private void clearCurrency() {
    
    currency_ = getDefaultInstance().getCurrency();
  }
  private void setCurrencyBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    currency_ = value.toStringUtf8();
    
  }

  public static final int UNDERLYINGSYMBOL_FIELD_NUMBER = 10;
  private com.google.protobuf.StringValue underlyingSymbol_;
  @java.lang.Override
  public boolean hasUnderlyingSymbol() {
    return underlyingSymbol_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.StringValue getUnderlyingSymbol() {
    return underlyingSymbol_ == null ? com.google.protobuf.StringValue.getDefaultInstance() : underlyingSymbol_;
  }
  private void setUnderlyingSymbol(com.google.protobuf.StringValue value) {
    value.getClass();
  underlyingSymbol_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearUnderlyingSymbol() {  underlyingSymbol_ = null;
    
  }

  public static final int LATESTPRICE_FIELD_NUMBER = 11;
  private com.google.protobuf.DoubleValue latestPrice_;
  @java.lang.Override
  public boolean hasLatestPrice() {
    return latestPrice_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getLatestPrice() {
    return latestPrice_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : latestPrice_;
  }
  private void setLatestPrice(com.google.protobuf.DoubleValue value) {
    value.getClass();
  latestPrice_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearLatestPrice() {  latestPrice_ = null;
    
  }

  public static final int LASTCLOSEPRICE_FIELD_NUMBER = 12;
  private com.google.protobuf.DoubleValue lastClosePrice_;
  @java.lang.Override
  public boolean hasLastClosePrice() {
    return lastClosePrice_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getLastClosePrice() {
    return lastClosePrice_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : lastClosePrice_;
  }
  private void setLastClosePrice(com.google.protobuf.DoubleValue value) {
    value.getClass();
  lastClosePrice_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearLastClosePrice() {  lastClosePrice_ = null;
    
  }

  public static final int POSITION_FIELD_NUMBER = 13;
  private long position_;
  @java.lang.Override
  public long getPosition() {
    return position_;
  }
  private void setPosition(long value) {
    
    position_ = value;
  }
  private void clearPosition() {
    
    position_ = 0L;
  }

  public static final int POSITIONSCALE_FIELD_NUMBER = 14;
  private int positionScale_;
  @java.lang.Override
  public int getPositionScale() {
    return positionScale_;
  }
  private void setPositionScale(int value) {
    
    positionScale_ = value;
  }
  private void clearPositionScale() {
    
    positionScale_ = 0;
  }

  public static final int MARKETVALUE_FIELD_NUMBER = 15;
  private com.google.protobuf.DoubleValue marketValue_;
  @java.lang.Override
  public boolean hasMarketValue() {
    return marketValue_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getMarketValue() {
    return marketValue_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : marketValue_;
  }
  private void setMarketValue(com.google.protobuf.DoubleValue value) {
    value.getClass();
  marketValue_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearMarketValue() {  marketValue_ = null;
    
  }

  public static final int AVERAGECOST_FIELD_NUMBER = 17;
  private double averageCost_;
  @java.lang.Override
  public double getAverageCost() {
    return averageCost_;
  }
  private void setAverageCost(double value) {
    
    averageCost_ = value;
  }
  private void clearAverageCost() {
    
    averageCost_ = 0D;
  }

  public static final int AVERAGECOSTBYAVERAGE_FIELD_NUMBER = 18;
  private double averageCostByAverage_;
  @java.lang.Override
  public double getAverageCostByAverage() {
    return averageCostByAverage_;
  }
  private void setAverageCostByAverage(double value) {
    
    averageCostByAverage_ = value;
  }
  private void clearAverageCostByAverage() {
    
    averageCostByAverage_ = 0D;
  }

  public static final int AVERAGECOSTOFCARRY_FIELD_NUMBER = 19;
  private com.google.protobuf.DoubleValue averageCostOfCarry_;
  @java.lang.Override
  public boolean hasAverageCostOfCarry() {
    return averageCostOfCarry_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getAverageCostOfCarry() {
    return averageCostOfCarry_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : averageCostOfCarry_;
  }
  private void setAverageCostOfCarry(com.google.protobuf.DoubleValue value) {
    value.getClass();
  averageCostOfCarry_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearAverageCostOfCarry() {  averageCostOfCarry_ = null;
    
  }

  public static final int UNREALPNL_FIELD_NUMBER = 20;
  private com.google.protobuf.DoubleValue unrealPnl_;
  @java.lang.Override
  public boolean hasUnrealPnl() {
    return unrealPnl_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getUnrealPnl() {
    return unrealPnl_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnl_;
  }
  private void setUnrealPnl(com.google.protobuf.DoubleValue value) {
    value.getClass();
  unrealPnl_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearUnrealPnl() {  unrealPnl_ = null;
    
  }

  public static final int UNREALPNLBYAVERAGE_FIELD_NUMBER = 21;
  private com.google.protobuf.DoubleValue unrealPnlByAverage_;
  @java.lang.Override
  public boolean hasUnrealPnlByAverage() {
    return unrealPnlByAverage_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getUnrealPnlByAverage() {
    return unrealPnlByAverage_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnlByAverage_;
  }
  private void setUnrealPnlByAverage(com.google.protobuf.DoubleValue value) {
    value.getClass();
  unrealPnlByAverage_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearUnrealPnlByAverage() {  unrealPnlByAverage_ = null;
    
  }

  public static final int UNREALPNLBYCOSTOFCARRY_FIELD_NUMBER = 22;
  private com.google.protobuf.DoubleValue unrealPnlByCostOfCarry_;
  @java.lang.Override
  public boolean hasUnrealPnlByCostOfCarry() {
    return unrealPnlByCostOfCarry_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getUnrealPnlByCostOfCarry() {
    return unrealPnlByCostOfCarry_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnlByCostOfCarry_;
  }
  private void setUnrealPnlByCostOfCarry(com.google.protobuf.DoubleValue value) {
    value.getClass();
  unrealPnlByCostOfCarry_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearUnrealPnlByCostOfCarry() {  unrealPnlByCostOfCarry_ = null;
    
  }

  public static final int REALIZEDPNL_FIELD_NUMBER = 23;
  private com.google.protobuf.DoubleValue realizedPnl_;
  @java.lang.Override
  public boolean hasRealizedPnl() {
    return realizedPnl_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getRealizedPnl() {
    return realizedPnl_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : realizedPnl_;
  }
  private void setRealizedPnl(com.google.protobuf.DoubleValue value) {
    value.getClass();
  realizedPnl_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearRealizedPnl() {  realizedPnl_ = null;
    
  }

  public static final int REALIZEDPNLBYAVERAGE_FIELD_NUMBER = 24;
  private com.google.protobuf.DoubleValue realizedPnlByAverage_;
  @java.lang.Override
  public boolean hasRealizedPnlByAverage() {
    return realizedPnlByAverage_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getRealizedPnlByAverage() {
    return realizedPnlByAverage_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : realizedPnlByAverage_;
  }
  private void setRealizedPnlByAverage(com.google.protobuf.DoubleValue value) {
    value.getClass();
  realizedPnlByAverage_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearRealizedPnlByAverage() {  realizedPnlByAverage_ = null;
    
  }

  public static final int POSITIONPNL_FIELD_NUMBER = 25;
  private com.google.protobuf.DoubleValue positionPnl_;
  @java.lang.Override
  public boolean hasPositionPnl() {
    return positionPnl_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getPositionPnl() {
    return positionPnl_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : positionPnl_;
  }
  private void setPositionPnl(com.google.protobuf.DoubleValue value) {
    value.getClass();
  positionPnl_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearPositionPnl() {  positionPnl_ = null;
    
  }

  public static final int TODAYPNL_FIELD_NUMBER = 26;
  private com.google.protobuf.DoubleValue todayPnl_;
  @java.lang.Override
  public boolean hasTodayPnl() {
    return todayPnl_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getTodayPnl() {
    return todayPnl_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : todayPnl_;
  }
  private void setTodayPnl(com.google.protobuf.DoubleValue value) {
    value.getClass();
  todayPnl_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearTodayPnl() {  todayPnl_ = null;
    
  }

  public static final int ISODD_FIELD_NUMBER = 28;
  private com.google.protobuf.BoolValue isOdd_;
  @java.lang.Override
  public boolean hasIsOdd() {
    return isOdd_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.BoolValue getIsOdd() {
    return isOdd_ == null ? com.google.protobuf.BoolValue.getDefaultInstance() : isOdd_;
  }
  private void setIsOdd(com.google.protobuf.BoolValue value) {
    value.getClass();
  isOdd_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearIsOdd() {  isOdd_ = null;
    
  }

  public static final int YESTERDAYPNL_FIELD_NUMBER = 29;
  private com.google.protobuf.DoubleValue yesterdayPnl_;
  @java.lang.Override
  public boolean hasYesterdayPnl() {
    return yesterdayPnl_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getYesterdayPnl() {
    return yesterdayPnl_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : yesterdayPnl_;
  }
  private void setYesterdayPnl(com.google.protobuf.DoubleValue value) {
    value.getClass();
  yesterdayPnl_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearYesterdayPnl() {  yesterdayPnl_ = null;
    
  }

  public static final int COMBOTYPEMAP_FIELD_NUMBER = 31;
  private static final class ComboTypeMapDefaultEntryHolder {
    static final com.google.protobuf.MapEntryLite<
        java.lang.String, java.lang.String> defaultEntry =
            com.google.protobuf.MapEntryLite
            .<java.lang.String, java.lang.String>newDefaultInstance(
                com.google.protobuf.WireFormat.FieldType.STRING,
                "",
                com.google.protobuf.WireFormat.FieldType.STRING,
                "");
  }
  private com.google.protobuf.MapFieldLite<
      java.lang.String, java.lang.String> comboTypeMap_;
  private com.google.protobuf.MapFieldLite<java.lang.String, java.lang.String>
  internalGetComboTypeMap() {
    return comboTypeMap_;
  }
  private com.google.protobuf.MapFieldLite<java.lang.String, java.lang.String>
  internalGetMutableComboTypeMap() {
    if (!comboTypeMap_.isMutable()) {
      comboTypeMap_ = comboTypeMap_.mutableCopy();
    }
    return comboTypeMap_;
  }

  @java.lang.Override
  public int getComboTypeMapCount() {
    return internalGetComboTypeMap().size();
  }
  @java.lang.Override
  public boolean containsComboTypeMap(
      java.lang.String key) {
    key.getClass();
    return internalGetComboTypeMap().containsKey(key);
  }
  /**
   * Use {@link #getComboTypeMapMap()} instead.
   */
  @java.lang.Override
  @java.lang.Deprecated
  public java.util.Map<java.lang.String, java.lang.String> getComboTypeMap() {
    return getComboTypeMapMap();
  }
  @java.lang.Override

  public java.util.Map<java.lang.String, java.lang.String> getComboTypeMapMap() {
    return java.util.Collections.unmodifiableMap(
        internalGetComboTypeMap());
  }
  @java.lang.Override

  public java.lang.String getComboTypeMapOrDefault(
      java.lang.String key,
      java.lang.String defaultValue) {
    key.getClass();
    java.util.Map<java.lang.String, java.lang.String> map =
        internalGetComboTypeMap();
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  @java.lang.Override

  public java.lang.String getComboTypeMapOrThrow(
      java.lang.String key) {
    key.getClass();
    java.util.Map<java.lang.String, java.lang.String> map =
        internalGetComboTypeMap();
    if (!map.containsKey(key)) {
      throw new java.lang.IllegalArgumentException();
    }
    return map.get(key);
  }

  private java.util.Map<java.lang.String, java.lang.String>
      getMutableComboTypeMapMap() {
    return internalGetMutableComboTypeMap();
  }

  public static final int LEGPOSITIONS_FIELD_NUMBER = 32;
  private com.google.protobuf.Internal.ProtobufList<ComboModePosition> legPositions_;
  @java.lang.Override
  public java.util.List<ComboModePosition> getLegPositionsList() {
    return legPositions_;
  }
  public java.util.List<? extends ComboModePositionOrBuilder>
      getLegPositionsOrBuilderList() {
    return legPositions_;
  }
  @java.lang.Override
  public int getLegPositionsCount() {
    return legPositions_.size();
  }
  @java.lang.Override
  public ComboModePosition getLegPositions(int index) {
    return legPositions_.get(index);
  }
  public ComboModePositionOrBuilder getLegPositionsOrBuilder(
      int index) {
    return legPositions_.get(index);
  }
  private void ensureLegPositionsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<ComboModePosition> tmp = legPositions_;
    if (!tmp.isModifiable()) {
      legPositions_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  private void setLegPositions(
      int index, ComboModePosition value) {
    value.getClass();
  ensureLegPositionsIsMutable();
    legPositions_.set(index, value);
  }
  private void addLegPositions(ComboModePosition value) {
    value.getClass();
  ensureLegPositionsIsMutable();
    legPositions_.add(value);
  }
  private void addLegPositions(
      int index, ComboModePosition value) {
    value.getClass();
  ensureLegPositionsIsMutable();
    legPositions_.add(index, value);
  }
  private void addAllLegPositions(
      java.lang.Iterable<? extends ComboModePosition> values) {
    ensureLegPositionsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, legPositions_);
  }
  private void clearLegPositions() {
    legPositions_ = emptyProtobufList();
  }
  private void removeLegPositions(int index) {
    ensureLegPositionsIsMutable();
    legPositions_.remove(index);
  }

  public static final int POSITIONKEY_FIELD_NUMBER = 33;
  private java.lang.String positionKey_;
  @java.lang.Override
  public java.lang.String getPositionKey() {
    return positionKey_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPositionKeyBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(positionKey_);
  }
  private void setPositionKey(
      java.lang.String value) {
    value.getClass();
  positionKey_ = value;
  }
  private void clearPositionKey() {
    
    positionKey_ = getDefaultInstance().getPositionKey();
  }
  private void setPositionKeyBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    positionKey_ = value.toStringUtf8();
    
  }

  public static final int MMVALUE_FIELD_NUMBER = 34;
  private com.google.protobuf.DoubleValue mmValue_;
  @java.lang.Override
  public boolean hasMmValue() {
    return mmValue_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getMmValue() {
    return mmValue_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : mmValue_;
  }
  private void setMmValue(com.google.protobuf.DoubleValue value) {
    value.getClass();
  mmValue_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearMmValue() {  mmValue_ = null;
    
  }

  public static final int MMPERCENT_FIELD_NUMBER = 35;
  private com.google.protobuf.DoubleValue mmPercent_;
  @java.lang.Override
  public boolean hasMmPercent() {
    return mmPercent_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getMmPercent() {
    return mmPercent_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : mmPercent_;
  }
  private void setMmPercent(com.google.protobuf.DoubleValue value) {
    value.getClass();
  mmPercent_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearMmPercent() {  mmPercent_ = null;
    
  }

  public static final int UNREALPNLPERCENT_FIELD_NUMBER = 36;
  private com.google.protobuf.DoubleValue unrealPnlPercent_;
  @java.lang.Override
  public boolean hasUnrealPnlPercent() {
    return unrealPnlPercent_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getUnrealPnlPercent() {
    return unrealPnlPercent_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnlPercent_;
  }
  private void setUnrealPnlPercent(com.google.protobuf.DoubleValue value) {
    value.getClass();
  unrealPnlPercent_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearUnrealPnlPercent() {  unrealPnlPercent_ = null;
    
  }

  public static final int UNREALPNLPERCENTBYAVERAGE_FIELD_NUMBER = 37;
  private com.google.protobuf.DoubleValue unrealPnlPercentByAverage_;
  @java.lang.Override
  public boolean hasUnrealPnlPercentByAverage() {
    return unrealPnlPercentByAverage_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getUnrealPnlPercentByAverage() {
    return unrealPnlPercentByAverage_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnlPercentByAverage_;
  }
  private void setUnrealPnlPercentByAverage(com.google.protobuf.DoubleValue value) {
    value.getClass();
  unrealPnlPercentByAverage_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearUnrealPnlPercentByAverage() {  unrealPnlPercentByAverage_ = null;
    
  }

  public static final int UNREALPNLPERCENTBYCOSTOFCARRY_FIELD_NUMBER = 38;
  private com.google.protobuf.DoubleValue unrealPnlPercentByCostOfCarry_;
  @java.lang.Override
  public boolean hasUnrealPnlPercentByCostOfCarry() {
    return unrealPnlPercentByCostOfCarry_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getUnrealPnlPercentByCostOfCarry() {
    return unrealPnlPercentByCostOfCarry_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnlPercentByCostOfCarry_;
  }
  private void setUnrealPnlPercentByCostOfCarry(com.google.protobuf.DoubleValue value) {
    value.getClass();
  unrealPnlPercentByCostOfCarry_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearUnrealPnlPercentByCostOfCarry() {  unrealPnlPercentByCostOfCarry_ = null;
    
  }

  public static final int ACCRUEDINTEREST_FIELD_NUMBER = 42;
  private com.google.protobuf.DoubleValue accruedInterest_;
  @java.lang.Override
  public boolean hasAccruedInterest() {
    return accruedInterest_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getAccruedInterest() {
    return accruedInterest_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : accruedInterest_;
  }
  private void setAccruedInterest(com.google.protobuf.DoubleValue value) {
    value.getClass();
  accruedInterest_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearAccruedInterest() {  accruedInterest_ = null;
    
  }

  public static final int POSITIONPNLPERCENT_FIELD_NUMBER = 43;
  private com.google.protobuf.DoubleValue positionPnlPercent_;
  @java.lang.Override
  public boolean hasPositionPnlPercent() {
    return positionPnlPercent_ != null;
  }
  @java.lang.Override
  public com.google.protobuf.DoubleValue getPositionPnlPercent() {
    return positionPnlPercent_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : positionPnlPercent_;
  }
  private void setPositionPnlPercent(com.google.protobuf.DoubleValue value) {
    value.getClass();
  positionPnlPercent_ = value;
    
    }
  @java.lang.SuppressWarnings({"ReferenceEquality"})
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
  private void clearPositionPnlPercent() {  positionPnlPercent_ = null;
    
  }

  public static PushedComplexPosition parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PushedComplexPosition parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PushedComplexPosition parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PushedComplexPosition parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PushedComplexPosition parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static PushedComplexPosition parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PushedComplexPosition parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static PushedComplexPosition parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static PushedComplexPosition parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static PushedComplexPosition parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static PushedComplexPosition parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static PushedComplexPosition parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(PushedComplexPosition prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code PushedComplexPosition}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        PushedComplexPosition, Builder> implements
      PushedComplexPositionOrBuilder {
    // Construct using PushedComplexPosition.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @java.lang.Override
    public long getContractId() {
      return instance.getContractId();
    }
    public Builder setContractId(long value) {
      copyOnWrite();
      instance.setContractId(value);
      return this;
    }
    public Builder clearContractId() {
      copyOnWrite();
      instance.clearContractId();
      return this;
    }

    @java.lang.Override
    public java.lang.String getSymbol() {
      return instance.getSymbol();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSymbolBytes() {
      return instance.getSymbolBytes();
    }
    public Builder setSymbol(
        java.lang.String value) {
      copyOnWrite();
      instance.setSymbol(value);
      return this;
    }
    public Builder clearSymbol() {
      copyOnWrite();
      instance.clearSymbol();
      return this;
    }
    public Builder setSymbolBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSymbolBytes(value);
      return this;
    }

    @java.lang.Override
    public java.lang.String getSecType() {
      return instance.getSecType();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSecTypeBytes() {
      return instance.getSecTypeBytes();
    }
    public Builder setSecType(
        java.lang.String value) {
      copyOnWrite();
      instance.setSecType(value);
      return this;
    }
    public Builder clearSecType() {
      copyOnWrite();
      instance.clearSecType();
      return this;
    }
    public Builder setSecTypeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSecTypeBytes(value);
      return this;
    }

    @java.lang.Override
    public boolean hasExpiry() {
      return instance.hasExpiry();
    }
    @java.lang.Override
    public com.google.protobuf.StringValue getExpiry() {
      return instance.getExpiry();
    }
    public Builder setExpiry(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.setExpiry(value);
      return this;
      }
    public Builder setExpiry(
        com.google.protobuf.StringValue.Builder builderForValue) {
      copyOnWrite();
      instance.setExpiry(builderForValue.build());
      return this;
    }
    public Builder mergeExpiry(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.mergeExpiry(value);
      return this;
    }
    public Builder clearExpiry() {  copyOnWrite();
      instance.clearExpiry();
      return this;
    }

    @java.lang.Override
    public boolean hasRight() {
      return instance.hasRight();
    }
    @java.lang.Override
    public com.google.protobuf.StringValue getRight() {
      return instance.getRight();
    }
    public Builder setRight(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.setRight(value);
      return this;
      }
    public Builder setRight(
        com.google.protobuf.StringValue.Builder builderForValue) {
      copyOnWrite();
      instance.setRight(builderForValue.build());
      return this;
    }
    public Builder mergeRight(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.mergeRight(value);
      return this;
    }
    public Builder clearRight() {  copyOnWrite();
      instance.clearRight();
      return this;
    }

    @java.lang.Override
    public boolean hasStrike() {
      return instance.hasStrike();
    }
    @java.lang.Override
    public com.google.protobuf.StringValue getStrike() {
      return instance.getStrike();
    }
    public Builder setStrike(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.setStrike(value);
      return this;
      }
    public Builder setStrike(
        com.google.protobuf.StringValue.Builder builderForValue) {
      copyOnWrite();
      instance.setStrike(builderForValue.build());
      return this;
    }
    public Builder mergeStrike(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.mergeStrike(value);
      return this;
    }
    public Builder clearStrike() {  copyOnWrite();
      instance.clearStrike();
      return this;
    }

    @java.lang.Override
    public double getMultiplier() {
      return instance.getMultiplier();
    }
    public Builder setMultiplier(double value) {
      copyOnWrite();
      instance.setMultiplier(value);
      return this;
    }
    public Builder clearMultiplier() {
      copyOnWrite();
      instance.clearMultiplier();
      return this;
    }

    @java.lang.Override
    public java.lang.String getMarket() {
      return instance.getMarket();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMarketBytes() {
      return instance.getMarketBytes();
    }
    public Builder setMarket(
        java.lang.String value) {
      copyOnWrite();
      instance.setMarket(value);
      return this;
    }
    public Builder clearMarket() {
      copyOnWrite();
      instance.clearMarket();
      return this;
    }
    public Builder setMarketBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMarketBytes(value);
      return this;
    }

    @java.lang.Override
    public java.lang.String getCurrency() {
      return instance.getCurrency();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCurrencyBytes() {
      return instance.getCurrencyBytes();
    }
    public Builder setCurrency(
        java.lang.String value) {
      copyOnWrite();
      instance.setCurrency(value);
      return this;
    }
    public Builder clearCurrency() {
      copyOnWrite();
      instance.clearCurrency();
      return this;
    }
    public Builder setCurrencyBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCurrencyBytes(value);
      return this;
    }

    @java.lang.Override
    public boolean hasUnderlyingSymbol() {
      return instance.hasUnderlyingSymbol();
    }
    @java.lang.Override
    public com.google.protobuf.StringValue getUnderlyingSymbol() {
      return instance.getUnderlyingSymbol();
    }
    public Builder setUnderlyingSymbol(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.setUnderlyingSymbol(value);
      return this;
      }
    public Builder setUnderlyingSymbol(
        com.google.protobuf.StringValue.Builder builderForValue) {
      copyOnWrite();
      instance.setUnderlyingSymbol(builderForValue.build());
      return this;
    }
    public Builder mergeUnderlyingSymbol(com.google.protobuf.StringValue value) {
      copyOnWrite();
      instance.mergeUnderlyingSymbol(value);
      return this;
    }
    public Builder clearUnderlyingSymbol() {  copyOnWrite();
      instance.clearUnderlyingSymbol();
      return this;
    }

    @java.lang.Override
    public boolean hasLatestPrice() {
      return instance.hasLatestPrice();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getLatestPrice() {
      return instance.getLatestPrice();
    }
    public Builder setLatestPrice(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setLatestPrice(value);
      return this;
      }
    public Builder setLatestPrice(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setLatestPrice(builderForValue.build());
      return this;
    }
    public Builder mergeLatestPrice(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeLatestPrice(value);
      return this;
    }
    public Builder clearLatestPrice() {  copyOnWrite();
      instance.clearLatestPrice();
      return this;
    }

    @java.lang.Override
    public boolean hasLastClosePrice() {
      return instance.hasLastClosePrice();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getLastClosePrice() {
      return instance.getLastClosePrice();
    }
    public Builder setLastClosePrice(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setLastClosePrice(value);
      return this;
      }
    public Builder setLastClosePrice(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setLastClosePrice(builderForValue.build());
      return this;
    }
    public Builder mergeLastClosePrice(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeLastClosePrice(value);
      return this;
    }
    public Builder clearLastClosePrice() {  copyOnWrite();
      instance.clearLastClosePrice();
      return this;
    }

    @java.lang.Override
    public long getPosition() {
      return instance.getPosition();
    }
    public Builder setPosition(long value) {
      copyOnWrite();
      instance.setPosition(value);
      return this;
    }
    public Builder clearPosition() {
      copyOnWrite();
      instance.clearPosition();
      return this;
    }

    @java.lang.Override
    public int getPositionScale() {
      return instance.getPositionScale();
    }
    public Builder setPositionScale(int value) {
      copyOnWrite();
      instance.setPositionScale(value);
      return this;
    }
    public Builder clearPositionScale() {
      copyOnWrite();
      instance.clearPositionScale();
      return this;
    }

    @java.lang.Override
    public boolean hasMarketValue() {
      return instance.hasMarketValue();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getMarketValue() {
      return instance.getMarketValue();
    }
    public Builder setMarketValue(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setMarketValue(value);
      return this;
      }
    public Builder setMarketValue(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setMarketValue(builderForValue.build());
      return this;
    }
    public Builder mergeMarketValue(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeMarketValue(value);
      return this;
    }
    public Builder clearMarketValue() {  copyOnWrite();
      instance.clearMarketValue();
      return this;
    }

    @java.lang.Override
    public double getAverageCost() {
      return instance.getAverageCost();
    }
    public Builder setAverageCost(double value) {
      copyOnWrite();
      instance.setAverageCost(value);
      return this;
    }
    public Builder clearAverageCost() {
      copyOnWrite();
      instance.clearAverageCost();
      return this;
    }

    @java.lang.Override
    public double getAverageCostByAverage() {
      return instance.getAverageCostByAverage();
    }
    public Builder setAverageCostByAverage(double value) {
      copyOnWrite();
      instance.setAverageCostByAverage(value);
      return this;
    }
    public Builder clearAverageCostByAverage() {
      copyOnWrite();
      instance.clearAverageCostByAverage();
      return this;
    }

    @java.lang.Override
    public boolean hasAverageCostOfCarry() {
      return instance.hasAverageCostOfCarry();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getAverageCostOfCarry() {
      return instance.getAverageCostOfCarry();
    }
    public Builder setAverageCostOfCarry(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setAverageCostOfCarry(value);
      return this;
      }
    public Builder setAverageCostOfCarry(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setAverageCostOfCarry(builderForValue.build());
      return this;
    }
    public Builder mergeAverageCostOfCarry(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeAverageCostOfCarry(value);
      return this;
    }
    public Builder clearAverageCostOfCarry() {  copyOnWrite();
      instance.clearAverageCostOfCarry();
      return this;
    }

    @java.lang.Override
    public boolean hasUnrealPnl() {
      return instance.hasUnrealPnl();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnl() {
      return instance.getUnrealPnl();
    }
    public Builder setUnrealPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setUnrealPnl(value);
      return this;
      }
    public Builder setUnrealPnl(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setUnrealPnl(builderForValue.build());
      return this;
    }
    public Builder mergeUnrealPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeUnrealPnl(value);
      return this;
    }
    public Builder clearUnrealPnl() {  copyOnWrite();
      instance.clearUnrealPnl();
      return this;
    }

    @java.lang.Override
    public boolean hasUnrealPnlByAverage() {
      return instance.hasUnrealPnlByAverage();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnlByAverage() {
      return instance.getUnrealPnlByAverage();
    }
    public Builder setUnrealPnlByAverage(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setUnrealPnlByAverage(value);
      return this;
      }
    public Builder setUnrealPnlByAverage(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setUnrealPnlByAverage(builderForValue.build());
      return this;
    }
    public Builder mergeUnrealPnlByAverage(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeUnrealPnlByAverage(value);
      return this;
    }
    public Builder clearUnrealPnlByAverage() {  copyOnWrite();
      instance.clearUnrealPnlByAverage();
      return this;
    }

    @java.lang.Override
    public boolean hasUnrealPnlByCostOfCarry() {
      return instance.hasUnrealPnlByCostOfCarry();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnlByCostOfCarry() {
      return instance.getUnrealPnlByCostOfCarry();
    }
    public Builder setUnrealPnlByCostOfCarry(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setUnrealPnlByCostOfCarry(value);
      return this;
      }
    public Builder setUnrealPnlByCostOfCarry(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setUnrealPnlByCostOfCarry(builderForValue.build());
      return this;
    }
    public Builder mergeUnrealPnlByCostOfCarry(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeUnrealPnlByCostOfCarry(value);
      return this;
    }
    public Builder clearUnrealPnlByCostOfCarry() {  copyOnWrite();
      instance.clearUnrealPnlByCostOfCarry();
      return this;
    }

    @java.lang.Override
    public boolean hasRealizedPnl() {
      return instance.hasRealizedPnl();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getRealizedPnl() {
      return instance.getRealizedPnl();
    }
    public Builder setRealizedPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setRealizedPnl(value);
      return this;
      }
    public Builder setRealizedPnl(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setRealizedPnl(builderForValue.build());
      return this;
    }
    public Builder mergeRealizedPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeRealizedPnl(value);
      return this;
    }
    public Builder clearRealizedPnl() {  copyOnWrite();
      instance.clearRealizedPnl();
      return this;
    }

    @java.lang.Override
    public boolean hasRealizedPnlByAverage() {
      return instance.hasRealizedPnlByAverage();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getRealizedPnlByAverage() {
      return instance.getRealizedPnlByAverage();
    }
    public Builder setRealizedPnlByAverage(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setRealizedPnlByAverage(value);
      return this;
      }
    public Builder setRealizedPnlByAverage(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setRealizedPnlByAverage(builderForValue.build());
      return this;
    }
    public Builder mergeRealizedPnlByAverage(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeRealizedPnlByAverage(value);
      return this;
    }
    public Builder clearRealizedPnlByAverage() {  copyOnWrite();
      instance.clearRealizedPnlByAverage();
      return this;
    }

    @java.lang.Override
    public boolean hasPositionPnl() {
      return instance.hasPositionPnl();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getPositionPnl() {
      return instance.getPositionPnl();
    }
    public Builder setPositionPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setPositionPnl(value);
      return this;
      }
    public Builder setPositionPnl(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setPositionPnl(builderForValue.build());
      return this;
    }
    public Builder mergePositionPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergePositionPnl(value);
      return this;
    }
    public Builder clearPositionPnl() {  copyOnWrite();
      instance.clearPositionPnl();
      return this;
    }

    @java.lang.Override
    public boolean hasTodayPnl() {
      return instance.hasTodayPnl();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getTodayPnl() {
      return instance.getTodayPnl();
    }
    public Builder setTodayPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setTodayPnl(value);
      return this;
      }
    public Builder setTodayPnl(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setTodayPnl(builderForValue.build());
      return this;
    }
    public Builder mergeTodayPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeTodayPnl(value);
      return this;
    }
    public Builder clearTodayPnl() {  copyOnWrite();
      instance.clearTodayPnl();
      return this;
    }

    @java.lang.Override
    public boolean hasIsOdd() {
      return instance.hasIsOdd();
    }
    @java.lang.Override
    public com.google.protobuf.BoolValue getIsOdd() {
      return instance.getIsOdd();
    }
    public Builder setIsOdd(com.google.protobuf.BoolValue value) {
      copyOnWrite();
      instance.setIsOdd(value);
      return this;
      }
    public Builder setIsOdd(
        com.google.protobuf.BoolValue.Builder builderForValue) {
      copyOnWrite();
      instance.setIsOdd(builderForValue.build());
      return this;
    }
    public Builder mergeIsOdd(com.google.protobuf.BoolValue value) {
      copyOnWrite();
      instance.mergeIsOdd(value);
      return this;
    }
    public Builder clearIsOdd() {  copyOnWrite();
      instance.clearIsOdd();
      return this;
    }

    @java.lang.Override
    public boolean hasYesterdayPnl() {
      return instance.hasYesterdayPnl();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getYesterdayPnl() {
      return instance.getYesterdayPnl();
    }
    public Builder setYesterdayPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setYesterdayPnl(value);
      return this;
      }
    public Builder setYesterdayPnl(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setYesterdayPnl(builderForValue.build());
      return this;
    }
    public Builder mergeYesterdayPnl(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeYesterdayPnl(value);
      return this;
    }
    public Builder clearYesterdayPnl() {  copyOnWrite();
      instance.clearYesterdayPnl();
      return this;
    }

    @java.lang.Override
    public int getComboTypeMapCount() {
      return instance.getComboTypeMapMap().size();
    }
    @java.lang.Override
    public boolean containsComboTypeMap(
        java.lang.String key) {
      key.getClass();
      return instance.getComboTypeMapMap().containsKey(key);
    }

    public Builder clearComboTypeMap() {
      copyOnWrite();
      instance.getMutableComboTypeMapMap().clear();
      return this;
    }

    public Builder removeComboTypeMap(
        java.lang.String key) {
      key.getClass();
      copyOnWrite();
      instance.getMutableComboTypeMapMap().remove(key);
      return this;
    }
    /**
     * Use {@link #getComboTypeMapMap()} instead.
     */
    @java.lang.Override
    @java.lang.Deprecated
    public java.util.Map<java.lang.String, java.lang.String> getComboTypeMap() {
      return getComboTypeMapMap();
    }
    @java.lang.Override

    public java.util.Map<java.lang.String, java.lang.String> getComboTypeMapMap() {
      return java.util.Collections.unmodifiableMap(
          instance.getComboTypeMapMap());
    }
    @java.lang.Override

    public java.lang.String getComboTypeMapOrDefault(
        java.lang.String key,
        java.lang.String defaultValue) {
      key.getClass();
      java.util.Map<java.lang.String, java.lang.String> map =
          instance.getComboTypeMapMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    @java.lang.Override

    public java.lang.String getComboTypeMapOrThrow(
        java.lang.String key) {
      key.getClass();
      java.util.Map<java.lang.String, java.lang.String> map =
          instance.getComboTypeMapMap();
      if (!map.containsKey(key)) {
        throw new java.lang.IllegalArgumentException();
      }
      return map.get(key);
    }
    public Builder putComboTypeMap(
        java.lang.String key,
        java.lang.String value) {
      key.getClass();
      value.getClass();
      copyOnWrite();
      instance.getMutableComboTypeMapMap().put(key, value);
      return this;
    }
    public Builder putAllComboTypeMap(
        java.util.Map<java.lang.String, java.lang.String> values) {
      copyOnWrite();
      instance.getMutableComboTypeMapMap().putAll(values);
      return this;
    }

    @java.lang.Override
    public java.util.List<ComboModePosition> getLegPositionsList() {
      return java.util.Collections.unmodifiableList(
          instance.getLegPositionsList());
    }
    @java.lang.Override
    public int getLegPositionsCount() {
      return instance.getLegPositionsCount();
    }
    @java.lang.Override
    public ComboModePosition getLegPositions(int index) {
      return instance.getLegPositions(index);
    }
    public Builder setLegPositions(
        int index, ComboModePosition value) {
      copyOnWrite();
      instance.setLegPositions(index, value);
      return this;
    }
    public Builder setLegPositions(
        int index, ComboModePosition.Builder builderForValue) {
      copyOnWrite();
      instance.setLegPositions(index,
          builderForValue.build());
      return this;
    }
    public Builder addLegPositions(ComboModePosition value) {
      copyOnWrite();
      instance.addLegPositions(value);
      return this;
    }
    public Builder addLegPositions(
        int index, ComboModePosition value) {
      copyOnWrite();
      instance.addLegPositions(index, value);
      return this;
    }
    public Builder addLegPositions(
        ComboModePosition.Builder builderForValue) {
      copyOnWrite();
      instance.addLegPositions(builderForValue.build());
      return this;
    }
    public Builder addLegPositions(
        int index, ComboModePosition.Builder builderForValue) {
      copyOnWrite();
      instance.addLegPositions(index, builderForValue.build());
      return this;
    }
    public Builder addAllLegPositions(
        java.lang.Iterable<? extends ComboModePosition> values) {
      copyOnWrite();
      instance.addAllLegPositions(values);
      return this;
    }
    public Builder clearLegPositions() {
      copyOnWrite();
      instance.clearLegPositions();
      return this;
    }
    public Builder removeLegPositions(int index) {
      copyOnWrite();
      instance.removeLegPositions(index);
      return this;
    }

    @java.lang.Override
    public java.lang.String getPositionKey() {
      return instance.getPositionKey();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPositionKeyBytes() {
      return instance.getPositionKeyBytes();
    }
    public Builder setPositionKey(
        java.lang.String value) {
      copyOnWrite();
      instance.setPositionKey(value);
      return this;
    }
    public Builder clearPositionKey() {
      copyOnWrite();
      instance.clearPositionKey();
      return this;
    }
    public Builder setPositionKeyBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPositionKeyBytes(value);
      return this;
    }

    @java.lang.Override
    public boolean hasMmValue() {
      return instance.hasMmValue();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getMmValue() {
      return instance.getMmValue();
    }
    public Builder setMmValue(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setMmValue(value);
      return this;
      }
    public Builder setMmValue(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setMmValue(builderForValue.build());
      return this;
    }
    public Builder mergeMmValue(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeMmValue(value);
      return this;
    }
    public Builder clearMmValue() {  copyOnWrite();
      instance.clearMmValue();
      return this;
    }

    @java.lang.Override
    public boolean hasMmPercent() {
      return instance.hasMmPercent();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getMmPercent() {
      return instance.getMmPercent();
    }
    public Builder setMmPercent(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setMmPercent(value);
      return this;
      }
    public Builder setMmPercent(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setMmPercent(builderForValue.build());
      return this;
    }
    public Builder mergeMmPercent(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeMmPercent(value);
      return this;
    }
    public Builder clearMmPercent() {  copyOnWrite();
      instance.clearMmPercent();
      return this;
    }

    @java.lang.Override
    public boolean hasUnrealPnlPercent() {
      return instance.hasUnrealPnlPercent();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnlPercent() {
      return instance.getUnrealPnlPercent();
    }
    public Builder setUnrealPnlPercent(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setUnrealPnlPercent(value);
      return this;
      }
    public Builder setUnrealPnlPercent(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setUnrealPnlPercent(builderForValue.build());
      return this;
    }
    public Builder mergeUnrealPnlPercent(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeUnrealPnlPercent(value);
      return this;
    }
    public Builder clearUnrealPnlPercent() {  copyOnWrite();
      instance.clearUnrealPnlPercent();
      return this;
    }

    @java.lang.Override
    public boolean hasUnrealPnlPercentByAverage() {
      return instance.hasUnrealPnlPercentByAverage();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnlPercentByAverage() {
      return instance.getUnrealPnlPercentByAverage();
    }
    public Builder setUnrealPnlPercentByAverage(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setUnrealPnlPercentByAverage(value);
      return this;
      }
    public Builder setUnrealPnlPercentByAverage(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setUnrealPnlPercentByAverage(builderForValue.build());
      return this;
    }
    public Builder mergeUnrealPnlPercentByAverage(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeUnrealPnlPercentByAverage(value);
      return this;
    }
    public Builder clearUnrealPnlPercentByAverage() {  copyOnWrite();
      instance.clearUnrealPnlPercentByAverage();
      return this;
    }

    @java.lang.Override
    public boolean hasUnrealPnlPercentByCostOfCarry() {
      return instance.hasUnrealPnlPercentByCostOfCarry();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnlPercentByCostOfCarry() {
      return instance.getUnrealPnlPercentByCostOfCarry();
    }
    public Builder setUnrealPnlPercentByCostOfCarry(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setUnrealPnlPercentByCostOfCarry(value);
      return this;
      }
    public Builder setUnrealPnlPercentByCostOfCarry(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setUnrealPnlPercentByCostOfCarry(builderForValue.build());
      return this;
    }
    public Builder mergeUnrealPnlPercentByCostOfCarry(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeUnrealPnlPercentByCostOfCarry(value);
      return this;
    }
    public Builder clearUnrealPnlPercentByCostOfCarry() {  copyOnWrite();
      instance.clearUnrealPnlPercentByCostOfCarry();
      return this;
    }

    @java.lang.Override
    public boolean hasAccruedInterest() {
      return instance.hasAccruedInterest();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getAccruedInterest() {
      return instance.getAccruedInterest();
    }
    public Builder setAccruedInterest(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setAccruedInterest(value);
      return this;
      }
    public Builder setAccruedInterest(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setAccruedInterest(builderForValue.build());
      return this;
    }
    public Builder mergeAccruedInterest(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergeAccruedInterest(value);
      return this;
    }
    public Builder clearAccruedInterest() {  copyOnWrite();
      instance.clearAccruedInterest();
      return this;
    }

    @java.lang.Override
    public boolean hasPositionPnlPercent() {
      return instance.hasPositionPnlPercent();
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getPositionPnlPercent() {
      return instance.getPositionPnlPercent();
    }
    public Builder setPositionPnlPercent(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.setPositionPnlPercent(value);
      return this;
      }
    public Builder setPositionPnlPercent(
        com.google.protobuf.DoubleValue.Builder builderForValue) {
      copyOnWrite();
      instance.setPositionPnlPercent(builderForValue.build());
      return this;
    }
    public Builder mergePositionPnlPercent(com.google.protobuf.DoubleValue value) {
      copyOnWrite();
      instance.mergePositionPnlPercent(value);
      return this;
    }
    public Builder clearPositionPnlPercent() {  copyOnWrite();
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
        return new PushedComplexPosition();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "contractId_",
            "symbol_",
            "secType_",
            "expiry_",
            "right_",
            "strike_",
            "multiplier_",
            "market_",
            "currency_",
            "underlyingSymbol_",
            "latestPrice_",
            "lastClosePrice_",
            "position_",
            "positionScale_",
            "marketValue_",
            "averageCost_",
            "averageCostByAverage_",
            "averageCostOfCarry_",
            "unrealPnl_",
            "unrealPnlByAverage_",
            "unrealPnlByCostOfCarry_",
            "realizedPnl_",
            "realizedPnlByAverage_",
            "positionPnl_",
            "todayPnl_",
            "isOdd_",
            "yesterdayPnl_",
            "comboTypeMap_",
            ComboTypeMapDefaultEntryHolder.defaultEntry,
            "legPositions_",
            ComboModePosition.class,
            "positionKey_",
            "mmValue_",
            "mmPercent_",
            "unrealPnlPercent_",
            "unrealPnlPercentByAverage_",
            "unrealPnlPercentByCostOfCarry_",
            "accruedInterest_",
            "positionPnlPercent_",
          };
          java.lang.String info =
              "\u0000%\u0000\u0000\u0001+%\u0001\u0001\u0000\u0001\u0002\u0002\u0208\u0003\u0208" +
              "\u0004\t\u0005\t\u0006\t\u0007\u0000\b\u0208\t\u0208\n\t\u000b\t\f\t\r\u0002\u000e" +
              "\u0004\u000f\t\u0011\u0000\u0012\u0000\u0013\t\u0014\t\u0015\t\u0016\t\u0017\t" +
              "\u0018\t\u0019\t\u001a\t\u001c\t\u001d\t\u001f2 \u001b!\u0208\"\t#\t$\t%\t&\t" +
              "*\t+\t";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<PushedComplexPosition> parser = PARSER;
        if (parser == null) {
          synchronized (PushedComplexPosition.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<PushedComplexPosition>(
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


  private static final PushedComplexPosition DEFAULT_INSTANCE;
  static {
    PushedComplexPosition defaultInstance = new PushedComplexPosition();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      PushedComplexPosition.class, defaultInstance);
  }

  public static PushedComplexPosition getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<PushedComplexPosition> PARSER;

  public static com.google.protobuf.Parser<PushedComplexPosition> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  public static final class ComboModePosition extends
      com.google.protobuf.GeneratedMessageLite<
          ComboModePosition, ComboModePosition.Builder> implements
      ComboModePositionOrBuilder {
    private ComboModePosition() {
      symbol_ = "";
      secType_ = "";
      market_ = "";
      currency_ = "";
    }
    public static final int CONTRACTID_FIELD_NUMBER = 1;
    private long contractId_;
    @java.lang.Override
    public long getContractId() {
      return contractId_;
    }
    private void setContractId(long value) {
      
      contractId_ = value;
    }
    private void clearContractId() {
      
      contractId_ = 0L;
    }

    public static final int SYMBOL_FIELD_NUMBER = 2;
    private java.lang.String symbol_;
    @java.lang.Override
    public java.lang.String getSymbol() {
      return symbol_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSymbolBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
    }
    private void setSymbol(
        java.lang.String value) {
      value.getClass();
    symbol_ = value;
    }
    private void clearSymbol() {
      
      symbol_ = getDefaultInstance().getSymbol();
    }
    private void setSymbolBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      symbol_ = value.toStringUtf8();
      
    }

    public static final int SECTYPE_FIELD_NUMBER = 3;
    private java.lang.String secType_;
    @java.lang.Override
    public java.lang.String getSecType() {
      return secType_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSecTypeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(secType_);
    }
    private void setSecType(
        java.lang.String value) {
      value.getClass();
    secType_ = value;
    }
    private void clearSecType() {
      
      secType_ = getDefaultInstance().getSecType();
    }
    private void setSecTypeBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      secType_ = value.toStringUtf8();
      
    }

    public static final int EXPIRY_FIELD_NUMBER = 4;
    private com.google.protobuf.StringValue expiry_;
    @java.lang.Override
    public boolean hasExpiry() {
      return expiry_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.StringValue getExpiry() {
      return expiry_ == null ? com.google.protobuf.StringValue.getDefaultInstance() : expiry_;
    }
    private void setExpiry(com.google.protobuf.StringValue value) {
      value.getClass();
    expiry_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearExpiry() {  expiry_ = null;
      
    }

    public static final int RIGHT_FIELD_NUMBER = 5;
    private com.google.protobuf.StringValue right_;
    @java.lang.Override
    public boolean hasRight() {
      return right_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.StringValue getRight() {
      return right_ == null ? com.google.protobuf.StringValue.getDefaultInstance() : right_;
    }
    private void setRight(com.google.protobuf.StringValue value) {
      value.getClass();
    right_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearRight() {  right_ = null;
      
    }

    public static final int STRIKE_FIELD_NUMBER = 6;
    private com.google.protobuf.StringValue strike_;
    @java.lang.Override
    public boolean hasStrike() {
      return strike_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.StringValue getStrike() {
      return strike_ == null ? com.google.protobuf.StringValue.getDefaultInstance() : strike_;
    }
    private void setStrike(com.google.protobuf.StringValue value) {
      value.getClass();
    strike_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearStrike() {  strike_ = null;
      
    }

    public static final int MULTIPLIER_FIELD_NUMBER = 7;
    private double multiplier_;
    @java.lang.Override
    public double getMultiplier() {
      return multiplier_;
    }
    private void setMultiplier(double value) {
      
      multiplier_ = value;
    }
    private void clearMultiplier() {
      
      multiplier_ = 0D;
    }

    public static final int MARKET_FIELD_NUMBER = 8;
    private java.lang.String market_;
    @java.lang.Override
    public java.lang.String getMarket() {
      return market_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMarketBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(market_);
    }
    private void setMarket(
        java.lang.String value) {
      value.getClass();
    market_ = value;
    }
    private void clearMarket() {
      
      market_ = getDefaultInstance().getMarket();
    }
    private void setMarketBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      market_ = value.toStringUtf8();
      
    }

    public static final int CURRENCY_FIELD_NUMBER = 9;
    private java.lang.String currency_;
    @java.lang.Override
    public java.lang.String getCurrency() {
      return currency_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCurrencyBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(currency_);
    }
    private void setCurrency(
        java.lang.String value) {
      value.getClass();
    currency_ = value;
    }
    private void clearCurrency() {
      
      currency_ = getDefaultInstance().getCurrency();
    }
    private void setCurrencyBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      currency_ = value.toStringUtf8();
      
    }

    public static final int UNDERLYINGSYMBOL_FIELD_NUMBER = 10;
    private com.google.protobuf.StringValue underlyingSymbol_;
    @java.lang.Override
    public boolean hasUnderlyingSymbol() {
      return underlyingSymbol_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.StringValue getUnderlyingSymbol() {
      return underlyingSymbol_ == null ? com.google.protobuf.StringValue.getDefaultInstance() : underlyingSymbol_;
    }
    private void setUnderlyingSymbol(com.google.protobuf.StringValue value) {
      value.getClass();
    underlyingSymbol_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearUnderlyingSymbol() {  underlyingSymbol_ = null;
      
    }

    public static final int LATESTPRICE_FIELD_NUMBER = 11;
    private com.google.protobuf.DoubleValue latestPrice_;
    @java.lang.Override
    public boolean hasLatestPrice() {
      return latestPrice_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getLatestPrice() {
      return latestPrice_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : latestPrice_;
    }
    private void setLatestPrice(com.google.protobuf.DoubleValue value) {
      value.getClass();
    latestPrice_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearLatestPrice() {  latestPrice_ = null;
      
    }

    public static final int LASTCLOSEPRICE_FIELD_NUMBER = 12;
    private com.google.protobuf.DoubleValue lastClosePrice_;
    @java.lang.Override
    public boolean hasLastClosePrice() {
      return lastClosePrice_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getLastClosePrice() {
      return lastClosePrice_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : lastClosePrice_;
    }
    private void setLastClosePrice(com.google.protobuf.DoubleValue value) {
      value.getClass();
    lastClosePrice_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearLastClosePrice() {  lastClosePrice_ = null;
      
    }

    public static final int POSITION_FIELD_NUMBER = 13;
    private long position_;
    @java.lang.Override
    public long getPosition() {
      return position_;
    }
    private void setPosition(long value) {
      
      position_ = value;
    }
    private void clearPosition() {
      
      position_ = 0L;
    }

    public static final int POSITIONSCALE_FIELD_NUMBER = 14;
    private int positionScale_;
    @java.lang.Override
    public int getPositionScale() {
      return positionScale_;
    }
    private void setPositionScale(int value) {
      
      positionScale_ = value;
    }
    private void clearPositionScale() {
      
      positionScale_ = 0;
    }

    public static final int MARKETVALUE_FIELD_NUMBER = 15;
    private com.google.protobuf.DoubleValue marketValue_;
    @java.lang.Override
    public boolean hasMarketValue() {
      return marketValue_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getMarketValue() {
      return marketValue_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : marketValue_;
    }
    private void setMarketValue(com.google.protobuf.DoubleValue value) {
      value.getClass();
    marketValue_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearMarketValue() {  marketValue_ = null;
      
    }

    public static final int AVERAGECOST_FIELD_NUMBER = 17;
    private double averageCost_;
    @java.lang.Override
    public double getAverageCost() {
      return averageCost_;
    }
    private void setAverageCost(double value) {
      
      averageCost_ = value;
    }
    private void clearAverageCost() {
      
      averageCost_ = 0D;
    }

    public static final int AVERAGECOSTBYAVERAGE_FIELD_NUMBER = 18;
    private double averageCostByAverage_;
    @java.lang.Override
    public double getAverageCostByAverage() {
      return averageCostByAverage_;
    }
    private void setAverageCostByAverage(double value) {
      
      averageCostByAverage_ = value;
    }
    private void clearAverageCostByAverage() {
      
      averageCostByAverage_ = 0D;
    }

    public static final int AVERAGECOSTOFCARRY_FIELD_NUMBER = 19;
    private com.google.protobuf.DoubleValue averageCostOfCarry_;
    @java.lang.Override
    public boolean hasAverageCostOfCarry() {
      return averageCostOfCarry_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getAverageCostOfCarry() {
      return averageCostOfCarry_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : averageCostOfCarry_;
    }
    private void setAverageCostOfCarry(com.google.protobuf.DoubleValue value) {
      value.getClass();
    averageCostOfCarry_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearAverageCostOfCarry() {  averageCostOfCarry_ = null;
      
    }

    public static final int UNREALPNL_FIELD_NUMBER = 20;
    private com.google.protobuf.DoubleValue unrealPnl_;
    @java.lang.Override
    public boolean hasUnrealPnl() {
      return unrealPnl_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnl() {
      return unrealPnl_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnl_;
    }
    private void setUnrealPnl(com.google.protobuf.DoubleValue value) {
      value.getClass();
    unrealPnl_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearUnrealPnl() {  unrealPnl_ = null;
      
    }

    public static final int UNREALPNLBYAVERAGE_FIELD_NUMBER = 21;
    private com.google.protobuf.DoubleValue unrealPnlByAverage_;
    @java.lang.Override
    public boolean hasUnrealPnlByAverage() {
      return unrealPnlByAverage_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnlByAverage() {
      return unrealPnlByAverage_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnlByAverage_;
    }
    private void setUnrealPnlByAverage(com.google.protobuf.DoubleValue value) {
      value.getClass();
    unrealPnlByAverage_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearUnrealPnlByAverage() {  unrealPnlByAverage_ = null;
      
    }

    public static final int UNREALPNLBYCOSTOFCARRY_FIELD_NUMBER = 22;
    private com.google.protobuf.DoubleValue unrealPnlByCostOfCarry_;
    @java.lang.Override
    public boolean hasUnrealPnlByCostOfCarry() {
      return unrealPnlByCostOfCarry_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnlByCostOfCarry() {
      return unrealPnlByCostOfCarry_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnlByCostOfCarry_;
    }
    private void setUnrealPnlByCostOfCarry(com.google.protobuf.DoubleValue value) {
      value.getClass();
    unrealPnlByCostOfCarry_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearUnrealPnlByCostOfCarry() {  unrealPnlByCostOfCarry_ = null;
      
    }

    public static final int REALIZEDPNL_FIELD_NUMBER = 23;
    private com.google.protobuf.DoubleValue realizedPnl_;
    @java.lang.Override
    public boolean hasRealizedPnl() {
      return realizedPnl_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getRealizedPnl() {
      return realizedPnl_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : realizedPnl_;
    }
    private void setRealizedPnl(com.google.protobuf.DoubleValue value) {
      value.getClass();
    realizedPnl_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearRealizedPnl() {  realizedPnl_ = null;
      
    }

    public static final int REALIZEDPNLBYAVERAGE_FIELD_NUMBER = 24;
    private com.google.protobuf.DoubleValue realizedPnlByAverage_;
    @java.lang.Override
    public boolean hasRealizedPnlByAverage() {
      return realizedPnlByAverage_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getRealizedPnlByAverage() {
      return realizedPnlByAverage_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : realizedPnlByAverage_;
    }
    private void setRealizedPnlByAverage(com.google.protobuf.DoubleValue value) {
      value.getClass();
    realizedPnlByAverage_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearRealizedPnlByAverage() {  realizedPnlByAverage_ = null;
      
    }

    public static final int POSITIONPNL_FIELD_NUMBER = 25;
    private com.google.protobuf.DoubleValue positionPnl_;
    @java.lang.Override
    public boolean hasPositionPnl() {
      return positionPnl_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getPositionPnl() {
      return positionPnl_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : positionPnl_;
    }
    private void setPositionPnl(com.google.protobuf.DoubleValue value) {
      value.getClass();
    positionPnl_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearPositionPnl() {  positionPnl_ = null;
      
    }

    public static final int TODAYPNL_FIELD_NUMBER = 26;
    private com.google.protobuf.DoubleValue todayPnl_;
    @java.lang.Override
    public boolean hasTodayPnl() {
      return todayPnl_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getTodayPnl() {
      return todayPnl_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : todayPnl_;
    }
    private void setTodayPnl(com.google.protobuf.DoubleValue value) {
      value.getClass();
    todayPnl_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearTodayPnl() {  todayPnl_ = null;
      
    }

    public static final int UNREALPNLPERCENT_FIELD_NUMBER = 29;
    private com.google.protobuf.DoubleValue unrealPnlPercent_;
    @java.lang.Override
    public boolean hasUnrealPnlPercent() {
      return unrealPnlPercent_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnlPercent() {
      return unrealPnlPercent_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnlPercent_;
    }
    private void setUnrealPnlPercent(com.google.protobuf.DoubleValue value) {
      value.getClass();
    unrealPnlPercent_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearUnrealPnlPercent() {  unrealPnlPercent_ = null;
      
    }

    public static final int UNREALPNLPERCENTBYAVERAGE_FIELD_NUMBER = 30;
    private com.google.protobuf.DoubleValue unrealPnlPercentByAverage_;
    @java.lang.Override
    public boolean hasUnrealPnlPercentByAverage() {
      return unrealPnlPercentByAverage_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnlPercentByAverage() {
      return unrealPnlPercentByAverage_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnlPercentByAverage_;
    }
    private void setUnrealPnlPercentByAverage(com.google.protobuf.DoubleValue value) {
      value.getClass();
    unrealPnlPercentByAverage_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearUnrealPnlPercentByAverage() {  unrealPnlPercentByAverage_ = null;
      
    }

    public static final int UNREALPNLPERCENTBYCOSTOFCARRY_FIELD_NUMBER = 31;
    private com.google.protobuf.DoubleValue unrealPnlPercentByCostOfCarry_;
    @java.lang.Override
    public boolean hasUnrealPnlPercentByCostOfCarry() {
      return unrealPnlPercentByCostOfCarry_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getUnrealPnlPercentByCostOfCarry() {
      return unrealPnlPercentByCostOfCarry_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : unrealPnlPercentByCostOfCarry_;
    }
    private void setUnrealPnlPercentByCostOfCarry(com.google.protobuf.DoubleValue value) {
      value.getClass();
    unrealPnlPercentByCostOfCarry_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearUnrealPnlPercentByCostOfCarry() {  unrealPnlPercentByCostOfCarry_ = null;
      
    }

    public static final int POSITIONPNLPERCENT_FIELD_NUMBER = 34;
    private com.google.protobuf.DoubleValue positionPnlPercent_;
    @java.lang.Override
    public boolean hasPositionPnlPercent() {
      return positionPnlPercent_ != null;
    }
    @java.lang.Override
    public com.google.protobuf.DoubleValue getPositionPnlPercent() {
      return positionPnlPercent_ == null ? com.google.protobuf.DoubleValue.getDefaultInstance() : positionPnlPercent_;
    }
    private void setPositionPnlPercent(com.google.protobuf.DoubleValue value) {
      value.getClass();
    positionPnlPercent_ = value;
      
      }
    @java.lang.SuppressWarnings({"ReferenceEquality"})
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
    private void clearPositionPnlPercent() {  positionPnlPercent_ = null;
      
    }

    public static ComboModePosition parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ComboModePosition parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ComboModePosition parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ComboModePosition parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ComboModePosition parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ComboModePosition parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ComboModePosition parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ComboModePosition parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ComboModePosition parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ComboModePosition parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ComboModePosition parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ComboModePosition parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ComboModePosition prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code ComboModePosition}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          ComboModePosition, Builder> implements
        ComboModePositionOrBuilder {
      // Construct using ComboModePosition.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @java.lang.Override
      public long getContractId() {
        return instance.getContractId();
      }
      public Builder setContractId(long value) {
        copyOnWrite();
        instance.setContractId(value);
        return this;
      }
      public Builder clearContractId() {
        copyOnWrite();
        instance.clearContractId();
        return this;
      }

      @java.lang.Override
      public java.lang.String getSymbol() {
        return instance.getSymbol();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getSymbolBytes() {
        return instance.getSymbolBytes();
      }
      public Builder setSymbol(
          java.lang.String value) {
        copyOnWrite();
        instance.setSymbol(value);
        return this;
      }
      public Builder clearSymbol() {
        copyOnWrite();
        instance.clearSymbol();
        return this;
      }
      public Builder setSymbolBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSymbolBytes(value);
        return this;
      }

      @java.lang.Override
      public java.lang.String getSecType() {
        return instance.getSecType();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getSecTypeBytes() {
        return instance.getSecTypeBytes();
      }
      public Builder setSecType(
          java.lang.String value) {
        copyOnWrite();
        instance.setSecType(value);
        return this;
      }
      public Builder clearSecType() {
        copyOnWrite();
        instance.clearSecType();
        return this;
      }
      public Builder setSecTypeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSecTypeBytes(value);
        return this;
      }

      @java.lang.Override
      public boolean hasExpiry() {
        return instance.hasExpiry();
      }
      @java.lang.Override
      public com.google.protobuf.StringValue getExpiry() {
        return instance.getExpiry();
      }
      public Builder setExpiry(com.google.protobuf.StringValue value) {
        copyOnWrite();
        instance.setExpiry(value);
        return this;
        }
      public Builder setExpiry(
          com.google.protobuf.StringValue.Builder builderForValue) {
        copyOnWrite();
        instance.setExpiry(builderForValue.build());
        return this;
      }
      public Builder mergeExpiry(com.google.protobuf.StringValue value) {
        copyOnWrite();
        instance.mergeExpiry(value);
        return this;
      }
      public Builder clearExpiry() {  copyOnWrite();
        instance.clearExpiry();
        return this;
      }

      @java.lang.Override
      public boolean hasRight() {
        return instance.hasRight();
      }
      @java.lang.Override
      public com.google.protobuf.StringValue getRight() {
        return instance.getRight();
      }
      public Builder setRight(com.google.protobuf.StringValue value) {
        copyOnWrite();
        instance.setRight(value);
        return this;
        }
      public Builder setRight(
          com.google.protobuf.StringValue.Builder builderForValue) {
        copyOnWrite();
        instance.setRight(builderForValue.build());
        return this;
      }
      public Builder mergeRight(com.google.protobuf.StringValue value) {
        copyOnWrite();
        instance.mergeRight(value);
        return this;
      }
      public Builder clearRight() {  copyOnWrite();
        instance.clearRight();
        return this;
      }

      @java.lang.Override
      public boolean hasStrike() {
        return instance.hasStrike();
      }
      @java.lang.Override
      public com.google.protobuf.StringValue getStrike() {
        return instance.getStrike();
      }
      public Builder setStrike(com.google.protobuf.StringValue value) {
        copyOnWrite();
        instance.setStrike(value);
        return this;
        }
      public Builder setStrike(
          com.google.protobuf.StringValue.Builder builderForValue) {
        copyOnWrite();
        instance.setStrike(builderForValue.build());
        return this;
      }
      public Builder mergeStrike(com.google.protobuf.StringValue value) {
        copyOnWrite();
        instance.mergeStrike(value);
        return this;
      }
      public Builder clearStrike() {  copyOnWrite();
        instance.clearStrike();
        return this;
      }

      @java.lang.Override
      public double getMultiplier() {
        return instance.getMultiplier();
      }
      public Builder setMultiplier(double value) {
        copyOnWrite();
        instance.setMultiplier(value);
        return this;
      }
      public Builder clearMultiplier() {
        copyOnWrite();
        instance.clearMultiplier();
        return this;
      }

      @java.lang.Override
      public java.lang.String getMarket() {
        return instance.getMarket();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getMarketBytes() {
        return instance.getMarketBytes();
      }
      public Builder setMarket(
          java.lang.String value) {
        copyOnWrite();
        instance.setMarket(value);
        return this;
      }
      public Builder clearMarket() {
        copyOnWrite();
        instance.clearMarket();
        return this;
      }
      public Builder setMarketBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMarketBytes(value);
        return this;
      }

      @java.lang.Override
      public java.lang.String getCurrency() {
        return instance.getCurrency();
      }
      @java.lang.Override
      public com.google.protobuf.ByteString
          getCurrencyBytes() {
        return instance.getCurrencyBytes();
      }
      public Builder setCurrency(
          java.lang.String value) {
        copyOnWrite();
        instance.setCurrency(value);
        return this;
      }
      public Builder clearCurrency() {
        copyOnWrite();
        instance.clearCurrency();
        return this;
      }
      public Builder setCurrencyBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setCurrencyBytes(value);
        return this;
      }

      @java.lang.Override
      public boolean hasUnderlyingSymbol() {
        return instance.hasUnderlyingSymbol();
      }
      @java.lang.Override
      public com.google.protobuf.StringValue getUnderlyingSymbol() {
        return instance.getUnderlyingSymbol();
      }
      public Builder setUnderlyingSymbol(com.google.protobuf.StringValue value) {
        copyOnWrite();
        instance.setUnderlyingSymbol(value);
        return this;
        }
      public Builder setUnderlyingSymbol(
          com.google.protobuf.StringValue.Builder builderForValue) {
        copyOnWrite();
        instance.setUnderlyingSymbol(builderForValue.build());
        return this;
      }
      public Builder mergeUnderlyingSymbol(com.google.protobuf.StringValue value) {
        copyOnWrite();
        instance.mergeUnderlyingSymbol(value);
        return this;
      }
      public Builder clearUnderlyingSymbol() {  copyOnWrite();
        instance.clearUnderlyingSymbol();
        return this;
      }

      @java.lang.Override
      public boolean hasLatestPrice() {
        return instance.hasLatestPrice();
      }
      @java.lang.Override
      public com.google.protobuf.DoubleValue getLatestPrice() {
        return instance.getLatestPrice();
      }
      public Builder setLatestPrice(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.setLatestPrice(value);
        return this;
        }
      public Builder setLatestPrice(
          com.google.protobuf.DoubleValue.Builder builderForValue) {
        copyOnWrite();
        instance.setLatestPrice(builderForValue.build());
        return this;
      }
      public Builder mergeLatestPrice(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.mergeLatestPrice(value);
        return this;
      }
      public Builder clearLatestPrice() {  copyOnWrite();
        instance.clearLatestPrice();
        return this;
      }

      @java.lang.Override
      public boolean hasLastClosePrice() {
        return instance.hasLastClosePrice();
      }
      @java.lang.Override
      public com.google.protobuf.DoubleValue getLastClosePrice() {
        return instance.getLastClosePrice();
      }
      public Builder setLastClosePrice(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.setLastClosePrice(value);
        return this;
        }
      public Builder setLastClosePrice(
          com.google.protobuf.DoubleValue.Builder builderForValue) {
        copyOnWrite();
        instance.setLastClosePrice(builderForValue.build());
        return this;
      }
      public Builder mergeLastClosePrice(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.mergeLastClosePrice(value);
        return this;
      }
      public Builder clearLastClosePrice() {  copyOnWrite();
        instance.clearLastClosePrice();
        return this;
      }

      @java.lang.Override
      public long getPosition() {
        return instance.getPosition();
      }
      public Builder setPosition(long value) {
        copyOnWrite();
        instance.setPosition(value);
        return this;
      }
      public Builder clearPosition() {
        copyOnWrite();
        instance.clearPosition();
        return this;
      }

      @java.lang.Override
      public int getPositionScale() {
        return instance.getPositionScale();
      }
      public Builder setPositionScale(int value) {
        copyOnWrite();
        instance.setPositionScale(value);
        return this;
      }
      public Builder clearPositionScale() {
        copyOnWrite();
        instance.clearPositionScale();
        return this;
      }

      @java.lang.Override
      public boolean hasMarketValue() {
        return instance.hasMarketValue();
      }
      @java.lang.Override
      public com.google.protobuf.DoubleValue getMarketValue() {
        return instance.getMarketValue();
      }
      public Builder setMarketValue(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.setMarketValue(value);
        return this;
        }
      public Builder setMarketValue(
          com.google.protobuf.DoubleValue.Builder builderForValue) {
        copyOnWrite();
        instance.setMarketValue(builderForValue.build());
        return this;
      }
      public Builder mergeMarketValue(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.mergeMarketValue(value);
        return this;
      }
      public Builder clearMarketValue() {  copyOnWrite();
        instance.clearMarketValue();
        return this;
      }

      @java.lang.Override
      public double getAverageCost() {
        return instance.getAverageCost();
      }
      public Builder setAverageCost(double value) {
        copyOnWrite();
        instance.setAverageCost(value);
        return this;
      }
      public Builder clearAverageCost() {
        copyOnWrite();
        instance.clearAverageCost();
        return this;
      }

      @java.lang.Override
      public double getAverageCostByAverage() {
        return instance.getAverageCostByAverage();
      }
      public Builder setAverageCostByAverage(double value) {
        copyOnWrite();
        instance.setAverageCostByAverage(value);
        return this;
      }
      public Builder clearAverageCostByAverage() {
        copyOnWrite();
        instance.clearAverageCostByAverage();
        return this;
      }

      @java.lang.Override
      public boolean hasAverageCostOfCarry() {
        return instance.hasAverageCostOfCarry();
      }
      @java.lang.Override
      public com.google.protobuf.DoubleValue getAverageCostOfCarry() {
        return instance.getAverageCostOfCarry();
      }
      public Builder setAverageCostOfCarry(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.setAverageCostOfCarry(value);
        return this;
        }
      public Builder setAverageCostOfCarry(
          com.google.protobuf.DoubleValue.Builder builderForValue) {
        copyOnWrite();
        instance.setAverageCostOfCarry(builderForValue.build());
        return this;
      }
      public Builder mergeAverageCostOfCarry(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.mergeAverageCostOfCarry(value);
        return this;
      }
      public Builder clearAverageCostOfCarry() {  copyOnWrite();
        instance.clearAverageCostOfCarry();
        return this;
      }

      @java.lang.Override
      public boolean hasUnrealPnl() {
        return instance.hasUnrealPnl();
      }
      @java.lang.Override
      public com.google.protobuf.DoubleValue getUnrealPnl() {
        return instance.getUnrealPnl();
      }
      public Builder setUnrealPnl(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.setUnrealPnl(value);
        return this;
        }
      public Builder setUnrealPnl(
          com.google.protobuf.DoubleValue.Builder builderForValue) {
        copyOnWrite();
        instance.setUnrealPnl(builderForValue.build());
        return this;
      }
      public Builder mergeUnrealPnl(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.mergeUnrealPnl(value);
        return this;
      }
      public Builder clearUnrealPnl() {  copyOnWrite();
        instance.clearUnrealPnl();
        return this;
      }

      @java.lang.Override
      public boolean hasUnrealPnlByAverage() {
        return instance.hasUnrealPnlByAverage();
      }
      @java.lang.Override
      public com.google.protobuf.DoubleValue getUnrealPnlByAverage() {
        return instance.getUnrealPnlByAverage();
      }
      public Builder setUnrealPnlByAverage(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.setUnrealPnlByAverage(value);
        return this;
        }
      public Builder setUnrealPnlByAverage(
          com.google.protobuf.DoubleValue.Builder builderForValue) {
        copyOnWrite();
        instance.setUnrealPnlByAverage(builderForValue.build());
        return this;
      }
      public Builder mergeUnrealPnlByAverage(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.mergeUnrealPnlByAverage(value);
        return this;
      }
      public Builder clearUnrealPnlByAverage() {  copyOnWrite();
        instance.clearUnrealPnlByAverage();
        return this;
      }

      @java.lang.Override
      public boolean hasUnrealPnlByCostOfCarry() {
        return instance.hasUnrealPnlByCostOfCarry();
      }
      @java.lang.Override
      public com.google.protobuf.DoubleValue getUnrealPnlByCostOfCarry() {
        return instance.getUnrealPnlByCostOfCarry();
      }
      public Builder setUnrealPnlByCostOfCarry(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.setUnrealPnlByCostOfCarry(value);
        return this;
        }
      public Builder setUnrealPnlByCostOfCarry(
          com.google.protobuf.DoubleValue.Builder builderForValue) {
        copyOnWrite();
        instance.setUnrealPnlByCostOfCarry(builderForValue.build());
        return this;
      }
      public Builder mergeUnrealPnlByCostOfCarry(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.mergeUnrealPnlByCostOfCarry(value);
        return this;
      }
      public Builder clearUnrealPnlByCostOfCarry() {  copyOnWrite();
        instance.clearUnrealPnlByCostOfCarry();
        return this;
      }

      @java.lang.Override
      public boolean hasRealizedPnl() {
        return instance.hasRealizedPnl();
      }
      @java.lang.Override
      public com.google.protobuf.DoubleValue getRealizedPnl() {
        return instance.getRealizedPnl();
      }
      public Builder setRealizedPnl(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.setRealizedPnl(value);
        return this;
        }
      public Builder setRealizedPnl(
          com.google.protobuf.DoubleValue.Builder builderForValue) {
        copyOnWrite();
        instance.setRealizedPnl(builderForValue.build());
        return this;
      }
      public Builder mergeRealizedPnl(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.mergeRealizedPnl(value);
        return this;
      }
      public Builder clearRealizedPnl() {  copyOnWrite();
        instance.clearRealizedPnl();
        return this;
      }

      @java.lang.Override
      public boolean hasRealizedPnlByAverage() {
        return instance.hasRealizedPnlByAverage();
      }
      @java.lang.Override
      public com.google.protobuf.DoubleValue getRealizedPnlByAverage() {
        return instance.getRealizedPnlByAverage();
      }
      public Builder setRealizedPnlByAverage(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.setRealizedPnlByAverage(value);
        return this;
        }
      public Builder setRealizedPnlByAverage(
          com.google.protobuf.DoubleValue.Builder builderForValue) {
        copyOnWrite();
        instance.setRealizedPnlByAverage(builderForValue.build());
        return this;
      }
      public Builder mergeRealizedPnlByAverage(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.mergeRealizedPnlByAverage(value);
        return this;
      }
      public Builder clearRealizedPnlByAverage() {  copyOnWrite();
        instance.clearRealizedPnlByAverage();
        return this;
      }

      @java.lang.Override
      public boolean hasPositionPnl() {
        return instance.hasPositionPnl();
      }
      @java.lang.Override
      public com.google.protobuf.DoubleValue getPositionPnl() {
        return instance.getPositionPnl();
      }
      public Builder setPositionPnl(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.setPositionPnl(value);
        return this;
        }
      public Builder setPositionPnl(
          com.google.protobuf.DoubleValue.Builder builderForValue) {
        copyOnWrite();
        instance.setPositionPnl(builderForValue.build());
        return this;
      }
      public Builder mergePositionPnl(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.mergePositionPnl(value);
        return this;
      }
      public Builder clearPositionPnl() {  copyOnWrite();
        instance.clearPositionPnl();
        return this;
      }

      @java.lang.Override
      public boolean hasTodayPnl() {
        return instance.hasTodayPnl();
      }
      @java.lang.Override
      public com.google.protobuf.DoubleValue getTodayPnl() {
        return instance.getTodayPnl();
      }
      public Builder setTodayPnl(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.setTodayPnl(value);
        return this;
        }
      public Builder setTodayPnl(
          com.google.protobuf.DoubleValue.Builder builderForValue) {
        copyOnWrite();
        instance.setTodayPnl(builderForValue.build());
        return this;
      }
      public Builder mergeTodayPnl(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.mergeTodayPnl(value);
        return this;
      }
      public Builder clearTodayPnl() {  copyOnWrite();
        instance.clearTodayPnl();
        return this;
      }

      @java.lang.Override
      public boolean hasUnrealPnlPercent() {
        return instance.hasUnrealPnlPercent();
      }
      @java.lang.Override
      public com.google.protobuf.DoubleValue getUnrealPnlPercent() {
        return instance.getUnrealPnlPercent();
      }
      public Builder setUnrealPnlPercent(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.setUnrealPnlPercent(value);
        return this;
        }
      public Builder setUnrealPnlPercent(
          com.google.protobuf.DoubleValue.Builder builderForValue) {
        copyOnWrite();
        instance.setUnrealPnlPercent(builderForValue.build());
        return this;
      }
      public Builder mergeUnrealPnlPercent(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.mergeUnrealPnlPercent(value);
        return this;
      }
      public Builder clearUnrealPnlPercent() {  copyOnWrite();
        instance.clearUnrealPnlPercent();
        return this;
      }

      @java.lang.Override
      public boolean hasUnrealPnlPercentByAverage() {
        return instance.hasUnrealPnlPercentByAverage();
      }
      @java.lang.Override
      public com.google.protobuf.DoubleValue getUnrealPnlPercentByAverage() {
        return instance.getUnrealPnlPercentByAverage();
      }
      public Builder setUnrealPnlPercentByAverage(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.setUnrealPnlPercentByAverage(value);
        return this;
        }
      public Builder setUnrealPnlPercentByAverage(
          com.google.protobuf.DoubleValue.Builder builderForValue) {
        copyOnWrite();
        instance.setUnrealPnlPercentByAverage(builderForValue.build());
        return this;
      }
      public Builder mergeUnrealPnlPercentByAverage(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.mergeUnrealPnlPercentByAverage(value);
        return this;
      }
      public Builder clearUnrealPnlPercentByAverage() {  copyOnWrite();
        instance.clearUnrealPnlPercentByAverage();
        return this;
      }

      @java.lang.Override
      public boolean hasUnrealPnlPercentByCostOfCarry() {
        return instance.hasUnrealPnlPercentByCostOfCarry();
      }
      @java.lang.Override
      public com.google.protobuf.DoubleValue getUnrealPnlPercentByCostOfCarry() {
        return instance.getUnrealPnlPercentByCostOfCarry();
      }
      public Builder setUnrealPnlPercentByCostOfCarry(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.setUnrealPnlPercentByCostOfCarry(value);
        return this;
        }
      public Builder setUnrealPnlPercentByCostOfCarry(
          com.google.protobuf.DoubleValue.Builder builderForValue) {
        copyOnWrite();
        instance.setUnrealPnlPercentByCostOfCarry(builderForValue.build());
        return this;
      }
      public Builder mergeUnrealPnlPercentByCostOfCarry(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.mergeUnrealPnlPercentByCostOfCarry(value);
        return this;
      }
      public Builder clearUnrealPnlPercentByCostOfCarry() {  copyOnWrite();
        instance.clearUnrealPnlPercentByCostOfCarry();
        return this;
      }

      @java.lang.Override
      public boolean hasPositionPnlPercent() {
        return instance.hasPositionPnlPercent();
      }
      @java.lang.Override
      public com.google.protobuf.DoubleValue getPositionPnlPercent() {
        return instance.getPositionPnlPercent();
      }
      public Builder setPositionPnlPercent(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.setPositionPnlPercent(value);
        return this;
        }
      public Builder setPositionPnlPercent(
          com.google.protobuf.DoubleValue.Builder builderForValue) {
        copyOnWrite();
        instance.setPositionPnlPercent(builderForValue.build());
        return this;
      }
      public Builder mergePositionPnlPercent(com.google.protobuf.DoubleValue value) {
        copyOnWrite();
        instance.mergePositionPnlPercent(value);
        return this;
      }
      public Builder clearPositionPnlPercent() {  copyOnWrite();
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
          return new ComboModePosition();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "contractId_",
              "symbol_",
              "secType_",
              "expiry_",
              "right_",
              "strike_",
              "multiplier_",
              "market_",
              "currency_",
              "underlyingSymbol_",
              "latestPrice_",
              "lastClosePrice_",
              "position_",
              "positionScale_",
              "marketValue_",
              "averageCost_",
              "averageCostByAverage_",
              "averageCostOfCarry_",
              "unrealPnl_",
              "unrealPnlByAverage_",
              "unrealPnlByCostOfCarry_",
              "realizedPnl_",
              "realizedPnlByAverage_",
              "positionPnl_",
              "todayPnl_",
              "unrealPnlPercent_",
              "unrealPnlPercentByAverage_",
              "unrealPnlPercentByCostOfCarry_",
              "positionPnlPercent_",
            };
            java.lang.String info =
                "\u0000\u001d\u0000\u0000\u0001\"\u001d\u0000\u0000\u0000\u0001\u0002\u0002\u0208" +
                "\u0003\u0208\u0004\t\u0005\t\u0006\t\u0007\u0000\b\u0208\t\u0208\n\t\u000b\t\f" +
                "\t\r\u0002\u000e\u0004\u000f\t\u0011\u0000\u0012\u0000\u0013\t\u0014\t\u0015" +
                "\t\u0016\t\u0017\t\u0018\t\u0019\t\u001a\t\u001d\t\u001e\t\u001f\t\"\t";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<ComboModePosition> parser = PARSER;
          if (parser == null) {
            synchronized (ComboModePosition.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ComboModePosition>(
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


    private static final ComboModePosition DEFAULT_INSTANCE;
    static {
      ComboModePosition defaultInstance = new ComboModePosition();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        ComboModePosition.class, defaultInstance);
    }

    public static ComboModePosition getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ComboModePosition> PARSER;

    public static com.google.protobuf.Parser<ComboModePosition> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface ComboModePositionOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

    long getContractId();

    java.lang.String getSymbol();
    com.google.protobuf.ByteString
        getSymbolBytes();

    java.lang.String getSecType();
    com.google.protobuf.ByteString
        getSecTypeBytes();

    boolean hasExpiry();
    com.google.protobuf.StringValue getExpiry();

    boolean hasRight();
    com.google.protobuf.StringValue getRight();

    boolean hasStrike();
    com.google.protobuf.StringValue getStrike();

    double getMultiplier();

    java.lang.String getMarket();
    com.google.protobuf.ByteString
        getMarketBytes();

    java.lang.String getCurrency();
    com.google.protobuf.ByteString
        getCurrencyBytes();

    boolean hasUnderlyingSymbol();
    com.google.protobuf.StringValue getUnderlyingSymbol();

    boolean hasLatestPrice();
    com.google.protobuf.DoubleValue getLatestPrice();

    boolean hasLastClosePrice();
    com.google.protobuf.DoubleValue getLastClosePrice();

    long getPosition();

    int getPositionScale();

    boolean hasMarketValue();
    com.google.protobuf.DoubleValue getMarketValue();

    double getAverageCost();

    double getAverageCostByAverage();

    boolean hasAverageCostOfCarry();
    com.google.protobuf.DoubleValue getAverageCostOfCarry();

    boolean hasUnrealPnl();
    com.google.protobuf.DoubleValue getUnrealPnl();

    boolean hasUnrealPnlByAverage();
    com.google.protobuf.DoubleValue getUnrealPnlByAverage();

    boolean hasUnrealPnlByCostOfCarry();
    com.google.protobuf.DoubleValue getUnrealPnlByCostOfCarry();

    boolean hasRealizedPnl();
    com.google.protobuf.DoubleValue getRealizedPnl();

    boolean hasRealizedPnlByAverage();
    com.google.protobuf.DoubleValue getRealizedPnlByAverage();

    boolean hasPositionPnl();
    com.google.protobuf.DoubleValue getPositionPnl();

    boolean hasTodayPnl();
    com.google.protobuf.DoubleValue getTodayPnl();

    boolean hasUnrealPnlPercent();
    com.google.protobuf.DoubleValue getUnrealPnlPercent();

    boolean hasUnrealPnlPercentByAverage();
    com.google.protobuf.DoubleValue getUnrealPnlPercentByAverage();

    boolean hasUnrealPnlPercentByCostOfCarry();
    com.google.protobuf.DoubleValue getUnrealPnlPercentByCostOfCarry();

    boolean hasPositionPnlPercent();
    com.google.protobuf.DoubleValue getPositionPnlPercent();
  }
}
