package base.stock.tiger.trade.data;

import base.stock.tiger.trade.data.omnibus.OmnibusAsset;

/**
 * Holds the latest asset of one omnibus segment. An asset pushed over MQTT arrives as the JSON of a
 * whole OmnibusAsset (built by OmnibusAsset.fromMQTT) and replaces the held one.
 */
public class OmnibusAssetManager implements AssetManager<OmnibusAsset> {
    private OmnibusAsset asset = new OmnibusAsset();

    @Override
    public OmnibusAsset getAsset() {
        return asset;
    }

    @Override
    public void updateAsset(OmnibusAsset asset) {
        if (asset != null) {
            this.asset = asset;
        }
    }

    @Override
    public boolean updateAssetFromMqtt(String json) {
        OmnibusAsset pushed = OmnibusAsset.fromJson(json);
        if (pushed == null) {
            return false;
        }
        asset = pushed;
        return true;
    }

    @Override
    public void clearAsset() {
        asset = new OmnibusAsset();
    }
}
