/*
 * Feeds a GridView from a JSONArray of story objects. getCount and getItem read the array
 * directly. getView inflates a new cell or reuses a recycled one, fills its text through the
 * overridable itemText, then has Glide load the object's "icon" URL into the image. The columns
 * value fixed at construction picks one layout for every cell, and subclasses change only which
 * text field is read.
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
 * Grid adapter for the home page's story grids: each cell shows the story's "icon" and "name".
 * columns picks the cell layout like StoryRecyclerAdaper. Taps are left to the GridView's
 * OnItemClickListener.
 */
public class BRGridAdapter extends BaseAdapter {

    Context context;
    /**
     * The caller's array itself is kept, so changes to it show on the next notifyDataSetChanged;
     * null is allowed and reads as empty.
     */
    JSONArray items;
    /**
     * 2 selects the two-column cell; every other value, such as 3, selects the three-column cell.
     */
    int columns;

    private LayoutInflater inflater;

    public BRGridAdapter(Context context, JSONArray items, int columns) {
        this.context = context;
        this.items = items;
        this.columns = columns;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null array gives an empty grid instead of a NullPointerException.
        if (items == null) {
            return 0;
        }
        return items.length();
    }

    @Override
    public Object getItem(int i) {
        // opt returns null for an index outside the array instead of throwing.
        return items.opt(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id only names the same story while the array's order
        // stays the same.
        return i;
    }

    /** The text shown under the picture. */
    protected String itemText(JSONObject object) {
        // optString gives an empty string when "name" is missing, so the cell then shows no text.
        return object.optString("name");
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GridHolder holder;
        // No recycled cell is offered, so one is inflated and its holder is stored as the tag,
        // letting a reused view skip the findViewById lookups.
        if (view == null) {
            holder = new GridHolder();
            if (columns == 2) {
                view = inflater.inflate(R.layout.item_story_recycler_twocol, viewGroup, false);
            } else {
                view = inflater.inflate(R.layout.item_story_threecol, viewGroup, false);
            }
            holder.image = view.findViewById(R.id.img);
            holder.text = view.findViewById(R.id.txt);
            view.setTag(holder);
        } else {
            holder = (GridHolder) view.getTag();
        }

        JSONObject object = items.optJSONObject(i);
        holder.text.setText(itemText(object));

        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.icon_default);
        options.error(R.mipmap.icon_default);
        // A new CornersTransform with 10 is built for every cell shown.
        options.transform(new CornersTransform(context, 10));
        // into(holder.image) replaces any earlier request on a recycled image view, so a fast
        // scroll does not leave a stale picture.
        Glide.with(context).load(object.optString("icon")).apply(options).into(holder.image);
        return view;
    }

    private class GridHolder {
        ImageView image;
        TextView text;
    }
}
