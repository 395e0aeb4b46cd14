/*
 * Feeds a GridView from a JSONArray of series objects. getView inflates one fixed cell layout or
 * reuses a recycled one through the ZhuantiHolder tag, sets two text fields from the object and
 * has Glide load its "icon" URL. It works like BRGridAdapter, but with two lines of text, a banner
 * default picture and CornersTransform built without a radius argument.
 */
package com.raltetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.R;
import com.raltetix.utils.CornersTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid adapter for the home page's series: each cell shows the series' "icon", "title" and "info"
 * in the layout ZhuantiRecyclerAdapter uses. Taps are left to the GridView's OnItemClickListener.
 */
public class BRZhuantiAdapter extends BaseAdapter {

    Context context;
    /**
     * The caller's array itself is kept, not copied; null reads as an empty grid.
     */
    JSONArray items;

    private LayoutInflater inflater;

    public BRZhuantiAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array gives zero cells instead of an exception.
        if (items == null) {
            return 0;
        }
        return items.length();
    }

    @Override
    public Object getItem(int i) {
        // Out-of-range positions give null rather than throwing.
        return items.opt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ZhuantiHolder holder;
        // A null view means no recycled cell is offered; the holder is set as the tag so reuse
        // skips the lookups.
        if (view == null) {
            holder = new ZhuantiHolder();
            view = inflater.inflate(R.layout.brlist_item_zhuanti, viewGroup, false);
            holder.image = view.findViewById(R.id.img);
            holder.title = view.findViewById(R.id.txt1);
            holder.info = view.findViewById(R.id.txt2);
            view.setTag(holder);
        } else {
            holder = (ZhuantiHolder) view.getTag();
        }

        JSONObject object = items.optJSONObject(i);
        // Missing "title" or "info" keys give empty strings, so that line shows blank.
        holder.title.setText(object.optString("title"));
        holder.info.setText(object.optString("info"));

        // The same banner image shows while loading and when the load fails.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.banner_default);
        options.error(R.mipmap.banner_default);
        options.transform(new CornersTransform(context));
        Glide.with(context).load(object.optString("icon")).apply(options).into(holder.image);
        return view;
    }

    private class ZhuantiHolder {
        ImageView image;
        TextView title;
        TextView info;
    }
}
