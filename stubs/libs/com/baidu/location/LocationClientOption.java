package com.baidu.location;

/** Stand-in for the location SDK's options (com.baidu.location.LocationClientOption): the settings the client reads. */
public class LocationClientOption {

	/**
	 * Only openGps and scanSpan take effect here.
	 */
	String serviceName;
	boolean openGps;
	int scanSpan;
	int priority;
	boolean cacheDisabled;

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Interval between fixes in ms; below 1000 a single fix per request */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void disableCache(boolean cacheDisabled) {
		this.cacheDisabled = cacheDisabled;
	}
}
