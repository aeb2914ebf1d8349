/*
 * Lets search view holders log an impression for a tab name.
 */
package base.stock.community.ui

import java.util.HashSet

interface ISearchBaseViewHolder {
    fun doLogImpression(impressionLoggedDataKey: HashSet<String>, tabName: String)
}
