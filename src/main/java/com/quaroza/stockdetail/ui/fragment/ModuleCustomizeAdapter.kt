/*
 * Recycler adapter for a module-customization list that shows only removable items with a
 * non-empty name2 and lets drag moves reorder the backing data. Callers register optional click
 * and move callbacks through onItemClick and onItemMove. When isMyModule is set, sortable rows
 * wobble by rotation: the start is delayed by row position on bind and on attach, and is cancelled
 * on detach. Each row keeps its item in itemView.tag, and the attach listener and isDragEnabled
 * read it from there.
 */
package com.quaroza.stockdetail.ui.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.collection.arrayMapOf

import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.data.CollectionUtil
import base.stock.widget.SimpleViewHolder

import com.quaroza.kernel.data.config.ModuleCustomizeItem
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.utils.ItemTouchHelperAdapter
import com.quaroza.stockdetail.utils.ItemTouchHelperViewHolder

class ModuleCustomizeAdapter(val context: Context, val isMyModule: Boolean, val page: String) : RecyclerArrayAdapter<ModuleCustomizeItem, ModuleCustomizeAdapter.ModuleCustomizeHolder>(), ItemTouchHelperAdapter {

    override fun addAll(itemList: List<ModuleCustomizeItem>?, clearOrigin: Boolean) {
        // A null list is passed to the base method as null, and items failing either test never
        // reach the base list.
        super.addAll(itemList?.filter { it.isRemovable && it.name2.isNotEmpty() }, clearOrigin)
    }

    private var onItemClick: ((ModuleCustomizeItem) -> Unit)? = null
    private var onItemMove: ((String) -> Unit)? = null

    fun onItemClick(action: (ModuleCustomizeItem) -> Unit) {
        this.onItemClick = action
    }

    fun onItemMove(action: (String) -> Unit) {
        this.onItemMove = action
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleCustomizeHolder {
        return ModuleCustomizeHolder(LayoutInflater.from(context).inflate(R.layout.list_item_module_customize, parent, false))
    }

    override fun onBindViewHolder(holder: ModuleCustomizeHolder, position: Int) {
        holder.bindData(get(position) as ModuleCustomizeItem)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Out-of-range positions leave the list untouched but still return true. After a move, the
        // callback gets name2 of the moved item, read from its new slot.
        if (CollectionUtil.checkBounds(data, fromPosition) && CollectionUtil.checkBounds(data, toPosition)) {
            CollectionUtil.move(data, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
            onItemMove?.invoke((data[toPosition] as ModuleCustomizeItem).name2)
        }
        return true
    }

    inner class ModuleCustomizeHolder(itemView: View) : SimpleViewHolder(itemView), ItemTouchHelperViewHolder {
        private val txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        private val imvTopRight: ImageView = itemView.findViewById(R.id.imv_top_right)
        /**
         * Swings the row from -0.5 to 0.5 degrees and back. Duration, interpolator and repeat
         * count are set only in bindData.
         */
        private val animator = ObjectAnimator.ofFloat(itemView, "rotation", -0.5f, 0.5f, -0.5f)
        private val startRunnable = Runnable { animator.start() }

        init {
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    if (isMyModule && (itemView.tag as? ModuleCustomizeItem)?.isSortable == true) {
                        itemView.removeCallbacks(startRunnable)
                        // Staggers the starts by 50 ms per adapter position, so position 4 starts
                        // after 200 ms. Removing the callback first keeps a single start pending.
                        itemView.postDelayed(startRunnable, (adapterPosition * 50).toLong())
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // Drops both the pending start and the running wobble, so detached rows stop
                    // animating.
                    itemView.removeCallbacks(startRunnable)
                    animator.cancel()
                }
            })
        }

        fun bindData(item: ModuleCustomizeItem) {
            // The attach listener and isDragEnabled read the bound item from this tag.
            itemView.tag = item
            txtTitle.text = item.name2

            //文字
            val colorRes = if (item.isSortable) android.R.attr.textColorPrimary else android.R.attr.textColorTertiary
            txtTitle.setTextColor(ResourceUtil.getColorFromTheme(context, colorRes))

            // Only removable rows get the click callback and the corner icon. The icon is the
            // theme's remove icon when the item is shown and the add drawable otherwise.
            if (item.isRemovable) {
                itemView.setOnClickListener {
                    onItemClick?.invoke(item)
                }
                imvTopRight.visible()
                val ic = if (item.isShow) ResourceUtil.getDrawableResId(context, R.attr.icModuleCustomizeRemove) else R.drawable.ic_module_customize_add
                imvTopRight.setImageResource(ic)
            } else {
                imvTopRight.gone()
            }

            //抖动
            if (isMyModule && item.isSortable) {
                //rotation 在[-0.5, 0.5]之间来回抖动
                animator.duration = 250
                animator.interpolator = LinearInterpolator()
                animator.repeatCount = ValueAnimator.INFINITE
                itemView.postDelayed(startRunnable, (adapterPosition * 50).toLong())
            } else {
                animator.cancel()
            }

            itemView.setOnLongClickListener {
                TrackUtils.onActionLongPress(page, "editFeed_模块长按", arrayMapOf("modelName" to item.name2))
                // Returning false leaves the long press unconsumed after the tracking event is
                // logged with the item's name2.
                return@setOnLongClickListener false
            }
        }

        override fun onItemSelected() {
            // Enlarges the row by 6% while it is selected, and onItemClear puts the scale back to
            // 1.
            itemView.scaleX = 1.06f
            itemView.scaleY = 1.06f
        }

        override fun onItemClear() {
            itemView.scaleX = 1f
            itemView.scaleY = 1f
        }

        /**
         * Dragging is enabled only when the tag holds a sortable item. A row with no item in its
         * tag cannot be dragged.
         */
        override fun isDragEnabled() = (itemView.tag as? ModuleCustomizeItem)?.isSortable ?: false
    }
}
