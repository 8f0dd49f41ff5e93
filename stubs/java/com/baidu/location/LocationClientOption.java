/* Stand-in for the Baidu location SDK's options (not served); the stand-in uses the scan span. */
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean openGps;

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setCoorType(String type) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String name) {
	}

	public void setAddrType(String type) {
	}

	public void setScanSpan(int ms) {
		scanSpan = ms;
	}
}
