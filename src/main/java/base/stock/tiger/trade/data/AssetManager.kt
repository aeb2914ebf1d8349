package base.stock.tiger.trade.data

interface AssetManager<T> {

    fun getAsset(): T

    fun updateAsset(asset: T)

    /**
     * Applies a JSON payload received over MQTT; the Boolean reports the outcome.
     */
    fun updateAssetFromMqtt(json: String): Boolean

    fun clearAsset()
}
