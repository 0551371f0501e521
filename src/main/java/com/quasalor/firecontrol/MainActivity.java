/*
 * Shows nearby fire-fighting water points on an AMap map and in a list, searched within a radius
 * around either the device's location or a place picked in a search screen. Startup asks for
 * privacy consent once, then for permissions, then runs initMap, which sets up the map and calls
 * initLocation. Every later refresh also goes through initLocation, which takes one fix and then
 * calls initData or, for a picked place, setMapZoom and getFireControl directly. getFireControl's
 * response fills mLocationList, draws one marker per point, rebuilds the list adapter and installs
 * the marker click handling. State shared across these steps lives in fields: the filters
 * radiusKm, deviceType and name, the picked coordinates in latitude and longitude, and the
 * currently selected marker.
 */
package com.quasalor.firecontrol;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.quasalor.firecontrol.activity.EmulatorActivity;
import com.quasalor.firecontrol.activity.PoiSeacherActivity;
import com.quasalor.firecontrol.activity.YinSiHtmlActivity;
import com.quasalor.firecontrol.adapter.MainListAdapter;
import com.quasalor.firecontrol.application.MyApplication;
import com.quasalor.firecontrol.bean.CheckVersionBean;
import com.quasalor.firecontrol.bean.LocationBean;
import com.quasalor.firecontrol.bean.SearchListBean;
import com.quasalor.firecontrol.client.LocationClientOnce;
import com.quasalor.firecontrol.https.Cost;
import com.quasalor.firecontrol.https.NoSpotsCallBack;
import com.quasalor.firecontrol.https.OkHttpUtil;
import com.quasalor.firecontrol.https.SpotsCallBack;
import com.quasalor.firecontrol.utils.CheckRulesUtil;
import com.quasalor.firecontrol.utils.CustomClickListener;
import com.quasalor.firecontrol.utils.NavigationDialog;
import com.quasalor.firecontrol.utils.PermissionTool;
import com.quasalor.firecontrol.utils.ProgressDialogUtil;
import com.quasalor.firecontrol.utils.ToastUtils;
import com.quasalor.firecontrol.utils.dialog.CommonDialog;
import com.quasalor.firecontrol.utils.dialog.CommonDialogListener;
import com.quasalor.firecontrol.utils.dialog.PamentDialog;
import com.quasalor.firecontrol.utils.update.SPUtils;
import com.quasalor.firecontrol.utils.update.UpdateManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AMap.InfoWindowAdapter {
    private MapView mapView;
    private AMap aMap;
    private MainListAdapter adapter;
    private ImageView ivRelocation;
    private ImageView ivSearch;
    private ImageView iv_choose, iv_jia, iv_jian;
    private TextView tv_ystl;
    private TextView tv_km;
    private TextView etName, tvCount;
    private List<Marker> mMarkers = new ArrayList<>();
    private List<LatLng> mLatLngs = new ArrayList<>();
    private List<String> mStr = new ArrayList<>();
    /**
     * Marker currently shown with the selected icon. Together with markerLastType, which holds its
     * type code, it lets the normal icon be put back on the next selection or on relocation.
     */
    private Marker markerLast;
    /**
     * Last marker tapped, of any kind; relocation hides its info window if it is open.
     */
    private Marker clickMarker;
    private LinearLayout llType;
    private TextView tvType;
    /**
     * This is the search radius in kilometres. It moves in steps of 0.5, never goes below 0.5, and
     * is sent as the km query parameter. It is drawn as a circle of radiusKm * 1000 metres, so 1.5
     * gives 1500 m.
     */
    private double radiusKm = 0.5;
    private ListView lvList;
    private List<LocationBean.location> mLocationList = new ArrayList<>();
    private ProgressDialogUtil mProgressDialogUtil;

    /**
     * Runtime permissions needed before the map is set up. requestPermission replaces this array
     * with the ones still denied.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * One hint per entry of permissions, in the same order, used to build the message shown when a
     * request is refused.
     */
    private String[] deniedHints = new String[]{
            "请允许程序写入外部存储",
            "请允许程序获得设备所在位置信息",
            "请允许程序访问电话状态"
    };
    /**
     * Icon for the selected marker, rebuilt from point_nearby on each setOnMarker call.
     */
    private BitmapDescriptor mSelectBitmap;
    /**
     * Normal marker icons, rebuilt from each response by getFireControl: bitmap1 to bitmap3 serve
     * type codes 1 to 3, and bitmap5 to bitmap7 serve codes 4 to 6.
     */
    private BitmapDescriptor bitmap1;
    private BitmapDescriptor bitmap2;
    private BitmapDescriptor bitmap3;
    /**
     * Not used for a type code; initLocation uses it for the marker on a place picked in the
     * search screen.
     */
    private BitmapDescriptor bitmap4;
    private BitmapDescriptor bitmap5;
    private BitmapDescriptor bitmap6;
    private BitmapDescriptor bitmap7;
    private PermissionTool permissionTool;
    private MyLocationStyle myLocationStyle;
    /**
     * Point whose marker was tapped last. getInfoWindow reads its name, address and coordinates
     * rather than the marker passed in.
     */
    private LocationBean.location mLocation;
    /**
     * True while the result list has the short height; iv_choose toggles it.
     */
    boolean listShort = true;
    /**
     * Type filter sent as deviceType: empty for all types, otherwise one of the codes 1 to 6
     * chosen in the type dialog.
     */
    private String deviceType = "";
    private String markerLastType;
    private LatLng mLatLng;
    /**
     * Name filter sent as name, taken from the displayed search text when iv_search is tapped.
     */
    private String name = "";
    /**
     * Zoom level last set by setMapZoom, reused when relocation only moves the camera.
     */
    private int mapLevel = 14;
    private SPUtils mSPUtils;
    private boolean isFastClick1 = false;
    private boolean isFastClick2 = false;

    private String city, placeName = "";
    /**
     * Picked place coordinates as text from the search screen. While latitude is empty, searches
     * run around the device; once it is set, they run around this point.
     */
    private String latitude = "";
    private String longitude = "";
    /**
     * Last device fix, used as the navigation start. These are boxed and stay null until the first
     * fix arrives.
     */
    private Double deviceLatitude, deviceLongitude;
    /**
     * Info window view, inflated once and refilled on each getInfoWindow call.
     */
    View infoWindow = null;

    /**
     * The saved state is forwarded to mapView after the views are found and before anything
     * touches the map. The privacy dialog appears while isShow has no stored value. Only its right
     * button stores 1 and goes on to requestPermission, so without that button the map is not set
     * up in this session and initLocation returns early. The GPS check runs whether or not consent
     * was given.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initListener();


        mapView.onCreate(savedInstanceState);
        mSPUtils = new SPUtils(this, "tuowei");
        String isShow = mSPUtils.getString("isShow");
        if (TextUtils.isEmpty(isShow)) {
            CommonDialog.showPrivacyDialog(MainActivity.this, new CommonDialogListener() {
                @Override
                public void btnRightClick(CommonDialog mDialog) {
                    super.btnRightClick(mDialog);
                    mSPUtils.putString("isShow", "1");
                    requestPermission();


                }
            });
        } else {
            requestPermission();
        }
        if (!CheckRulesUtil.isGpsOPen(MainActivity.this)) {
            CheckRulesUtil.openGPSSettings(MainActivity.this);
        }

    }

    /**
     * Wires the view clicks to onClick. The plus and minus buttons get their own
     * CustomClickListener handlers, which change radiusKm in 0.5 km steps and search again.
     */
    private void initListener() {
        ivRelocation.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tv_ystl.setOnClickListener(this);
        etName.setOnClickListener(this);
        llType.setOnClickListener(this);
        iv_jia.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View view) {
                if (!isFastClick1) {
                    // Steps of 0.5 are exact in binary floating point, so repeated presses give
                    // exact values such as 1.0, 1.5 and 2.0, and the label reads e.g. 1.5 Km. The
                    // minus icon switches to its active image because the radius is now above the
                    // minimum.
                    radiusKm = radiusKm + 0.5;
                    iv_jian.setImageResource(R.mipmap.jian1);
                    tv_km.setText(radiusKm + " Km");
                    initLocation(1);
                }
            }

            @Override
            protected void onFastClick(View view) {
                isFastClick1 = false;
            }
        });
        iv_jian.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View view) {
                if (!isFastClick2) {
                    // At the 0.5 km minimum no search runs; only the disabled minus icon is shown
                    // again.
                    if (radiusKm <= 0.5) {
                        iv_jian.setImageResource(R.mipmap.jian);
                    } else {
                        // Example: from 1.0 the radius drops to 0.5, the check below shows the
                        // disabled minus icon, the label reads 0.5 Km and a new search runs. From
                        // 1.5 it drops to 1.0 and the icon stays active.
                        radiusKm = radiusKm - 0.5;
                        if (radiusKm <= 0.5) {
                            iv_jian.setImageResource(R.mipmap.jian);

                        } else {
                            iv_jian.setImageResource(R.mipmap.jian1);
                        }
                        tv_km.setText(radiusKm + " Km");
                        initLocation(1);
                    }
                }
            }

            @Override
            protected void onFastClick(View view) {
                isFastClick2 = false;
            }
        });
    }

    /**
     * Looks up the views and sets up the list toggle and the starting minus icon. It runs before
     * initListener, which needs these fields set.
     */
    private void initView() {
        mapView = findViewById(R.id.map_view);
        ivRelocation = findViewById(R.id.iv_btn_relocation);
        ivSearch = findViewById(R.id.iv_search);
        tv_ystl = findViewById(R.id.tv_ystl);
        llType = findViewById(R.id.ll_type);
        tvType = findViewById(R.id.tv_type);
        etName = findViewById(R.id.et_name);
        tv_km = findViewById(R.id.tv_km);
        lvList = findViewById(R.id.lv_list);
        iv_jian = findViewById(R.id.iv_jian);
        iv_jia = findViewById(R.id.iv_jia);
        tvCount = findViewById(R.id.tv_2);
        iv_choose = findViewById(R.id.iv_choose);
        iv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no results there is nothing to expand, so the tap is ignored. A non-empty
                // mLocationList only comes from getFireControl, which creates adapter in the same
                // callback, so adapter exists in the else branch.
                if (mLocationList == null || mLocationList.size() == 0) {

                } else {
                    ViewGroup.LayoutParams params = lvList.getLayoutParams();
                    if (listShort) {
                        iv_choose.setImageResource(R.mipmap.buttom);
                        // Heights are in layout pixels: 800 when expanded and 400 when short, with
                        // the arrow icon swapped to match.
                        params.height = 800;
                    } else {
                        iv_choose.setImageResource(R.mipmap.top);
                        params.height = 400;
                    }

                    listShort = !listShort;
                    lvList.setLayoutParams(params);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        // radiusKm still holds its initial 0.5 here, so this picks the disabled minus icon.
        if (radiusKm <= 0.5) {
            iv_jian.setImageResource(R.mipmap.jian);
        } else {
            iv_jian.setImageResource(R.mipmap.jian1);
        }

    }

    /**
     * Removes every marker and circle first, so the circle from setMapZoom and the markers that
     * the response adds later are the only overlays left.
     */
    private void initData(double longitude, double latitude) {
        aMap.clear();
        setMapZoom(longitude, latitude);
        getFireControl(longitude, latitude);
    }

    /**
     * Queries points around the given coordinates with the current radius, type and name filters.
     * It then redraws the markers, the count and the list from the response.
     */
    private void getFireControl(double longitude, double latitude) {
        // Values are appended as their Java string forms. For example, 116.4, 39.9, radius 0.5 and
        // no filters give ?lng=116.4&lat=39.9&km=0.5&deviceType=&name= after the GET_POINTS path.
        OkHttpUtil.getInstance().get(Cost.GET_POINTS + "?lng=" + longitude + "&lat=" + latitude + "&km=" + radiusKm + "&deviceType=" + deviceType + "&name=" + name, new SpotsCallBack<LocationBean>(MainActivity.this) {
            @Override
            public void onSuccess(Call call, Response response, LocationBean bean) {
                // Type 1 marks a successful result; any other type only shows the server message.
                if (bean.getType() == 1) {
                    mLocationList = bean.getValue();
                    // This pass only builds icons. Each item of a known type rebuilds its type's
                    // descriptor, so every descriptor used below exists once an item of that type
                    // is in the response. Types outside 1 to 6 get no icon.
                    for (int i = 0; i < mLocationList.size(); i++) {
                        ImageView imageView = new ImageView(MainActivity.this);
                        Bitmap bitmap;
                        if ("1".equals(mLocationList.get(i).getDeviceType())) {
                            //用自定义view生成标记图标
                            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.nearby_icon_point);
                            imageView.setImageBitmap(bitmap);
                            bitmap1 = BitmapDescriptorFactory.fromView(imageView);
                        } else if ("2".equals(mLocationList.get(i).getDeviceType())) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.xiaohuo1);
                            imageView.setImageBitmap(bitmap);
                            bitmap2 = BitmapDescriptorFactory.fromView(imageView);

                        } else if ("3".equals(mLocationList.get(i).getDeviceType())) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.matou);
                            imageView.setImageBitmap(bitmap);
                            bitmap3 = BitmapDescriptorFactory.fromView(imageView);

                        } else if ("4".equals(mLocationList.get(i).getDeviceType())) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.xiaohuo2);
                            imageView.setImageBitmap(bitmap);
                            bitmap5 = BitmapDescriptorFactory.fromView(imageView);

                        } else if ("5".equals(mLocationList.get(i).getDeviceType())) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.xiaofang1);
                            imageView.setImageBitmap(bitmap);
                            bitmap6 = BitmapDescriptorFactory.fromView(imageView);

                        } else if ("6".equals(mLocationList.get(i).getDeviceType())) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.xiaofang2);
                            imageView.setImageBitmap(bitmap);
                            bitmap7 = BitmapDescriptorFactory.fromView(imageView);
                        }

                    }

                    mMarkers.clear();
                    mLatLngs.clear();
                    // Each point becomes a marker whose title is its name. The snippet set in
                    // MarkerOptions is then replaced by the type code, which onMarkerClick and
                    // resetMarker read to choose icons. Items whose type is not 1 to 6 get no
                    // marker but still appear in the list.
                    for (LocationBean.location source : bean.getValue()) {
                        LatLng latLng = new LatLng(source.getLat(), source.getLng());
                        mLatLngs.add(latLng);
                        if ("1".equals(source.getDeviceType())) {
                            aMap.addMarker(new MarkerOptions().icon(bitmap1).position(latLng).title(source.getName()).snippet(source.getName())).setSnippet(source.getDeviceType());
                        } else if ("2".equals(source.getDeviceType())) {
                            aMap.addMarker(new MarkerOptions().icon(bitmap2).position(latLng).title(source.getName()).snippet(source.getName())).setSnippet(source.getDeviceType());
                        } else if ("3".equals(source.getDeviceType())) {
                            aMap.addMarker(new MarkerOptions().icon(bitmap3).position(latLng).title(source.getName()).snippet(source.getName())).setSnippet(source.getDeviceType());
                        } else if ("4".equals(source.getDeviceType())) {
                            aMap.addMarker(new MarkerOptions().icon(bitmap5).position(latLng).title(source.getName()).snippet(source.getName())).setSnippet(source.getDeviceType());
                        } else if ("5".equals(source.getDeviceType())) {
                            aMap.addMarker(new MarkerOptions().icon(bitmap6).position(latLng).title(source.getName()).snippet(source.getName())).setSnippet(source.getDeviceType());
                        } else if ("6".equals(source.getDeviceType())) {
                            aMap.addMarker(new MarkerOptions().icon(bitmap7).position(latLng).title(source.getName()).snippet(source.getName())).setSnippet(source.getDeviceType());
                        }
                    }

                    // Installs the marker click handler and the info window adapter, and rebuilds
                    // mSelectBitmap, once per successful response.
                    setOnMarker();
                    // The count label is the number of returned points, e.g. 12个 for 12 points,
                    // including any that were not drawn as markers.
                    tvCount.setText(bean.getValue().size() + "个");
                    // A new adapter is made per response; the list toggle relies on it being set
                    // whenever mLocationList has items.
                    adapter = new MainListAdapter(MainActivity.this, bean.getValue());
                    lvList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setOnGoItemClickListener(new MainListAdapter.OnGoItemClickListener() {
                        @Override
                        public void onGoItemSelected(int position) {

                            // position indexes mLocationList, which holds the same list the
                            // adapter was built from in this response.
                            NavigationDialog mDialog = new NavigationDialog(MainActivity.this, new LatLng(mLocationList.get(position).getLat(), mLocationList.get(position).getLng()), mLocationList.get(position).getAddress());

                            if (mDialog.isInstallMap(MainActivity.this)) {
                                mDialog.show();
                            } else {
                                // When isInstallMap reports no map app, navigation opens
                                // EmulatorActivity directly instead of showing the dialog.
                                Intent intent = new Intent(MainActivity.this, EmulatorActivity.class);
                                // 导航设置
                                intent.putExtra("useInnerVoice", true);
                                // 获取起点，终点参数

                                String[] currentStart = (deviceLongitude + "," + deviceLatitude).split(",");
                                // Both extras are two-element arrays of longitude then latitude as
                                // text; e.g. 116.39 and 39.9 give {"116.39", "39.9"}. The start is
                                // the last device fix, even when a place has been picked.
                                String[] togo = (mLocationList.get(position).getLng() + "," + mLocationList.get(position).getLat()).split(",");
                                intent.putExtra("start", currentStart);
                                intent.putExtra("togo", togo);
                                startActivity(intent);

                            }
                            // The listener is attached after show. It fires on a later item
                            // selection in the dialog and opens the same EmulatorActivity route as
                            // above.
                            mDialog.setOnItemClickListener(new NavigationDialog.OnItemClickListener() {
                                @Override
                                public void onItemSelected() {
                                    Intent intent = new Intent(MainActivity.this, EmulatorActivity.class);
                                    // 导航设置
                                    intent.putExtra("useInnerVoice", true);
                                    // 获取起点，终点参数

                                    String[] currentStart = (deviceLongitude + "," + deviceLatitude).split(",");
                                    String[] togo = (mLocationList.get(position).getLng() + "," + mLocationList.get(position).getLat()).split(",");
                                    intent.putExtra("start", currentStart);
                                    intent.putExtra("togo", togo);
                                    startActivity(intent);

                                }
                            });


                        }
                    });


                } else {
                    ToastUtils.show(bean.getMessage());
                }
            }

            // An error leaves the screen as it is. The map keeps what the caller already drew, and
            // the list keeps its previous adapter.
            @Override
            public void onError(Call call, Response response, int code, Exception e) {

            }


        });
    }

    /**
     * Draws the search circle with its radius in metres, so 0.5 km gives 500 m. It then moves the
     * camera to a zoom chosen from the radius and stores that zoom in mapLevel.
     */
    private void setMapZoom(double longitude, double latitude) {
        //在中心点周围画出搜索范围的圆，并按范围设置地图缩放级别
        aMap.addCircle(new CircleOptions()
                .center(new LatLng(latitude, longitude))//中心点的位置纬度、经度
                .radius(radiusKm * 1000)//设置圆的半径，单位米
                .fillColor(Color.argb(80, 26, 117, 188))//内部填充的颜色
                .strokeColor(Color.TRANSPARENT)//边框颜色
                .strokeWidth(4));
        // Ranges: up to 1.5 km gives zoom 14, up to 2.5 km zoom 13, up to 5 km zoom 12, up to 10
        // km zoom 11, and anything above gives zoom 10. Example: 3.0 km falls in the third range,
        // so zoom 12.
        if (radiusKm <= 1.5) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(latitude, longitude), 14));
            mapLevel = 14;
        } else if (radiusKm > 1.5 && radiusKm <= 2.5) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(latitude, longitude), 13));
            mapLevel = 13;
        } else if (radiusKm > 2.5 && radiusKm <= 5) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(latitude, longitude), 12));
            mapLevel = 12;
        } else if (radiusKm > 5 && radiusKm <= 10) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(latitude, longitude), 11));
            mapLevel = 11;
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(latitude, longitude), 10));
            mapLevel = 10;

        }
    }

    /**
     * This takes one location fix, then destroys the client. With type 1 it clears the map and
     * re-queries around the device. With type 2 it only moves the camera to the device at
     * mapLevel. Once a place has been picked (latitude is non-empty), type is ignored: the search
     * always runs around the picked point, and the fix only refreshes the navigation start.
     * Before initMap has run (permissions not granted) there is no map, and it does nothing.
     */
    private void initLocation(int type) {
        if (aMap == null) {
            return;
        }
        // A new one-shot client is made for every call and destroyed inside the callback once the
        // first fix has been handled.
        LocationClientOnce locationClientOnce = new LocationClientOnce(MyApplication.getInstance());
        locationClientOnce.getCurrentLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                deviceLatitude = aMapLocation.getLatitude();
                deviceLongitude = aMapLocation.getLongitude();
                city = aMapLocation.getCity();
                if (TextUtils.isEmpty(latitude)) {
                    //默认刷新
                    if (type == 1) {
                        initData(aMapLocation.getLongitude(), aMapLocation.getLatitude());

                    } else {
                        //移动到当前位置
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), mapLevel));
                    }


                } else {
                    // Picked-place branch: it clears the map, draws the picked point with bitmap4,
                    // then draws the circle and queries around that point. The stored strings are
                    // parsed with Double.valueOf. The marker has no snippet, so tapping it selects
                    // nothing.
                    aMap.clear();
                    ImageView imageView = new ImageView(MainActivity.this);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.point_nearby1);
                    imageView.setImageBitmap(bitmap);
                    bitmap4 = BitmapDescriptorFactory.fromView(imageView);
                    aMap.addMarker(new MarkerOptions().icon(bitmap4).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))));
                    setMapZoom(Double.valueOf(longitude), Double.valueOf(latitude));
                    getFireControl(Double.valueOf(longitude), Double.valueOf(latitude));

                }
                locationClientOnce.destroy();
            }
        });
    }

    //注意：当marker被复用的时候，如果上次点击过，需要先将所有marker状态重置，防止view的状态样式混乱
    public void setOnMarker() {

        // Builds the selected-marker icon and registers the marker click handler, with this
        // activity as the info window adapter. getFireControl calls it after each redraw.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.point_nearby);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        mSelectBitmap = BitmapDescriptorFactory.fromView(imageView);
        AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {


                // clickMarker is set for any tap, including one on the picked-place marker, which
                // has no snippet and so skips the selection below.
                clickMarker = marker;
                String snippet = marker.getSnippet();
                if ("1".equals(snippet) || "2".equals(snippet) || "3".equals(snippet) || "4".equals(snippet) || "5".equals(snippet) || "6".equals(snippet)) {
                    // The order matters here. resetMarker still needs the previous markerLast and
                    // markerLastType, so they are replaced only after the old marker has had its
                    // normal icon restored.
                    changeMarkerImg(marker);
                    resetMarker(marker.getId(), marker);
                    markerLast = marker;
                    markerLastType = snippet;

                    // The tapped point is found by exact coordinate equality with the list items,
                    // which works because each marker was placed at its item's own lat and lng.
                    // mLocation and mLatLng must be set before showInfoWindow, since getInfoWindow
                    // reads them. If several items share a position, the last match wins.
                    for (LocationBean.location source : mLocationList) {
                        double lng = source.getLng();
                        double lat = source.getLat();
                        if (marker.getPosition().longitude == lng && marker.getPosition().latitude == lat) {
                            mLocation = source;
                            mLatLng = marker.getPosition();
                            marker.showInfoWindow();
                        }
                    }


                }

                // Returning true tells AMap the tap has been handled, so its default marker-tap
                // behaviour does not run.
                return true;
            }
        };
        aMap.setOnMarkerClickListener(markerClickListener);
        // Registers this activity so the marker window comes from getInfoWindow.
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * Switches the tapped marker to the selected icon and returns the same marker it was given.
     */
    private Marker changeMarkerImg(Marker marker) {

        marker.setIcon(mSelectBitmap);
        return marker;

    }

    /**
     * This restores the normal icon of the previously selected marker according to its type in
     * markerLastType. If the same marker is tapped again, it keeps the selected icon. Nothing
     * happens on the first selection.
     */
    private void resetMarker(String curMarkerId, Marker marker) {
        if (markerLast != null) {
            if (!TextUtils.equals(curMarkerId, markerLast.getId())) {
                //普通图片
                if ("1".equals(markerLastType)) {
                    // Type codes map to icons that skip bitmap4: code 4 uses bitmap5, 5 uses
                    // bitmap6 and 6 uses bitmap7, matching getFireControl and the relocation
                    // handler.
                    markerLast.setIcon(bitmap1);
                } else if ("2".equals(markerLastType)) {
                    markerLast.setIcon(bitmap2);
                } else if ("3".equals(markerLastType)) {
                    markerLast.setIcon(bitmap3);
                } else if ("4".equals(markerLastType)) {
                    markerLast.setIcon(bitmap5);
                } else if ("5".equals(markerLastType)) {
                    markerLast.setIcon(bitmap6);
                } else if ("6".equals(markerLastType)) {
                    markerLast.setIcon(bitmap7);
                }
            } else {
                //点选图片
                marker.setIcon(mSelectBitmap);
            }
        }

    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // UI settings are applied only on the first call. Later calls reuse the same map and only
        // redo the location style and the search.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            //隐藏指南针
            uiSettings.setCompassEnabled(false);
            //隐藏缩放按钮
            uiSettings.setZoomControlsEnabled(false);
            //隐藏比例尺
            uiSettings.setScaleControlsEnabled(false);
            //禁用旋转手势
            uiSettings.setRotateGesturesEnabled(false);
            //禁用倾斜手势
            uiSettings.setTiltGesturesEnabled(false);
            //隐藏自带的回到当前位置的图标按钮
            uiSettings.setMyLocationButtonEnabled(false);
            //设置高德地图标志向下的偏移量
            uiSettings.setLogoBottomMargin(-50);
        }

        myLocationStyle = new MyLocationStyle();
        // With this type the blue dot follows and rotates with the device, but the camera is not
        // recentred on it, so the camera set by setMapZoom and initLocation stays in place.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);


        //定位信息小蓝点
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.cur_position));// 设置小蓝点的图标


        myLocationStyle.showMyLocation(true);
        //设置定位信息的样式
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        // First search around the device, at the default 0.5 km radius.
        initLocation(1);


    }


    /**
     * If every permission is granted, the map is set up at once. Otherwise only the denied ones
     * are requested, with code 0, which onRequestPermissionsResult handles.
     */
    private void requestPermission() {
        permissionTool = new PermissionTool(this);
        boolean isAllGranted = permissionTool.isAllPermissionGranted(permissions);
        if (isAllGranted) {
            initMap();
        } else {
            // The hint list is filtered first, while permissions still holds the full list that
            // deniedHints was written against. The next line then replaces permissions with the
            // denied subset.
            deniedHints = permissionTool.getDeniedHint(permissions,deniedHints);
            permissions = permissionTool.getDeniedPermissions(permissions);
            permissionTool.requestNecessaryPermissions(this, permissions, 0);
        }
    }

    /**
     * Code 0 matches requestPermission. Here permissions is the parameter, not the field. When any
     * permission is refused, a hint built from the results and deniedHints is shown, and the map
     * stays unset, so later initLocation calls return early.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:
                boolean isAllGranted = permissionTool.isAllPermissionGranted(grantResults);
                if (isAllGranted) {
                    initMap();
                } else {
                    String hint = permissionTool.getDeniedHintStr(permissions,deniedHints);
                    PermissionTool.showDeniedDialog(this, this, hint);
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        // The map view is destroyed before the activity's own teardown; onResume and onPause
        // forward the other lifecycle calls to it.
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Handles taps for the type filter, the search field, the search button, the relocation button
     * and the privacy text, as registered in initListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_type: {

                // The label list is rebuilt on every open, so repeated taps do not add duplicate
                // labels.
                mStr.clear();
                mStr.add("全部");
                mStr.add("水鹤");
                mStr.add("地上消火栓");
                mStr.add("取水码头");
                mStr.add("地下消火栓");
                mStr.add("消防水池");
                mStr.add("消防水池取水口");
                PamentDialog.showDialogType(MainActivity.this, mStr);
                // The confirm listener is set through a static method on PamentDialog after the
                // dialog is shown, and is replaced on each open.
                PamentDialog.setOnConfirmClickListener(new PamentDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(String text, int position) {
                        tvType.setText(text);
                        // Labels map to deviceType codes in list order: the first to empty,
                        // meaning no type filter, and the next six to 1 through 6.
                        if ("全部".equals(text)) {
                            deviceType = "";

                        } else if ("水鹤".equals(text)) {
                            deviceType = "1";

                        } else if ("地上消火栓".equals(text)) {
                            deviceType = "2";

                        } else if ("取水码头".equals(text)) {
                            deviceType = "3";

                        } else if ("地下消火栓".equals(text)) {
                            deviceType = "4";

                        } else if ("消防水池".equals(text)) {
                            deviceType = "5";

                        } else if ("消防水池取水口".equals(text)) {
                            deviceType = "6";

                        }
                        // Searches around the picked place if there is one, otherwise around the
                        // device.
                        initLocation(1);
                    }
                });
            }
            break;
            case R.id.et_name: {

                // city is the city of the last device fix and is null until one arrives; the
                // result comes back through onActivityResult.
                Intent intent = new Intent(MainActivity.this, PoiSeacherActivity.class);
                intent.putExtra("city", city);
                startActivityForResult(intent, 1001);
            }
            break;
            case R.id.iv_search: {
                // The name filter is taken from the displayed text, which after a place search
                // holds the returned placeName keyword.
                name = etName.getText().toString();
                initLocation(1);
            }
            break;

            case R.id.iv_btn_relocation: {

                // markerLastType is only ever set together with markerLast, so a non-null type here
                // means markerLast is also set.
                if ("1".equals(markerLastType)) {
                    markerLast.setIcon(bitmap1);
                } else if ("2".equals(markerLastType)) {
                    markerLast.setIcon(bitmap2);
                } else if ("3".equals(markerLastType)) {
                    markerLast.setIcon(bitmap3);
                } else if ("4".equals(markerLastType)) {
                    markerLast.setIcon(bitmap5);
                } else if ("5".equals(markerLastType)) {
                    markerLast.setIcon(bitmap6);
                } else if ("6".equals(markerLastType)) {
                    markerLast.setIcon(bitmap7);
                }

                if (clickMarker != null) {
                    if (clickMarker.isInfoWindowShown()) {
                        clickMarker.hideInfoWindow();
                    }

                }
                // Type 2: with no picked place this only moves the camera to the device at
                // mapLevel, without a new query. With a picked place it searches around that place
                // again.
                initLocation(2);
            }
            break;
            case R.id.tv_ystl: {
                Intent intent = new Intent(MainActivity.this, YinSiHtmlActivity.class);
                startActivity(intent);
            }
            break;


        }
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        // Checks for a new version on every resume, including the return from the place search
        // screen.
        versionUpdateMain();

    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();

    }

    /**
     * Only result code 201 with data is handled; the request code is not checked. The extra named
     * city carries the place name, which is stored in placeName and shown in etName.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == 201) {
                placeName = data.getStringExtra("city");
                latitude = data.getStringExtra("latitude");
                longitude = data.getStringExtra("longitude");
                etName.setText(placeName);
                //移除全部的
                if (aMap != null) {
                    aMap.clear();
                }
                // A new place restarts at the minimum radius of 0.5 km.
                radiusKm = 0.5;
                tv_km.setText(radiusKm + " Km");


                // latitude is now set, so this takes the picked-place branch of initLocation.
                initLocation(1);
                // Reports the search to the server. placeName, longitude and latitude must be
                // stored first, because it reads them.
                updateSearchInfo();

            }
        }

    }

    /**
     * SuppressLint only silences the lint check; getDeviceId relies on READ_PHONE_STATE from the
     * permissions array.
     */
    @SuppressLint("MissingPermission")
    private void updateSearchInfo() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        String coordinate = longitude + "," + latitude;
        // coordinate is longitude then latitude, e.g. 116.4,39.9. The response is ignored on
        // success and on error.
        OkHttpUtil.getInstance().get(Cost.ADD_SEARCH + "?openid=" + tm.getDeviceId() + "&coordinate=" + coordinate + "&keyword=" + placeName, new NoSpotsCallBack<SearchListBean>(MainActivity.this) {
            @Override
            public void onSuccess(Call call, Response response, SearchListBean bean) {
            }

            @Override
            public void onError(Call call, Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Asks the server for the latest version. On type 1 the version, download url, contents text
     * and isQiangZhi value go to UpdateManager; otherwise the server message is shown.
     */
    private void versionUpdateMain() {
        OkHttpUtil.getInstance().get(Cost.CHECK_VERSION, new SpotsCallBack<CheckVersionBean>(this) {
            @Override
            public void onSuccess(Call call, Response response, CheckVersionBean bean) {
                if (bean.getType() == 1) {
                    int versionCode = bean.getValue().getVers();
                    String url = bean.getValue().getUrl();
                    String contentStr = bean.getValue().getContents();
                    String qiangzhigengxin = bean.getValue().getIsQiangZhi();
                    UpdateManager manager = new UpdateManager(MainActivity.this, versionCode, url, contentStr, qiangzhigengxin);
                    manager.checkUpdate(versionCode);

                } else {
                    ToastUtils.show(bean.getMessage());
                }
            }

            @Override
            public void onError(Call call, Response response, int code, Exception e) {

            }
        });
    }

    /**
     * 自定义 infowindow
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Inflated once; the same view serves every marker.
        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(this).inflate(R.layout.marker_infowindow, null);
        }
        TextView tv_name = infoWindow.findViewById(R.id.tv_name);
        LinearLayout ll_info = infoWindow.findViewById(R.id.ll_info);
        TextView tv_address = infoWindow.findViewById(R.id.tv_address);

        // The text comes from mLocation, which onMarkerClick sets just before showInfoWindow, not
        // from the marker argument.
        tv_name.setText(mLocation.getName());
        tv_address.setText(mLocation.getAddress());
        // Tapping the info block opens navigation to mLatLng. It shows the dialog when
        // isInstallMap reports an app, otherwise it opens EmulatorActivity with the same start and
        // togo arrays the list uses. The listener is replaced on every refill.
        ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationDialog mDialog = new NavigationDialog(MainActivity.this, mLatLng, mLocation.getAddress());

                if (mDialog.isInstallMap(MainActivity.this)) {
                    mDialog.show();
                } else {
                    Intent intent = new Intent(MainActivity.this, EmulatorActivity.class);
                    // 导航设置
                    intent.putExtra("useInnerVoice", true);
                    // 获取起点，终点参数

                    String[] currentStart = (deviceLongitude + "," + deviceLatitude).split(",");
                    String[] togo = (mLocation.getLng() + "," + mLocation.getLat()).split(",");
                    intent.putExtra("start", currentStart);
                    intent.putExtra("togo", togo);
                    startActivity(intent);

                }
                mDialog.setOnItemClickListener(new NavigationDialog.OnItemClickListener() {
                    @Override
                    public void onItemSelected() {

                        Intent intent = new Intent(MainActivity.this, EmulatorActivity.class);
                        // 导航设置
                        intent.putExtra("useInnerVoice", true);
                        // 获取起点，终点参数

                        String[] currentStart = (deviceLongitude + "," + deviceLatitude).split(",");
                        String[] togo = (mLocation.getLng() + "," + mLocation.getLat()).split(",");
                        intent.putExtra("start", currentStart);
                        intent.putExtra("togo", togo);
                        startActivity(intent);
                    }
                });
            }
        });
        return infoWindow;
    }

    /**
     * Returns null; the window from getInfoWindow is used whole.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
