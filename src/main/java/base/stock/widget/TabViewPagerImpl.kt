/*
 * Adapts a classic ViewPager to ITabViewPager, reading page count and titles from its PagerAdapter
 * and treating a missing adapter as zero pages or a null title.
 */
package base.stock.widget

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

class TabViewPagerImpl(val viewPager: ViewPager) : ITabViewPager {

    override var currentItem: Int
        get() = viewPager.currentItem
        set(value) {
            viewPager.currentItem = value
        }

    override val itemCount: Int
        get() {
            val adapter = viewPager.adapter
            return if (adapter != null) {
                adapter.count
            } else 0
        }

    override fun getPageTitle(position: Int): CharSequence? {
        return viewPager.adapter?.getPageTitle(position)
    }

    override fun registerOnPageChangeCallback(callback: ViewPager2.OnPageChangeCallback) {
        // ViewPager has no OnPageChangeCallback, so each call adds a new listener that forwards
        // all three events; registering the same callback twice delivers every event twice.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                callback.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
            override fun onPageSelected(position: Int) {
                callback.onPageSelected(position)
            }
            override fun onPageScrollStateChanged(state: Int) {
                callback.onPageScrollStateChanged(state)
            }
        })
    }

}
