/*
 * Shows one conversation. It reads conversationId, chatType and an optional history message id
 * from the intent, hosts a ChatFragment built from them, and sets up a title bar whose views
 * depend on the chat type and on whether the current user is a consultant. For one-to-one chats
 * opened by a non-consultant, setData fetches the consultant's profile and remaining message
 * allowance, stores both in preferences and passes them to the fragment. Event-bus code 7
 * refreshes the allowance through minus, and code 11 offers to place an order. initData registers
 * LiveData observers that set the title and close the screen when the conversation is deleted or
 * left.
 */
package com.dorsarel.xlzxyjb.easeIm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.google.android.material.snackbar.Snackbar;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.dialog.ConfirmDialog;
import com.dorsarel.xlzxyjb.easeIm.bean.ChatMinus;
import com.dorsarel.xlzxyjb.easeIm.bean.ChatView;
import com.dorsarel.xlzxyjb.easeIm.db.DemoDbHelper;
import com.dorsarel.xlzxyjb.easeIm.fragment.ChatFragment;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.dorsarel.xlzxyjb.easeIm.imutils.GroupHelper;
import com.dorsarel.xlzxyjb.easeIm.imutils.OnResourceParseCallback;
import com.dorsarel.xlzxyjb.easeIm.model.ChatViewModel;
import com.dorsarel.xlzxyjb.easeIm.model.MessageViewModel;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends MyAppCompatActivity implements ChatFragment.OnFragmentInfoListener {
    /**
     * These three come from the intent in initIntent and are read by initChatFragment,
     * initTitleBar and initData.
     */
    private String conversationId;
    private int chatType;
    private String historyMsgId;
    private ChatFragment fragment;
    private TextView titleTv;
    private TextView actionItemOne;
    private TextView state_tv;
    private ImageView iv;
    private TextView name_tv;
    private TextView profession_tv;
    private TextView year_tv;
    private TextView number_tv;
    private TextView rate_tv;
    private TextView hint_tv;
    /**
     * adeviserId and userId stay 0 until setData succeeds; minus and the order button send them as
     * they are.
     */
    private int adeviserId;
    private int userId;
    private ChatViewModel viewModel;


    public static void actionStart(Context context, String conversationId, int chatType) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("chatType", chatType);
        context.startActivity(intent);
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onReceiveEvent(EventMsg eventMsg) {
        super.onReceiveEvent(eventMsg);
        int code = eventMsg.getCode();
        // Code 7 asks the server for the new allowance. Code 11 shows a confirm dialog whose
        // button opens the order page for adeviserId.
        if (code == 7) {
            minus();
        } else if (code == 11) {
            new ConfirmDialog.Builder(this)
                    .setViewShow("\u60a8\u7684\u514d\u8d39\u6761\u6570\u5df2\u7528\u5b8c\uff0c\u5982\u9700\u7ee7\u7eed\u54a8\u8be2\u8bf7\u5148\u4e0b\u5355\uff01", "\u7acb\u5373\u4e0b\u5355")
                    .setListener(() -> Util.jumpYYDetail(this, "" + adeviserId)).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initIntent must run first, because the fragment arguments and the title-bar choices read
        // the fields it sets.
        initIntent(getIntent());
        initChatFragment();
        initTitleBar();
    }

    private void initTitleBar() {
        titleTv = findViewById(R.id.action_title);
        actionItemOne = findViewById(R.id.action_item_one_tv);
        state_tv = findViewById(R.id.state_tv);
        LinearLayout place_order_layout = findViewById(R.id.place_order_layout);
        // chatType 2 is a group chat
        if (chatType == 2) {
            actionItemOne.setVisibility(View.VISIBLE);
            BaseUtil.setCompoundDrawables(this, actionItemOne, R.mipmap.chat_user_info, 4);
        } else {
            // In a one-to-one chat, a non-consultant also sees the online state, the order bar and
            // the profile views that setData fills in later.
            if (!Util.isConsultant()) {
                state_tv.setVisibility(View.VISIBLE);
                place_order_layout.setVisibility(View.VISIBLE);
                iv = findViewById(R.id.iv);
                name_tv = findViewById(R.id.name_tv);
                profession_tv = findViewById(R.id.profession_tv);
                year_tv = findViewById(R.id.year_tv);
                number_tv = findViewById(R.id.number_tv);
                rate_tv = findViewById(R.id.rate_tv);
                hint_tv = findViewById(R.id.hint_tv);
                findViewById(R.id.place_order_tv).setOnClickListener(v -> Util.jumpYYDetail(this, "" + adeviserId));
            }
        }

        findViewById(R.id.action_back).setOnClickListener(v -> onBackPressed());
        // The button acts only in group chats. Request code 100 is what onActivityResult checks.
        actionItemOne.setOnClickListener(v -> {
            if (chatType == 2) {
                GroupDetailActivity.actionStart(mContext, conversationId, 100);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from group details reloads the title from GroupHelper.
        if(resultCode == RESULT_OK && requestCode == 100) {
            setDefaultTitle();
        }
    }

    /**
     * Groups use the group name. Other chats use the nickname, or fall back to the raw id: an
     * empty nickname for "u123" gives the title "u123".
     */
    final void setDefaultTitle() {
        String defaultTitle = "";
        if (chatType == 2) {
            defaultTitle = GroupHelper.getGroupName(conversationId);
        } else {
            defaultTitle = Util.getHxNickName(conversationId);
            if (TextUtils.isEmpty(defaultTitle)) {
                defaultTitle = conversationId;
            }
        }
        titleTv.setText(defaultTitle);
    }

    @Override
    protected void initIntent(Intent intent) {
        conversationId = intent.getStringExtra("conversationId");
        // A missing chatType defaults to 1, the one-to-one case that initData checks for setData.
        chatType = intent.getIntExtra("chatType", 1);
        // Null when the screen is started through actionStart; ChatHistoryActivity supplies it.
        historyMsgId = intent.getStringExtra("history_msg_id");
    }

    /**
     * Rebuilds the fragment, the title bar and the data for the new conversation, whose chat type
     * decides which title-bar views setData writes to.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            initIntent(intent);
            initChatFragment();
            initTitleBar();
            initData();
        }
    }

    private void initChatFragment() {
        // Each call puts a new fragment in fl_fragment under the tag "chat", replacing the one
        // shown for the previous conversation.
        fragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("conversationId", conversationId);
        bundle.putInt("chatType", chatType);
        bundle.putString("history_msg_id", historyMsgId);
        bundle.putBoolean("isRoaming", DemoHelper.getInstance().getModel().isMsgRoaming());
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment, "chat").commit();
    }

    @Override
    protected void initData() {
        // Fetches the profile only for the case in which initTitleBar found the profile views.
        if (!Util.isConsultant() && chatType == 1) {
            setData();
        }
        // Looked up once. The contact_change observer closes the screen if it was null at that
        // moment.
        final EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        // The provider is scoped to this activity, so a later call from onNewIntent gets the same
        // view-model instances.
        MessageViewModel messageViewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(mContext.getApplication())).get(MessageViewModel.class);
        viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(mContext.getApplication())).get(ChatViewModel.class);
        // After a successful delete, the screen closes and a "conversation_delete" event is sent
        // through MessageViewModel to other observers.
        viewModel.getDeleteObservable().observe(this, response -> {
            parseResource(response, new OnResourceParseCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    finish();
                    EaseEvent event = EaseEvent.create("conversation_delete", EaseEvent.TYPE.MESSAGE);
                    messageViewModel.setMessageChange(event);
                }
            });
        });

        viewModel.getChatRoomObservable().observe(this, response -> {
            parseResource(response, new OnResourceParseCallback<EMChatRoom>() {
                @Override
                public void onSuccess(EMChatRoom data) {
                    setDefaultTitle();
                }
            });
        });

        // A group leave, and the chat-room leave below, closes the screen only when event.message
        // equals this conversationId.
        messageViewModel.getMessageChange().with("group_change", EaseEvent.class).observe(this, event -> {
            if (event != null) {
                if (event.isGroupLeave()) {
                    if (TextUtils.equals(conversationId, event.message)) {
                        // end group chat
                        finish();
                    }
                }
            }
        });
        messageViewModel.getMessageChange().with("chat_room_change", EaseEvent.class).observe(this, event -> {
            if (event != null) {
                if (event.isChatRoomLeave()) {
                    if (TextUtils.equals(conversationId, event.message)) {
                        // end chat
                        finish();
                    }
                }
            }
        });
        // Shows the event text in a snackbar for forwarded-message changes.
        messageViewModel.getMessageChange().with("message_forward", EaseEvent.class).observe(this, (EaseEvent event) -> {
            if (event != null) {
                if (event.isMessageChange()) {
                    showSnackBar(event.event);
                }
            }
        });
        // Any contact change closes the screen when no conversation existed for this id at setup.
        messageViewModel.getMessageChange().with("contact_change", EaseEvent.class).observe(this, event -> {
            if (event != null) {
                if (conversation == null) {
                    finish();
                }
            }
        });
        // Loads contact users only when the DAO is available.
        if (DemoDbHelper.getInstance(mContext).getUserDao() != null) {
            DemoDbHelper.getInstance(mContext).getUserDao().loadContactUsers();
        }
        Map<String, EaseUser> map = DemoHelper.getInstance().getModel().getContactList();
        EaseUser user = map.get(conversationId);
        setDefaultTitle();
        if (chatType == 2) {
            // Requests user info for each group member id, one call per member. A group not yet in
            // the local cache has none to look up here.
            EMGroup group = DemoHelper.getInstance().getGroupManager().getGroup(conversationId);
            List<String> members = group != null ? group.getMembers() : new ArrayList<>();
            if (members.size() > 0) {
                for (int i = 0; i < members.size(); i++) {
                    String name = members.get(i);
                    viewModel.getUserInfoById(name);
                }
            }
        }
        // Joins the returned usernames with commas, e.g. "a", "b", "c" becomes "a,b,c", and asks
        // Util for their details. An empty list makes no call.
        viewModel.getContacts().observe(this, listResource -> {
            parseResource(listResource, new OnResourceParseCallback<List<EaseUser>>() {
                @Override
                public void onSuccess(List<EaseUser> data) {
                    if (data.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        boolean isFirst = true;
                        for (int i = 0; i < data.size(); i++) {
                            String hx = data.get(i).getUsername();
                            if (isFirst) {
                                isFirst = false;
                                builder.append(hx);
                            } else {
                                builder.append(",").append(hx);
                            }
                        }
                        Util.getInforByUserNames(ChatActivity.this, builder.toString(), null);
                    }
                }
            });
        });
        if (chatType == 2) {
            // For groups, the full member list is requested, and getContacts above delivers the
            // result.
            viewModel.getAllGroupMembers(conversationId);
        }
    }

    private void showSnackBar(String message) {
        // The snackbar is anchored to the title text.
        Snackbar.make(titleTv, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onChatError(int code, String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    @Override
    public void onOtherTyping(String action) {
        // A typing start replaces the title with the alert text, a typing end restores the default
        // title, and other actions change nothing.
        if(TextUtils.equals(action, "TypingBegin")){
            titleTv.setText(getString(R.string.alert_during_typing));
        }else if(TextUtils.equals(action, "TypingEnd")){
            setDefaultTitle();
        }
    }

    private void setData() {
        // The loading dialog is shown here and hidden in both callbacks.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("receivename", conversationId);
        // The sender is the username saved in preferences under "gzw_username".
        map.put("sendname", SharedPreferencesUtil.getString("gzw_username"));
        OkGoUtil.postReqMap("https://app.example/api/chat/chatView", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                ChatView chatView = JsonUtil.getInstance().toObject(result, ChatView.class);
                adeviserId = chatView.adeviser_id;
                // The consultant id and message limit are saved to preferences and also passed to
                // the fragment.
                SharedPreferencesUtil.putString("one_to_one_consultant_id", "" + adeviserId);
                fragment.setConsultantId("" + adeviserId);
                userId = chatView.user_id;
                int minus = chatView.limit_message;
                fragment.setHint(minus);
                SharedPreferencesUtil.putInt("limit_message", minus);
                int onlineState = chatView.online_state;
                // Online state 1 or 3 hides hint_tv; any other state leaves it as the layout set
                // it.
                if (onlineState == 1 || onlineState == 3) hint_tv.setVisibility(View.GONE);
                Util.setOnlineState(getContext(), onlineState, state_tv, null, "");
                GlideUtil.loadHead(ChatActivity.this, iv, chatView.avatar);
                name_tv.setText(chatView.nickname);
                profession_tv.setText(chatView.level);
                year_tv.setText(chatView.work_year);
                number_tv.setText(chatView.advisers_num);
                rate_tv.setText(chatView.praise);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    /**
     * Sends the ids set by setData and shows the returned limit in the fragment hint, also saving
     * it under "limit_message".
     */
    private void minus() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("adeviser_id", "" + adeviserId);
        map.put("user_id", "" + userId);
        OkGoUtil.postReqMap("https://app.example/api/chat/chatLimtOp", this, map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                hideDialog();
                ChatMinus chatMinus = JsonUtil.getInstance().toObject(result, ChatMinus.class);
                int minus = chatMinus.limit_message;
                fragment.setHint(minus);
                SharedPreferencesUtil.putInt("limit_message", minus);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }
}
