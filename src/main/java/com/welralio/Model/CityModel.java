/*
 * Describes one city read from a JSON object: its id, the fstPy and fullPy strings, its name and
 * its coordinates. It also carries a selection flag that is not read from JSON and is set only by
 * callers.
 */
package com.welralio.Model;

import json.node.JsonObject;

public class CityModel extends ModelBase {
	private Integer cityId;
	private String fstPy;
	private String fullPy;
	private String name;
	private Double lat;
	private Double lng;
	private boolean isSelected=false;
	@Override
	protected void bind(JsonObject jsonObject) {
		cityId = jsonObject.get("cityId").getAsInt();
		fstPy = jsonObject.get("fstPy").getAsString();
		fullPy = jsonObject.get("fullPy").getAsString();
		name = jsonObject.get("name").getAsString();
		lat = jsonObject.get("lat").getAsDouble();
		lng = jsonObject.get("lng").getAsDouble();
	}

	public Integer getCityId() {
		return cityId;
	}

	public String getFstPy() {
		return fstPy;
	}

	public String getFullPy() {
		return fullPy;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

	public String getName() {
		return name;
	}
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
