/*
 * A static-only holder that cannot be instantiated.
 */
package com.quaroza.quote.pb;

import com.google.protobuf.ExtensionRegistryLite;

public final class OtcQuoteDepthOuterClass {
    private OtcQuoteDepthOuterClass() {}
    /**
     * The body is empty, so the registry, even null, passes through unchanged.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}
