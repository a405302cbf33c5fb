/*
 * Helpers shared by the chat and group tests. They open the message tab and return its fragment,
 * find the clickable row around a piece of text, and type and send in a chat.
 */
package com.dorsarel.xlzxyjb.im;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dorsarel.xlzxyjb.AppTest;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.easeIm.activity.ChatActivity;
import com.dorsarel.xlzxyjb.easeIm.fragment.MessageFragment;

/** What the chat and group tests share: the 消息 tab, list rows, sending in a chat. */
abstract class ImTest extends AppTest {

    protected MessageFragment messageTab(MainActivity main) {
        click(main, R.id.tab3);
        // After tab3 is clicked, the fragment is looked up among those attached to main. If none
        // is a MessageFragment, the method throws.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) return (MessageFragment) f;
        }
        throw new AssertionError("no 消息 tab");
    }

    /** The clickable list row showing this text. */
    protected static View row(View root, String text) {
        View row = findText(root, text);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        return row;
    }

    protected static View row(Activity activity, String text) {
        return row(activity.getWindow().getDecorView(), text);
    }

    protected void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_et)).setText(text);
        click(chat, R.id.send_tv);
    }
}
