/*
 * Shows toolbar buttons as a row of icons and forwards a tap to WebActivity.HandleIntent with the
 * button's value. Each DataMembers_Toolbar supplies either an image URL or none. An entry with no
 * URL gets the placeholder drawable, local android.resource URIs load without Glide's disk cache,
 * and other URLs use its default cache.
 */
package com.syrorex.webapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syrorex.webapp.R;
import com.syrorex.webapp.activity.WebActivity;
import com.syrorex.webapp.datamember.DataMembers_Toolbar;

import java.util.List;

public class BottomToolbarAdapter extends RecyclerView.Adapter<BottomToolbarAdapter.Vholder> {

    private final Context context;
    private final List<DataMembers_Toolbar> dataMemberses;

    @NonNull
    @Override
    public Vholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       View view = LayoutInflater.from(context).inflate(R.layout.bottom_toolbar_list,parent,false);
        Vholder vholder = new Vholder(view);
        return vholder;
    }


    @Override
    public void  onBindViewHolder(@NonNull Vholder vholder, final int position) {
        final DataMembers_Toolbar dataMembers=dataMemberses.get(position);
        try {
            // With no URL, the placeholder is read from this app's own resources through a package
            // context. createPackageContext can throw NameNotFoundException; the catch below only
            // prints it, and the image is then not updated for this bind.
            if(dataMembers.imgurl==null){
                Context remotePackageContext = context.createPackageContext(context.getPackageName(), 0);
                Resources resources = remotePackageContext.getResources();
                vholder.image.setImageDrawable(resources.getDrawable(R.drawable.image_placeholder));
            }else {
                Log.d("toolbar adapter", dataMembers.imgurl);
                if(dataMembers.imgurl.startsWith("android.resource://"))
                    Glide.with(context)
                            .load(dataMembers.imgurl)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .centerCrop()
                            .into(vholder.image);
                else
                    Glide.with(context)
                            .load(dataMembers.imgurl)
                            .centerCrop()
                            .into(vholder.image);
            }
        }catch (Exception e){e.printStackTrace();}

        // The whole row is the tap target, and the cast requires the context to be a WebActivity.
        vholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WebActivity) context).HandleIntent(dataMembers.value);

            }
        });

    }

    @Override
    public int getItemCount() {
        return dataMemberses.size();
    }

    public class Vholder extends RecyclerView.ViewHolder{

        ImageView image;
        LinearLayout holderlayout;
        public Vholder(@NonNull View itemView) {
            super(itemView);
            itemView.setClickable(true);
            image=itemView.findViewById(R.id.bottomtbar_image);
           holderlayout=itemView.findViewById(R.id.bottom_recyc);

        }
    }


    public BottomToolbarAdapter(Context context, List<DataMembers_Toolbar> dataMemberses){
        this.context=context;
        this.dataMemberses=dataMemberses;

    }
}
