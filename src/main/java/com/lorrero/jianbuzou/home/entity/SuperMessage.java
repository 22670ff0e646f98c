package com.lorrero.jianbuzou.home.entity;

/**
 * 消息列表的一行：环信会话（EaseMobMessage）或应用消息（WBMessage）
 */
public abstract class SuperMessage {
}
