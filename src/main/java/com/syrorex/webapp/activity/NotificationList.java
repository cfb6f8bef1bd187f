/*
 * Shows the server's notification messages in a paged list. onCreate requests page 1. The scroll
 * listener asks for the next page when the last row is fully visible, unless a load is in flight
 * or the last page has arrived. Each response's "data" array becomes DataMembers_Page_Menu rows
 * appended to the list behind NotificationAdapter. The mCount, isLoading and isFinishedLoad fields
 * carry the paging state between these callbacks.
 */
package com.syrorex.webapp.activity;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syrorex.webapp.R;
import com.syrorex.webapp.adapter.NotificationAdapter;
import com.syrorex.webapp.datamember.DataMembers_Page_Menu;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;
import com.syrorex.webapp.toolbar.NotificationRecyclerDecoration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationList extends AppCompatActivity {

    /**
     * Built once per activity instance from the server base that SwingVariable supplies.
     */
    private final String Notification_API_Link = SwingVariable.getSwingAPIServerHttpUrl("/webview/notification-list");
    private List<DataMembers_Page_Menu> Arraydatalist;
    RecyclerView recyclerView;
    private RecyclerView.Adapter notification_adapter;
    String seeMore;
    static String[] temp = new String[20];
    LinearLayoutManager linearLayoutManager;
    private LinearLayout listEmptyViewGroup;
    /**
     * Number of items asked for per request. parsejson also uses it as the end marker: a page
     * shorter than this is treated as the last one.
     */
    int mPageSize = 10;
    /**
     * One-based number of the most recently requested page. It starts at 1 to match the first
     * request in onCreate.
     */
    int mCount = 1;

    /**
     * isFinishedLoad stops paging once a short page arrives. isLoading is set when a request is
     * queued and cleared when the queue reports it finished, which blocks overlapping requests.
     */
    private boolean isFinishedLoad = false;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_notification_list);
        Arraydatalist = new ArrayList<>();

        listEmptyViewGroup = findViewById(R.id.list_empty_viewgroup);
        recyclerView = findViewById(R.id.notification_recyclerview);
        recyclerView.setHasFixedSize(true);
        notification_adapter = new NotificationAdapter(NotificationList.this, Arraydatalist);
        linearLayoutManager = new LinearLayoutManager(NotificationList.this);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(notification_adapter);
        RecyclerView.ItemDecoration decoration = new NotificationRecyclerDecoration(0);
        recyclerView.addItemDecoration(decoration);

        /**
         *Recycler view scroll listener
         */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll event. For example, with 10 rows loaded, bringing position
                // 9 fully into view requests page 2 once; isLoading then stays true until that
                // request completes.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == Arraydatalist.size()-1) {
                    if(!isFinishedLoad && !isLoading)
                        loadMoreItems();
                }
            }
        });

        CreateNotificationCall(getCallUrl("1", String.valueOf(mPageSize)));
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Always includes the app id, page number and page size. The user's database id is added when
     * a user model with an id exists, and the stored install date when present. For example, page
     * 2 of size 10 with neither optional value gives the link plus "?app=" + APP_ID +
     * "&pageNo=2&pageSize=10".
     */
    private String getCallUrl(String pageNo, String pageSize) {
        String urlString = Notification_API_Link + "?app=" + SwingVariable.APP_ID +
                "&pageNo=" + pageNo + "&pageSize=" + pageSize;
        if(SwingSingleton.getInstance().getUserInfoModel() != null &&
                SwingSingleton.getInstance().getUserInfoModel().getUserDbId() != null)
        {
            urlString += "&user_id=" + SwingSingleton.getInstance().getUserInfoModel().getUserDbId();
        }

        final String app_install_date = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("app_install_date", null);
        if(app_install_date != null) {
            urlString += "&app_install_datetime=" + app_install_date;
        }
        return urlString;
    }

    /**
     * isLoading is set before queuing, so scroll events during the request cannot start another
     * one.
     */
    protected void CreateNotificationCall(String notificationUrlString) {
        isLoading = true;
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, notificationUrlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Ret:", response);
                parsejson(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error");
                // The failed page is asked for again on the next scroll
                mCount--;
                Toast.makeText(getApplicationContext(), getString(R.string.internet_error), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("app-id", SwingVariable.APP_ID);
                headers.put("uuid", SwingVariable.ANDROID_ID);
                headers.put("package_name",  SwingVariable.ANDROID_PACKAGE_NAME );
                return headers;
            }
        };
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
        // Volley calls this after the response or error listener has run. So isLoading is cleared
        // only after parsejson has appended the page or mCount has been stepped back.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.getCache().clear();
                requestQueue.stop();
                isLoading = false;
            }
        });
    }

    /**
     * The page counter is advanced before the response arrives, which is why the error path
     * decrements it.
     */
    public void loadMoreItems() {
        mCount++;
        CreateNotificationCall(getCallUrl(String.valueOf(mCount), String.valueOf(mPageSize)));
    }

    /**
     * An empty body is ignored, with no change to the list or paging flags.
     */
    private void parsejson(String JSONMessage) {
        if (JSONMessage.isEmpty()) {
            return;
        }
        try {
            JSONObject responseJson = new JSONObject(JSONMessage);
            JSONArray postarray = responseJson.getJSONArray("data");

            // Only an empty first page swaps in the empty view. An empty later page just leaves
            // the rows already shown.
            if(mCount == 1 && (postarray == null || postarray.length() == 0)){
                listEmptyViewGroup.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            // For example, with mPageSize 10, a page of 7 items ends paging. A page of exactly 10
            // leaves paging on, so one more request may come back empty.
            if(postarray.length() < mPageSize){
                isFinishedLoad = true;
            }

            for (int i = 0; i < postarray.length(); i++) {
                JSONObject object = (JSONObject) postarray.get(i);
                DataMembers_Page_Menu dataMembers_Page_Menu = new DataMembers_Page_Menu();
                // messageId, receiveId and readDatetime are optional. A missing messageTitle,
                // messageContent, regiDatetime or messageMeta throws to the outer catch, which
                // drops this item and the rest of the page. Rows added before it stay.
                if (!object.isNull("messageId")) {
                    dataMembers_Page_Menu.messageId = object.getString("messageId");
                }
                if (!object.isNull("receiveId")) {
                    dataMembers_Page_Menu.receiveId = object.getString("receiveId");
                }
                dataMembers_Page_Menu.postTitle=object.getString("messageTitle");
                dataMembers_Page_Menu.postdescription=object.getString("messageContent");
                if (!object.isNull("readDatetime")) {
                    dataMembers_Page_Menu.readDatetime = object.getLong("readDatetime");
                }
                // regiDatetime arrives as a string of epoch milliseconds. It is shown as month/day
                // hour:minute, with no year, in the device's default time zone.
                long datetimeValue = Long.parseLong(object.getString("regiDatetime"));
                Date date=new Date(datetimeValue);
                DateFormat formatter = new SimpleDateFormat("MM/dd HH:mm");
                String strDate = formatter.format(date);
                dataMembers_Page_Menu.date = strDate;
                // messageMeta is itself a JSON string and is parsed separately; only its imageUrl
                // is read from it.
                String jsonString = object.getString("messageMeta");
                JSONObject jsonObject = new JSONObject(jsonString);
                try {
                    if (jsonObject.has("imageUrl")) {
                        dataMembers_Page_Menu.imgurl = jsonObject.getString("imageUrl");
                    } else {
                        dataMembers_Page_Menu.imgurl = null;
                    }
                    // linkUrl is read from the message object itself, not from messageMeta.
                    // seeMore keeps only the link of the latest item parsed.
                    if (object.has("linkUrl")) {
                        seeMore = object.getString("linkUrl");
                        dataMembers_Page_Menu.posturl = seeMore;
                    } else {
                        seeMore = null;
                    }

                }  catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is notified after each appended row.
                Arraydatalist.add(dataMembers_Page_Menu);
                notification_adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void finishact(View view) {
        finish();
    }

    public static String tContent;
}
