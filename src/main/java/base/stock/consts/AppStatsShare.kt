/*
 * Builds the parameter map for a share event: each call to getShareParams puts seven strings into
 * a new HashMap under fixed key names.
 */
package base.stock.consts

/**
 * 该文件用于存放通用静态常量
 */
class AppStatsShare {
    companion object {

        fun getShareParams(
            event: String,
            uuid: String,
            type: String,
            shareTo: String,
            shareId: String,
            shareMaterial: String,
            accountType: String = ""
        ): HashMap<String, String> {
            val hashMap = HashMap<String, String>()
            hashMap["eventName"] = event
            hashMap["uuid"] = uuid
            hashMap["type"] = type
            hashMap["shareTo"] = shareTo
            hashMap["shareId"] = shareId
            hashMap["shareMaterial"] = shareMaterial
            // This key is written even when accountType is left at its default "", so every
            // returned map holds all seven keys. It alone is snake_case.
            hashMap["account_type"] = accountType

            return hashMap
        }
    }
}
