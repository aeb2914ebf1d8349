/*
 * Wraps two shared Gson instances, one with default field names and one mapping camelCase fields
 * to lower_case_with_underscores, both allowing NaN and Infinity in output. Most methods catch
 * every exception, hand it to L.exception (or L.e) and return null, so callers cannot tell
 * malformed JSON from a JSON null. fromJsonThrowE, getAsJsonObject(String) and
 * getAsJsonArray(String) throw instead. Tree helpers parse text with JsonParser and pick out
 * members, and removeNullElement prunes null members in place.
 */
package base.stock.tools;

import android.os.Bundle;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.List;

public class GsonHelper {
    /**
     * serializeSpecialFloatingPointValues makes NaN and Infinity serialize as literals instead of
     * throwing IllegalArgumentException.
     */
    private static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().create();
    /**
     * A field userName maps to the JSON key "user_name".
     */
    private static final Gson GSON_UNDERSCORE = new GsonBuilder().serializeSpecialFloatingPointValues().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getGsonUnderscoreGson() {
        return GSON_UNDERSCORE;
    }

    public static String toJson(Object object) {
        try {
            return GSON.toJson(object);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    public static String toJson(Object object, Type typeOfSrc) {
        try {
            return GSON.toJson(object, typeOfSrc);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    /**
     * Type overloads keep generic arguments, e.g. a TypeToken for Map<String, List<Long>>; empty
     * input also yields null.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        try {
            return GSON.fromJson(json, typeOfT);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    /**
     * Builds a fresh Gson on every call with only this deserializer registered, so it lacks
     * underscore naming and shares only the special-float setting.
     */
    public static <T> T fromJson(String json, Type typeToken, JsonDeserializer deserializer) {
        try {
            Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().registerTypeAdapter(typeToken, deserializer).create();
            return gson.fromJson(json, typeToken);
        } catch (Exception e) {
            L.e(e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            // Bundle targets bypass Gson reflection and go to JSONToBundleUtil.
            if (classOfT == Bundle.class) {
                return (T) JSONToBundleUtil.INSTANCE.jsonStringToBundle(json);
            }
            return GSON.fromJson(json, classOfT);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    public static <T> T fromJson(JsonElement json, Class<T> classOfT) {
        try {
            return GSON.fromJson(json, classOfT);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    /**
     * Like fromJson(String, Class) but lets parse failures reach the caller and has no Bundle
     * case.
     */
    public static <T> T fromJsonThrowE(String json, Class<T> classOfT) throws JsonSyntaxException {
        return GSON.fromJson(json, classOfT);
    }

    public static <T> List<T> listFromJson(String json, Class<T> classOfT) {
        try {
            // ArrayList<T> as a runtime Type keeps the element class; with a raw List, Gson would
            // build LinkedTreeMap elements. e.g. listFromJson("[{\"id\":1}]", Item.class) gives a
            // List<Item>.
            Type arrayListType = TypeToken.getParameterized(ArrayList.class, classOfT).getType();
            return GSON.fromJson(json, arrayListType);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    public static <T, E> T parameterizedFromJson(String json, Class<T> pClass, Class<E> eClass) {
        try {
            // pClass must declare exactly one type parameter; e.g. (Page.class, Item.class) builds
            // Page<Item>, and a mismatch makes getParameterized throw, which ends in null.
            Type type = TypeToken.getParameterized(pClass, eClass).getType();
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    public static <T> T fromJson(JsonElement json, Type typeOfT) {
        try {
            return GSON.fromJson(json, typeOfT);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    public static <T> T fromJson(Reader reader, Type typeOfT) {
        try {
            return GSON.fromJson(reader, typeOfT);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    public static <T> T fromJsonUnderScore(JsonElement json, Class<T> classOfT) {
        try {
            return GSON_UNDERSCORE.fromJson(json, classOfT);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    public static <T> T fromJsonUnderScore(String json, Class<T> classOfT) {
        try {
            return GSON_UNDERSCORE.fromJson(json, classOfT);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    public static <T> T fromJsonUnderScore(String json, Type typeOfT) {
        try {
            return GSON_UNDERSCORE.fromJson(json, typeOfT);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    public static <T> T fromJsonUnderScore(JsonElement json, Type typeOfT) {
        try {
            return GSON_UNDERSCORE.fromJson(json, typeOfT);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    /**
     * A missing member (get returns null) and an array or object member (getAsString throws) both
     * end in null.
     */
    public static String getAsString(JsonObject jsonObject, String memberName) {
        try {
            return jsonObject.get(memberName).getAsString();
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    public static JsonElement getAsJsonElement(String json, String memberName) {
        try {
            return getAsJsonObject(json).get(memberName);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    public static JsonArray getAsJsonArray(String json, String memberName) {
        try {
            return getAsJsonObject(json).getAsJsonArray(memberName);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    public static JsonObject getAsJsonObject(String json, String memberName) {
        try {
            return getAsJsonObject(json).getAsJsonObject(memberName);
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    /**
     * Round-trips through text; a value that serializes to anything but an object, e.g. a List or
     * a number, fails getAsJsonObject and returns null.
     */
    public static JsonElement getAsJsonElement(Object object) {
        try {
            return getAsJsonObject(toJson(object));
        } catch (Exception e) {
            L.exception(e);
            return null;
        }
    }

    /**
     * Throws JsonSyntaxException on malformed text and IllegalStateException when the root is not
     * an object; the member helpers above catch both.
     */
    public static JsonObject getAsJsonObject(String json) throws JsonSyntaxException, IllegalStateException {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    public static JsonArray getAsJsonArray(String json) throws JsonSyntaxException, IllegalStateException {
        return new JsonParser().parse(json).getAsJsonArray();
    }

    /**
     * e.g. for List<? extends Number>, index 0 gives Number; a concrete argument comes back
     * unchanged, and only a wildcard's first upper bound is used.
     */
    public static Type getParameterUpperBound(int index, ParameterizedType type) {
        Type[] types = type.getActualTypeArguments();
        if (index < 0 || index >= types.length) {
            throw new IllegalArgumentException("Index " + index + " not in range [0," + types.length + ") for " + type);
        }
        Type paramType = types[index];
        if (paramType instanceof WildcardType) {
            return ((WildcardType) paramType).getUpperBounds()[0];
        }
        return paramType;
    }

    /**
     * deep remove null
     */
    public static void removeNullElement(JsonElement jsonElement) {
        // Arrays are only descended into, so their null entries stay:
        // {"a":null,"b":{"c":null},"d":[null,{"e":null}]} becomes {"b":{},"d":[null,{}]}.
        if (jsonElement.isJsonArray()) {
            JsonArray array = jsonElement.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement item = array.get(i);
                removeNullElement(item);
            }
        } else if (jsonElement.isJsonObject()) {
            JsonObject object = jsonElement.getAsJsonObject();
            // Names are removed after the loop because removing during keySet iteration would
            // throw ConcurrentModificationException.
            List<String> nullNames = new ArrayList<>();
            for (String name : object.keySet()) {
                JsonElement item = object.get(name);
                if (item.isJsonNull()) {
                    nullNames.add(name);
                } else {
                    removeNullElement(item);
                }
            }
            for (int i = 0; i < nullNames.size(); i++) {
                String name = nullNames.get(i);
                object.remove(name);
            }
        }
    }

}
