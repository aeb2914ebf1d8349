/*
 * Kotlin DSL helpers for TabLayout: one builds a tab from a configuration lambda and appends it,
 * one selects a tab by index, and a listener class lets callers register only the tab callbacks
 * they need, attached through addDslListener.
 */
package com.quaroza.stock.utils

import com.google.android.material.tabs.TabLayout

object TabLayoutUtils {
    /**
     * Inside this extension, addTab(tab) resolves to the TabLayout member rather than back to this
     * function, so the tab is configured before it is added and then returned.
     */
    fun TabLayout.addTab(init: TabLayout.Tab.() -> Unit): TabLayout.Tab {
        val tab = this.newTab()
        tab.init()
        this.addTab(tab)
        return tab
    }

    fun TabLayout.selectTab(position: Int) {
        this.selectTab(this.getTabAt(position))
    }

    /**
     * An unset callback does nothing, and setting one twice keeps only the last lambda.
     */
    class TabLayoutDslBuilder : TabLayout.OnTabSelectedListener {

        private var onTabSelected: ((TabLayout.Tab?) -> Unit)? = null

        fun onTabSelected(action: (TabLayout.Tab?) -> Unit) {
            onTabSelected = action
        }

        private var onTabUnselected: ((TabLayout.Tab?) -> Unit)? = null

        fun onTabUnselected(action: (TabLayout.Tab?) -> Unit) {
            onTabUnselected = action
        }

        private var onTabReselected: ((TabLayout.Tab?) -> Unit)? = null

        fun onTabReselected(action: (TabLayout.Tab?) -> Unit) {
            onTabReselected = action
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            onTabSelected?.invoke(tab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            onTabUnselected?.invoke(tab)
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            onTabReselected?.invoke(tab)
        }

        companion object {
            inline fun TabLayout.addDslListener(crossinline init: TabLayoutDslBuilder.() -> Unit) {
                val builder = TabLayoutDslBuilder()
                builder.init()
                this.addOnTabSelectedListener(builder)
            }
        }
    }
}
