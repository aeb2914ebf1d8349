/*
 * Embeds the native OpportunityView in Flutter as a platform view and keeps the Flutter
 * container's height in step with the view's content. A global-layout listener is added when the
 * view attaches and removed when it detaches. It measures the natural height and, when that height
 * changes, sends it in dp over a channel named for the view id. Unlike the quote factory, this one
 * reads no creation arguments and keeps no list of live views.
 */
package com.example.f_retail.tiger

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import base.stock.trade.ui.widget.OpportunityView
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * 在 Flutter 中嵌入 OpportunityView 的 PlatformViewFactory
 */
class TigerViewOpportunityViewFactory(
    private val activity: FlutterActivity,
    private val binaryMessenger: BinaryMessenger
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    /**
     * The passed context and args are ignored; the view is built with the activity as its context,
     * with a transparent background and zero padding.
     */
    override fun create(mcontext: Context, id: Int, args: Any?): PlatformView {
        val opportunityView = OpportunityView(activity, null, 0).apply {
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPaddingSize(0, 0, 0, 0)
        }

        // 使用 Activity 的 DisplayMetrics 获取密度，把像素高度换算为 dp
        val density = activity.resources.displayMetrics.density
        // With lastHeight starting at 0 and the check requiring height > 0, a zero height is never
        // sent. The first non-zero height is, for example 240 px at density 3.0, sent as 80.0 dp.
        var lastHeight = 0

        // The channel is per view id, so the Dart side must listen on
        // "com.tiger.opportunity.view_" plus the same id.
        val channel = MethodChannel(binaryMessenger, "com.tiger.opportunity.view_$id")

        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val height = measureContentHeight(opportunityView)
                if (height > 0 && height != lastHeight) {
                    lastHeight = height
                    val dpHeight = height / density
                    channel.invokeMethod("changeHeight", dpHeight.toDouble())

                }
            }
        }
        // Flutter takes the view out of its parent before dispose(), when viewTreeObserver no
        // longer reaches the window's observer, so the listener follows attach and detach.
        opportunityView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        })

        return object : PlatformView {
            override fun getView(): View = opportunityView
            // No cleanup is needed here, because the view is in no list and the detach callback
            // removes its layout listener.
            override fun dispose() {}
        }
    }

    /**
     * 主动测量视图实际内容的高度（像素）
     */
    private fun measureContentHeight(view: View): Int {
        // The width is exact, falling back to the screen width before first layout, and the height
        // is unconstrained, so measuredHeight is the content's natural height.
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
