/*
 * Takes new and seeded consultants through registration, the application form with its certificate
 * and ID sub-screens, login under review or after rejection, and service-price settings. Every
 * flow runs the real activities against the in-process backend. `register` and `login` start the
 * main screen and then build their entry activity directly. The tests drive input through
 * `FormTest`'s `fill`, `pick`, `choose` and `back` helpers, then check the latest toast, the
 * screen state and the records in `backend.store`.
 */
package com.dorsarel.xlzxyjb.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.login.activity.ApplyConsultantActivity;
import com.dorsarel.xlzxyjb.login.activity.LoginActivity;
import com.dorsarel.xlzxyjb.login.activity.RegisterActivity;
import com.dorsarel.xlzxyjb.login.activity.RegisterSuccessActivity;
import com.dorsarel.xlzxyjb.login.activity.ServicePackageActivity;
import com.dorsarel.xlzxyjb.my.activity.MyCertificateActivity;
import com.dorsarel.xlzxyjb.my.activity.VerifiedActivity;
import com.dorsarel.xlzxyjb.utils.Util;
import com.lormedex.baselibrary.baseutils.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Store;

public class OnboardingJobsTest extends FormTest {

    /** Registers phone as a consultant through RegisterActivity; returns the application form it opens. */
    private ApplyConsultantActivity register(String phone) {
        startMain();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.phone_et, phone);
        click(reg, R.id.get_code_view);
        // This reads the code the backend generated for the get-code tap just above, so that tap
        // must come first.
        type(reg, R.id.code_et, backend.store.lastCode(phone));
        type(reg, R.id.password_et, "123456");
        reg.findViewById(R.id.rb2).performClick();
        ((CheckBox) reg.findViewById(R.id.agreement_check)).setChecked(true);
        click(reg, R.id.confirm_tv);
        // Confirming registration opens the application form, and `launched` returns that
        // activity.
        return launched(reg, ApplyConsultantActivity.class);
    }

    /** Logs in as the consultant with this phone through LoginActivity's password mode. */
    private LoginActivity login(String phone) {
        startMain();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.password_login_tv);
        type(login, R.id.password_phone_et, phone);
        type(login, R.id.password_et, "123456");
        login.findViewById(R.id.rb2).performClick();
        ((CheckBox) login.findViewById(R.id.agreement_check)).setChecked(true);
        click(login, R.id.confirm_tv);
        return login;
    }

    @Test
    public void N1_applyToBecomeConsultant() throws Exception {
        ApplyConsultantActivity form = register("13900000201");
        assertEquals("请选择", ((TextView) form.findViewById(R.id.sex_tv)).getText().toString());
        // The empty form fails on its first check, the avatar, matching the order `fill` follows.
        click(form, R.id.submit_tv);
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        fill(form);
        click(form, R.id.submit_tv);
        assertEquals("您已注册成功，请耐心等待审核，大约需3-5个工作日", ShadowToast.getTextOfLatestToast());
        // A successful submit shows the toast, opens `RegisterSuccessActivity` and finishes the
        // form.
        launched(form, RegisterSuccessActivity.class);
        assertTrue(form.isFinishing());
        Store.User u = user("13900000201");
        assertEquals(1, u.examine_status);
        assertEquals("张新", u.realname);
        // `updateDate(1990, 4, 1)` uses zero-based months, so the stored date is 1990-05-01.
        assertEquals("1990-05-01", u.birthday);
        // The area joins the first item picked at each of the three location levels.
        assertEquals("北京市北京市东城区", u.area);
        assertEquals(2, u.gender);
        // `domainIds` "2" comes from tapping row 1 of the specialty grid in `fill`.
        assertEquals("2", u.domainIds);
        // Three ID card images come from the three ID photo slots, and one certificate image comes
        // from the single certificate photo.
        assertEquals(3, u.card_img.size());
        assertEquals(1, u.cert_img.size());
    }

    @Test
    public void N2_chooseCertificateAndUploadPhotos() throws Exception {
        ApplyConsultantActivity form = register("13900000202");
        click(form, R.id.certificate_tv);
        MyCertificateActivity cert = launched(form, MyCertificateActivity.class);
        // The certificate screen checks the type first, then the photos.
        click(cert, R.id.confirm_tv);
        assertEquals("请选择证书", ShadowToast.getTextOfLatestToast());
        click(cert, R.id.type_tv);
        choose(1);
        click(cert, R.id.confirm_tv);
        assertEquals("请上传证书照片", ShadowToast.getTextOfLatestToast());
        // Two photos are picked. The result's "imgs" JSON list then holds two backend paths under
        // `/uploads/`, not local file paths.
        pick(cert, addPhoto(cert), 2);
        click(cert, R.id.confirm_tv);
        List<String> imgs = JsonUtil.toList(shadowOf(cert).getResultIntent().getStringExtra("imgs"), String.class);
        assertEquals(2, imgs.size());
        assertTrue(imgs.get(1).startsWith("/uploads/"));
        back(form, cert);
        // Type row 1 becomes the certificate name shown on the form once the result is handed
        // back.
        assertEquals("国家三级心理咨询师", ((TextView) form.findViewById(R.id.certificate_tv)).getText().toString());
    }

    @Test
    public void N3_uploadIdCardPhotos() throws Exception {
        ApplyConsultantActivity form = register("13900000203");
        click(form, R.id.go_certification_tv);
        VerifiedActivity id = launched(form, VerifiedActivity.class);
        pick(id, id.findViewById(R.id.position_iv), 1);
        pick(id, id.findViewById(R.id.negative_iv), 1);
        // With two of the three slots filled, submit is refused. The third pick completes the set.
        click(id, R.id.submit_tv);
        assertEquals("请完整上传证件照", ShadowToast.getTextOfLatestToast());
        pick(id, id.findViewById(R.id.hand_held_iv), 1);
        click(id, R.id.submit_tv);
        back(form, id);
        assertEquals("身份证", ((TextView) form.findViewById(R.id.certification_tv)).getText().toString());
    }

    @Test
    public void N4_loginWhileUnderReview() {
        // This seeded consultant is still under review, so login shows a toast, leaves the app
        // logged out and keeps the login screen open.
        LoginActivity login = login("13900000113");
        assertEquals("您的信息还未通过审核，请耐心等待审核，谢谢您的配合！", ShadowToast.getTextOfLatestToast());
        assertFalse(Util.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void N5_resubmitRejectedApplication() {
        // Rejecting with a reason makes login open the application form with that reason shown.
        // Submitting at once finishes the form and puts the consultant back under review (status
        // 1).
        backend.store.reviewConsultant("13900000113", false, "证书照片不清晰");
        LoginActivity login = login("13900000113");
        assertEquals("您提交的信息被拒绝，请重新提交或咨询客服！", ShadowToast.getTextOfLatestToast());
        ApplyConsultantActivity form = launched(login, ApplyConsultantActivity.class);
        assertEquals("证书照片不清晰", ((TextView) form.findViewById(R.id.reason_tv)).getText().toString());
        click(form, R.id.submit_tv);
        assertTrue(form.isFinishing());
        assertEquals(1, user("13900000113").examine_status);
    }

    @Test
    public void N6_setServicePackage() {
        MainActivity main = loginAs("13900000104", "123456");
        myRow(main, R.id.fwsz_layout);
        ServicePackageActivity service = launched(main, ServicePackageActivity.class);
        // The voice price 60 comes from the stored record.
        assertEquals("60", ((TextView) service.findViewById(R.id.voice_et)).getText().toString());
        click(service, R.id.face_layout);
        type(service, R.id.voice_et, "80");
        // Both "." and 300 fail the ¥50–¥200 range check, while 150 passes.
        type(service, R.id.face_et, ".");
        click(service, R.id.submit_tv);
        assertEquals("请在¥50~¥200之间设置价格", ShadowToast.getTextOfLatestToast());
        type(service, R.id.face_et, "300");
        click(service, R.id.submit_tv);
        assertEquals("请在¥50~¥200之间设置价格", ShadowToast.getTextOfLatestToast());
        type(service, R.id.face_et, "150");
        click(service, R.id.submit_tv);
        assertTrue(service.isFinishing());
        Store.User u = user("13900000104");
        // With the face option tapped on, the saved mode is 3. Prices are stored with two
        // decimals: 80 becomes "80.00".
        assertEquals(3, u.mode);
        assertEquals("80.00", u.voice_money);
        assertEquals("150.00", u.scene_money);
    }
}
