package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 血糖仪绑定查询的请求体：即血糖仪基本信息
 */
public class GlucoseBindQuery extends BaseGlucose_DeviceInfo {
}
