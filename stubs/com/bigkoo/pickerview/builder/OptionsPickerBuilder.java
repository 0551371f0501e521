// Stand-in for Android-PickerView's OptionsPickerBuilder: keeps the title, colours and first selection.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private String title = "";
    // title, title background, confirm and cancel colours
    private final int[] colors = {Color.BLACK, Color.WHITE, Color.BLUE, Color.BLUE};
    private int option1;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        colors[0] = color;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        colors[1] = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        colors[2] = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        colors[3] = color;
        return this;
    }

    /**
     * The second index is dropped, unlike the library, which preselects both wheels.
     */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        return this;
    }

    /**
     * This setter and those below ignore their argument, while the library applies each to its
     * picker view.
     */
    public OptionsPickerBuilder setContentTextSize(int size) {
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        return this;
    }

    public OptionsPickerBuilder setBgColor(int color) {
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        return this;
    }

    public OptionsPickerBuilder isRestoreItem(boolean restore) {
        return this;
    }

    public OptionsPickerBuilder isCenterLabel(boolean centerOnly) {
        return this;
    }

    public OptionsPickerBuilder setLabels(String label1, String label2, String label3) {
        return this;
    }

    public OptionsPickerBuilder setOutSideColor(int color) {
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, listener, title, colors, option1);
    }
}
