// Stand-in for Flutter's embedding: the codec type that platform view factories name.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
