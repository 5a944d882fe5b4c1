/*
 * Shows a fixed list of nine place categories, each an icon with a name. Tapping the icon reports
 * the category name and its index to the BiConsumer given to the constructor.
 */
package com.welralio.Controller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralio.R;
import com.welralio.Util.functional.BiConsumer;

public class DefaultPoiAdapter extends RecyclerView.Adapter<DefaultPoiHolder> {
    /**
     * names and icons are parallel: entry i of one pairs with entry i of the other. The count
     * comes from names, so icons must be at least as long.
     */
    private String[] names = new String[]{"美食", "酒店", "景点", "停车场", "加油站", "公交站", "水果店", "健身房", "超市"};
    private int[] icons = new int[]{R.drawable.ic_restaurant, R.drawable.ic_hotel, R.drawable.ic_attractions, R.drawable.ic_parking, R.drawable.ic_gas, R.drawable.ic_busstop, R.drawable.ic_fruitshop, R.drawable.ic_gym, R.drawable.ic_supermarket};
    private LayoutInflater inflater;
    private Context context;
    private BiConsumer<String, Integer> listener;

    public DefaultPoiAdapter(Context context, BiConsumer<String, Integer> listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(DefaultPoiHolder holder, int position) {
        holder.icon.setImageResource(icons[position]);
        holder.name.setText(names[position]);
        // Only the icon is clickable; the name text gets no listener.
        holder.icon.setOnClickListener(new DefaultListener(position));
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    @Override
    public DefaultPoiHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_defaultpoi, viewGroup, false);
        DefaultPoiHolder holder = new DefaultPoiHolder(view);
        holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
        holder.name = (TextView) view.findViewById(R.id.tv_name);
        return holder;
    }


    private class DefaultListener implements View.OnClickListener {
        private final int position;

        DefaultListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            onItemClick(position, v);
        }
    }

    /**
     * Example: tapping the fourth row passes ("停车场", 3), so the receiver gets both the label and
     * its index.
     */
    void onItemClick(int position, View view) {
        if (listener != null) {
            listener.accept(names[position], position);
        }
    }
}
