package com.lorrero.jianbuzou.entity.req;

/**
 * 群组内个人赛排名请求体（GetCompetitionUserRank 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class CompeteUserRankReq {

}
