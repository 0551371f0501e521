/*
 * Hosts a caller-supplied layout in a full-width dialog and builds the privacy consent dialog on
 * top of it. A single static mDialog holds the open dialog, and showPrivacyDialog closes any
 * earlier one through tryCatchDismiss before creating the next, so only one is tracked at a time.
 * The consent dialog cannot be left with the back key or an outside touch, only through its
 * buttons.
 */
package com.quasalor.firecontrol.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quasalor.firecontrol.R;
import com.quasalor.firecontrol.activity.YinSiHtmlActivity;

/**
 * 通用弹出框工具类
 */
public class CommonDialog extends Dialog {

    public static CommonDialog mDialog;

    public CommonDialog(Context context, View layout) {
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(layout);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        WindowManager wm = dialogWindow.getWindowManager();
        Display d = wm.getDefaultDisplay();
        // Width is set to the full display width before the attributes are applied back to the
        // window.
        wlp.width = d.getWidth();
        wlp.y = 20;// 设置Dialog距离底部的距离
        dialogWindow.setAttributes(wlp);
    }

    /**
     * Closes the tracked dialog if it is showing and swallows any exception dismiss throws;
     * finally always clears mDialog, even when dismiss fails.
     */
    public static void tryCatchDismiss() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // 手动添加捕获异常
        } catch (Exception e) {
            // 手动添加捕获异常
        } finally {
            mDialog = null;
        }
    }

    public static CommonDialog showPrivacyDialog(final Activity activity, final CommonDialogListener listener) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View statusDialogView = inflater.inflate(R.layout.view_dialog_privacy, null);
        TextView mDialogBtnLeft = statusDialogView.findViewById(R.id.btn_dialog_left);
        TextView mDialogBtnRight = statusDialogView.findViewById(R.id.btn_dialog_right);
        TextView tv_xieyi = statusDialogView.findViewById(R.id.tv_xieyi);
        tryCatchDismiss();
        mDialog = new CommonDialog(activity, statusDialogView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialogBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining finishes the host Activity; the dialog itself is not dismissed here.
                activity.finish();
            }
        });
        mDialogBtnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the static mDialog at click time and passes it on; the default listener
                // dismisses it, and a null listener fails only when this button is tapped.
                listener.btnRightClick(mDialog);
            }
        });

        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到隐私协议页面
                activity.startActivity(new Intent(activity, YinSiHtmlActivity.class));
            }
        });

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returns true for back, which consumes it so the dialog stays open; other keys go
                // to default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        mDialog.show();
        return mDialog;
    }
}
