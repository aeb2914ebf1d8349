package com.quaroza.quote.pb;

/**
 * Read-only view shared by FuturesBrief and its Builder. symbol, type, timestamp and offset have
 * no presence check, so an unset field reads as "" or 0. lastPrice, preClose and preSettlement do:
 * when unset, their getters return the Int64Value default, whose value is 0. Only hasX tells "not
 * sent" apart from a real zero price.
 */
public interface FuturesBriefOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <pre>
   *                           合约编号
   * </pre>
   *
   * <code>string symbol = 1;</code>
   */
  java.lang.String getSymbol();
  /**
   * <pre>
   *                           合约编号
   * </pre>
   *
   * <code>string symbol = 1;</code>
   */
  com.google.protobuf.ByteString
      getSymbolBytes();

  /**
   * <pre>
   *     合约类型
   * </pre>
   *
   * <code>string type = 2;</code>
   */
  java.lang.String getType();
  /**
   * <pre>
   *     合约类型
   * </pre>
   *
   * <code>string type = 2;</code>
   */
  com.google.protobuf.ByteString
      getTypeBytes();

  /**
   * <pre>
   *                           时间戳
   * </pre>
   *
   * <code>int64 timestamp = 3;</code>
   */
  long getTimestamp();

  /**
   * <pre>
   *     小数位数
   * </pre>
   *
   * <code>int32 offset = 4;</code>
   */
  int getOffset();

  /**
   * <pre>
   *                           最后价格
   * </pre>
   *
   * <code>.google.protobuf.Int64Value lastPrice = 5;</code>
   */
  boolean hasLastPrice();
  /**
   * <pre>
   *                           最后价格
   * </pre>
   *
   * <code>.google.protobuf.Int64Value lastPrice = 5;</code>
   */
  com.google.protobuf.Int64Value getLastPrice();

  /**
   * <pre>
   *                           昨收价
   * </pre>
   *
   * <code>.google.protobuf.Int64Value preClose = 6;</code>
   */
  boolean hasPreClose();
  /**
   * <pre>
   *                           昨收价
   * </pre>
   *
   * <code>.google.protobuf.Int64Value preClose = 6;</code>
   */
  com.google.protobuf.Int64Value getPreClose();

  /**
   * <pre>
   *                           昨结算价
   * </pre>
   *
   * <code>.google.protobuf.Int64Value preSettlement = 7;</code>
   */
  boolean hasPreSettlement();
  /**
   * <pre>
   *                           昨结算价
   * </pre>
   *
   * <code>.google.protobuf.Int64Value preSettlement = 7;</code>
   */
  com.google.protobuf.Int64Value getPreSettlement();
}
