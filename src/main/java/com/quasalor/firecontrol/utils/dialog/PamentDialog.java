/*
 * Shows a single-column bottom picker over a list of strings and reports the confirmed choice to a
 * static listener. showDialogType rebuilds the shared options list, builds a new picker and shows
 * it, while show redisplays the picker built last. All state is static, so every call shares one
 * listener, one list and one picker.
 */
package com.quasalor.firecontrol.utils.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.quasalor.firecontrol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:底部选择列表Dialog
 */
public class PamentDialog {

    private static OptionsPickerView pvOptions;
    /**
     * Must be set before the user confirms, or the selection callback throws NullPointerException.
     */
    private static OnConfirmClickListener onClickListener;
    private static ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private static List<String> mStr=new ArrayList<>();

    public static void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        onClickListener = onConfirmClickListener;
    }

    /**
     * 弹出底部选择框
     *
     * @param mStr     要展示的列表
     */
    public static void showDialogType(final Activity activity, final List<String> mStr) {

        // Cleared first so entries from an earlier call do not pile up; each string becomes one
        // bean with id 0 and constant text in its other fields.
        options1Items.clear();
        for (String str : mStr) {
            options1Items.add(new ProvinceBean(0L, str, "描述部分", "其他数据"));
        }

        pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes the shared list, so confirming the third string of [A, B, C]
                // reports that entry's picker text with index 2.
                onClickListener.onConfirmClick(options1Items.get(options1).getPickerViewText(), options1);
            }
        })
                .setTitleText("请选择")
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0, 1)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(activity.getResources().getColor(R.color.pickerview_topbar_title2))
                .setCancelColor(activity.getResources().getColor(R.color.pickerview_bgColor_overlay))
                .setSubmitColor(activity.getResources().getColor(R.color.pickerview_topbar_title2))
                .setTextColorCenter(activity.getResources().getColor(R.color.pickerview_topbar_title2))
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label
                .setLabels("", "", "")
                .setOutSideColor(Color.WHITE)
                .build();


        // Only one list is passed, so the picker shows a single wheel.
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    /**
     * Requires an earlier showDialogType call; otherwise pvOptions is null and this throws.
     */
    public static void show() {
        pvOptions.show();
    }


    public interface OnConfirmClickListener {
        void onConfirmClick(String selectText, int index);
    }
}
