package com.lorrero.jianbuzou.myself.otg.entity;

/**
 * 血糖仪基本信息，查询绑定（GlucoseBindQuery）的请求体，字段与血压计的相同
 */
public class BaseGlucose_DeviceInfo extends BaseBlood_DeviceInfo {
}
