/*
 * Holds an optional property map; build creates a fresh instance, applies the init lambda to it
 * and returns it.
 */
package com.quaroza.stock.data

class FloatScreenConfig {
    var propes: HashMap<String, Any>? = null

    companion object {
        @JvmStatic
        fun build(init: FloatScreenConfig.() -> Unit): FloatScreenConfig {
            val config = FloatScreenConfig()
            init.invoke(config)
            return config
        }
    }
}
