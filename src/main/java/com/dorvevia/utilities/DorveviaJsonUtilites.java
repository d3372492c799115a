package com.dorvevia.utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * JSON helpers for the controls DorveviaAlertDialog builds from a JSON array such as
 * [{"id":"name","type":"edittext","label":"Name"}].
 */
public class DorveviaJsonUtilites {

    /**
     * Null or "" gives an empty array (a dialog without controls); text that is not a JSON array
     * gives null, which getJsonObjectFromJsonArray reports as a format error.
     */
    public static JSONArray getJsonArrayFromString(String text) {
        if (Utilities.isStringsEmpty(text)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Element i of the array, as JSON text, under the key String.valueOf(i). An empty array gives
     * an empty map; a null array or an element that is not an object throws.
     */
    public static HashMap<String, String> getJsonObjectFromJsonArray(JSONArray array) throws JSONException {
        if (array == null) {
            throw new JSONException("Not a JSON array");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < array.length(); i++) {
            map.put(String.valueOf(i), array.getJSONObject(i).toString());
        }
        return map;
    }

    public static JSONObject getJsonObjectFromString(String text) throws JSONException {
        if (text == null) {
            throw new JSONException("No JSON text");
        }
        return new JSONObject(text);
    }

    /**
     * The values of the comma-separated keys as text; a key the object lacks gives "".
     */
    public static HashMap<String, String> getKeyValuesFromJsonObject(JSONObject object, String keys) throws JSONException {
        if (object == null) {
            throw new JSONException("No JSON object");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        for (String key : keys.split(",")) {
            key = key.trim();
            if (key.length() > 0) {
                map.put(key, object.optString(key, ""));
            }
        }
        return map;
    }
}
