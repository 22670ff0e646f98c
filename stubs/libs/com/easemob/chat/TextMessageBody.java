/*
 * Stand-in for the EaseMob chat SDK's TextMessageBody (the SDK is not available to this build).
 */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
