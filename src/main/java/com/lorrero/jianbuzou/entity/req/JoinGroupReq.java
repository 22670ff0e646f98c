package com.lorrero.jianbuzou.entity.req;

/**
 * 加入群组请求体（RequestAddGroup 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class JoinGroupReq {

}
