package com.lorrero.jianbuzou.entity.req;

/**
 * 修改好友备注请求体（UpdateModRemark 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class UpdateRemarkReq {

}
