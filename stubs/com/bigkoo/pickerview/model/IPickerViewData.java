// Stand-in for Android-PickerView's IPickerViewData.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
