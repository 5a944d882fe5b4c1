/*
 * Hooks a CitySideMenuView calls for row labels, row clicks and outside taps.
 */
package com.cybetia.widgets;

/**
 * 侧滑菜单接口
 */
public interface ICitySideMenuCallback {
	public String onItemName(String name);
	public void onSideMenuItemClick(CitySideMenuView.City city);
	public void onOutsideViewClick();
}
