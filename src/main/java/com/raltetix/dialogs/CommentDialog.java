package com.raltetix.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.raltetix.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.ContextUtil;

public class CommentDialog extends Dialog {
    Context context;

    TextView confirmButton;
    TextView cancelButton;


    public CommentDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(getContext(),"page_comment_dialog");

        setContentView(R.layout.dialog_comment);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The width is 60% of the screen truncated to int, so a 1080 px screen gives 648; the
        // height wraps the content.
        getWindow().setLayout((int) (ScreenUtils.getScreenWidth()*0.6f), ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmButton = findViewById(R.id.confirm);
        cancelButton = findViewById(R.id.cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(),"comment_dialog_cancel");
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    MobclickAgent.onEvent(getContext(),"comment_dialog_ok");
                    dismiss();
                    Uri uri = Uri.parse("market://details?id=" + ContextUtil.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets the intent start from the Context passed in, which need not be
                    // an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }catch(Exception  e){
                    dismiss();
                    Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

    }
}
