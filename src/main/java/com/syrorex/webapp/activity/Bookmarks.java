/*
 * Lists saved bookmarks and lets the user delete them. Bookmarks live in the SharedPreferences
 * file "PREFERENCES_NAME" as three Gson-encoded string lists under "links", "title" and "webhost".
 * The lists are aligned by index, so entry i of each describes one bookmark. LoadBookmarks decodes
 * them into DataList_Bookmarks rows for BookmarkAdapter, or shows the empty view instead.
 * deleteBookmark removes one index from all three lists, writes them back and recreates the
 * activity so the list reloads.
 */
package com.syrorex.webapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrorex.webapp.R;
import com.syrorex.webapp.adapter.BookmarkAdapter;
import com.syrorex.webapp.datamember.DataList_Bookmarks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Bookmarks extends AppCompatActivity
{
    RelativeLayout relativeLayout;
    RecyclerView bookMarkListView;
    /**
     * Backing list shared with bookmark_Adapter. It is filled in place, so the adapter shows new
     * rows once notifyDataSetChanged is called.
     */
    private List<DataList_Bookmarks> Arraydatalist;
    /**
     * TAG_TITLE and TAG_HOST equal the preference keys "title" and "webhost", so deleteBookmark
     * reads those lists by tag. TAG_LINK ("link") differs from the "links" key and serves only as
     * a key in the staging map.
     */
    public static String TAG_TITLE = "title";
    public static String TAG_LINK = "link";
    public static String TAG_HOST = "webhost";
    RecyclerView.Adapter bookmark_Adapter;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout listEmptyViewGroup;

    private Myinterface myinterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_bookmarks);
        Arraydatalist = new ArrayList<DataList_Bookmarks>();
        bookMarkListView = findViewById(R.id.bookmarks_recyclerview);
        listEmptyViewGroup = findViewById(R.id.list_empty_viewgroup);
        bookmark_Adapter = new BookmarkAdapter(Bookmarks.this, Arraydatalist, (WebActivity) myinterface);
        bookMarkListView.setAdapter(bookmark_Adapter);
        linearLayoutManager = new LinearLayoutManager(Bookmarks.this);
        bookMarkListView.setLayoutManager(linearLayoutManager);
        bookMarkListView.setHasFixedSize(true);
        // Loading starts after the adapter and layout manager are attached, so rows added by
        // LoadBookmarks show up as they are inserted.
        new LoadBookmarks().execute();
    }

    /**
     * finishact and onBack both just close the screen. Their View parameter fits the signature a
     * layout onClick handler needs.
     */
    public void finishact(View view) {
        finish();
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Asks for confirmation, then deletes the bookmark whose stored link equals link; title and
     * host play no part in matching. The position is found in the links list, and the same
     * position is removed from the title and webhost lists to keep all three aligned.
     */
    public void deleteBookmark(final String title,final String link,final String host) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Bookmarks.this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.delete_alert));
        alertDialogBuilder.setMessage(getResources().getString(R.string.bookmark_confirm_delete_message))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences settings;
                        SharedPreferences.Editor editor;

                        settings = getSharedPreferences("PREFERENCES_NAME", MODE_PRIVATE);

                        String gsonLinks = settings.getString("links", null);
                        String gsonTitlelinks = settings.getString(TAG_TITLE, null);
                        String gsonWebhostlinks = settings.getString(TAG_HOST, null);

                        // Nothing is changed unless all three lists are stored.
                        if (gsonLinks != null && gsonTitlelinks != null && gsonWebhostlinks != null) {

                            Gson gson = new Gson();
                            java.lang.reflect.Type typetitle = new TypeToken<ArrayList<String>>() {
                            }.getType();
                            java.lang.reflect.Type typeLink = new TypeToken<ArrayList<String>>() {
                            }.getType();
                            java.lang.reflect.Type typeHost = new TypeToken<ArrayList<String>>() {
                            }.getType();

                            ArrayList<String> bookmarks = gson.fromJson(gsonLinks,typeLink);
                            ArrayList<String> bookmarkTitle = gson.fromJson(gsonTitlelinks,typetitle);
                            ArrayList<String> bookmarkwebhost = gson.fromJson(gsonWebhostlinks,typeHost);

                            // When the same link was saved more than once, only its first
                            // occurrence is removed.
                            int index = bookmarks.indexOf(link);
                            bookmarks.remove(index);
                            bookmarkTitle.remove(index);
                            bookmarkwebhost.remove(index);

                            // apply() updates the in-memory preferences at once and writes to disk
                            // later, so a reload that follows reads the shortened lists.
                            editor = settings.edit();
                            editor.putString("links", new Gson().toJson(bookmarks));
                            editor.putString("title", new Gson().toJson(bookmarkTitle));
                            editor.putString("webhost", new Gson().toJson(bookmarkwebhost));
                            editor.apply();

                            bookmark_Adapter.notifyDataSetChanged();

                            /**refresh the activity**/
                            Bookmarks.this.recreate();
                            new LoadBookmarks().execute();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Despite being an AsyncTask, all its work is posted to the UI thread through runOnUiThread,
     * since it touches views and the adapter. The background thread only posts the Runnable and
     * returns null.
     */
    private class LoadBookmarks extends AsyncTask<String,String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    SharedPreferences mPrefs = getSharedPreferences("PREFERENCES_NAME", MODE_PRIVATE);
                    String Links = mPrefs.getString("links",null);
                    String TitleLinks = mPrefs.getString("title",null);
                    String WebhostLinks=mPrefs.getString("webhost",null);

                    // If either the links string or the titles string is missing, the empty view
                    // replaces the list.
                    if(Links!=null && TitleLinks!=null){

                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<ArrayList<String>>() {}.getType();

                        ArrayList<String> bookmarkLinks = gson.fromJson(Links, type);
                        ArrayList<String> bookmarkTitleLinks = gson.fromJson(TitleLinks, type);
                        ArrayList<String> bookmarkwebhostLinks = gson.fromJson(WebhostLinks, type);

                        // A stored but empty links list also switches to the empty view.
                        if(bookmarkLinks!=null && bookmarkLinks.size()!=0) {

                            for (int i = 0; i < bookmarkLinks.size(); i++) {

                                // The map only stages the three values before they are copied into
                                // the DataList_Bookmarks fields.
                                HashMap<String, String> bookmark_hashmap = new HashMap<String, String>();
                                DataList_Bookmarks datalist_bookmarks = new DataList_Bookmarks();

                                String BookmarkTitle = bookmarkTitleLinks.get(i);

                                // An untitled bookmark gets a one-based label from its position;
                                // for example, the third entry (i = 2) with an empty title shows
                                // as "Bookmark 3".
                                if(BookmarkTitle.length()==0) {
                                    bookmark_hashmap.put(TAG_TITLE, "Bookmark " + (i + 1));
                                }else{
                                    bookmark_hashmap.put(TAG_TITLE, bookmarkTitleLinks.get(i));
                                }

                                bookmark_hashmap.put(TAG_LINK, bookmarkLinks.get(i));
                                bookmark_hashmap.put(TAG_HOST, bookmarkwebhostLinks.get(i));

                                datalist_bookmarks.Bookmark_title=bookmark_hashmap.get(TAG_TITLE);
                                datalist_bookmarks.Bookmark_link=bookmark_hashmap.get(TAG_LINK);
                                datalist_bookmarks.Host_url = bookmark_hashmap.get(TAG_HOST);

                                Arraydatalist.add(datalist_bookmarks);
                                // The adapter is notified after each row, so the list refreshes
                                // once per bookmark.
                                bookmark_Adapter.notifyDataSetChanged();
                            }

                        }else{
                            listEmptyViewGroup.setVisibility(View.VISIBLE);
                            bookMarkListView.setVisibility(View.GONE);
                        }

                    }else{
                        listEmptyViewGroup.setVisibility(View.VISIBLE);
                        bookMarkListView.setVisibility(View.GONE);
                    }
                }
            });
            return null;
        }

        protected void onPostExecute(String ret) {
        }
    }
}
