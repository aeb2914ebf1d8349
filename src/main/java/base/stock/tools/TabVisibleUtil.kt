/*
 * Tracks visible tab keys in one shared set. A key stays visible until onTabInvisible removes it.
 */
package base.stock.tools

object TabVisibleUtil {

    private val visibleTabs = mutableSetOf<String>()

    fun onTabVisible(tab: String) {
        visibleTabs.add(tab)
    }

    fun onTabInvisible(tab: String) {
        visibleTabs.remove(tab)
    }

    fun isVisible(tab: String) = visibleTabs.contains(tab)
}
