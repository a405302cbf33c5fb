// Stand-in for EaseConversationListFragment of the EaseIMKit UI kit
// (com.hyphenate.easeui.modules.conversation), which runs only on the chat SDK that cannot run
// here: a vertical root (llRoot) holding the conversation list; initView then initData run once
// the view exists, and the list's clicks, menu and changes reach the overridable methods.
package com.hyphenate.easeui.modules.conversation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hyphenate.easeui.R;

public class EaseConversationListFragment extends Fragment implements EaseConversationListLayout.Listener {
    public Activity mContext;
    public LinearLayout llRoot;
    public EaseConversationListLayout conversationListLayout;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        llRoot = (LinearLayout) inflater.inflate(R.layout.ease_fragment_conversations, container, false);
        conversationListLayout = llRoot.findViewById(R.id.list_conversation);
        conversationListLayout.setListener(this);
        return llRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        initData();
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initData() {
        conversationListLayout.loadDefaultData();
    }

    protected <T extends View> T findViewById(int id) {
        return llRoot.findViewById(id);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item, int position) {
        return false;
    }

    @Override
    public void notifyItemChange(int position) {
    }

    @Override
    public void notifyAllChange() {
    }
}
