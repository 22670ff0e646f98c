package com.lorrero.jianbuzou.entity.req;

/**
 * 活动简介请求体（GetCompetitionDesc / GetCompetitionDescAndRelief 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class ActiveIntroReq {

}
