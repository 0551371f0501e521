/*
 * Binds the water sources of a GetPoints answer to list rows and names each source's type from the
 * device_types string array. A tap on a row's button is passed to the listener as that row's
 * position. The list is held by reference, so a caller that changes it must call
 * notifyDataSetChanged for the rows to follow.
 */
package com.quasalor.firecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasalor.firecontrol.R;
import com.quasalor.firecontrol.bean.LocationBean;

import java.util.List;

/**
 * The main screen's list: a row a water source with its name, type and address, and a button
 * that asks for navigation to it.
 */
public class MainListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<LocationBean.location> mList;
    private final String[] mTypeNames;
    /**
     * Stays null until set; button taps are ignored until then.
     */
    private OnGoItemClickListener onGoItemClickListener;

    public interface OnGoItemClickListener {
        void onGoItemSelected(int position);
    }

    public MainListAdapter(Context context, List<LocationBean.location> list) {
        mContext = context;
        mList = list;
        // Read once here; typeName maps device type strings onto its positions.
        mTypeNames = context.getResources().getStringArray(R.array.device_types);
    }

    public void setOnGoItemClickListener(OnGoItemClickListener onGoItemClickListener) {
        this.onGoItemClickListener = onGoItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public LocationBean.location getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused, and every field is set again below, so a reused row never keeps another
        // source's text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_list, parent, false);
        }
        LocationBean.location item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_type)).setText(typeName(item.getDeviceType()));
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(item.getAddress());
        // A new listener on each bind captures this call's position, so a reused button reports
        // the row it now shows.
        convertView.findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGoItemClickListener != null) {
                    onGoItemClickListener.onGoItemSelected(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Device types "1" to "6" name the entries of R.array.device_types; any other has no name.
     */
    private String typeName(String deviceType) {
        // Position i answers to the text of i + 1: "3" gives mTypeNames[2], while "03" or null
        // fall through to the empty name.
        for (int i = 0; i < mTypeNames.length; i++) {
            if (String.valueOf(i + 1).equals(deviceType)) {
                return mTypeNames[i];
            }
        }
        return "";
    }
}
