// Generated-style protobuf Lite accessor interface of PushedComplexPosition.
package base.stock.tiger.trade.pb;

/**
 * Read side of one complex position, shared by the message and its builder.
 */
public interface PushedComplexPositionOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  long getContractId();

  java.lang.String getSymbol();

  java.lang.String getSecType();

  /**
   * Expiry, right and strike come as StringValue wrappers, so the has method tells a missing value
   * from an empty one; the getter of a missing one returns an empty StringValue.
   */
  boolean hasExpiry();

  com.google.protobuf.StringValue getExpiry();

  boolean hasRight();

  com.google.protobuf.StringValue getRight();

  boolean hasStrike();

  com.google.protobuf.StringValue getStrike();

  /**
   * Unlike the wrapped prices below, multiplier has no has method and reads 0.0 when unsent.
   */
  double getMultiplier();

  java.lang.String getMarket();

  java.lang.String getCurrency();

  boolean hasUnderlyingSymbol();

  com.google.protobuf.StringValue getUnderlyingSymbol();

  boolean hasLatestPrice();

  com.google.protobuf.DoubleValue getLatestPrice();

  boolean hasLastClosePrice();

  com.google.protobuf.DoubleValue getLastClosePrice();

  /**
   * position and positionScale are separate plain integers, neither with a has method, so both
   * read 0 when unsent.
   */
  long getPosition();

  int getPositionScale();

  /**
   * From here the price and PnL figures are DoubleValue wrappers: a false has method means the
   * figure was not sent, while the getter still returns a DoubleValue of 0.0.
   */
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

  /**
   * isOdd is a BoolValue, so its has method separates an unsent flag from false.
   */
  boolean hasIsOdd();

  com.google.protobuf.BoolValue getIsOdd();

  boolean hasYesterdayPnl();

  com.google.protobuf.DoubleValue getYesterdayPnl();

  /**
   * Both map getters return the same string-to-string map; its count is the number of keys.
   */
  int getComboTypeMapCount();

  java.util.Map<java.lang.String, java.lang.String> getComboTypeMap();

  java.util.Map<java.lang.String, java.lang.String> getComboTypeMapMap();

  /**
   * Leg positions keep wire order; getLegPositions(index) throws IndexOutOfBoundsException outside
   * 0 to count − 1.
   */
  java.util.List<PushedComplexPosition.ComboModePosition> getLegPositionsList();

  int getLegPositionsCount();

  PushedComplexPosition.ComboModePosition getLegPositions(int index);

  java.lang.String getPositionKey();

  boolean hasMmValue();

  com.google.protobuf.DoubleValue getMmValue();

  boolean hasMmPercent();

  com.google.protobuf.DoubleValue getMmPercent();

  boolean hasUnrealPnlPercent();

  com.google.protobuf.DoubleValue getUnrealPnlPercent();

  boolean hasUnrealPnlPercentByAverage();

  com.google.protobuf.DoubleValue getUnrealPnlPercentByAverage();

  boolean hasUnrealPnlPercentByCostOfCarry();

  com.google.protobuf.DoubleValue getUnrealPnlPercentByCostOfCarry();

  boolean hasAccruedInterest();

  com.google.protobuf.DoubleValue getAccruedInterest();

  boolean hasPositionPnlPercent();

  com.google.protobuf.DoubleValue getPositionPnlPercent();

  /**
   * OrDefault returns defaultValue for a missing key, OrThrow throws IllegalArgumentException.
   */
  boolean containsComboTypeMap(java.lang.String key);

  java.lang.String getComboTypeMapOrDefault(java.lang.String key, java.lang.String defaultValue);

  java.lang.String getComboTypeMapOrThrow(java.lang.String key);

  com.google.protobuf.ByteString getSymbolBytes();

  com.google.protobuf.ByteString getSecTypeBytes();

  com.google.protobuf.ByteString getMarketBytes();

  com.google.protobuf.ByteString getCurrencyBytes();

  com.google.protobuf.ByteString getPositionKeyBytes();
}
