package com.quaroza.stockdetail.ui.widget.floatwindow

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.floatwindow.permission.FloatWindowPermissionUtils
import java.lang.ref.WeakReference

/**
 * Keeps the app-wide quote float windows: one per contract, shown over every page while the app
 * is in front. A tapped window hides and opens its detail page, which consumes the window's id
 * and shows it again when closed. Dropping a dragged window on the delete area removes it.
 */
object FloatWindowManager {

    private val windows = LinkedHashMap<Int, QuoteViewHolder>()
    private var nextId = 1
    private var tappedId: Int? = null
    private var inFront = true
    private var lifecycle: FloatLifecycle? = null
    private var quoteHelper: FloatQuoteHelper? = null

    val floatViews: List<QuoteViewHolder>
        get() = windows.values.toList()

    var deleteViewHolder: DeleteViewHolder? = null
        private set

    /** Returns the id of the window whose tap opened this page, once. */
    fun consumeFloatWindowId(activity: Activity?): Int? {
        val id = tappedId ?: return null
        tappedId = null
        windows[id]?.activityReference = activity?.let { WeakReference(it) }
        return id
    }

    /**
     * Shows the window the page came from (with the page's tab), or the one already open for the
     * contract, or else opens a new one; without permission to draw over apps it asks for it.
     */
    fun applyOrShowFloatWindow(context: Context, contract: IBContract, stockInfoTab: String?, floatWindowId: Int?) {
        if (!FloatWindowPermissionUtils.checkFloatWindowPermission(context)) {
            RequestFloatWindowPermissionDialog.showDialog(context)
            return
        }
        val existing = floatWindowId?.let { windows[it] } ?: windows.values.firstOrNull { it.contract.key == contract.key }
        if (existing != null) {
            existing.stockInfoTab = stockInfoTab
            existing.isExpand = false
            existing.visibleIfNotExpand()
            return
        }
        val app = context.applicationContext
        ensureStarted(app)
        val windowManager = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val floatView = FloatWindowView(app)
        LayoutInflater.from(app).inflate(R.layout.layout_float_quote_window, floatView, true)
        val params = layoutParams()
        params.x = DensityUtil.getScreenWidth()
        params.y = DensityUtil.getScreenHeight() / 3 + windows.size * DensityUtil.dp2px(64f)
        floatView.setParams(windowManager, params)
        val id = nextId++
        val holder = QuoteViewHolder(floatView, contract, stockInfoTab)
        floatView.addOnTapListener {
            tappedId = id
            holder.isExpand = true
            it.gone()
        }
        floatView.addOnDragListener(DeleteOnDrop(id))
        windows[id] = holder
        windowManager.addView(floatView, params)
        floatView.setIsShowing(true)
        floatView.post { floatView.anchorToSide() }
        if (!inFront) floatView.gone()
        quoteHelper?.onFloatAdded()
    }

    fun showFloatWindow(floatWindowId: Int?) {
        val holder = floatWindowId?.let { windows[it] } ?: return
        holder.isExpand = false
        if (inFront) holder.visibleIfNotExpand()
    }

    fun removeFloatWindow(floatWindowId: Int?, byGesture: Boolean) {
        val holder = floatWindowId?.let { windows.remove(it) } ?: return
        holder.floatView.setIsShowing(false)
        val windowManager = holder.floatView.params?.let { holder.floatView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager }
        windowManager?.removeViewImmediate(holder.floatView)
        holder.onDeleted(byGesture)
    }

    /** Removes every window, e.g. when the account or the module is reset. */
    fun clear() {
        windows.keys.toList().forEach { removeFloatWindow(it, false) }
        tappedId = null
    }

    /** Hides the windows on landscape or listed pages and while the app is in the background. */
    private val lifecycleListener = object : FloatLifecycle.LifecycleListener {
        override fun onShow() {
            inFront = true
            windows.values.forEach { it.visibleIfNotExpand() }
        }

        override fun onHide() {
            windows.values.forEach { it.floatView.gone() }
        }

        override fun onBackToDesktop() {
            inFront = false
            onHide()
        }
    }

    private fun ensureStarted(app: Context) {
        if (lifecycle == null && app is Application) {
            lifecycle = FloatLifecycle(app, lifecycleListener, hashSetOf())
        }
        if (quoteHelper == null) quoteHelper = FloatQuoteHelper(this)
    }

    private fun layoutParams() = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.START or Gravity.TOP }

    /** Shows the delete area while a window is dragged and removes the window dropped on it. */
    private class DeleteOnDrop(private val id: Int) : FloatWindowView.OnDragListener {
        override fun onDragStart(windowView: FloatWindowView) {
            val holder = deleteViewHolder ?: createDeleteView(windowView.context).also { deleteViewHolder = it }
            holder.bindData()
            holder.floatView.visibility = View.VISIBLE
        }

        override fun onDragging(windowView: FloatWindowView) {
            deleteViewHolder?.vDel?.isSelected = overDelete(windowView)
        }

        override fun onDragEnd(windowView: FloatWindowView) {
            val drop = overDelete(windowView)
            deleteViewHolder?.floatView?.gone()
            if (drop) removeFloatWindow(id, true)
        }

        override fun onAnchored(windowView: FloatWindowView) {}

        private fun overDelete(windowView: FloatWindowView): Boolean {
            val params = windowView.params ?: return false
            return params.y + windowView.height > DensityUtil.getScreenHeight() - DensityUtil.dp2px(100f)
        }

        private fun createDeleteView(context: Context): DeleteViewHolder {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val view = FloatWindowView(context)
            LayoutInflater.from(context).inflate(R.layout.layout_float_delete_window, view, true)
            val params = layoutParams().apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM
                flags = flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            }
            view.setParams(windowManager, params)
            windowManager.addView(view, params)
            return DeleteViewHolder(view)
        }
    }
}
