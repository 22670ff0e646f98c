package com.baidu.location;

/**
 * Stand-in for the location SDK's fix (com.baidu.location.BDLocation): one position from the
 * platform's location service.
 */
public class BDLocation {

	/** A fix was had from satellites or the network */
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final double latitude;
	private final double longitude;
	private final int locType;

	public BDLocation(double latitude, double longitude, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}
}
