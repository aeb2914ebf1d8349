/*
 * Cannot be instantiated, and registerAllExtensions leaves any registry it receives exactly as it
 * was.
 */
package com.quaroza.quote.pb;

import com.google.protobuf.ExtensionRegistryLite;

public final class QuoteOuterClass {
    private QuoteOuterClass() {}

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}
