package com.lorrero.jianbuzou.entity.req;

/**
 * 是否好友请求体（IsFriend 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class IsFriend {

}
