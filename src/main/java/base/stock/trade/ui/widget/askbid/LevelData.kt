/*
 * Describes one selectable depth level: its name, such as "1" or "5", the permission it needs, and
 * a manual-refresh flag; create sets only the first two.
 */
package base.stock.trade.ui.widget.askbid

import com.quaroza.kernel.data.account.AccountPermission

class LevelData {
    var name: String = ""
    var permission: AccountPermission? = null
    var useManualRefresh: Boolean = false

    companion object {
        fun create(name: String, permission: AccountPermission?): LevelData {
            val levelData = LevelData()
            levelData.name = name
            levelData.permission = permission
            return levelData
        }
    }
}
