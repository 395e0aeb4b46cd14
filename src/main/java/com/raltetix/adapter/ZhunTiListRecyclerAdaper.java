/*
 * Binds a RecyclerView of story rows from a JSONArray, each showing its icon, its "name" and a
 * play or lock marker. A row without its own icon falls back to storyIcon, a public field set
 * before binding. The hasPrice and granted flags, set through their setters, decide the marker.
 * With a price and no grant, only the first two rows stay enabled with a play marker, and the rest
 * show a lock and are disabled. A flag change shows only on rows bound after it.
 */
package com.raltetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltetix.R;
import com.raltetix.utils.CornersTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhunTiListRecyclerAdaper  extends RecyclerView.Adapter<ZhunTiListRecyclerAdaper.MyHolder>
    {
    private Context context ;
    private JSONArray items ;

    /**
     * Overwritten with the "lock" value of each row as it is bound, so it holds the value of the
     * last row bound.
     */
    boolean locked = false;
    public String storyIcon;
    public boolean granted = false;
    public boolean hasPrice =false;

    public boolean isGranted() {
        return granted;
    }

    public boolean isHasPrice() {
        return hasPrice;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public void setHasPrice(boolean hasPrice) {
        this.hasPrice = hasPrice;
    }

    public ZhunTiListRecyclerAdaper(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    // 数据加载的总条数
    @Override
    public int getItemCount() {
        if(items == null){
            return 0;
        }
        return items.length();
    }

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(View view, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener =    listener;
    }


    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, int position) {

        JSONObject object = items.optJSONObject(position);
        if (object == null){
            return;
        }

        try {
            RequestOptions options = new RequestOptions();
            options.error(R.mipmap.icon_default);
            options.transform(new CornersTransform(context,10));

            String icon = object.optString("icon");
            // The text "null" also counts as missing, because optString turns a JSON null into
            // that text. If storyIcon is null too, Glide shows the error icon.
            if (icon == null || icon.equals("") || icon.equals("null")){
                Glide.with(context).load(storyIcon).apply(options).into(holder.icon);
            }else {
                Glide.with(context).load(icon).apply(options).into(holder.icon);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        locked = object.optBoolean("lock");

        holder.name.setText(object.optString("name"));

        if (itemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    itemClickListener.OnItemClick(holder.icon, position);
                }
            });
        }

        // With booleans, & gives the same result as &&. For example, with hasPrice true and
        // granted false, rows 0 and 1 get the play marker and every row from 2 on gets the lock.
        // Each branch sets both the marker and the enabled state, so a reused holder never keeps
        // the other state.
        if (hasPrice & !granted){

            if (position >= 2){
                holder.lockIcon.setImageResource(R.mipmap.story_lock);
                // A disabled view does not deliver clicks, so the item listener is not called for
                // locked rows.
                holder.itemView.setEnabled(false);
            }else {
                holder.lockIcon.setImageResource(R.mipmap.story_play);
                holder.itemView.setEnabled(true);
            }
        }else {
            holder.lockIcon.setImageResource(R.mipmap.story_play);
            holder.itemView.setEnabled(true);
        }

    }

    // 创建View，如果RecyclerView需要显示的item较少的话，那么在屏幕中显示的item的个数也是有限的，因此，RecyclerView在创建ViewHolder时只会创建屏幕中最多显示的条目数，其他的ViewHolder是通过复用实现的
    @Override
    @NonNull
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_story_zhuanti, null);
        return new MyHolder(view);
    }


    //自定义的ViewHolder，持有每个Item的所有界面元素

    public class MyHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private ImageView lockIcon;
        private TextView name;

        public MyHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.img);
            lockIcon = view.findViewById(R.id.img2);
            name = view.findViewById(R.id.txt);
        }
    }

}
