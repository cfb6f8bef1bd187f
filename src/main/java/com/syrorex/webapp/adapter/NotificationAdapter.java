/*
 * Lists received push notifications with a title, description, date and optional image, plus See
 * more and Share buttons that appear only when the notification has a URL. Opening a notification
 * sends its URL in a local broadcast under action handle_intent and finishes the hosting activity.
 * Opening an unread entry also reports it through SwingCommonClient.updatePushReceiveLog. Share
 * builds a plain-text send intent, and the adapter reads its list by position without changing it.
 */
package com.syrorex.webapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syrorex.network.SwingCommonClient;
import com.syrorex.webapp.R;
import com.syrorex.webapp.datamember.DataMembers_Page_Menu;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Vholder> {


    private final Context context;
    private final List<DataMembers_Page_Menu> dataMemberses;

    @NonNull
    @Override
    public Vholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.notification_items,parent,false);
        Vholder vholder = new Vholder(view);
        return vholder;
    }

    @Override
    public void  onBindViewHolder(@NonNull NotificationAdapter.Vholder vholder, final int position) {
        final DataMembers_Page_Menu dataMembers=dataMemberses.get(position);
        vholder.titletext.setText(dataMembers.postTitle);
        vholder.description.setText(dataMembers.postdescription);
        vholder.date.setText(dataMembers.date);
        // Entries without an image URL hide the image view, so a recycled holder does not visibly
        // show the previous row's picture.
        if(dataMembers.imgurl !=null) {

            Glide.with(context)
                    .load(dataMembers.imgurl)
                    .placeholder(R.drawable.image_placeholder)
                    .centerCrop()
                    .into(vholder.image);
            vholder.image.setVisibility(View.VISIBLE);
        } else {
            vholder.image.setVisibility(View.GONE);
        }

        // Null and empty URLs are treated alike: both hide the two buttons, and the row tap below
        // applies the same test.
        if((dataMembers.posturl==null) || ("".equals(dataMembers.posturl))){
            vholder.SeeMore_Button.setVisibility(View.GONE);
            vholder.Share_Notification_Button.setVisibility(View.GONE);
        } else {
            vholder.SeeMore_Button.setVisibility(View.VISIBLE);
            vholder.Share_Notification_Button.setVisibility(View.VISIBLE);
        }

        // The row tap opens the URL only when it is non-empty, but sends the read receipt for any
        // unread entry, so tapping a notification without a URL still reports it. finish() does
        // not end this method, so the receipt call still runs after the activity starts closing.
        vholder.holderlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if((dataMembers.posturl!=null)&&(!"".equals(dataMembers.posturl))) {
                    Intent intent = new Intent("handle_intent");
                    intent.putExtra("name", dataMembers.posturl);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    ((Activity) context).finish();
                }
                // A null readDatetime marks the entry as unread, and the receipt is sent with its
                // messageId and receiveId. readDatetime is not set here, so tapping again before
                // the list is reloaded sends the receipt again.
                if(dataMembers.readDatetime==null){
                 SwingCommonClient.updatePushReceiveLog(dataMembers.messageId,dataMembers.receiveId,context);
                }
            }
        });
        vholder.Share_Notification_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The body is the description, a space and the URL; for the description Sale today
                // and URL u, it reads Sale today u.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String body = dataMembers.postdescription + " " + dataMembers.posturl;
                String sub = "Subject Here";
                intent.putExtra(Intent.EXTRA_SUBJECT, sub);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                // createChooser lets the user pick the receiving app each time, and it is started
                // from the adapter's context.
                context.startActivity(Intent.createChooser(intent, "Share via"));

            }
        });
        vholder.SeeMore_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This button is visible only when posturl is neither null nor empty.
                if(dataMembers.posturl!=null) {
                    Intent intent = new Intent("handle_intent");
                    intent.putExtra("name", dataMembers.posturl);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    ((Activity) context).finish();
                }
                // The same read-receipt rule as for the row tap applies here.
                if(dataMembers.readDatetime==null){
                    SwingCommonClient.updatePushReceiveLog(dataMembers.messageId,dataMembers.receiveId,context);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return dataMemberses.size();
    }

    public class Vholder extends RecyclerView.ViewHolder{

        TextView titletext,description,date;
        Button SeeMore_Button,Share_Notification_Button;
        ImageView image;
        LinearLayout holderlayout;
        public Vholder(@NonNull View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.info_img);
            titletext=itemView.findViewById(R.id.notification_title);
            SeeMore_Button =itemView.findViewById(R.id.notify_sseemore);
            Share_Notification_Button =itemView.findViewById(R.id.notify_share);
            date=itemView.findViewById(R.id.notif_date);
            description=itemView.findViewById(R.id.notification_content);
            holderlayout=itemView.findViewById(R.id.notification_layout);

        }
    }


    public NotificationAdapter(Context context, List < DataMembers_Page_Menu > dataMemberses) {

        this.context = context;
        this.dataMemberses = dataMemberses;
    }
}
