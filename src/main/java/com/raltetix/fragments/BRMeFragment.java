/*
 * Runs the profile screen: it inflates a layout, then in onActivityCreated finds its rows,
 * check-in box and avatar in the activity's views, fills them from cached app info, and gives each
 * row its intent, dialog or share panel. Points come from the getJifen service. The check-in state
 * is kept in ACache under "checked", so a tick still holds after a restart until the day's
 * lifetime runs out. A new avatar goes through pick, then crop, then a multipart upload whose
 * reply is cached as the user and drawn by updateUserInfo, which onResume and the EventBus update
 * event also call.
 */
package com.raltetix.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.raltetix.BRAboutActivity;
import com.raltetix.R;
import com.raltetix.base.BRBaseFragment;
import com.raltetix.base.BRConfig;
import com.raltetix.base.BRConst;
import com.raltetix.dialogs.NoticeDialog;
import com.raltetix.event.BREvent;
import com.raltetix.model.BRModelAppinfo;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;
import com.raltetix.utils.CornersTransform;
import com.raltetix.utils.LoginUtil;
import com.raltetix.views.MyOneLineView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ContextUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.afinal.simplecache.ACache;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BRMeFragment extends BRBaseFragment {
    Button logoutButton;
    CircleImageView headerImage;
    MyOneLineView itemAboutUs;
    MyOneLineView itemWechat;
    MyOneLineView itemShare;
    MyOneLineView itemGood;
    MyOneLineView itemPhone;
    MyOneLineView itemPrivacy;
    TextView nameText;
    LoginUtil loginHelper;
    JSONObject userJson;
    CheckBox signCheckBox;
    TextView jifenText;
    LinearLayout jifenLayout;
    /**
     * Last points total parsed by loadJifen; it is shown in jifenText.
     */
    int score = 0;
    /**
     * Mirrors the check box and starts from the cached "checked" flag read in onActivityCreated.
     */
    boolean signed = false;
    String stringCache;
    /**
     * These two request codes let onActivityResult tell a gallery pick from a crop result.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CROP_IMAGE = 2;
    /**
     * Built once when the class loads, from the external storage path at that moment.
     */
    private static final String TEMP_PHOTO_URI = "file:///" + Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";
    private Uri tempUri = Uri.parse(TEMP_PHOTO_URI);
    /**
     * Passed to the share panel opened by the share row: a toast reports success, the error
     * message or a cancel, and onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

            Toast.makeText(getActivity(), "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            Toast.makeText(getActivity(), "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

            Toast.makeText(getActivity(), "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Asks the server for the current user's points. The reply must be a JSON array whose first
     * object has "score"; for example [{"score":12}] sets score to 12 and the label to "12". An
     * empty array, a missing body or bad JSON throws inside the try and is only logged, so the
     * label keeps its old value. A network failure is ignored.
     */
    private void loadJifen() {
        this.requestServices.getJifen(BRConst.getUserInfo(getActivity()).getUid()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String jsonstr = response.body().string();
                    LogUtils.e(jsonstr);
                    JSONObject jsonObject = new JSONArray(jsonstr).optJSONObject(0);
                    score = jsonObject.optInt("score");
                    // The Handler is bound to the looper of the thread running this callback, so
                    // setText runs in a later pass of that loop.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            jifenText.setText(score + "");
                            jifenText.invalidate();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    /**
     * Opens the gallery for one image; the choice comes back to onActivityResult with
     * REQUEST_PICK_IMAGE.
     */
    private void pickImage() {
        final Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Changes only the label; the checked and enabled states are set by the callers.
     */
    private void updateSignButton() {
        if (signed) {
            signCheckBox.setText(getString(R.string.signed));
        } else {
            signCheckBox.setText(getString(R.string.sign));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Kept in the base class's rootView.
        rootView = inflater.inflate(R.layout.brfragmnet_me, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent only fires while the fragment
        // exists. A view that is created again brings this here again, while it is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The flag is stored as a Boolean; when it is absent or its one-day lifetime has ended,
        // signed stays false.
        if (ACache.get(getActivity()).getAsObject("checked") != null) {
            signed = (boolean) ACache.get(getActivity()).getAsObject("checked");
        }

        loginHelper = new LoginUtil(getActivity());
        // requestServices must exist before loadJifen at the end of this method and before the
        // check-in handler runs.
        requestServices = BRHttp.getRetrofit(getContext()).create(BRHttpService.class);
        // Later lookups through BRConst.getAppinfo read this cached object for the WeChat id, the
        // phone number and the share texts.
        BRConst.appinfo = (BRModelAppinfo) ACache.get(getContext()).getAsObject(BRConst.CacheAppinfoKey);
        // These views are looked up in the activity's whole view tree, so the fragment's layout
        // must already be attached to it.
        headerImage = getActivity().findViewById(R.id.imgHeader);

        itemAboutUs = getActivity().findViewById(R.id.item1);

        itemWechat = getActivity().findViewById(R.id.item2);

        itemShare = getActivity().findViewById(R.id.item3);

        itemGood = getActivity().findViewById(R.id.item4);

        itemPrivacy = getActivity().findViewById(R.id.item5);

        itemPhone = getActivity().findViewById(R.id.item6);


        nameText = getActivity().findViewById(R.id.txtName);
        jifenText = getActivity().findViewById(R.id.txtJifen);
        logoutButton = getActivity().findViewById(R.id.btnLogout);
        signCheckBox = getActivity().findViewById(R.id.checkbox);
        jifenLayout = getActivity().findViewById(R.id.ll_jifen);

        // This runs before the change listener is set further down, so setChecked(true) here does
        // not send a second check-in. A box already used today is also locked.
        if (signed) {
            signCheckBox.setText(getString(R.string.signed));
            signCheckBox.setChecked(true);
            signCheckBox.setEnabled(false);
        } else {
            signCheckBox.setText(getString(R.string.sign));
            signCheckBox.setChecked(false);
        }
        // The third argument is the text shown on the right of a row; the about, rating and
        // privacy rows pass an empty one.
        itemAboutUs.initMine(R.mipmap.me_aboutus, getString(R.string.about_us), "", true);
        itemWechat.initMine(R.mipmap.me_wechat, getString(R.string.wechat), BRConst.getAppinfo().getWechat(), true);
        itemShare.initMine(R.mipmap.me_share, getString(R.string.share_app), AppUtils.getAppVersionName(), true);
        itemGood.initMine(R.mipmap.me_good, getString(R.string.Good_Remark), "", true);
        itemPrivacy.initMine(R.mipmap.me_yinsi, getString(R.string.yinsixieyi), "", true);
        itemPhone.initMine(R.mipmap.me_phone, getString(R.string.customer_service), BRConst.getAppinfo().getBrphone(), true);


        itemAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BRAboutActivity.class);
                startActivity(intent);
            }
        });

        itemShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds a web card from the launcher icon and the share URL and text in app info,
                // logs an analytics event, and offers WeChat, WeChat Moments and Sina Weibo as
                // targets.
                UMImage image = new UMImage(getActivity(), R.mipmap.ic_launcher);
                MobclickAgent.onEvent(getContext(), "open_shareurl");
                UMWeb web = new UMWeb(BRConst.getAppinfo().getShareUrl());
                web.setTitle("贝儿故事");
                web.setThumb(image);
                web.setDescription(BRConst.getAppinfo().getShareContent());
                new ShareAction(getActivity()).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                        .setCallback(shareListener).open();
            }
        });

        itemGood.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no app that handles market links, startActivity throws; the catch shows a
                // toast.
                try {
                    MobclickAgent.onEvent(getContext(), "open_market");
                    Uri uri = Uri.parse("market://details?id=" + ContextUtil.getPackageName());
                    Intent goodRateIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK opens the market in its own task, apart from this app's back stack.
                    goodRateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goodRateIntent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });


        itemPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoticeDialog dialog = new NoticeDialog(getActivity());
                dialog.show();
            }
        });

        itemPhone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "open_phone");
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL);
                phoneCallIntent.setData(Uri.parse("tel:" + BRConst.getAppinfo().getBrphone()));
                startActivity(phoneCallIntent);
            }
        });

        // Ticking the box locks it, caches the flag for one day and sends the check-in. When the
        // box is cleared (only onFailure below can clear it, since a locked box takes no taps),
        // only signed and the label change.
        signCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                signed = isChecked;
                if (signed) {
                    signCheckBox.setEnabled(false);
                    // ACache counts this lifetime in seconds: one day.
                    ACache.get(getActivity()).put("checked", signed, 24 * 60 * 60);
                    requestServices.checkin(BRConst.getUserInfo(getActivity()).getUid()).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                String temp = response.body().string();
                                // Points are reloaded only after the check-in answers, so the new
                                // total includes it. A failed request unlocks the box again.
                                loadJifen();
                                LogUtils.e(temp);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Stored with no lifetime. This overwrites the one-day entry written
                            // before the request.
                            ACache.get(getActivity()).put("checked", false);
                            signCheckBox.setEnabled(true);
                            // This clears the box and calls this listener again with false, which
                            // sets signed to false and brings back the unsigned label.
                            signCheckBox.setChecked(false);
                        }
                    });
                }
                // Runs for both ticking and clearing.
                updateSignButton();
            }
        });


        headerImage.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });
        // First points load when the screen is built.
        loadJifen();
    }

    /**
     * Asks the crop activity for a 300 by 300 square that comes back as a bitmap inside the result
     * Intent rather than as a file; the result arrives with REQUEST_CROP_IMAGE.
     */
    public void startPhotoZoom(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        startActivityForResult(intent, REQUEST_CROP_IMAGE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop gives a non-OK code and is dropped here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                // The picked image's Uri goes straight into the crop step.
                startPhotoZoom(data.getData());
            } else if (requestCode == REQUEST_CROP_IMAGE) {
                if (data != null) {
                    // The bitmap arrives in the "data" extra because the crop was asked for with
                    // return-data.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    headerImage.setImageBitmap(bitmap);
                    // Encoded as JPEG at quality 100 before upload.
                    byte[] imageBytes = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG, 100);
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageBytes);
                    // userJson is set by updateUserInfo, which onResume calls. For username "amy"
                    // the uploaded file is named "iconamy.jpg".
                    String username = userJson.optString("username");

                    // MultipartBody.Part is used to send also the actual file name
                    MultipartBody.Part body = MultipartBody.Part.createFormData("image", "icon" + username + ".jpg", requestFile);

                    // add another part within the multipart request
                    RequestBody usernameBody = RequestBody.create(MediaType.parse("multipart/form-data"), username);


                    // Each map key becomes the name of its multipart part.
                    HashMap<String, RequestBody> paramBody = new HashMap<>();
                    paramBody.put("username", usernameBody);
                    // finally, execute the request
                    Call<ResponseBody> call = BRHttp.getRetrofit(this.getContext()).create(BRHttpService.class).uploadusericon(body, paramBody);

                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call,
                                               Response<ResponseBody> response) {
                            try {
                                String temp = response.body().string();
                                JSONObject jsonObject = new JSONObject(temp);
                                ToastUtils.showShort(jsonObject.optString("msg"));
                                // "brdata" holds the user as a JSON string. It is parsed, cached
                                // as the logged-in user and redrawn, so the new icon URL replaces
                                // the local bitmap.
                                JSONObject brdata = new JSONObject(jsonObject.optString("brdata"));
                                ACache.get(getActivity()).put(BRConst.CacheLoginStatusKey, true);
                                ACache.get(getActivity()).put(BRConst.CacheUserKey, brdata);
                                updateUserInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showShort("头像上传失败");
                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            ToastUtils.showShort("头像上传失败");

                        }
                    });
                }

            }
        }
    }

    /**
     * Handles a reply of the form {status, msg, brdata}: it toasts msg every time and, only when
     * status is the string "0", caches brdata as the logged-in user and redraws. If reading the
     * body fails, temp stays "" and new JSONObject("") throws a JSONException, which is caught, so
     * no toast appears.
     */
    public void praseResult(Response<ResponseBody> rs) {
        if (rs.body() == null) {
            return;
        }
        String temp = "";
        try {
            temp = rs.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {


            JSONObject jsonObject = new JSONObject(temp);
            String status = jsonObject.optString("status");
            com.raltetix.utils.ToastUtils.makeLongText(jsonObject.optString("msg"), getActivity());
            if ("0".equals(status)) {
                JSONObject brdata = new JSONObject(jsonObject.optString("brdata"));
                ACache.get(getActivity()).put(BRConst.CacheLoginStatusKey, true);
                ACache.get(getActivity()).put(BRConst.CacheUserKey, brdata);
                updateUserInfo();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the cached user. When one exists, it shows the username and loads the icon with Glide,
     * using a placeholder, rounded corners and a fallback image. Otherwise it shows the app name.
     * Both branches hide the logout button, the points row and the check-in box, so they stay
     * hidden after every call.
     */
    public void updateUserInfo() {
        try {
            userJson = ACache.get(getContext()).getAsJSONObject(BRConst.CacheUserKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (userJson != null) {
            String username = userJson.optString("username");
            nameText.setText(username);
            String icon = userJson.optString("icon");
            // Publishes the icon URL in a global config field that is read outside this method.
            BRConfig.USER_ICON_DEFAULT_URL = icon;
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.mipmap.ic_launcher);
            requestOptions.transform(new CornersTransform(getContext()));
            requestOptions.error(R.mipmap.ic_launcher);
            // An empty icon leaves the image view as it is, for example the bitmap just cropped.
            if (icon != null && !icon.equals("")) {
                Glide.with(getContext()).load(icon).apply(requestOptions).into(headerImage);
            }

            logoutButton.setVisibility(View.GONE);
            jifenLayout.setVisibility(View.GONE);
            signCheckBox.setVisibility(View.GONE);
        } else {
            jifenLayout.setVisibility(View.GONE);
            signCheckBox.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            nameText.setText(getString(R.string.app_name));

        }
        nameText.invalidate();
    }

    /**
     * Delivered on the main thread; only the EVENT_UPDATE_USERINFO type triggers a redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BREvent event) {
        if (BRConst.EVENT_UPDATE_USERINFO.equals(event.getType())) {
            updateUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every time the screen comes back, which also keeps userJson current before an
        // avatar upload reads it.
        updateUserInfo();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onActivityCreated, so no events reach the fragment after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
