package base.stock.discovery.data

import base.stock.tools.GsonHelper
import com.google.gson.reflect.TypeToken

/**
 * @param pid 指标id
 * @param type 类型
 * @param value value值
 * [type] 为 [TYPE_INFLECTION] 时为 json 字符串列表
 */
data class ExtraInfo(
    val pid: Int?,
    val type: String?,
    val value: String?
) {
    /**
     * Returns null for any other type. The anonymous TypeToken keeps List<String> available to
     * Gson at runtime.
     */
    fun parseInflectionData(): List<String>? = if (type == TYPE_INFLECTION) {
        GsonHelper.fromJson(value, object : TypeToken<List<String>>() {}.type)
    } else {
        null
    }

    companion object {
        /**
         * 此 type 下的 value 值是 json 列表，内容类型：String
         */
        const val TYPE_INFLECTION = "inflection"
    }
}
