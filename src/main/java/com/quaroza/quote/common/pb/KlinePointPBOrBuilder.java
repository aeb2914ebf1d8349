package com.quaroza.quote.common.pb;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only accessors for one kline point; KlineResponsePB returns its items through this type, so
 * readers need not tell message from builder.
 */
public interface KlinePointPBOrBuilder extends
        MessageLiteOrBuilder {

  int getType();

  /**
   * <pre>
   * 时间戳
   * </pre>
   */
  long getTime();

  /**
   * <pre>
   * 收盘价
   * </pre>
   */
  double getClose();

  /**
   * <pre>
   * 开盘价
   * </pre>
   */
  double getOpen();

  /**
   * <pre>
   * 最低
   * </pre>
   */
  double getLow();

  /**
   * <pre>
   * 最高
   * </pre>
   */
  double getHigh();

  /**
   * <pre>
   * 成交量
   * </pre>
   */
  long getVolume();

  /**
   * <pre>
   * 成交额
   * </pre>
   */
  double getAmount();

  /**
   * <pre>
   * 均价
   * </pre>
   */
  double getAvgPrice();
}
