/*
 * Keeps one eagerly built, shared Gson behind a singleton and converts between Java objects, JSON
 * text, Gson trees and nested HashMap/ArrayList structures. The shared Gson reads Date values from
 * epoch-millisecond numbers and leaves HTML characters unescaped. The jsonToList overloads that
 * take a Class build a default Gson instead, so those settings do not reach them. Other methods
 * turn org.json trees into java.util maps and lists, and reorder map keys alphabetically, either
 * in place or into a new map.
 */
package com.example.f_retail.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {

    private Gson gson;
    private static final GsonUtils mInstance = new GsonUtils();

    private GsonUtils() {
        // Expects a JSON number of epoch milliseconds; a date written as text makes getAsLong
        // throw NumberFormatException.
        GsonBuilder builder = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            public Date deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        // Only a deserializer was registered, so the date pattern applies when Date fields are
        // written.
        gson = builder.setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create();

    }

    public static GsonUtils getInstance() {
        return mInstance;
    }


    /**
     * 验证json字符串格式
     *
     * @param json 原始json字符串
     * @return true---格式正确 false---错误的格式
     */
    public boolean isJsonValid(String json) {
        // Reading stops after one JSON value, and requiring END_DOCUMENT next rejects trailing
        // content such as "{} {}". A lone null is rejected, and null or malformed input throws
        // inside the try and yields false.
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            reader.setLenient(false);
            JsonElement element = gson.getAdapter(JsonElement.class).read(reader);
            return element != null && !element.isJsonNull() && reader.peek() == JsonToken.END_DOCUMENT;
        } catch (Exception e) {
            return false;
        }
    }


    public String objectToString(Object src) {
        // A null source yields "{}" instead of Gson's "null"; a non-null String still comes out as
        // a quoted JSON string, not an object.
        if (src == null) return "{}";

        if (gson != null) {
            return gson.toJson(src);
        }
        return "{}";
    }


    /**
     * 序列化map
     */
    public String mapToJson(Object src) {
        if (src == null) return "{}";
        if (gson != null) {
            return gson.toJson(src);
        }
        return "{}";
    }

    public JsonObject objectToJsonObject(Object src) {
        if (src == null) return new JsonObject();
        if (gson != null) {
            // Throws IllegalStateException when the source serializes to a non-object, such as a
            // list or a number.
            return gson.toJsonTree(src).getAsJsonObject();
        }
        return new JsonObject();
    }

    public <T> T jsonToBean(String json, Class<T> cls) {
        if (gson != null) {
            // Gson returns null for null or empty text; malformed text throws JsonSyntaxException
            // to the caller.
            return gson.fromJson(json, cls);
        }
        return null;
    }


    public <T> T jsonToBean(JsonObject json, Class<T> cls) {
        if (json == null) return null;
        if (gson != null) {
            return gson.fromJson(json, cls);
        }
        return null;
    }

    public <T> ArrayList<T> jsonToList(String sJson, Class<T> cls) {
        // Converting each element with the concrete class yields real T instances, where parsing
        // the whole array as ArrayList would leave generic maps. The input must hold a top-level
        // array, else getAsJsonArray throws.
        Gson gson = new Gson();
        ArrayList<T> mList = new ArrayList<>();
        JsonArray jsonArray = new JsonParser().parse(sJson).getAsJsonArray();
        for (JsonElement elem : jsonArray) {
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;
    }

    public <T> ArrayList<T> jsonToList(JsonArray jsonArray, Class<T> cls) {
        Gson gson = new Gson();
        ArrayList<T> mList = new ArrayList<>();
        for (JsonElement elem : jsonArray) {
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;
    }


    /**
     * The caller passes the full generic type, typically from a TypeToken, and the result is cast
     * to T without a check.
     */
    public <T> T jsonToList(String json, Type type) {
        if (gson != null) {
            return gson.fromJson(json, type);
        }
        return null;

    }

    public HashMap<String, Object> jsonToMap(String json) {
        try {
            // With Object values Gson turns JSON numbers into Double, so {"n":1} yields n = 1.0;
            // parse failures are printed and give null.
            if (gson != null)
                return gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {
                }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public HashMap<String, Object> prcessJsonElement(String json) {
        try {
            HashMap<String, Object> resultMap = new HashMap<>();


            // Stores every primitive as its string form, so {"a":1,"b":true} becomes {a="1",
            // b="true"}. Nested objects are re-serialized and parsed by the recursive call. A
            // non-object top level gives an empty map, and any exception, including from null
            // text, gives null.
            JsonElement jsonElement = gson.fromJson(json, JsonElement.class);
            if (jsonElement.isJsonObject()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();
                for (Map.Entry<String, JsonElement> entry : set) {
                    String key = entry.getKey();
                    JsonElement value = entry.getValue();
                    if (value.isJsonObject()) {
                        HashMap<String, Object> objectHashMap = prcessJsonElement(gson.toJson(value));
                        resultMap.put(key, objectHashMap);
                    } else if (value.isJsonArray()) {
                        JsonArray array = value.getAsJsonArray();
                        ArrayList<Object> objectList = new ArrayList<>();
                        // Array primitives become strings and JSON nulls are dropped, so
                        // [1,null,"x"] becomes ["1","x"]. A nested array reaches the recursion as
                        // a non-object and comes back as an empty map.
                        for (JsonElement element : array) {
                            if (element.isJsonPrimitive()) {
                                objectList.add(element.getAsString());
                            } else if (!element.isJsonNull()) {
                                objectList.add(prcessJsonElement(gson.toJson(element)));
                            }
                        }
                        resultMap.put(key, objectList);
                    } else {
                        // A key holding JSON null matches no branch and is left out of the result.
                        if (value.isJsonPrimitive()) {
                            resultMap.put(key, value.getAsString());
                        }
                    }
                }
            }
            return resultMap;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Replaces nested JSONObject and JSONArray values with HashMap and ArrayList, recursing
     * through converJsonArrayToArrayList. Numbers, strings and JSONObject.NULL are kept as
     * org.json returned them.
     */
    public HashMap<String, Object> converToMap(JSONObject jsonObject) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);

            if (value instanceof JSONArray) {
                value = converJsonArrayToArrayList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = converToMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;

    }

    private ArrayList<Object> converJsonArrayToArrayList(JSONArray jsonArray) throws JSONException {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONArray) {
                value = converJsonArrayToArrayList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                // 递归处理嵌套的 JSONObject
                value = converToMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Recurses into nested maps and lists first, then clears the map and reinserts the entries in
     * sorted key order. The new order holds only if the map keeps insertion order, as a
     * LinkedHashMap does; a HashMap ends up in its own order.
     */
    public void sortMap(Map<String, Object> map) {
        Map<String, Object> sortedMap = new LinkedHashMap<>();

        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);

        for (String key : keys) {
            Object value = map.get(key);
            if (value instanceof Map<?, ?>) {
                sortMap((Map<String, Object>) value); // 递归排序嵌套的 HashMap
            } else if (value instanceof List<?>) {
                sortList((List<?>) value); // 检查并排序数组中的 HashMap
            }
            sortedMap.put(key, value);
        }

        map.clear();
        map.putAll(sortedMap);
    }

    public LinkedHashMap<String, Object> sortHashMap(Map<String, Object> map) {
        // Builds a new map and leaves the argument unchanged, so {b=1, a={d=2, c=3}} becomes
        // {a={c=3, d=2}, b=1}. List values are carried over unsorted, and a null key makes TreeMap
        // throw.
        TreeMap<String, Object> treeMap = new TreeMap<>(map);
        LinkedHashMap<String, Object> sortedMap = new LinkedHashMap<>();

        for (Map.Entry<String, Object> entry : treeMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Map) {
                value = sortHashMap((Map<String, Object>) value);
            }
            sortedMap.put(key, value);
        }

        return sortedMap;
    }

    private void sortList(List<?> list) {
        if (list.isEmpty()) return;
        // 检查数组中的元素是否是可比较类型，如果是，则进行排序
        if (list.get(0) instanceof Comparable) {
            Collections.sort((List<? extends Comparable>) list);
        } else if (list.get(0) instanceof Map) {//如果是hashmap 类型的list，也要进行排序
            for (Object item : list) {
                if (item instanceof Map) {
                    sortMap((Map<String, Object>) item); // 递归排序嵌套的 HashMap
                }
            }
        }
    }

    /**
     * Collects the keys, not the values, of top-level entries whose value is a List.
     */
    public List<String> extractArrayListValues(Map<String, Object> map) {
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() instanceof List) {
                values.add(entry.getKey());
            }
        }
        return values;
    }

    public void checkForArrayOrList(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject jsonObject = element.getAsJsonObject();
            Set<String> keys = jsonObject.keySet();
            for (String key : keys) {
                JsonElement value = jsonObject.get(key);
                // 如果 value 是数组类型，什么都不做
                if (value.isJsonArray()) {
                    // 不处理数组类型
                } else {
                    // 如果 value 不是数组类型，递归检查
                    checkForArrayOrList(value);
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement arrayItem : element.getAsJsonArray()) {
                checkForArrayOrList(arrayItem);
            }
        }
    }
}
