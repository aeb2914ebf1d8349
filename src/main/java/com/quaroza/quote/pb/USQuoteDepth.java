/*
 * A private constructor prevents instances, and registerAllExtensions registers nothing, accepting
 * even null.
 */
package com.quaroza.quote.pb;

import com.google.protobuf.ExtensionRegistryLite;

public final class USQuoteDepth {
    private USQuoteDepth() {}
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}
