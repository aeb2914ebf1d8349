/*
 * Offers only a static registerAllExtensions hook, which leaves the given registry unchanged.
 */
package com.quaroza.quote.pb;

public final class HkOptionDepthQuote {
    private HkOptionDepthQuote() {
    }

    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

}
