// Stand-in for ToastUtils (com.hjq.toast), which no registry here serves: shows the text with
// android.widget.Toast, on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public final class ToastUtils {

    private static Application application;
    private static Handler handler;

    public static void init(Application app) {
        application = app;
        handler = new Handler(Looper.getMainLooper());
    }

    public static void show(int id) {
        checkInit();
        // An id with no such resource throws Resources.NotFoundException here, whereas ToastUtils
        // itself catches that and shows the number as text.
        show(application.getResources().getText(id));
    }

    /** Empty text is ignored. */
    public static void show(CharSequence text) {
        checkInit();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(() -> Toast.makeText(application, text, Toast.LENGTH_SHORT).show());
        }
    }

    private static void checkInit() {
        if (application == null) {
            throw new IllegalStateException("ToastUtils has not been initialized");
        }
    }
}
