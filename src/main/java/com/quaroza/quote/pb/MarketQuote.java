/*
 * Cannot be instantiated, and its registerAllExtensions adds nothing to the given registry.
 */
package com.quaroza.quote.pb;

import com.google.protobuf.ExtensionRegistryLite;

public final class MarketQuote {
    private MarketQuote() {}
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}
