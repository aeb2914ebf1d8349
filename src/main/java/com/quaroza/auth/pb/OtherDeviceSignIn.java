/*
 * Registers no extensions, and its private constructor blocks instances.
 */
package com.quaroza.auth.pb;

import com.google.protobuf.ExtensionRegistryLite;

public final class OtherDeviceSignIn {
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
    private OtherDeviceSignIn() {
    }
}
