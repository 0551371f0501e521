/*
 * A picker row whose only shown part is its name; id, description and others are stored but never
 * read in this class.
 */
package com.quasalor.firecontrol.utils.dialog;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * One row of PamentDialog's picker; the picker shows its name.
 */
public class ProvinceBean implements IPickerViewData {
    private long id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
