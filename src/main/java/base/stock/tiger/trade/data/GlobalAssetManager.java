/*
 * Keeps one GlobalAsset in memory, starting empty and reset to empty by clearAsset; updateAsset
 * swaps in a whole asset, updateAssetFromMqtt merges fields into it.
 */
package base.stock.tiger.trade.data;

import base.stock.tools.GsonHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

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
        // A null asset is ignored, so getAsset never returns null.
        if (asset != null) {
            this.asset = asset;
        }
    }

    @Override
    public boolean updateAssetFromMqtt(String json) {
        // The held asset is turned into a JSON tree so pushed fields can overwrite it key by key.
        JsonObject held = GsonHelper.getGson().toJsonTree(asset).getAsJsonObject();
        JsonObject pushed;
        try {
            pushed = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
        for (Map.Entry<String, JsonElement> entry : pushed.entrySet()) {
            // Nulls are skipped, so a pushed null never erases a held figure: {a:1,b:null} changes
            // only a.
            if (!entry.getValue().isJsonNull()) {
                held.add(entry.getKey(), entry.getValue());
            }
        }
        GlobalAsset merged = GsonHelper.fromJson(held, GlobalAsset.class);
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
