/*
 * Lets the user pick a place and returns it to the caller with result code 201 and the string
 * extras "city", "latitude" and "longitude". On start it fetches a list of earlier searches for
 * this device and shows it in lv_list1. Typing in et_name starts an asynchronous POI search
 * limited to the city passed in the "city" extra, and the hits are shown in lv_list in place of
 * the history list. Clearing the text empties the hits and swaps the two lists back. Tapping a row
 * in either list hides the keyboard, fills a result Intent from that row and finishes.
 */
package com.quasalor.firecontrol.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quasalor.firecontrol.R;
import com.quasalor.firecontrol.adapter.PoiSeacher1Adapter;
import com.quasalor.firecontrol.adapter.PoiSeacherAdapter;
import com.quasalor.firecontrol.bean.SearchListBean;
import com.quasalor.firecontrol.https.Cost;
import com.quasalor.firecontrol.https.OkHttpUtil;
import com.quasalor.firecontrol.https.SpotsCallBack;
import com.quasalor.firecontrol.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * lv_list and lv_list1 share one screen area; initData, afterTextChanged and onPoiSearched switch
 * which of the two is shown.
 */
public class PoiSeacherActivity extends AppCompatActivity implements PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private EditText et_name;
    /**
     * Holds the latest query; onPoiSearched ignores any result whose query does not equal it, so
     * late answers to earlier keystrokes are dropped.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Backs lv_list, and onItemClick indexes it by row position, so it must be the same list the
     * current mAdapter was built from.
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    private ListView lv_list;
    private String city;
    private PoiSeacherAdapter mAdapter;
    private ImageView iv_Back;
    private ListView lv_list1;
    /**
     * Backs lv_list1; the server response replaces it as a whole, and the lv_list1 click handler
     * indexes it by row position.
     */
    private List<SearchListBean.ValueBean> mSearchListBean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_seacher);
        // This is null if the caller sent no "city" extra, and it is passed unchanged as the city
        // of every PoiSearch.Query.
        city = getIntent().getStringExtra("city");
        // initView must run first, because initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
    }

    /**
     * Shows the history list and requests it, using the device ID as the openid parameter;
     * SpotsCallBack shows a progress dialog while the request runs.
     */
    @SuppressLint("MissingPermission")
    private void initData() {
        lv_list.setVisibility(View.GONE);
        lv_list1.setVisibility(View.VISIBLE);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        // OkHttpUtil.get puts Cost.HOST in front, so the full URL is the host, then the path, then
        // "?openid=" and the device ID.
        OkHttpUtil.getInstance().get(Cost.GET_SEARCH_LIST + "?openid=" + deviceId, new SpotsCallBack<SearchListBean>(this) {
            @Override
            public void onSuccess(Call call, Response response, SearchListBean obj) {
                // Only type 1 counts as success; any other type shows the server's message and
                // leaves the list as it was.
                if (obj.getType() == 1) {
                    // OkHttpUtil posts onSuccess through a main-looper Handler, so the adapter can
                    // be set here directly.
                    mSearchListBean = obj.getValue();
                    PoiSeacher1Adapter mAdapter1 = new PoiSeacher1Adapter(PoiSeacherActivity.this, mSearchListBean);
                    lv_list1.setAdapter(mAdapter1);
                    mAdapter1.notifyDataSetChanged();
                } else {
                    ToastUtils.show(obj.getMessage());
                }
            }

            // Errors are ignored here; SpotsCallBack has already closed the dialog in onRespone
            // before OkHttpUtil calls onError.
            @Override
            public void onError(Call call, Response response, int errorCode, Exception e) {

            }
        });
    }

    private void initListener() {
        et_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text brings back the history view, and the last POI hits are cleared so
                // lv_list is empty if it is shown again.
                if (s.length() == 0) {
                    if (poiItems != null) {
                        poiItems.clear();
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    lv_list.setVisibility(View.GONE);
                    lv_list1.setVisibility(View.VISIBLE);
                } else {
                    // Each edit builds a new query with an empty category, page size 10 and page
                    // number 0; only the response to the latest query is used.
                    query = new PoiSearch.Query(s.toString(), "", city);
                    query.setPageSize(10);
                    query.setPageNum(0);
                    poiSearch = new PoiSearch(PoiSeacherActivity.this, query);
                    poiSearch.setOnPoiSearchListener(PoiSeacherActivity.this);
                    poiSearch.searchPOIAsyn();
                }
            }
        });
        lv_list.setOnItemClickListener(this);
        lv_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // coordinate is read as "longitude,latitude". For example, "116.40,39.90" gives a
                // longitude of "116.40" and a latitude of "39.90".
                String coordinate = mSearchListBean.get(position).getCoordinate();
                // A row with no coordinate does nothing, and the screen stays open.
                if (TextUtils.isEmpty(coordinate)) {

                } else {
                    String[] split = coordinate.split(",");
                    Intent intent = new Intent();
                    // The row's key is sent as "city"; the "" prefix turns a null key into the
                    // string "null".
                    intent.putExtra("city", "" + mSearchListBean.get(position).getKey());
                    intent.putExtra("latitude", split[1]); // 纬度
                    intent.putExtra("longitude", split[0]);// 经度
                    // onItemClick uses the same result code 201, so the caller reads the same
                    // extras whichever list was tapped.
                    setResult(201, intent);
                    finish();
                }
            }
        });
        iv_Back.setOnClickListener(this);
    }

    private void initView() {
        et_name = findViewById(R.id.et_name);
        lv_list = findViewById(R.id.lv_list);
        iv_Back = findViewById(R.id.iv_Back);
        lv_list1 = findViewById(R.id.lv_list1);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // Only result code 1000 counts as success; any other code is shown to the user as a bare
        // number.
        if (resultCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {
                // Several searches can be in flight while the user types, so only the one matching
                // the latest query may update the list.
                if (poiResult.getQuery().equals(query)) {
                    poiItems = poiResult.getPois();
                    // A new adapter is built for each hit list because poiItems is replaced by the
                    // list from the result.
                    if (poiItems != null && poiItems.size() > 0) {
                        lv_list.setVisibility(View.VISIBLE);
                        lv_list1.setVisibility(View.GONE);
                        mAdapter = new PoiSeacherAdapter(PoiSeacherActivity.this, poiItems);
                        lv_list.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // With no hits, lv_list gets an empty adapter but the visible list is not
                        // changed, so the history list stays on screen if it was showing.
                        if (poiItems != null) {
                            poiItems.clear();
                        }
                        mAdapter = new PoiSeacherAdapter(PoiSeacherActivity.this, poiItems);
                        lv_list.setAdapter(mAdapter);
                        ToastUtils.show("对不起，没有搜索到相关数据！");
                    }
                }
            } else {
                ToastUtils.show("对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtils.show("" + resultCode);
        }


    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

    }

    /**
     * Handles taps in the POI hit list; position indexes poiItems, the list behind the current
     * adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        PoiItem poiItem = poiItems.get(position);
        Intent intent = new Intent();
        // "city" carries the PoiItem's string form, and latitude and longitude are sent as decimal
        // strings.
        intent.putExtra("city", "" + poiItem);
        intent.putExtra("latitude", "" + poiItem.getLatLonPoint().getLatitude());
        intent.putExtra("longitude", "" + poiItem.getLatLonPoint().getLongitude());
        setResult(201, intent);
        finish();
    }

    /**
     * Only the back icon is registered with this listener; it hides the keyboard and finishes
     * without setting a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Back:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
                break;
        }

    }
}
