package com.lorrero.jianbuzou.entity.req;

/**
 * 同意申请加入活动请求体（RequestApplyAdd 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class AddApplyReq {

}
