/*
 * Read-only record for one nearby route, giving its id, picture, name, distance and recommendation
 * level.
 */
package com.lorrero.jianbuzou.entity.resp;

/**
 * 附近线路列表的一条
 */
public class NearbyRoadListResp {

	/**
	 * An Integer, not an int, so it can be null when absent.
	 */
	private Integer routeid;// 线路id
	private String picurl;// 线路图片
	private String name;// 线路名称
	private double juli;// 距离（米）
	/**
	 * Text, not a number, so it must be parsed before any arithmetic.
	 */
	private String recommendlevel;// 推荐星级 "0.5"-"5"

	public Integer getRouteid() {
		return routeid;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getName() {
		return name;
	}

	public double getJuli() {
		return juli;
	}

	public String getRecommendlevel() {
		return recommendlevel;
	}
}
