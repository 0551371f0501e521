// Stand-in for Android-PickerView's OptionsPickerView: a single-choice AlertDialog instead of wheels.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final int[] colors;
    private final int option1;
    private List<T> items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int[] colors, int option1) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.colors = colors;
        this.option1 = option1;
    }

    public void setPicker(List<T> items) {
        this.items = items;
    }

    public void show() {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        final int[] chosen = {Math.max(0, Math.min(option1, texts.length - 1))};
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(colors[0]);
        titleView.setBackgroundColor(colors[1]);
        // A single-choice AlertDialog stands in for the library's wheels, and the listener always
        // gets 0 for the second and third options.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(titleView)
                .setSingleChoiceItems(texts, chosen[0], (d, which) -> chosen[0] = which)
                .setPositiveButton("确定", (d, which) -> listener.onOptionsSelect(chosen[0], 0, 0,
                        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE)))
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(colors[2]);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(colors[3]);
    }
}
