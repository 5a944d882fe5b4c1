/*
 * Holds the package-wide switch that makes StatusBar.applyStatusBarStyle return without styling.
 */
package com.welralio.Util.statusbar;

public class StatusBarConfig {
	
	/** 
	 * 是否禁用状态栏沉浸式
	 */
	static boolean disabled = false;

}
