/*
 * Gson adapter that turns a LicenseUri into one flat JSON object and back. A fixed COMMON key
 * carries commonUrl, and every other key is an entry of the license URL map. Reading and writing
 * both map empty values to "".
 */
package com.quaroza.kernel.data.network;

import android.text.TextUtils;

import base.stock.tools.L;
import base.stock.tools.data.CollectionUtil;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

public class LicenseUriTypeAdapter extends TypeAdapter<ServerUri.LicenseUri> {

    @Override
    public void write(JsonWriter out, ServerUri.LicenseUri value) throws IOException {
    
        try {
    
            out.beginObject();
    
            // COMMON is always written first, and a null or empty commonUrl is written as ""
            // rather than omitted.
            out.name("COMMON")
                    .value(TextUtils.isEmpty(value.commonUrl) ? "" : value.commonUrl);
    
            if (!CollectionUtil.isEmpty(value.getMapLicenseUrl())) {
                for (Map.Entry<String, String> entry : value.getMapLicenseUrl().entrySet()) {
                    // Entries with a null or empty key are dropped, while an empty or null value
                    // is kept as "", so {"HK": null} is written as "HK":"".
                    if (!TextUtils.isEmpty(entry.getKey())) {
                        out.name(entry.getKey());
                
                        if (!TextUtils.isEmpty(entry.getValue())) {
                            out.value(entry.getValue());
                        } else {
                            out.value("");
                        }
                    }
                }
            }
    
            out.endObject();
        } catch (Exception e) {}
    }

    @Override
    public ServerUri.LicenseUri read(JsonReader in) throws IOException {
    
        ServerUri.LicenseUri licenseUri = new ServerUri.LicenseUri();
    
        try {
    
            in.beginObject();
            while (in.hasNext()) {
                String key = in.nextName();
                // Objects, arrays, booleans and JSON nulls are skipped; numbers are read as text,
                // so 42 becomes the string "42".
                JsonToken token = in.peek();
                if (token != JsonToken.STRING && token != JsonToken.NUMBER) {
                    in.skipValue();
                    continue;
                }
                String value = in.nextString();
    
                // The key test ignores case, so a map entry written under "common" would be read
                // back into commonUrl instead of the map.
                if ("COMMON".equalsIgnoreCase(key)) {
                    // The literal text "null" in either case becomes a real null commonUrl, which
                    // the emptiness check below then logs.
                    if ("null".equalsIgnoreCase(value)) {
                        L.codeWithLogcat("LicenseUriTypeAdapter parse COMMON=\"null\", " +
                                "set commonUrl=null");
                        licenseUri.setCommonUrl(null);
                    } else {
                        licenseUri.setCommonUrl(value);
                    }
                } else {
                    licenseUri.put(key, value);
                }
            }
        } catch (Exception e) {}
    
        in.endObject();
    
        if (TextUtils.isEmpty(licenseUri.commonUrl)) {
            L.codeWithLogcat("LicenseUriTypeAdapter parsed LicenseUri commonUrl EMPTY, " +
                    "mapSize=" + licenseUri.getMapLicenseUrl().size());
        }
    
        return licenseUri;
    }
}
