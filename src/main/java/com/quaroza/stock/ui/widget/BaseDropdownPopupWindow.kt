/*
 * Shows a list of items in a popup anchored to a view. It opens above the anchor when there is
 * more room above it and below otherwise, and picks an arrow background and an animation by that
 * side and by centerMode. Callers set a listener and then call setData, which asks the subclass
 * for an adapter and passes this popup to it as the click callback. An item click forwards to the
 * listener and then dismisses the popup. When showBarrier is set, showing dims the host Activity
 * window and dismissing sets its alpha back to 1.
 */
package com.quaroza.stock.ui.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.ResourceUtil
import base.stock.tools.unwrapTigerContext
import base.stock.tools.hardware.DensityUtil

import com.quaroza.common.ui.R

abstract class BaseDropdownPopupWindow<T>(val context: Context) : PopupWindow(context), (T, Int) -> Unit {

    /**
     * Inflated once and used as the popup content; listContainer's height is limited in the upward
     * case and by setWindowHeight.
     */
    protected val rootView: View = View.inflate(context, R.layout.layout_portrait_more_window, null)
    val listContainer: View = rootView.findViewById(R.id.list_container)
    val recyclerView: RecyclerView = rootView.findViewById<RecyclerView>(R.id.list).apply {
        layoutManager = object : LinearLayoutManager(context) {
        }
    }

    /**
     * Receives the clicked item and its index; it stays null until one of the
     * setOnDropdownItemClick methods sets it.
     */
    var listener: ((T, Int) -> Unit)? = null
    var textColor: Int = 0xFFFFFFFF.toInt()
    /**
     * Extra horizontal offset in pixels, added to the offset computed in showAsDropDown.
     */
    var xOffset: Int = 0
    /**
     * When true, showing the popup dims the host Activity window through showBarrier.
     */
    var showBarrier = false

    init {
        // A non-null background lets outside touches dismiss the popup on older platform versions.
        setBackgroundDrawable(ColorDrawable())
        contentView = rootView
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
        animationStyle = R.style.dropdown_menu_anim_style
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    /**
     * Centers the popup horizontally over the anchor and uses the center arrow backgrounds and
     * animations.
     */
    var centerMode: Boolean = false

    fun showAllContent() {
        recyclerView.isNestedScrollingEnabled = false
    }

    /**
     * Adapters call this popup as their click callback, so each item click reaches the listener
     * and then closes the popup.
     */
    override fun invoke(item: T, index: Int) {
        listener?.invoke(item, index)
        dismiss()
    }

    override fun showAsDropDown(anchor: View) {
        showBarrier()
        val panel = anchor.rootView
        val panelRect = Rect()
        val anchorRect = Rect()
        panel.getGlobalVisibleRect(panelRect)
        anchor.getGlobalVisibleRect(anchorRect)
        // Horizontal margin of 6dp, used to shift the popup so its arrow lines up past the
        // anchor's edge.
        val XOFF = DensityUtil.dp2px(6f)
        val bottomHeight = panelRect.bottom - anchorRect.bottom
        val topHeight = anchorRect.top - panelRect.top
        // Opens toward the side with more room between the anchor and the edges of the root view;
        // a tie opens downward.
        if (topHeight > bottomHeight) {
            if (centerMode) {
                listContainer.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgCenterUp)
                animationStyle = R.style.dropdown_menu_center_up_anim_style
            } else if (anchorRect.centerX() > panelRect.centerX()) {
                listContainer.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightUp)
                animationStyle = R.style.dropdown_menu_up_anim_style
            } else {
                listContainer.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgLeftUp)
                animationStyle = R.style.dropdown_menu_left_up_anim_style
            }
            rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Measuring with 0 for both specs (UNSPECIFIED) gives the list's natural size, which
            // the height and offsets below are based on.
            rootView.measure(0, 0)
            val listHeight = rootView.measuredHeight
            // Limits the list to the room above the anchor; for example, 500px of room and an
            // 800px list give a container height of 500px.
            val containerHeight = Math.min(topHeight, listHeight)
            listContainer.layoutParams.height = containerHeight
            // Centered: -popup/2 + anchor/2, so a 200px popup over an 80px anchor gives -60. Right
            // half: the right edges line up and the popup moves 6dp to the right. Left half: the
            // popup moves 6dp to the left.
            val xOff = when {
                centerMode -> -rootView.measuredWidth / 2 + anchor.measuredWidth / 2
                anchorRect.centerX() > panelRect.centerX() -> -rootView.measuredWidth + anchor.measuredWidth + XOFF
                else -> -XOFF
            }
            // The drop-down position starts at the anchor's bottom, so moving up by the container
            // height plus the anchor height puts the popup right above the anchor; for example,
            // 300 + 40 gives -340.
            super.showAsDropDown(anchor, xOffset + xOff, -containerHeight - anchor.height)
        } else {
            if (centerMode) {
                listContainer.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgCenterDown)
                animationStyle = R.style.dropdown_menu_center_anim_style
            } else if (anchorRect.centerX() > panelRect.centerX()) {
                listContainer.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightDown)
                animationStyle = R.style.dropdown_menu_anim_style
            } else {
                listContainer.background = ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgLeftDown)
                animationStyle = R.style.dropdown_menu_left_anim_style
            }
            // Only the centered and right-side offsets use the popup's measured width, so only
            // those cases measure it.
            if (centerMode || anchorRect.centerX() > panelRect.centerX()) {
                rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                rootView.measure(0, 0)
            }
            val xOff = when {
                centerMode -> -rootView.measuredWidth / 2 + anchor.measuredWidth / 2
                anchorRect.centerX() > panelRect.centerX() -> -rootView.measuredWidth + anchor.measuredWidth + XOFF
                else -> -XOFF
            }
            super.showAsDropDown(anchor, xOffset + xOff, 0)
        }
    }

    /**
     * Sets the dimmed window back before the popup closes.
     */
    override fun dismiss() {
        hideBarrier()
        super.dismiss()
    }

    /**
     * Walks the context chain through unwrapTigerContext until it finds an Activity; the loop
     * stops when a context is not a ContextWrapper or has no base context.
     */
    private fun showBarrier() {
        var baseContext: Context? = context.unwrapTigerContext()
        var activity: Activity? = null
        while (baseContext != null) {
            if (Activity::class.java.isAssignableFrom(baseContext.javaClass)) {
                activity = baseContext as Activity
                break
            }
            baseContext = (baseContext as? ContextWrapper)?.baseContext?.unwrapTigerContext() ?: break
        }
        // Dims only when showBarrier is set and an Activity was found, by lowering the window
        // alpha to 0.6.
        if (showBarrier && activity != null) {
            activity.window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                attributes = attributes.apply {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.MATCH_PARENT
                    alpha = 0.6f
                }
            }
        }
    }

    private fun hideBarrier() {
        var baseContext: Context? = context.unwrapTigerContext()
        var activity: Activity? = null
        while (baseContext != null) {
            if (Activity::class.java.isAssignableFrom(baseContext.javaClass)) {
                activity = baseContext as Activity
                break
            }
            baseContext = (baseContext as? ContextWrapper)?.baseContext?.unwrapTigerContext() ?: break
        }
        // Sets the host window alpha back to 1 under the same conditions that showBarrier checks.
        if (showBarrier && activity != null) {
            activity.window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                attributes = attributes.apply {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.MATCH_PARENT
                    alpha = 1f
                }
            }
        }
    }

    /**
     * Subclasses build the adapter; setData passes this popup as the listener so that clicks go
     * through invoke.
     */
    abstract fun newAdapter(list: List<T>, listener: ((T, Int) -> Unit)?, indexSelected: Int): BaseDropdownAdapter<T, *>

    /**
     * Replaces the whole adapter on each call, and indexSelected goes to the new adapter; -1 means
     * nothing is selected.
     */
    open fun setData(list: List<T>, indexSelected: Int) {
        recyclerView.adapter = newAdapter(list, this@BaseDropdownPopupWindow, indexSelected)
    }

    fun setData(list: List<T>) {
        setData(list, -1)
    }

    /**
     * Sets a fixed list height in pixels, though an upward showAsDropDown overwrites it.
     */
    fun setWindowHeight(h: Int) {
        listContainer.layoutParams.height = h
    }

    /**
     * Wraps a listener that takes only the item so that the index is dropped.
     */
    fun setOnDropdownItemClickListener(listener: (T) -> Unit) {
        this.listener = { item, _ -> listener.invoke(item) }
    }

    fun setOnDropdownItemClickIndexedListener(listener: ((T, Int) -> Unit)?) {
        this.listener = listener
    }
}
