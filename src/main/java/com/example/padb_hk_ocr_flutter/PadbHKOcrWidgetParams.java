/*
 * Immutable holder for the HK OCR view's creation parameters, built from the loosely typed map
 * that comes from Dart. fromMap reads each key with a type check, falling back to an empty string
 * for the two string keys and to null for the four guide-card numbers, so a missing or wrongly
 * typed value gives a default instead of an exception.
 */
package com.example.padb_hk_ocr_flutter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class PadbHKOcrWidgetParams {
    private final String appKey;
    private final String appSecret;
    /**
     * Guide-card position and size; null when the key is absent or not numeric.
     */
    private final Double guideCardLeft;
    private final Double guideCardTop;
    private final Double guideCardWidth;
    private final Double guideCardHeight;

    public PadbHKOcrWidgetParams(
            String appKey,
            String appSecret,
            Double guideCardLeft,
            Double guideCardTop,
            Double guideCardWidth,
            Double guideCardHeight) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.guideCardLeft = guideCardLeft;
        this.guideCardTop = guideCardTop;
        this.guideCardWidth = guideCardWidth;
        this.guideCardHeight = guideCardHeight;
    }

    @androidx.annotation.NonNull
    public static PadbHKOcrWidgetParams fromMap(@androidx.annotation.Nullable Map<String, Object> map) {
        // Without arguments, both strings are empty and every guide-card value is null.
        if (map == null) {
            return new PadbHKOcrWidgetParams("", "", null, null, null, null);
        }
        return new PadbHKOcrWidgetParams(
                getString(map, "appKey", ""),
                getString(map, "appSecret", ""),
                getNullableDouble(map, "guideCardLeft"),
                getNullableDouble(map, "guideCardTop"),
                getNullableDouble(map, "guideCardWidth"),
                getNullableDouble(map, "guideCardHeight")
        );
    }

    /**
     * Only an actual String is accepted; a number, null or absent key yields the default.
     */
    private static String getString(Map<String, Object> map, String key, String defaultValue) {
        Object value = map.get(key);
        if (value instanceof String) {
            return (String) value;
        }
        return defaultValue;
    }

    @Nullable
    private static Double getNullableDouble(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // Any Number type is accepted, so an Integer 120 from Dart becomes 120.0; other types and
        // absent keys give null.
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return null;
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @NonNull
    public String getAppSecret() {
        return appSecret;
    }

    @Nullable
    public Double getGuideCardLeft() {
        return guideCardLeft;
    }

    @Nullable
    public Double getGuideCardTop() {
        return guideCardTop;
    }

    @Nullable
    public Double getGuideCardWidth() {
        return guideCardWidth;
    }

    @Nullable
    public Double getGuideCardHeight() {
        return guideCardHeight;
    }
}
