/*
 * Keeps an in-memory map of stock aliases keyed by name. loadStockAlias fills it from the server,
 * and updateStockAlias and deleteStockAlias keep it in step locally without calling the server
 * themselves.
 */
package com.quaroza.auth.model

import android.text.TextUtils

import base.stock.tools.data.CollectionUtil

import com.quaroza.auth.data.StockAliasItem
import com.quaroza.auth.data.StockAliasList
import com.quaroza.kernel.data.AuthResponseDeprecated
import com.quaroza.kernel.data.isSuccess

import java8.util.concurrent.CompletableFuture

import kotlin.jvm.JvmStatic

class StockAliasModel {
    companion object {
        private var cache = mutableMapOf<String, StockAliasItem>()

        @JvmStatic
        fun loadStockAlias(): CompletableFuture<AuthResponseDeprecated<StockAliasList>> = CustomerSupportModel.getAllStockAlias()
                .whenComplete { result, _ ->
                    if (result.isSuccess) {
                        val data = result.data
                        // A failed response or an empty item list leaves the previous cache
                        // untouched, so stale entries survive until a non-empty list arrives.
                        // Otherwise the whole map is replaced, and if two items share a name, the
                        // last one wins.
                        if (data != null && !CollectionUtil.isEmpty(data.items)) {
                            cache = mutableMapOf<String, StockAliasItem>().also { map ->
                                data.items?.forEach {
                                    map[it.name] = it
                                }
                            }
                        }
                    }
                }

        @JvmStatic
        fun getStockAlias(key: String): StockAliasItem? =
                if (TextUtils.isEmpty(key)) null
                else cache[key]

        @JvmStatic
        fun updateStockAlias(item: StockAliasItem?) {
            if (item != null) {
                cache[item.name] = item
            }
        }

        @JvmStatic
        fun deleteStockAlias(item: StockAliasItem?) {
            if (item != null) {
                cache.remove(item.name)
            }
        }
    }
}
