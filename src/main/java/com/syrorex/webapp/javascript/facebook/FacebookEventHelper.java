/*
 * Thin wrapper around the Facebook AppEventsLogger that records named events, optionally with a
 * value to sum. Its third form also turns a JSON array of name/value pairs into event parameters.
 */
package com.syrorex.webapp.javascript.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookEventHelper {

    private Context context = null;
    private AppEventsLogger logger = null;

    public FacebookEventHelper(Context context) {
        this.context = context;
        this.logger = AppEventsLogger.newLogger(context);
    }

    public void writeLog(String eventName) {
        logger.logEvent(eventName);
    }


    public void writeLog(String eventName, Double valueToSum) {
        logger.logEvent(eventName, valueToSum);
    }


    /**
     * paramsJson must be an array of objects with string "name" and "value" keys, e.g.
     * [{"name":"item","value":"shoe"}] becomes a bundle entry item=shoe. Malformed JSON or a
     * missing key is caught and printed, and the event is then not logged at all.
     */
    public void writeLog(String eventName, Double valueToSum, String paramsJson) {
        try {
                JSONArray paramArray = new JSONArray(paramsJson);
                Bundle bundle = new Bundle();
                for (int i = 0; i < paramArray.length(); i++) {
                    JSONObject jsonObject = paramArray.getJSONObject(i);
                    bundle.putString(jsonObject.getString("name"), jsonObject.getString("value"));
                }

                logger.logEvent(eventName, valueToSum, bundle);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


}
