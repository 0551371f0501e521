/*
 * Supplies default button handlers that dismiss the given dialog and ignore null; subclasses
 * override only the buttons they need.
 */
package com.quasalor.firecontrol.utils.dialog;

/**
 * 描述:通用弹出框按钮监听
 */
public abstract class CommonDialogListener {
    public void btnLeftClick(CommonDialog mDialog) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void btnRightClick(CommonDialog mDialog) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
