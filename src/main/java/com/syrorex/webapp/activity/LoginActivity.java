/*
 * Signs a user in against the Swing API server. The login button sends the entered id and password
 * as a POST form with an api-key header. The JSON reply's "result" field decides between saving
 * the id and closing, or showing the server's "reason" in login_info. A network or HTTP error
 * shows the internet-error text instead. A fresh Volley queue is made for each attempt and stopped
 * once its request finishes.
 */
package com.syrorex.webapp.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.syrorex.webapp.system.resource.SwingVariable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    String API_KEY = "api-key: YOUR_API_KEY";
    /**
     * The login URL is built once per activity instance, from the server base SwingVariable
     * supplies plus a fixed path and query.
     */
    String API_LOGIN_LINK = SwingVariable.getSwingAPIServerHttpUrl("/webview/login?app=YOUR_APP_ID&version_value=0.5&platform=IOS");
    EditText id_edittext, pass_edittext;
    Button login_Button;
    TextView login_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_login);

        id_edittext = findViewById(R.id.EditTextID);
        pass_edittext = findViewById(R.id.EditTextPASS);
        login_Button = findViewById(R.id.Login_Button);
        login_info = findViewById(R.id.ligin_info);

        login_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateLoginRequest();
            }
        });

    }

    /**
     * The fields are read at click time. The final copies are captured by the listener and by
     * getParams, so the values sent and the id saved are the ones present when the button was
     * pressed.
     */
    private void CreateLoginRequest() {

        final String userid = id_edittext.getText().toString();
        final String userPass = pass_edittext.getText().toString();

        // Credentials go in the POST body (getParams), not in the URL
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API_LOGIN_LINK,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("Ret:", response);
                        try {
                            JSONObject output = new JSONObject(response);
                            String result = output.getString("result");

                            // The test uses contains, not equals, and checks "true" first. Any
                            // result text holding "true" counts as success. Text holding neither
                            // word leaves the screen unchanged.
                            if (result.contains("true")) {

                                login_info.setTextColor(getResources().getColor(R.color.login_success_color));
                                login_info.setText(R.string.login_success);
                                SaveLoginId(userid);
                                // The id is saved before the activity closes.
                                finish();
                                Toast mToast = Toast.makeText(LoginActivity.this, "Login successful", Toast.LENGTH_SHORT);
                                mToast.show();
                            } else if (result.contains("false")) {
                                // A missing "reason" is caught here, which leaves the previous
                                // text in login_info.
                                try {
                                    String reason = output.getString("reason");

                                    login_info.setTextColor(getResources().getColor(R.color.login_error_color));
                                    login_info.setText(reason);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body or a missing "result" is only logged, and the user
                            // sees no message.
                            e.printStackTrace();
                        }
                    }

                    // Uses the default shared preferences, which is a different file from the
                    // "PREFERENCES_NAME" one that Bookmarks uses.
                    private void SaveLoginId(String  loginId){
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        preferences.edit().putString("LoginIdData", loginId).apply();
                        Settings2.applychanges = true;
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                login_info.setTextColor(getResources().getColor(R.color.login_error_color));
                login_info.setText(R.string.internet_error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", userid);
                params.put("password", userPass);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("api-key", "YOUR_API_KEY");
                return headers;
            }
        };

        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Each attempt waits 20000 ms before timing out. Volley's default retry count and backoff
        // multiplier control how many retries run and how much each one lengthens the timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
        // Both the success and error paths finish the request. So the cache is cleared and this
        // one-off queue is stopped either way, and its threads do not outlive the call.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.getCache().clear();
                requestQueue.stop();
            }
        });

    }
}
