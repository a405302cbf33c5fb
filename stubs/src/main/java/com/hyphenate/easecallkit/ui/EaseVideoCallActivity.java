// Stand-in for EaseVideoCallActivity of the EaseCallKit call kit (com.hyphenate.easecallkit.ui),
// which needs native RTC and the chat SDK: the call screen, without audio. An outgoing call is
// connected as soon as the screen opens, an incoming one when it is answered; hanging up (or
// back) ends it. Both are reported to the app's EaseCallKitListener, the end with the duration.
package com.hyphenate.easecallkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easecallkit.EaseCallKit;
import com.hyphenate.easecallkit.base.EaseCallEndReason;
import com.hyphenate.easecallkit.base.EaseCallKitListener;
import com.hyphenate.easecallkit.base.EaseCallType;

import java.util.Locale;

/**
 * Call state lives only in this activity's fields. connect and hangup each take effect at most
 * once, guarded by connected and ended, and the main-thread handler redraws the elapsed time every
 * second until hangup or onDestroy clears its queue.
 */
public class EaseVideoCallActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EaseCallType type;
    private String channelName;
    private String username;
    private boolean comingCall;
    private boolean connected;
    private long connectedAt;
    private boolean ended;
    private TextView stateView;
    private Button answerButton;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - connectedAt) / 1000;
            stateView.setText(String.format(Locale.CHINA, "通话中 %02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        comingCall = intent.getBooleanExtra("isComingCall", false);
        channelName = intent.getStringExtra("channelName");
        username = intent.getStringExtra("username");
        type = EaseCallType.getfrom(intent.getIntExtra("callType", 0));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xFF263238);
        root.addView(text(username, 22));
        stateView = text(comingCall ? "邀请你进行语音通话" : "正在呼叫…", 15);
        root.addView(stateView);
        answerButton = new Button(this);
        answerButton.setText("接听");
        answerButton.setOnClickListener(v -> connect());
        answerButton.setVisibility(comingCall ? View.VISIBLE : View.GONE);
        root.addView(answerButton);
        Button hangupButton = new Button(this);
        hangupButton.setText("挂断");
        hangupButton.setOnClickListener(v -> hangup());
        root.addView(hangupButton);
        setContentView(root);
        if (!comingCall) handler.post(this::connect);
    }

    private TextView text(String value, int sp) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(Color.WHITE);
        view.setPadding(0, 24, 0, 24);
        return view;
    }

    private void connect() {
        if (connected || ended) return;
        connected = true;
        connectedAt = SystemClock.elapsedRealtime();
        answerButton.setVisibility(View.GONE);
        handler.post(tick);
        EaseCallKitListener listener = EaseCallKit.getInstance().getCallKitListener();
        // The uid passed here is always 0, where the call kit reports the remote side's RTC uid.
        if (listener != null) listener.onRemoteUserJoinChannel(channelName, username, 0);
    }

    private void hangup() {
        if (ended) return;
        ended = true;
        handler.removeCallbacksAndMessages(null);
        EaseCallEndReason reason = connected ? EaseCallEndReason.EaseCallEndReasonHangup
                : comingCall ? EaseCallEndReason.EaseCallEndReasonRefuse : EaseCallEndReason.EaseCallEndReasonCancel;
        EaseCallKitListener listener = EaseCallKit.getInstance().getCallKitListener();
        if (listener != null) {
            listener.onEndCallWithReason(type, channelName, reason, connected ? SystemClock.elapsedRealtime() - connectedAt : 0);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        hangup();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
