/*
 * Stores every instance of a subclass as one JSON array per class name, kept in PrefUtil under a
 * key built from "mmkvdb" and the class's simple name, and caches up to five decoded lists in
 * memory. Both save and delete load the whole list, drop any entry with the same id and write the
 * whole list back. getAll serves from the cache when it can and otherwise parses storage and fills
 * the cache, always returning a fresh copy.
 */
package base.stock.tools.io

import android.util.LruCache
import base.stock.tools.GsonHelper
import com.google.gson.reflect.TypeToken
import java.util.concurrent.atomic.AtomicLong

abstract class MMKVModel {
    /**
     * Each new instance takes a fresh nextNanos value, so objects built one after another start
     * with distinct ids.
     */
    var id: Long = nextNanos
    fun delete() {
        val al = getAll().filter { it.id != this.id }.toMutableList()
        putAll(al, this.javaClass)
    }

    open fun save() {
        // Filtering first means saving the same object twice keeps one entry, now moved to the end
        // of the list.
        val al = getAll().filter { it.id != this.id }.toMutableList()
        al.add(this)
        putAll(al, this.javaClass)
    }

    private fun getAll(): ArrayList<MMKVModel> {
        return getAll(this.javaClass)
    }

    companion object {
        private const val PREF_KEY_MMKV_DB = "mmkvdb"
        var lastId = AtomicLong(0)
        val memCache = LruCache<String, List<*>>(5)

        // Strictly increasing nano timestamp, unique across threads
        private val nextNanos: Long
            private get() {
                var nanos: Long
                var lastGeneratedNanos: Long
                do {
                    nanos = System.nanoTime()
                    lastGeneratedNanos = lastId.get()
                } while (nanos <= lastGeneratedNanos || !lastId.compareAndSet(lastGeneratedNanos, nanos))
                return nanos
            }

        @JvmStatic
        fun <T> getAll(c: Class<T>): ArrayList<T> {
            val key = PrefUtil.genKey(PREF_KEY_MMKV_DB, c.simpleName)
            val al = if (memCache.get(key) != null) memCache.get(key) as ArrayList<T> else null
            if (al != null) {
                return ArrayList(al)
            }
            // A missing key parses as "[]", and a null parse result becomes an empty list.
            val cache = GsonHelper.fromJson(
                PrefUtil.getString(
                    key,
                    "[]"
                ), TypeToken.getParameterized(ArrayList::class.java, c).type
            ) as ArrayList<T>? ?: arrayListOf()
            memCache.put(key, cache)
            return ArrayList(cache)
        }

        @JvmStatic
        fun putAll(index: List<MMKVModel>?, javaClass: Class<out MMKVModel>) {
            val key = PrefUtil.genKey(PREF_KEY_MMKV_DB, javaClass.simpleName)
            // The cache keeps the caller's list itself, while getAll hands out copies of it.
            memCache.put(key, index)
            PrefUtil.putString(key, GsonHelper.toJson(index))
        }
    }
}
