/*
 * Private constructor blocks instantiation; the extension hook leaves any passed registry
 * untouched.
 */
package com.quaroza.quote.pb;

public final class BFFMaterial {
    private BFFMaterial() {}
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }
    // @@protoc_insertion_point(outer_class_scope)
}
