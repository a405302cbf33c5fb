/*
 * Robolectric tests for the rows of the My tab and the consultant wallet, run as a guest, as the
 * client 13800000001 or as consultants with 139 numbers. Each test may first seed or edit records
 * in backend.store, then log in and open a row through open(), which switches to tab4 and clicks
 * inside MyFragment's view. It then asserts on views, adapter data, toasts and on the store
 * records the app wrote back. The private helpers at the end replace gestures that would otherwise
 * need real dialogs, the photo picker or background threads: picking dates, returning picker
 * results, reading private fields and polling the main looper.
 */
package com.dorsarel.xlzxyjb.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorsarel.xlzxyjb.AppTest;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.activity.AdvisoryDetailActivity;
import com.dorsarel.xlzxyjb.home.activity.SubjectReadingDetailActivity;
import com.dorsarel.xlzxyjb.login.activity.ApplyConsultantActivity;
import com.dorsarel.xlzxyjb.login.activity.LoginActivity;
import com.dorsarel.xlzxyjb.my.activity.AddressActivity;
import com.dorsarel.xlzxyjb.my.activity.AddressManagementActivity;
import com.dorsarel.xlzxyjb.my.activity.AttentionActivity;
import com.dorsarel.xlzxyjb.my.activity.BindAccountActivity;
import com.dorsarel.xlzxyjb.my.activity.BoundAliyActivity;
import com.dorsarel.xlzxyjb.my.activity.ChangePasswordActivity;
import com.dorsarel.xlzxyjb.my.activity.CollectActivity;
import com.dorsarel.xlzxyjb.my.activity.ConsultantWalletActivity;
import com.dorsarel.xlzxyjb.my.activity.ConsultantWithdrawActivity;
import com.dorsarel.xlzxyjb.my.activity.FeedbackActivity;
import com.dorsarel.xlzxyjb.my.activity.HelpActivity;
import com.dorsarel.xlzxyjb.my.activity.MyCodeActivity;
import com.dorsarel.xlzxyjb.my.activity.MyFanActivity;
import com.dorsarel.xlzxyjb.my.activity.RechargeActivity;
import com.dorsarel.xlzxyjb.my.activity.SetActivity;
import com.dorsarel.xlzxyjb.my.activity.UserInformationActivity;
import com.dorsarel.xlzxyjb.my.activity.WithdrawActivity;
import com.dorsarel.xlzxyjb.my.activity.WithdrawalsRecordActivity;
import com.dorsarel.xlzxyjb.my.bean.Attention;
import com.dorsarel.xlzxyjb.my.bean.Fan;
import com.dorsarel.xlzxyjb.my.bean.WithdrawalsRecord;
import com.dorsarel.xlzxyjb.my.fragment.MyFragment;
import com.dorsarel.xlzxyjb.order.activity.MyEvaluationActivity;
import com.dorsarel.xlzxyjb.web.WebActivity;
import com.lormedex.baselibrary.baseview.SwitchButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.Store;

/** The My tab's jobs M1-M13 and the wallet's W1-W4, started from the tab's rows. */
public class MyJobsTest extends AppTest {

    @Test
    public void M1_guestAndClientMyTab() {
        MainActivity main = startMain();
        View tab = myTab(main);
        assertNotNull(findText(tab, "享受健康每一天"));
        // As a guest, both bottom_layout and ckgzs_layout1 are hidden; after the client logs in,
        // ckgzs_layout1 stays hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ckgzs_layout1).getVisibility());
        click(findText(tab, "登录/注册"));
        launched(main, LoginActivity.class);

        tab = myTab(loginAs("13800000001", "123456"));
        assertNotNull(findText(tab, "小林"));
        assertNotNull(findText(tab, "13800000001"));
        assertNotNull(findText(tab, backend.store.kf));
        assertEquals(View.GONE, tab.findViewById(R.id.ckgzs_layout1).getVisibility());
    }

    @Test
    public void M2_M6_consultantMyTabAndGoingOffline() {
        View tab = myTab(loginAs("13900000101", "123456"));
        assertNotNull(findText(tab, "林老师"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.certification_iv).getVisibility());
        assertEquals("在线", ((TextView) tab.findViewById(R.id.zxzt_tv)).getText().toString());
        assertEquals("2", ((TextView) tab.findViewById(R.id.fan_tv)).getText().toString());
        // The promotion revenue is checked only after advance(1000), so it is not expected to be
        // filled in when the tab first renders.
        advance(1000);
        assertEquals("1800.00", ((TextView) tab.findViewById(R.id.promotion_revenue_tv)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ckgzs_layout).getVisibility());
        assertNotNull(findText(tab, backend.store.kf));

        click(tab.findViewById(R.id.zxzt_sb));
        assertFalse(((SwitchButton) tab.findViewById(R.id.zxzt_sb)).isChecked());
        assertEquals("离线", ((TextView) tab.findViewById(R.id.zxzt_tv)).getText().toString());
        // Switching off is written to the backend, where the consultant's online_state becomes 2.
        assertEquals(2, consultant(101).online_state);
    }

    @Test
    public void M3_editProfileWithAvatarUpload() throws Exception {
        MainActivity main = loginAs("13800000001", "123456");
        UserInformationActivity info = open(main, R.id.modify_layout, UserInformationActivity.class);
        assertEquals("小林", ((EditText) info.findViewById(R.id.nick_et)).getText().toString());

        click(info, R.id.head_iv);
        // pick() takes the picker launch that the click on head_iv just started and returns
        // head.png to it.
        pick(info, photo("head.png"));
        click(info, R.id.sex_tv);
        RecyclerView sexes = ShadowDialog.getLatestDialog().findViewById(R.id.infor_list_rv);
        // Adapter position 2 of the sex list is read back as "女" when the screen is opened again.
        click(sexes.findViewHolderForAdapterPosition(2).itemView);
        // DatePickerDialog months start at 0, so month 4 is May and the birthday reads
        // "1990-05-20" afterwards.
        pickDate(info, R.id.birth_tv, 1990, 4, 20);
        ((EditText) info.findViewById(R.id.introduction_et)).setText("喜欢跑步");
        click(info, R.id.remarks_tv);
        // The remarks are chosen through three chained alert dialogs, and item 1 at each level
        // gives "企业-制造业-管理". settle() runs after each choice so that the next dialog exists before
        // getLatestAlertDialog() is called.
        for (int level = 0; level < 3; level++) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            settle();
        }
        click(info, R.id.submit_tv);
        assertTrue(info.isFinishing());
        // The first store user is taken to be the logged-in client, and the uploaded avatar path
        // must start with "/uploads/".
        Store.User u = backend.store.users.get(0);
        assertTrue(u.avatar.startsWith("/uploads/"));

        UserInformationActivity again = open(main, R.id.modify_layout, UserInformationActivity.class);
        assertEquals("女", text(again, R.id.sex_tv));
        assertEquals("1990-05-20", text(again, R.id.birth_tv));
        assertEquals("喜欢跑步", text(again, R.id.introduction_et));
        assertEquals("企业-制造业-管理", text(again, R.id.remarks_tv));
    }

    @Test
    public void M4_consultantInfoChangeGoesBackToReview() {
        consultant(101).area = null; // a profile without an area takes the one picked
        MainActivity main = loginAs("13900000101", "123456");
        ApplyConsultantActivity apply = open(main, R.id.consultant_modify_tv, ApplyConsultantActivity.class);
        ((EditText) apply.findViewById(R.id.nick_et)).setText("林静老师");
        click(apply, R.id.location_tv);
        // This confirms the location dialog; the three chained dialogs that follow take items 1, 0
        // and 0, which gives the area "上海市上海市黄浦区" checked below.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv));
        for (int item : new int[]{1, 0, 0}) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            settle();
        }
        click(apply, R.id.submit_tv);
        assertTrue(apply.isFinishing());
        assertEquals("修改成功，请等待审核", ShadowToast.getTextOfLatestToast());
        Store.User c = consultant(101);
        assertEquals("林静老师", c.nickname);
        assertEquals("上海市上海市黄浦区", c.area);
        // Editing a consultant's profile puts it back into review, which the store records as
        // examine_status 1.
        assertEquals(1, c.examine_status);
        assertNotNull(findText(myTab(main), "林静老师"));
    }

    @Test
    public void M5_myOwnHomePage() {
        AdvisoryDetailActivity home = open(loginAs("13900000101", "123456"), R.id.user_home_tv, AdvisoryDetailActivity.class);
        assertNotNull(findText(home, "我的主页"));
        assertEquals("林老师", text(home, R.id.name_tv));
    }

    @Test
    public void M7_consultantsIFollow() {
        MainActivity main = loginAs("13800000001", "123456");
        AttentionActivity follows = open(main, R.id.follow_layout, AttentionActivity.class);
        List<?> rows = rows(follows);
        assertEquals(2, rows.size());
        // Row 0 is consultant 103 and row 1 opens 林老师's detail page.
        assertEquals(consultant(103).nickname, ((Attention.DataBean) rows.get(0)).nickname);
        clickRow(follows, 1);
        AdvisoryDetailActivity detail = launched(follows, AdvisoryDetailActivity.class);
        assertEquals("林老师", text(detail, R.id.name_tv));
    }

    @Test
    public void M8_myCollectedArticles() {
        Store.Article article = backend.store.articles.get(1);
        // Adding user id 1 to this article's collects makes it the client's only collected
        // article.
        article.collects.add(1);
        CollectActivity collect = open(loginAs("13800000001", "123456"), R.id.collect_layout, CollectActivity.class);
        assertEquals(1, rows(collect).size());
        clickRow(collect, 0);
        SubjectReadingDetailActivity detail = launched(collect, SubjectReadingDetailActivity.class);
        assertEquals(article.title, text(detail, R.id.title_tv));
        // After uncollecting in the detail screen, the CollectActivity underneath must drop the
        // row, so the list has to refresh while it stays open.
        click(detail, R.id.collect_tv);
        assertEquals(0, rows(collect).size());
    }

    @Test
    public void M9_myFans() {
        MyFanActivity fans = open(loginAs("13900000101", "123456"), R.id.fan_layout, MyFanActivity.class);
        List<?> rows = rows(fans);
        assertEquals(2, rows.size());
        assertEquals("阿青", ((Fan.RowsBean) rows.get(0)).name);
    }

    @Test
    public void M9_fansPageAfterAFailedLoadMore() {
        // The lock on the store is held while the list is changed, because the backend serves
        // requests on other threads. Inserting at index 0 puts the ten follows from user 2 ahead
        // of the fan records already in the store.
        synchronized (backend.store) {
            for (int i = 0; i < 10; i++) {
                Store.Follow f = new Store.Follow();
                f.user_id = 2;
                f.consultant_id = 101;
                backend.store.follows.add(0, f);
            }
        }
        MyFanActivity fans = open(loginAs("13900000101", "123456"), R.id.fan_layout, MyFanActivity.class);
        assertEquals(10, rows(fans).size());
        // The first load-more fails and the retry succeeds; the total of 12 (10 on the first page
        // plus the 2 remaining) shows no row is lost or repeated.
        loadMore(fans.findViewById(R.id.rv), true);
        loadMore(fans.findViewById(R.id.rv), false);
        assertEquals(12, rows(fans).size());
    }

    @Test
    public void M10_myQrCodeShownAndSaved() throws Exception {
        MainActivity main = loginAs("13900000101", "123456");
        click(myTab(main).findViewById(R.id.qr_layout));
        // Save is tapped before the QR bitmap exists, so it must fail with "保存失败！". The test then
        // waits until mBitmap is set and saves again.
        MyCodeActivity code = tapBeforeReply(main, MyCodeActivity.class, R.id.confirm_tv);
        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("林老师", text(code, R.id.name_tv));
        assertEquals("高级咨询师", text(code, R.id.profession_tv));
        waitFor(() -> field(code, "mBitmap") != null);
        click(code, R.id.confirm_tv);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(code.getFilesDir(), "xinlizixun/QrImg").listFiles();
        // Bytes 1 to 3 of a PNG file's fixed signature spell "PNG", so this checks that a PNG was
        // written.
        assertEquals("PNG", new String(Files.readAllBytes(saved[0].toPath()), 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void M11_faceToFaceAddressFromTheMap() {
        // The location permission is granted and the static testLocation and testPlaces fields are
        // set before the screen opens, so the map screen gets this fix and this single suggestion.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BDLocation fix = new BDLocation();
        fix.setLatitude(39.90);
        fix.setLongitude(116.40);
        fix.setProvince("北京市");
        fix.setCity("北京市");
        fix.setDistrict("东城区");
        fix.setStreet("长安街");
        LocationClient.testLocation = fix;
        SuggestionResult.SuggestionInfo place = new SuggestionResult.SuggestionInfo();
        place.key = "国贸大厦";
        place.city = "北京市";
        place.district = "朝阳区";
        place.pt = new LatLng(39.909, 116.459);
        SuggestionSearch.testPlaces = new ArrayList<>(List.of(place));

        AddressManagementActivity manage = open(loginAs("13900000107", "123456"), R.id.dzgl_layout, AddressManagementActivity.class);
        assertEquals("建国路16号", text(manage, R.id.detail_tv));
        click(manage, R.id.get_detail_tv);
        AddressActivity map = launched(manage, AddressActivity.class);
        ((EditText) map.findViewById(R.id.search_edit)).setText("国贸");
        settle();
        click(map, R.id.confirm_tv);
        assertTrue(map.isFinishing());
        // Robolectric does not pass an activity result back to the caller by itself, so the map's
        // result code and intent are delivered to the management screen by hand.
        shadowOf(manage).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("国贸大厦", text(manage, R.id.detail_tv));
        click(manage, R.id.action_item_one_tv);
        assertTrue(manage.isFinishing());
        Store.User c = consultant(107);
        // The saved area and longitude come from the chosen suggestion (116.459), not from the
        // device fix at 116.40.
        assertEquals("北京市北京市朝阳区", c.addr_area);
        assertEquals("116.459", c.lng);
    }

    @Test
    public void M11_placeWithoutAPointIsNotReturned() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SuggestionResult.SuggestionInfo district = new SuggestionResult.SuggestionInfo(); // a suggestion without a point
        district.key = "朝阳区";
        district.city = "北京市";
        district.district = "朝阳区";
        SuggestionSearch.testPlaces = new ArrayList<>(List.of(district));
        AddressManagementActivity manage = open(loginAs("13900000107", "123456"), R.id.dzgl_layout, AddressManagementActivity.class);
        click(manage, R.id.get_detail_tv);
        AddressActivity map = launched(manage, AddressActivity.class);
        ((EditText) map.findViewById(R.id.search_edit)).setText("朝阳");
        settle();
        click(map, R.id.confirm_tv);
        // Confirming a suggestion that has no point shows "请选择地址" and the map screen stays open.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());
    }

    @Test
    public void M11_saveWithoutAnAddressIsRefused() {
        // With the stored address emptied, saving is refused with "请获取地址" and the screen stays
        // open.
        consultant(107).address = "";
        AddressManagementActivity manage = open(loginAs("13900000107", "123456"), R.id.dzgl_layout, AddressManagementActivity.class);
        click(manage, R.id.action_item_one_tv);
        assertEquals("请获取地址", ShadowToast.getTextOfLatestToast());
        assertFalse(manage.isFinishing());
    }

    @Test
    public void M12_helpCentreSearchAndRead() {
        // Ten more help entries of type 2 make the first page full at 10 rows; scrolling far down
        // loads the next page, giving 13 rows.
        for (int i = 0; i < 10; i++) {
            Store.Help h = new Store.Help();
            h.type = 2;
            h.title = "常见问题" + i;
            backend.store.help.add(h);
        }
        MainActivity main = startMain();
        HelpActivity help = open(main, R.id.bzzx_layout, HelpActivity.class);
        assertEquals(10, rows(help).size());
        ((RecyclerView) help.findViewById(R.id.rv)).scrollBy(0, 100000);
        settle();
        assertEquals(13, rows(help).size());
        ((EditText) help.findViewById(R.id.search_edit)).setText("退款");
        click(help, R.id.search_tv);
        assertEquals(1, rows(help).size());
        clickRow(help, 0);
        WebActivity page = launched(help, WebActivity.class);
        assertEquals("订单如何退款？", text(page, R.id.action_title));
        assertTrue(text(page, R.id.html_tv).contains("取消订单"));

        ((EditText) help.findViewById(R.id.search_edit)).setText("");
        click(help, R.id.search_tv);
        assertEquals(10, rows(help).size());
    }

    @Test
    public void M13_feedbackWithImages() throws Exception {
        FeedbackActivity feedback = open(loginAs("13800000001", "123456"), R.id.yjfk_layout, FeedbackActivity.class);
        click(feedback, R.id.submit_tv);
        assertEquals("请填写您要反馈的问题和意见", ShadowToast.getTextOfLatestToast());

        RecyclerView images = feedback.findViewById(R.id.img_rv);
        // Position 0 of the image grid is where the add control is clicked before any image is
        // picked.
        click(images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fiv));
        pick(feedback, photo("a.png"), photo("b.png"), photo("c.png"));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Deleting position 0 removes a.png, leaving 2 of the 9 slots used.
        click(images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_del));
        assertEquals("2/9", text(feedback, R.id.img_no_tv));
        ((EditText) feedback.findViewById(R.id.edit_feed)).setText("希望增加夜间咨询");
        click(feedback, R.id.submit_tv);
        assertTrue(feedback.isFinishing());
        Store.Feedback f = backend.store.feedback.get(0);
        assertEquals("希望增加夜间咨询", f.content);
        // thumb_img holds the uploaded paths separated by commas, in the order the images remain.
        String[] urls = f.thumb_img.split(",");
        assertEquals(2, urls.length);
        for (int i = 0; i < 2; i++) {
            byte[] stored = new java.net.URL(System.getProperty("app.server") + urls[i]).openStream().readAllBytes();
            // photo() puts the file name after the PNG signature, so the downloaded bytes ending
            // in b.png and then c.png prove each stored file kept its content and its order.
            assertTrue(new String(stored, StandardCharsets.ISO_8859_1).endsWith(i == 0 ? "b.png" : "c.png"));
        }
    }

    @Test
    public void W1_walletBalanceIncomeAndMonth() {
        ConsultantWalletActivity wallet = open(loginAs("13900000101", "123456"), R.id.wallet_layout, ConsultantWalletActivity.class);
        assertEquals("1800.00", text(wallet, R.id.money_tv));
        assertEquals("收益总额：￥ 1800.00", text(wallet, R.id.total_income_tv));
        assertEquals("本月收益：￥ 1800.00", text(wallet, R.id.month_income_tv));
        assertEquals(2, rows(wallet).size());
        // Month 0 is January, so the label reads "2020年1月", and that month has no income rows.
        pickDate(wallet, R.id.time_tv, 2020, 0, 1);
        assertEquals("2020年1月", text(wallet, R.id.time_tv));
        assertEquals(0, rows(wallet).size());
    }

    @Test
    public void W2_bindWithdrawalAccountWithSmsCode() {
        // Consultant 102 has no bound withdrawal account, so the withdraw confirm button starts
        // hidden.
        ConsultantWalletActivity wallet = open(loginAs("13900000102", "123456"), R.id.wallet_layout, ConsultantWalletActivity.class);
        click(wallet, R.id.withdraw_tv);
        ConsultantWithdrawActivity withdraw = launched(wallet, ConsultantWithdrawActivity.class);
        assertEquals(View.GONE, withdraw.findViewById(R.id.confirm_tv).getVisibility());
        click(withdraw, R.id.bound_alipay_tv);
        BoundAliyActivity bind = launched(withdraw, BoundAliyActivity.class);
        assertEquals("周明", text(bind, R.id.name_tv));
        click(bind, R.id.confirm_tv);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        click(bind, R.id.get_code_view);
        ((EditText) bind.findViewById(R.id.code_et)).setText(backend.store.lastCode("13900000102"));
        ((EditText) bind.findViewById(R.id.account_et)).setText("zhouming@example.com");
        ((EditText) bind.findViewById(R.id.account_name_et)).setText("支付宝");
        click(bind, R.id.confirm_tv);
        assertTrue(bind.isFinishing());
        // The binding result is delivered to the withdraw screen by hand, which then shows the
        // account and reveals the confirm button.
        shadowOf(withdraw).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        settle();
        assertEquals("zhouming@example.com", text(withdraw, R.id.account_tv));
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.confirm_tv).getVisibility());
        assertEquals("支付宝", consultant(102).withdraw_account_type);
    }

    @Test
    public void W3_withdrawWithinTheBalance() {
        ConsultantWalletActivity wallet = open(loginAs("13900000101", "123456"), R.id.wallet_layout, ConsultantWalletActivity.class);
        click(wallet, R.id.withdraw_tv);
        // "全部" is tapped before the balance reply arrives, so the withdrawable amount is still
        // zero and "可提现金额为零" is shown.
        ConsultantWithdrawActivity withdraw = tapBeforeReply(wallet, ConsultantWithdrawActivity.class, R.id.all_tv);
        assertEquals("可提现金额为零", ShadowToast.getTextOfLatestToast());
        EditText amount = withdraw.findViewById(R.id.money_et);
        amount.setText("5000");
        click(withdraw, R.id.confirm_tv);
        // 5000 is more than the 1800.00 balance, so it is refused and the screen stays open.
        assertEquals("提现金额超出可提现余额", ShadowToast.getTextOfLatestToast());
        assertFalse(withdraw.isFinishing());

        click(withdraw, R.id.all_tv);
        assertEquals("1800.00", amount.getText().toString());
        amount.setText("500");
        click(withdraw, R.id.confirm_tv);
        assertTrue(withdraw.isFinishing());
        // 1800.00 − 500 = 1300.00; setScale(2) makes the text comparison independent of the scale
        // the store holds.
        assertEquals("1300.00", consultant(101).balance.setScale(2).toPlainString());
        assertEquals("提现中", backend.store.withdrawals.get(0).status);
    }

    @Test
    public void W4_withdrawalRecordsByMonth() {
        // Twelve withdrawals are seeded: one dated January 2020 and eleven dated now.
        for (int i = 0; i <= 11; i++) {
            Store.Withdrawal w = new Store.Withdrawal();
            w.consultant_id = 101;
            w.name = "提现到支付宝";
            w.status = i == 0 ? "已到账" : "提现中";
            w.amount = "100.00";
            w.createtime = i == 0 ? "2020-01-15 10:00:00" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            backend.store.withdrawals.add(w);
        }
        ConsultantWalletActivity wallet = open(loginAs("13900000101", "123456"), R.id.wallet_layout, ConsultantWalletActivity.class);
        click(wallet, R.id.action_item_one_tv);
        WithdrawalsRecordActivity records = launched(wallet, WithdrawalsRecordActivity.class);
        assertEquals("收入￥1800.00", text(records, R.id.detail_tv));
        // Ten of the eleven rows for the current month fit on the first page, and scrolling loads
        // the eleventh.
        assertEquals(10, rows(records).size());
        ((RecyclerView) records.findViewById(R.id.rv)).scrollBy(0, 100000);
        settle();
        assertEquals(11, rows(records).size());
        pickDate(records, R.id.time_tv, 2020, 0, 1);
        assertEquals("收入￥0.00", text(records, R.id.detail_tv));
        // January 2020 holds only the one record marked "已到账", and its income shows as 0.00.
        assertEquals(1, rows(records).size());
        assertEquals("已到账", ((WithdrawalsRecord.RowsBean) rows(records).get(0)).status);
    }

    @Test
    public void screensWithoutJobsOpen() {
        SetActivity set = open(loginAs("13800000001", "123456"), R.id.xtsz_layout, SetActivity.class);
        click(set, R.id.alipay_layout);
        assertNotNull(findText(launched(set, BindAccountActivity.class), "支付宝账号"));
        // These screens are built directly with Robolectric instead of being reached through the
        // app's navigation.
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        click(withdraw, R.id.commit_tv);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The recharge screen offers 6 amount options.
        assertEquals(6, ((RecyclerView) recharge.findViewById(R.id.money_rv)).getAdapter().getItemCount());
        assertNotNull(findText(Robolectric.buildActivity(ChangePasswordActivity.class).setup().get(), "修改密码"));
        assertNotNull(findText(Robolectric.buildActivity(MyEvaluationActivity.class).setup().get(), "我的评价"));
    }

    private Store.User consultant(int id) {
        // A linear search of the store's users by id; an unknown id fails the test with that id in
        // the message.
        for (Store.User u : backend.store.users) if (u.id == id) return u;
        throw new AssertionError("no user " + id);
    }

    /**
     * Clicks tab4 on every call, then returns the view of whichever attached fragment is a
     * MyFragment.
     */
    private View myTab(MainActivity main) {
        click(main, R.id.tab4);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) return f.getView();
        }
        throw new AssertionError("no My tab");
    }

    private <T extends Activity> T open(MainActivity main, int row, Class<T> type) {
        click(myTab(main).findViewById(row));
        return launched(main, type);
    }

    /**
     * month is zero-based, as DatePickerDialog expects; the date is applied by clicking the
     * dialog's positive button.
     */
    private void pickDate(Activity activity, int id, int year, int month, int day) {
        click(activity, id);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Pictures load on Glide's threads: runs the main looper until the condition holds (5 s at most). */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // Up to 500 rounds of a 10 ms sleep followed by settle(), about 5 s in total; settle()
        // lets main-thread callbacks posted by the loading threads run. The final assert fails the
        // test if the condition never becomes true.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Object field(Object target, String name) {
        try {
            // getDeclaredField looks only at the runtime class of target, not its superclasses;
            // any reflection failure is turned into an AssertionError.
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<?> rows(Activity activity) {
        // Expects the list under the id rv with a BaseQuickAdapter, and returns that adapter's own
        // data list, so later calls see later loads.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter()).getData();
    }

    private static void clickRow(Activity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rv);
        ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getOnItemClickListener()
                .onItemClick((BaseQuickAdapter<?, ?>) rv.getAdapter(), rv, position);
        settle();
    }

    private static File photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // ISO-8859-1 maps each character to one byte, so the file is the 8-byte PNG signature
        // followed by its own name, which M13 reads back.
        Files.write(f.toPath(), ("\u0089PNG\r\n\u001a\n" + name).getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    /** What the photo picker (request 188) hands back for these files, compressed as asked. */
    private static void pick(Activity activity, File... files) {
        // The picker intent must already have been started for a result by a preceding click; it
        // is answered with RESULT_OK.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        List<LocalMedia> list = new ArrayList<>();
        for (File f : files) {
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            m.setRealPath(f.getPath());
            // The path, real path and compressed path all point to the same file, so whichever
            // path the app reads gives the same bytes.
            m.setCompressed(true);
            m.setCompressPath(f.getPath());
            list.add(m);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, PictureSelector.putIntentResult(list));
        settle();
    }
}
