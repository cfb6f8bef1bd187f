/*
 * Starts and ends server sessions for users whose login comes from outside the app, by HTTP calls
 * built with Volley. The public login methods compare the requested user (and group) with the user
 * in SwingSingleton and the stored "role_name" preference, and only call checkToLogin when they
 * differ. checkToLogin asks the server how many accounts match the id, then hands off to
 * SwingCommonClient to either log in or register and log in. logoutExternalUser posts a logout,
 * stores the user info the server returns in the singleton (and sometimes in preferences), then
 * refreshes the device token. Each request gets its own queue, which is stopped once that request
 * finishes.
 */
package com.syrorex.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.preference.PreferenceManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syrorex.network.SwingCommonClient;
import com.syrorex.utils.SwingUtils;
import com.syrorex.webapp.model.UserInfoModel;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SwingLoginPluginModule {

    /**
     * Sent as the password for every external user, so these logins carry no password of their
     * own.
     */
    private static String EXT_TEMP_PW = "@wd";
    /**
     * Set only by initCookie.
     */
    private Context context;

    /**
     * CookieSyncManager.createInstance must run before its getInstance, or getInstance throws. Any
     * exception here is swallowed, so a failed setup stays silent.
     */
    public void initCookie (Context context) {
        try {
            this.context = context;
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) { }
    }

    /**
     * Does nothing when no user is loaded in the singleton, or when the loaded user already has
     * this id. It logs in only when switching from one known user to another.
     */
    public void loginExternalUser (Context context, String userId, String userName, String appId) {
        if (SwingSingleton.getInstance().getUserInfoModel()!=null) {
            if (!userId.equals(SwingSingleton.getInstance().getUserInfoModel().getUserId())) {
                checkToLogin(context, userId, EXT_TEMP_PW, userName, appId, null);
            }
        }
    }

    /**
     * Logs in when a different user is loaded. Otherwise (no user, or the same id) the group
     * decides: it logs in when no "role_name" is stored or it differs. For example, with the same
     * id, stored "A" and groupName "B", it logs in; with "B" stored it does nothing.
     */
    public void loginExternalUserWithGroup (Context context, String userId, String userName, String groupName, String appId) {
        if (SwingSingleton.getInstance().getUserInfoModel()!=null
                && !userId.equals(SwingSingleton.getInstance().getUserInfoModel().getUserId())) {
            checkToLogin(context, userId, EXT_TEMP_PW, userName, appId, groupName);
        }
        else {
            String groupNameTmp = PreferenceManager.getDefaultSharedPreferences(context).getString("role_name", null);
            if (groupNameTmp!=null) {
                if (!groupNameTmp.equals(groupName)) {
                    checkToLogin(context, userId, EXT_TEMP_PW, userName, appId, groupName);
                }
            } else {
                checkToLogin(context, userId, EXT_TEMP_PW, userName, appId, groupName);
            }
        }
    }

    /**
     * A missing user or the "GUEST" id means nobody to log out, so no request is sent.
     */
    public void logoutExternalUser (Context context) {
        if (SwingSingleton.getInstance().getUserInfoModel()!=null) {
            if (!"GUEST".equals(SwingSingleton.getInstance().getUserInfoModel().getUserId())) {
                logoutToApp(context);
            }
        }
    }

    private void logoutToApp(Context context) {

        String API_URL = SwingVariable.getSwingAPIServerHttpUrl("/user/logout-client-user?app_id=" + SwingVariable.APP_ID);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, API_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Ret:", response);
                try {
                    JSONObject json = new JSONObject(response);

                    Map<String, Object> retMap = SwingUtils.jsonObjectToMap(json);

                    // user_info may arrive as a JSONObject or as a map, depending on how
                    // jsonObjectToMap converted it. Only the JSONObject branch persists the ids to
                    // preferences.
                    if (retMap.get("user_info") instanceof JSONObject) {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = pref.edit();

                        JSONObject userInfoJson = (JSONObject) retMap.get("user_info");

                        UserInfoModel userInfoModel = new UserInfoModel();
                        userInfoModel.setUserId(userInfoJson.getString("userStringId"));
                        userInfoModel.setUserName(userInfoJson.getString("userName"));

                        SwingSingleton.getInstance().setUserInfoModel(userInfoModel);

                        editor.putString("user_id",userInfoModel.getUserId());
                        editor.putString("user_db_id",userInfoModel.getUserDbId());
                        // commit writes synchronously, so the ids are on disk before the device
                        // token update below reads any state.
                        editor.commit();

                    } else {
                        HashMap userInfoHash = (HashMap) retMap.get("user_info");

                        UserInfoModel userInfoModel = new UserInfoModel();
                        userInfoModel.setUserId((String) userInfoHash.get("userStringId"));
                        userInfoModel.setUserName((String) userInfoHash.get("userName"));

                        SwingSingleton.getInstance().setUserInfoModel(userInfoModel);
                    }

                    // Runs after either branch, so the token is re-registered against whichever
                    // user the server returned.
                    SwingCommonClient.updateDeviceTokenOperation(SwingSingleton.getInstance().getDeviceToken(), context);

                } catch (JSONException e) {
                    // Parse failures are only printed; the singleton keeps its previous user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Network failures are ignored, so a failed logout leaves the local user unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", SwingVariable.APP_ID);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Identifies the app and device to the server; checkToLogin sends the same three
                // headers.
                Map<String, String> params = new HashMap<>();
                params.put("app-id", SwingVariable.APP_ID);
                params.put("uuid", SwingVariable.ANDROID_ID);
                params.put("package_name", SwingVariable.ANDROID_PACKAGE_NAME);
                return params;
            }

        };

        // A fresh queue per call; the finished listener stops it so its threads do not outlive the
        // single request.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // The first attempt times out after 2000 ms. With Volley's default multiplier of 1, each
        // of the up to three retries doubles the timeout (2000, 4000, 8000, 16000 ms).
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.stop();
            }
        });
    }

    /**
     * The server's count of accounts for userId picks the path: above 0 means the account exists
     * and is logged into; 0 or less means it is registered first. A non-null groupName switches
     * both paths to their group variants.
     */
    private void checkToLogin (Context context, String userId, String password, String userName, String appId, String groupName) {

        String API_URL = SwingVariable.getSwingAPIServerHttpUrl("/user/get-count-user");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, API_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Ret:", response);
                try {
                    JSONObject json = new JSONObject(response);
                    // The whole response is stored as init data before the count is read, so it is
                    // kept even if parsing the count fails.
                    SwingSingleton.getInstance().setInitData (json);
                    // The count is read as a string and parsed, so it works whether the server
                    // sends a number or a numeric string. A missing key throws JSONException,
                    // which is caught below.
                    Integer count = Integer.parseInt(json.get("count").toString());
                    if (groupName == null) {
                        if (count>0) {
                            // 회원로그인
                            SwingCommonClient.loginToUser(context, userId, password, appId, true);
                        } else {
                            // 회원등록 & 로그인
                            SwingCommonClient.makeUserToLogin(context, userId, userName, true);
                        }
                    } else {
                        // 그룹 관련 작업
                        if (count>0) {
                            // 회원로그인
                            SwingCommonClient.loginToUserWithGroup(context, userId, password, groupName, appId, true);
                        } else {
                            // 회원등록 & 로그인
                            SwingCommonClient.makeUserToLoginWithGroup(context, userId, userName, groupName, true);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as the POST form body; user_string_id is the id the server counts.
                Map<String, String> params = new HashMap<>();
                params.put("app_id", SwingVariable.APP_ID);
                params.put("user_string_id", userId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("app-id", SwingVariable.APP_ID);
                params.put("uuid", SwingVariable.ANDROID_ID);
                params.put("package_name", SwingVariable.ANDROID_PACKAGE_NAME);
                return params;
            }

        };

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.stop();
            }
        });


    }

}
