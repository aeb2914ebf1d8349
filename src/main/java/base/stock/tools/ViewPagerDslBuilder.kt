/*
 * Adapts ViewPager page-change callbacks to optional lambdas declared through a DSL.
 * addDslListener creates a builder, runs the init block to store the handlers, and then registers
 * the builder as the pager's listener. Any callback left without a handler does nothing.
 */
package base.stock.tools

import androidx.viewpager.widget.ViewPager

class ViewPagerDslBuilder : ViewPager.OnPageChangeListener {

    /**
     * Each slot holds one handler; calling the matching DSL function again replaces the previous
     * one.
     */
    private var onPageScrolled: ((Int, Float, Int) -> Unit)? = null
    private var onPageSelected: ((Int) -> Unit)? = null
    private var onPageScrollStateChanged: ((Int) -> Unit)? = null


    fun onPageScrolled(action: (Int, Float, Int) -> Unit) {
        onPageScrolled = action
    }

    fun onPageSelected(action: (Int) -> Unit) {
        onPageSelected = action
    }

    fun onPageScrollStateChanged(action: (Int) -> Unit) {
        onPageScrollStateChanged = action
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        onPageScrolled?.invoke(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        onPageSelected?.invoke(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        onPageScrollStateChanged?.invoke(state)
    }

    companion object{
        fun ViewPager.addDslListener(init : ViewPagerDslBuilder.() -> Unit) {
            val builder = ViewPagerDslBuilder()
            builder.init()
            // The builder is added rather than set, so it runs alongside the pager's other
            // page-change listeners.
            addOnPageChangeListener(builder)
        }
    }


}
