/*
 * Caches the auto-repay conversion config fetched with the type "REPAY" and answers per-segment
 * questions from that cache. autoRepayConfigs must finish before the getters see any data; until
 * then, or where ElmeRioModel reports no support for the segment, they see a null config.
 */
package base.stock.tiger.trade.model

import base.stock.data.SegType
import base.stock.tiger.trade.data.AutoConvertConfig
import base.stock.tools.orFalse
import java8.util.concurrent.CompletableFuture

class AutoRepayHelper {
    companion object {
        private var config: AutoConvertConfig? = null

        fun getConfig(segType: SegType?): AutoConvertConfig? {
            return if (ElmeRioModel.isAutoRepaySupported(segType)) {
                config
            } else {
                null
            }
        }

        fun autoRepayConfigs(): CompletableFuture<AutoConvertConfig> {
            val future = CompletableFuture<AutoConvertConfig>()
            if (ElmeRioModel.isAutoRepaySupported(null)) {
                // Any error or unsuccessful response clears the cache, and the future still
                // completes normally with null.
                OrdersForexService.autoExchangeConfigs("REPAY").whenComplete { data, _ ->
                    config = if (data != null && data.isSuccess) {
                        data.data as AutoConvertConfig?
                    } else {
                        null
                    }
                    future.complete(config)
                }
            } else {
                config = null
                future.complete(config)
            }
            return future
        }

        fun isAutoRepayEnabled(segType: SegType?): Boolean {
            // A null config or a null enabled flag gives false.
            return getConfig(segType)?.enabled.orFalse()
        }

        fun isAutoRepayUnset(segType: SegType?): Boolean {
            // Only the exact status "UNSETTED" counts as unset; a null config gives false.
            return getConfig(segType)?.status == "UNSETTED"
        }
    }
}
