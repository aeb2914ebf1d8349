/*
 * Gives Gson this preset asset instead of a new instance, so parsed JSON fills it.
 */
package base.stock.tiger.trade.data

import com.google.gson.InstanceCreator

import java.lang.reflect.Type

/**
 * Creates Json Model
 */
class AssetCreator<T>(var asset: T): InstanceCreator<T> {
    override fun createInstance(type: Type?): T {
        return asset
    }
}
