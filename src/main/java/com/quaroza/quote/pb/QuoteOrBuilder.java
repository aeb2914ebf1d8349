package com.quaroza.quote.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.StringValue;

public interface QuoteOrBuilder extends
        // @@protoc_insertion_point(interface_extends:Quote)
        MessageLiteOrBuilder {

    /**
     * <pre>
     * 数据类型，为quote
     * </pre>
     *
     * <p>
     * <code>string type = 1;</code>
     */
    String getType();

    /**
     * <pre>
     * 数据类型，为quote
     * </pre>
     *
     * <p>
     * <code>string type = 1;</code>
     */
    ByteString
    getTypeBytes();

    /**
     * <pre>
     * 代码，如AAPL
     * </pre>
     *
     * <p>
     * <code>string symbol = 2;</code>
     */
    String getSymbol();

    /**
     * <pre>
     * 代码，如AAPL
     * </pre>
     *
     * <p>
     * <code>string symbol = 2;</code>
     */
    ByteString
    getSymbolBytes();

    /**
     * <code>int64 timestamp = 3;</code>
     */
    long getTimestamp();

    /**
     * <pre>
     * 开盘价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal open = 4;</code>
     */
    boolean hasOpen();

    /**
     * <pre>
     * 开盘价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal open = 4;</code>
     */
    Quote.OffsetDecimal getOpen();

    /**
     * <pre>
     * 最高价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal high = 5;</code>
     */
    boolean hasHigh();

    /**
     * <pre>
     * 最高价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal high = 5;</code>
     */
    Quote.OffsetDecimal getHigh();

    /**
     * <pre>
     * 最低价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal low = 6;</code>
     */
    boolean hasLow();

    /**
     * <pre>
     * 最低价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal low = 6;</code>
     */
    Quote.OffsetDecimal getLow();

    /**
     * <pre>
     * 昨收价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal pre_close = 7;</code>
     */
    boolean hasPreClose();

    /**
     * <pre>
     * 昨收价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal pre_close = 7;</code>
     */
    Quote.OffsetDecimal getPreClose();

    /**
     * <pre>
     * 最新价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal latest_price = 8;</code>
     */
    boolean hasLatestPrice();

    /**
     * <pre>
     * 最新价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal latest_price = 8;</code>
     */
    Quote.OffsetDecimal getLatestPrice();

    /**
     * <pre>
     * 最新成交时间 yyyy-MM-dd HH:mm:ss.SSS
     * </pre>
     *
     * <p>
     * <code>.google.protobuf.StringValue latest_time = 9;</code>
     */
    boolean hasLatestTime();

    /**
     * <pre>
     * 最新成交时间 yyyy-MM-dd HH:mm:ss.SSS
     * </pre>
     *
     * <p>
     * <code>.google.protobuf.StringValue latest_time = 9;</code>
     */
    StringValue getLatestTime();

    /**
     * <pre>
     * 最新股息率
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal bid_yield = 10;</code>
     */
    boolean hasBidYield();

    /**
     * <pre>
     * 最新股息率
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal bid_yield = 10;</code>
     */
    Quote.OffsetDecimal getBidYield();

    /**
     * <pre>
     * 最新到期收益率
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal ytm = 11;</code>
     */
    boolean hasYtm();

    /**
     * <pre>
     * 最新到期收益率
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal ytm = 11;</code>
     */
    Quote.OffsetDecimal getYtm();

    /**
     * <pre>
     * 昨结算价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal pre_settlement = 12;</code>
     */
    boolean hasPreSettlement();

    /**
     * <pre>
     * 昨结算价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal pre_settlement = 12;</code>
     */
    Quote.OffsetDecimal getPreSettlement();

    /**
     * <pre>
     * 成交量 期货类标的返回的是合约成交量，股票类标的返回标的成交量
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal volume = 13;</code>
     */
    boolean hasVolume();

    /**
     * <pre>
     * 成交量 期货类标的返回的是合约成交量，股票类标的返回标的成交量
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal volume = 13;</code>
     */
    Quote.OffsetDecimal getVolume();

    /**
     * <pre>
     * 成交额
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal amount = 14;</code>
     */
    boolean hasAmount();

    /**
     * <pre>
     * 成交额
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal amount = 14;</code>
     */
    Quote.OffsetDecimal getAmount();

    /**
     * <pre>
     * 买一价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal bid_price = 15;</code>
     */
    boolean hasBidPrice();

    /**
     * <pre>
     * 买一价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal bid_price = 15;</code>
     */
    Quote.OffsetDecimal getBidPrice();

    /**
     * <pre>
     * 买一量
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal bid_size = 16;</code>
     */
    boolean hasBidSize();

    /**
     * <pre>
     * 买一量
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal bid_size = 16;</code>
     */
    Quote.OffsetDecimal getBidSize();

    /**
     * <pre>
     * 卖一价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal ask_price = 17;</code>
     */
    boolean hasAskPrice();

    /**
     * <pre>
     * 卖一价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal ask_price = 17;</code>
     */
    Quote.OffsetDecimal getAskPrice();

    /**
     * <pre>
     * 卖一量
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal ask_size = 18;</code>
     */
    boolean hasAskSize();

    /**
     * <pre>
     * 卖一量
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal ask_size = 18;</code>
     */
    Quote.OffsetDecimal getAskSize();

    /**
     * <pre>
     * 卖一股息率
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal ask_yield = 19;</code>
     */
    boolean hasAskYield();

    /**
     * <pre>
     * 卖一股息率
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal ask_yield = 19;</code>
     */
    Quote.OffsetDecimal getAskYield();

    /**
     * <pre>
     * 收盘价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal close = 20;</code>
     */
    boolean hasClose();

    /**
     * <pre>
     * 收盘价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal close = 20;</code>
     */
    Quote.OffsetDecimal getClose();

    /**
     * <pre>
     * 当前分钟K线数据
     * </pre>
     *
     * <p>
     * <code>.MinuteBar minute_bar = 21;</code>
     */
    boolean hasMinuteBar();

    /**
     * <pre>
     * 当前分钟K线数据
     * </pre>
     *
     * <p>
     * <code>.MinuteBar minute_bar = 21;</code>
     */
    Quote.MinuteBar getMinuteBar();

    /**
     * <pre>
     * 市场状态
     * </pre>
     *
     * <p>
     * <code>.google.protobuf.StringValue market_status = 22;</code>
     */
    boolean hasMarketStatus();

    /**
     * <pre>
     * 市场状态
     * </pre>
     *
     * <p>
     * <code>.google.protobuf.StringValue market_status = 22;</code>
     */
    StringValue getMarketStatus();

    /**
     * <pre>
     * 夜盘成交量
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal overnight_volume = 23;</code>
     */
    boolean hasOvernightVolume();

    /**
     * <pre>
     * 夜盘成交量
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal overnight_volume = 23;</code>
     */
    Quote.OffsetDecimal getOvernightVolume();

    /**
     * <pre>
     * 夜盘成交额
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal overnight_amount = 24;</code>
     */
    boolean hasOvernightAmount();

    /**
     * <pre>
     * 夜盘成交额
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal overnight_amount = 24;</code>
     */
    Quote.OffsetDecimal getOvernightAmount();

    /**
     * <pre>
     * 前夜盘收盘价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal overnight_pre_close = 25;</code>
     */
    boolean hasOvernightPreClose();

    /**
     * <pre>
     * 前夜盘收盘价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal overnight_pre_close = 25;</code>
     */
    Quote.OffsetDecimal getOvernightPreClose();

    /**
     * <pre>
     * 夜盘最新价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal overnight_latest_price = 26;</code>
     */
    boolean hasOvernightLatestPrice();

    /**
     * <pre>
     * 夜盘最新价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal overnight_latest_price = 26;</code>
     */
    Quote.OffsetDecimal getOvernightLatestPrice();

    /**
     * <pre>
     * 夜盘成交时间 yyyy-MM-dd HH:mm:ss.SSS
     * </pre>
     *
     * <p>
     * <code>.google.protobuf.StringValue overnight_latest_time = 27;</code>
     */
    boolean hasOvernightLatestTime();

    /**
     * <pre>
     * 夜盘成交时间 yyyy-MM-dd HH:mm:ss.SSS
     * </pre>
     *
     * <p>
     * <code>.google.protobuf.StringValue overnight_latest_time = 27;</code>
     */
    StringValue getOvernightLatestTime();

    /**
     * <pre>
     * 夜盘当前分钟线
     * </pre>
     *
     * <p>
     * <code>.MinuteBar overnight_minute_bar = 28;</code>
     */
    boolean hasOvernightMinuteBar();

    /**
     * <pre>
     * 夜盘当前分钟线
     * </pre>
     *
     * <p>
     * <code>.MinuteBar overnight_minute_bar = 28;</code>
     */
    Quote.MinuteBar getOvernightMinuteBar();

    /**
     * <pre>
     * 盘前、盘后当前分钟线
     * </pre>
     *
     * <p>
     * <code>.MinuteBar ht_minute_bar = 29;</code>
     */
    boolean hasHtMinuteBar();

    /**
     * <pre>
     * 盘前、盘后当前分钟线
     * </pre>
     *
     * <p>
     * <code>.MinuteBar ht_minute_bar = 29;</code>
     */
    Quote.MinuteBar getHtMinuteBar();

    /**
     * <pre>
     * 盘前、盘后成交量
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal hour_trading_volume = 30;</code>
     */
    boolean hasHourTradingVolume();

    /**
     * <pre>
     * 盘前、盘后成交量
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal hour_trading_volume = 30;</code>
     */
    Quote.OffsetDecimal getHourTradingVolume();

    /**
     * <pre>
     * 盘前、盘后成交额
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal hour_trading_amount = 31;</code>
     */
    boolean hasHourTradingAmount();

    /**
     * <pre>
     * 盘前、盘后成交额
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal hour_trading_amount = 31;</code>
     */
    Quote.OffsetDecimal getHourTradingAmount();

    /**
     * <pre>
     * 盘前、盘后昨收（如果有）
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal hour_trading_pre_close = 32;</code>
     */
    boolean hasHourTradingPreClose();

    /**
     * <pre>
     * 盘前、盘后昨收（如果有）
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal hour_trading_pre_close = 32;</code>
     */
    Quote.OffsetDecimal getHourTradingPreClose();

    /**
     * <pre>
     * 盘前、盘后最新价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal hour_trading_latest_price = 33;</code>
     */
    boolean hasHourTradingLatestPrice();

    /**
     * <pre>
     * 盘前、盘后最新价
     * </pre>
     *
     * <p>
     * <code>.OffsetDecimal hour_trading_latest_price = 33;</code>
     */
    Quote.OffsetDecimal getHourTradingLatestPrice();

    /**
     * <pre>
     * 盘前、盘后成交时间 yyyy-MM-dd HH:mm:ss.SSS
     * </pre>
     *
     * <p>
     * <code>.google.protobuf.StringValue hour_trading_latest_time = 34;</code>
     */
    boolean hasHourTradingLatestTime();

    /**
     * <pre>
     * 盘前、盘后成交时间 yyyy-MM-dd HH:mm:ss.SSS
     * </pre>
     *
     * <p>
     * <code>.google.protobuf.StringValue hour_trading_latest_time = 34;</code>
     */
    StringValue getHourTradingLatestTime();

    /**
     * <pre>
     * 盘前、盘后标识 （只在美股中返回）
     * </pre>
     *
     * <p>
     * <code>.google.protobuf.StringValue hour_trading_tag = 35;</code>
     */
    boolean hasHourTradingTag();

    /**
     * <pre>
     * 盘前、盘后标识 （只在美股中返回）
     * </pre>
     *
     * <p>
     * <code>.google.protobuf.StringValue hour_trading_tag = 35;</code>
     */
    StringValue getHourTradingTag();
}
