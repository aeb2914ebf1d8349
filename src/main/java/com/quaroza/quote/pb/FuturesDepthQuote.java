/*
 * Uninstantiable holder whose extension registration leaves the given registry unchanged.
 */
package com.quaroza.quote.pb;

public final class FuturesDepthQuote {
  private FuturesDepthQuote() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
