package com.quaroza.quote.pb;

/**
 * Read-only view of a depth message. Bid and ask price bases are Int64Value wrappers, so hasX
 * separates an absent base from a zero base. Each side also has separate repeated price and size
 * fields. For each field, getXList, getXCount and getX(index) read the same data, with valid
 * indexes from 0 to count-1. Nothing here ties the price and size list lengths together, so bound
 * each read by its own count.
 */
public interface FuturesDepthOrBuilder extends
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
   *     合约类型
   * </pre>
   */
  java.lang.String getType();
  /**
   * <pre>
   *     合约类型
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
   *                           委买价格
   * </pre>
   */
  boolean hasBidDepthPriceBase();
  /**
   * <pre>
   *                           委买价格
   * </pre>
   */
  com.google.protobuf.Int64Value getBidDepthPriceBase();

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
  java.util.List<java.lang.Integer> getBidDepthSizeList();
  /**
   * <pre>
   *                          委买数量
   * </pre>
   */
  int getBidDepthSizeCount();
  /**
   * <pre>
   *                          委买数量
   * </pre>
   */
  int getBidDepthSize(int index);

  /**
   * <pre>
   *                          委卖价格
   * </pre>
   */
  boolean hasAskDepthPriceBase();
  /**
   * <pre>
   *                          委卖价格
   * </pre>
   */
  com.google.protobuf.Int64Value getAskDepthPriceBase();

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
  java.util.List<java.lang.Integer> getAskDepthSizeList();
  /**
   * <pre>
   *                          委卖数量
   * </pre>
   */
  int getAskDepthSizeCount();
  /**
   * <pre>
   *                          委卖数量
   * </pre>
   */
  int getAskDepthSize(int index);
}
