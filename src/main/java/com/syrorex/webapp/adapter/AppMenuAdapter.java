/*
 * Turns a nested JSON menu into a flat list of rows and shows them in a RecyclerView, mixing
 * header rows with tappable item rows. setDataByString reads the top-level childList array and
 * passes it to addDataListByLoop. That method builds one MenuLinkData per entry, resolves its
 * icon, picks its view type and appends it to the shared list, recursing into each entry's
 * children right after the entry itself. getItemViewType returns the stored type, so
 * onCreateViewHolder inflates the header or the item layout, and onBindViewHolder fills in the
 * text and icon. Tapping an item row passes its link to WebActivity.HandleIntent.
 */
package com.syrorex.webapp.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syrorex.webapp.R;
import com.syrorex.webapp.activity.WebActivity;
import com.syrorex.webapp.datamember.MenuLinkData;
import com.syrorex.webapp.system.resource.SwingVariable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * The list is shared with the caller and addDataListByLoop appends to it directly;
     * getItemCount, getItemViewType and onBindViewHolder all index into it, so position n refers
     * to the same entry in each.
     */
    private final List<MenuLinkData> dataMembers;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 適切なViewHolderを作成してビューを設定
        LayoutInflater inflater =(LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       // Type 0 gets the header layout; every other value, including 1, gets the item layout, so
       // an unexpected type still renders as an item.
       if (viewType == 0) {
            // ヘッダー行のViewHolderを作成
           View view =  inflater.inflate(R.layout.menu_title, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == 1) {
            View view =  inflater.inflate(R.layout.menu_items, parent, false);
            // The menu text colour is applied once when a holder is created, not on each bind, so
            // recycled rows keep the colour set at creation. Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse, and header rows never get this
            // colour.
            if(SwingVariable.ADV_TEXT_COLOR_MENU!=null) {
                TextView text_col = view.findViewById(R.id.recyc_menu_text);
                text_col.setTextColor(Color.parseColor(SwingVariable.ADV_TEXT_COLOR_MENU));
            }
            return new ItemViewHolder(view);
        }else{
            View view =  inflater.inflate(R.layout.menu_items, parent, false);
            if(SwingVariable.ADV_TEXT_COLOR_MENU!=null) {
                TextView text_col = view.findViewById(R.id.recyc_menu_text);
                text_col.setTextColor(Color.parseColor(SwingVariable.ADV_TEXT_COLOR_MENU));
            }
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // データをバインドする
        final MenuLinkData dataMember = dataMembers.get(position);
        // Header rows show a name and an optional icon but get no click listener here, so only
        // item rows react to taps.
        if(holder instanceof TitleViewHolder){
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.titletext.setText(dataMember.getPostContent());
            if(dataMember.getImgurl() !=null) {
                Log.d("menu adapter",dataMember.getImgurl());
                titleViewHolder.menuIcon.setVisibility(View.VISIBLE);
                        if(dataMember.getImgurl().startsWith("android.resource://"))
                        Glide.with(context)
                                    .load(dataMember.getImgurl())
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .centerCrop()
                                    .into(titleViewHolder.menuIcon);
                        else
                        Glide.with(context)
                                     .load(dataMember.getImgurl())
                                     .centerCrop()
                                     .into(titleViewHolder.menuIcon);


            } else {
                 // Holders are recycled, so the icon must be hidden explicitly; otherwise a row
                 // with no icon could keep the visible icon view of an earlier row.
                 titleViewHolder.menuIcon.setVisibility(View.GONE);
            }
        }else if(holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.titletext.setText(dataMember.getPostContent());
            if(dataMember.getImgurl() !=null) {
                Log.d("menu adapter",dataMember.getImgurl());
                itemViewHolder.image.setVisibility(View.VISIBLE);
                if(dataMember.getImgurl().startsWith("android.resource://"))
                Glide.with(context)
                         .load(dataMember.getImgurl())
                         .diskCacheStrategy(DiskCacheStrategy.NONE)
                         .centerCrop()
                         .into(itemViewHolder.image);
                else
                Glide.with(context)
                        .load(dataMember.getImgurl())
                        .centerCrop()
                        .into(itemViewHolder.image);

            } else {
                itemViewHolder.image.setVisibility(View.GONE);
            }
            // The listener passes the entry's value, which addDataListByLoop set to linkUrl. The
            // cast requires the adapter's context to be a WebActivity, otherwise the tap throws
            // ClassCastException.
            itemViewHolder.itemlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((WebActivity) context).HandleIntent(dataMember.getValue());

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return dataMembers.size();
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titletext;
        ImageView menuIcon;
        LinearLayout holderlayout,itemlayout;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            menuIcon = itemView.findViewById(R.id.LinkMenuIcon);
            titletext = itemView.findViewById(R.id.LinkMenuName);
            holderlayout = itemView.findViewById(R.id.menu_recyclerview);
            itemlayout=itemView.findViewById(R.id.main_menu_layout);
        }
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titletext;
        ImageView image;
        LinearLayout itemlayout,holderlayout;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.recyc_menu_icon);
            titletext = itemView.findViewById(R.id.recyc_menu_text);
            holderlayout = itemView.findViewById(R.id.menu_recyclerview);
            itemlayout=itemView.findViewById(R.id.menu_page_home);

        }
    }
    @Override
    public int getItemViewType(int position) {
        return dataMembers.get(position).getViewType();
    }

    public AppMenuAdapter(Context context, List<MenuLinkData> dataMembers) {

        this.context=context;
        this.dataMembers=dataMembers;
    }

    /**
     * Looks up a drawable by name in this app's own package and returns its resource id;
     * getIdentifier returns 0 when no drawable has that name.
     */
    private int getResource(String resName, Context context) throws PackageManager.NameNotFoundException {
        Context remotePackageContext = context.createPackageContext(context.getPackageName(), 0);

        Resources resources = remotePackageContext.getResources();

        int resId = resources.getIdentifier(resName, "drawable", context.getPackageName());

        return resId;
    }

    /**
     * Appends entries depth-first, each entry before its children: a menu A with children B and C,
     * followed by D, yields the rows A, B, C, D. A missing key leaves its field null.
     */
    public void addDataListByLoop(JSONArray childList) throws JSONException, PackageManager.NameNotFoundException {

        for (int i = 0; i < childList.length(); i++) {

            // JSONオブジェクトを取得
            JSONObject jsonObject = (JSONObject) childList.get(i);
            String menuName = null;
            if(jsonObject.has("menuName")) menuName = jsonObject.getString("menuName");
            String menuActionTypeCode = null;
            if(jsonObject.has("menuActionTypeCode")) menuActionTypeCode = jsonObject.getString("menuActionTypeCode");
            String linkUrl = null;
            if(jsonObject.has("linkUrl")) linkUrl = jsonObject.getString("linkUrl");


            String linkMetaStr = null;
            if(jsonObject.has("linkMeta")) linkMetaStr = jsonObject.getString("linkMeta");

            JSONObject linkMeta = null;
            // A missing or malformed linkMeta string makes the constructor throw; the empty catch
            // leaves linkMeta null, so the entry is still added, without an icon.
            try {
                linkMeta = new JSONObject(linkMetaStr);

            }catch(Exception e){

            }

            String iconUrl = null;
            // With icon-type font-icon the name comes from icon-css, and with file-url it comes
            // from icon-url; any other type leaves iconUrl null. The drawable conversion below
            // sits inside this block, so it runs only when icon-type is present.
            if(linkMeta != null && linkMeta.has("icon-type")) {
                String type = linkMeta.getString("icon-type");

                if("font-icon".equals(type)) {
                    if (linkMeta.has("icon-css")) {
                        iconUrl = linkMeta.getString("icon-css");

                    }
                }else if("file-url".equals(type)) {
                    if (linkMeta.has("icon-url")) {
                        iconUrl = linkMeta.getString("icon-url");

                    }
                }


            String pkgName = context. getPackageName();

            // ローカルのdrawable名をリソースURIに変換
            if (iconUrl!= null && !iconUrl.startsWith("http://") && !iconUrl.startsWith("https://")) {
                try {

                    iconUrl = Uri.parse("android.resource://" + pkgName +"/"+getResource(iconUrl, context)).toString();


                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            }

            JSONArray entryChildList = null;
            if(jsonObject.has("childList")) entryChildList = jsonObject.getJSONArray("childList");

            MenuLinkData dataTemp= new MenuLinkData();

            // データをセット 1
            dataTemp.setPostTitle(menuName);
            dataTemp.setPostContent(menuName);
            dataTemp.setPosturl(linkUrl);
            dataTemp.setValue(linkUrl);

            // A non-empty childList makes the entry a header whatever its action code. Otherwise
            // only MENU gives a header, and APP_PAGE, LINK, any other code or none give an item.
            // For example, a LINK entry with two children becomes type 0.
            if(entryChildList != null && entryChildList.length()>0) dataTemp.setViewType(0);
            else {
                if("MENU".equals(menuActionTypeCode)) dataTemp.setViewType(0);
                else if("APP_PAGE".equals(menuActionTypeCode)) dataTemp.setViewType(1);
                else if("LINK".equals(menuActionTypeCode)) dataTemp.setViewType(1);
                else dataTemp.setViewType(1);
            }
            dataTemp.setImgurl(iconUrl);
            dataMembers.add(dataTemp);

            if(entryChildList!=null) {
                if (entryChildList.length() > 0) {
                    addDataListByLoop(entryChildList);
                    // データを更新する場合は、Adapterの notifyDataSetChanged() メソッドを呼び出す
                }
            }
        }
    }

    /**
     * JSONを解析してデータを設定する。
     * @param json  JSONオブジェクト
     *
     */
    public void setDataByString(final JSONObject json) {

        if (json == null) {
            return;
        }

        // A missing top-level childList or any parse error is only printed, and rows appended
        // before the failure stay in the list.
        try {
            // JSONデータを解析
            JSONArray dataListJson = json.getJSONArray("childList");
            addDataListByLoop(dataListJson);

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    public void getPos(){
        int viewType=getItemViewType(0);

    }

}
