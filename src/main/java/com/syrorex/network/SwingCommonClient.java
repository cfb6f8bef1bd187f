/*
 * Sends form POSTs to the API server for device-token registration, push receive logs, user
 * creation and login, and shows foreground pushes as dialogs. Each call builds a parameter map and
 * goes through post, which drops null values, adds the common headers and queues a StringRequest
 * on a fresh Volley queue that is stopped once the request finishes. Login stores the returned
 * user in the default SharedPreferences and SwingSingleton, then re-sends the device token, now
 * with user_id, and can reload the main web view. makeUserToLoginWithGroup calls the login only
 * from the success listener of the create call.
 */
package com.syrorex.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syrorex.webapp.R;
import com.syrorex.webapp.activity.WebActivity;
import com.syrorex.webapp.datamember.DataMembers_Page_Menu;
import com.syrorex.webapp.model.UserInfoModel;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls to the API server shared by MyApplication, SwingLoginPluginModule and the notification
 * list. Volley delivers the responses on the main thread.
 */
public class SwingCommonClient {

    public static void updateDeviceTokenOperation(String token, Context context) {
        // Without a token there is nothing to register; the login callback passes SwingSingleton's
        // device token, which may not have been received yet.
        if (token == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("app_id", SwingVariable.APP_ID);
        params.put("uuid", SwingVariable.ANDROID_ID);
        params.put("token", token);
        UserInfoModel userInfoModel = SwingSingleton.getInstance().getUserInfoModel();
        // user_id is added only when a user is logged in, so the same call registers the device
        // with or without a user.
        if (userInfoModel != null) {
            params.put("user_id", userInfoModel.getUserId());
        }
        params.put("platform", "AND");
        post(context, "/app_device/update-device-token", params, null);
    }

    public static void updatePushReceiveLog(String messageId, String receiveId, Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", SwingVariable.APP_ID);
        params.put("message_id", messageId);
        params.put("receive_id", receiveId);
        post(context, "/push/update-receive-log", params, null);
    }

    /**
     * Shorthand for the group login with no group; the appId is the caller's, unlike
     * makeUserToLogin, which always uses SwingVariable.APP_ID.
     */
    public static void loginToUser(Context context, String userId, String password, String appId, boolean reload) {
        loginToUserWithGroup(context, userId, password, null, appId, reload);
    }

    /**
     * Shorthand for makeUserToLoginWithGroup with no group.
     */
    public static void makeUserToLogin(Context context, String userId, String userName, boolean reload) {
        makeUserToLoginWithGroup(context, userId, userName, null, reload);
    }

    /**
     * A null groupName is the plain login: no role_name sent or stored.
     */
    public static void loginToUserWithGroup(final Context context, String userId, String password, final String groupName, String appId, final boolean reload) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("user_string_id", userId);
        params.put("password", password);
        // role_name may be null here; post strips null values before sending, so the key is then
        // absent from the form.
        params.put("role_name", groupName);
        post(context, "/user/login-client-user", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // optBoolean gives false for a missing or non-boolean result, so anything but
                    // result:true leaves the stored login untouched.
                    if (!json.optBoolean("result")) {
                        return;
                    }
                    // user_info, userStringId and userDbId are required: if any is missing, a
                    // JSONException jumps to the catch, which only logs, so nothing is stored.
                    // userName is optional and becomes an empty string.
                    JSONObject userInfoJson = json.getJSONObject("user_info");

                    UserInfoModel userInfoModel = new UserInfoModel();
                    userInfoModel.setUserId(userInfoJson.getString("userStringId"));
                    userInfoModel.setUserDbId(userInfoJson.getString("userDbId"));
                    userInfoModel.setUserName(userInfoJson.optString("userName"));

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putString(SwingVariable.ID_PROPERTY, userInfoModel.getUserId());
                    editor.putString(SwingVariable.ID_DB_ID_PROPERTY, userInfoModel.getUserDbId());
                    // Without a group the previously stored role is kept, not cleared.
                    if (groupName != null) {
                        editor.putString(SwingVariable.ROLE_PROPERTY, groupName);
                    }
                    // commit writes synchronously, so the ids are persisted before the singleton,
                    // token update and reload steps below run.
                    editor.commit();
                    SwingSingleton.getInstance().setUserInfoModel(userInfoModel);

                    // Re-registers the device token now that user_id can be sent; returns early if
                    // no token has been received yet.
                    updateDeviceTokenOperation(SwingSingleton.getInstance().getDeviceToken(), context);

                    WebActivity webActivity = SwingSingleton.getInstance().getWebActivity();
                    // The reload is skipped when no main screen is registered, for example after
                    // WebActivity.onDestroy has cleared it.
                    if (reload && webActivity != null) {
                        webActivity.getWebViewControl().getMainWebView().reload();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registers the user with the temporary password, then logs in with it.
     */
    public static void makeUserToLoginWithGroup(final Context context, final String userId, String userName, final String groupName, final boolean reload) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", SwingVariable.APP_ID);
        params.put("user_string_id", userId);
        params.put("user_name", userName);
        params.put("password", SwingVariable.TMP_PW);
        params.put("role_name", groupName);
        // Any successful HTTP response starts the login, whatever its body says; on a network or
        // server error the error listener only logs and no login follows.
        post(context, "/user/make-client-user", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loginToUserWithGroup(context, userId, SwingVariable.TMP_PW, groupName, SwingVariable.APP_ID, reload);
            }
        });
    }

    /**
     * A push received in the foreground: shown as a dialog on the main screen, whose button opens
     * the push's link there through the same "handle_intent" broadcast the list adapters send.
     * The context is the application's, so the dialog uses the main screen.
     */
    public static void runPushNotification(final DataMembers_Page_Menu push, Context context) {
        // Without a main screen the push is dropped entirely, including its receive log.
        final WebActivity webActivity = SwingSingleton.getInstance().getWebActivity();
        if (webActivity == null) {
            return;
        }
        // The receive log needs both ids; convertOnsToModel leaves them null when the payload
        // lacks them.
        if (push.messageId != null && push.receiveId != null) {
            updatePushReceiveLog(push.messageId, push.receiveId, context);
        }
        // With dialogs turned off the push is only logged as received.
        if (!SwingVariable.IS_NOTIFICATION_SHOW_DIALOG_FOR_MSG) {
            return;
        }
        // runOnUiThread runs the dialog code at once when already on the UI thread and posts it to
        // that thread otherwise.
        webActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(webActivity)
                        .setTitle(push.postTitle)
                        .setMessage(push.postdescription);
                // A null or empty link gives a single confirm button; otherwise the dialog offers
                // move-to-link and cancel.
                if (push.posturl != null && !"".equals(push.posturl)) {
                    builder.setPositiveButton(R.string.move_to_link, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("handle_intent");
                            intent.putExtra("name", push.posturl);
                            LocalBroadcastManager.getInstance(webActivity).sendBroadcast(intent);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                } else {
                    builder.setPositiveButton(R.string.confirm, null);
                }
                builder.show();
            }
        });
    }

    /**
     * POSTs form params (null values left out) with the common headers; listener may be null.
     */
    private static void post(Context context, String path, final Map<String, String> params, final Response.Listener<String> listener) {

        String API_URL = SwingVariable.getSwingAPIServerHttpUrl(path);
        // Removes every entry whose value is null from the caller's map, since removing from
        // values() removes the whole entry. Example: {app_id=A, role_name=null} is sent as
        // app_id=A only.
        params.values().removeAll(Collections.singleton((String) null));

        StringRequest stringRequest = new StringRequest(Request.Method.POST, API_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Ret:", response);
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures, including those left after the retries below run out, are only logged;
                // the caller's listener is not called.
                Log.e("SwingCommonClient", "error: " + error);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This local map shadows the outer params but holds only headers; the header key
                // is app-id while the form key is app_id.
                Map<String, String> params = new HashMap<>();
                params.put("app-id", SwingVariable.APP_ID);
                params.put("uuid", SwingVariable.ANDROID_ID);
                params.put("package_name", SwingVariable.ANDROID_PACKAGE_NAME);
                return params;
            }

        };

        // Each call makes its own queue with its own worker threads; without the stop in the
        // finished listener below, those threads would keep running after the request.
        final RequestQueue requestQueue = Volley.newRequestQueue(context);
        // 2000 ms initial timeout and 3 retries, so up to 4 attempts; with Volley's default
        // multiplier of 1 each retry doubles the timeout: 2000, 4000, 8000, 16000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
        // Stops the queue after its only request finishes, successfully or not.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.stop();
            }
        });
    }
}
