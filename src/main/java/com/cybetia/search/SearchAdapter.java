/*
 * Feeds a list widget with search result nodes; each row shows the node's name and, when present,
 * its address. setData swaps in a new list and notifies observers. getCount, getItem and getView
 * read whichever list is current. Rows reuse inflated views through a ViewHolder kept in the view
 * tag.
 */
package com.cybetia.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybetia.R;
import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.search.SearchRecod;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private Logger  logger = Logger.getLogger(SearchAdapter.class);
    private Context context;
    /**
     * Starts empty, so getCount returns 0 before setData. setData stores the caller's list itself
     * rather than a copy.
     */
    private List<SearchRecod.Node> searchRecods;

    public SearchAdapter(Context context) {
        this.context = context;
        searchRecods = new ArrayList<>();
    }

    /**
     * searchDatas must be non-null, because size() is called on it to log each entry before it is
     * stored.
     */
    public void setData(List<SearchRecod.Node> searchDatas) {
        int size = searchDatas.size();
        for (int i = 0; i < size; i ++) {
            SearchRecod.Node item = searchDatas.get(i);
            logger.d("SearchAdapter#setData --> %d %s %s", i, item.name, item.address);
        }
        searchRecods = searchDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return searchRecods.size();
    }

    @Override
    public Object getItem(int i) {
        return searchRecods.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow position and not the node.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated with its text views cached in a ViewHolder on the tag; a recycled
        // row takes the holder back from its tag.
        if (null == view) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.search_fragment_item, null);
            viewHolder.tv_poi_name = (TextView) view.findViewById(R.id.tv_poi_name);
            viewHolder.tv_poi_address = (TextView) view.findViewById(R.id.tv_poi_address);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        String name = searchRecods.get(i).name;
        String address = searchRecods.get(i).address;
        logger.d("SearchAdapter#getView --> %d %s %s", i, name, address);
        viewHolder.tv_poi_name.setText(name);
        // The address view is hidden for a null or empty address and made visible otherwise,
        // because a recycled row may keep the visibility left by its previous item.
        if (null != address && 0 < address.length()) {
            viewHolder.tv_poi_address.setText(address);
            viewHolder.tv_poi_address.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_poi_address.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        private TextView tv_poi_name;
        private TextView tv_poi_address;
    }
}
