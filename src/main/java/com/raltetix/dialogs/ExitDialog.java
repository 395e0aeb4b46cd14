/*
 * Dialog that confirms quitting the app. onCreate records an analytics event, shows the layout on
 * a transparent background at 60% of the screen width, and wires the two buttons. Cancel dismisses
 * and logs an event. Confirm logs an event, removes the playback notification, stops the music
 * service, and then exits the app through AppUtils.
 */
package com.raltetix.dialogs;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.raltetix.BRMusicService;
import com.raltetix.R;
import com.raltetix.base.MusicData;
import com.umeng.analytics.MobclickAgent;

public class ExitDialog extends Dialog {
    Context context;

    TextView confirmButton;
    TextView cancelButton;


    public ExitDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(getContext(),"page_exit_dialog");

        setContentView(R.layout.dialog_exit);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout((int) (ScreenUtils.getScreenWidth()*0.6f), ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmButton = findViewById(R.id.confirm);
        cancelButton = findViewById(R.id.cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MobclickAgent.onEvent(getContext(),"exit_dialog_cancel");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(),"exit_dialog_ok");

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                // Removes the notification with id MusicData.Notificationid so it is not left
                // behind after the app exits.
                notificationManager.cancel(MusicData.Notificationid);

                // Stopping the service is wrapped so that a failure there is only printed and the
                // app still exits below.
                try{
                    context.stopService(new Intent(context, BRMusicService.class));
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Called last, after the notification and the service have been cleaned up.
                AppUtils.exitApp();
            }
        });
    }
}
