package com.lorrero.jianbuzou.entity.req;

/**
 * 删除好友请求体（DeleteFriend 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class DeleteFriendReq {

}
