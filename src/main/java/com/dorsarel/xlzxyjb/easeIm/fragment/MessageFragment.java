package com.dorsarel.xlzxyjb.easeIm.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.coorchice.library.SuperTextView;
import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.LogUtils;
import com.lormedex.baselibrary.baseutils.RequestPermissionUtil;
import com.lormedex.baselibrary.baseutils.ScreenUtils;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.dialog.ConfirmDialog;
import com.dorsarel.xlzxyjb.easeIm.activity.ChatActivity;
import com.dorsarel.xlzxyjb.easeIm.activity.GroupPrePickActivity;
import com.dorsarel.xlzxyjb.easeIm.activity.MyGroupActivity;
import com.dorsarel.xlzxyjb.easeIm.activity.ScanActivity;
import com.dorsarel.xlzxyjb.easeIm.activity.SystemMessageActivity;
import com.dorsarel.xlzxyjb.easeIm.bean.NewestSystemMessage;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.dorsarel.xlzxyjb.easeIm.imutils.OnResourceParseCallback;
import com.dorsarel.xlzxyjb.easeIm.livedatas.LiveDataBus;
import com.dorsarel.xlzxyjb.easeIm.model.ConversationListViewModel;
import com.dorsarel.xlzxyjb.easeIm.model.MessageViewModel;
import com.dorsarel.xlzxyjb.easeIm.repositories.net.Resource;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.model.EaseEvent;
import com.hyphenate.easeui.modules.conversation.EaseConversationListFragment;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationSetStyle;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.List;
import java.util.Map;

public class MessageFragment extends EaseConversationListFragment {

    private ConversationListViewModel mViewModel;
    private TextView time_tv;
    private TextView content_tv;
    private TextView title_tv;
    private SuperTextView message_no_tv;
    private boolean isShow;


    public void refreshData(int system_no) {
        setMessageNo(system_no);
        setData();
    }


    private void setMessageNo(int system_no) {
        // A count of zero or less hides the badge entirely. It never shows "0".
        if (system_no > 0) {
            message_no_tv.setVisibility(View.VISIBLE);
            message_no_tv.setText(system_no + "");
        } else {
            message_no_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.im_fragment_message_title, null);
        llRoot.setBackgroundColor(getResources().getColor(R.color.white));
        // Index 0 puts the notice header above the conversation list that the base layout already
        // holds.
        llRoot.addView(view, 0);
        title_tv = view.findViewById(R.id.title_tv);
        content_tv = view.findViewById(R.id.content_tv);
        time_tv = view.findViewById(R.id.time_tv);

        setData();
        initTitleBar(view);
        conversationListLayout.getListAdapter().setEmptyLayoutId(R.layout.layout_empty);
        setListLayout();
        initViewModel();
        // This must be looked up before the setMessageNo call below, which dereferences it.
        // refreshData uses the same field, so it relies on initView having run first.
        message_no_tv = view.findViewById(R.id.message_no_tv);
        setMessageNo(SharedPreferencesUtil.getInt("system_no", 0));
        view.findViewById(R.id.push_layout).setOnClickListener(v -> {
            // The stored count is reset before the message list opens, so the next initView starts
            // with the badge hidden.
            SharedPreferencesUtil.putInt("system_no", 0);
            EventBusUtil.post(new EventMsg<Integer>(6));
            Intent intent = new Intent(mContext, SystemMessageActivity.class);
            startActivity(intent);
        });
        getConversationsRefreshUserInfo();
    }

    /**
     * Collects the IDs of one-to-one chats only, joined by commas, so that user info can be
     * fetched in a single request. Group and chat-room conversations are skipped. For example,
     * chats "a" and "b" plus one group give "a,b". The list is redrawn only after that info
     * arrives.
     */
    public void getConversationsRefreshUserInfo() {
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        int i = 0;
        if (conversations != null && conversations.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String key : conversations.keySet()) {
                EMConversation conversation = conversations.get(key);
                String userName = conversation.conversationId();
                if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                    // i marks whether an ID has already been written, so the comma goes between
                    // IDs and never before the first one.
                    if (i == 0) {
                        stringBuilder.append(userName);
                        i = 1;
                    } else {
                        stringBuilder.append(",");
                        stringBuilder.append(userName);
                    }
                }
            }
            // The string is empty when every conversation is a group or chat room. In that case no
            // request is sent and the list is not refreshed here.
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                Util.getInforByUserNames(getActivity(), stringBuilder.toString(), () -> conversationListLayout.refreshList());
            }
        }
    }


    private void setData() {
        OkGoUtil.postReq("https://api.example/api/common/notify", getActivity(), false, new OkGoUtil.GetResults() {
            @Override
            public void success(String result) {
                NewestSystemMessage newestSystemMessage = JsonUtil.getInstance().toObject(result, NewestSystemMessage.class);
                // If the response cannot be parsed, the header keeps its previous text. Errors
                // leave it unchanged as well.
                if (newestSystemMessage == null) return;
                title_tv.setText(newestSystemMessage.title);
                content_tv.setText(newestSystemMessage.content);
                time_tv.setText(newestSystemMessage.createtime);
            }

            @Override
            public void error() {

            }
        });
    }

    private void setListLayout() {
        // Sizes are given in dp and converted to pixels for this screen's density, so the text
        // sizes below are passed as pixel values.
        conversationListLayout.setAvatarSize(ScreenUtils.dip2px(mContext, 45));


        conversationListLayout.setTitleTextColor(Color.BLACK);
        // item里面日期文字颜色
        conversationListLayout.setDateTextColor(getResources().getColor(R.color.black_3));
        // item里面内容文字颜色
        conversationListLayout.setContentTextColor(getResources().getColor(R.color.black_6));
        // item里面title文字大小
        conversationListLayout.setTitleTextSize(ScreenUtils.dip2px(mContext, 16));
        // item里面日期文字大小
        conversationListLayout.setDateTextSize(ScreenUtils.dip2px(mContext, 13));
        // item里面内容文字大小
        conversationListLayout.setContentTextSize(ScreenUtils.dip2px(mContext, 12));


        // 设置未读位置
        conversationListLayout.showUnreadDotPosition(EaseConversationSetStyle.UnreadDotPosition.RIGHT);
    }

    private void initTitleBar(View view) {
        View action_back = view.findViewById(R.id.action_back);
        action_back.setVisibility(View.GONE);
        TextView action_item_one_tv = view.findViewById(R.id.action_item_one_tv);
        BaseUtil.setCompoundDrawables(mContext, action_item_one_tv, R.mipmap.three_dots_icon, 4);

        TextView top_tv = findViewById(R.id.top_tv);
        TextView bottom_tv = findViewById(R.id.bottom_tv);
        LinearLayout top_layout = view.findViewById(R.id.top_layout);

        action_item_one_tv.setVisibility(View.VISIBLE);
        // The label and icon are reset on every tap because the role check can change between
        // opens. isShow mirrors the visibility of top_layout, so each path that hides the menu
        // also sets it to false.
        action_item_one_tv.setOnClickListener(view1 -> {
            if (!Util.isConsultant()) {
                top_tv.setText("加入群组");
                BaseUtil.setCompoundDrawables(getActivity(), top_tv, R.mipmap.add_group_icon, 3);
            } else {
                top_tv.setText("创建群组");
                BaseUtil.setCompoundDrawables(getActivity(), top_tv, R.mipmap.create_group_icon, 3);
            }
            if (isShow) {
                top_layout.setVisibility(View.GONE);
            } else {
                top_layout.setVisibility(View.VISIBLE);
            }
            isShow = !isShow;


        });

        // Tapping the dimmed area closes the menu and clears the toggle state, so the next tap on
        // the menu button opens it again.
        top_layout.setOnClickListener(v -> {
            top_layout.setVisibility(View.GONE);
            isShow = false;
        });

        top_tv.setOnClickListener(v -> {
            // Consultants create groups. Other users open ScanActivity, but only from the callback
            // of the photo permission request.
            if (Util.isConsultant()) {
                GroupPrePickActivity.actionStart(mContext);
            } else {
                RequestPermissionUtil.requestPhotoPermission(getActivity(),
                        () -> startActivity(new Intent(getActivity(), ScanActivity.class)));
            }
            top_layout.setVisibility(View.GONE);
            isShow = false;
        });
        bottom_tv.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MyGroupActivity.class));
            top_layout.setVisibility(View.GONE);
            isShow = false;
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item, int position) {
        EaseConversationInfo conversation = conversationListLayout.getItem(position);
        // Only items that wrap an EMConversation get the pin and delete actions. Anything else,
        // including unmatched menu IDs, falls through to the base class.
        if (conversation.getInfo() instanceof EMConversation) {
            switch (item.getItemId()) {
                case R.id.action_con_make_top:
                    conversationListLayout.makeConversationTop(position, conversation);
                    return true;
                case R.id.action_con_cancel_top:
                    conversationListLayout.cancelConversationTop(position, conversation);
                    return true;
                case R.id.action_con_delete:
                    showDeleteDialog(position, conversation);
                    return true;
                default:
                    break;
            }
        }
        return super.onMenuItemClick(item, position);
    }

    private void showDeleteDialog(int position, EaseConversationInfo conversation) {
        // The conversation is deleted only after the dialog confirms. A conversation_delete event
        // is then posted so that listeners can reload.
        new ConfirmDialog.Builder(mContext).setListener(() -> {
            conversationListLayout.deleteConversation(position, conversation);
            LiveDataBus.get().with("conversation_delete").postValue(new EaseEvent("conversation_delete", EaseEvent.TYPE.MESSAGE));
        }).show();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The base class handles the click first. The chat is then opened only for EMConversation
        // items, using the chat type derived from that conversation.
        super.onItemClick(view, position);
        EaseConversationInfo conversation = conversationListLayout.getItem(position);
        Object object = conversation.getInfo();
        if (object instanceof EMConversation) {
            EMConversation emConversation = (EMConversation) object;
            String conversationId = emConversation.conversationId();
            int chatType = EaseCommonUtils.getChatType(emConversation);

            ChatActivity.actionStart(mContext, conversationId, chatType);
        }
    }

    @Override
    public void initData() {
        // On a first install with no local conversations, the list is fetched from the server.
        // Otherwise the base class does its local load.
        if (DemoHelper.getInstance().isFirstInstall() && EMClient.getInstance().chatManager().getAllConversations().isEmpty()) {
            mViewModel.fetchConversationsFromServer();
        } else {
            super.initData();
        }
    }

    private void initViewModel() {
        // init view model
        // get conversation list view model
        ViewModelProvider provider = new ViewModelProvider(this,
                new ViewModelProvider.AndroidViewModelFactory(mContext.getApplication()));
        mViewModel = provider.get(ConversationListViewModel.class);
        // These observers are bound to the view lifecycle, so they stop when the view is
        // destroyed. That is why this runs from initView and not earlier.
        mViewModel.getDeleteObservable().observe(getViewLifecycleOwner(), response -> {
            parseResource(response, new OnResourceParseCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));
                    LogUtils.i("gzw", "getDeleteObservable");
                    conversationListLayout.loadDefaultData();
                }
            });
        });
        mViewModel.getReadObservable().observe(getViewLifecycleOwner(), response -> {
            parseResource(response, new OnResourceParseCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));
                    LogUtils.i("gzw", "getReadObservable");
                    conversationListLayout.loadDefaultData();
                }
            });
        });
        mViewModel.getConversationInfoObservable().observe(getViewLifecycleOwner(), response -> {
            parseResource(response, new OnResourceParseCallback<List<EaseConversationInfo>>(true) {
                @Override
                public void onSuccess(List<EaseConversationInfo> data) {
                    LogUtils.i("gzw", "getConversationInfoObservable");
                    conversationListLayout.setData(data);
                }
            });
        });

        LiveDataBus conversationChange = new ViewModelProvider(this,
                new ViewModelProvider.AndroidViewModelFactory(mContext.getApplication())).get(MessageViewModel.class)
                .getMessageChange();
        // All of these keys route to loadList. loadList reloads only for the event kinds it
        // checks, so an event of any other type is ignored.
        conversationChange.with("notify_change", EaseEvent.class).observe(getViewLifecycleOwner(), this::loadList);
        conversationChange.with("message_change", EaseEvent.class).observe(getViewLifecycleOwner(), this::loadList);
        conversationChange.with("group_change", EaseEvent.class).observe(getViewLifecycleOwner(), this::loadList);
        conversationChange.with("chat_room_change", EaseEvent.class).observe(getViewLifecycleOwner(), this::loadList);
        conversationChange.with("conversation_delete", EaseEvent.class).observe(getViewLifecycleOwner(), this::loadList);
        conversationChange.with("conversation_read", EaseEvent.class).observe(getViewLifecycleOwner(), this::loadList);
        conversationChange.with("contact_change", EaseEvent.class).observe(getViewLifecycleOwner(), this::loadList);
        conversationChange.with("contact_add", EaseEvent.class).observe(getViewLifecycleOwner(), this::loadList);
        conversationChange.with("contact_update", EaseEvent.class).observe(getViewLifecycleOwner(), this::loadList);
        conversationChange.with("message_call_save", Boolean.class).observe(getViewLifecycleOwner(), this::refreshList);
        conversationChange.with("message_not_send", Boolean.class).observe(getViewLifecycleOwner(), this::refreshList);
    }

    private void refreshList(Boolean aBoolean) {
        // A null or false value is ignored. Only true reloads the list.
        if (aBoolean == null) return;
        if (aBoolean) {
            LogUtils.i("gzw", "refreshList");
            conversationListLayout.loadDefaultData();
        }
    }

    private void loadList(EaseEvent event) {
        if (event == null) {
            return;
        }
        if (event.isMessageChange() || event.isNotifyChange() || event.isGroupLeave() || event.isChatRoomLeave() || event.isContactChange() ||
                event.type == EaseEvent.TYPE.CHAT_ROOM || event.isGroupChange()) {
            LogUtils.i("gzw", "loadList");
            conversationListLayout.loadDefaultData();
        }
    }

    /**
     * Responses are only handled when the host is a MyAppCompatActivity. Under any other host the
     * callback is never invoked and the list is not updated.
     */
    public <T> void parseResource(Resource<T> response, OnResourceParseCallback<T> callback) {
        if (mContext instanceof MyAppCompatActivity) {
            ((MyAppCompatActivity) mContext).parseResource(response, callback);
        }
    }

    @Override
    public void notifyItemChange(int position) {
        super.notifyItemChange(position);
        LogUtils.i("gzw", "notifyItemChange");
        // Every single-item change is also broadcast as message_change, so that listeners outside
        // this list can update their counts.
        LiveDataBus.get().with("message_change").postValue(new EaseEvent("message_change", EaseEvent.TYPE.MESSAGE));
    }

    @Override
    public void notifyAllChange() {
        super.notifyAllChange();
    }
}
