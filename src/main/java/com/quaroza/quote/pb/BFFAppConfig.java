/*
 * Holder class that cannot be instantiated, with an empty extension registration hook.
 */
package com.quaroza.quote.pb;

/**
 * 配置中心协议
 *
 */
public final class BFFAppConfig {
    private BFFAppConfig() {}
    /**
     * Leaves the given registry unchanged.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }
    // @@protoc_insertion_point(outer_class_scope)
}
