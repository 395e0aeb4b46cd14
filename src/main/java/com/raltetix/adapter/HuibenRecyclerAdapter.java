/*
 * Adds no behaviour of its own: the constructor passes the context and array straight to
 * ZhuantiRecyclerAdapter, so any change there also changes the picture-book list.
 */
package com.raltetix.adapter;

import android.content.Context;

import org.json.JSONArray;

/**
 * Picture-book list adapter. It has exactly the shape of ZhuantiRecyclerAdapter (each article's
 * "icon", "title" and "info", the same OnItemClickListener), so it is that adapter under the name
 * the picture-book list uses.
 */
public class HuibenRecyclerAdapter extends ZhuantiRecyclerAdapter {

    public HuibenRecyclerAdapter(Context context, JSONArray items) {
        super(context, items);
    }
}
