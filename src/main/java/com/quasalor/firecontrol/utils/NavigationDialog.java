/*
 * Shows a bottom sheet that offers navigation to one destination point and address through
 * external map apps on the device. The static show builds and displays the dialog. The constructor
 * sizes the window and calls init, which wires the click handlers and hides the entry of each app
 * whose package is missing. A tap launches the chosen app with a route URI built from mLatLng and
 * mAddress, or hands off to the registered listener for the ll_neizhi entry, then dismisses. Two
 * static helpers convert coordinates between two offset systems, and GCJ2BD is applied before the
 * com.baidu.BaiduMap route.
 */
package com.quasalor.firecontrol.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.quasalor.firecontrol.MainActivity;
import com.quasalor.firecontrol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:以类似PopupView的形式展示提示对话框
 */
public class NavigationDialog extends Dialog implements View.OnClickListener {

    /**
     * Holds the dialog most recently created by show; each call replaces it.
     */
    private static NavigationDialog mDialog;
    private MainActivity mActivity;
    private LinearLayout mLlGaoDe, mLlBaiDu, mLlNeizhi, mLlTencent;
    private Button mBtnCancel;
    public LatLng mLatLng;
    public String mAddress;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemSelected();
    }

    /**
     * Null until set; the ll_neizhi tap then only dismisses.
     */
    private OnItemClickListener onItemClickListener;

    public NavigationDialog(@NonNull MainActivity activity, LatLng latLng, String address) {
        super(activity, R.style.ActionSheetDialogStyle);
        mActivity = activity;
        mLatLng = latLng;
        mAddress = address;
        setContentView(R.layout.venue_navigation_dialog);
        // Anchors the window to the bottom and stretches it to the display's full width; skipped
        // when the dialog has no window.
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);

            WindowManager m = mActivity.getWindowManager();
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.width = d.getWidth();
            this.getWindow().setAttributes(lp);
            dialogWindow.setAttributes(lp);
        }
        // Must run after setContentView, because init looks up child views in the inflated layout.
        init();
    }

    public static NavigationDialog show(MainActivity activity, LatLng latLng, String address) {
        mDialog = new NavigationDialog(activity, latLng, address);
        mDialog.show();
        return mDialog;
    }

    public void init() {
        mLlGaoDe = findViewById(R.id.ll_gao_de);
        mLlBaiDu = findViewById(R.id.ll_bai_du);
        mLlNeizhi = findViewById(R.id.ll_neizhi);
        mLlTencent = findViewById(R.id.ll_tencent);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mLlGaoDe.setOnClickListener(this);
        mLlBaiDu.setOnClickListener(this);
        mLlTencent.setOnClickListener(this);
        mLlNeizhi.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        // Visibility is decided once, at construction, so an app installed or removed while the
        // sheet is open is not reflected; the ll_neizhi entry keeps whatever visibility the layout
        // gives it.
        decideIsDisplay();
    }

    /**
     * True when at least one of the three map packages is installed.
     */
    public boolean isInstallMap(MainActivity activity) {
        return isAvilible(mActivity, "com.baidu.BaiduMap") || isAvilible(mActivity, "com.autonavi.minimap")
                || isAvilible(mActivity, "com.tencent.map");
    }

    /**
     * 方法描述：选择导航
     * desc: 百度：com.baidu.BaiduMap
     * desc: 腾讯：com.tencent.map
     * desc: 高德：com.autonavi.minimap
     */
    public void decideIsDisplay() {
        if (isAvilible(mActivity, "com.baidu.BaiduMap")) {
            mLlBaiDu.setVisibility(View.VISIBLE);
        } else {
            mLlBaiDu.setVisibility(View.GONE);
        }
        if (isAvilible(mActivity, "com.autonavi.minimap")) {
            mLlGaoDe.setVisibility(View.VISIBLE);
        } else {
            mLlGaoDe.setVisibility(View.GONE);
        }
        if (isAvilible(mActivity, "com.tencent.map")) {
            mLlTencent.setVisibility(View.VISIBLE);
        } else {
            mLlTencent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch ends in dismiss, so the sheet closes whichever entry is tapped; only the
        // ll_bai_du and ll_tencent entries show a toast first.
        switch (v.getId()) {
            case R.id.ll_gao_de:
                selectGaode();
                dismiss();
                break;
            case R.id.ll_bai_du:
                ToastUtils.show("点击百度导航");
                selectBaidu();
                dismiss();
                break;
            case R.id.ll_tencent:
                ToastUtils.show("点击腾讯导航");
                selectTencent();
                dismiss();
                break;
            case R.id.ll_neizhi:
                if (onItemClickListener != null) {
                    onItemClickListener.onItemSelected();
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        // Flags 0 requests basic package info only; a null list leaves the name list empty, so the
        // result is false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // Exact string match, so com.tencent.map matches only a package with exactly that name.
        return pName.contains(packageName);
    }

    /**
     * 方法描述：选择高德地图
     */
    private void selectGaode() {
        try {
            // Passes mLatLng unchanged as dlat and dlon, and URI-encodes the address so spaces or
            // an & in it cannot break the query string.
            Intent intentOther = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("amapuri://route/plan/?sid=BGVIS1&sname=&did=BGVIS2&dlat=" + mLatLng.latitude + "&dlon=" + mLatLng.longitude + "&dname=" + Uri.encode(mAddress) + "&dev=0&t=0"));
            intentOther.addCategory(Intent.CATEGORY_DEFAULT);
            // Restricts the intent to that package; if it is not installed, startActivity throws
            // and the catch shows a toast instead.
            intentOther.setPackage("com.autonavi.minimap");
            intentOther.setAction(Intent.ACTION_VIEW);
            intentOther.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intentOther);
            cancel();
        } catch (Exception e) {
            Toast.makeText(mActivity, "您还没有安装高德地图APP", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 方法描述：选择百度地图
     */
    public void selectBaidu() {
        LatLng latLng = GCJ2BD(mLatLng);      //目的地经纬度由高德转成百度
        Intent intent = new Intent();
        // Latitude comes before longitude in the destination field, and the name is URI-encoded to
        // keep the | and & separators intact.
        intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:"
                + latLng.latitude + "," + latLng.longitude + "|name:"
                + Uri.encode(mAddress) + "&mode=driving&src=com.example.mapclient"));
        mActivity.startActivity(intent);
    }

    /**
     * 方法描述：选择腾讯地图
     */
    public void selectTencent() {
        BD2GCJ(mLatLng);
        StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive")
                .append("&tocoord=").append(mLatLng.latitude).append(",").append(mLatLng.longitude)
                .append("&to=" + Uri.encode(mAddress));
        // An ACTION_VIEW intent with the qqmap scheme opens the route in whichever installed app
        // handles that scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
        mActivity.startActivity(intent);
    }

    /**
     * 转换方式   百度转高德
     */
    public static LatLng BD2GCJ(LatLng bd_lat) {
        // Removes the fixed offsets first, then undoes the small radius and angle tweaks that
        // GCJ2BD adds. At the origin the inverse is exact: latitude 0.006, longitude 0.0065 gives
        // x = 0 and y = 0, so z = 0 and the result is (0, 0).
        final double x = bd_lat.longitude - 0.0065, y = bd_lat.latitude - 0.006;
        final double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        final double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        final double lng = z * Math.cos(theta);
        final double lat = z * Math.sin(theta);
        return new LatLng(lat, lng);
    }

    /**
     *  高德转百度
     */
    public static LatLng GCJ2BD(LatLng gg_lat) {
        // Treats the point as polar (z, theta), nudges the radius by 0.00002·sin(lat·π) and the
        // angle by 0.000003·cos(lng·π), then adds the offsets. Example: (0, 0) gives z = 0 and
        // theta = 0.000003, so the result is latitude 0.006, longitude 0.0065.
        double x = gg_lat.longitude;
        double y = gg_lat.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI);
        double tempLon = z * Math.cos(theta) + 0.0065;
        double tempLat = z * Math.sin(theta) + 0.006;
        return new LatLng(tempLat, tempLon);
    }
}
