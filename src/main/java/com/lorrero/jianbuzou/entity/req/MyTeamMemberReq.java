package com.lorrero.jianbuzou.entity.req;

/**
 * 群组成员请求体（GetSeeGroupUser 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class MyTeamMemberReq {

}
