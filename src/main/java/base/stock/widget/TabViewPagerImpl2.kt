/*
 * Adapts a ViewPager2 to ITabViewPager; the count comes from its RecyclerView adapter and
 * callbacks are registered directly.
 */
package base.stock.widget

import android.text.TextUtils
import androidx.viewpager2.widget.ViewPager2
import base.stock.tools.ResourceUtil

open class TabViewPagerImpl2(val viewPager: ViewPager2) : ITabViewPager {
    override var currentItem: Int
        get() = viewPager.currentItem
        set(value) {
            viewPager.currentItem = value
        }

    override val itemCount: Int
        get() {
            val adapter = viewPager.adapter
            return if (adapter != null) {
                adapter.itemCount
            } else 0
        }

    override fun registerOnPageChangeCallback(callback: ViewPager2.OnPageChangeCallback) {
        viewPager.registerOnPageChangeCallback(callback)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val adapter = viewPager.adapter
        // Titles only come from adapters that implement PagerSlidingTabStrip.IconTabProvider2; any
        // other adapter, or none, gives null.
        val tabProvider: PagerSlidingTabStrip.IconTabProvider2 = (adapter as? PagerSlidingTabStrip.IconTabProvider2)
            ?: return null
        // 允许从PageTitle里取,如果为空, 再从title id里取
        val pageTitle = tabProvider.getPageTitle(position)
        // A null or empty text title falls back to the title resource id, looked up through
        // ResourceUtil.
        if (TextUtils.isEmpty(pageTitle)) {
            val titleId = tabProvider.getPageTitleResId(position)
            return ResourceUtil.getString(titleId)
        }
        return pageTitle
    }
}
