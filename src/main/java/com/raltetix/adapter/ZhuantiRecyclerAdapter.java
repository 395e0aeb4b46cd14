/*
 * Binds a RecyclerView of rows from a JSONArray, each showing an image from the entry's "icon" URL
 * plus its "title" and "info" texts. Glide loads the image with rounded corners and shows the
 * banner default picture on error, and an empty URL clears the view to that default. Every row
 * uses the brlist_item_zhuanti layout. Clicks go to the listener set through
 * setOnItemClickListener, with the icon view and the current adapter position.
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

public class ZhuantiRecyclerAdapter   extends RecyclerView.Adapter<ZhuantiRecyclerAdapter.MyHolder>
{
    Context context ;
    JSONArray items ;


    public ZhuantiRecyclerAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    // 数据加载的总条数
    @Override
    public int getItemCount() {
        // A null array counts as empty, so the list shows nothing instead of failing.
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
        // For an entry that is not a JSON object nothing is bound, so a reused holder keeps the
        // previous row's image and texts.
        if (object == null){
            return;
        }

        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.banner_default);
        options.transform(new CornersTransform(context));

        String icon = object.optString("icon");
        // Only a non-empty URL starts a load. Otherwise a reused holder drops the previous
        // row's image.
        if (icon != null ){
            if (!icon.equals("")){
                Glide.with(context).load(icon).apply(options).into(holder.icon);
            } else {
                Glide.with(context).clear(holder.icon);
                holder.icon.setImageResource(R.mipmap.banner_default);
            }
        }


        if (itemClickListener != null){
            // The handler reads the position at click time, not the bind-time position, so it
            // stays right after items move, and it can be -1 for a row being removed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    itemClickListener.OnItemClick(holder.icon, position);
                }
            });
        }


        // optString gives an empty string for a missing key, so a missing title or info shows
        // blank instead of throwing.
        holder.title.setText(object.optString("title"));
        holder.info.setText(object.optString("info"));
    }

    // 创建View，如果RecyclerView需要显示的item较少的话，那么在屏幕中显示的item的个数也是有限的，因此，RecyclerView在创建ViewHolder时只会创建屏幕中最多显示的条目数，其他的ViewHolder是通过复用实现的
    @Override
    @NonNull
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.brlist_item_zhuanti, null);
        return new MyHolder(view);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    //自定义的ViewHolder，持有每个Item的所有界面元素

    public class MyHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView title;
        private TextView info;

        public MyHolder(View view) {
            super(view);
            // The layout must hold views with the ids img, txt1 and txt2, or binding throws on a
            // null field.
            icon = view.findViewById(R.id.img);
            title = view.findViewById(R.id.txt1);
            info = view.findViewById(R.id.txt2);
        }
    }

}
