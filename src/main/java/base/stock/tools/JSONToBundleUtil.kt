/*
 * Copies an org.json object into an Android Bundle key by key, recursing into nested objects and
 * turning arrays into typed ArrayLists. jsonStringToBundle parses the text first and returns an
 * empty Bundle for null, empty or unparsable input, so callers get no exception.
 */
package base.stock.tools

import android.os.Bundle
import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONObject

object JSONToBundleUtil {

    fun jsonStringToBundle(jsonString: String?): Bundle {
        if (TextUtils.isEmpty(jsonString)) {
            return Bundle()
        }
        return try {
            val jsonObject = JSONObject(jsonString)
            jsonObjectToBundle(jsonObject)
        } catch (e: Exception) {
            Bundle()
        }
    }

    fun jsonObjectToBundle(jsonObject: JSONObject): Bundle {
        val result = Bundle()
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()

            // A value of any other type, such as JSONObject.NULL, is skipped, so the key is absent
            // from the Bundle rather than null.
            when (val o = jsonObject.opt(key)) {
                is Boolean -> result.putBoolean(key, o)
                is Double -> result.putDouble(key, o)
                is Int -> result.putInt(key, o)
                is JSONArray -> fillBundle(result, key, o)
                is JSONObject -> result.putBundle(key, jsonObjectToBundle(o))
                is Long -> result.putLong(key, o)
                is String -> result.putString(key, o)
            }
        }

        return result
    }


    private fun fillBundle(bundle: Bundle, key: String, jsonArray: JSONArray) {
        // An empty array adds no key, since there is no first element to choose a list type from.
        if (jsonArray.length() > 0) {
            val first = jsonArray.opt(0)
            // 按首个元素的类型决定数组类型，Boolean/Double/Long 数组不写入
            when (first) {
                is Boolean, is Double, is Long -> {
                }
                is Int -> bundle.putIntegerArrayList(key, jsonArrayToIntList(jsonArray))
                is JSONObject -> bundle.putParcelableArrayList(key, jsonArrayToBundleList(jsonArray))
                is String -> bundle.putStringArrayList(key, jsonArrayToStringList(jsonArray))
            }
        }
    }

    private fun jsonArrayToIntList(jsonArray: JSONArray): ArrayList<Int> {
        val result = ArrayList<Int>()
        val length = jsonArray.length()
        for (i in 0 until length) {
            val o = jsonArray.opt(i)
            // Elements unlike the first one's type are dropped: [1, "a", 2] becomes the list [1,
            // 2].
            if (o is Int) {
                result.add(o)
            }
        }
        return result
    }


    private fun jsonArrayToBundleList(jsonArray: JSONArray): ArrayList<Bundle> {
        val result = ArrayList<Bundle>()
        val length = jsonArray.length()
        for (i in 0 until length) {
            val o = jsonArray.opt(i)
            if (o is JSONObject) {
                // Each object element becomes its own Bundle by the same recursion; Bundle is
                // Parcelable, so the list fits putParcelableArrayList.
                result.add(jsonObjectToBundle(o))
            }
        }
        return result
    }


    private fun jsonArrayToStringList(jsonArray: JSONArray): ArrayList<String> {
        val result = ArrayList<String>()
        val length = jsonArray.length()
        for (i in 0 until length) {
            val o = jsonArray.opt(i)
            if (o is String) {
                result.add(o)
            }
        }
        return result
    }
}
