package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the location SDK's client (com.baidu.location.LocationClient). The SDK's own
 * positioning service can't be had here; fixes come from the platform LocationManager's last known
 * position (GPS when the options open it, else the network), handed to the listeners on the main
 * thread: once at start, on each requestLocation, and every scan span while started.
 */
public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (started && option.scanSpan >= 1000) {
				handler.removeCallbacks(this);
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for one fix now; 0 when asked, 1 when the client isn't started */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		// a fix already on its way answers this request too
		handler.removeCallbacks(fix);
		handler.post(fix);
		return 0;
	}

	private void deliver() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		int type = BDLocation.TypeNetWorkLocation;
		if (option.openGps) {
			last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			type = BDLocation.TypeGpsLocation;
		}
		if (last == null) {
			last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			type = BDLocation.TypeNetWorkLocation;
		}
		// With no last known position, no listener is called here; the SDK still calls back, with
		// an error locType.
		if (last == null) {
			return;
		}
		BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude(), type);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(location);
		}
	}
}
