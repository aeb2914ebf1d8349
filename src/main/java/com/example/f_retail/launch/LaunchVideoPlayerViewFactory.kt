/*
 * Creates a LaunchVideoPlayerView for each Flutter platform-view request, reading the asset path
 * from the creation parameters.
 */
package com.example.f_retail.launch

import android.content.Context

import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * 启动页视频播放器视图工厂
 */
class LaunchVideoPlayerViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, id: Int, args: Any?): PlatformView {
        // Non-map arguments, or a missing or non-string asset entry, fall back to the bundled
        // default launch video.
        val creationParams = args as? Map<String?, Any?>?
        val asset = creationParams?.get("asset") as? String ?: "assets/video/launch_video.mp4"
        return LaunchVideoPlayerView(context, asset)
    }
}
