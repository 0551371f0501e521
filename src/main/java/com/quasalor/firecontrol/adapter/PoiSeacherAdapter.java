/*
 * Binds place search results, which are AMap PoiItem objects, to item_poi rows: the title goes to
 * the first line and the snippet to the second.
 */
package com.quasalor.firecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.quasalor.firecontrol.R;

import java.util.List;

/**
 * The place search's results: a row a place with its title and address.
 */
public class PoiSeacherAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<PoiItem> mList;

    public PoiSeacherAdapter(Context context, List<PoiItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public PoiItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Both lines are set on every bind, so a reused row shows only the current place.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_poi, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(getItem(position).getTitle());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(getItem(position).getSnippet());
        return convertView;
    }
}
