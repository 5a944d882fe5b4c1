/*
 * Builds the city list from a response's data.list array. Each city whose name equals the current
 * city stored in preferences is marked selected.
 */
package com.welralio.Model;

import json.node.JsonObject;

import com.welralio.Util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class CityViewModel extends ModelBase {
	private List<CityModel> cityModels = new ArrayList<CityModel>();
	@Override
	public void bind(JsonObject jsonObject) {
		// A missing list leaves cityModels as it was. Repeated bind calls append to the existing
		// entries rather than replacing them.
		if (!(jsonObject.get("data").get("list") == null)) {
			for (JsonObject datasouse : jsonObject.get("data").get("list")) {
				CityModel item = new CityModel();
				item.bind(datasouse);
				// The preference is read again for every item; the given default name applies when
				// no current_city value is stored.
				String cityCur = PreferenceUtils.getStringPrefOrDefault("current_city", "杭州市");
				if(item.getName().equals(cityCur) ){
					item.setSelected(true);
				}else{
					item.setSelected(false);
				}
				cityModels.add(item);
			}
		}
	}

	public List<CityModel> getCityModels() {
		return cityModels;
	}
}
