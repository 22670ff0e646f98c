package com.lorrero.jianbuzou.entity.req;

/**
 * 我的比赛群组列表请求体（GetUserCompetitionTeamList 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class MyTeamReq {

}
