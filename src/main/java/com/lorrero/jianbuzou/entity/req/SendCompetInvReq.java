package com.lorrero.jianbuzou.entity.req;

/**
 * 发送活动邀请请求体（InviteUserMessage 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class SendCompetInvReq {

}
