/*
 * Binds a RecyclerView of stories from a JSONArray: each row shows the entry's "icon" URL through
 * Glide, with corners rounded by 10 and a default icon on error, and its "name" as the title. The
 * columnCount given at construction picks the two-column or the three-column row layout in
 * onCreateViewHolder. A click on a row goes to the listener set with setOnItemClickListener,
 * together with the icon view and the holder's current adapter position.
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

public class StoryRecyclerAdaper  extends RecyclerView.Adapter<StoryRecyclerAdaper.MyHolder>
    {
    private Context context ;
    private JSONArray items ;
    int columnCount;

    public StoryRecyclerAdaper(Context context, JSONArray items, int columnCount) {
        this.context = context;
        this.items = items;
        this.columnCount = columnCount;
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

        // For an entry that is not a JSON object the bind returns before touching any view, so a
        // reused holder keeps the previous row's picture and title.
        JSONObject object = items.optJSONObject(position);
        if (object == null){
            return;
        }

        // Any error while building the request or starting the load is printed and skipped, so the
        // title and the click handler are still bound.
        try {
            RequestOptions options = new RequestOptions();
            options.error(R.mipmap.icon_default);
            options.transform(new CornersTransform(context,10));

            String icon = object.optString("icon");
            if (icon != null ){
                if (!icon.equals("")){
                    Glide.with(context).load(icon).apply(options).into(holder.icon);

                } else {
                    // A reused holder drops the previous row's icon.
                    Glide.with(context).clear(holder.icon);
                    holder.icon.setImageResource(R.mipmap.icon_default);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        holder.title.setText(object.optString("name"));

        if (itemClickListener != null){
            // The handler reads the position when the click happens rather than using the
            // bind-time position, so it stays right after items move. getAdapterPosition can be -1
            // while a row is being removed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    itemClickListener.OnItemClick(holder.icon, position);
                }
            });
        }

    }

    // 创建View，如果RecyclerView需要显示的item较少的话，那么在屏幕中显示的item的个数也是有限的，因此，RecyclerView在创建ViewHolder时只会创建屏幕中最多显示的条目数，其他的ViewHolder是通过复用实现的
    @Override
    @NonNull
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // Any value other than 2, including 0 or 1, uses the three-column layout.
        if (columnCount == 2){
            view = LayoutInflater.from(context).inflate(R.layout.item_story_recycler_twocol, null);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.item_story_threecol, null);
        }
        // Both row layouts must hold views with the ids img and txt, or the holder's fields stay
        // null and binding throws.
        return new MyHolder(view);
    }

    //自定义的ViewHolder，持有每个Item的所有界面元素

    public class MyHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView title;

        public MyHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.img);
            title = view.findViewById(R.id.txt);

        }
    }

}
