/*
 * Application subclass that creates the Baidu location client at startup and registers one
 * listener. Each non-null fix is written into NearbyRoadActivity's static latitude and longitude,
 * and then the optional callback is told the fix has arrived.
 */
package com.lorrero.jianbuzou.discovery.nearbyroad;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lorrero.jianbuzou.discovery.nearbyroad.activity.NearbyRoadActivity;

/**
 * 应用中的定位：持有定位客户端，每次定位成功后记下经纬度并通知附近线路界面
 */
public class Location extends Application {

	public LocationClient mLocationClient;
	private LocationListener listener;

	/** 定位完成的回调 */
	public interface LocationListener {
		void finished();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This only creates the client and registers the listener; callers must start the client
		// for fixes to arrive.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}
				NearbyRoadActivity.latitude = location.getLatitude();
				NearbyRoadActivity.longitude = location.getLongitude();
				if (listener != null) {
					listener.finished();
				}
			}
		});
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setListener(LocationListener listener) {
		this.listener = listener;
	}
}
