// Stand-in for Flutter's embedding: where view factories are registered by view type.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** False when a factory is already registered for the view type (the first one stays). */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
