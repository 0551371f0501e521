/*
 * Shows a modal dialog whose content is the inflated common_progress_layout, styled by
 * CallPhoneDialogStyle1; the static show creates, displays and returns a new instance.
 */
package com.quasalor.firecontrol.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quasalor.firecontrol.R;

public class ProgressDialogUtil extends Dialog {

    private static ProgressDialogUtil dialog;
    private Context mContext;

    public ProgressDialogUtil(Context context) {
        super(context, R.style.CallPhoneDialogStyle1);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.common_progress_layout, null);
        setContentView(view);
    }

    /**
     * Each call makes a fresh dialog and overwrites the static reference, so the caller must
     * dismiss the instance returned.
     */
    public static ProgressDialogUtil show(Context context) {
        dialog = new ProgressDialogUtil(context);
        dialog.show();
        return dialog;
    }
}
