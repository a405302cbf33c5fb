/*
 * Reads a QR code with the scanner view, treats its text as a group id, and opens that group's
 * chat. When the local group manager does not know the group, it joins first. A successful join
 * posts a "group_change" event before the chat opens. A failed join only shows a toast, leaving
 * the scanner screen open.
 */
package com.dorsarel.xlzxyjb.easeIm.activity;

import android.os.Bundle;

import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.dorsarel.xlzxyjb.easeIm.livedatas.LiveDataBus;
import com.hjq.toast.ToastUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.model.EaseEvent;
import com.mylhyl.zxing.scanner.ScannerView;

/**
 * Scans a group's QR code (its content is the group id, see MyCodeActivity), joins the group and
 * opens its chat.
 */
public class ScanActivity extends MyAppCompatActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ScannerView scannerView = findViewById(R.id.scanner_view);
        scannerView.setOnScannerCompletionListener((rawResult, parsedResult, barcode) -> join(rawResult.getText()));
    }

    private void join(String groupId) {
        // A group already in the local cache opens directly, with no join request.
        if (DemoHelper.getInstance().getGroupManager().getGroup(groupId) != null) {
            openChat(groupId);
            return;
        }
        DemoHelper.getInstance().getGroupManager().asyncJoinGroup(groupId, new EMCallBack() {
            @Override
            public void onSuccess() {
                LiveDataBus.get().with("group_change").postValue(EaseEvent.create("group_change", EaseEvent.TYPE.GROUP, groupId));
                openChat(groupId);
            }

            @Override
            public void onError(int code, String error) {
                ToastUtils.show("未识别到可加入的群组");
            }
        });
    }

    private void openChat(String groupId) {
        ChatActivity.actionStart(this, groupId, 2);
        // Finishing removes the scanner, so going back from the chat does not return to it.
        finish();
    }
}
