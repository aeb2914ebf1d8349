package com.quaroza.stock.ui.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quaroza.stock.ui.LazyViewPagerFragment

/**
 * Pages of given fragments with given titles (matched by index); each fragment is wrapped in a
 * [LazyViewPagerFragment], only the shown page is resumed, and [currentItem] is the page on screen.
 */
class PagesChildFragmentAdapter(
        fm: FragmentManager,
        private val fragments: List<Fragment>,
        private val titles: List<CharSequence?>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), ViewPager.OnPageChangeListener {

    private var currentPosition = 0
    private val pages = fragments.map { LazyViewPagerFragment(it) }

    /** The page on screen (the first before the pager shows one). */
    val currentItem: LazyViewPagerFragment get() = pages[currentPosition]

    override fun getItem(position: Int): LazyViewPagerFragment = pages[position]

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        currentPosition = position
    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
