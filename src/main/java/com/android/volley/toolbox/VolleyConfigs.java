/*
 * Holds a shared socket timeout constant of 3000 for requests to use.
 */
package com.android.volley.toolbox;

public class VolleyConfigs {
	public static final int SOCKET_TIMEOUT = 3000;
}
