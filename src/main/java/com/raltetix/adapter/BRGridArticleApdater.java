/*
 * Reuses BRGridAdapter's cell building unchanged, fixing the column count at 3 and overriding only
 * which JSON field fills the text.
 */
package com.raltetix.adapter;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid adapter for a page of the home page's picture-book pager: three cells a row, each showing
 * the article's "icon" and "title".
 */
public class BRGridArticleApdater extends BRGridAdapter {

    public BRGridArticleApdater(Context context, JSONArray items) {
        super(context, items, 3);
    }

    @Override
    protected String itemText(JSONObject object) {
        // A missing "title" gives an empty string, not null.
        return object.optString("title");
    }
}
