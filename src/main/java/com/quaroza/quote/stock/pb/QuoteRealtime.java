/*
 * Defines a holder class whose registerAllExtensions adds nothing to the registry it is given.
 */
package com.quaroza.quote.stock.pb;

import com.google.protobuf.ExtensionRegistryLite;

public final class QuoteRealtime {
    private QuoteRealtime() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {}
}
