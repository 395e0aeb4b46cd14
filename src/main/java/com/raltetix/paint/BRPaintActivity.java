/*
 * Shows one picture for colouring. It reads a JSON string from the "data" intent extra, takes its
 * "image" URL and has Glide load that URL into a ColourImageView built in code. The view is
 * centred in the content layout and fills it. The view is tied to the palette panel from the
 * layout, whose selected colour each tap-to-fill reads.
 */
package com.raltetix.paint;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.raltetix.R;
import com.raltetix.base.BRBaseActivity;
import com.raltetix.views.colorpicker.BRPalettePannel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class BRPaintActivity extends BRBaseActivity {

    RelativeLayout contentLayout;

    ColourImageView imageView;
    BRPalettePannel palettePannel;

    int alpha;
    final float[] hsv = new float[3];
    int defaultColor = Color.YELLOW;


    JSONObject dataJson;
    RelativeLayout layout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint);
        MobclickAgent.onEvent(this,"BRPaintActivity");

        contentLayout = findViewById(R.id.ll_content);
        palettePannel = findViewById(R.id.palettePannel);
        imageView = new ColourImageView(this, null);

        // Must be set before any tap: the fill reads palettePannel.selectedColor when it starts.
        imageView.setPalettePannel(palettePannel);

        Color.colorToHSV(defaultColor, hsv);
        alpha = Color.alpha(defaultColor);
        String jsonStr = getIntent().getStringExtra("data");
        try {
            dataJson = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String image = dataJson.optString("image");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.default_paint);
        options.error(R.mipmap.default_paint);

        // optString gives "" for a missing key, so with no image no load starts, and the
        // placeholder and error images are never shown.
        if (null != image && !image.equals("")) {
            Glide.with(BRPaintActivity.this).load(image).apply(options).into(imageView);
        }

        // The view is added after the load request because Glide only needs the target view, not
        // its attachment; the centred MATCH_PARENT params make it cover the content layout.
        contentLayout.addView(imageView, params);
    }
}
