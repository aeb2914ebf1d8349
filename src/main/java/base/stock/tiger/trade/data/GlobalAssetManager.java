package base.stock.tiger.trade.data;

/**
 * Holds the latest asset of an IB account. A full load replaces it; an MQTT update carries only the
 * figures that changed and is merged into it.
 */
public class GlobalAssetManager implements AssetManager<GlobalAsset> {
    private GlobalAsset asset = new GlobalAsset();

    @Override
    public GlobalAsset getAsset() {
        return asset;
    }

    @Override
    public void updateAsset(GlobalAsset asset) {
        if (asset != null) {
            this.asset = asset;
        }
    }

    @Override
    public boolean updateAssetFromMqtt(String json) {
        com.google.gson.JsonObject base = base.stock.tools.GsonHelper.getGson().toJsonTree(asset).getAsJsonObject();
        com.google.gson.JsonObject pushed;
        try {
            pushed = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> entry : pushed.entrySet()) {
            if (!entry.getValue().isJsonNull()) {
                base.add(entry.getKey(), entry.getValue());
            }
        }
        GlobalAsset merged = base.stock.tools.GsonHelper.fromJson(base, GlobalAsset.class);
        if (merged == null) {
            return false;
        }
        asset = merged;
        return true;
    }

    @Override
    public void clearAsset() {
        asset = new GlobalAsset();
    }
}
