// Stand-in for EaseConversationListLayout of the EaseIMKit UI kit
// (com.hyphenate.easeui.modules.conversation), which runs only on the chat SDK that cannot run
// here: the logged-in account's conversations, pinned first then newest first, with name, avatar
// (from EaseIM's user provider), last message, time and unread count; long-press offers pin,
// unpin and delete.
package com.hyphenate.easeui.modules.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;
import com.hyphenate.easeui.modules.conversation.model.EaseConversationSetStyle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EaseConversationListLayout extends LinearLayout {
    private static final String TOP = "top";

    public interface Listener {
        void onItemClick(View view, int position);

        boolean onMenuItemClick(MenuItem item, int position);

        void notifyItemChange(int position);

        void notifyAllChange();
    }

    private final ListAdapter adapter = new ListAdapter();
    private Listener listener;
    private int avatarSize;
    private int titleTextColor;
    private int dateTextColor;
    private int contentTextColor;
    private int titleTextSize;
    private int dateTextSize;
    private int contentTextSize;
    private EaseConversationSetStyle.UnreadDotPosition dotPosition = EaseConversationSetStyle.UnreadDotPosition.RIGHT;

    public EaseConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        addView(rv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    public ListAdapter getListAdapter() {
        return adapter;
    }

    public void setAvatarSize(float avatarSize) {
        this.avatarSize = (int) avatarSize;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    public void setDateTextColor(int color) {
        dateTextColor = color;
    }

    public void setContentTextColor(int color) {
        contentTextColor = color;
    }

    public void setTitleTextSize(int px) {
        titleTextSize = px;
    }

    public void setDateTextSize(int px) {
        dateTextSize = px;
    }

    public void setContentTextSize(int px) {
        contentTextSize = px;
    }

    public void showUnreadDotPosition(EaseConversationSetStyle.UnreadDotPosition position) {
        dotPosition = position;
        adapter.notifyDataSetChanged();
    }

    public EaseConversationInfo getItem(int position) {
        return adapter.data.get(position);
    }

    private static boolean isTop(EMConversation conversation) {
        return TOP.equals(conversation.getExtField());
    }

    private static long lastTime(EaseConversationInfo info) {
        EMMessage last = ((EMConversation) info.getInfo()).getLastMessage();
        return last == null ? 0 : last.getMsgTime();
    }

    public void loadDefaultData() {
        List<EaseConversationInfo> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getLastMessage() == null && !isTop(conversation)) continue;
            EaseConversationInfo info = new EaseConversationInfo();
            info.setInfo(conversation);
            list.add(info);
        }
        setData(list);
    }

    public void setData(List<EaseConversationInfo> data) {
        List<EaseConversationInfo> list = new ArrayList<>(data);
        Collections.sort(list, (a, b) -> {
            boolean topA = isTop((EMConversation) a.getInfo()), topB = isTop((EMConversation) b.getInfo());
            return topA != topB ? (topA ? -1 : 1) : Long.compare(lastTime(b), lastTime(a));
        });
        adapter.data = list;
        adapter.notifyDataSetChanged();
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public void makeConversationTop(int position, EaseConversationInfo info) {
        ((EMConversation) info.getInfo()).setExtField(TOP);
        setData(adapter.data);
        if (listener != null) listener.notifyItemChange(position);
    }

    public void cancelConversationTop(int position, EaseConversationInfo info) {
        ((EMConversation) info.getInfo()).setExtField("");
        setData(adapter.data);
        if (listener != null) listener.notifyItemChange(position);
    }

    public void deleteConversation(int position, EaseConversationInfo info) {
        EMClient.getInstance().chatManager().deleteConversation(((EMConversation) info.getInfo()).conversationId(), true);
        adapter.data.remove(info);
        adapter.notifyDataSetChanged();
        if (listener != null) listener.notifyAllChange();
    }

    private void showMenu(View anchor, int position) {
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        if (isTop((EMConversation) getItem(position).getInfo())) {
            menu.getMenu().add(0, R.id.action_con_cancel_top, 0, "取消置顶");
        } else {
            menu.getMenu().add(0, R.id.action_con_make_top, 0, "置顶");
        }
        menu.getMenu().add(0, R.id.action_con_delete, 1, "删除会话");
        menu.setOnMenuItemClickListener(item -> listener != null && listener.onMenuItemClick(item, position));
        menu.show();
    }

    private static void style(TextView view, int color, int px) {
        if (color != 0) view.setTextColor(color);
        if (px > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    private void bind(View item, int position) {
        EMConversation conversation = (EMConversation) adapter.data.get(position).getInfo();
        String id = conversation.conversationId();
        ImageView avatar = item.findViewById(R.id.avatar);
        TextView name = item.findViewById(R.id.name);
        TextView time = item.findViewById(R.id.time);
        TextView message = item.findViewById(R.id.message);
        if (avatarSize > 0) {
            avatar.getLayoutParams().width = avatarSize;
            avatar.getLayoutParams().height = avatarSize;
        }
        style(name, titleTextColor, titleTextSize);
        style(time, dateTextColor, dateTextSize);
        style(message, contentTextColor, contentTextSize);
        if (conversation.isGroup()) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
            name.setText(group == null ? id : group.getGroupName());
            avatar.setImageResource(R.drawable.ease_group_icon);
        } else {
            EaseUser user = EaseIM.getInstance().getUserProvider() == null ? null : EaseIM.getInstance().getUserProvider().getUser(id);
            name.setText(user == null || TextUtils.isEmpty(user.getNickname()) ? id : user.getNickname());
            Glide.with(avatar).load(user == null ? null : user.getAvatar()).placeholder(R.drawable.ease_default_avatar).circleCrop().into(avatar);
        }
        EMMessage last = conversation.getLastMessage();
        message.setText(last == null ? "" : ((EMTextMessageBody) last.getBody()).getMessage());
        time.setText(last == null ? "" : new SimpleDateFormat(DateUtils.isToday(last.getMsgTime()) ? "HH:mm" : "MM-dd", Locale.CHINA).format(last.getMsgTime()));
        TextView left = item.findViewById(R.id.unread_left);
        TextView right = item.findViewById(R.id.unread_right);
        TextView dot = dotPosition == EaseConversationSetStyle.UnreadDotPosition.LEFT ? left : right;
        int unread = conversation.getUnreadMsgCount();
        left.setVisibility(GONE);
        right.setVisibility(GONE);
        if (unread > 0) {
            dot.setVisibility(VISIBLE);
            dot.setText(unread > 99 ? "99+" : String.valueOf(unread));
        }
        item.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, position);
        });
        item.setOnLongClickListener(v -> {
            showMenu(v, position);
            return true;
        });
    }

    public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<EaseConversationInfo> data = new ArrayList<>();
        private int emptyLayoutId;

        public void setEmptyLayoutId(int emptyLayoutId) {
            this.emptyLayoutId = emptyLayoutId;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return data.isEmpty() && emptyLayoutId != 0 ? 1 : data.size();
        }

        @Override
        public int getItemViewType(int position) {
            return data.isEmpty() ? 1 : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(viewType == 1 ? emptyLayoutId : R.layout.ease_item_conversation, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (!data.isEmpty()) bind(holder.itemView, position);
        }
    }
}
