/*
 * Stand-in for the EaseMob chat SDK's EMCallBack (the SDK is not available to this build):
 * only the members the app calls.
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
