// Stand-in for the ChatUI module (com.rance.chatui), which no registry serves.
package com.rance.chatui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rance.chatui.enity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat bubbles built in code: the robot's (type 1) on the left, the user's (type 2) on the right,
 * each beside its header picture. A message with a filepath is a voice bubble, one with an
 * imageUrl a picture, any other a text bubble.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {

    public interface onItemClickListener {
        void onHeaderClick(int position);

        void onImageClick(View view, int position);

        void onVoiceClick(ImageView imageView, int position);
    }

    /**
     * Main-thread handler for the list's delayed work; the chat screen clears it when scrolling.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final List<MessageInfo> messages = new ArrayList<>();
    private onItemClickListener itemClickListener;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    public void add(MessageInfo message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    public void addAll(List<MessageInfo> list) {
        messages.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount() {
        return messages.size();
    }

    public void addItemClickListener(onItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(dp(8), dp(8), dp(8), dp(8));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MessageInfo message = messages.get(position);
        boolean right = message.getType() == 2;
        LinearLayout row = (LinearLayout) holder.itemView;
        row.removeAllViews();
        row.setGravity(right ? Gravity.END : Gravity.START);

        ImageView header = new ImageView(context);
        load(message.getHeader(), header, RequestOptions.circleCropTransform());
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onHeaderClick(holder.getAdapterPosition());
            }
        });

        View bubble;
        if (message.getFilepath() != null) {
            LinearLayout voice = new LinearLayout(context);
            voice.setGravity(Gravity.CENTER_VERTICAL);
            final ImageView voiceIcon = new ImageView(context);
            voiceIcon.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
            voice.addView(voiceIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
            TextView seconds = new TextView(context);
            seconds.setText(message.getVoiceTime() + "\"");
            voice.addView(seconds);
            voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onVoiceClick(voiceIcon, holder.getAdapterPosition());
                }
            });
            bubble = voice;
        } else if (message.getImageUrl() != null) {
            ImageView image = new ImageView(context);
            image.setLayoutParams(new LinearLayout.LayoutParams(dp(120), dp(120)));
            load(message.getImageUrl(), image, RequestOptions.centerCropTransform());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onImageClick(v, holder.getAdapterPosition());
                }
            });
            bubble = image;
        } else {
            TextView text = new TextView(context);
            text.setMaxWidth(dp(240));
            text.setTextColor(0xFF333333);
            text.setText(message.getContent());
            bubble = text;
        }
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(8));
        background.setColor(right ? 0xFF9EEA6A : 0xFFFFFFFF);
        bubble.setBackground(background);
        bubble.setPadding(dp(10), dp(10), dp(10), dp(10));

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(dp(40), dp(40));
        if (right) {
            headerParams.leftMargin = dp(8);
            row.addView(bubble);
            row.addView(header, headerParams);
        } else {
            headerParams.rightMargin = dp(8);
            row.addView(header, headerParams);
            row.addView(bubble);
        }
    }

    private void load(String url, ImageView view, RequestOptions options) {
        Glide.with(context).load(url).apply(options.placeholder(new ColorDrawable(0xFFCCCCCC))).into(view);
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
