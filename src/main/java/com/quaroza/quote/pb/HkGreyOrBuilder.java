package com.quaroza.quote.pb;

/**
 * Read-only view of an HkGrey message. marketStatus and latestTime are StringValue wrappers, and
 * the price, volume, amount and minuteBar fields are HkGrey message types. Each of these has a
 * hasX method, and its getter returns a default instance when unset, so check hasX first. Unlike
 * FuturesDepth, bidDepthPriceBase and askDepthPriceBase are plain longs with no has-method, so an
 * unset base is indistinguishable from 0. Each side carries three repeated fields: price, volume
 * and count. getBidDepthCountCount and getAskDepthCountCount return the length of the count lists,
 * not an order total. The three lists on a side are not tied to one length, so bound each index by
 * that list's own count.
 */
public interface HkGreyOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <pre>
   *                           合约编号
   * </pre>
   */
  java.lang.String getSymbol();
  /**
   * <pre>
   *                           合约编号
   * </pre>
   */
  com.google.protobuf.ByteString
      getSymbolBytes();

  /**
   * <pre>
   *                           合约类型
   * </pre>
   */
  java.lang.String getType();
  /**
   * <pre>
   *                           合约类型
   * </pre>
   */
  com.google.protobuf.ByteString
      getTypeBytes();

  /**
   * <pre>
   *                           时间戳
   * </pre>
   */
  long getTimestamp();

  /**
   * <pre>
   *     小数位数
   * </pre>
   */
  int getOffset();

  /**
   * <pre>
   *                           市场状态
   * </pre>
   */
  boolean hasMarketStatus();
  /**
   * <pre>
   *                           市场状态
   * </pre>
   */
  com.google.protobuf.StringValue getMarketStatus();

  /**
   * <pre>
   *                           最新成交价
   * </pre>
   */
  boolean hasLatestPrice();
  /**
   * <pre>
   *                           最新成交价
   * </pre>
   */
  HkGrey.OffsetDecimal getLatestPrice();

  /**
   * <pre>
   *                           最新成交时间
   * </pre>
   */
  boolean hasLatestTime();
  /**
   * <pre>
   *                           最新成交时间
   * </pre>
   */
  com.google.protobuf.StringValue getLatestTime();

  /**
   * <pre>
   *                           昨收
   * </pre>
   */
  boolean hasPreClose();
  /**
   * <pre>
   *                           昨收
   * </pre>
   */
  HkGrey.OffsetDecimal getPreClose();

  /**
   * <pre>
   *                           开盘价
   * </pre>
   */
  boolean hasOpen();
  /**
   * <pre>
   *                           开盘价
   * </pre>
   */
  HkGrey.OffsetDecimal getOpen();

  /**
   * <pre>
   *                           最高价
   * </pre>
   */
  boolean hasHigh();
  /**
   * <pre>
   *                           最高价
   * </pre>
   */
  HkGrey.OffsetDecimal getHigh();

  /**
   * <pre>
   *                           最低价
   * </pre>
   */
  boolean hasLow();
  /**
   * <pre>
   *                           最低价
   * </pre>
   */
  HkGrey.OffsetDecimal getLow();

  /**
   * <pre>
   *                           成交总量
   * </pre>
   */
  boolean hasVolume();
  /**
   * <pre>
   *                           成交总量
   * </pre>
   */
  HkGrey.OffsetDecimal getVolume();

  /**
   * <pre>
   *                           成交总额
   * </pre>
   */
  boolean hasAmount();
  /**
   * <pre>
   *                           成交总额
   * </pre>
   */
  HkGrey.OffsetDecimal getAmount();

  /**
   * <pre>
   *                           分时
   * </pre>
   */
  boolean hasMinuteBar();
  /**
   * <pre>
   *                           分时
   * </pre>
   */
  HkGrey.MinuteBar getMinuteBar();

  /**
   * <pre>
   *                           委买价格
   * </pre>
   */
  long getBidDepthPriceBase();

  /**
   * <pre>
   *                          委买报价
   * </pre>
   */
  java.util.List<java.lang.Long> getBidDepthPriceList();
  /**
   * <pre>
   *                          委买报价
   * </pre>
   */
  int getBidDepthPriceCount();
  /**
   * <pre>
   *                          委买报价
   * </pre>
   */
  long getBidDepthPrice(int index);

  /**
   * <pre>
   *                          委买数量
   * </pre>
   */
  java.util.List<java.lang.Integer> getBidDepthVolumeList();
  /**
   * <pre>
   *                          委买数量
   * </pre>
   */
  int getBidDepthVolumeCount();
  /**
   * <pre>
   *                          委买数量
   * </pre>
   */
  int getBidDepthVolume(int index);

  /**
   * <pre>
   *                          委买笔数
   * </pre>
   */
  java.util.List<java.lang.Integer> getBidDepthCountList();
  /**
   * <pre>
   *                          委买笔数
   * </pre>
   */
  int getBidDepthCountCount();
  /**
   * <pre>
   *                          委买笔数
   * </pre>
   */
  int getBidDepthCount(int index);

  /**
   * <pre>
   *                          委卖价格
   * </pre>
   */
  long getAskDepthPriceBase();

  /**
   * <pre>
   *                          委卖报价
   * </pre>
   */
  java.util.List<java.lang.Long> getAskDepthPriceList();
  /**
   * <pre>
   *                          委卖报价
   * </pre>
   */
  int getAskDepthPriceCount();
  /**
   * <pre>
   *                          委卖报价
   * </pre>
   */
  long getAskDepthPrice(int index);

  /**
   * <pre>
   *                          委卖数量
   * </pre>
   */
  java.util.List<java.lang.Integer> getAskDepthVolumeList();
  /**
   * <pre>
   *                          委卖数量
   * </pre>
   */
  int getAskDepthVolumeCount();
  /**
   * <pre>
   *                          委卖数量
   * </pre>
   */
  int getAskDepthVolume(int index);

  /**
   * <pre>
   *                          委卖笔数
   * </pre>
   */
  java.util.List<java.lang.Integer> getAskDepthCountList();
  /**
   * <pre>
   *                          委卖笔数
   * </pre>
   */
  int getAskDepthCountCount();
  /**
   * <pre>
   *                          委卖笔数
   * </pre>
   */
  int getAskDepthCount(int index);
}
