/*
 * Hosts the Flutter UI on one engine shared through RetailApplication, so the engine outlives this
 * activity and is never created or destroyed here. On creation the window is marked secure and
 * laid out edge to edge with transparent system bars. Any paobretail deep link is passed to
 * UrlSchemePlugin. Each resume builds a fresh FlutterView on the shared engine, and each pause
 * detaches the engine's platform views. Both steps are skipped once when
 * RetailApplication.stopEnginReUse is set, and that resume clears the flag. configureFlutterEngine
 * registers the method, event and platform-view plugins the Dart side calls.
 */
package com.example.f_retail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.example.f_retail.channel.BiometricAuthPlugin
import com.example.f_retail.channel.CommonPlugin
import com.example.f_retail.channel.EventChannelPlugin
import com.example.f_retail.channel.SpartaPlugin
import com.example.f_retail.channel.TigerSdkPlugin
import com.example.f_retail.channel.UrlSchemePlugin
import com.example.f_retail.launch.LaunchVideoPlayerViewFactory
import com.example.f_retail.tiger.TigerAskBidView
import com.example.f_retail.tiger.TigerViewOpportunityViewFactory
import com.example.f_retail.utils.Utils
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : io.flutter.embedding.android.FlutterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // An exception from super.onCreate is only logged, so the list, window and intent setup
        // below still run.
        try{
           super.onCreate(savedInstanceState)
        }catch (ex : Exception){
            Log.e("tag","Main,oncreate Exception:${ex.toString()}")
        }
        // 把 MainActivity 添加到 activityList 中
        RetailApplication.activityList.add(this)

        // --- 添加防截屏标志 ---
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // 设置沉浸式布局（全面屏适配）
        setupImmersiveMode()

        // 处理可能存在的 Intent（系统恢复场景）
        handleIntent(intent)
    }

    override fun onDestroy() {
        // Removed first, so activityList drops this activity even if the view cleanup or
        // super.onDestroy below throws.
        RetailApplication.activityList.remove(this)

        // 确保在 super.onDestroy() 之前清理
        try {
            // 使用android.R.id.content
            val flutterContainer = findViewById<View>(android.R.id.content)
            // The content view is pulled out of its parent before super.onDestroy runs; a failure
            // here is logged and teardown carries on.
            flutterContainer?.let { container ->
                // 把内容视图从它的父容器中移除
                if (container.parent != null && container.parent is ViewGroup) {
                    val parentGroup = container.parent as ViewGroup
                    parentGroup.removeView(container)
                }
            }
        } catch (e: Exception) {
            Log.e("tag", "Main, onDestroy remove FlutterView 失败: ${e.message}")
        }
        // Any exception from the framework's teardown is caught and dropped without logging.
        try{
            super.onDestroy()
        }catch (e : Exception){

        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // 重新处理新的Intent
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        val data = intent?.data
        if (data != null) {
            // 检查 scheme 是否为应用的 URL scheme
            val scheme = data.scheme
            if (scheme?.equals("paobretail", ignoreCase = true) == true) {
                // 调用 UrlSchemePlugin 静态方法处理
                com.example.f_retail.channel.UrlSchemePlugin.openSchemeFromNative(data)
            }
        }
    }

    /**
     * 根据Android版本给窗口设置沉浸式布局
     */
    private fun setupImmersiveMode() {
        // The API 30+ path also turns off system-bar contrast enforcement, while the older path
        // also installs an insets listener; both set the same flags, colors and visibility bits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11+ (API 30+)
            setupImmersiveModeForAndroid11Plus()
        } else { // Android 10 及以下 ((API 1-29))
            setupImmersiveModeForAndroid10AndBelow() // 适配低版本
        }
    }

    /**
     * Android 11+ (API 30+) 沉浸式设置
     */
    private fun setupImmersiveModeForAndroid11Plus() {
        window.apply {
            // 清除可能与透明状态栏冲突的标志
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) // 有些情况下半透明状态栏可能导致问题
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) // 同上
            clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) // 确保不是全屏隐藏
            // 添加 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 标志，由窗口绘制系统栏背景
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        // 设置布局延伸到系统栏下方
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // 设置状态栏和导航栏为透明
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // 可选：禁用系统栏的对比度强化，让自定义样式生效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }

        // 设置系统UI可见性标志：布局延伸到系统栏下方、浅色状态栏和导航栏，不隐藏系统栏
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
    }

    /**
     * Android 10 及以下 (API 1-29) 沉浸式设置 (适配低版本)
     */
    private fun setupImmersiveModeForAndroid10AndBelow() {
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) // 确保不是全屏隐藏
            // 添加 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 标志
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        // 设置布局延伸到系统栏下方
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // 设置状态栏和导航栏为透明
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // 设置系统UI可见性标志，保持沉浸式
        // 不添加 SYSTEM_UI_FLAG_FULLSCREEN 或 SYSTEM_UI_FLAG_HIDE_NAVIGATION 以保持系统栏可见
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)

        // 使用 WindowInsetsCompat 获取 insets
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            // Both heights are computed and dropped; returning insets unchanged leaves padding to
            // the Flutter side, e.g. SafeArea.
            val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // 注意：Flutter 内容不会自动响应这些 insets，如需避开状态栏/导航栏，应在 Flutter 中使用 SafeArea 或 MediaQuery。
            insets // 必须返回 insets
        }
    }

    // --- 处理应用从后台返回的场景 ---
    override fun onResume() {
        super.onResume()
        // Dart is told the app resumed before the flag check, so it gets this event even on the
        // resume that skips the rebuild.
        flutterEngine?.lifecycleChannel?.appIsResumed()
        // stopEnginReUse works as a one-shot: while it is true, onPause skips detaching, and the
        // next resume clears it and skips the rebuild. Example: flag true gives a skipped pause
        // and a skipped rebuild, then the following pause and resume run normally.
        if (RetailApplication.stopEnginReUse) {
            RetailApplication.stopEnginReUse = false
            return
        }
        rebuildFlutterView()
    }

    /**
     * Returns early when there is no shared engine. Otherwise it detaches the old view only if the
     * first child of the content container is a FlutterView. It then attaches a new FlutterView to
     * the shared engine and makes it the content. Errors are logged, and the closing log runs
     * after success or a caught error but not after the early return.
     */
    private fun rebuildFlutterView() {
        Utils.log("tag ","Main,rebuildFlutterView")
        try {
            if (RetailApplication.shareFlutterEngine == null) {
                android.util.Log.w("tag", "Main,shareFlutterEngine is null, skip rebuildFlutterView")
                return
            }

            val oldView = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? FlutterView
            oldView?.detachFromFlutterEngine()
            val flutterView = FlutterView(this)
            flutterView.attachToFlutterEngine(RetailApplication.shareFlutterEngine!!)
            setContentView(flutterView)
        } catch (e: Exception) {
            Utils.log("tag","Main,❌ 卸载视图失败: ${e.message}")
        }
        Utils.log("tag","Main,rebuildFlutterView,attachToFlutterEngine")
    }

    /**
     * 当 MainActivity 不在前台时，Activity被置为后台的时候
     */
    override fun onPause() {
        super.onPause()
        Utils.log("tag","Main,====onPause")
        if (RetailApplication.stopEnginReUse) {
            return
        }
        try {
            if (RetailApplication.shareFlutterEngine != null) {
                // Paired with rebuildFlutterView on resume: platform views are released here and a
                // new FlutterView is attached when the activity comes back.
                RetailApplication.shareFlutterEngine!!.platformViewsController.detachFromView()
                Utils.log("tag","Main,onPause,detachFromView")
            }
        } catch (e: Exception) {
            Utils.log("tag","Main,❌ 卸载视图失败: ${e.message}")
        }
    }

    /**
     * Hands the framework the application's shared engine instead of letting it create one, so
     * this and TestActivity run the same Dart instance.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return RetailApplication.shareFlutterEngine
    }

    /**
     * Runs against the shared engine. The view-type strings below must match the ones the Dart
     * side uses to create these platform views.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        //注意,这里需要跟安卓原生通讯的plugins在这里初始化
        CommonPlugin.registerWith(this, flutterEngine)
        SpartaPlugin.registerWith(this, flutterEngine)

        //TigerSDK的相关插件也在这里调用就好了。
        TigerSdkPlugin.registerWith(this, flutterEngine)
        //EventChannel的插件初始化
        EventChannelPlugin(this).configureEventChannel()

        // 注册 Flutter 的 PlatformView
        val platformViewRegistry = flutterEngine.platformViewsController.registry
        //老虎的机会面板
        val viewOpportunityPlugin = TigerViewOpportunityViewFactory(this, flutterEngine.dartExecutor.binaryMessenger)
        platformViewRegistry.registerViewFactory("com.tiger.opportunity.view", viewOpportunityPlugin)
        //老虎交易下单页面板
        val tigerAskBidViewPlugin = TigerAskBidView(this, flutterEngine.dartExecutor.binaryMessenger)
        platformViewRegistry.registerViewFactory("com.tiger.askBidView.view", tigerAskBidViewPlugin)
        //启动页视频播放
        platformViewRegistry.registerViewFactory("com.paob.launchVideoPlayerView", LaunchVideoPlayerViewFactory())
        //初始化 UrlSchemePlugin（EventChannel）
        UrlSchemePlugin.register(this, flutterEngine)
        //初始化生物识别插件
        BiometricAuthPlugin(this).register(flutterEngine)
    }

    /**
     * false keeps the shared engine running after this activity is destroyed, so the other host
     * activities can reuse it.
     */
    override fun shouldDestroyEngineWithHost(): Boolean {
        return false
    }
}
