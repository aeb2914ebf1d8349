// Protobuf Lite message in the generated style (proto3):
//   message PushedDelayQuote { string market = 1; int64 lastTime = 2; }
package base.stock.tiger.trade.pb;

import com.google.protobuf.GeneratedMessageLite;

public final class PushedDelayQuote extends
    GeneratedMessageLite<PushedDelayQuote, PushedDelayQuote.Builder> implements
    PushedDelayQuoteOrBuilder {
  private PushedDelayQuote() {
    market_ = "";
  }

  public static final int MARKET_FIELD_NUMBER = 1;
  private java.lang.String market_;

  @java.lang.Override
  public java.lang.String getMarket() {
    return market_;
  }

  @java.lang.Override
  public com.google.protobuf.ByteString getMarketBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(market_);
  }

  private void setMarket(java.lang.String value) {
    value.getClass();
    market_ = value;
  }

  private void clearMarket() {
    market_ = getDefaultInstance().getMarket();
  }

  public static final int LASTTIME_FIELD_NUMBER = 2;
  private long lastTime_;

  @java.lang.Override
  public long getLastTime() {
    return lastTime_;
  }

  private void setLastTime(long value) {
    lastTime_ = value;
  }

  private void clearLastTime() {
    lastTime_ = 0L;
  }

  public static PushedDelayQuote parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static PushedDelayQuote parseFrom(com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }

  public static Builder newBuilder(PushedDelayQuote prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<PushedDelayQuote, Builder> implements
      PushedDelayQuoteOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    @java.lang.Override
    public java.lang.String getMarket() {
      return instance.getMarket();
    }

    @java.lang.Override
    public com.google.protobuf.ByteString getMarketBytes() {
      return instance.getMarketBytes();
    }

    public Builder setMarket(java.lang.String value) {
      copyOnWrite();
      instance.setMarket(value);
      return this;
    }

    public Builder clearMarket() {
      copyOnWrite();
      instance.clearMarket();
      return this;
    }

    @java.lang.Override
    public long getLastTime() {
      return instance.getLastTime();
    }

    public Builder setLastTime(long value) {
      copyOnWrite();
      instance.setLastTime(value);
      return this;
    }

    public Builder clearLastTime() {
      copyOnWrite();
      instance.clearLastTime();
      return this;
    }
  }

  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new PushedDelayQuote();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        java.lang.Object[] objects = new java.lang.Object[] {
          "market_",
          "lastTime_",
        };
        java.lang.String info =
            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0002";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<PushedDelayQuote> parser = PARSER;
        if (parser == null) {
          synchronized (PushedDelayQuote.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new DefaultInstanceBasedParser<PushedDelayQuote>(DEFAULT_INSTANCE);
              PARSER = parser;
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

  private static final PushedDelayQuote DEFAULT_INSTANCE;
  static {
    PushedDelayQuote defaultInstance = new PushedDelayQuote();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(PushedDelayQuote.class, defaultInstance);
  }

  public static PushedDelayQuote getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<PushedDelayQuote> PARSER;

  public static com.google.protobuf.Parser<PushedDelayQuote> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
