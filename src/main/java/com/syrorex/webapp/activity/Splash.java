/*
 * Splash screen that decides how the app starts and then hands off to WebActivity. onCreate either
 * forwards straight to an existing WebActivity or sets up the screen and calls loadApp, which
 * waits out the splash timeout on a background thread. It then either launches WebActivity with
 * built-in URLs or sends device info and fetches the init config from the server.
 * requestForHomeUrl stores a good response in SwingSingleton and under the initData preference,
 * and loadInitData turns it into homeUrl and firstRunUrl preferences. Failures fall back to
 * readInitDataFromLocal, and isAvailableNetwork, shared with onResume and CheckConnection, marks
 * when a load must be retried once the device is online.
 */
package com.syrorex.webapp.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syrorex.system.variable.Variable;
import com.syrorex.webapp.DetectConnection;
import com.syrorex.webapp.R;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash  extends AppCompatActivity {

    private LinearLayout api_error_layout;
    private TextView error_code_textview;
    private Button error_retry_button;

    /**
     * Package-named preferences that hold only the firstrun flag here; initData, homeUrl,
     * firstRunUrl and app_install_date all go to the default shared preferences instead.
     */
    private SharedPreferences prefs = null;
    /**
     * Application context, assigned near the end of onCreate and used for connectivity checks.
     */
    private Context mContext;

    /**
     * Cancelled by CheckConnection once the device is online; a cancelled Timer cannot schedule
     * new tasks.
     */
    private Timer internetTimer = new Timer();
    /**
     * Starts false, but onCreate sets it true before loadApp; it becomes false again only when
     * readInitDataFromLocal finds no cache while offline, and onResume or CheckConnection set it
     * back to true and rerun loadApp.
     */
    private boolean isAvailableNetwork=false;

    /**
     * Base init endpoint; requestForHomeUrl appends the query to its own parameter, so this value
     * stays the same across retries.
     */
    private String initRequestUrl = SwingVariable.getSwingAPIServerHttpUrl("/webview/v3_webview_init");
    private String initPathUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            System.loadLibrary("native-lib");
        }catch (Exception e){
            System.out.println(e);
        }

        // The first Splash instance to run is remembered as the launch activity and is later used
        // to start WebActivity.
        if(SwingSingleton.getInstance().getLaunchActivity()==null){
            SwingSingleton.getInstance().setLaunchActivity(Splash.this);
        }

        // When a WebActivity already exists, the layout, channels and init request are all
        // skipped: incoming deep-link data, the saved url and push_data are forwarded, and this
        // instance finishes.
        if(SwingSingleton.getInstance().getWebActivity()!= null){
            // 다시 웹뷰액티비티로 들어오는 경우
            Intent intent = new Intent(Splash.this, WebActivity.class);

            if(getIntent()!=null && getIntent().getData()!=null){
                intent.setData(getIntent().getData());
            }

            // INIT_LOAD_URL is static, so a url extra received by an earlier Splash launch is
            // still forwarded here.
            if(SwingVariable.INIT_LOAD_URL!=null){
                intent.putExtra("url",SwingVariable.INIT_LOAD_URL);
            }
            // getStringExtra returns null when the extra is absent, so push_data may be forwarded
            // as null.
            intent.putExtra("push_data", getIntent().getStringExtra("push_data"));

            if(SwingSingleton.getInstance().getLaunchActivity()!=null){
                SwingSingleton.getInstance().getLaunchActivity().startActivity(intent);
            }  else {
                // NEW_TASK allows starting from this context, and REORDER_TO_FRONT brings an
                // already running WebActivity forward instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
            // Returning here stops onCreate before setContentView, so this instance never shows a
            // layout.
            Splash.this.finish();
            return;
        }



        setContentView(R.layout.activity_splash);
        // A url extra is kept globally so every later WebActivity launch carries it; a missing
        // extra leaves any earlier value in place.
        String urlParam = getIntent().getStringExtra("url");
        if(urlParam !=null){
            SwingVariable.INIT_LOAD_URL = urlParam;
        }

        // Notification channels exist only from API 26; creating a channel whose id already exists
        // does not add a duplicate, so this can run on every launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = "channel_id";
            String channelName = "channel_name";
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(new NotificationChannel(channelId,channelName, NotificationManager.IMPORTANCE_DEFAULT));
            notificationManager.createNotificationChannel(new NotificationChannel("com.syrorex.custom.ANDROID",
                    "com.syrorex.custom.ANDROID",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        try {
            // hide status bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch (Exception e){
            e.printStackTrace();
        }


        prefs = getSharedPreferences(SwingVariable.ANDROID_PACKAGE_NAME, MODE_PRIVATE);

        Variable.APP_ID = SwingVariable.APP_ID;
        Variable.TMP_PW = "@wd";
        // getIdentifier returns 0 for a missing name, so this records whether the app ships a
        // drawable named custom_loading.
        SwingVariable.IS_EXIST_CUSTOM_LOADING_ICON = isResourceExist(this, "custom_loading");

        error_retry_button = findViewById(R.id.error_retry_btn);
        api_error_layout = findViewById(R.id.api_error_layout);
        error_code_textview = findViewById(R.id.error_code);

        // Retry path after an init failure: it re-checks connectivity and, if online, sends the
        // init request directly, without the splash wait or the device update.
        error_retry_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is assigned further down in onCreate, but clicks cannot arrive until
                // onCreate has returned, so it is set by then.
                if(DetectConnection.isOffline(mContext)){

                    Toast.makeText(getApplicationContext(), getString(R.string.internet_error),
                            Toast.LENGTH_SHORT).show();

                }else{

                    requestForHomeUrl(initRequestUrl);

                }
            }
        });
        mContext = getApplicationContext();
        // Marking the network available before loadApp keeps onResume, which runs right after
        // onCreate, from starting a second load.
        this.isAvailableNetwork = true;
        loadApp();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Retries only after readInitDataFromLocal cleared the flag; while the device is still
        // offline, each resume just shows the toast again.
        if( !this.isAvailableNetwork){
            if(DetectConnection.isOffline(mContext)){
                Toast.makeText(getApplicationContext(), getString(R.string.internet_error),
                        Toast.LENGTH_SHORT).show();
            }else{
                this.isAvailableNetwork = true;
                loadApp();
            }
        }
    }

    /**
     * Runs the launch sequence off the main thread so the splash wait does not block the UI.
     */
    private void loadApp(){

        final int splashTimeOut = SwingVariable.SPLASH_TIMEOUT;

        Thread splashThread = new Thread() {
            int wait = 0;
            @Override
            public void run() {
                try {
                    super.run();
                    // wait for the splash timeout

                    if(splashTimeOut>0){
                        // Waits in 100 ms steps, rounding up: a timeout of 1500 gives 15 sleeps,
                        // while 1550 gives 16 sleeps, or 1600 ms; zero or a negative value skips
                        // the wait.
                        while (wait < splashTimeOut) {
                            sleep(100);
                            wait += 100;
                        }
                    }

                } catch (Exception e) {
                } finally {
                    // The finally block runs the launch even if the sleep is interrupted; a
                    // missing firstrun key reads as true, and only isFirstRun writes it false.
                    if(prefs.getBoolean("firstrun", true)) {
                        SwingVariable.IS_FIRST_RUN = true;
                    }
                    // Webview-only permanent builds skip the server entirely and store the
                    // built-in home and first-run URLs.
                    if(SwingVariable.IS_WEBVIEW_ONLY && SwingVariable.IS_PERMERNENT){

                        // isFirstRun records the install time as a side effect, so a second call
                        // in the same launch would return false.
                        if(isFirstRun()){
                            SwingVariable.IS_FIRST_RUN = true;
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("firstRunUrl", SwingVariable.WEBVIEW_FIRST_RUN_SRC).apply();
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("homeUrl", SwingVariable.WEBVIEW_LOAD_SRC).apply();

                        }else{
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("homeUrl", SwingVariable.WEBVIEW_LOAD_SRC).apply();
                        }

                        Intent intent = new Intent(Splash.this, WebActivity.class);

                        if(getIntent()!=null && getIntent().getData()!=null){
                            intent.setData(getIntent().getData());
                        }

                        if(SwingVariable.INIT_LOAD_URL!=null){
                            intent.putExtra("url",SwingVariable.INIT_LOAD_URL);
                        }
                        intent.putExtra("push_data", getIntent().getStringExtra("push_data"));
                        startActivity(intent);
                        finish();

                    }else{

                        // Both calls are asynchronous Volley requests; nothing waits for the
                        // device update, and WebActivity is started only from the init request's
                        // callbacks.
                        updateDeviceInfo();
                        requestForHomeUrl(initRequestUrl);
                        System.out.println("load request Url");
                    }

                }
            }
        };
        splashThread.start();
    }

    /**
     * Fallback when the init request fails or returns bad JSON: it uses the last response saved
     * under initData; with no cache it flags the network as down when offline, or sends the
     * request again when online, which can repeat until an attempt succeeds or the device goes
     * offline.
     */
    private void readInitDataFromLocal(){
        try{
            String data = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("initData", "");
            if(null==data || "".equals(data)){
                if (DetectConnection.isOffline(mContext)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.internet_error),
                            Toast.LENGTH_SHORT).show();
                    // onResume tries again once the network is back
                    this.isAvailableNetwork = false;
                } else {
                    requestForHomeUrl(initRequestUrl);
                }
            }else{
                // The cached value is the raw body of an earlier successful response, so it is
                // parsed and applied exactly as a live response would be.
                JSONObject retJson = new JSONObject(data);
                SwingSingleton.getInstance().setInitData(retJson);
                loadInitData();
                Intent intent = new Intent(Splash.this, WebActivity.class);

                if(getIntent()!=null && getIntent().getData()!=null){
                    intent.setData(getIntent().getData());
                }

                if(SwingVariable.INIT_LOAD_URL!=null){
                    intent.putExtra("url",SwingVariable.INIT_LOAD_URL);
                }
                intent.putExtra("push_data", getIntent().getStringExtra("push_data"));
                startActivity(intent);
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads main_home from the init data and turns it into the homeUrl preference and, on first
     * run, the firstRunUrl preference; linkMeta is itself a JSON string nested inside main_home.
     */
    private void loadInitData(){

        try {
            // get and getString throw JSONException when main_home or any of menuFlag, linkUrl and
            // linkMeta is missing, and then no preference is written.
            JSONObject main_home = (JSONObject)SwingSingleton.getInstance().getInitData().get("main_home");
            String menuFlag = main_home.getString("menuFlag");
            String linkUrl = main_home.getString("linkUrl");
            String linkMeta =main_home.getString("linkMeta");
            String firstRunUrl = null;
            // A linkMeta that is not valid JSON only leaves firstRunUrl null; homeUrl is still
            // saved.
            try{
                JSONObject linkMetaJson = new JSONObject(linkMeta);

                // Example: linkMeta with webviewSpecificUrlYn "Y" and webviewUrlFirstRun u sets
                // firstRunUrl to u; any other flag value leaves it null.
                if(linkMetaJson.has("webviewSpecificUrlYn") && "Y".equals(linkMetaJson.getString("webviewSpecificUrlYn"))){
                    firstRunUrl = linkMetaJson.getString("webviewUrlFirstRun");
                }
            }catch (Exception e){
                System.out.println(e);
            }

            // Only the MAIN_HOME menu flag updates the stored URLs; other flags leave the previous
            // homeUrl in place.
            if("MAIN_HOME".equals(menuFlag)){
                // isFirstRun is evaluated before the null check, so the install time is recorded
                // even when no first-run URL is configured, and a later launch will not count as
                // first run.
                if(isFirstRun() && firstRunUrl!=null){
                    SwingVariable.IS_FIRST_RUN = true;

                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("firstRunUrl", firstRunUrl).apply();
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("homeUrl", linkUrl).apply();

                }else{
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("homeUrl", linkUrl).apply();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when this install has not been seen before. The package's firstInstallTime is
     * compared with the time saved under app_install_date, and a missing value or a gap over ten
     * minutes counts as new. Either case saves the new time and sets firstrun to false, so the
     * next call returns false.
     */
    private boolean isFirstRun(){
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            long firstInstallTime = packageInfo.firstInstallTime;

            String app_install_date = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("app_install_date", null);
            if(app_install_date == null){

                // The saved format keeps whole seconds only, so a round trip drops the
                // milliseconds; the ten-minute tolerance absorbs that.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String date = sdf.format(new Date(firstInstallTime));
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("app_install_date", date).apply();
                prefs.edit().putBoolean("firstrun", false).apply();
                return true;
            }else{
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date savedInstallDate = sdf.parse(app_install_date);
                long savedInstallTime = savedInstallDate.getTime();
                // Ten minutes is 600000 ms. Example: a reinstall an hour after the saved time
                // differs by 3600000 ms and counts as a first run again, while the same install
                // differs by under 1000 ms.
                if(Math.abs(firstInstallTime-savedInstallTime)>1000*60*10 ){ //10 minute

                    String date = sdf.format(new Date(firstInstallTime));
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("app_install_date", date).apply();
                    prefs.edit().putBoolean("firstrun", false).apply();
                    return true;
                }
            }

        } catch (PackageManager.NameNotFoundException  | ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * POSTs device details with no follow-up: the response is only logged, and nothing waits on
     * it.
     */
    private void updateDeviceInfo(){

        String urlPath = SwingVariable.getSwingAPIServerHttpUrl("/app_device/update-device");

        final StringRequest r = new StringRequest(Request.Method.POST, urlPath,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.i("Ret:", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        System.out.println("error");

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("appId", SwingVariable.APP_ID);
                params.put("platform", "AND");
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                int version = Build.VERSION.SDK_INT;
                String versionRelease = Build.VERSION.RELEASE;
                String appVersion ="";
                // getRadioVersion can return null, and JSONObject.put with a null value leaves
                // radio_version out.
                String radioVersion = Build.getRadioVersion();

                PackageInfo pInfo = null;
                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                appVersion = pInfo.versionName;



                JSONObject deviceInfor = new JSONObject();
                try {
                    deviceInfor.put("model", model);
                    deviceInfor.put("sdk_version", version);
                    deviceInfor.put("version_release", versionRelease);
                    deviceInfor.put("manufacturer", manufacturer);
                    deviceInfor.put("app_version", appVersion);
                    deviceInfor.put("radio_version",radioVersion);
                    deviceInfor.put("package_name", pInfo.packageName);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("deviceInfor", deviceInfor.toString());
                params.put("uuid", SwingVariable.ANDROID_ID);
                params.put("metaValue", "");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("app-id", SwingVariable.APP_ID);
                headers.put("uuid", SwingVariable.ANDROID_ID);
                headers.put("package_name", SwingVariable.ANDROID_PACKAGE_NAME);
                return headers;
            }
        };
        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(Splash.this);


        // 2000 ms timeout and 3 retries; with backoff multiplier 1 each retry doubles the timeout
        // to 4000, 8000 and 16000 ms, about 30 s at worst.
        r.setRetryPolicy(new DefaultRetryPolicy(2000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adding request to the queue
        requestQueue.add(r);
        // Each call builds its own RequestQueue, and stopping it once its single request finishes
        // ends its worker threads, so queues do not pile up.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.stop();
            }
        });
    }

    /**
     * Any exception during the lookup is treated as the resource not existing.
     */
    public boolean isResourceExist(Context context, String resName) {
        boolean ret = false;
        try {
            ret = context.getResources().getIdentifier(resName,
                    "drawable", context.getPackageName())
                    != 0;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Builds the init URL from the app id, menu type, version value and platform, then GETs it. On
     * success it caches and applies the response before opening WebActivity; errors and non-JSON
     * bodies go to readInitDataFromLocal.
     */
    private void requestForHomeUrl(String initPathUrl){

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String app_version_value = pInfo.versionName;

        // version_value is the real versionName only for the app id SYSTEM_APP_ID_PLACEHOLDER
        // outside preview mode; every other case sends 0.1.
        if(SwingVariable.IS_PREVIEW_MODE || !SwingVariable.APP_ID.equals("SYSTEM_APP_ID_PLACEHOLDER")){ // system app_id
            app_version_value = "0.1";
        }

        // Example: with APP_ID A, PT_TYPE M and version 0.1 the request adds
        // ?app=A&menu=M&version_value=0.1&platform=AND to the endpoint; the values are appended
        // without URL encoding.
        initPathUrl = initPathUrl
                + "?app=" + SwingVariable.APP_ID
                + "&menu=" + SwingVariable.PT_TYPE
                + "&version_value=" + app_version_value
                + "&platform=AND";

        final StringRequest r = new StringRequest(Request.Method.GET, initPathUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.i("Ret:", response);
                        try{
                            JSONObject retJson = new JSONObject(response);
                            SwingSingleton.getInstance().setInitData(retJson);
                            // The raw body is saved before loadInitData so readInitDataFromLocal
                            // can replay it on a later failed launch.
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("initData", response).apply();
                            loadInitData();

                            Intent intent = new Intent(Splash.this, WebActivity.class);

                            if(getIntent()!=null && getIntent().getData()!=null){
                                intent.setData(getIntent().getData());
                            }

                            if(SwingVariable.INIT_LOAD_URL!=null){
                                intent.putExtra("url",SwingVariable.INIT_LOAD_URL);
                            }
                            intent.putExtra("push_data", getIntent().getStringExtra("push_data"));
                            startActivity(intent);
                            Splash.this.finish();



                        }catch (JSONException e){
                            e.printStackTrace();
                            // A non-JSON body, such as an error page, is handled the same way as a
                            // network failure.
                            readInitDataFromLocal();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        readInitDataFromLocal();

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("app-id", SwingVariable.APP_ID);
                headers.put("uuid", SwingVariable.ANDROID_ID);
                headers.put("package_name", SwingVariable.ANDROID_PACKAGE_NAME);
                return headers;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(Splash.this);

        // With no cache the request gets 2000 ms and 2 retries (2000, 4000 and 8000 ms, about 14
        // s); with a cache it gets 500 ms and 1 retry (about 1.5 s) before falling back to the
        // saved data.
        String initString = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("initData", "");
        if(null==initString || "".equals(initString)){
            r.setRetryPolicy(new DefaultRetryPolicy(2000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }else{
            r.setRetryPolicy(new DefaultRetryPolicy(500,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }


        //Adding request to the queue
        requestQueue.add(r);
        // Same one-request queue shutdown as in updateDeviceInfo.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.stop();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Connectivity poller for internetTimer: once the device is online it marks the network
     * available, cancels the timer so no further runs occur, and restarts loadApp from the timer
     * thread.
     */
    class CheckConnection extends TimerTask {

        private Context context;

        public CheckConnection(Context context) {
            this.context = context;
        }

        public void run() {
            if( !DetectConnection.isOffline(context) ){

                isAvailableNetwork = true;
                internetTimer.cancel();
                loadApp();
            }
        }
    }

}
