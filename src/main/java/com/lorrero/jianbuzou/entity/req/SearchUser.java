package com.lorrero.jianbuzou.entity.req;

/**
 * 按昵称搜索用户请求体（GetSearchNickName 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class SearchUser {

}
