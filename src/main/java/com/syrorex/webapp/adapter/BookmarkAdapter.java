/*
 * Shows saved bookmarks as rows with a title, a link and a site image, and lets the user open or
 * delete each one. Binding reads one DataList_Bookmarks entry per position. Opening a bookmark
 * sends its link in a local broadcast under action handle_intent and closes the screen, while
 * deleting hands the title, link and host to Bookmarks.deleteBookmark. The casts require the
 * adapter's context to be the Bookmarks activity.
 */
package com.syrorex.webapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syrorex.webapp.R;
import com.syrorex.webapp.activity.Bookmarks;
import com.syrorex.webapp.activity.WebActivity;
import com.syrorex.webapp.datamember.DataList_Bookmarks;

import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.Vholder> {

    private final Context context;
    /**
     * Entries are read by position in onBindViewHolder and counted in getItemCount; the adapter
     * never changes this list itself.
     */
    private final List<DataList_Bookmarks> dataMemberses;

    @NonNull
    @Override
    public Vholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       View view = LayoutInflater.from(context).inflate(R.layout.bookmark_items,parent,false);
        Vholder vholder = new Vholder(view);
        return vholder;
    }


    @Override
    public void  onBindViewHolder(@NonNull Vholder vholder, final int position) {
        final DataList_Bookmarks dataMembers=dataMemberses.get(position);
        vholder.bookmark_title.setText(dataMembers.Bookmark_title);
        vholder.bookmark_link.setText(dataMembers.Bookmark_link);

        Glide.with(context)
                .asBitmap()
                .load("https://"+dataMembers.Host_url)
                .placeholder(R.drawable.image_placeholder)
                .centerCrop()
                .into(vholder.image);
        // Returning true consumes the long press, so releasing it does not also run the title
        // click listener below, which opens the link.
        vholder.bookmark_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                ((Bookmarks) context).deleteBookmark(dataMembers.Bookmark_title,dataMembers.Bookmark_link,dataMembers.Host_url);

                return true;
            }
        });



        // The delete icon does the same as a long press on the title.
        vholder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Bookmarks) context).deleteBookmark(dataMembers.Bookmark_title,dataMembers.Bookmark_link,dataMembers.Host_url);
            }
        });
        // Tapping the link and tapping the title do the same thing: the link goes out in extra
        // name of a local handle_intent broadcast, so a receiver registered for that action gets
        // it, and then the Bookmarks activity finishes.
        vholder.bookmark_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("handle_intent");
                intent.putExtra("name", dataMembers.Bookmark_link);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                ((Bookmarks) context).finish();
            }});

        vholder.bookmark_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("handle_intent");
                intent.putExtra("name", dataMembers.Bookmark_link);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                ((Bookmarks) context).finish();
            }});

    }

    @Override
    public int getItemCount() {
        return dataMemberses.size();
    }

    public class Vholder extends RecyclerView.ViewHolder{

        TextView bookmark_title,bookmark_link;
        ImageView image,deleteImage;
        LinearLayout holderlayout;
        public Vholder(@NonNull View itemView) {
            super(itemView);
           bookmark_title=itemView.findViewById(R.id.bookmark_title);
           bookmark_link=itemView.findViewById(R.id.bookmark_link);
            image=itemView.findViewById(R.id.bookmark_image);
            deleteImage=itemView.findViewById(R.id.bookmark_image2);
           holderlayout=itemView.findViewById(R.id.bookmarks_recyclerview);

        }
    }


    public BookmarkAdapter(Context context, List < DataList_Bookmarks > dataMemberses, WebActivity webActivity) {

        this.context = context;
        this.dataMemberses = dataMemberses;
    }
}
