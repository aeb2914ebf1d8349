package com.quaroza.quote.common.pb;

public interface BondDetailPBOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <pre>
   * 代码
   * </pre>
   *
   * @return The symbol.
   */
  java.lang.String getSymbol();
  /**
   * <pre>
   * 代码
   * </pre>
   *
   * @return The bytes for symbol.
   */
  com.google.protobuf.ByteString
      getSymbolBytes();

  /**
   * <pre>
   * 子类型
   * </pre>
   *
   * @return The subType.
   */
  java.lang.String getSubType();
  /**
   * <pre>
   * 子类型
   * </pre>
   *
   * @return The bytes for subType.
   */
  com.google.protobuf.ByteString
      getSubTypeBytes();

  /**
   * <pre>
   * 证券类型
   * </pre>
   *
   * @return The secType.
   */
  java.lang.String getSecType();
  /**
   * <pre>
   * 证券类型
   * </pre>
   *
   * @return The bytes for secType.
   */
  com.google.protobuf.ByteString
      getSecTypeBytes();

  /**
   * <pre>
   * 市场
   * </pre>
   *
   * @return The market.
   */
  java.lang.String getMarket();
  /**
   * <pre>
   * 市场
   * </pre>
   *
   * @return The bytes for market.
   */
  com.google.protobuf.ByteString
      getMarketBytes();

  /**
   * <pre>
   * 优先级
   * </pre>
   *
   * @return The priority.
   */
  java.lang.String getPriority();
  /**
   * <pre>
   * 优先级
   * </pre>
   *
   * @return The bytes for priority.
   */
  com.google.protobuf.ByteString
      getPriorityBytes();

  /**
   * <pre>
   * 币种
   * </pre>
   *
   * @return The currency.
   */
  java.lang.String getCurrency();
  /**
   * <pre>
   * 币种
   * </pre>
   *
   * @return The bytes for currency.
   */
  com.google.protobuf.ByteString
      getCurrencyBytes();

  /**
   * <pre>
   * 票面价值
   * </pre>
   *
   * @return The parValue.
   */
  double getParValue();

  /**
   * <pre>
   * 中文名称
   * </pre>
   *
   * @return The nameCN.
   */
  java.lang.String getNameCN();
  /**
   * <pre>
   * 中文名称
   * </pre>
   *
   * @return The bytes for nameCN.
   */
  com.google.protobuf.ByteString
      getNameCNBytes();

  /**
   * <pre>
   * 票面利率
   * </pre>
   *
   * @return The couponRate.
   */
  double getCouponRate();

  /**
   * <pre>
   * 票面利率付息频率
   * </pre>
   *
   * @return The couponFrequency.
   */
  java.lang.String getCouponFrequency();
  /**
   * <pre>
   * 票面利率付息频率
   * </pre>
   *
   * @return The bytes for couponFrequency.
   */
  com.google.protobuf.ByteString
      getCouponFrequencyBytes();

  /**
   * <pre>
   * 付息日
   * </pre>
   *
   * @return The couponDate.
   */
  long getCouponDate();

  /**
   * <pre>
   * 到期日
   * </pre>
   *
   * @return The maturityDate.
   */
  long getMaturityDate();

  /**
   * <pre>
   * 可赎回
   * </pre>
   *
   * @return The redeemable.
   */
  boolean getRedeemable();

  /**
   * <pre>
   * 发行价格
   * </pre>
   *
   * @return The issuePrice.
   */
  double getIssuePrice();

  /**
   * <pre>
   * 发行规模
   * </pre>
   *
   * @return The issueSize.
   */
  double getIssueSize();

  /**
   * <pre>
   * 发行日期
   * </pre>
   *
   * @return The issueDate.
   */
  long getIssueDate();

  /**
   * <pre>
   * 最小购买额
   * </pre>
   *
   * @return The minPurchaseAmount.
   */
  double getMinPurchaseAmount();

  /**
   * <pre>
   * 债券类型
   * </pre>
   *
   * @return The bondType.
   */
  java.lang.String getBondType();
  /**
   * <pre>
   * 债券类型
   * </pre>
   *
   * @return The bytes for bondType.
   */
  com.google.protobuf.ByteString
      getBondTypeBytes();

  /**
   * <pre>
   * 债券类型名称
   * </pre>
   *
   * @return The bondTypeName.
   */
  java.lang.String getBondTypeName();
  /**
   * <pre>
   * 债券类型名称
   * </pre>
   *
   * @return The bytes for bondTypeName.
   */
  com.google.protobuf.ByteString
      getBondTypeNameBytes();

  /**
   * <pre>
   * 发行方
   * </pre>
   *
   * @return The issuer.
   */
  java.lang.String getIssuer();
  /**
   * <pre>
   * 发行方
   * </pre>
   *
   * @return The bytes for issuer.
   */
  com.google.protobuf.ByteString
      getIssuerBytes();

  /**
   * <pre>
   * 修正久期
   * </pre>
   *
   * @return The modDuration.
   */
  double getModDuration();

  /**
   * <pre>
   * 麦考利久期
   * </pre>
   *
   * @return The macDuration.
   */
  double getMacDuration();

  /**
   * <pre>
   * convexity
   * </pre>
   *
   * @return The convexity.
   */
  double getConvexity();

  /**
   * <pre>
   * ytm
   * </pre>
   *
   * @return The ytm.
   */
  double getYtm();

  /**
   * <pre>
   * 剩余年限
   * </pre>
   *
   * @return The remainYears.
   */
  double getRemainYears();

  /**
   * @return The remains.
   */
  java.lang.String getRemains();
  /**
   * @return The bytes for remains.
   */
  com.google.protobuf.ByteString
      getRemainsBytes();

  /**
   * @return The riskLocation.
   */
  java.lang.String getRiskLocation();
  /**
   * @return The bytes for riskLocation.
   */
  com.google.protobuf.ByteString
      getRiskLocationBytes();

  /**
   * @return The riskRating.
   */
  java.lang.String getRiskRating();
  /**
   * @return The bytes for riskRating.
   */
  com.google.protobuf.ByteString
      getRiskRatingBytes();

  /**
   * <pre>
   * 行业
   * </pre>
   *
   * @return The sector.
   */
  java.lang.String getSector();
  /**
   * <pre>
   * 行业
   * </pre>
   *
   * @return The bytes for sector.
   */
  com.google.protobuf.ByteString
      getSectorBytes();

  /**
   * <pre>
   * cusip
   * </pre>
   *
   * @return The cusip.
   */
  java.lang.String getCusip();
  /**
   * <pre>
   * cusip
   * </pre>
   *
   * @return The bytes for cusip.
   */
  com.google.protobuf.ByteString
      getCusipBytes();

  /**
   * <pre>
   * 时区
   * </pre>
   *
   * @return The timeZone.
   */
  java.lang.String getTimeZone();
  /**
   * <pre>
   * 时区
   * </pre>
   *
   * @return The bytes for timeZone.
   */
  com.google.protobuf.ByteString
      getTimeZoneBytes();

  /**
   * <pre>
   * 最大精度
   * </pre>
   *
   * @return The maxScale.
   */
  int getMaxScale();

  /**
   * <pre>
   * 最后交易日
   * </pre>
   *
   * @return The lastTradingDate.
   */
  long getLastTradingDate();

  /**
   * <pre>
   * 市场状态
   * </pre>
   *
   * @return The marketStatus.
   */
  java.lang.String getMarketStatus();
  /**
   * <pre>
   * 市场状态
   * </pre>
   *
   * @return The bytes for marketStatus.
   */
  com.google.protobuf.ByteString
      getMarketStatusBytes();

  /**
   * <pre>
   * 最新价
   * </pre>
   *
   * @return The latestPrice.
   */
  double getLatestPrice();

  /**
   * <pre>
   * 最新时间
   * </pre>
   *
   * @return The latestTime.
   */
  java.lang.String getLatestTime();
  /**
   * <pre>
   * 最新时间
   * </pre>
   *
   * @return The bytes for latestTime.
   */
  com.google.protobuf.ByteString
      getLatestTimeBytes();

  /**
   * <pre>
   * 开盘
   * </pre>
   *
   * @return The open.
   */
  double getOpen();

  /**
   * <pre>
   * 前收盘
   * </pre>
   *
   * @return The preClose.
   */
  double getPreClose();

  /**
   * <pre>
   * 最高
   * </pre>
   *
   * @return The high.
   */
  double getHigh();

  /**
   * <pre>
   * 最低
   * </pre>
   *
   * @return The low.
   */
  double getLow();

  /**
   * <pre>
   * 买一价
   * </pre>
   *
   * @return The bidPrice.
   */
  double getBidPrice();

  /**
   * <pre>
   * 卖一价
   * </pre>
   *
   * @return The askPrice.
   */
  double getAskPrice();

  /**
   * <pre>
   * 均价
   * </pre>
   *
   * @return The avgPrice.
   */
  double getAvgPrice();

  /**
   * <pre>
   * 卖出收益率
   * </pre>
   *
   * @return The askYield.
   */
  double getAskYield();

  /**
   * <pre>
   * 买入收益率
   * </pre>
   *
   * @return The bidYield.
   */
  double getBidYield();

  /**
   * <pre>
   * 应计利息
   * </pre>
   *
   * @return The accruedInterest.
   */
  double getAccruedInterest();

  /**
   * <pre>
   * 涨跌额
   * </pre>
   *
   * @return The change.
   */
  double getChange();

  /**
   * <pre>
   * 涨跌幅
   * </pre>
   *
   * @return The changeRate.
   */
  double getChangeRate();

  /**
   * <pre>
   * 开收市时间
   * </pre>
   */
  java.util.List<com.quaroza.quote.common.pb.LongArrayPB> 
      getOpenAndCloseTimesList();
  /**
   * <pre>
   * 开收市时间
   * </pre>
   */
  com.quaroza.quote.common.pb.LongArrayPB getOpenAndCloseTimes(int index);
  /**
   * <pre>
   * 开收市时间
   * </pre>
   */
  int getOpenAndCloseTimesCount();

  /**
   * <pre>
   * 数据生成时间戳
   * </pre>
   *
   * @return The timestamp.
   */
  long getTimestamp();
}
