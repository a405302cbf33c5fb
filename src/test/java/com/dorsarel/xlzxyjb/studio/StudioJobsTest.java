/*
 * Covers studio flows end to end: joining, seeing a join result, opening a studio and reapplying
 * after a refusal, editing, adding members, handling join requests, viewing and removing members,
 * paging member orders, and browsing another studio. Tests add rows to `backend.store` while
 * holding its lock, then reach screens through My-tab rows or simulated push-notice taps. They
 * check both the views and the stored records. `tapPush` feeds a JSON message to the push
 * library's click handler exactly as a tapped notice would reach the app. `join` inserts a join
 * request directly, with ids counting up from 900.
 */
package com.dorsarel.xlzxyjb.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.activity.AdvisoryDetailActivity;
import com.dorsarel.xlzxyjb.home.activity.WorkShopMoreActivity;
import com.dorsarel.xlzxyjb.login.activity.ApplyConsultantActivity;
import com.dorsarel.xlzxyjb.my.activity.AddressActivity;
import com.dorsarel.xlzxyjb.my.activity.MyCertificateActivity;
import com.dorsarel.xlzxyjb.order.activity.OrderDetailActivity;
import com.dorsarel.xlzxyjb.order.activity.PaySuccessActivity;
import com.dorsarel.xlzxyjb.workshop.activity.JoinWorkShopActivity;
import com.dorsarel.xlzxyjb.workshop.activity.MemberOrderListActivity;
import com.dorsarel.xlzxyjb.workshop.activity.MyWorkShopActivity;
import com.dorsarel.xlzxyjb.workshop.activity.SettledInWorkShopActivity;
import com.dorsarel.xlzxyjb.workshop.activity.StudioMemberApplyActivity;
import com.dorsarel.xlzxyjb.workshop.adapter.MemberApplyAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

public class StudioJobsTest extends FormTest {

    /** Opens 查看工作室 from the My tab. */
    private MyWorkShopActivity myStudio(MainActivity main) {
        // `myRow` taps the view-studio row, and the studio screen it starts is returned.
        myRow(main, R.id.ckgzs_layout);
        return launched(main, MyWorkShopActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView.Adapter<?> members(MyWorkShopActivity studio) {
        return ((RecyclerView) studio.findViewById(R.id.member_rv)).getAdapter();
    }

    /** Taps a push notice of this type and jump id, as the push service hands it to the app. */
    private static void tapPush(int type, int jumpId) throws Exception {
        // The type and jump id travel as strings inside "extra". Type 9 opens a refusal screen, 8
        // an accepted-join screen, 7 a studio resubmission form and 1 an order detail, as the
        // tests below show.
        JSONObject push = new JSONObject().put("msg_id", "m" + jumpId).put("display_type", "notification")
                .put("body", new JSONObject().put("title", "通知"))
                .put("extra", new JSONObject().put("type", type + "").put("jump_id", jumpId + ""));
        // The handler runs on the test thread, and `settle()` then lets the activity it started
        // come up.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler()
                .handleMessage(RuntimeEnvironment.getApplication(), new UMessage(push));
        settle();
    }

    private Store.JoinApply join(int consultant, int studio, int status, String reason) {
        Store.JoinApply a = new Store.JoinApply();
        // Ids are 900 plus the current count: 900 for the first request, 901 for the second, and
        // so on while requests are only added.
        a.id = 900 + backend.store.joins.size();
        a.consultant_id = consultant;
        a.studio_id = studio;
        a.status = status;
        a.reason = reason;
        // The backend reads the store on its own thread, so the insert holds the store's lock.
        synchronized (backend.store) {
            backend.store.joins.add(a);
        }
        return a;
    }

    @Test
    public void K1_applyToJoinStudio() {
        MainActivity main = loginAs("13900000107", "123456");
        myRow(main, R.id.jrgzs_layout);
        JoinWorkShopActivity join = launched(main, JoinWorkShopActivity.class);
        assertEquals("李娜", text(join, R.id.name_tv));
        click(join, R.id.submit_tv);
        assertEquals("请选择加入工作室", ShadowToast.getTextOfLatestToast());
        click(join, R.id.work_shop_tv);
        choose(1);
        assertEquals("暖阳心理工作室", text(join, R.id.work_shop_tv));
        click(join, R.id.submit_tv);
        assertTrue(join.isFinishing());
        // The only join request is the new one: consultant 107 from the logged-in phone, studio
        // 202 from list row 1, and status 1 (pending).
        Store.JoinApply a = backend.store.joins.get(0);
        assertEquals(107, a.consultant_id);
        assertEquals(202, a.studio_id);
        assertEquals(1, a.status);
    }

    /** A search after the studio list's second page starts again at page 1. */
    @Test
    public void K1_searchAfterLoadingMoreStudios() {
        MainActivity main = loginAs("13900000107", "123456");
        synchronized (backend.store) {
            // Ten approved studios, ids 210–219, make the studio list longer than its first page.
            for (int i = 0; i < 10; i++) {
                Store.Studio st = new Store.Studio();
                st.id = 210 + i;
                st.status = 2;
                st.name = "第" + i + "工作室";
                backend.store.studios.add(st);
            }
        }
        myRow(main, R.id.jrgzs_layout);
        click(launched(main, JoinWorkShopActivity.class), R.id.work_shop_tv);
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView rv = list.findViewById(R.id.infor_list_rv);
        rv.scrollBy(0, 100000);
        settle();
        // Twelve rows after scrolling to the end means the load-more page was fetched and
        // appended.
        assertEquals(12, rv.getAdapter().getItemCount());
        EditText search = list.findViewById(R.id.search_et);
        search.setText("暖阳");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // The search returns one row instead of adding to the 12, so paging restarted from page 1.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void K2_seeJoinApplicationResult() throws Exception {
        MainActivity main = loginAs("13900000107", "123456");
        // A refused request (status 3) with its reason, delivered as push type 9, shows the reason
        // on `PaySuccessActivity`. The right button leads back to the join screen.
        tapPush(9, join(107, 202, 3, "名额已满").id);
        PaySuccessActivity refused = launched(main, PaySuccessActivity.class);
        assertEquals("因为名额已满被拒绝！", text(refused, R.id.detail_tv));
        click(refused, R.id.right_tv);
        launched(refused, JoinWorkShopActivity.class);

        synchronized (backend.store) {
            // The user is linked to studio 201 before the accepted push (status 2), so the studio
            // screen opened next is that studio.
            user("13900000107").studio = 201;
        }
        tapPush(8, join(107, 201, 2, "").id);
        PaySuccessActivity joined = launched(main, PaySuccessActivity.class);
        assertEquals("恭喜您，您已成为心晴心理工作室工作室一员！", text(joined, R.id.detail_tv));
        click(joined, R.id.right_tv);
        assertEquals("心晴", text(launched(joined, MyWorkShopActivity.class), R.id.name_tv));
    }

    @Test
    public void K3_applyToOpenStudio() throws Exception {
        MainActivity main = loginAs("13900000107", "123456");
        myRow(main, R.id.gzsrz_layout);
        SettledInWorkShopActivity form = launched(main, SettledInWorkShopActivity.class);
        click(form, R.id.submit_tv);
        // The empty form fails on the avatar first.
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        pick(form, form.findViewById(R.id.head_iv), 1);
        type(form, R.id.name_et, "晨光心理工作室");
        type(form, R.id.abbreviation_et, "晨光");
        click(form, R.id.certificate_tv);
        MyCertificateActivity cert = launched(form, MyCertificateActivity.class);
        click(cert, R.id.type_tv);
        choose(0);
        // Three photos go up together, and `pick` makes earlier ones larger so their uploads tend
        // to finish later. Deleting row 0 keeps photos 1 and 2.
        pick(cert, addPhoto(cert), 3);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        click(((RecyclerView) cert.findViewById(R.id.img_rv)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_del));
        click(cert, R.id.confirm_tv);
        back(form, cert);
        // reopened, the picker hands back the two kept photos as it was given them (server images, no local file)
        click(form, R.id.certificate_tv);
        MyCertificateActivity again = launched(form, MyCertificateActivity.class);
        // The picker returns its current selection unchanged, which is the two server paths. The
        // dialog check after settling shows that nothing was sent for upload.
        shadowOf(again).receiveResult(openPicker(again, addPhoto(again)).intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(PictureSelectionConfig.getInstance().selectionMedias)));
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // nothing to upload, nothing to wait for
        click(again, R.id.confirm_tv);
        back(form, again);
        // The permission is granted and `LocationClient.testLocation` is preset, so the address
        // screen receives this fixed location and its confirm hands it back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BDLocation here = new BDLocation();
        here.setProvince("北京市");
        here.setCity("北京市");
        here.setDistrict("东城区");
        here.setTown("");
        here.setStreet("东长安街");
        here.setStreetNumber("1号");
        here.setLatitude(39.91);
        here.setLongitude(116.40);
        LocationClient.testLocation = here;
        click(form, R.id.get_detail_tv);
        AddressActivity address = launched(form, AddressActivity.class);
        click(address, R.id.confirm_tv);
        back(form, address);
        type(form, R.id.introduction_et, "晨光心理工作室关注青少年成长。");
        click(form, R.id.submit_tv);
        assertTrue(form.isFinishing());
        // The new studio is the last one in the list.
        Store.Studio st = backend.store.studios.get(backend.store.studios.size() - 1);
        assertEquals(107, st.leader);
        // The studio is pending (status 1) under leader 107, with `cert_type` 1 from type row 0.
        assertEquals(1, st.status);
        assertEquals("晨光心理工作室", st.name);
        assertEquals(1, st.cert_type);
        assertEquals(2, st.cert_img.size()); // the second and third photos, in order
        for (int i = 0; i < 2; i++) {
            // `pick` wrote index `i` as each photo's last byte, so stored bytes 1 and 2 prove the
            // second and third photos were kept in that order.
            byte[] stored = new URL(System.getProperty("app.server") + st.cert_img.get(i)).openStream().readAllBytes();
            assertEquals(i + 1, stored[stored.length - 1]);
        }
        assertEquals("东长安街1号", st.address);
    }

    @Test
    public void K4_reapplyAfterRefusal() throws Exception {
        // A refused studio (status 3) led by 107, with a reason and `cert_type` 2, which the form
        // shows by its name when push type 7 opens it.
        Store.Studio st = new Store.Studio();
        st.id = 300;
        st.leader = 107;
        st.status = 3;
        st.reason = "执照已过期";
        st.name = "晨光心理工作室";
        st.abbreviation_name = "晨光";
        st.avatar = "/seed/studio_201.png";
        st.content = "关注青少年成长。";
        st.cert_type = 2;
        st.cert_img.add("/seed/license_201.png");
        st.address = "东长安街1号";
        synchronized (backend.store) {
            backend.store.studios.add(st);
        }
        MainActivity main = loginAs("13900000107", "123456");
        tapPush(7, 300);
        SettledInWorkShopActivity form = launched(main, SettledInWorkShopActivity.class);
        assertEquals("执照已过期", text(form, R.id.reason_tv));
        assertEquals("组织机构代码证", text(form, R.id.certificate_tv));
        click(form, R.id.confirm_tv);
        assertTrue(form.isFinishing());
        // `st` is the object the store holds, so its status and cleared reason show the backend's
        // update after confirm.
        assertEquals(1, st.status);
        assertEquals("", st.reason);
    }

    @Test
    public void K5_viewMyStudio() {
        MyWorkShopActivity studio = myStudio(loginAs("13900000101", "123456"));
        assertEquals("心晴", text(studio, R.id.name_tv));
        assertEquals("心晴心理工作室", text(studio, R.id.position_tv));
        // The leader (phone ending 101) sees four members and the add-member button, while the
        // member with phone ending 102 does not see the button.
        assertEquals(4, members(studio).getItemCount());
        assertTrue(studio.findViewById(R.id.add_member_tv).isShown());
        assertFalse(myStudio(loginAs("13900000102", "123456")).findViewById(R.id.add_member_tv).isShown());
    }

    @Test
    public void K6_editStudio() {
        MyWorkShopActivity studio = myStudio(loginAs("13900000101", "123456"));
        click(studio, R.id.action_item_one_tv);
        SettledInWorkShopActivity edit = launched(studio, SettledInWorkShopActivity.class);
        assertEquals("心晴", text(edit, R.id.abbreviation_et));
        type(edit, R.id.abbreviation_et, "心晴晴");
        // Only the abbreviation changes: the studio screen shows it after the result comes back,
        // and the stored full name stays the same.
        click(edit, R.id.confirm_tv);
        back(studio, edit);
        assertEquals("心晴晴", text(studio, R.id.name_tv));
        assertEquals("心晴心理工作室", backend.store.studios.get(0).name);
    }

    @Test
    public void K7_addStudioMember() throws Exception {
        MyWorkShopActivity studio = myStudio(loginAs("13900000101", "123456"));
        click(studio, R.id.add_member_tv);
        ApplyConsultantActivity form = launched(studio, ApplyConsultantActivity.class);
        fill(form);
        // A 10-digit phone number is refused.
        type(form, R.id.phone_et, "1390000030");
        click(form, R.id.submit_next_tv);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.phone_et, "13900000301");
        click(form, R.id.submit_next_tv);
        // The next-submit finishes this form and opens a blank one. The new user is tied to studio
        // 201 and is under review with the name `fill` typed.
        assertTrue(form.isFinishing());
        ApplyConsultantActivity next = launched(form, ApplyConsultantActivity.class);
        assertEquals("", text(next, R.id.nick_et));
        Store.User u = user("13900000301");
        assertEquals(201, u.studio);
        assertEquals(1, u.examine_status);
        assertEquals("张新", u.realname);
    }

    @Test
    public void K8_approveAndRejectJoinRequests() {
        // Two pending requests to studio 201 are created; `other` is returned so its refusal can
        // be checked.
        join(107, 201, 1, "");
        Store.JoinApply other = join(108, 201, 1, "");
        MainActivity main = loginAs("13900000101", "123456");
        MyWorkShopActivity studio = myStudio(main);
        click(studio, R.id.member_apply_tv);
        StudioMemberApplyActivity apply = launched(studio, StudioMemberApplyActivity.class);
        RecyclerView rv = apply.findViewById(R.id.rv);
        MemberApplyAdapter requests = (MemberApplyAdapter) rv.getAdapter();
        assertEquals(2, requests.getData().size());
        assertEquals("李老师", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_tv)).getText().toString());
        // Accepting row 0 removes it from the list, leaving only the second request.
        click(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.green_but));
        assertEquals(1, requests.getData().size());
        click(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.but));
        Dialog reason = ShadowDialog.getLatestDialog();
        click(reason.findViewById(R.id.dialog_input_confirm_tv));
        // Refusing with an empty reason is blocked by a toast; with text, `other` gets status 3
        // and that reason.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((TextView) reason.findViewById(R.id.dialog_input_content_et)).setText("暂不招收");
        click(reason.findViewById(R.id.dialog_input_confirm_tv));
        assertEquals(3, other.status);
        assertEquals("暂不招收", other.reason);
        assertTrue(requests.getData().isEmpty());

        // Reopening the studio lists five members: the four seeded plus the one just accepted.
        assertEquals(5, members(myStudio(main)).getItemCount());
    }

    @Test
    public void K9_memberProfileAndRemoval() {
        MyWorkShopActivity studio = myStudio(loginAs("13900000101", "123456"));
        RecyclerView rv = studio.findViewById(R.id.member_rv);
        click(rv.findViewHolderForAdapterPosition(3).itemView);
        MemberOrderListActivity member = launched(studio, MemberOrderListActivity.class);
        assertEquals("王老师", text(member, R.id.name_tv));
        // The member at row 3 has one order. Deleting them leaves three members and resets user
        // 104's studio to 0.
        assertEquals(1, ((RecyclerView) member.findViewById(R.id.rv)).getAdapter().getItemCount());
        click(member, R.id.delete_tv);
        back(studio, member);
        assertEquals(3, members(studio).getItemCount());
        assertEquals(0, user("13900000104").studio);
    }

    /** After the second page of the leader's own orders, a booking accepted from its push reloads them from the first page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void K9_memberOrdersAfterAnAccept() throws Exception {
        synchronized (backend.store) {
            // Eleven orders for consultant 101, ids 900–910, give the leader's order list a second
            // page.
            for (int i = 0; i < 11; i++) {
                Store.Order o = new Store.Order();
                o.id = 900 + i;
                o.user_id = 1;
                o.consultant_id = 101;
                o.mode = 2;
                o.status = 2;
                o.createtime = "2025-04-01 10:00:00";
                backend.store.orders.add(o);
            }
        }
        MainActivity main = loginAs("13900000101", "123456");
        MyWorkShopActivity studio = myStudio(main);
        click(((RecyclerView) studio.findViewById(R.id.member_rv)).findViewHolderForAdapterPosition(0).itemView);
        RecyclerView orders = launched(studio, MemberOrderListActivity.class).findViewById(R.id.rv);
        orders.scrollBy(0, 100000);
        settle();
        // Thirteen rows after scrolling to the end means a second page was appended.
        assertEquals(13, orders.getAdapter().getItemCount());
        tapPush(1, 910);
        click(launched(main, OrderDetailActivity.class), R.id.green_but);
        // After accepting order 910 from its push, the count falls back to 10, so the list was
        // reloaded from page 1 rather than appended to.
        assertEquals(10, orders.getAdapter().getItemCount());
    }

    @Test
    public void K10_anotherStudioFromWorkshopList() {
        // No login here: the workshop list is opened from the main screen.
        MainActivity main = startMain();
        click(main.findViewById(R.id.more_workshop_tv));
        WorkShopMoreActivity list = launched(main, WorkShopMoreActivity.class);
        click(((RecyclerView) list.findViewById(R.id.rv)).findViewHolderForAdapterPosition(1).itemView);
        MyWorkShopActivity studio = launched(list, MyWorkShopActivity.class);
        assertEquals("暖阳", text(studio, R.id.name_tv));
        // Another studio's screen shows its two members and no edit action.
        assertEquals(2, members(studio).getItemCount());
        assertFalse(studio.findViewById(R.id.action_item_one_tv).isShown());
        click(((RecyclerView) studio.findViewById(R.id.member_rv)).findViewHolderForAdapterPosition(1).itemView);
        // Tapping member row 1 opens that consultant's detail with id "106".
        assertEquals("106", launched(studio, AdvisoryDetailActivity.class).getIntent().getStringExtra("id"));
    }
}
