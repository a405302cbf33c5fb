/*
 * Unit tests of MyAppCompatActivity, run through RecordingActivity, a minimal subclass that
 * records each setup hook and each received event in its calls list. The tests check the order of
 * the hooks in onCreate and the delivery of EventBus events posted from another thread. They also
 * cover the result callback of startActivityForResult, the single shared wait dialog, and how
 * parseResource routes a Resource to its callback by status.
 */
package com.dorsarel.xlzxyjb.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dorsarel.xlzxyjb.easeIm.imutils.OnResourceParseCallback;
import com.dorsarel.xlzxyjb.easeIm.repositories.net.Resource;
import com.hjq.toast.ToastUtils;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAppCompatActivityTest {

    /**
     * The layout is a platform list item, so no app layout is needed. isRegisteredEventBus
     * returning true makes the base class subscribe the activity to events.
     */
    public static class RecordingActivity extends MyAppCompatActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initIntent(Intent intent) {
            calls.add("initIntent:" + intent.getStringExtra("id"));
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            calls.add("initView");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        @Override
        protected boolean isRegisteredEventBus() {
            return true;
        }

        @Override
        public void onReceiveEvent(EventMsg event) {
            // super runs first so the base handling still happens, and then the code and data are
            // recorded.
            super.onReceiveEvent(event);
            calls.add("event:" + event.getCode() + ":" + event.getData());
        }
    }

    @Test
    public void onCreateRunsInitIntentThenInitViewThenInitData() {
        Intent intent = new Intent().putExtra("id", "g1");
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class, intent).setup().get();
        // initIntent receives the launch intent, so its extra appears in the first entry.
        assertEquals(List.of("initIntent:g1", "initView", "initData"), activity.calls);
    }

    @Test
    public void eventPostedFromAnotherThreadReachesAStoppedActivityOnTheMainThread() throws Exception {
        // Two activities are built and only the first is stopped, so the event must reach a
        // stopped subscriber while another activity is in front.
        ActivityController<RecordingActivity> hidden = Robolectric.buildActivity(RecordingActivity.class).setup();
        Robolectric.buildActivity(RecordingActivity.class).setup();
        hidden.pause().stop();
        // The post happens on another thread and is joined, so it has finished. Delivery waits on
        // the main looper, so nothing arrives until that looper idles.
        Thread poster = new Thread(() -> EventBusUtil.post(new EventMsg<>(2, 1)));
        poster.start();
        poster.join();
        assertFalse(hidden.get().calls.contains("event:2:1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hidden.get().calls.contains("event:2:1"));

        // After destroy the activity no longer receives events. A post with only a code carries
        // null data, which would be recorded as event:3:null.
        hidden.destroy();
        EventBusUtil.post(new EventMsg<>(3));
        assertFalse(hidden.get().calls.contains("event:3:null"));
    }

    @Test
    public void resultCallbackFiresForACancelledResult() {
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        // One-element arrays let the lambda store its results. received starts non-null, so the
        // null check proves the callback replaced it.
        int[] codes = {0};
        Intent[] received = {new Intent()};
        activity.startActivityForResult(new Intent(activity, RecordingActivity.class), (resultCode, data) -> {
            codes[0] = resultCode;
            received[0] = data;
        });
        ShadowActivity shadow = shadowOf(activity);
        Intent started = shadow.getNextStartedActivityForResult().intent;
        // A cancelled result with null data still reaches the callback, along with its code.
        shadow.receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, codes[0]);
        assertNull(received[0]);
    }

    @Test
    public void waitDialogIsSharedAndHidingWithoutShowingIsHarmless() {
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        // Hiding before any show does nothing, two shows produce one dialog, and hiding twice
        // leaves it hidden.
        activity.hideDialog();
        activity.showDialog();
        activity.showDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        activity.hideDialog();
        activity.hideDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void parseResourceDispatchesByStatusAndToastsErrorsUnlessHidden() {
        // ToastUtils is initialised with the application before parseResource can show an error
        // toast.
        ToastUtils.init(RuntimeEnvironment.getApplication());
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        OnResourceParseCallback<String> callback = new OnResourceParseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                calls.add("success:" + data);
            }

            @Override
            public void onError(int code, String message) {
                calls.add("error:" + code);
            }

            @Override
            public void onLoading(String data) {
                calls.add("loading");
            }

            @Override
            public void hideLoading() {
                calls.add("hide");
            }
        };
        // The expected order shows the routing. Loading calls onLoading. Success calls
        // hideLoading, then onSuccess. Error calls hideLoading, then onError, and toasts the
        // message. A null resource calls nothing.
        activity.parseResource(Resource.loading(null), callback);
        activity.parseResource(Resource.success("ok"), callback);
        activity.parseResource(Resource.error(202, "失败"), callback);
        activity.parseResource(null, callback);
        assertEquals(List.of("loading", "hide", "success:ok", "hide", "error:202"), calls);
        assertEquals("失败", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A callback constructed with true does not toast its errors, so no toast is recorded.
        activity.parseResource(Resource.error(1, "自己提示"), new OnResourceParseCallback<String>(true) {
            @Override
            public void onSuccess(String data) {
            }
        });
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
