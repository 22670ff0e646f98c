/*
 * Stand-in for the EaseMob chat SDK's EaseMobException (the SDK is not available to this build).
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
