/*
 * Shows one of two screens depending on whether the user is a consultant: a six-tab pager of order
 * lists, or a searchable, paged consultant list. For the list, initData fetches the search
 * options, getSearchData preselects defaults, and setData queries the list and passes the rows to
 * changeDate. Chip toggles, dropdown picks, pull-to-refresh and load-more all change shared state
 * (the option indices, the four 0/1 flags and mPage) and then call setData. Event code 2 rebuilds
 * the screen after a login change and reloads once a location fix arrives; event code 0 moves the
 * order pager.
 */
package com.dorsarel.xlzxyjb.advisory.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.LocationClient;
import com.coorchice.library.SuperTextView;
import com.lormedex.baselibrary.baseutils.BaseUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.RequestPermissionUtil;
import com.lormedex.baselibrary.baseutils.SharedPreferencesUtil;
import com.lormedex.baselibrary.baseutils.eventbus.EventMsg;
import com.lormedex.baselibrary.baseview.ListPagerAdapter;
import com.lormedex.baselibrary.baseview.SwipeRefreshView;
import com.google.android.material.tabs.TabLayout;
import com.dorsarel.xlzxyjb.MainActivity;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.advisory.adapter.AdvisoryAdapter;
import com.dorsarel.xlzxyjb.advisory.adapter.SortAdapter;
import com.dorsarel.xlzxyjb.advisory.bean.Search;
import com.dorsarel.xlzxyjb.advisory.bean.Sort;
import com.dorsarel.xlzxyjb.advisory.bean.UserConList;
import com.dorsarel.xlzxyjb.base.MyAppFragment;
import com.dorsarel.xlzxyjb.home.activity.HomeSearchActivity;
import com.dorsarel.xlzxyjb.order.fragment.ConsultantOrderFragment;
import com.dorsarel.xlzxyjb.utils.OkGoUtil;
import com.dorsarel.xlzxyjb.utils.Util;
import com.dorsarel.xlzxyjb.workshop.bean.MyStudio;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvisoryFragment extends MyAppFragment<MainActivity> {

    private LinearLayout consultant_layout;
    private LinearLayout order_layout;
    private ViewPager view_pager;
    private List<Fragment> fragmentList;

    private List<MyStudio.MembersBean> mAdvisoryList = new ArrayList<>();
    private AdvisoryAdapter mAdvisoryAdapter;

    private TextView default_sort_tv;
    private TextView qualification_certificate_tv;
    private TextView filter_tv;
    private LinearLayout layout;
    private List<Sort> mSortList = new ArrayList<>();
    private SortAdapter mSortAdapter;
    private RecyclerView rv;
    private List<Search.SortBean> sort;
    private List<Search.CertBean> cert;
    private List<Search.CateBean> cate;
    /**
     * Each index points into sort, cert or cate; -1 means nothing is chosen and the parameter is
     * left out of the query.
     */
    private int sortIndex = -1;
    private int certificateIndex = -1;
    private int filterIndex = -1;

    /**
     * Set by event code 2 and cleared after a successful list load; while true, the list waits for
     * a location fix instead of loading at once.
     */
    private boolean isReLogin;

    /**
     * These four flags are each 0 or 1 and are sent as the man, woman, work and online query
     * values.
     */
    private int manType;
    private int womanType;
    private int workType;
    private int onlineType;
    /**
     * 1-based page sent to the server; page 1 replaces the list and later pages append to it.
     */
    private int mPage = 1;
    /**
     * 1 after pull-to-refresh and 2 after load-more, so setData's callbacks can end the matching
     * swipe state.
     */
    private int mSwipeType = 0;
    private SwipeRefreshView swipeView;
    /**
     * Kept so onDestroy can stop location updates.
     */
    private LocationClient mLocationClient = null;

    @Override
    public void onReceiveEvent(EventMsg msg) {
        super.onReceiveEvent(msg);
        if (msg.getCode() == 0) {
            // Key 10 opens tab 2 ("待接受") and key 2 opens tab 0 ("全部") of the order pager.
            int key = (int) msg.getData();
            if (key == 10) {
                view_pager.setCurrentItem(2);
            } else if (key == 2) {
                view_pager.setCurrentItem(0);
            }
        } else if (msg.getCode() == 2) {
            isReLogin = true;
            // the list after a login or logout starts again at page 1
            mPage = 1;
            switchLayout();
            // A fragment first made for a consultant has no search options yet.
            if (sort == null && cert == null && cate == null) {
                initData();
            }
        }
    }

    @Override
    protected void initView() {
        consultant_layout = findViewById(R.id.consultant_layout);
        order_layout = findViewById(R.id.order_layout);
        switchLayout();
    }

    private void switchLayout() {
        TextView title_tv = findViewById(R.id.title_tv);
        ImageView right_iv = findViewById(R.id.right_iv);
        // The role is read anew on each call, so the same fragment can flip between the order
        // pager and the consultant list.
        if (Util.isConsultant()) {
            title_tv.setText("订单");
            right_iv.setVisibility(View.GONE);
            consultant_layout.setVisibility(View.GONE);
            order_layout.setVisibility(View.VISIBLE);
            initOrder();
        } else {
            title_tv.setText("咨询");
            consultant_layout.setVisibility(View.VISIBLE);
            order_layout.setVisibility(View.GONE);
            right_iv.setVisibility(View.VISIBLE);
            right_iv.setOnClickListener(v -> startActivity(HomeSearchActivity.class));
            SuperTextView man_stv = findViewById(R.id.man_stv);
            SuperTextView woman_stv = findViewById(R.id.woman_stv);
            SuperTextView work_stv = findViewById(R.id.work_stv);
            SuperTextView online_stv = findViewById(R.id.online_stv);
            // Each chip flips its flag between 0 and 1, repaints itself, and reloads from page 1
            // so the new filter does not mix with pages already loaded.
            man_stv.setOnClickListener(v -> {
                if (manType == 1) {
                    manType = 0;
                    noSelect((SuperTextView) v);
                } else {
                    manType = 1;
                    select((SuperTextView) v);
                }
                mPage = 1;
                setData();
            });
            woman_stv.setOnClickListener(v -> {
                if (womanType == 1) {
                    womanType = 0;
                    noSelect((SuperTextView) v);
                } else {
                    womanType = 1;
                    select((SuperTextView) v);
                }
                mPage = 1;
                setData();
            });
            work_stv.setOnClickListener(v -> {
                if (workType == 1) {
                    workType = 0;
                    noSelect((SuperTextView) v);
                } else {
                    workType = 1;
                    select((SuperTextView) v);
                }
                mPage = 1;
                setData();
            });
            online_stv.setOnClickListener(v -> {
                if (onlineType == 1) {
                    onlineType = 0;
                    noSelect((SuperTextView) v);
                } else {
                    onlineType = 1;
                    select((SuperTextView) v);
                }
                mPage = 1;
                setData();
            });
            // The list views must be set up before any load, because changeDate writes into
            // mAdvisoryAdapter and setData's callbacks touch swipeView.
            initAdvisory();
            initSwipeView();
            // After a login change the query waits for a fresh location; otherwise it loads at
            // once with the stored coordinates.
            if (isReLogin) {
                locationData();
            } else {
                setData();
            }
        }
    }

    private void locationData() {
        // Location starts only once the fine-location permission is granted.
        RequestPermissionUtil.requestPermission(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, () -> {
            mLocationClient = Util.initBaiduMap(getActivity(), location -> {
                // Only the first fix after a login change reloads the list, because a successful
                // setData clears isReLogin and later fixes then do nothing.
                if (isReLogin) {
                    setData();
                }
            });
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Unselected chip look: gray fill with dark text.
     */
    private void noSelect(SuperTextView v) {
        v.setSolid(getResources().getColor(R.color.gray_f5));
        v.setTextColor(getResources().getColor(R.color.black_3F3F3F));
    }

    /**
     * Selected chip look: green fill with white text.
     */
    private void select(SuperTextView v) {
        v.setSolid(getResources().getColor(R.color.green_19CE72));
        v.setTextColor(getResources().getColor(R.color.white));
    }

    private void initSwipeView() {
        swipeView = findViewById(R.id.swipe);
        BaseUtil.setSwipeRefresh(swipeView);
        // A refresh restarts at page 1; load-more moves to the next page, and setData's error
        // handler steps the page back if that request fails.
        swipeView.setOnRefreshListener(() -> {
            mSwipeType = 1;
            mPage = 1;
            setData();
        });
        swipeView.setOnLoadMoreListener(() -> {
            mSwipeType = 2;
            mPage++;
            setData();
        });
    }

    private void changeDate(List<MyStudio.MembersBean> members) {
        // Page 1 replaces the whole list, so an empty first page clears it and leaves the
        // adapter's empty view showing.
        if (mPage == 1) {
            mAdvisoryList.clear();
            if (members != null && members.size() > 0) {
                mAdvisoryList.addAll(members);
            }
            mAdvisoryAdapter.setList(mAdvisoryList);
        } else {
            if (members != null && members.size() > 0) {
                mAdvisoryAdapter.addData(members);
            } else {
                ToastUtils.show("没有更多数据");
            }
        }
    }

    private void initOrder() {
        TabLayout tab_strip = findViewById(R.id.tab_strip);
        view_pager = findViewById(R.id.view_pager);
        fragmentList = new ArrayList<>();
        String[] pageTitle = {"全部", "等待用户付款", "待接受", "进行中", "已完成", "已关闭"};
        // The six fragments get types 0 to 5 in the same order as pageTitle, so tab i shows orders
        // of type i.
        for (int i = 0; i < 6; i++) {
            initConsultantOrderFragment(i);
        }
        ListPagerAdapter pagerAdapter = new ListPagerAdapter(getChildFragmentManager(), Arrays.asList(pageTitle), fragmentList);
        view_pager.setAdapter(pagerAdapter);
        tab_strip.setupWithViewPager(view_pager);
        // The "isConsulted" flag opens tab 2 once and is cleared right away, so later rebuilds
        // start on the first tab.
        if (SharedPreferencesUtil.getBoolean("isConsulted")) {
            view_pager.setCurrentItem(2);
            SharedPreferencesUtil.putBoolean("isConsulted", false);
        }
    }

    private void initConsultantOrderFragment(int type) {
        ConsultantOrderFragment fragment = new ConsultantOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        fragmentList.add(fragment);
    }

    private void initAdvisory() {
        // rv must be found and given its layout manager before initSortRv, which attaches the
        // adapter to it.
        initAdvisoryRv();
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        initSortRv();
        layout = findViewById(R.id.layout);
        // The empty listener makes the dropdown container take taps on it, so they do not reach
        // views beneath it.
        layout.setOnClickListener(v -> {
        });
        View view = findViewById(R.id.view);
        // A tap here closes whichever dropdown is open.
        view.setOnClickListener(v -> {
            if (isSortOpen) {
                hideSort();
            }
            if (isCertificateOpen) {
                hideCertificate();
            }
            if (isFilterOpen) {
                hideFilter();
            }
        });
        default_sort_tv = findViewById(R.id.default_sort_tv);
        qualification_certificate_tv = findViewById(R.id.qualification_certificate_tv);
        filter_tv = findViewById(R.id.filter_tv);
        LinearLayout default_sort_layout = findViewById(R.id.default_sort_layout);
        // The three dropdowns share one container and one list, so the others are hidden first;
        // show comes last because every hide sets the shared container to GONE.
        default_sort_layout.setOnClickListener(v -> {
            if (!isSortOpen) {
                hideCertificate();
                hideFilter();
                showSort();
            } else {
                hideSort();
            }
        });
        LinearLayout qualification_certificate_layout = findViewById(R.id.qualification_certificate_layout);
        qualification_certificate_layout.setOnClickListener(v -> {
            if (!isCertificateOpen) {
                hideSort();
                hideFilter();
                showCertificate();
            } else {
                hideCertificate();
            }
        });
        LinearLayout filter_layout = findViewById(R.id.filter_layout);
        filter_layout.setOnClickListener(v -> {
            if (!isFilterOpen) {
                hideSort();
                hideCertificate();
                showFilter();
            } else {
                hideFilter();
            }
        });
    }

    private boolean isSortOpen;

    /**
     * Rebuilds the shared list from the sort options and marks the saved sortIndex as checked.
     * With no options, nothing opens and the open flag stays false.
     */
    private void showSort() {
        mSortList.clear();
        if (sort != null && sort.size() > 0) {
            for (int i = 0; i < sort.size(); i++) {
                Search.SortBean sortBean = sort.get(i);
                String sortJson = JsonUtil.ObjToJson(sortBean);
                // A JSON round trip copies each option's id and name into a fresh Sort row, which
                // carries the isCheck flag that the option bean lacks.
                Sort sort = JsonUtil.JsonToObj(sortJson, Sort.class);
                sort.isCheck = false;
                if (sortIndex == i) {
                    sort.isCheck = true;
                }
                mSortList.add(sort);
            }
            mSortAdapter.setList(mSortList);
            // tag tells the shared row-click handler which index to update.
            tag = 0;
            isSortOpen = true;
            default_sort_tv.setTextColor(getResources().getColor(R.color.green_19CE72));
            setCompoundDrawables(default_sort_tv, R.mipmap.arrow_sel);
            layout.setVisibility(View.VISIBLE);
        }
    }

    private boolean isCertificateOpen;

    /**
     * Same as showSort, but for cert, with certificateIndex checked and tag 1.
     */
    private void showCertificate() {
        mSortList.clear();
        if (cert != null && cert.size() > 0) {
            for (int i = 0; i < cert.size(); i++) {
                Search.CertBean certBean = cert.get(i);
                String certificateJson = JsonUtil.ObjToJson(certBean);
                Sort certificate = JsonUtil.JsonToObj(certificateJson, Sort.class);
                certificate.isCheck = false;
                if (certificateIndex == i) {
                    certificate.isCheck = true;
                }
                mSortList.add(certificate);
            }
            mSortAdapter.setList(mSortList);
            tag = 1;
            isCertificateOpen = true;
            qualification_certificate_tv.setTextColor(getResources().getColor(R.color.green_19CE72));
            setCompoundDrawables(qualification_certificate_tv, R.mipmap.arrow_sel);
            layout.setVisibility(View.VISIBLE);
        }
    }

    private boolean isFilterOpen;

    /**
     * Same as showSort, but for cate, with filterIndex checked and tag 2.
     */
    private void showFilter() {
        mSortList.clear();
        if (cate != null && cate.size() > 0) {
            for (int i = 0; i < cate.size(); i++) {
                Search.CateBean filterBean = cate.get(i);
                String filterJson = JsonUtil.ObjToJson(filterBean);
                Sort filter = JsonUtil.JsonToObj(filterJson, Sort.class);
                filter.isCheck = false;
                if (filterIndex == i) {
                    filter.isCheck = true;
                }
                mSortList.add(filter);
            }
            mSortAdapter.setList(mSortList);
            tag = 2;
            isFilterOpen = true;
            filter_tv.setTextColor(getResources().getColor(R.color.green_19CE72));
            setCompoundDrawables(filter_tv, R.mipmap.arrow_sel);
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets only the sort header's color and arrow, but hides the shared container whichever list
     * it shows.
     */
    private void hideSort() {
        isSortOpen = false;
        default_sort_tv.setTextColor(getResources().getColor(R.color.black));
        setCompoundDrawables(default_sort_tv, R.mipmap.arrow_nor);
        layout.setVisibility(View.GONE);
    }

    private void hideCertificate() {
        isCertificateOpen = false;
        qualification_certificate_tv.setTextColor(getResources().getColor(R.color.black));
        setCompoundDrawables(qualification_certificate_tv, R.mipmap.arrow_nor);
        layout.setVisibility(View.GONE);
    }

    private void hideFilter() {
        isFilterOpen = false;
        filter_tv.setTextColor(getResources().getColor(R.color.black));
        setCompoundDrawables(filter_tv, R.mipmap.arrow_nor);
        layout.setVisibility(View.GONE);
    }

    private void setCompoundDrawables(TextView view, int resId) {
        BaseUtil.setCompoundDrawables(getActivity(), view, resId, 4);
    }

    /**
     * Both click handlers read the member id from mAdvisoryList by adapter position: a row tap
     * calls jumpDetail, and a child-view tap calls jumpYYDetail with the id as a string.
     */
    private void initAdvisoryRv() {
        RecyclerView advisory_rv = findViewById(R.id.advisory_rv);
        advisory_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdvisoryAdapter = new AdvisoryAdapter(mAdvisoryList);
        advisory_rv.setAdapter(mAdvisoryAdapter);
        mAdvisoryAdapter.setEmptyView(R.layout.layout_empty);
        mAdvisoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            Util.jumpDetail(getActivity(), mAdvisoryList.get(position).id);
        });
        mAdvisoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Util.jumpYYDetail(getActivity(), mAdvisoryList.get(position).id + "");
        });
    }

    // 0: sort list, 1: certificate list, 2: filter list
    private int tag;

    private void initSortRv() {
        mSortAdapter = new SortAdapter(mSortList);
        rv.setAdapter(mSortAdapter);
        mSortAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The shown list decides which index the tapped position is stored in. For example,
            // with the cert list open (tag 1), tapping row 3 sets certificateIndex to 3 and closes
            // that dropdown.
            switch (tag) {
                case 0:
                    sortIndex = position;
                    hideSort();
                    break;
                case 1:
                    certificateIndex = position;
                    hideCertificate();
                    break;
                case 2:
                    filterIndex = position;
                    hideFilter();
                    break;
            }
            mPage = 1;
            setData();
        });
    }

    @Override
    protected void initData() {
        // Consultants see only the order tabs, so the search options are not fetched (until a
        // switch to the list on code 2).
        if (!Util.isConsultant()) {
            getSearchData();
        }
    }

    /**
     * Loads the three option lists once and then makes the first list request, so the first query
     * already carries the defaults chosen here.
     */
    private void getSearchData() {
        showDialog();
        OkGoUtil.getReq("https://api.consult.example/api/consulting/serachlist", getActivity(), false, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                hideDialog();
                Search search = JsonUtil.JsonToObj(response, Search.class);
                sort = search.sort;
                cert = search.cert;
                cate = search.cate;
                // A first entry named "全部" becomes the default choice at index 0; otherwise the
                // index stays -1 and the parameter is not sent.
                if (sort != null && sort.size() > 0 && sort.get(0).name.equals("全部")) {
                    sortIndex = 0;
                }
                if (cert != null && cert.size() > 0 && cert.get(0).name.equals("全部")) {
                    certificateIndex = 0;
                }
                if (cate != null && cate.size() > 0 && cate.get(0).name.equals("全部")) {
                    filterIndex = 0;
                }
                setData();
            }

            // On failure the options stay null and no list request is made.
            @Override
            public void error() {
                hideDialog();
            }
        });
    }

    private void setData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        // The option ids are added only after a dropdown has filled mSortList at least once; until
        // then, even the preselected "全部" indices are not sent.
        if (mSortList.size() > 0) {
            if (filterIndex != -1) {
                map.put("cate", cate.get(filterIndex).id + "");
            }
            if (sortIndex != -1) {
                map.put("sort", sort.get(sortIndex).id + "");
            }
            if (certificateIndex != -1) {
                map.put("cert", cert.get(certificateIndex).id + "");
            }
        }
        map.put("man", manType + "");
        map.put("woman", womanType + "");
        map.put("work", workType + "");
        map.put("online", onlineType + "");
        // The coordinates come from the stored longitude and latitude strings, not from
        // mLocationClient directly.
        map.put("lng", SharedPreferencesUtil.getString("longitude"));
        map.put("lat", SharedPreferencesUtil.getString("latitude"));
        map.put("page", mPage + "");
        OkGoUtil.getReqMap("https://api.consult.example/api/consulting/conlist", getActivity(), map, false, new OkGoUtil.GetResults() {
            @Override
            public void success(String response) {
                hideDialog();
                // Passes mSwipeType so the refresh or load-more spinner that started this request
                // is stopped.
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                UserConList conList = JsonUtil.getInstance().toObject(response, UserConList.class);
                List<UserConList.DataBean> data = conList.data;
                // Each row goes through a JSON round trip into a MyStudio.MembersBean, the type
                // the shared AdvisoryAdapter displays; fields are matched by name.
                List<MyStudio.MembersBean> members = new ArrayList<>();
                if (data.size() > 0) {
                    for (UserConList.DataBean bean : data) {
                        String dataJson = JsonUtil.ObjToJson(bean);
                        MyStudio.MembersBean member = JsonUtil.JsonToObj(dataJson, MyStudio.MembersBean.class);
                        // amount has no matching field in the member type, so it is copied into
                        // service by hand.
                        member.service = bean.amount;
                        members.add(member);
                    }
                }
                changeDate(members);
                // Clearing this here means only a successful load ends the wait after a login
                // change; a failed one lets the next location fix try again.
                isReLogin = false;
            }

            @Override
            public void error() {
                hideDialog();
                BaseUtil.setSwipeReChange(mSwipeType, swipeView);
                // A failed later page is asked for again by the next load-more.
                if (mPage > 1) {
                    mPage--;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consultant;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }
}
