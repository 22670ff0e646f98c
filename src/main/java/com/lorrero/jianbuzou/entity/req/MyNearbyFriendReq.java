package com.lorrero.jianbuzou.entity.req;

/**
 * 附近的好友请求体（GetSearchNearName 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class MyNearbyFriendReq {

}
