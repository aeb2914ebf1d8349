/*
 * Hosts a silent, looping, cropped-to-fill video from a Flutter asset as a native Android view
 * embedded in Flutter. The player is built and started in init, the PlayerView is handed to
 * Flutter through getView, and dispose detaches and releases the player once the view is no longer
 * needed.
 */
package com.example.f_retail.launch

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

import com.example.f_retail.R

import io.flutter.FlutterInjector
import io.flutter.plugin.platform.PlatformView

/**
 * 启动页视频播放器（原生视图）
 * 用于在应用启动时播放视频
 */
internal class LaunchVideoPlayerView(context: Context, asset: String) : PlatformView {
    private val playerView: PlayerView = LayoutInflater.from(context)
        .inflate(R.layout.native_launch_video_player_view, null, false) as PlayerView
    private val player = ExoPlayer.Builder(context).build()

    init {
        val key: String = FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(asset)

        // 配置PlayerView
        playerView.useController = false
        // Zoom fills the view by cropping rather than letterboxing, and kept content avoids a
        // blank frame when the player resets.
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        playerView.setShutterBackgroundColor(Color.WHITE)
        playerView.setKeepContentOnPlayerReset(true)
        playerView.player = player

        // 配置ExoPlayer
        player.repeatMode = Player.REPEAT_MODE_ONE
        player.volume = 0f
        player.setMediaItem(MediaItem.fromUri(Uri.parse("asset:///$key")))
        player.prepare()
        player.playWhenReady = true
    }

    override fun getView(): View {
        return playerView
    }

    override fun dispose() {
        playerView.player = null
        player.release()
    }
}
