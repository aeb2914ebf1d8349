// Generated-style protobuf Lite accessor interface of PushedDelayQuote.
package base.stock.tiger.trade.pb;

public interface PushedDelayQuoteOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  java.lang.String getMarket();

  com.google.protobuf.ByteString getMarketBytes();

  long getLastTime();
}
