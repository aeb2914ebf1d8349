package com.quaroza.quote.common.pb;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class TimelineMutiResponsePB extends
        GeneratedMessageLite<TimelineMutiResponsePB, TimelineMutiResponsePB.Builder> implements
        TimelineMutiResponsePBOrBuilder {
  private TimelineMutiResponsePB() {
    symbol_ = "";
    period_ = "";
    items_ = emptyProtobufList();
    reqId_ = "";
    openAndCloseTimes_ = emptyProtobufList();
  }
  public static final int TOTALVOLUME_FIELD_NUMBER = 1;
  private long totalVolume_;
  /**
   * <pre>
   * 成交量
   * </pre>
   *
   * <code>int64 totalVolume = 1;</code>
   * @return The totalVolume.
   */
  @java.lang.Override
  public long getTotalVolume() {
    return totalVolume_;
  }
  /**
   * <pre>
   * 成交量
   * </pre>
   *
   * <code>int64 totalVolume = 1;</code>
   * @param value The totalVolume to set.
   */
  private void setTotalVolume(long value) {
    
    totalVolume_ = value;
  }
  /**
   * <pre>
   * 成交量
   * </pre>
   *
   * <code>int64 totalVolume = 1;</code>
   */
  private void clearTotalVolume() {

    totalVolume_ = 0L;
  }

  public static final int SYMBOL_FIELD_NUMBER = 2;
  private String symbol_;
  /**
   * <pre>
   * 股票代码
   * </pre>
   *
   * <code>string symbol = 2;</code>
   * @return The symbol.
   */
  @java.lang.Override
  public String getSymbol() {
    return symbol_;
  }
  /**
   * <pre>
   * 股票代码
   * </pre>
   *
   * <code>string symbol = 2;</code>
   * @return The bytes for symbol.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSymbolBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(symbol_);
  }
  /**
   * <pre>
   * 股票代码
   * </pre>
   *
   * <code>string symbol = 2;</code>
   * @param value The symbol to set.
   */
  private void setSymbol(
      String value) {
    value.getClass();
  
    symbol_ = value;
  }
  /**
   * <pre>
   * 股票代码
   * </pre>
   *
   * <code>string symbol = 2;</code>
   */
  private void clearSymbol() {

    symbol_ = getDefaultInstance().getSymbol();
  }
  /**
   * <pre>
   * 股票代码
   * </pre>
   *
   * <code>string symbol = 2;</code>
   * @param value The bytes for symbol to set.
   */
  private void setSymbolBytes(
      com.google.protobuf.ByteString value) {
    value.getClass();
    checkByteStringIsUtf8(value);
    symbol_ = value.toStringUtf8();

  }

  public static final int PERIOD_FIELD_NUMBER = 3;
  private String period_;
  /**
   * <pre>
   * 周期类型
   * </pre>
   *
   * <code>string period = 3;</code>
   * @return The period.
   */
  @java.lang.Override
  public String getPeriod() {
    return period_;
  }
  /**
   * <pre>
   * 周期类型
   * </pre>
   *
   * <code>string period = 3;</code>
   * @return The bytes for period.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPeriodBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(period_);
  }
  /**
   * <pre>
   * 周期类型
   * </pre>
   *
   * <code>string period = 3;</code>
   * @param value The period to set.
   */
  private void setPeriod(
      String value) {
    value.getClass();
  
    period_ = value;
  }
  /**
   * <pre>
   * 周期类型
   * </pre>
   *
   * <code>string period = 3;</code>
   */
  private void clearPeriod() {

    period_ = getDefaultInstance().getPeriod();
  }
  /**
   * <pre>
   * 周期类型
   * </pre>
   *
   * <code>string period = 3;</code>
   * @param value The bytes for period to set.
   */
  private void setPeriodBytes(
      com.google.protobuf.ByteString value) {
    value.getClass();
    checkByteStringIsUtf8(value);
    period_ = value.toStringUtf8();

  }

  public static final int DELAY_FIELD_NUMBER = 4;
  private int delay_;
  /**
   * <pre>
   * 延时
   * </pre>
   *
   * <code>int32 delay = 4;</code>
   * @return The delay.
   */
  @java.lang.Override
  public int getDelay() {
    return delay_;
  }
  /**
   * <pre>
   * 延时
   * </pre>
   *
   * <code>int32 delay = 4;</code>
   * @param value The delay to set.
   */
  private void setDelay(int value) {
    
    delay_ = value;
  }
  /**
   * <pre>
   * 延时
   * </pre>
   *
   * <code>int32 delay = 4;</code>
   */
  private void clearDelay() {

    delay_ = 0;
  }

  public static final int PRECLOSE_FIELD_NUMBER = 5;
  private double preClose_;
  /**
   * <pre>
   * 昨收
   * </pre>
   *
   * <code>double preClose = 5;</code>
   * @return The preClose.
   */
  @java.lang.Override
  public double getPreClose() {
    return preClose_;
  }
  /**
   * <pre>
   * 昨收
   * </pre>
   *
   * <code>double preClose = 5;</code>
   * @param value The preClose to set.
   */
  private void setPreClose(double value) {
    
    preClose_ = value;
  }
  /**
   * <pre>
   * 昨收
   * </pre>
   *
   * <code>double preClose = 5;</code>
   */
  private void clearPreClose() {

    preClose_ = 0D;
  }

  public static final int DETAIL_FIELD_NUMBER = 6;
  private StockQuoteDetailPB detail_;
  /**
   * <pre>
   * 详细行情
   * </pre>
   *
   * <code>.StockQuoteDetailPB detail = 6;</code>
   */
  @java.lang.Override
  public boolean hasDetail() {
    return detail_ != null;
  }
  /**
   * <pre>
   * 详细行情
   * </pre>
   *
   * <code>.StockQuoteDetailPB detail = 6;</code>
   * @return The detail.
   */
  @java.lang.Override
  public StockQuoteDetailPB getDetail() {
    return detail_ == null ? StockQuoteDetailPB.getDefaultInstance() : detail_;
  }
  /**
   * <pre>
   * 详细行情
   * </pre>
   *
   * <code>.StockQuoteDetailPB detail = 6;</code>
   */
  private void setDetail(StockQuoteDetailPB value) {
    value.getClass();
    detail_ = value;
  }
  /**
   * <pre>
   * 详细行情
   * </pre>
   *
   * <code>.StockQuoteDetailPB detail = 6;</code>
   */
  private void setDetail(
      StockQuoteDetailPB.Builder builderForValue) {
    detail_ = builderForValue.build();
  }
  /**
   * <pre>
   * 详细行情
   * </pre>
   *
   * <code>.StockQuoteDetailPB detail = 6;</code>
   */
  private void mergeDetail(StockQuoteDetailPB value) {
    value.getClass();
  if (detail_ != null &&
        detail_ != StockQuoteDetailPB.getDefaultInstance()) {
      detail_ =
        StockQuoteDetailPB.newBuilder(detail_).mergeFrom(value).buildPartial();
    } else {
      detail_ = value;
    }
  
  }
  /**
   * <pre>
   * 详细行情
   * </pre>
   *
   * <code>.StockQuoteDetailPB detail = 6;</code>
   */
  private void clearDetail() {  detail_ = null;

  }

  public static final int ITEMS_FIELD_NUMBER = 8;
  private Internal.ProtobufList<MultiTimelinePB> items_;
  /**
   * <pre>
   * 行情
   * </pre>
   *
   * <code>repeated .MultiTimelinePB items = 8;</code>
   */
  @java.lang.Override
  public java.util.List<MultiTimelinePB> getItemsList() {
    return items_;
  }
  /**
   * <pre>
   * 行情
   * </pre>
   *
   * <code>repeated .MultiTimelinePB items = 8;</code>
   */
  public java.util.List<? extends MultiTimelinePBOrBuilder> 
      getItemsOrBuilderList() {
    return items_;
  }
  /**
   * <pre>
   * 行情
   * </pre>
   *
   * <code>repeated .MultiTimelinePB items = 8;</code>
   */
  @java.lang.Override
  public int getItemsCount() {
    return items_.size();
  }
  /**
   * <pre>
   * 行情
   * </pre>
   *
   * <code>repeated .MultiTimelinePB items = 8;</code>
   */
  @java.lang.Override
  public MultiTimelinePB getItems(int index) {
    return items_.get(index);
  }
  /**
   * <pre>
   * 行情
   * </pre>
   *
   * <code>repeated .MultiTimelinePB items = 8;</code>
   */
  public MultiTimelinePBOrBuilder getItemsOrBuilder(
      int index) {
    return items_.get(index);
  }
  private void ensureItemsIsMutable() {
    Internal.ProtobufList<MultiTimelinePB> tmp = items_;
    if (!tmp.isModifiable()) {
      items_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <pre>
   * 行情
   * </pre>
   *
   * <code>repeated .MultiTimelinePB items = 8;</code>
   */
  private void setItems(
      int index, MultiTimelinePB value) {
    value.getClass();
  ensureItemsIsMutable();
    items_.set(index, value);
  }
  /**
   * <pre>
   * 行情
   * </pre>
   *
   * <code>repeated .MultiTimelinePB items = 8;</code>
   */
  private void setItems(
      int index, MultiTimelinePB.Builder builderForValue) {
    ensureItemsIsMutable();
    items_.set(index, builderForValue.build());
  }
  /**
   * <pre>
   * 行情
   * </pre>
   *
   * <code>repeated .MultiTimelinePB items = 8;</code>
   */
  private void addItems(MultiTimelinePB value) {
    value.getClass();
  ensureItemsIsMutable();
    items_.add(value);
  }
  /**
   * <pre>
   * 行情
   * </pre>
   *
   * <code>repeated .MultiTimelinePB items = 8;</code>
   */
  private void addItems(
      int index, MultiTimelinePB value) {
    value.getClass();
  ensureItemsIsMutable();
    items_.add(index, value);
  }
  /**
   * <pre>
   * 行情
   * </pre>
   *
   * <code>repeated .MultiTimelinePB items = 8;</code>
   */
  private void addItems(
      MultiTimelinePB.Builder builderForValue) {
    ensureItemsIsMutable();
    items_.add(builderForValue.build());
  }
  /**
   * <pre>
   * 行情
   * </pre>
   *
   * <code>repeated .MultiTimelinePB items = 8;</code>
   */
  private void addItems(
      int index, MultiTimelinePB.Builder builderForValue) {
    ensureItemsIsMutable();
    items_.add(index, builderForValue.build());
  }
  /**
   * <pre>
   * 行情
   * </pre>
   *
   * <code>repeated .MultiTimelinePB items = 8;</code>
   */
  private void addAllItems(
      Iterable<? extends MultiTimelinePB> values) {
    ensureItemsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, items_);
  }
  /**
   * <pre>
   * 行情
   * </pre>
   *
   * <code>repeated .MultiTimelinePB items = 8;</code>
   */
  private void clearItems() {
    items_ = emptyProtobufList();
  }
  /**
   * <pre>
   * 行情
   * </pre>
   *
   * <code>repeated .MultiTimelinePB items = 8;</code>
   */
  private void removeItems(int index) {
    ensureItemsIsMutable();
    items_.remove(index);
  }

  public static final int PREMARKET_FIELD_NUMBER = 9;
  private HourTradingMinuteQuotePB preMarket_;
  /**
   * <pre>
   * 盘前行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB preMarket = 9;</code>
   */
  @java.lang.Override
  public boolean hasPreMarket() {
    return preMarket_ != null;
  }
  /**
   * <pre>
   * 盘前行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB preMarket = 9;</code>
   * @return The preMarket.
   */
  @java.lang.Override
  public HourTradingMinuteQuotePB getPreMarket() {
    return preMarket_ == null ? HourTradingMinuteQuotePB.getDefaultInstance() : preMarket_;
  }
  /**
   * <pre>
   * 盘前行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB preMarket = 9;</code>
   */
  private void setPreMarket(HourTradingMinuteQuotePB value) {
    value.getClass();
    preMarket_ = value;
  }
  /**
   * <pre>
   * 盘前行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB preMarket = 9;</code>
   */
  private void setPreMarket(
      HourTradingMinuteQuotePB.Builder builderForValue) {
    preMarket_ = builderForValue.build();
  }
  /**
   * <pre>
   * 盘前行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB preMarket = 9;</code>
   */
  private void mergePreMarket(HourTradingMinuteQuotePB value) {
    value.getClass();
  if (preMarket_ != null &&
        preMarket_ != HourTradingMinuteQuotePB.getDefaultInstance()) {
      preMarket_ =
        HourTradingMinuteQuotePB.newBuilder(preMarket_).mergeFrom(value).buildPartial();
    } else {
      preMarket_ = value;
    }
  
  }
  /**
   * <pre>
   * 盘前行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB preMarket = 9;</code>
   */
  private void clearPreMarket() {  preMarket_ = null;

  }

  public static final int AFTERHOURS_FIELD_NUMBER = 10;
  private HourTradingMinuteQuotePB afterHours_;
  /**
   * <pre>
   * 盘后行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB afterHours = 10;</code>
   */
  @java.lang.Override
  public boolean hasAfterHours() {
    return afterHours_ != null;
  }
  /**
   * <pre>
   * 盘后行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB afterHours = 10;</code>
   * @return The afterHours.
   */
  @java.lang.Override
  public HourTradingMinuteQuotePB getAfterHours() {
    return afterHours_ == null ? HourTradingMinuteQuotePB.getDefaultInstance() : afterHours_;
  }
  /**
   * <pre>
   * 盘后行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB afterHours = 10;</code>
   */
  private void setAfterHours(HourTradingMinuteQuotePB value) {
    value.getClass();
    afterHours_ = value;
  }
  /**
   * <pre>
   * 盘后行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB afterHours = 10;</code>
   */
  private void setAfterHours(
      HourTradingMinuteQuotePB.Builder builderForValue) {
    afterHours_ = builderForValue.build();
  }
  /**
   * <pre>
   * 盘后行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB afterHours = 10;</code>
   */
  private void mergeAfterHours(HourTradingMinuteQuotePB value) {
    value.getClass();
  if (afterHours_ != null &&
        afterHours_ != HourTradingMinuteQuotePB.getDefaultInstance()) {
      afterHours_ =
        HourTradingMinuteQuotePB.newBuilder(afterHours_).mergeFrom(value).buildPartial();
    } else {
      afterHours_ = value;
    }
  
  }
  /**
   * <pre>
   * 盘后行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB afterHours = 10;</code>
   */
  private void clearAfterHours() {  afterHours_ = null;

  }

  public static final int TRADINGSTATUS_FIELD_NUMBER = 11;
  private long tradingStatus_;
  /**
   * <pre>
   * 交易状态
   * </pre>
   *
   * <code>int64 tradingStatus = 11;</code>
   * @return The tradingStatus.
   */
  @java.lang.Override
  public long getTradingStatus() {
    return tradingStatus_;
  }
  /**
   * <pre>
   * 交易状态
   * </pre>
   *
   * <code>int64 tradingStatus = 11;</code>
   * @param value The tradingStatus to set.
   */
  private void setTradingStatus(long value) {
    
    tradingStatus_ = value;
  }
  /**
   * <pre>
   * 交易状态
   * </pre>
   *
   * <code>int64 tradingStatus = 11;</code>
   */
  private void clearTradingStatus() {

    tradingStatus_ = 0L;
  }

  public static final int PREDATE_FIELD_NUMBER = 12;
  private boolean preDate_;
  /**
   * <code>bool preDate = 12;</code>
   * @return The preDate.
   */
  @java.lang.Override
  public boolean getPreDate() {
    return preDate_;
  }
  /**
   * <code>bool preDate = 12;</code>
   * @param value The preDate to set.
   */
  private void setPreDate(boolean value) {
    
    preDate_ = value;
  }
  /**
   * <code>bool preDate = 12;</code>
   */
  private void clearPreDate() {

    preDate_ = false;
  }

  public static final int REQID_FIELD_NUMBER = 13;
  private String reqId_;
  /**
   * <code>string reqId = 13;</code>
   * @return The reqId.
   */
  @java.lang.Override
  public String getReqId() {
    return reqId_;
  }
  /**
   * <code>string reqId = 13;</code>
   * @return The bytes for reqId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getReqIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(reqId_);
  }
  /**
   * <code>string reqId = 13;</code>
   * @param value The reqId to set.
   */
  private void setReqId(
      String value) {
    value.getClass();
  
    reqId_ = value;
  }
  /**
   * <code>string reqId = 13;</code>
   */
  private void clearReqId() {

    reqId_ = getDefaultInstance().getReqId();
  }
  /**
   * <code>string reqId = 13;</code>
   * @param value The bytes for reqId to set.
   */
  private void setReqIdBytes(
      com.google.protobuf.ByteString value) {
    value.getClass();
    checkByteStringIsUtf8(value);
    reqId_ = value.toStringUtf8();

  }

  public static final int OVERNIGHT_FIELD_NUMBER = 14;
  private HourTradingMinuteQuotePB overnight_;
  /**
   * <pre>
   * 夜盘行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB overnight = 14;</code>
   */
  @java.lang.Override
  public boolean hasOvernight() {
    return overnight_ != null;
  }
  /**
   * <pre>
   * 夜盘行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB overnight = 14;</code>
   * @return The overnight.
   */
  @java.lang.Override
  public HourTradingMinuteQuotePB getOvernight() {
    return overnight_ == null ? HourTradingMinuteQuotePB.getDefaultInstance() : overnight_;
  }
  /**
   * <pre>
   * 夜盘行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB overnight = 14;</code>
   */
  private void setOvernight(HourTradingMinuteQuotePB value) {
    value.getClass();
    overnight_ = value;
  }
  /**
   * <pre>
   * 夜盘行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB overnight = 14;</code>
   */
  private void setOvernight(
      HourTradingMinuteQuotePB.Builder builderForValue) {
    overnight_ = builderForValue.build();
  }
  /**
   * <pre>
   * 夜盘行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB overnight = 14;</code>
   */
  private void mergeOvernight(HourTradingMinuteQuotePB value) {
    value.getClass();
  if (overnight_ != null &&
        overnight_ != HourTradingMinuteQuotePB.getDefaultInstance()) {
      overnight_ =
        HourTradingMinuteQuotePB.newBuilder(overnight_).mergeFrom(value).buildPartial();
    } else {
      overnight_ = value;
    }
  
  }
  /**
   * <pre>
   * 夜盘行情
   * </pre>
   *
   * <code>.HourTradingMinuteQuotePB overnight = 14;</code>
   */
  private void clearOvernight() {  overnight_ = null;

  }

  public static final int OPENANDCLOSETIMES_FIELD_NUMBER = 15;
  private Internal.ProtobufList<LongArrayPB> openAndCloseTimes_;
  /**
   * <pre>
   * 开收盘时间
   * </pre>
   *
   * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
   */
  @java.lang.Override
  public java.util.List<LongArrayPB> getOpenAndCloseTimesList() {
    return openAndCloseTimes_;
  }
  /**
   * <pre>
   * 开收盘时间
   * </pre>
   *
   * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
   */
  public java.util.List<? extends LongArrayPBOrBuilder> 
      getOpenAndCloseTimesOrBuilderList() {
    return openAndCloseTimes_;
  }
  /**
   * <pre>
   * 开收盘时间
   * </pre>
   *
   * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
   */
  @java.lang.Override
  public int getOpenAndCloseTimesCount() {
    return openAndCloseTimes_.size();
  }
  /**
   * <pre>
   * 开收盘时间
   * </pre>
   *
   * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
   */
  @java.lang.Override
  public LongArrayPB getOpenAndCloseTimes(int index) {
    return openAndCloseTimes_.get(index);
  }
  /**
   * <pre>
   * 开收盘时间
   * </pre>
   *
   * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
   */
  public LongArrayPBOrBuilder getOpenAndCloseTimesOrBuilder(
      int index) {
    return openAndCloseTimes_.get(index);
  }
  private void ensureOpenAndCloseTimesIsMutable() {
    Internal.ProtobufList<LongArrayPB> tmp = openAndCloseTimes_;
    if (!tmp.isModifiable()) {
      openAndCloseTimes_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <pre>
   * 开收盘时间
   * </pre>
   *
   * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
   */
  private void setOpenAndCloseTimes(
      int index, LongArrayPB value) {
    value.getClass();
  ensureOpenAndCloseTimesIsMutable();
    openAndCloseTimes_.set(index, value);
  }
  /**
   * <pre>
   * 开收盘时间
   * </pre>
   *
   * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
   */
  private void setOpenAndCloseTimes(
      int index, LongArrayPB.Builder builderForValue) {
    ensureOpenAndCloseTimesIsMutable();
    openAndCloseTimes_.set(index, builderForValue.build());
  }
  /**
   * <pre>
   * 开收盘时间
   * </pre>
   *
   * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
   */
  private void addOpenAndCloseTimes(LongArrayPB value) {
    value.getClass();
  ensureOpenAndCloseTimesIsMutable();
    openAndCloseTimes_.add(value);
  }
  /**
   * <pre>
   * 开收盘时间
   * </pre>
   *
   * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
   */
  private void addOpenAndCloseTimes(
      int index, LongArrayPB value) {
    value.getClass();
  ensureOpenAndCloseTimesIsMutable();
    openAndCloseTimes_.add(index, value);
  }
  /**
   * <pre>
   * 开收盘时间
   * </pre>
   *
   * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
   */
  private void addOpenAndCloseTimes(
      LongArrayPB.Builder builderForValue) {
    ensureOpenAndCloseTimesIsMutable();
    openAndCloseTimes_.add(builderForValue.build());
  }
  /**
   * <pre>
   * 开收盘时间
   * </pre>
   *
   * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
   */
  private void addOpenAndCloseTimes(
      int index, LongArrayPB.Builder builderForValue) {
    ensureOpenAndCloseTimesIsMutable();
    openAndCloseTimes_.add(index, builderForValue.build());
  }
  /**
   * <pre>
   * 开收盘时间
   * </pre>
   *
   * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
   */
  private void addAllOpenAndCloseTimes(
      Iterable<? extends LongArrayPB> values) {
    ensureOpenAndCloseTimesIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, openAndCloseTimes_);
  }
  /**
   * <pre>
   * 开收盘时间
   * </pre>
   *
   * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
   */
  private void clearOpenAndCloseTimes() {
    openAndCloseTimes_ = emptyProtobufList();
  }
  /**
   * <pre>
   * 开收盘时间
   * </pre>
   *
   * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
   */
  private void removeOpenAndCloseTimes(int index) {
    ensureOpenAndCloseTimesIsMutable();
    openAndCloseTimes_.remove(index);
  }

  public static TimelineMutiResponsePB parseFrom(
      ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static TimelineMutiResponsePB parseFrom(
      ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static TimelineMutiResponsePB parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static TimelineMutiResponsePB parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static TimelineMutiResponsePB parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static TimelineMutiResponsePB parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static TimelineMutiResponsePB parseFrom(InputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static TimelineMutiResponsePB parseFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static TimelineMutiResponsePB parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static TimelineMutiResponsePB parseDelimitedFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static TimelineMutiResponsePB parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static TimelineMutiResponsePB parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(TimelineMutiResponsePB prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code TimelineMutiResponsePB}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        TimelineMutiResponsePB, Builder> implements
      TimelineMutiResponsePBOrBuilder {
    // Construct using TimelineMutiResponsePB.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     * 成交量
     * </pre>
     *
     * <code>int64 totalVolume = 1;</code>
     * @return The totalVolume.
     */
    @java.lang.Override
    public long getTotalVolume() {
      return instance.getTotalVolume();
    }
    /**
     * <pre>
     * 成交量
     * </pre>
     *
     * <code>int64 totalVolume = 1;</code>
     * @param value The totalVolume to set.
     * @return This builder for chaining.
     */
    public Builder setTotalVolume(long value) {
      copyOnWrite();
      instance.setTotalVolume(value);
      return this;
    }
    /**
     * <pre>
     * 成交量
     * </pre>
     *
     * <code>int64 totalVolume = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearTotalVolume() {
      copyOnWrite();
      instance.clearTotalVolume();
      return this;
    }

    /**
     * <pre>
     * 股票代码
     * </pre>
     *
     * <code>string symbol = 2;</code>
     * @return The symbol.
     */
    @java.lang.Override
    public String getSymbol() {
      return instance.getSymbol();
    }
    /**
     * <pre>
     * 股票代码
     * </pre>
     *
     * <code>string symbol = 2;</code>
     * @return The bytes for symbol.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSymbolBytes() {
      return instance.getSymbolBytes();
    }
    /**
     * <pre>
     * 股票代码
     * </pre>
     *
     * <code>string symbol = 2;</code>
     * @param value The symbol to set.
     * @return This builder for chaining.
     */
    public Builder setSymbol(
        String value) {
      copyOnWrite();
      instance.setSymbol(value);
      return this;
    }
    /**
     * <pre>
     * 股票代码
     * </pre>
     *
     * <code>string symbol = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearSymbol() {
      copyOnWrite();
      instance.clearSymbol();
      return this;
    }
    /**
     * <pre>
     * 股票代码
     * </pre>
     *
     * <code>string symbol = 2;</code>
     * @param value The bytes for symbol to set.
     * @return This builder for chaining.
     */
    public Builder setSymbolBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSymbolBytes(value);
      return this;
    }

    /**
     * <pre>
     * 周期类型
     * </pre>
     *
     * <code>string period = 3;</code>
     * @return The period.
     */
    @java.lang.Override
    public String getPeriod() {
      return instance.getPeriod();
    }
    /**
     * <pre>
     * 周期类型
     * </pre>
     *
     * <code>string period = 3;</code>
     * @return The bytes for period.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPeriodBytes() {
      return instance.getPeriodBytes();
    }
    /**
     * <pre>
     * 周期类型
     * </pre>
     *
     * <code>string period = 3;</code>
     * @param value The period to set.
     * @return This builder for chaining.
     */
    public Builder setPeriod(
        String value) {
      copyOnWrite();
      instance.setPeriod(value);
      return this;
    }
    /**
     * <pre>
     * 周期类型
     * </pre>
     *
     * <code>string period = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearPeriod() {
      copyOnWrite();
      instance.clearPeriod();
      return this;
    }
    /**
     * <pre>
     * 周期类型
     * </pre>
     *
     * <code>string period = 3;</code>
     * @param value The bytes for period to set.
     * @return This builder for chaining.
     */
    public Builder setPeriodBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPeriodBytes(value);
      return this;
    }

    /**
     * <pre>
     * 延时
     * </pre>
     *
     * <code>int32 delay = 4;</code>
     * @return The delay.
     */
    @java.lang.Override
    public int getDelay() {
      return instance.getDelay();
    }
    /**
     * <pre>
     * 延时
     * </pre>
     *
     * <code>int32 delay = 4;</code>
     * @param value The delay to set.
     * @return This builder for chaining.
     */
    public Builder setDelay(int value) {
      copyOnWrite();
      instance.setDelay(value);
      return this;
    }
    /**
     * <pre>
     * 延时
     * </pre>
     *
     * <code>int32 delay = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearDelay() {
      copyOnWrite();
      instance.clearDelay();
      return this;
    }

    /**
     * <pre>
     * 昨收
     * </pre>
     *
     * <code>double preClose = 5;</code>
     * @return The preClose.
     */
    @java.lang.Override
    public double getPreClose() {
      return instance.getPreClose();
    }
    /**
     * <pre>
     * 昨收
     * </pre>
     *
     * <code>double preClose = 5;</code>
     * @param value The preClose to set.
     * @return This builder for chaining.
     */
    public Builder setPreClose(double value) {
      copyOnWrite();
      instance.setPreClose(value);
      return this;
    }
    /**
     * <pre>
     * 昨收
     * </pre>
     *
     * <code>double preClose = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearPreClose() {
      copyOnWrite();
      instance.clearPreClose();
      return this;
    }

    /**
     * <pre>
     * 详细行情
     * </pre>
     *
     * <code>.StockQuoteDetailPB detail = 6;</code>
     */
    @java.lang.Override
    public boolean hasDetail() {
      return instance.hasDetail();
    }
    /**
     * <pre>
     * 详细行情
     * </pre>
     *
     * <code>.StockQuoteDetailPB detail = 6;</code>
     * @return The detail.
     */
    @java.lang.Override
    public StockQuoteDetailPB getDetail() {
      return instance.getDetail();
    }
    /**
     * <pre>
     * 详细行情
     * </pre>
     *
     * <code>.StockQuoteDetailPB detail = 6;</code>
     */
    public Builder setDetail(StockQuoteDetailPB value) {
      copyOnWrite();
      instance.setDetail(value);
      return this;
    }
    /**
     * <pre>
     * 详细行情
     * </pre>
     *
     * <code>.StockQuoteDetailPB detail = 6;</code>
     */
    public Builder setDetail(
        StockQuoteDetailPB.Builder builderForValue) {
      copyOnWrite();
      instance.setDetail(builderForValue);
      return this;
    }
    /**
     * <pre>
     * 详细行情
     * </pre>
     *
     * <code>.StockQuoteDetailPB detail = 6;</code>
     */
    public Builder mergeDetail(StockQuoteDetailPB value) {
      copyOnWrite();
      instance.mergeDetail(value);
      return this;
    }
    /**
     * <pre>
     * 详细行情
     * </pre>
     *
     * <code>.StockQuoteDetailPB detail = 6;</code>
     */
    public Builder clearDetail() {
      copyOnWrite();
      instance.clearDetail();
      return this;
    }

    /**
     * <pre>
     * 行情
     * </pre>
     *
     * <code>repeated .MultiTimelinePB items = 8;</code>
     */
    @java.lang.Override
    public java.util.List<MultiTimelinePB> getItemsList() {
      return java.util.Collections.unmodifiableList(
          instance.getItemsList());
    }
    /**
     * <pre>
     * 行情
     * </pre>
     *
     * <code>repeated .MultiTimelinePB items = 8;</code>
     */
    @java.lang.Override
    public int getItemsCount() {
      return instance.getItemsCount();
    }/**
     * <pre>
     * 行情
     * </pre>
     *
     * <code>repeated .MultiTimelinePB items = 8;</code>
     */
    @java.lang.Override
    public MultiTimelinePB getItems(int index) {
      return instance.getItems(index);
    }
    /**
     * <pre>
     * 行情
     * </pre>
     *
     * <code>repeated .MultiTimelinePB items = 8;</code>
     */
    public Builder setItems(
        int index, MultiTimelinePB value) {
      copyOnWrite();
      instance.setItems(index, value);
      return this;
    }
    /**
     * <pre>
     * 行情
     * </pre>
     *
     * <code>repeated .MultiTimelinePB items = 8;</code>
     */
    public Builder setItems(
        int index, MultiTimelinePB.Builder builderForValue) {
      copyOnWrite();
      instance.setItems(index, builderForValue);
      return this;
    }
    /**
     * <pre>
     * 行情
     * </pre>
     *
     * <code>repeated .MultiTimelinePB items = 8;</code>
     */
    public Builder addItems(MultiTimelinePB value) {
      copyOnWrite();
      instance.addItems(value);
      return this;
    }
    /**
     * <pre>
     * 行情
     * </pre>
     *
     * <code>repeated .MultiTimelinePB items = 8;</code>
     */
    public Builder addItems(
        int index, MultiTimelinePB value) {
      copyOnWrite();
      instance.addItems(index, value);
      return this;
    }
    /**
     * <pre>
     * 行情
     * </pre>
     *
     * <code>repeated .MultiTimelinePB items = 8;</code>
     */
    public Builder addItems(
        MultiTimelinePB.Builder builderForValue) {
      copyOnWrite();
      instance.addItems(builderForValue);
      return this;
    }
    /**
     * <pre>
     * 行情
     * </pre>
     *
     * <code>repeated .MultiTimelinePB items = 8;</code>
     */
    public Builder addItems(
        int index, MultiTimelinePB.Builder builderForValue) {
      copyOnWrite();
      instance.addItems(index, builderForValue);
      return this;
    }
    /**
     * <pre>
     * 行情
     * </pre>
     *
     * <code>repeated .MultiTimelinePB items = 8;</code>
     */
    public Builder addAllItems(
        Iterable<? extends MultiTimelinePB> values) {
      copyOnWrite();
      instance.addAllItems(values);
      return this;
    }
    /**
     * <pre>
     * 行情
     * </pre>
     *
     * <code>repeated .MultiTimelinePB items = 8;</code>
     */
    public Builder clearItems() {
      copyOnWrite();
      instance.clearItems();
      return this;
    }
    /**
     * <pre>
     * 行情
     * </pre>
     *
     * <code>repeated .MultiTimelinePB items = 8;</code>
     */
    public Builder removeItems(int index) {
      copyOnWrite();
      instance.removeItems(index);
      return this;
    }

    /**
     * <pre>
     * 盘前行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB preMarket = 9;</code>
     */
    @java.lang.Override
    public boolean hasPreMarket() {
      return instance.hasPreMarket();
    }
    /**
     * <pre>
     * 盘前行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB preMarket = 9;</code>
     * @return The preMarket.
     */
    @java.lang.Override
    public HourTradingMinuteQuotePB getPreMarket() {
      return instance.getPreMarket();
    }
    /**
     * <pre>
     * 盘前行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB preMarket = 9;</code>
     */
    public Builder setPreMarket(HourTradingMinuteQuotePB value) {
      copyOnWrite();
      instance.setPreMarket(value);
      return this;
    }
    /**
     * <pre>
     * 盘前行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB preMarket = 9;</code>
     */
    public Builder setPreMarket(
        HourTradingMinuteQuotePB.Builder builderForValue) {
      copyOnWrite();
      instance.setPreMarket(builderForValue);
      return this;
    }
    /**
     * <pre>
     * 盘前行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB preMarket = 9;</code>
     */
    public Builder mergePreMarket(HourTradingMinuteQuotePB value) {
      copyOnWrite();
      instance.mergePreMarket(value);
      return this;
    }
    /**
     * <pre>
     * 盘前行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB preMarket = 9;</code>
     */
    public Builder clearPreMarket() {
      copyOnWrite();
      instance.clearPreMarket();
      return this;
    }

    /**
     * <pre>
     * 盘后行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB afterHours = 10;</code>
     */
    @java.lang.Override
    public boolean hasAfterHours() {
      return instance.hasAfterHours();
    }
    /**
     * <pre>
     * 盘后行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB afterHours = 10;</code>
     * @return The afterHours.
     */
    @java.lang.Override
    public HourTradingMinuteQuotePB getAfterHours() {
      return instance.getAfterHours();
    }
    /**
     * <pre>
     * 盘后行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB afterHours = 10;</code>
     */
    public Builder setAfterHours(HourTradingMinuteQuotePB value) {
      copyOnWrite();
      instance.setAfterHours(value);
      return this;
    }
    /**
     * <pre>
     * 盘后行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB afterHours = 10;</code>
     */
    public Builder setAfterHours(
        HourTradingMinuteQuotePB.Builder builderForValue) {
      copyOnWrite();
      instance.setAfterHours(builderForValue);
      return this;
    }
    /**
     * <pre>
     * 盘后行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB afterHours = 10;</code>
     */
    public Builder mergeAfterHours(HourTradingMinuteQuotePB value) {
      copyOnWrite();
      instance.mergeAfterHours(value);
      return this;
    }
    /**
     * <pre>
     * 盘后行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB afterHours = 10;</code>
     */
    public Builder clearAfterHours() {
      copyOnWrite();
      instance.clearAfterHours();
      return this;
    }

    /**
     * <pre>
     * 交易状态
     * </pre>
     *
     * <code>int64 tradingStatus = 11;</code>
     * @return The tradingStatus.
     */
    @java.lang.Override
    public long getTradingStatus() {
      return instance.getTradingStatus();
    }
    /**
     * <pre>
     * 交易状态
     * </pre>
     *
     * <code>int64 tradingStatus = 11;</code>
     * @param value The tradingStatus to set.
     * @return This builder for chaining.
     */
    public Builder setTradingStatus(long value) {
      copyOnWrite();
      instance.setTradingStatus(value);
      return this;
    }
    /**
     * <pre>
     * 交易状态
     * </pre>
     *
     * <code>int64 tradingStatus = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearTradingStatus() {
      copyOnWrite();
      instance.clearTradingStatus();
      return this;
    }

    /**
     * <code>bool preDate = 12;</code>
     * @return The preDate.
     */
    @java.lang.Override
    public boolean getPreDate() {
      return instance.getPreDate();
    }
    /**
     * <code>bool preDate = 12;</code>
     * @param value The preDate to set.
     * @return This builder for chaining.
     */
    public Builder setPreDate(boolean value) {
      copyOnWrite();
      instance.setPreDate(value);
      return this;
    }
    /**
     * <code>bool preDate = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearPreDate() {
      copyOnWrite();
      instance.clearPreDate();
      return this;
    }

    /**
     * <code>string reqId = 13;</code>
     * @return The reqId.
     */
    @java.lang.Override
    public String getReqId() {
      return instance.getReqId();
    }
    /**
     * <code>string reqId = 13;</code>
     * @return The bytes for reqId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getReqIdBytes() {
      return instance.getReqIdBytes();
    }
    /**
     * <code>string reqId = 13;</code>
     * @param value The reqId to set.
     * @return This builder for chaining.
     */
    public Builder setReqId(
        String value) {
      copyOnWrite();
      instance.setReqId(value);
      return this;
    }
    /**
     * <code>string reqId = 13;</code>
     * @return This builder for chaining.
     */
    public Builder clearReqId() {
      copyOnWrite();
      instance.clearReqId();
      return this;
    }
    /**
     * <code>string reqId = 13;</code>
     * @param value The bytes for reqId to set.
     * @return This builder for chaining.
     */
    public Builder setReqIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setReqIdBytes(value);
      return this;
    }

    /**
     * <pre>
     * 夜盘行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB overnight = 14;</code>
     */
    @java.lang.Override
    public boolean hasOvernight() {
      return instance.hasOvernight();
    }
    /**
     * <pre>
     * 夜盘行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB overnight = 14;</code>
     * @return The overnight.
     */
    @java.lang.Override
    public HourTradingMinuteQuotePB getOvernight() {
      return instance.getOvernight();
    }
    /**
     * <pre>
     * 夜盘行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB overnight = 14;</code>
     */
    public Builder setOvernight(HourTradingMinuteQuotePB value) {
      copyOnWrite();
      instance.setOvernight(value);
      return this;
    }
    /**
     * <pre>
     * 夜盘行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB overnight = 14;</code>
     */
    public Builder setOvernight(
        HourTradingMinuteQuotePB.Builder builderForValue) {
      copyOnWrite();
      instance.setOvernight(builderForValue);
      return this;
    }
    /**
     * <pre>
     * 夜盘行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB overnight = 14;</code>
     */
    public Builder mergeOvernight(HourTradingMinuteQuotePB value) {
      copyOnWrite();
      instance.mergeOvernight(value);
      return this;
    }
    /**
     * <pre>
     * 夜盘行情
     * </pre>
     *
     * <code>.HourTradingMinuteQuotePB overnight = 14;</code>
     */
    public Builder clearOvernight() {
      copyOnWrite();
      instance.clearOvernight();
      return this;
    }

    /**
     * <pre>
     * 开收盘时间
     * </pre>
     *
     * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
     */
    @java.lang.Override
    public java.util.List<LongArrayPB> getOpenAndCloseTimesList() {
      return java.util.Collections.unmodifiableList(
          instance.getOpenAndCloseTimesList());
    }
    /**
     * <pre>
     * 开收盘时间
     * </pre>
     *
     * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
     */
    @java.lang.Override
    public int getOpenAndCloseTimesCount() {
      return instance.getOpenAndCloseTimesCount();
    }/**
     * <pre>
     * 开收盘时间
     * </pre>
     *
     * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
     */
    @java.lang.Override
    public LongArrayPB getOpenAndCloseTimes(int index) {
      return instance.getOpenAndCloseTimes(index);
    }
    /**
     * <pre>
     * 开收盘时间
     * </pre>
     *
     * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
     */
    public Builder setOpenAndCloseTimes(
        int index, LongArrayPB value) {
      copyOnWrite();
      instance.setOpenAndCloseTimes(index, value);
      return this;
    }
    /**
     * <pre>
     * 开收盘时间
     * </pre>
     *
     * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
     */
    public Builder setOpenAndCloseTimes(
        int index, LongArrayPB.Builder builderForValue) {
      copyOnWrite();
      instance.setOpenAndCloseTimes(index, builderForValue);
      return this;
    }
    /**
     * <pre>
     * 开收盘时间
     * </pre>
     *
     * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
     */
    public Builder addOpenAndCloseTimes(LongArrayPB value) {
      copyOnWrite();
      instance.addOpenAndCloseTimes(value);
      return this;
    }
    /**
     * <pre>
     * 开收盘时间
     * </pre>
     *
     * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
     */
    public Builder addOpenAndCloseTimes(
        int index, LongArrayPB value) {
      copyOnWrite();
      instance.addOpenAndCloseTimes(index, value);
      return this;
    }
    /**
     * <pre>
     * 开收盘时间
     * </pre>
     *
     * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
     */
    public Builder addOpenAndCloseTimes(
        LongArrayPB.Builder builderForValue) {
      copyOnWrite();
      instance.addOpenAndCloseTimes(builderForValue);
      return this;
    }
    /**
     * <pre>
     * 开收盘时间
     * </pre>
     *
     * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
     */
    public Builder addOpenAndCloseTimes(
        int index, LongArrayPB.Builder builderForValue) {
      copyOnWrite();
      instance.addOpenAndCloseTimes(index, builderForValue);
      return this;
    }
    /**
     * <pre>
     * 开收盘时间
     * </pre>
     *
     * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
     */
    public Builder addAllOpenAndCloseTimes(
        Iterable<? extends LongArrayPB> values) {
      copyOnWrite();
      instance.addAllOpenAndCloseTimes(values);
      return this;
    }
    /**
     * <pre>
     * 开收盘时间
     * </pre>
     *
     * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
     */
    public Builder clearOpenAndCloseTimes() {
      copyOnWrite();
      instance.clearOpenAndCloseTimes();
      return this;
    }
    /**
     * <pre>
     * 开收盘时间
     * </pre>
     *
     * <code>repeated .LongArrayPB openAndCloseTimes = 15;</code>
     */
    public Builder removeOpenAndCloseTimes(int index) {
      copyOnWrite();
      instance.removeOpenAndCloseTimes(index);
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new TimelineMutiResponsePB();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "totalVolume_",
            "symbol_",
            "period_",
            "delay_",
            "preClose_",
            "detail_",
            "items_",
            MultiTimelinePB.class,
            "preMarket_",
            "afterHours_",
            "tradingStatus_",
            "preDate_",
            "reqId_",
            "overnight_",
            "openAndCloseTimes_",
            LongArrayPB.class,
          };
          String info =
              "\u0000\u000e\u0000\u0000\u0001\u000f\u000e\u0000\u0002\u0000\u0001\u0002\u0002\u0208" +
              "\u0003\u0208\u0004\u0004\u0005\u0000\u0006\t\b\u001b\t\t\n\t\u000b\u0002\f\u0007\r" +
              "\u0208\u000e\t\u000f\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<TimelineMutiResponsePB> parser = PARSER;
        if (parser == null) {
          synchronized (TimelineMutiResponsePB.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER =
                  parser = new DefaultInstanceBasedParser<TimelineMutiResponsePB>(
                      DEFAULT_INSTANCE);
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


  private static final TimelineMutiResponsePB DEFAULT_INSTANCE;
  static {
    TimelineMutiResponsePB defaultInstance = new TimelineMutiResponsePB();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      TimelineMutiResponsePB.class, defaultInstance);
  }

  public static TimelineMutiResponsePB getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<TimelineMutiResponsePB> PARSER;

  public static com.google.protobuf.Parser<TimelineMutiResponsePB> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
