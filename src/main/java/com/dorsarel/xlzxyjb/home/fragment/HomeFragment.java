/*
 * Builds the app's home screen in one of two layouts, picked by Util.isConsultant(). For other
 * users, setUserData fires six independent GET requests that fill the banner, the category grid,
 * the newest orders, the recommended consultants, the workshops with their members, and the
 * articles. For consultants, setData sends one POST whose single reply fills the banner, the to-do
 * list, the orders and the articles. Each list field is the backing list of an adapter, and click
 * handlers read that field at click time, so callbacks that swap a field keep clicks matching the
 * rows shown. Event-bus codes 2, 3, 4 and 13 switch the layout or reload parts of it. Reply
 * callbacks call setList on adapters built by the init*Rv methods, so the matching layout must be
 * set up before its requests are sent.
 */
package com.dorsarel.xlzxyjb.home.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coorchice.library.SuperTextView;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.RequestPermissionUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventBusUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppFragment;
import com.dorsarel.xlzxyjb.easeIm.activity.ScanActivity;
import com.dorsarel.xlzxyjb.home.activity.ConsultantListActivity;
import com.dorsarel.xlzxyjb.home.activity.GoodClassificationActivity;
import com.dorsarel.xlzxyjb.home.activity.HomeSearchActivity;
import com.dorsarel.xlzxyjb.home.activity.SubjectReadingMoreActivity;
import com.dorsarel.xlzxyjb.home.activity.WorkShopMoreActivity;
import com.dorsarel.xlzxyjb.home.adapter.ModuleAdapter;
import com.dorsarel.xlzxyjb.home.adapter.NewestOrderAdapter;
import com.dorsarel.xlzxyjb.home.adapter.RecommendedConsultantAdapter;
import com.dorsarel.xlzxyjb.home.adapter.SubjectReadingAdapter;
import com.dorsarel.xlzxyjb.home.adapter.UpComingAdapter;
import com.dorsarel.xlzxyjb.home.adapter.WorkShopAdapter;
import com.dorsarel.xlzxyjb.home.adapter.WorkShopMemberAdapter;
import com.dorsarel.xlzxyjb.home.bean.BannerBean;
import com.dorsarel.xlzxyjb.home.bean.ConsultantHome;
import com.dorsarel.xlzxyjb.home.bean.Module;
import com.dorsarel.xlzxyjb.home.bean.NewestOrder;
import com.dorsarel.xlzxyjb.home.bean.RecommendedConsultant;
import com.dorsarel.xlzxyjb.home.bean.SubjectReading;
import com.dorsarel.xlzxyjb.home.bean.UserBanner;
import com.dorsarel.xlzxyjb.home.bean.WorkShop;
import com.dorsarel.xlzxyjb.home.bean.WorkShopMember;
import com.dorsarel.xlzxyjb.order.adapter.ConsultantOrderAdapter;
import com.dorsarel.xlzxyjb.order.bean.ConsultantOrder;
import com.dorsarel.xlzxyjb.utils.GlideUtil;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.stx.xhb.xbanner.XBanner;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends MyAppFragment<MainActivity> {
    /**
     * Filled by both setData and homeBanner, and read by position in the banner click handler.
     */
    private List<BannerBean> mBannerList = new ArrayList<>();
    private List<NewestOrder> mNewestOrderList = new ArrayList<>();
    private List<Module> mModuleList = new ArrayList<>();
    private List<RecommendedConsultant> mConsultantList = new ArrayList<>();
    private List<WorkShopMember.PersonBean> mWorkShopMemberList = new ArrayList<>();
    private List<WorkShop> mWorkShopList = new ArrayList<>();
    /**
     * Shared by both layouts: setData may replace this field with its reply's list, while
     * article() clears and refills whatever list the field holds at that moment.
     */
    private List<ConsultantHome.ArticleListBean> mReadingList = new ArrayList<>();
    private List<ConsultantHome.ToDoListBean> mUpComingList = new ArrayList<>();
    private List<ConsultantOrder.RowsBean> mHomeOrderList = new ArrayList<>();
    private XBanner home_banner;
    private ImageView scan_iv;
    private LinearLayout user_layout, consultant_layout;
    private NewestOrderAdapter mNewestOrderAdapter;
    private ModuleAdapter mModuleAdapter;
    private RecommendedConsultantAdapter mConsultantAdapter;
    private WorkShopAdapter mWorkShopAdapter;
    private WorkShopMemberAdapter mWorkShopMemberAdapter;
    private TextView workshop_name_tv;
    private RecyclerView workshop_rv;
    /**
     * Position of the selected workshop tab. A click compares against it to choose the scroll
     * direction, and workShopMember reads it to pick which workshop's id to send.
     */
    private int index = 0;
    private SubjectReadingAdapter mReadingAdapter;
    private UpComingAdapter mUpComingAdapter;
    private ConsultantOrderAdapter mConsultantOrderAdapter;
    /**
     * Assigned only by initUpcomingRv and initOrderRv, that is, only once the consultant layout
     * has been set up; setData writes to them.
     */
    private RecyclerView upcoming_rv, order_rv;
    private ImageView upcoming_iv, order_iv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    /**
     * Dispatches on the event code. Code 2 rebuilds the layout, code 3 reloads all consultant data
     * or only the articles, code 4 reloads only for consultants, and code 13 reloads only the
     * recommendations.
     */
    @Override
    public void onReceiveEvent(EventMsg msg) {
        super.onReceiveEvent(msg);
        switch (msg.getCode()) {
            case 2:
                // For code 2 the data must be an Integer, because the cast unboxes it. A value of
                // 0 re-derives the layout from the current role; any other value forces the user
                // layout whatever Util.isConsultant() says.
                if ((int) msg.getData() == 0) {
                    switchLayout();
                } else {
                    consultant_layout.setVisibility(View.GONE);
                    scan_iv.setVisibility(View.VISIBLE);
                    user_layout.setVisibility(View.VISIBLE);
                    // The adapters are rebuilt over the current field lists before setUserData
                    // refills them, so the replies land in the new adapters.
                    initModuleRv();
                    initNewestOrderRv();
                    initConsultantRv();
                    initWorkShopRv();
                    initWorkShopMemberRv();
                    setUserData();
                }
                break;
            case 3:
                if (Util.isConsultant()) {
                    setData();
                } else {
                    article();
                }
                break;
            case 4:
                if (Util.isConsultant()) {
                    setData();
                }
                break;
            case 13:
                recommend();
                break;
        }

    }

    /**
     * Re-fetches the current role's data without rebuilding adapters. It relies on that role's
     * layout having been set up already.
     */
    public void refreshData() {
        if (Util.isConsultant()) {
            setData();
        } else {
            setUserData();
        }
    }

    /**
     * The init*Rv calls come before the load call in each branch, because the load's reply
     * callbacks call setList on exactly those adapters. The scan icon is shown only in the user
     * layout.
     */
    private void switchLayout() {
        if (!Util.isConsultant()) {
            scan_iv.setVisibility(View.VISIBLE);
            user_layout.setVisibility(View.VISIBLE);
            consultant_layout.setVisibility(View.GONE);
            initModuleRv();
            initNewestOrderRv();
            initConsultantRv();
            initWorkShopRv();
            initWorkShopMemberRv();
            setUserData();
        } else {
            consultant_layout.setVisibility(View.VISIBLE);
            user_layout.setVisibility(View.GONE);
            scan_iv.setVisibility(View.GONE);
            initUpcomingRv();
            initOrderRv();
            setData();
        }
    }

    /**
     * The six replies may arrive in any order. Only homeBanner opens the loading dialog here,
     * while the reply from workShopMember(false) still calls hideDialog.
     */
    public void setUserData() {
        homeBanner();
        homeCategory();
        newOrder();
        recommend();
        article();
        workShop();
    }

    /**
     * initBanner runs before switchLayout so the banner's image loader is in place before any
     * banner data is set. mReadingAdapter is created here for both roles, because both layouts
     * show the article list.
     */
    @Override
    protected void initView() {
        home_banner = findViewById(R.id.home_banner);
        scan_iv = findViewById(R.id.scan_iv);
        user_layout = findViewById(R.id.user_layout);
        consultant_layout = findViewById(R.id.consultant_layout);
        workshop_name_tv = findViewById(R.id.workshop_name_tv);
        SuperTextView search_stv = findViewById(R.id.search_stv);
        initBanner();
        switchLayout();
        initReadingRv();
        search_stv.setOnClickListener(v -> startActivity(HomeSearchActivity.class));
        // Each stage runs the next one as a callback: login check, then photo permission, then
        // ScanActivity.
        scan_iv.setOnClickListener(v -> Util.isJumpLogin(getActivity(), () -> RequestPermissionUtil.requestPhotoPermission(getActivity(), () -> startActivity(new Intent(getActivity(), ScanActivity.class)))));
        // These links post event code 0, each with its own data value (1, 10 and 2 below), instead
        // of starting an activity.
        findViewById(R.id.more_consultant_tv).setOnClickListener(v -> EventBusUtil.post(new EventMsg<>(0, 1)));
        findViewById(R.id.more_workshop_tv).setOnClickListener(v -> startActivity(WorkShopMoreActivity.class));
        findViewById(R.id.more_upcoming_tv).setOnClickListener(v -> {
            // The isConsulted flag is stored before the event is posted, so it is already set when
            // subscribers handle the event.
            SharedPreferencesUtil.putBoolean("isConsulted", true);
            EventBusUtil.post(new EventMsg<>(0, 10));
        });
        findViewById(R.id.more_order_tv).setOnClickListener(v -> EventBusUtil.post(new EventMsg<>(0, 2)));
        findViewById(R.id.more_reading_tv).setOnClickListener(v -> startActivity(SubjectReadingMoreActivity.class));
    }

    private void initModuleRv() {
        RecyclerView module_rv = findViewById(R.id.module_rv);
        // The grid has four columns, so position 7 is the last cell of the second row.
        module_rv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        module_rv.setAdapter(mModuleAdapter = new ModuleAdapter(mModuleList));
        mModuleAdapter.setOnItemClickListener((adapter, view, position) -> {
            // the eighth entry opens the full category list
            if (position == 7) startActivity(GoodClassificationActivity.class);
            else {
                Module module = mModuleList.get(position);
                Intent intent = new Intent(getActivity(), ConsultantListActivity.class);
                intent.putExtra("title", module.name);
                intent.putExtra("id", module.id);
                startActivity(intent);
            }
        });
    }

    private void initNewestOrderRv() {
        RecyclerView newest_order_rv = findViewById(R.id.newest_order_rv);
        newest_order_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        newest_order_rv.setAdapter(mNewestOrderAdapter = new NewestOrderAdapter(mNewestOrderList));
    }

    private void initConsultantRv() {
        RecyclerView consultant_rv = findViewById(R.id.recommended_consultant_rv);
        consultant_rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        consultant_rv.setAdapter(mConsultantAdapter = new RecommendedConsultantAdapter(mConsultantList));
        // A tap on the row opens the detail page with the numeric id, while a tap on a child view
        // passes the same id as a string to jumpYYDetail.
        mConsultantAdapter.setOnItemClickListener((adapter, view, position) -> Util.jumpDetail(getActivity(), mConsultantList.get(position).id));
        mConsultantAdapter.setOnItemChildClickListener((adapter, view, position) -> Util.jumpYYDetail(getActivity(), "" + mConsultantList.get(position).id));
    }

    private void initWorkShopRv() {
        workshop_rv = findViewById(R.id.workshop_rv);
        workshop_rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        workshop_rv.setAdapter(mWorkShopAdapter = new WorkShopAdapter(mWorkShopList));
        mWorkShopAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Exactly one workshop ends up flagged, the clicked one, and all others are cleared.
            for (int i = 0; i < mWorkShopList.size(); i++) {
                WorkShop workShop = mWorkShopList.get(i);
                if (i == position) workShop.isCheck = true;
                else workShop.isCheck = false;
            }
            mWorkShopAdapter.setList(mWorkShopList);
            // keep a neighbour of the selected tab visible in the direction of travel
            if (position < index) {
                if (position > 0)
                    workshop_rv.scrollToPosition(position - 1);
            } else {
                if (position < mWorkShopList.size() - 1)
                    workshop_rv.scrollToPosition(position + 1);
                else workshop_rv.scrollToPosition(position);
            }
            // index must be updated before workShopMember, which reads it to choose the workshop
            // id.
            index = position;
            workShopMember(true);
        });
    }

    private void initWorkShopMemberRv() {
        RecyclerView workshop_member_rv = findViewById(R.id.workshop_member_rv);
        workshop_member_rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        workshop_member_rv.setAdapter(mWorkShopMemberAdapter = new WorkShopMemberAdapter(mWorkShopMemberList));
        // Shown whenever the member list is empty, including after a reply with no members.
        mWorkShopMemberAdapter.setEmptyView(R.layout.layout_empty);
        mWorkShopMemberAdapter.setOnItemClickListener((adapter, view, position) -> Util.jumpDetail(getActivity(), mWorkShopMemberList.get(position).advisers_id));
    }

    private void initUpcomingRv() {
        upcoming_rv = findViewById(R.id.upcoming_rv);
        upcoming_iv = findViewById(R.id.upcoming_iv);
        upcoming_rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        upcoming_rv.setAdapter(mUpComingAdapter = new UpComingAdapter(mUpComingList));
    }

    private void initOrderRv() {
        order_rv = findViewById(R.id.order_rv);
        order_iv = findViewById(R.id.order_iv);
        order_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mConsultantOrderAdapter = new ConsultantOrderAdapter(mHomeOrderList);
        // Puts the shared order adapter into its home-screen mode.
        mConsultantOrderAdapter.isHome(true);
        order_rv.setAdapter(mConsultantOrderAdapter);
        mConsultantOrderAdapter.setOnItemClickListener((adapter, view, position) -> Util.consultantJumpDetail(getActivity(), mHomeOrderList.get(position).order_id, true));
        mConsultantOrderAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ConsultantOrder.RowsBean bean = mHomeOrderList.get(position);
            // Passes the clicked child view along with the order fields, so the helper can act
            // according to the view that was tapped.
            Util.consultantOrderItemClick(getActivity(), bean.status, bean.advisers_mode, bean.order_id + "", bean.order_user_username, bean.order_user, bean.user_avatar, view);
        });
    }

    private void initReadingRv() {
        RecyclerView subject_reading_rv = findViewById(R.id.subject_reading_rv);
        subject_reading_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        subject_reading_rv.setAdapter(mReadingAdapter = new SubjectReadingAdapter(mReadingList));
        mReadingAdapter.setOnItemClickListener((adapter, view, position) -> {
            String article_id = mReadingList.get(position).id;
            Util.jumpReadingDetail(getActivity(), article_id);
        });
    }

    private void initBanner() {
        // Every model in the banner data is cast to BannerBean, so both banner loaders must pass
        // lists of BannerBean.
        home_banner.loadImage((banner, model, view, position) -> {
            ImageView iv = view.findViewById(R.id.banner_item_img_iv);
            BannerBean bannerBean = (BannerBean) model;
            GlideUtil.loadImage(getContext(), iv, Util.getFinallyPath(bannerBean.thumb_img), GlideUtil.HENG);
        });
        home_banner.setOnItemClickListener((banner, model, view, position) -> {
            // The size check matters because setData clears mBannerList before parsing. If its
            // reply has no banners, the old images stay on screen while the list is empty. An
            // article_id of "0" opens nothing.
            if (mBannerList.size() != 0) {
                String article_id = mBannerList.get(position).article_id;
                if (!article_id.equals("0")) {
                    Util.jumpReadingDetail(getActivity(), article_id);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Asks the Bugly library for an app upgrade check each time the data is initialised,
        // before loading the current role's data.
        Beta.checkUpgrade();
        if (Util.isConsultant()) {
            setData();
        } else {
            setUserData();
        }
    }

    private void setData() {
        // The dialog is hidden on both success and error, so one request opens and closes it.
        showDialog();
        OkGoUtil.postReq("https://app-server.example/api/advisers/home", getActivity(), false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                // All three lists are cleared before parsing. mNewestOrderList is emptied without
                // its adapter being told.
                mNewestOrderList.clear();
                mBannerList.clear();
                mHomeOrderList.clear();
                ConsultantHome home = JsonUtil.getInstance().toObject(data, ConsultantHome.class);
                List<ConsultantHome.BannerBean> bannerList = home.banner;
                if (bannerList != null && bannerList.size() > 0) {
                    for (ConsultantHome.BannerBean banner : bannerList) {
                        BannerBean bannerBean = new BannerBean();
                        bannerBean.id = banner.id;
                        bannerBean.article_id = banner.article_id;
                        bannerBean.thumb_img = banner.thumb_img;
                        mBannerList.add(bannerBean);
                    }
                    home_banner.setBannerData(R.layout.banner_corner_item, mBannerList);
                }

                // The field takes the reply's list. When that list is null or empty, neither the
                // adapter nor the views change, so the placeholder icon and the list keep their
                // previous visibility. They are switched to the list here and never switched back.
                mUpComingList = home.toDoList;
                if (mUpComingList != null && mUpComingList.size() > 0) {
                    mUpComingAdapter.setList(mUpComingList);
                    upcoming_iv.setVisibility(View.GONE);
                    upcoming_rv.setVisibility(View.VISIBLE);
                }
                List<ConsultantHome.OrderListBean> orderList = home.orderList;
                if (orderList != null && orderList.size() > 0) {
                    for (ConsultantHome.OrderListBean listBean : orderList) {
                        // Each row is copied by serialising it to JSON and parsing it as the order
                        // adapter's bean type, so fields with matching names carry over.
                        ConsultantOrder.RowsBean rowsBean = JsonUtil.JsonToObj(JsonUtil.ObjToJson(listBean), ConsultantOrder.RowsBean.class);
                        mHomeOrderList.add(rowsBean);
                    }
                    order_iv.setVisibility(View.GONE);
                    order_rv.setVisibility(View.VISIBLE);
                }
                // The adapter shows mHomeOrderList itself, so it is told of the refill even when
                // it came back empty.
                mConsultantOrderAdapter.setList(mHomeOrderList);
                // Replacing the field means article() later clears and refills this response's
                // list in place, not the one created with the fragment. A missing list counts as
                // empty.
                mReadingList = home.articleList != null ? home.articleList : new ArrayList<>();
                mReadingAdapter.setList(mReadingList);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    /**
     * An empty reply leaves the previous banner in place, because the list is cleared only when
     * new items exist.
     */
    private void homeBanner() {
        showDialog();
        OkGoUtil.getReq("https://app-server.example/api/client/banner", getActivity(), false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                List<UserBanner> userBannerList = JsonUtil.toList(data, UserBanner.class);
                if (userBannerList.size() > 0) {
                    mBannerList.clear();
                    for (UserBanner userBanner : userBannerList) {
                        BannerBean bannerBean = new BannerBean();
                        bannerBean.thumb_img = userBanner.thumb_img;
                        bannerBean.article_id = userBanner.article_id;
                        mBannerList.add(bannerBean);
                    }
                    home_banner.setBannerData(R.layout.banner_corner_item, mBannerList);
                }
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void homeCategory() {
        OkGoUtil.getReq("https://app-server.example/api/client/category", getActivity(), false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                // Replacing the field keeps the grid's click handler in step, because it reads
                // mModuleList by position at click time. Errors are ignored and leave the old
                // grid.
                mModuleList = JsonUtil.toList(data, Module.class);
                mModuleAdapter.setList(mModuleList);
            }

            @Override
            public void error() {

            }
        });
    }

    private void newOrder() {
        OkGoUtil.getReq("https://app-server.example/api/client/neworder", getActivity(), false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                // The field is replaced along with the adapter's list. Errors leave the old rows.
                mNewestOrderList = JsonUtil.toList(data, NewestOrder.class);
                mNewestOrderAdapter.setList(mNewestOrderList);
            }

            @Override
            public void error() {

            }
        });
    }

    // Counts recommend requests, so that only the latest one's reply is shown.
    private int recommendCalls;

    private void recommend() {
        // Example: call 1 is in flight when call 2 starts, making recommendCalls 2. Call 1's reply
        // then sees 1 != 2 and is dropped, while call 2's reply is shown.
        int call = ++recommendCalls;
        Map<String, String> map = new HashMap<>();
        map.put("lng", SharedPreferencesUtil.getString("longitude"));
        map.put("lat", SharedPreferencesUtil.getString("latitude"));
        OkGoUtil.getReqMap("https://app-server.example/api/client/recommend", getActivity(), map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                // A reply overtaken by a later request (one sent after a location fix) is stale.
                if (call != recommendCalls) return;
                // The is_location flag is set only if a longitude is stored when the reply
                // arrives, not when the request was sent.
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getString("longitude")))
                    SharedPreferencesUtil.putBoolean("is_location", true);
                // Both the field and the adapter take the new list, so the row and child click
                // handlers read the same entries that are displayed.
                mConsultantList = JsonUtil.toList(data, RecommendedConsultant.class);
                mConsultantAdapter.setList(mConsultantList);
            }

            @Override
            public void error() {

            }
        });
    }

    private void workShop() {
        OkGoUtil.getReq("https://app-server.example/api/client/work", getActivity(), false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                // A reload always resets the selection to the first workshop and fetches its
                // members; an empty response leaves the old tabs, the list their clicks read and
                // the members untouched.
                List<WorkShop> workShopList = JsonUtil.toList(data, WorkShop.class);
                if (workShopList.size() > 0) {
                    // The reply's list becomes the field only when non-empty, so the tab click
                    // handler keeps indexing a list that matches the tabs shown.
                    mWorkShopList = workShopList;
                    index = 0;
                    // Flags the first workshop as selected before it reaches the adapter, so the
                    // first tab is drawn selected.
                    mWorkShopList.get(index).isCheck = true;
                    mWorkShopAdapter.setList(mWorkShopList);
                    workshop_rv.scrollToPosition(index);
                    // false opens no dialog on a background reload, but the member reply still
                    // calls hideDialog.
                    workShopMember(false);
                }
            }

            @Override
            public void error() {

            }
        });
    }

    /**
     * isDialog is true for tab clicks and false for the reload in workShop. The request sends the
     * id of the workshop at index, so index must point into mWorkShopList.
     */
    private void workShopMember(boolean isDialog) {
        if (isDialog) showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("id", mWorkShopList.get(index).id + "");
        OkGoUtil.getReqMap("https://app-server.example/api/client/workuser", getActivity(), map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                hideDialog();
                WorkShopMember workShopMember = JsonUtil.JsonToObj(data, WorkShopMember.class);
                // The title and member list shown always come from the latest reply that has
                // arrived. The empty view set in initWorkShopMemberRv appears when the member list
                // is empty.
                workshop_name_tv.setText(workShopMember.workname);
                mWorkShopMemberList = workShopMember.person;
                mWorkShopMemberAdapter.setList(mWorkShopMemberList);
            }

            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void article() {
        OkGoUtil.getReq("https://app-server.example/api/client/article", getActivity(), false, new OkGoUtil.GetResults() {
            @Override
            public void success(String data) {
                List<SubjectReading> readingList = JsonUtil.toList(data, SubjectReading.class);
                // Cleared in place, so if setData swapped mReadingList, this list is the one the
                // adapter already shows.
                mReadingList.clear();
                if (readingList.size() > 0) {
                    for (SubjectReading subjectReading : readingList) {
                        // Each article is converted to the consultant-home article bean by a JSON
                        // round trip, so the one adapter can show articles from either source.
                        ConsultantHome.ArticleListBean listBean = JsonUtil.JsonToObj(JsonUtil.ObjToJson(subjectReading), ConsultantHome.ArticleListBean.class);
                        mReadingList.add(listBean);
                    }
                }
                // Also when empty, so no row of the old list is left to click.
                mReadingAdapter.setList(mReadingList);
            }

            @Override
            public void error() {

            }
        });
    }
}
