/*
 * Serves as the launch screen: it goes full screen, makes sure the agreement has been accepted,
 * finishes app setup and then opens MainActivity. When the stored isAgree flag is false, the
 * agreement dialog's listener must fire before agreeOperate runs; otherwise it runs at once. If
 * chat auto-login is on and the SDK has logged in before, the local database, conversations and
 * groups are loaded before the main screen opens. This activity then finishes.
 */
package com.dorsarel.xlzxyjb.login.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lormedex.baselibrary.baseutils.SharedPreferencesUtilTwo;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.MyApplication;
import com.dorsarel.xlzxyjb.dialog.AgreementDialog;
import com.dorsarel.xlzxyjb.easeIm.db.DemoDbHelper;
import com.dorsarel.xlzxyjb.easeIm.imutils.DemoHelper;
import com.hyphenate.chat.EMClient;

public class StartActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setFullScreen() runs before any content is set, because requestWindowFeature must be
        // called before that.
        setFullScreen();

        if (!SharedPreferencesUtilTwo.getBoolean("isAgree")) {
            new AgreementDialog.Builder(this).setListener(() -> {
                agreeOperate();
            }).show();
        } else {
            agreeOperate();
        }
    }

    private void agreeOperate(){
        // agreeInit runs only on this path, after the agreement is accepted or already stored.
        MyApplication.getInstance().agreeInit();
        jumpActivity();
    }

    private void setFullScreen() {

        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //实现全面屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // On Android 9 and later this lets the window extend into the short-edge display
            // cutout, and the system UI flags lay content out behind the status bar area.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

    }

    private void jumpActivity() {
        if (DemoHelper.getInstance().getAutoLogin()&& EMClient.getInstance().isLoggedInBefore()) {
            // The database is opened for the current user before conversations and groups are
            // loaded.
            DemoDbHelper.getInstance(MyApplication.getInstance()).initDb(DemoHelper.getInstance().getCurrentUser());
            // ** manually load all local groups and conversations
            DemoHelper.getInstance().getEMClient().chatManager().loadAllConversations();
            DemoHelper.getInstance().getEMClient().groupManager().loadAllGroups();
        }
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the launch screen, so Back from MainActivity does not return to it.
        finish();
    }
}
