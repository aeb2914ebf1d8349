package com.quaroza.quote.common.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read side shared by KlineResponsePB and its Builder. Only detail has a presence check; getDetail
 * never returns null, falling back to the default instance. Other fields read as defaults when
 * unset. Builder's getItemsList returns an unmodifiable view.
 */
public interface KlineResponsePBOrBuilder extends
        MessageLiteOrBuilder {

  /**
   * <code>string symbol = 1;</code>
   */
  String getSymbol();
  /**
   * <code>string symbol = 1;</code>
   */
  ByteString
  getSymbolBytes();

  /**
   * <code>string period = 2;</code>
   */
  String getPeriod();
  /**
   * <code>string period = 2;</code>
   */
  ByteString
  getPeriodBytes();

  /**
   * <code>int32 delay = 3;</code>
   */
  int getDelay();

  /**
   * <pre>
   * 前收盘
   * </pre>
   *
   * <code>double preClose = 4;</code>
   */
  double getPreClose();

  /**
   * <code>.StockQuoteDetailPB detail = 5;</code>
   */
  boolean hasDetail();
  /**
   * <code>.StockQuoteDetailPB detail = 5;</code>
   */
  StockQuoteDetailPB getDetail();

  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  List<KlinePointPB>
  getItemsList();
  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  KlinePointPB getItems(int index);
  /**
   * <pre>
   * K数据项
   * </pre>
   *
   * <code>repeated .KlinePointPB items = 6;</code>
   */
  int getItemsCount();
}
