/*
 * Decides whether to offer an app update and shows the offer as a dialog whose button opens a
 * download URL in another app. The constructor stores the offered version, URL, message text and
 * the qiangzhigengxin flag, and opens an SPUtils store. checkUpdate compares the offered version
 * code with the installed one and, if the offered one is newer, shows the dialog. When
 * qiangzhigengxin is "true" the dialog cannot be dismissed by Back or by touching outside it.
 * Otherwise it is shown only while the stored "updateStatus" string is empty.
 */
package com.quasalor.firecontrol.utils.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quasalor.firecontrol.R;

public class UpdateManager {
    public static Context mContext;
    public String versionUrl = "";
    public String contentStr = "";
    public String qiangzhigengxin = "";
    public int versionCode;

    public final static String packageStr = "com.quasalor.firecontrol";
    public final static String apkName = "tuoweizs.apk";
    public Message msg;
    /* 下载中 */
    private static final int DOWNLOAD = 1;
    /* 下载结束 */
    private static final int DOWNLOAD_FINISH = 2;
    private String mSavePath;
    /* 记录进度条数量 */
    private int progress;
    /* 是否取消更新 */
    private boolean cancelUpdate = false;

    private SPUtils mSPUtils;

    public UpdateManager(Context context, int ver, String url, String contentStr, String qiangzhigengxin) {
        this.mContext = context;
        this.versionCode = ver;
        this.versionUrl = url;
        this.contentStr = contentStr;
        this.qiangzhigengxin = qiangzhigengxin;
        // The "tuowei" store is read only in checkUpdate, for the "updateStatus" key.
        mSPUtils = new SPUtils(mContext, "tuowei");
    }

    /**
     *
     * @param newVersionCode  要升级的版本号
     */

    public void checkUpdate(int newVersionCode) {
        // Nothing is shown when the offered version is not newer than the installed one.
        if (isUpdate(newVersionCode)) {

            // Putting the "true" literal first means a null flag counts as false instead of
            // throwing.
            if ("true".equals(qiangzhigengxin)) {
                // 显示提示对话框
                showNoticeDialog(newVersionCode);
            }else {
                // A missing key yields "", so the optional prompt keeps appearing until something
                // writes a non-empty updateStatus.
                String updateStatus = mSPUtils.getString("updateStatus", "");
                if (TextUtils.isEmpty(updateStatus)) {
                    showNoticeDialog(newVersionCode);
                }
            }

        }
    }

    /**
     * 检查软件是否有更新版本
     *
     * @return
     */
    private boolean isUpdate(int newVersionCode) {
        // 获取当前软件版本
        int currentVersionCode = getVersionCode(mContext);
        // 版本判断
        if (newVersionCode != 0 && newVersionCode > currentVersionCode) {
            // For example, installed 5 and offered 6 gives true. Offered 0 always gives false, so
            // 0 never triggers a prompt.
            return true;
        }
        return false;
    }

    /**
     * 获取软件版本号　版本号不能为小数 get App versionCode
     *
     * @param context
     * @return
     */
    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(packageStr, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, 0 is returned, so any positive offered code counts as
            // newer.
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * 版本更新提示窗口
     *
     * @param newVersionCode 要升级的版本号
     */
    private void showNoticeDialog(int newVersionCode) {
        final Dialog noticeDialog = new Dialog(mContext);
        noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noticeDialog.setContentView(R.layout.view_update);

        if ("true".equals(qiangzhigengxin)) {
            noticeDialog.setCanceledOnTouchOutside(false);
            noticeDialog.setCancelable(false);
        }else {
            noticeDialog.setCanceledOnTouchOutside(true);
            noticeDialog.setCancelable(true);
        }

        Window dialogWindow = noticeDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // mContext must be an Activity here, or the cast throws ClassCastException.
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The dialog takes 80% of each screen dimension; a 1920-pixel-tall display gives 1536.
        p.height = (int) (d.getHeight() * 0.8);
        p.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(p);

        // 显示提示信息
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        // The version and message texts are filled in right after showing, from the inflated
        // view_update layout.
        noticeDialog.show();
        ((TextView) noticeDialog.findViewById(R.id.text22)).setText(contentStr);
        ((TextView) noticeDialog.findViewById(R.id.tv_ver_code)).setText("版本号V " + newVersionCode);

        noticeDialog.findViewById(R.id.TextView02).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeDialog.dismiss();
                        Uri uri = Uri.parse(versionUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        // The URL is handed to whatever app handles ACTION_VIEW for it; no
                        // download happens inside this class.
                        mContext.startActivity(intent);
                    }
                });
    }

}
