package com.lorrero.jianbuzou.entity.req;

/**
 * 按群名检索群组请求体（GetSearchGroup 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class SearchGroupReq {

}
