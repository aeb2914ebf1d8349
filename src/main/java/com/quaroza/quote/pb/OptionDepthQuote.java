/*
 * A private constructor blocks instances, and registerAllExtensions returns without touching the
 * registry passed in.
 */
package com.quaroza.quote.pb;

import com.google.protobuf.ExtensionRegistryLite;

public final class OptionDepthQuote {
    private OptionDepthQuote() {}
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}
