package com.lorrero.jianbuzou.entity.req;

/**
 * 群组详情请求体（GetSeeGroupDesc 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class GroupInfoReq {

}
