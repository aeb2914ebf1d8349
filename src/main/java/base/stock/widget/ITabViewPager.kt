/*
 * Common view of a tab pager: current page, page count, titles and page-change callbacks.
 */
package base.stock.widget

import androidx.viewpager2.widget.ViewPager2

interface ITabViewPager {
    var currentItem: Int
    val itemCount: Int
    fun registerOnPageChangeCallback(callback: ViewPager2.OnPageChangeCallback)
    fun getPageTitle(position: Int): CharSequence?
}
