/*
 * Binds search history entries to item_poi rows and shows each entry's key as the title. The
 * address line of the shared layout is hidden, because history entries carry a coordinate and no
 * address.
 */
package com.quasalor.firecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasalor.firecontrol.R;
import com.quasalor.firecontrol.bean.SearchListBean;

import java.util.List;

/**
 * The search history: a row a place searched before, by the keyword it was recorded with.
 */
public class PoiSeacher1Adapter extends BaseAdapter {
    private final Context mContext;
    private final List<SearchListBean.ValueBean> mList;

    public PoiSeacher1Adapter(Context context, List<SearchListBean.ValueBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public SearchListBean.ValueBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_poi, parent, false);
            // Hidden only when a row is inflated; reused rows come from this adapter's own
            // inflations, so the line stays hidden on reuse.
            convertView.findViewById(R.id.tv_address).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(getItem(position).getKey());
        return convertView;
    }
}
