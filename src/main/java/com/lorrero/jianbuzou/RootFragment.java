/*
 * Support-library Fragment that implements IActivitySupport with empty toast, dialog and
 * GPS-opening methods, and a hasLocationGPS that always returns false.
 */
package com.lorrero.jianbuzou;

import android.support.v4.app.Fragment;

public class RootFragment extends Fragment implements IActivitySupport{
	@Override
	public void showToast(String msg, int type) {
		
	}

	@Override
	public void showDialog() {
		
	}

	@Override
	public boolean hasLocationGPS() {
		return false;
	}

	@Override
	public void OpenLocationGPS() {
	}

}
