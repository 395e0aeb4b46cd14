/*
 * A chat screen in which the user talks to a remote robot service and sees its replies. onCreate
 * builds the database, login and HTTP helpers and reads the user id. onActivityCreated registers
 * for EventBus and then builds the input panel, the list and its adapter, and loads stored
 * history. Each MessageInfo posted on EventBus is shown as a user message and sent to the service;
 * the reply, either a text answer or a story list, is appended after a short delay and stored. The
 * messages list and the adapter are filled together because the click handlers look up messages by
 * adapter position.
 */
package com.raltetix.fragments;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.raltetix.R;
import com.raltetix.base.BRBaseFragment;
import com.raltetix.base.BRConfig;
import com.raltetix.base.BRConst;
import com.raltetix.database.DatabaseTool;
import com.raltetix.event.BREvent;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;
import com.raltetix.speak.VoiceToTextUtil;
import com.raltetix.utils.ActionTool;
import com.raltetix.utils.CommomUtils;
import com.raltetix.utils.LoginUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.rance.chatui.adapter.ChatAdapter;
import com.rance.chatui.adapter.CommonFragmentPagerAdapter;
import com.rance.chatui.enity.MessageInfo;
import com.rance.chatui.ui.fragment.ChatEmotionFragment;
import com.rance.chatui.ui.fragment.ChatFunctionFragment;
import com.rance.chatui.util.GlobalOnItemClickManagerUtils;
import com.rance.chatui.util.MediaManager;
import com.rance.chatui.widget.EmotionInputDetector;
import com.rance.chatui.widget.NoScrollViewPager;
import com.rance.chatui.widget.StateButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BRChatFragment extends BRBaseFragment {
    EasyRecyclerView chatList;
    EditText editText;
    LinearLayout bannerAd;

    LoginUtil loginUtil;
    /**
     * Used as the user id until login info is read, and again whenever updateUserInfo finds none.
     */
    String userId = "niming";

    private EmotionInputDetector emotionInputDetector;
    private ArrayList<Fragment> fragments;
    private ChatEmotionFragment emotionFragment;
    private ChatFunctionFragment functionFragment;
    private CommonFragmentPagerAdapter pagerAdapter;
    NoScrollViewPager viewPager;
    private ChatAdapter chatAdapter;
    private LinearLayoutManager layoutManager;
    DatabaseTool databaseTool;
    /**
     * Holds the same items, in the same order, as the adapter. Every add goes to both, so a
     * position from a click callback indexes the right message.
     */
    private List<MessageInfo> messages;
    VoiceToTextUtil voiceToTextUtil;
    /**
     * The last story list received or clicked. The image message carries its own copy as JSON, so
     * clicks never depend on this field.
     */
    JSONArray storyArray;
    /**
     * The voice icon that is animating now, with the two icon resources chosen for it. Both
     * resources stay 0 until the first voice click sets them.
     */
    private ImageView playingVoiceView;
    int playingIconRes = 0;
    int idleIconRes = 0;
    AnimationDrawable voiceAnimation = null;

    /**
     * Takes the user id from "uid" and also overwrites the shared default user icon URL, which
     * MessageEventBus then puts on every user message it shows.
     */
    private void updateUserInfo() {
        JSONObject jsonObject = loginUtil.getUserInfo();
        if (jsonObject != null) {
            LogUtils.e(jsonObject);
            userId = jsonObject.optString("uid");
            BRConfig.USER_ICON_DEFAULT_URL = jsonObject.optString("icon");
        } else {
            userId = "niming";
        }
    }

    /**
     * Only builds helpers and reads user info here. Views are wired later in onActivityCreated,
     * once the layout can be found through the activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseTool = new DatabaseTool();
        loginUtil = new LoginUtil(getActivity());
        // requestServices is the service that MessageEventBus uses to send each message.
        requestServices = BRHttp.getRetrofit(getContext()).create(BRHttpService.class);
        Log.i(BRChatFragment.class.getSimpleName(), "BRHomeFragment onCreate");
        updateUserInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept as rootView. initChatViews looks up its children through the
        // activity instead.
        rootView = inflater.inflate(R.layout.brfragmnet_chat, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Fills the adapter from the database. If the read throws, messages keeps its earlier value,
     * which is null on first load; the null check then gives an empty list, so later adds never
     * hit null.
     */
    private void loadHistory() {
        try {
            messages = databaseTool.getMessageInfos();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (messages == null) {
            messages = new ArrayList<MessageInfo>();
        }
        chatAdapter.addAll(messages);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after the view is attached, because every lookup goes through the activity.
     * chatAdapter must exist before the scroll listener can fire and before loadHistory fills it.
     */
    @SuppressLint("WrongConstant")
    private void initChatViews() {

        // Two pager pages sit under the input bar: the emotion page at index 0 and the function
        // page at index 1.
        fragments = new ArrayList<>();
        emotionFragment = new ChatEmotionFragment();
        fragments.add(emotionFragment);
        functionFragment = new ChatFunctionFragment();
        fragments.add(functionFragment);
        pagerAdapter = new CommonFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragments);

        viewPager = getActivity().findViewById(R.id.chatviewpager);

        chatList = getActivity().findViewById(R.id.chat_list);
        ImageView voiceButton = getActivity().findViewById(R.id.emotion_voice);
        editText = getActivity().findViewById(R.id.edit_text);
        bannerAd = getActivity().findViewById(R.id.bannerAD);
        TextView voiceText = getActivity().findViewById(R.id.voice_text);
        ImageView emotionButton = getActivity().findViewById(R.id.emotion_button);
        ImageView emotionAdd = getActivity().findViewById(R.id.emotion_add);
        StateButton emotionSend = getActivity().findViewById(R.id.emotion_send);

        loginUtil.initListener();
        RelativeLayout emotionLayout = getActivity().findViewById(R.id.emotion_layout);
        viewPager.setAdapter(pagerAdapter);


        // 表情管理器
        viewPager.setCurrentItem(0);
        // Binds the panel, pager, list, edit text and the four buttons into one input controller.
        // The scroll listener below uses it to close the panel and the keyboard.
        emotionInputDetector = EmotionInputDetector.with(getActivity())
                .setEmotionView(emotionLayout)
                .setViewPager(viewPager)
                .bindToContent(chatList)
                .bindToEditText(editText)
                .bindToEmotionButton(emotionButton)
                .bindToAddButton(emotionAdd)
                .bindToSendButton(emotionSend)
                .bindToVoiceButton(voiceButton)
                .bindToVoiceText(voiceText)
                .build();

        // Connects the shared emotion click manager to the same edit text that the input
        // controller is bound to.
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(getActivity());
        globalOnItemClickManager.attachToEditText(editText);

        chatAdapter = new ChatAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(chatAdapter);

        // When a drag starts, the list cancels pending adapter handler work and closes the emotion
        // panel and keyboard. When scrolling settles, it cancels pending work again and redraws
        // every row.
        chatList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        emotionInputDetector.hideEmotionLayout(false);
                        emotionInputDetector.hideSoftInput();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        chatAdapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The click listener is added before history loads, so stored rows are clickable from the
        // start.
        chatAdapter.addItemClickListener(itemClickListener);
        loadHistory();
    }

    /**
     * Runs on the main thread. Type 2 marks a user message and type 1 a robot message. The user
     * message shows with send state 3 and moves to 5 once any response arrives. Only the chat in
     * front handles it; a chat screen left behind another is not resumed and ignores it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(final MessageInfo messageInfo) {
        if (!isResumed()) {
            return;
        }
        String content = messageInfo.getContent();
        messageInfo.setHeader(BRConfig.USER_ICON_DEFAULT_URL);
        messageInfo.setType(2);
        messageInfo.setSendState(3);
        messages.add(messageInfo);
        chatAdapter.add(messageInfo);
        // Scrolls to the newest row, which is the message just added.
        chatList.scrollToPosition(chatAdapter.getCount() - 1);

        // A voice message arrives without text, so its voice string is sent instead. The analytics
        // event records voice or text.
        if (content == null && messageInfo.getVoiceStr() != null) {
            content = messageInfo.getVoiceStr();
            MobclickAgent.onEvent(getContext(), "ChatFragment_Talkingtorebot_Voice");
        } else {
            MobclickAgent.onEvent(getContext(), "ChatFragment_Talkingtorebot_Text");
        }

        // A message with neither text nor a voice string is shown but never sent or stored, and
        // keeps send state 3.
        if (content == null) {
            return;
        }

        // The request carries the text, the current userId and a signature. It runs
        // asynchronously; Retrofit on Android calls back on the main thread.
        requestServices.talkingtoairobot(content, userId, CommomUtils.getSign()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    MobclickAgent.onEvent(getContext(), "ChatFragment_Talkingtorebot");
                    // The user message is marked 5 and stored as soon as any response arrives,
                    // before its body is read. Even a failing status therefore leaves it stored.
                    messageInfo.setSendState(5);
                    try {
                        databaseTool.putMessageInfo(messageInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    chatAdapter.notifyDataSetChanged();
                    String result = null;
                    try {
                        // For an unsuccessful response body() is null, so string() throws. The
                        // catch then returns with no robot reply.
                        result = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    LogUtils.e("result:" + result);
                    JSONObject rootObject = new JSONObject(result);
                    int status = rootObject.optInt("status");
                    LogUtils.e("status:" + status);
                    // Status 1 carries an object in "brdata" with a text answer. Status 0 carries
                    // an array of stories. Any other status adds no reply. With status 1, a missing
                    // "brdata" throws and ends in the outer catch.
                    if (1 == status) {
                        JSONObject brdata = rootObject.optJSONObject("brdata");
                        // Only ret "0" yields a reply; any other value drops the answer silently.
                        // A missing "data" object throws and ends in the outer catch.
                        if (brdata.optString("ret").equals("0")) {
                            final JSONObject data = brdata.optJSONObject("data");
                            String answer = data.optString("answer");
                            LogUtils.e("content:" + answer);
                            // The Handler is created on the main thread, where this callback runs.
                            // The text reply therefore appears about 500 ms after the response, on
                            // the same thread as the list.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 机器人给的答案
                                    MessageInfo reply = new MessageInfo();
                                    reply.setContent(answer);
                                    reply.setType(1);
                                    reply.setHeader(BRConfig.ROBOT_IMAGE_URL);
                                    reply.setSendState(5);
                                    // Added to both the list and the adapter to keep positions
                                    // aligned, then stored. A failed store still leaves the reply
                                    // on screen.
                                    messages.add(reply);
                                    chatAdapter.add(reply);
                                    chatList.scrollToPosition(chatAdapter.getCount() - 1);
                                    try {
                                        databaseTool.putMessageInfo(reply);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 500);
                        }
                    } else if (status == 0) {
                        MobclickAgent.onEvent(getContext(), "ChatFragment_Talkingtorebot_story");
                        final JSONArray array = rootObject.optJSONArray("brdata");
                        // Kept in the field as well. The delayed task serializes this answer's own
                        // array into the image message, as the field may be replaced before it runs.
                        storyArray = array;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // An empty or missing array adds no reply at all. Otherwise only
                                // the first story is announced: a text line with its name, then an
                                // image message with its icon.
                                if (array != null && array.length() > 0) {
                                    JSONObject firstStory = array.optJSONObject(0);
                                    String name = firstStory.optString("name");
                                    String url = firstStory.optString("icon");
                                    // 机器人给的答案
                                    MessageInfo reply = new MessageInfo();
                                    // The visible prompt with the first story's name, stored as
                                    // its own message before the image.
                                    reply.setContent("点击图片收听故事：" + name);
                                    reply.setType(1);
                                    reply.setHeader(BRConfig.ROBOT_IMAGE_URL);
                                    reply.setSendState(5);
                                    messages.add(reply);
                                    chatAdapter.add(reply);
                                    try {
                                        databaseTool.putMessageInfo(reply);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // 机器人给的答案
                                    reply = new MessageInfo();
                                    reply.setImageUrl(url);
                                    reply.setType(1);
                                    reply.setHeader(BRConfig.ROBOT_IMAGE_URL);
                                    reply.setSendState(5);
                                    // Stores the whole story array as JSON on the image message.
                                    // onImageClick parses it back, so a click can still open the
                                    // story after a restart, when it is loaded from the database.
                                    reply.setRaltetix(array.toString());
                                    messages.add(reply);
                                    chatAdapter.add(reply);
                                    chatList.scrollToPosition(chatAdapter.getCount() - 1);
                                    try {
                                        databaseTool.putMessageInfo(reply);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure nothing is shown or stored. The user message stays at send state 3 and is
            // not saved to history.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Finds the title bar in the fragment's own view and binds ButterKnife to the activity, then
     * wires the chat views. getView() must be non-null here, which holds when called from
     * onActivityCreated.
     */
    public void initView() {
        mTitleBar = getView().findViewById(R.id.brtitlebar);
        ButterKnife.bind(getActivity());
        initChatViews();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so user updates reach the fragment while it
        // exists; messages are handled only while it is resumed (see MessageEventBus). A view that
        // is created again brings this here again, while the fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The voice-to-text helper is created and initialised before the views that use voice
        // input are wired.
        voiceToTextUtil = new VoiceToTextUtil(getActivity());
        voiceToTextUtil.init();
        initView();
    }

    /**
     * Unregisters from EventBus so no more messages or user updates reach a destroyed fragment. It
     * also unbinds ButterKnife.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * When login info changes, the user id and icon are read again. Only messages sent after this
     * carry the new values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BREvent event) {
        if (BRConst.EVENT_UPDATE_USERINFO.equals(event.getType())) {
            updateUserInfo();
        }
    }


    /**
     * Every callback receives an adapter position and reads messages at that index.
     */
    private ChatAdapter.onItemClickListener itemClickListener = new ChatAdapter.onItemClickListener() {
        @Override
        public void onHeaderClick(int position) {
        }

        // Rebuilds the story list from the JSON stored on the clicked image message and opens its
        // first story in the player. If the JSON does not parse, the exception is printed and
        // nothing opens.
        @Override
        public void onImageClick(View view, int position) {
            MessageInfo message = messages.get(position);
            try {
                storyArray = new JSONArray(message.getRaltetix());
                new ActionTool(getActivity()).openPlayer(storyArray.optJSONObject(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A voice message plays only for a logged-in user; otherwise the login screen is shown
        // instead.
        @Override
        public void onVoiceClick(final ImageView imageView, final int position) {
            if (!loginUtil.hasLogin()) {
                loginUtil.displayLogin();
                return;
            }
            // Before a new clip starts, any icon still animating is reset to its idle image, so
            // only one icon animates at a time.
            if (playingVoiceView != null) {
                playingVoiceView.setImageResource(idleIconRes);
                playingVoiceView = null;
            }
            // Type 1 is a robot message and uses the left-side icons; type 2 is a user message and
            // uses the right-side icons. Any other type keeps the resources from the previous
            // click.
            switch (messages.get(position).getType()) {
                case 1:
                    playingIconRes = R.drawable.voice_left;
                    idleIconRes = R.mipmap.icon_voice_left3;
                    break;
                case 2:
                    playingIconRes = R.drawable.voice_right;
                    idleIconRes = R.mipmap.icon_voice_right3;
                    break;
                default:
                    break;
            }

            playingVoiceView = imageView;
            playingVoiceView.setImageResource(playingIconRes);

            // Reads back the drawable just set from playingIconRes and starts it as a frame
            // animation.
            voiceAnimation = (AnimationDrawable) imageView.getDrawable();
            voiceAnimation.start();
            MediaManager.playSound(messages.get(position).getFilepath(), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // When playback ends, the idle icon goes back on whichever view is recorded as
                    // playing at that moment.
                    playingVoiceView.setImageResource(idleIconRes);
                }
            });
        }
    };

}
