package com.dorsarel.xlzxyjb.studio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.xlzxyjb.AppTest;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.login.activity.ApplyConsultantActivity;
import com.dorsarel.xlzxyjb.my.activity.MyCertificateActivity;
import com.dorsarel.xlzxyjb.my.activity.VerifiedActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Store;

/** What the consultant application and studio forms share: picked photos, list dialogs, results. */
abstract class FormTest extends AppTest {

    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    /** Taps a row of the My tab, which must be shown there (tabs reuse ids: looked up in its fragment). */
    void myRow(MainActivity main, int id) {
        click(main, R.id.tab4);
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        View row = tabs.get(tabs.size() - 1).getView().findViewById(id);
        assertTrue(row.isShown());
        click(row);
    }

    Store.User user(String mobile) {
        for (Store.User u : backend.store.users) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps opener and returns the picker's request (188). */
    ShadowActivity.IntentForResult openPicker(Activity screen, View opener) throws Exception {
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime"); // the picker ignores a tap 800 ms (real time) after the last; a user's taps lie further apart
        last.setAccessible(true);
        last.setLong(null, 0);
        click(opener);
        ShadowActivity.IntentForResult request;
        do request = shadowOf(screen).getNextStartedActivityForResult(); // earlier screens' requests first
        while (request.requestCode != PictureConfig.CHOOSE_REQUEST);
        return request;
    }

    /** Taps opener, then hands back what the picker (request 188) would: count photos, each a real file ending in its index. */
    void pick(Activity screen, View opener, int count) throws Exception {
        ShadowActivity.IntentForResult request = openPicker(screen, opener);
        ArrayList<LocalMedia> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File f = files.newFile();
            byte[] content = Arrays.copyOf(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, 5 + (count - 1 - i) * (1 << 22)); // earlier photos are larger: their uploads tend to return later
            content[content.length - 1] = (byte) i;
            Files.write(f.toPath(), content);
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            m.setRealPath(f.getPath());
            m.setCompressPath(f.getPath());
            photos.add(m);
        }
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(photos));
        settle();
    }

    /** Taps row position of the list dialog shown last. */
    static void choose(int position) {
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.infor_list_rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** Hands the result that screen set back to the activity that started it. */
    static void back(Activity from, Activity screen) {
        assertTrue(screen.isFinishing());
        ShadowActivity done = shadowOf(screen);
        shadowOf(from).receiveResult(screen.getIntent(), done.getResultCode(), done.getResultIntent());
        settle();
    }

    /** Fills the whole application form in the order the screen checks it. */
    void fill(ApplyConsultantActivity form) throws Exception {
        type(form, R.id.nick_et, "新老师");
        pick(form, form.findViewById(R.id.head_iv), 1);
        type(form, R.id.actualname_et, "张新");
        click(form, R.id.sex_tv);
        choose(2);
        click(form, R.id.birth_tv);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1990, 4, 1);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        click(form, R.id.certificate_tv);
        MyCertificateActivity cert = launched(form, MyCertificateActivity.class);
        click(cert, R.id.type_tv);
        choose(0);
        pick(cert, addPhoto(cert), 1);
        click(cert, R.id.confirm_tv);
        back(form, cert);
        click(form, R.id.go_certification_tv);
        VerifiedActivity id = launched(form, VerifiedActivity.class);
        for (int slot : new int[]{R.id.position_iv, R.id.negative_iv, R.id.hand_held_iv}) pick(id, id.findViewById(slot), 1);
        click(id, R.id.submit_tv);
        back(form, id);
        click(((RecyclerView) form.findViewById(R.id.good_rv)).findViewHolderForAdapterPosition(1).itemView);
        type(form, R.id.experience_et, "3");
        click(form, R.id.location_tv);
        for (int level = 0; level < 3; level++) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(form, R.id.family_situation_tv);
        choose(1);
        click(form, R.id.education_level_tv);
        choose(1);
    }

    /** The add cell of MyCertificateActivity's photo grid. */
    static View addPhoto(MyCertificateActivity cert) {
        RecyclerView grid = cert.findViewById(R.id.img_rv);
        return grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.fiv);
    }
}
