// Generated-style protobuf Lite accessor interface of PushedAsset.
package base.stock.tiger.trade.pb;

/**
 * Read side shared by the PushedAsset message and its builder, so code that only reads the
 * account's figures can take either one.
 */
public interface PushedAssetOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  java.lang.String getAccountType();

  java.lang.String getCurrency();

  /**
   * Plain double getters such as this one have no has method: an unsent value reads as 0.0, so it
   * cannot be told apart from a real zero.
   */
  double getCashBalance();

  double getAccruedDividend();

  double getAccruedInterest();

  double getSettledCash();

  double getAvailableT2SettledCash();

  double getEquityWithLoan();

  double getNetLiquidation();

  double getInitMarginReq();

  double getMaintainMarginReq();

  double getOvernightMarginReq();

  double getGrossPositionValue();

  double getUnrealizedPnl();

  double getTodayRealizedPnl();

  /**
   * Wrapped values like this one come with a has method; check it first, because the getter of an
   * absent wrapper returns the default DoubleValue, whose value is 0.0.
   */
  boolean hasTotalTodayPnl();

  com.google.protobuf.DoubleValue getTotalTodayPnl();

  double getInstantDeposit();

  double getExcessEquity();

  double getExcessLiquidation();

  double getOvernightLiquidation();

  double getBuyingPower();

  double getAvailableBuyingPower();

  double getIntradayRiskRatio();

  double getOvernightRiskRatio();

  double getAvailableEE();

  double getLockedEE();

  double getLeverage();

  int getLevel();

  java.lang.String getIntradayRiskLevel();

  java.lang.String getOvernightRiskLevel();

  int getForexRateMapCount();

  /**
   * Both getters return the string-to-double map held in this field; getForexRateMapCount is its
   * number of keys.
   */
  java.util.Map<java.lang.String, java.lang.Double> getForexRateMap();

  java.util.Map<java.lang.String, java.lang.Double> getForexRateMapMap();

  /**
   * Repeated entries keep their wire order; getAssetsByCurrency(index) reads one and throws
   * IndexOutOfBoundsException for an index outside 0 to count − 1.
   */
  java.util.List<base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency> getAssetsByCurrencyList();

  int getAssetsByCurrencyCount();

  base.stock.tiger.trade.pb.PushedAsset.AssetByCurrency getAssetsByCurrency(int index);

  boolean hasUnrealizedPnlByCostOfCarry();

  com.google.protobuf.DoubleValue getUnrealizedPnlByCostOfCarry();

  double getTotalPositionPnl();

  double getUnrealizedPnlByAverage();

  boolean hasTotalTodayPnlPercent();

  com.google.protobuf.DoubleValue getTotalTodayPnlPercent();

  double getUncollected();

  boolean hasTotalYesterdayPnl();

  com.google.protobuf.DoubleValue getTotalYesterdayPnl();

  java.lang.String getForexRateBaseCurrency();

  double getIdleCashInterest();

  double getCreditLineAmount();

  double getTotalPositionPnlIncludeZero();

  /**
   * AssetAllocation entries are read the same way as the per-currency list above.
   */
  java.util.List<base.stock.tiger.trade.pb.PushedAsset.AssetAllocation> getAssetAllocationList();

  int getAssetAllocationCount();

  base.stock.tiger.trade.pb.PushedAsset.AssetAllocation getAssetAllocation(int index);

  double getAccruedAccountManagementFee();

  double getAccruedAccountManagementFeeGst();

  double getRealizedPnlByFifo();

  double getRealizedPnlByAverage();

  double getRealizedPnlByFifoIncludeZero();

  double getRealizedPnlByAverageIncludeZero();

  boolean hasContraAssetInfo();

  base.stock.tiger.trade.pb.PushedAsset.ContraAssetInfo getContraAssetInfo();

  boolean hasCdpAvailableSellLimit();

  com.google.protobuf.DoubleValue getCdpAvailableSellLimit();

  /**
   * Single-key lookups on the forex map: OrDefault gives defaultValue for a missing key, while
   * OrThrow throws IllegalArgumentException.
   */
  boolean containsForexRateMap(java.lang.String key);

  double getForexRateMapOrDefault(java.lang.String key, double defaultValue);

  double getForexRateMapOrThrow(java.lang.String key);

  /**
   * The Bytes getters give the matching string field as UTF-8 bytes.
   */
  com.google.protobuf.ByteString getAccountTypeBytes();

  com.google.protobuf.ByteString getCurrencyBytes();

  com.google.protobuf.ByteString getIntradayRiskLevelBytes();

  com.google.protobuf.ByteString getOvernightRiskLevelBytes();

  com.google.protobuf.ByteString getForexRateBaseCurrencyBytes();
}
