/*
 * Embeds the native AskBidView quote widget in Flutter as a platform view. The widget is built
 * from market, secType and symbol creation arguments. Each created view goes into a static list so
 * that refreshAll can reload quotes on every live view, and dispose removes it again. A
 * global-layout listener, added when the view attaches and removed when it detaches, measures the
 * natural content height and sends it in dp to Flutter over a channel for that view, so the Dart
 * side can size its embedding.
 */
package com.example.f_retail.tiger

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import base.stock.app.LocaleHelper
import base.stock.data.contract.SecType
import base.stock.trade.ui.widget.askbid.AskBidView
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * 在 Flutter 中嵌入 AskBidView 的 PlatformViewFactory
 */
class TigerAskBidView(
    private val activity: FlutterActivity,
    private val binaryMessenger: BinaryMessenger
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    /**
     * The list is a plain mutable list shared by every factory instance, and nothing guards it
     * against use from more than one thread.
     */
    companion object {
        /**
         * 维护当前活跃的 AskBidView 列表，方便统一刷新
         */
        private val activeViews = mutableListOf<AskBidView>()

        /**
         * 统一刷新所有报价视图
         */
        fun refreshAll() {
            activeViews.forEach { it.loadAskBid() }
        }
    }

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        // The cast is unchecked. Arguments that are not a map, or a missing or non-String market,
        // secType or symbol, make creation throw.
        val params = args as Map<String, Any?>
        val market = params["market"] as String
        val secType = params["secType"] as String
        val symbol = params["symbol"] as String

        // A null context throws here.
        val localizationContext = LocaleHelper.getLanguageConfigurationContext(context!!)
        val askBidView = AskBidView(localizationContext, null, 0)
        askBidView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // SecType.valueOf throws if secType is not the exact name of an enum constant.
        askBidView.setContractInfo(market, SecType.valueOf(secType), symbol)
        askBidView.loadAskBid()

        activeViews.add(askBidView)

        // 使用 Activity 的 DisplayMetrics 获取密度，把像素高度换算为 dp
        val density = activity.resources.displayMetrics.density
        // Starting at -1 means the first measurement is always sent, even a height of 0.
        var lastHeight = -1

        // Including viewId in the channel name keeps each embedded view's messages apart, and Dart
        // must listen on the same name.
        val channel = MethodChannel(binaryMessenger, "com.tiger.askBidView.view_$viewId")

        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The view is remeasured on every layout pass, but a message goes out only when
                // the pixel height changes.
                val height = measureContentHeight(askBidView)
                if (height >= 0 && height != lastHeight) {
                    lastHeight = height
                    // Pixels are divided by density to get dp, for example 300 px at density 2.0
                    // gives 150.0 dp.
                    val dpHeight = height / density
                    channel.invokeMethod("changeHeight", dpHeight.toDouble())
                }
            }
        }
        // Flutter takes the view out of its parent before dispose(), when viewTreeObserver no
        // longer reaches the window's observer, so the listener follows attach and detach.
        askBidView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        })

        return object : PlatformView {
            override fun getView(): View = askBidView

            override fun dispose() {
                // Only the list entry is removed here; the layout listener goes away through the
                // detach callback.
                activeViews.remove(askBidView)
            }
        }
    }

    /**
     * 主动测量视图实际内容的高度（像素）
     */
    private fun measureContentHeight(view: View): Int {
        // The width is exact, using the current width or the screen width before the first layout.
        // The height is UNSPECIFIED, so the view reports its natural content height rather than
        // the height Flutter gave it.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                if (view.width > 0) view.width else view.context.resources.displayMetrics.widthPixels,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return view.measuredHeight
    }
}
