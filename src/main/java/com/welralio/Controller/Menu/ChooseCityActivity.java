/*
 * City picker shown in a 4-column grid. initData requests the city list over HTTP, and
 * onCityLoaded parses it into the view model and refreshes the adapter. Choosing a city saves its
 * name, marks it selected and returns its coordinates to the caller before finishing. Every exit
 * sets result code 2, and only a city selection adds lat and lng extras.
 */
package com.welralio.Controller.Menu;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import json.node.JsonObject;
import com.welralio.Controller.BaseActivity;
import com.welralio.Controller.adapter.CityAdapter;
import com.welralio.MainActivity;
import com.welralio.Model.CityModel;
import com.welralio.Model.CityViewModel;
import com.welralio.R;
import com.welralio.Util.PreferenceUtils;
import com.valvaria.mapsdk.http.HttpClient;

import java.util.HashMap;

public class ChooseCityActivity extends BaseActivity {
    /**
     * Extra keys under which the chosen city's latitude and longitude are put in the result
     * intent.
     */
    public static String LAT_KEY = "lat";
    public static String LNG_KEY = "lng";
    private RecyclerView recyclerView;
    private CityAdapter cityAdapter;
    private CityViewModel viewModel = new CityViewModel();
    public int resultCode=2;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_city;
    }

    @Override
    protected void initData() {
        String getCityURL = "http://map.example/3DCityList";
        HttpClient.getInstance().request(getCityURL, new HashMap<String, String>(), this::onCityLoaded);
    }

    @Override
    protected void initView() {
        $(R.id.back).setOnClickListener(this::onBackClick);
        recyclerView = (RecyclerView) $(R.id.rv_city);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        cityAdapter = new CityAdapter(viewModel.getCityModels());
        recyclerView.setAdapter(cityAdapter);
        cityAdapter.setSelectionListener(this::onCitySelected);
    }


    void onBackClick(View view) {
        Intent intent = new Intent(ChooseCityActivity.this, MainActivity.class);
        setResult(resultCode, intent);
        finish();
    }

    void onCitySelected(CityModel city) {
        // The name is saved to preferences even though the activity finishes right after, so the
        // choice outlasts this screen.
        PreferenceUtils.putString("current_city", city.getName());
        // Only models equal to the chosen city stay selected; every other model's flag is cleared
        // before the grid redraws.
        for (CityModel model : viewModel.getCityModels()) {
            if (model.equals(city)) {
                model.setSelected(true);
            } else {
                model.setSelected(false);
            }
        }
        cityAdapter.notifyDataSetChanged();
        //将选中city的经纬度传给mainactivity
        Intent intent = new Intent(ChooseCityActivity.this, MainActivity.class);

        intent.putExtra(LAT_KEY, city.getLat());
        intent.putExtra(LNG_KEY, city.getLng());
        setResult(resultCode, intent);
        finish();
    }

    void onCityLoaded(Integer state,String result) {
        // Any state other than 1 leaves the list as it was.
        if(state==1){
            JsonObject object = JsonObject.parse(result);
            viewModel.bind(object);
            cityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(ChooseCityActivity.this, MainActivity.class);
        setResult(resultCode, intent);
        finish();

    }
}
