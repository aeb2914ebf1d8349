/*
 * Feeds a ViewPager with banner pages; each page loads its item's picture with rounded corners and
 * may show a close button. Page taps reach onClick, which maps the view id back to the item and
 * hands it to listener, while close taps go to onCloseListener.
 */
package com.quaroza.stock.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import base.stock.tools.hardware.DensityUtil
import base.stock.tools.media.ImageLoaderUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R
import com.quaroza.kernel.data.BannersItem

open class BannerAdapter : PagerAdapter(), View.OnClickListener {

    private var data: MutableList<BannersItem> = mutableListOf()

    var listener: OnClickItemListener? = null
    var onCloseListener: OnClickItemListener? = null

    fun setData(list: List<BannersItem>?) {
        // A null list is ignored and the current banners stay; pass an empty list to clear them.
        list ?: return
        data = list.toMutableList()
        notifyDataSetChanged()
    }

    fun getData(): List<BannersItem> = data

    fun getItem(position: Int): BannersItem? {
        // Out-of-range positions, such as -1 or the list size, return null instead of throwing.
        if (count <= position || position < 0) return null
        return data[position]
    }

    override fun getItemPosition(obj: Any): Int {
        // Returning POSITION_NONE makes the ViewPager destroy and rebuild every page on
        // notifyDataSetChanged, so replaced data always shows.
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val view = inflater.inflate(R.layout.page_item_banner, container, false)
        val imvBanner = view.findViewById<ImageView>(R.id.image_banner)
        val btnClose = view.findViewById<View>(R.id.btn_close)

        val item = getItem(position)
        // The close button shows only when every link in the settings chain is non-null and the
        // flag is true.
        val showClose = item?.material?.materialSettings?.displaySettings?.isShowCloseButton == true
        ViewUtil.setVisibleOrGone(btnClose, showClose)
        btnClose.setOnClickListener {
            onCloseListener?.onClickItem(item!!)
        }

        ImageLoaderUtil.displayRoundCornerImage(item?.picture, imvBanner, DensityUtil.dp2px(10f))
        // the page position is kept in the view id so onClick can find the item
        view.id = position
        view.setOnClickListener(this)
        container.addView(view, -1, -1)
        return view
    }

    override fun getCount(): Int = data.size

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun onClick(v: View) {
        getItemAccordingToView(v)?.let { listener?.onClickItem(it) }
    }

    private fun getItemAccordingToView(v: View): BannersItem? {
        val position = v.id
        return getItem(position)
    }
}
