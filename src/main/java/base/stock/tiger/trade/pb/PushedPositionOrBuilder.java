// Generated-style protobuf Lite accessor interface of PushedPosition.
package base.stock.tiger.trade.pb;

/**
 * Read side of one position, shared by the PushedPosition message and its builder.
 */
public interface PushedPositionOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  java.lang.String getSymbol();

  /**
   * Expiry, strike and right are StringValue wrappers; check the has method, because an absent one
   * reads as an empty string.
   */
  boolean hasExpiry();

  com.google.protobuf.StringValue getExpiry();

  boolean hasStrike();

  com.google.protobuf.StringValue getStrike();

  boolean hasRight();

  com.google.protobuf.StringValue getRight();

  double getMultiplier();

  java.lang.String getCurrency();

  java.lang.String getMarket();

  java.lang.String getSecType();

  /**
   * nameCN, like symbol, currency, market and secType, is a plain string that reads as empty when
   * unsent, with no way to tell the two apart.
   */
  java.lang.String getNameCN();

  boolean hasExchange();

  com.google.protobuf.StringValue getExchange();

  /**
   * salableQuantity is an Int64Value and entitlementRatio an Int32Value; their has methods tell an
   * unsent number from zero.
   */
  boolean hasSalableQuantity();

  com.google.protobuf.Int64Value getSalableQuantity();

  boolean hasEntitlementRatio();

  com.google.protobuf.Int32Value getEntitlementRatio();

  /**
   * position and positionScale are separate plain integers that read 0 when unsent.
   */
  long getPosition();

  int getPositionScale();

  boolean hasLatestPrice();

  com.google.protobuf.DoubleValue getLatestPrice();

  double getAverageCost();

  boolean hasUnrealPnl();

  com.google.protobuf.DoubleValue getUnrealPnl();

  boolean hasMarketValue();

  com.google.protobuf.DoubleValue getMarketValue();

  boolean hasTodayPnl();

  com.google.protobuf.DoubleValue getTodayPnl();

  boolean hasIsOdd();

  com.google.protobuf.BoolValue getIsOdd();

  /**
   * firstOpenAt is a plain long, 0 when unsent.
   */
  long getFirstOpenAt();

  boolean hasPositionsPercent();

  com.google.protobuf.DoubleValue getPositionsPercent();

  boolean hasUnrealPnlPercent();

  com.google.protobuf.DoubleValue getUnrealPnlPercent();

  boolean hasMmPercent();

  com.google.protobuf.DoubleValue getMmPercent();

  /**
   * comboTypes is a repeated string: getComboTypes(index), getComboTypesBytes(index) and
   * getComboTypesList read the same entries in wire order, and an index outside 0 to count − 1
   * throws IndexOutOfBoundsException.
   */
  int getComboTypesCount();

  java.lang.String getComboTypes(int index);

  boolean hasMmValue();

  com.google.protobuf.DoubleValue getMmValue();

  int getHoldingPeriod();

  boolean hasUnderlyingSymbol();

  com.google.protobuf.StringValue getUnderlyingSymbol();

  boolean hasAverageCostOfCarry();

  com.google.protobuf.DoubleValue getAverageCostOfCarry();

  boolean hasUnrealPnlByCostOfCarry();

  com.google.protobuf.DoubleValue getUnrealPnlByCostOfCarry();

  boolean hasUnrealPnlPercentByCostOfCarry();

  com.google.protobuf.DoubleValue getUnrealPnlPercentByCostOfCarry();

  boolean hasPositionPnl();

  com.google.protobuf.DoubleValue getPositionPnl();

  double getAverageCostByAverage();

  boolean hasUnrealPnlByAverage();

  com.google.protobuf.DoubleValue getUnrealPnlByAverage();

  boolean hasUnrealPnlPercentByAverage();

  com.google.protobuf.DoubleValue getUnrealPnlPercentByAverage();

  boolean hasRealizedPnl();

  com.google.protobuf.DoubleValue getRealizedPnl();

  boolean hasRealizedPnlByAverage();

  com.google.protobuf.DoubleValue getRealizedPnlByAverage();

  boolean hasYesterdayPnl();

  com.google.protobuf.DoubleValue getYesterdayPnl();

  /**
   * salableQty is a separate DoubleValue field beside the Int64Value salableQuantity; each has its
   * own has method, so the two can be present independently.
   */
  boolean hasSalableQty();

  com.google.protobuf.DoubleValue getSalableQty();

  boolean hasTodayPnlPercent();

  com.google.protobuf.DoubleValue getTodayPnlPercent();

  boolean hasLastClosePrice();

  com.google.protobuf.DoubleValue getLastClosePrice();

  /**
   * contractId and positionKey are plain fields with no has method, reading 0 and empty when
   * unsent.
   */
  long getContractId();

  java.lang.String getPositionKey();

  boolean hasAccruedInterest();

  com.google.protobuf.DoubleValue getAccruedInterest();

  boolean hasPositionPnlPercent();

  com.google.protobuf.DoubleValue getPositionPnlPercent();

  com.google.protobuf.ByteString getSymbolBytes();

  com.google.protobuf.ByteString getCurrencyBytes();

  com.google.protobuf.ByteString getMarketBytes();

  com.google.protobuf.ByteString getSecTypeBytes();

  com.google.protobuf.ByteString getNameCNBytes();

  java.util.List<java.lang.String> getComboTypesList();

  com.google.protobuf.ByteString getComboTypesBytes(int index);

  com.google.protobuf.ByteString getPositionKeyBytes();
}
