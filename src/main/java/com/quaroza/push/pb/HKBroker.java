/*
 * Protobuf extension registration point; it registers nothing and cannot be instantiated.
 */
package com.quaroza.push.pb;

import com.google.protobuf.ExtensionRegistryLite;

public final class HKBroker {

  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  private HKBroker() {
  }

}
