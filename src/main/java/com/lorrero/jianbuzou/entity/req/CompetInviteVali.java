package com.lorrero.jianbuzou.entity.req;

/**
 * 验证活动邀请码请求体（InviteComtiVali 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class CompetInviteVali {

}
