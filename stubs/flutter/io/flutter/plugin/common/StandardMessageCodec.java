// Stand-in for Flutter's embedding: messages pass as Java objects here, so the standard codec
// only has to exist as the value factories hand to their base class.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
