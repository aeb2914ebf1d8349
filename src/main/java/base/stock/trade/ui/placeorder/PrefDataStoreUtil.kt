/*
 * Builds preference keys scoped to the active account type, so each account type keeps its own
 * settings; the contract overload keys by its QuantityShortcutType name, e.g. an HK stock under
 * omnibus becomes "prime_HK".
 */
package base.stock.trade.ui.placeorder

import base.stock.tiger.trade.model.TigerAccountModel
import com.quaroza.kernel.data.IBContract

// 按当前账户类型（prime / global / virtual）给偏好键加前缀
fun stringPrefsKeyForAccount(contract: IBContract): String {
    val key = QuantityShortcutType.fromContract(contract)
    return stringPrefsKeyForAccount(key.name)
}

fun stringPrefsKeyForAccount(key: String): String {
    return when {
        TigerAccountModel.isUsingOmnibus() -> "prime_$key"
        TigerAccountModel.isUsingFdOrNd() -> "global_$key"
        else -> "virtual_$key"
    }
}
