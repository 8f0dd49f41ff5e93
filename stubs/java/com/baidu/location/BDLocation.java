/* Stand-in for the Baidu location SDK's fix (not served): a position with its address. */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	int locType;
	double latitude, longitude;
	String addrStr, city, street, streetNumber;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public boolean hasAddr() {
		return addrStr != null;
	}

	public boolean hasPoi() {
		return false;
	}
}
