/*
 * Turns the creation-argument map from Dart into immutable values, and fromMap tolerates a missing
 * map as well as entries of the wrong type.
 */
package com.example.padb_zh_ocr_flutter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Creation parameters of the mainland id-card OCR view. The guide card is given in the Flutter
 * widget's coordinates, so width and height (the widget's size, 0 when absent) scale it to the
 * view. Licence and key fall back to empty strings, the guide card values to null.
 */
public class PadbZHOcrWidgetParams {
    /**
     * Set only by the constructor; the guide-card values are boxed Doubles so that "not given"
     * (null) stays distinct from 0.
     */
    private final String license;
    private final String cardType;
    private final double width;
    private final double height;
    private final Double guideCardLeft;
    private final Double guideCardTop;
    private final Double guideCardWidth;
    private final Double guideCardHeight;

    public PadbZHOcrWidgetParams(String license, String cardType, double width, double height,
                                 Double guideCardLeft, Double guideCardTop,
                                 Double guideCardWidth, Double guideCardHeight) {
        this.license = license;
        this.cardType = cardType;
        this.width = width;
        this.height = height;
        this.guideCardLeft = guideCardLeft;
        this.guideCardTop = guideCardTop;
        this.guideCardWidth = guideCardWidth;
        this.guideCardHeight = guideCardHeight;
    }

    @NonNull
    public static PadbZHOcrWidgetParams fromMap(@Nullable Map<String, Object> map) {
        if (map == null) {
            // A null map gives an empty licence and card type, a 0 by 0 size and no guide card.
            return new PadbZHOcrWidgetParams("", "", 0, 0, null, null, null, null);
        }
        // Width and height are read as nullable first, so a missing or non-numeric entry becomes 0
        // rather than null.
        Double width = getNullableDouble(map, "width");
        Double height = getNullableDouble(map, "height");
        return new PadbZHOcrWidgetParams(
                getString(map, "license"),
                getString(map, "cardType"),
                width == null ? 0 : width,
                height == null ? 0 : height,
                getNullableDouble(map, "guideCardLeft"),
                getNullableDouble(map, "guideCardTop"),
                getNullableDouble(map, "guideCardWidth"),
                getNullableDouble(map, "guideCardHeight"));
    }

    private static String getString(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // Only a String counts; a missing key or a value of another type, such as a number, gives
        // "".
        return value instanceof String ? (String) value : "";
    }

    @Nullable
    private static Double getNullableDouble(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // Any Number is accepted, so an int from Dart such as 320 becomes 320.0; anything else,
        // including the string "320", gives null.
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    @NonNull
    public String getLicense() {
        return license;
    }

    /** "front", "back", "hkMacao" or "" for any card. */
    @NonNull
    public String getCardType() {
        return cardType;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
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
