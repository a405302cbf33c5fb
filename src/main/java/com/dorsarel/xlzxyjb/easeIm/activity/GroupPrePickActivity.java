/*
 * Reuses the picking screen in add mode with no locked members, adds a name field, and on confirm
 * creates a group from the name and the ticked fans. On success it posts a "group_change" event,
 * opens the new group's chat, and closes this screen.
 */
package com.dorsarel.xlzxyjb.easeIm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.dorsarel.xlzxyjb.easeIm.livedatas.LiveDataBus;
import com.hjq.toast.ToastUtils;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.model.EaseEvent;

/**
 * A consultant creates a group: its name and the fans to take in, then the group chat opens.
 */
public class GroupPrePickActivity extends GroupPickContactsActivity {
    private EditText nameEt;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, GroupPrePickActivity.class));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // super.initView builds the list and wires the confirm button to confirm(), which is
        // overridden here. The title set afterwards replaces the add-member title.
        super.initView(savedInstanceState);
        ((TextView) findViewById(R.id.action_title)).setText("创建群组");
        nameEt = findViewById(R.id.input_et);
        nameEt.setVisibility(View.VISIBLE);
        nameEt.setHint("请输入群名称");
    }

    @Override
    protected void confirm() {
        String name = nameEt.getText().toString().trim();
        // The name is trimmed first, so a name made only of spaces counts as empty.
        if (name.isEmpty()) {
            ToastUtils.show("请输入群名称");
            return;
        }
        if (picked.isEmpty()) {
            ToastUtils.show("请选择群成员");
            return;
        }
        // The group's description and reason are passed as empty strings.
        DemoHelper.getInstance().getGroupManager().asyncCreateGroup(name, "", picked.toArray(new String[0]), "", new EMValueCallBack<EMGroup>() {
            @Override
            public void onSuccess(EMGroup group) {
                LiveDataBus.get().with("group_change").postValue(EaseEvent.create("group_change", EaseEvent.TYPE.GROUP, group.getGroupId()));
                ChatActivity.actionStart(GroupPrePickActivity.this, group.getGroupId(), 2);
                finish();
            }

            @Override
            public void onError(int error, String errorMsg) {
                // On failure the screen stays open, keeping the name and ticks.
                ToastUtils.show(errorMsg);
            }
        });
    }
}
