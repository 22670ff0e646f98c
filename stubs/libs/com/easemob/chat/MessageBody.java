/*
 * Stand-in for the EaseMob chat SDK's MessageBody (the SDK is not available to this build).
 */
package com.easemob.chat;

public abstract class MessageBody {
}
