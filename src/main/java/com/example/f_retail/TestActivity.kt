/*
 * Hosts the same shared Flutter engine as MainActivity and opens a Dart page named by the
 * launching intent. A non-empty "routePath" extra is sent over the "TigerPlugins" channel as an
 * openPage call, together with the "bundle" extra flattened into a map. Window setup is the same:
 * secure flag, edge-to-edge layout and transparent bars. Resume and pause follow the same one-shot
 * stopEnginReUse rule. Resume rebuilds a FlutterView, and pause tells Dart the app is paused and
 * detaches platform views. The engine is kept alive when this activity is destroyed.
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
import com.example.f_retail.utils.Utils
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class TestActivity : io.flutter.embedding.android.FlutterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        try{
            // A failure in super.onCreate is logged, and the rest of the setup still runs.
            super.onCreate(savedInstanceState)
        }catch (ex : Exception){
            Log.e("tag","Test,onCreate,exception:${ex.toString()}")
        }
        // 把当前Activity添加到activityList中
        RetailApplication.activityList.add(this)

        // 添加防截屏标志
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        setupImmersiveMode()

        // 处理 Intent（适用于新启动或系统恢复场景）
        handleIntent(intent)
    }

    // 根据 Android 版本给窗口设置沉浸式布局
    private fun setupImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11+ (API 30+)
            setupImmersiveModeForAndroid11Plus()
        } else { // Android 10 及以下 (API 1-29)
            setupImmersiveModeForAndroid10AndBelow() // 适配低版本
        }
    }

    // Android 11+ 沉浸式设置
    private fun setupImmersiveModeForAndroid11Plus() {
        window.apply {
            // 清除可能与透明状态栏冲突的标志
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // 添加 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 标志
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        // 设置布局延伸到系统栏下方
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // 设置状态栏和导航栏为透明
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // 可选：禁用系统栏的对比度强化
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

    // Android 10 及以下沉浸式设置 (适配低版本)
    private fun setupImmersiveModeForAndroid10AndBelow() {
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // 添加 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 标志
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        // 设置布局延伸到系统栏下方
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // 设置状态栏和导航栏为透明
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // 设置系统UI可见性标志，保持沉浸式
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        // 使用 WindowInsetsCompat 获取 insets
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // 注意：Flutter 内容可能不会自动响应这些 insets，可能需要在 Flutter 中使用 SafeArea
            insets
        }
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return RetailApplication.shareFlutterEngine
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // 必须调用 setIntent 更新 Activity 的 Intent
        setIntent(intent)
        // 重新处理新的Intent
        handleIntent(intent)
    }

    // 处理 Intent
    private fun handleIntent(intent: Intent?) {
        // A null intent, or a routePath that is missing or empty, sends nothing to Flutter.
        intent ?: return
        val routePath = intent.getStringExtra("routePath")
        val bundle = intent.getBundleExtra("bundle")
        // 如果存在 routePath，则通过 MethodChannel 通知 Flutter 打开对应页面
        if (!routePath.isNullOrEmpty()) {
            sendRouteToFlutter(routePath, bundle)
        }
    }

    // 通过 MethodChannel 发送路由详情到 Flutter
    private fun sendRouteToFlutter(route: String?, bundle: Bundle?) {
        // 1. 创建 Map 来承载参数
        val argumentsMap = bundleToMap(bundle)
        // The !! throws if the application holds no engine, and nothing here catches it, so the
        // error reaches onCreate or onNewIntent. The call's result is not awaited.
        val flutterEngine = RetailApplication.shareFlutterEngine!!
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "TigerPlugins")
            .invokeMethod("openPage", mapOf(
                "routePath" to route,
                "params" to argumentsMap
            ))
    }

    /**
     * Copies every key with its raw value; a null or empty bundle yields an empty map. Values the
     * channel's standard codec cannot encode make invokeMethod fail.
     */
    fun bundleToMap(bundle: Bundle?): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        bundle?.keySet()?.forEach { key ->
            // 这里直接存储原始对象
            map[key] = bundle.get(key)
        }
        return map
    }

    override fun onResume() {
        super.onResume()
        // Same one-shot rule as MainActivity: a set flag skips this rebuild and is cleared, after
        // a pause that also skipped its work.
        if (RetailApplication.stopEnginReUse) {
            RetailApplication.stopEnginReUse = false
            return
        }
        rebuildFlutterView()
    }

    /**
     * The engine is not null-checked first, so a missing engine throws at the !!, which the catch
     * logs. appIsResumed is sent only when the new view was attached and set without error.
     */
    private fun rebuildFlutterView() {
        Utils.log("tag","Test,rebuildFlutterView")
        try {
            val oldView = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? FlutterView
            oldView?.detachFromFlutterEngine()
            val flutterView = FlutterView(this)
            flutterView.attachToFlutterEngine(RetailApplication.shareFlutterEngine!!)
            setContentView(flutterView)
            RetailApplication.shareFlutterEngine!!.lifecycleChannel?.appIsResumed()
        } catch (e: Exception) {
            Utils.log("tag","Test,❌ rebuildFlutterView视图失败: ${e.message},code=${e.hashCode()}")
        }
        Utils.log("tag","Test,rebuildFlutterView,attachToFlutterEngine")
    }

    override fun onPause() {
        super.onPause()
        Utils.log("tag","Test,onPause")
        if (RetailApplication.stopEnginReUse) {
            return
        }
        try {
            // Dart is told the app paused before platform views are detached. If the engine is
            // null, this first line throws and the catch logs it.
            RetailApplication.shareFlutterEngine!!.lifecycleChannel.appIsPaused()
            if (RetailApplication.shareFlutterEngine != null && RetailApplication.shareFlutterEngine!!.platformViewsController != null) {
                RetailApplication.shareFlutterEngine!!.platformViewsController.detachFromView()
            }
            Utils.log("tag","Test,removeAllViews")
        } catch (e: Exception) {
            Utils.log("tag","Test,❌ 卸载视图失败: ${e.message},code=${e.hashCode()}")
        }
    }

    override fun onDestroy() {
        // Only the list entry is removed here; the content view is left for the framework's own
        // teardown.
        RetailApplication.activityList.remove(this)
        try {
            super.onDestroy()
        }catch (e : Exception){
            Utils.log("tag","Test,super.onDestroy exception: ${e.message}")
        }
    }
    /**
     * false keeps the shared engine alive after this activity is destroyed.
     */
    override fun shouldDestroyEngineWithHost():Boolean {
        return false
    }
}
