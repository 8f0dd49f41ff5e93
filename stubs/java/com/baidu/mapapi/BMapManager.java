/*
 * Stand-in for the Baidu map SDK's engine (not served): it keeps the key it was started with.
 * The stand-in map and search need no engine, so init always succeeds.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;
	private String key;

	public BMapManager(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		key = strKey;
		return context != null;
	}
}
