package base.stock.tiger.trade.data;

/**
 * Holds the latest asset of one account segment.
 * (Java, so that Kotlin callers may read the asset both as getAsset() and as the asset property.)
 */
public interface AssetManager<T> {

    T getAsset();

    void updateAsset(T asset);

    /**
     * Applies a JSON payload received over MQTT; the Boolean reports the outcome.
     */
    boolean updateAssetFromMqtt(String json);

    void clearAsset();
}
