package com.lorrero.jianbuzou.entity.req;

/**
 * 群组内团体赛排名请求体（GetGroupCompetitionUserRank 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class MyCompeteGroupUserRankReq {

}
