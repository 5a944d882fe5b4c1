/*
 * Lists cities by name and copies each model's selected flag onto its text view; row clicks reach
 * the base class's selection listener.
 */
package com.welralio.Controller.adapter;

import android.widget.TextView;

import com.welralio.Model.CityModel;
import com.welralio.R;

import java.util.List;

public class CityAdapter extends BaseListAdapter<CityModel> {
    private List<CityModel> cities;

    public CityAdapter(List<CityModel> cities) {
        super(cities);
        this.cities = cities;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_city_choose;
    }

    @Override
    protected void bindItem(int position, CityModel city, BaseViewHolder holder) {
        TextView textView = holder.findView(R.id.city_name);
        textView.setSelected(city.isSelected());
        textView.setText(city.getName());
    }
}
