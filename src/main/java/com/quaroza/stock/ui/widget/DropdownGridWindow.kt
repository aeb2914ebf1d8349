/*
 * Shows menu items in a popup grid of at most three columns, placed above or below an anchor view
 * depending on which side has more room. setData rebuilds the layout manager, divider and adapter
 * on every call and hands the window itself to the adapter as the item callback, so a picked item
 * reaches listener and then the popup closes. showAsDropDown measures the content for the upward
 * case, so setData should be called before it.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.ResourceUtil
import com.quaroza.common.ui.R
import com.quaroza.stock.ui.divider.DropdownGridWindowDivider

class DropdownGridWindow(context: Context) : PopupWindow(context), (DropdownGridWindow.ItemData) -> Unit {
    private val rootView = View.inflate(context, R.layout.layout_portrait_more_window, null)
    private val listContainer = rootView.findViewById<View>(R.id.list_container)
    private val recyclerView: RecyclerView = rootView.findViewById(R.id.list)
    var listener: ((ItemData) -> Unit)? = null

    init {
        // A transparent non-null background, together with the touch and focus flags below, lets a
        // tap outside the popup close it.
        setBackgroundDrawable(ColorDrawable())
        setContentView(rootView)
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
        animationStyle = R.style.dropdown_menu_anim_style
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
    data class ItemData(val id: Int, val iconId: Int, val textId: Int, val urlString: String? = "")

    /**
     * Forwards the picked item to listener if one is set, then dismisses the popup in either case.
     */
    override fun invoke(data: ItemData) {
        listener?.invoke(data)
        dismiss()
    }

    fun setData(list: List<ItemData>) {
        // Columns equal the item count capped at MAX_COLUMN_SIZE: 2 items give 2 columns, and 5
        // items give 3 columns over two rows.
        val manager = GridLayoutManager(recyclerView.context, if (list.size < MAX_COLUMN_SIZE) list.size else MAX_COLUMN_SIZE)
        // Removing earlier decorations keeps repeated setData calls from stacking dividers.
        while (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(0)
        }
        DropdownGridWindowDivider(recyclerView.context, manager).apply {
            enableShowTopDivider(false)
            enableShowBottomDivider(true)
            recyclerView.addItemDecoration(this)
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = Adapter(list, this)
    }

    fun setOnDropdownItemClickListener(listener: (ItemData) -> Unit) {
        this.listener = listener
    }

    override fun showAsDropDown(anchor: View) {
        val decorRect = Rect()
        val localRect = Rect()
        anchor.rootView.getGlobalVisibleRect(decorRect)
        anchor.getGlobalVisibleRect(localRect)
        // 优先做向上适配
        val topSpaceHeight: Int = localRect.top - decorRect.top
        val bottomSpaceHeight: Int = decorRect.bottom - localRect.bottom
        // The popup opens upward only when there is strictly more space above; a tie opens
        // downward.
        if (topSpaceHeight > bottomSpaceHeight) {
            // 向上显示
            listContainer.background = if (localRect.centerX() > decorRect.centerX()) {
                ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightUp)
            } else {
                ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgLeftUp)
            }
            animationStyle = if (localRect.centerX() > decorRect.centerX()) {
                R.style.dropdown_menu_up_anim_style
            } else {
                R.style.dropdown_menu_left_up_anim_style
            }

            rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Unspecified measure specs give the content's natural height before it is clamped.
            rootView.measure(0, 0)
            val listHeight = topSpaceHeight.let {
                val rootViewHeight = rootView.measuredHeight
                if (it > rootViewHeight) rootViewHeight else it
            }
            listContainer.layoutParams!!.height = listHeight

            // The base call places the popup under the anchor, so shifting it up by listHeight
            // plus the anchor height puts its bottom at the anchor's top. For example, an anchor
            // spanning 1500–1600px with a listHeight of 600 gives an offset of -700 and a popup
            // spanning 900–1500px.
            super.showAsDropDown(anchor, 0, -listHeight - anchor.height)
        } else {
            listContainer.background = if (localRect.centerX() > decorRect.centerX()) {
                ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgRightDown)
            } else {
                ResourceUtil.getDrawableFromAttr(anchor, R.attr.DropDownMenuBkgLeftDown)
            }
            animationStyle = if (localRect.centerX() > decorRect.centerX()) {
                R.style.dropdown_menu_anim_style
            } else {
                R.style.dropdown_menu_left_anim_style
            }
            super.showAsDropDown(anchor)
        }


    }

    companion object {
        const val MAX_COLUMN_SIZE = 3
    }
}
