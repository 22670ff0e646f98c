package com.lorrero.jianbuzou.entity.resp;

/**
 * 个人赛排名中的一项（GetCompetitionUserRank 命令）。
 * 客户端中没有读取它字段的地方，字段未定。
 */
public class CompeteUserRankResp {

}
