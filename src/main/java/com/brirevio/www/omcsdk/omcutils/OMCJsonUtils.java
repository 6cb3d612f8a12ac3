/*
 * Converts between JSON text, Gson trees, Android ArrayMaps and typed objects. Text is parsed by
 * Gson and then walked recursively by toArrayMap and toArrayList, which store every scalar as a
 * string. The typed methods go the other way: they serialize a map back to a Gson tree and bind it
 * to a class. Parse and binding failures are logged and give an empty map or list.
 */
package com.brirevio.www.omcsdk.omcutils;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OMCSDK Json工具类
 * 用于Json字符串与Map、List<OMCObject>、OMCObject的转换
 */
public class OMCJsonUtils {
    private static final String TAG = "OMCJsonUtils";

    /**
     * Throws on malformed text or on a top-level value that is not an object; the public
     * toArrayMap catches both.
     */
    private static JsonObject toJsonObject(String jsonStr){
        Gson gson = new Gson();
        JsonElement je = gson.fromJson(jsonStr, JsonElement.class);
        return je.getAsJsonObject();
    }

    /**
     * Never returns null. A failure, such as for the text [1], yields an empty map and a log
     * entry.
     */
    public static ArrayMap<String, Object> toArrayMap(String jsonStr) {
        ArrayMap<String, Object> data = new ArrayMap<>();
        try {
            JsonObject jsonObject = toJsonObject(jsonStr);
            data = toArrayMap(jsonObject);
        } catch (Exception e) {
            LogUtil.e(TAG, "parse jsonStr to ArrayMap fail",e);
        }
        return data;
    }

    /**
     * Null gives an empty string. Otherwise Gson serializes the value, e.g. a map {a=1} becomes
     * {"a":1}.
     */
    public static String toJsonStr(Object src) {
        JsonElement jsonElement = null;
        if (src != null) {
            jsonElement = new Gson().toJsonTree(src);
        }
        if (jsonElement != null) {
            return jsonElement.toString();
        } else {
            return "";
        }
    }

    /**
     * Recurses so the result mirrors the JSON nesting, with ArrayMap for objects and ArrayList for
     * arrays. Scalars keep their string form and JSON null becomes "", so
     * {"n":1,"b":true,"x":null} gives n="1", b="true", x="".
     */
    private static ArrayMap<String, Object> toArrayMap(JsonObject jo) {
        ArrayMap<String, Object> data = new ArrayMap<String, Object>();

        for (Iterator it = jo.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, JsonElement> entry = (Map.Entry<String, JsonElement>) it.next();
            String key = entry.getKey();
            JsonElement element = entry.getValue();

            if (element.isJsonObject()) {
                data.put(key, toArrayMap(element.getAsJsonObject()));
            } else if (element.isJsonArray()) {
                data.put(key, toArrayList(element.getAsJsonArray()));
            } else {
                if(!element.isJsonNull()){
                    data.put(key, element.getAsString());
                }else{
                    data.put(key, "");
                }
            }
        }

        return data;
    }

    /**
     * Follows the same rules as toArrayMap and keeps element order; e.g. [1,null,[2]] becomes "1",
     * "" and a list holding "2".
     */
    private static ArrayList toArrayList(JsonArray ja) {
        ArrayList list = new ArrayList();
        for (Iterator it = ja.iterator(); it.hasNext(); ) {
            JsonElement element = (JsonElement) it.next();

            if (element.isJsonObject()) {
                list.add(toArrayMap(element.getAsJsonObject()));
            } else if (element.isJsonArray()) {
                list.add(toArrayList(element.getAsJsonArray()));
            } else {
                if(element.isJsonNull()){
                    list.add("");
                }else{
                    list.add(element.getAsString());
                }
            }
        }

        return list;
    }

    /**
     * A map serializes to a JSON object, so the list holds at most one bound object; null comes
     * back when binding fails.
     */
    public static <T> T toOMCObject(Map dataMap, Class<T> clazz) {
        List<T> list = toOMCObjects(dataMap, clazz);
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * An empty or null keyName binds the whole map; otherwise only the value under that key is
     * used. An array value gives a list of T, an object gives a one-element list, and a missing,
     * null or scalar value gives an empty list.
     */
    public static <T> List<T> toOMCList(Map dataMap, String keyName, Class<T> clazz) {
        if (TextUtils.isEmpty(keyName)) {
           return toOMCObjects(dataMap, clazz);
        } else {
            Object src = dataMap.get(keyName);
            return toOMCObjects(src, clazz);
        }
    }

   /**
    * On failure the list stays empty, because it is only added to or replaced after fromJson
    * succeeds.
    */
   private static  <T> List<T> toOMCObjects(Object src, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JsonElement  jsonElement = gson.toJsonTree(src);
            if (jsonElement.isJsonObject()) {
                list.add(gson.fromJson(jsonElement, clazz));
            } else if (jsonElement.isJsonArray()) {
                list = gson.fromJson(jsonElement, TypeToken.getParameterized(List.class, clazz).getType());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parse src to List fail",e);
        }
        return list;
    }

    /**
     * Wraps the serialized object under key and reparses the text with org.json, e.g. key "data"
     * and a list of 1 and 2 give {"data":[1,2]}. Returns null if org.json rejects the text.
     */
    public static JSONObject toJSONObject(String key, Object object) {
        JsonObject result = new JsonObject();
        Gson gson = new Gson();
        result.add(key, gson.toJsonTree(object));

        try {
            return new JSONObject(result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
