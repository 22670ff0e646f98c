package com.lorrero.jianbuzou.entity;

/**
 * 上传个人信息请求体（UpdatePersonInfo 命令）。
 * 客户端中没有构造它的地方，字段未定。
 */
public class UserInfo {

}
