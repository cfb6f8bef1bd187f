package com.syrorex.utils;

import com.syrorex.webapp.datamember.DataMembers_Page_Menu;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SwingUtils {

    /**
     * One level only: a nested object or array stays a JSONObject / JSONArray in the map.
     */
    public static Map<String, Object> jsonObjectToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }

    /**
     * A push payload (OneSignal additional data plus title and body) as a notification row.
     * Missing keys stay null.
     */
    public static DataMembers_Page_Menu convertOnsToModel(JSONObject push) throws JSONException {
        DataMembers_Page_Menu model = new DataMembers_Page_Menu();
        model.postTitle = optString(push, "title");
        model.postdescription = optString(push, "body");
        model.posturl = optString(push, "linkUrl");
        model.imgurl = optString(push, "imageUrl");
        model.messageId = optString(push, "messageId");
        model.receiveId = optString(push, "receiveId");
        return model;
    }

    private static String optString(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getString(key);
    }
}
