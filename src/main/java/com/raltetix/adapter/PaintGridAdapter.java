/*
 * Feeds a grid-style list from a JSONArray: each cell inflates item_paint once, keeps its views in
 * a PaintHolder stored as the view's tag, and loads the entry's "image" URL with Glide. The
 * request has a placeholder, a rounded-corner transform and the same default picture on error. The
 * column count given at construction is read only by updateHeight, which sizes a cell as a square.
 */
package com.raltetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.raltetix.R;
import com.raltetix.utils.CornersTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaintGridAdapter  extends BaseAdapter {

    Context context;
    JSONArray items;
    int columns;

    private LayoutInflater inflater;

    public PaintGridAdapter(Context context, JSONArray items, int columns) {
        this.context = context;
        this.items = items;
        this.columns = columns;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // items must not be null, and the count follows the array as it stands at each call.
        return items.length();
    }

    @Override
    public Object getItem(int i) {
        return items.opt(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PaintHolder holder;

        if (view == null){
            holder = new PaintHolder();
            // With no parent given, the item layout's own root width and height attributes are
            // dropped, and updateHeight can set layout params afterwards.
            view = inflater.inflate(R.layout.item_paint, null);
            holder.text = view.findViewById(R.id.txt);
            holder.image = view.findViewById(R.id.img);
            view.setTag(holder);

        }else {
            holder = (PaintHolder) view.getTag();
        }

        // Each entry must be a JSON object: optJSONObject gives null for anything else, and the
        // next line would then throw.
        JSONObject object = items.optJSONObject(i);
        String icon = object.optString("image");

        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.default_paint);
        options.transform(new CornersTransform(context));
        options.error(R.mipmap.default_paint);

        // A load starts only for a non-empty "image". Otherwise a recycled cell drops the picture
        // it showed for another item and shows the default one.
        if (icon != null ){
            if (!icon.equals("")){
                Glide.with(context).load(icon).apply(options).into(holder.image);
            } else {
                Glide.with(context).clear(holder.image);
                holder.image.setImageResource(R.mipmap.default_paint);
            }

        }

        return view;
    }

    public void updateHeight(View view){
        // Screen width less 25dp of padding, split evenly by integer division. For example, a
        // 1080px screen at 3x density with 3 columns gives (1080 - 75) / 3 = 335px a side. columns
        // must not be 0.
        int elementWidth = ( ScreenUtils.getScreenWidth() - SizeUtils.dp2px(25F)) / columns;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(elementWidth, elementWidth);
        view.setLayoutParams(params);
    }

    private class PaintHolder{
        ImageView image ;
        TextView text;
    }
}
