/*
 * Lets the user pick a location on a map and returns it to the caller as JSON. A location fix
 * fills province, area and address, and opens the bottom search panel; typed text runs suggestion
 * searches whose first hit becomes the selection, and a map tap places a marker and
 * reverse-geocodes the spot, writing the result into the search box so that a suggestion search
 * follows. mPoint, mArea and mAddress hold the current choice that confirm sends back; the search
 * panel, the result list and the map marker all read and write these shared fields.
 */
package com.dorsarel.xlzxyjb.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lormedex.baselibrary.baseutils.JsonUtil;
import com.lormedex.baselibrary.baseutils.LogUtils;
import com.dorsarel.xlzxyjb.R;
import com.dorsarel.xlzxyjb.base.MyAppCompatActivity;
import com.dorsarel.xlzxyjb.my.adapter.AddressPoiAdapter;
import com.dorsarel.xlzxyjb.my.bean.AllBackAddressInfor;
import com.dorsarel.xlzxyjb.my.bean.MySuggestionInfo;
import com.dorsarel.xlzxyjb.utils.Util;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends MyAppCompatActivity {
    private MapView mMapView = null;
    private BaiduMap mMap;
    private SuggestionSearch mSuggestionSearch;
    private MyLocationConfiguration.LocationMode mode;
    private LinearLayout layout;
    /**
     * Tracks whether the bottom panel is visible so showSearchDialog changes visibility only once
     * until the cancel button resets it.
     */
    private boolean isShow;
    private LocationClient mLocationClient = null;
    private AddressPoiAdapter listAdapter;
    /**
     * Backing list shared with listAdapter; it is changed in place and then handed back through
     * setList.
     */
    private List<MySuggestionInfo> mDate = new ArrayList<>();
    private EditText search_edit;
    /**
     * Point of the location fix, used as the origin for every suggestion's distance.
     */
    private LatLng mLocationPoint;
    /**
     * Area and street text returned on confirm together with mPoint.
     */
    private String mArea;
    private String mAddress;
    /**
     * Province from the location fix, prepended to a chosen suggestion's area in getData.
     */
    private String province;
    private LatLng mPoint;
    /**
     * Set after the first applied fix so later location callbacks return early; cleared when the
     * search text becomes empty.
     */
    private boolean isLocation;
    private GeoCoder mGeoCoder;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mMapView = findViewById(R.id.mapView);
        mMap = mMapView.getMap();
        mMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //开启定位图层
        mMap.setMyLocationEnabled(true);
        mLocationClient = Util.initBaiduMap(AddressActivity.this, location -> {
            // mMapView is nulled in onDestroy, so a callback arriving after teardown stops here.
            if (location == null || mMapView == null || isLocation) {
                return;
            }
            province = location.getProvince();
            String city = location.getCity();
            String district = location.getDistrict();
            showSearchDialog();
            // Area joins the three parts with no separator, e.g. province P, city C, district D
            // gives PCD; the address joins town, street and street number the same way.
            mArea = province + city + district;
            mAddress = location.getTown() + location.getStreet() + location.getStreetNumber();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // The fix is both the distance origin and the initial selection.
            mPoint = mLocationPoint = new LatLng(latitude, longitude);
            MyLocationData locData = new MyLocationData.Builder()
                    //设置定位数据的精度信息，单位：米
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            // Feeds the fix to the location layer, which in FOLLOWING mode keeps the map on it.
            mMap.setMyLocationData(locData);
            isLocation = true;
        });
        //设置我的位置样式
        mode = MyLocationConfiguration.LocationMode.FOLLOWING;
        // setConfiguration reads mode, so mode must be assigned before it.
        setConfiguration();
        setOnMapClick();

        findViewById(R.id.cancel_tv).setOnClickListener(v -> finish());
        // mPoint is set only by a location fix, a chosen suggestion or a map tap; until then
        // there is nothing to return.
        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            if (mPoint == null) {
                ToastUtils.show("请选择地址");
                return;
            }
            AllBackAddressInfor addressInfor = new AllBackAddressInfor();
            addressInfor.area = mArea;
            addressInfor.address = mAddress;
            // Coordinates become strings through concatenation with an empty string, using
            // Double's standard text form.
            addressInfor.lng = mPoint.longitude+"";
            addressInfor.lat = mPoint.latitude+"";
            // The result rides on this activity's own launching intent under the key allData.
            Intent intent = getIntent();
            intent.putExtra("allData", JsonUtil.ObjToJson(addressInfor));
            setResult(RESULT_OK, intent);
            finish();
        });
        // initDialog assigns layout, which showSearchDialog needs when a location fix arrives.
        initDialog();
    }

    private void initDialog() {
        // Cancelling hides the panel and clears isShow, so a later fix or tap can reopen it
        // through showSearchDialog.
        findViewById(R.id.bottom_cancel_tv).setOnClickListener(v -> {
            layout.setVisibility(View.GONE);
            isShow = false;
            hideSoftKeyboard();
        });
        layout = findViewById(R.id.layout);
        // A click listener makes the panel clickable, so taps on it are consumed there rather than
        // reaching the map beneath; the handler itself only logs.
        layout.setOnClickListener(v -> {
            LogUtils.i("layout", "click");
        });
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(listAdapter = new AddressPoiAdapter(mDate));
        // Single selection: the tapped row is checked and every other row unchecked, the list
        // redrawn, then getData moves the selection and marker to that suggestion.
        listAdapter.setOnItemClickListener((adapter, view, position) -> {
            hideSoftKeyboard();
            for (int i = 0; i < mDate.size(); i++) {
                if (i == position) {
                    mDate.get(i).isCheck = true;
                } else {
                    mDate.get(i).isCheck = false;
                }
            }
            listAdapter.setList(mDate);
            getData(position);
        });
        search_edit = findViewById(R.id.search_edit);
        search_edit.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search key is handled; empty text shows a toast, and true is returned
            // either way so the key is consumed. Other actions return false.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String s = search_edit.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    hideSoftKeyboard();
                    sugSearch(s);
                } else {
                    ToastUtils.show("请输入搜索内容");
                }
                return true;
            }
            return false;
        });
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty edit starts a new suggestion search, including text set by the
                // reverse geocoder.
                if (s.length() > 0) {
                    sugSearch(s.toString());
                } else {
                    // Emptying the box clears the list and all map overlays and clears isLocation,
                    // so the next location callback is applied again.
                    mDate.clear();
                    listAdapter.setList(mDate);
                    isLocation = false;
                    mMap.clear();
                }
            }
        });
    }

    /**
     * Makes the suggestion at position the current selection and redraws the marker; e.g. with
     * province P and a suggestion area CD, mArea becomes PCD and mAddress the suggestion's name.
     */
    private void getData(int position) {
        MySuggestionInfo suggestionInfo = mDate.get(position);
        mPoint = suggestionInfo.point;
        mArea = province + suggestionInfo.area;
        mAddress = suggestionInfo.name;
        addMarker();
    }

    /**
     * Searches are limited to the province from the location fix. A new search releases the one
     * before it, so only the latest text's result arrives.
     */
    private void sugSearch(String s) {
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        //创建sug检索实例
        mSuggestionSearch = SuggestionSearch.newInstance();
        //创建检索监听者
        OnGetSuggestionResultListener listener = suggestionResult -> {
            // Each result replaces the whole list; an empty or missing result leaves it empty
            // while the previous selection stays.
            mDate.clear();
            List<SuggestionResult.SuggestionInfo> allSuggestions = suggestionResult.getAllSuggestions();
            if (allSuggestions != null && allSuggestions.size() > 0) {
                for (int i = 0; i < allSuggestions.size(); i++) {
                    SuggestionResult.SuggestionInfo suggestionInfo = allSuggestions.get(i);
                    LatLng point = suggestionInfo.pt;
                    MySuggestionInfo mySuggestionInfo = new MySuggestionInfo();
                    // Area is city plus district, later prefixed with the province in getData.
                    mySuggestionInfo.area = suggestionInfo.city + suggestionInfo.district;
                    if (i == 0) {
                        mySuggestionInfo.isCheck = true;
                    }
                    mySuggestionInfo.name = suggestionInfo.key;
                    mySuggestionInfo.point = point;
                    // Distance comes in metres and is shown in kilometres with one decimal, e.g.
                    // 2345 m gives "2.3".
                    mySuggestionInfo.distance = String.format("%.1f", DistanceUtil.getDistance(mLocationPoint, point) / 1000);
                    mDate.add(mySuggestionInfo);
                }
                // The first suggestion is pre-checked and applied as the selection, so each
                // non-empty search moves mPoint and the marker.
                getData(0);
            }
            listAdapter.setList(mDate);
        };
        //设置检索监听者到检索实例
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        //设置检索请求
        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().city(province).keyword(s));
    }


    private void setConfiguration() {
        BitmapDescriptor mBitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.marker_icon);
        // false turns off direction display and the null icon keeps the SDK's default location
        // marker.
        MyLocationConfiguration config = new MyLocationConfiguration(mode, false, null);
        mMap.setMyLocationConfiguration(config);
    }

    private void addMarker() {
        if (mPoint == null) {
            return;
        }
        // Clearing all overlays first leaves only the new marker among them.
        mMap.clear();
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.marker_icon);
        MarkerOptions option = new MarkerOptions()
                .position(mPoint)
                .icon(bitmap)
                .animateType(MarkerOptions.MarkerAnimateType.none);
        mMap.addOverlay(option);
    }

    /**
     * 设置地图点击
     */
    private void setOnMapClick() {
        // Plain taps and POI taps both just store the point and call click.
        BaiduMap.OnMapClickListener click = new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                LogUtils.i("onMapClick", JsonUtil.ObjToJson(latLng));
                mPoint = latLng;
                click();

            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                LogUtils.i("onMapPoiClick", JsonUtil.ObjToJson(mapPoi));
                mPoint = mapPoi.getPosition();
                click();
            }
        };
        mMap.setOnMapClickListener(click);
    }

    private void click() {
        // The marker is drawn at once; area and address change only later, if the geocoded text
        // leads to a suggestion that getData applies.
        addMarker();
        setGeoCoder();
    }

    private void changeMode() {
        // NORMAL mode stops the map from following the location fix.
        mode = MyLocationConfiguration.LocationMode.NORMAL;
        setConfiguration();
    }

    private void setGeoCoder() {
        // A new tap releases the geocoder of the tap before it.
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        // 创建地理编码检索实例
        mGeoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(mPoint);
        /** 设置查询结果监听者*/
        OnGetGeoCoderResultListener resultListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                LogUtils.i("onGetGeoCodeResult", JsonUtil.ObjToJson(geoCodeResult));

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                LogUtils.i("onGetReverseGeoCodeResult", "getAddress: " + reverseGeoCodeResult.getAddress() + "\n" +
                        "getAddressDetail: " + reverseGeoCodeResult.getAddressDetail() + "\n" +
                        "getBusinessCircle: " + reverseGeoCodeResult.getBusinessCircle() + "\n" +
                        "getSematicDescription: " + reverseGeoCodeResult.getSematicDescription() + "\n");
                // Only text before the first comma is kept, e.g. A,B gives A; empty text ends here
                // and changes nothing.
                String sematicDescription = reverseGeoCodeResult.getSematicDescription();
                if (TextUtils.isEmpty(sematicDescription)) {
                    return;
                }
                if (sematicDescription.contains(",")) {
                    sematicDescription = sematicDescription.split(",")[0];
                }
                // Writing the box fires the text watcher, which searches this text and may replace
                // the tapped point with the first suggestion.
                search_edit.setText(sematicDescription);
                showSearchDialog();
            }
        };
        mGeoCoder.setOnGetGeoCodeResultListener(resultListener);
        mGeoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    private void showSearchDialog() {
        if (!isShow) {
            isShow = true;
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs the activity's resume and pause forwarded to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the searches and stops location updates before the map view is destroyed.
        if (mSuggestionSearch != null) {
            //释放检索实例
            mSuggestionSearch.destroy();
        }
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        // Turning off the location layer and nulling mMapView after its teardown makes any late
        // location callback return at its null check.
        mMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }
}
