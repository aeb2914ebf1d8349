/*
 * Uninstantiable holder; registering extensions adds nothing to the given registry.
 */
package com.quaroza.quote.pb;

public final class FuturesWallBrief {
  private FuturesWallBrief() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
}
