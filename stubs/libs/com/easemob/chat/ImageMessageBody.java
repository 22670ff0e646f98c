/*
 * Stand-in for the EaseMob chat SDK's ImageMessageBody (the SDK is not available to this build):
 * the app only tells image messages apart by this type.
 */
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {
}
