/*
 * Searches the loaded messages of one group conversation for a keyword and lists the matches with
 * sender avatar, name, text and time. The search runs when an editor action fires in the input
 * field, and a tapped match opens ChatHistoryActivity at that message's id. text() reads each
 * message as a text body, and both the matcher and the row binder use it.
 */
package com.dorsarel.xlzxyjb.easeIm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches a group's messages for a keyword, newest first; a hit opens the chat at that message.
 */
public class SearchGroupChatActivity extends MyAppCompatActivity {
    private String groupId;
    private EditText inputEt;
    private BaseQuickAdapter<EMMessage, BaseViewHolder> adapter;

    public static void actionStart(Context context, String groupId) {
        context.startActivity(new Intent(context, SearchGroupChatActivity.class).putExtra("groupId", groupId));
    }

    @Override
    protected void initIntent(Intent intent) {
        groupId = intent.getStringExtra("groupId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_im_list;
    }

    private static String text(EMMessage message) {
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.action_title)).setText("查找聊天记录");
        // Pull-to-refresh is disabled; results change only through search().
        findViewById(R.id.swipe).setEnabled(false);
        inputEt = findViewById(R.id.input_et);
        inputEt.setVisibility(View.VISIBLE);
        inputEt.setHint("搜索");
        // Shows a search key on the keyboard. The listener below reacts to any editor action, not
        // only that one.
        inputEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        inputEt.setOnEditorActionListener((v, actionId, event) -> {
            search();
            // Returning true consumes the action, so the default editor handling does not run.
            return true;
        });
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<EMMessage, BaseViewHolder>(R.layout.item_im_row) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, EMMessage message) {
                GlideUtil.loadImage(getContext(), holder.getView(R.id.head_iv), Util.getHxHead(message.getFrom()), 0);
                holder.setText(R.id.name_tv, Util.getHxNickName(message.getFrom()))
                        .setText(R.id.content_tv, text(message))
                        .setText(R.id.time_tv, DateFormat.format("MM-dd HH:mm", message.getMsgTime()));
            }
        };
        rv.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty);
        adapter.setOnItemClickListener((a, view, position) ->
                ChatHistoryActivity.actionStart(this, groupId, 2, adapter.getItem(position).getMsgId()));
    }

    private void search() {
        String keyword = inputEt.getText().toString().trim();
        List<EMMessage> hits = new ArrayList<>();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
        // An empty keyword is skipped, because every text contains the empty string and would
        // otherwise match everything. A null conversation also leaves the results empty.
        if (conversation != null && !keyword.isEmpty()) {
            for (EMMessage message : conversation.getAllMessages()) {
                // Inserting at index 0 reverses the conversation's order. For example, with
                // messages m1, m2, m3 and hits m1 and m3, the result is [m3, m1].
                if (text(message).contains(keyword)) hits.add(0, message);
            }
        }
        // setList replaces earlier results, so a search with no hits clears the previous list.
        adapter.setList(hits);
    }
}
