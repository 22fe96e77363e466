/*
 * Parses a location lookup response into latitude, longitude and a province/city/street split of
 * the address. parseResponse must succeed before the getters return anything but their defaults:
 * null coordinates and empty strings.
 */
package com.quavivio.lingqian.util;

import org.json.JSONObject;

public class GeoLocation {
	
	private String latitude = null;
	private String longitude = null;
	private String province = "";
	private String city = "";
	private String street = "";
	

	public GeoLocation(){
		
		
	}

	public boolean parseResponse(String response) {
		try {
			if (response == null)
				return false;
			JSONObject jsonObject = new JSONObject(response);
			JSONObject jsonResult = jsonObject.getJSONObject("result");
			String errorCode = jsonResult.getString("error");
			// Only the error value "161" is accepted. Any other value returns false before any
			// field is set.
			if (!errorCode.equals("161"))
				return false;

			JSONObject jsonContent = jsonObject.getJSONObject("content");

			double lat = jsonContent.getJSONObject("point").getDouble("y");
			// Coordinates are multiplied by one million and kept as strings built with default
			// double formatting. Point y is the latitude and x is the longitude.
			latitude = "" + lat * 1000000;
			double lng = jsonContent.getJSONObject("point").getDouble("x");
			longitude = "" + lng * 1000000;
			String addr = jsonContent.getString("addr");
			String[] arrAddr = addr.split(",");
			if (arrAddr.length > 0) {
				province = arrAddr[0];
			}
			if (arrAddr.length > 1) {
				city = arrAddr[1];
			}
			// The street joins parts from index 2 up to, but not including, the last one. Example:
			// "P,C,S1,S2,Z" gives the street "S1S2". With exactly three parts the street stays
			// empty.
			if (arrAddr.length > 2) {
				for (int i = 2; i < arrAddr.length - 1; i++) {
					street += arrAddr[i];
				}
			}

		} catch (Exception exc) {
			exc.printStackTrace();
			return false;
		}

		return true;
	}
	
	public String getStreet(){
		
		return street;
		
	}

	public String getProvince() {

		return province;
	}

	public String getLatitude() {

		return latitude;
	}

	public String getLongitude() {

		return longitude;
	}

	public String getCity() {

		return city;
	}
}
