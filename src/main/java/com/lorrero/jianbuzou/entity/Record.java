/*
 * Holds one station of a competition route: the competition and station ids, name, description,
 * station type, banner image, two coordinate pairs, check-in interval rules, weather, SMS text,
 * and extra values for the map page and ranking image. The int fields read 0 and the Strings null
 * until set, since no constructor assigns them.
 */
package com.lorrero.jianbuzou.entity;

public class Record {

	// ！！！重要  以下字段必须与接口字段名称一致
	private int activeid;//大赛的ID
	private int pointid;//驿站的ID
	private String pointname;//地点的名称
	private String description;//地点的描述，即上图中的图片上的文字描述
	private String pointtype;//地点的类型，（sign签到地点，hide隐藏地点,rank排名地点，prop道具地点）
	private String banner;//驿站的banner图
	/**
	 * Whole-number positions; the class does not state which map or origin they refer to.
	 */
	private int coordx;
	private int coordy;
	private int intervaltype;//签到的间隔类型，其中0表示按天间隔，1表示按周计算
	private int distance;//签到的间隔距离
    /**
     * With the minute unit from its comment, a value of 60 means a one-hour interval.
     */
    private int period;//间隔的时间长度,单位是min
	private String weather;//天气
	private String smscontent;//短信内容
	/**
	 * Kept separate from coordx and coordy; changing one pair never updates the other.
	 */
	private int coordx_roadmap;//roadmap的驿站X坐标值
	private int coordy_roadmap;//roadmap的驿站Y坐标值
	// 初始化地图页面需要添加的属性
	private String person;
	/**
	 * Kept as a single String; the class does not parse it into coordinates.
	 */
	private String hot_coordinate;
	  //排名接口的排名图片
	private String rank_img;
	
	
	
	public int getActiveid() {
		return activeid;
	}
	public void setActiveid(int activeid) {
		this.activeid = activeid;
	}
	public int getPointid() {
		return pointid;
	}
	public void setPointid(int pointid) {
		this.pointid = pointid;
	}
	public String getPointname() {
		return pointname;
	}
	public void setPointname(String pointname) {
		this.pointname = pointname;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPointtype() {
		return pointtype;
	}
	public void setPointtype(String pointtype) {
		this.pointtype = pointtype;
	}
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public int getCoordx() {
		return coordx;
	}
	public void setCoordx(int coordx) {
		this.coordx = coordx;
	}
	public int getCoordy() {
		return coordy;
	}
	public void setCoordy(int coordy) {
		this.coordy = coordy;
	}
	public int getIntervaltype() {
		return intervaltype;
	}
	public void setIntervaltype(int intervaltype) {
		this.intervaltype = intervaltype;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getPeriod() {
		return period;
	}
	public void setPeriod(int period) {
		this.period = period;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getSmscontent() {
		return smscontent;
	}
	public void setSmscontent(String smscontent) {
		this.smscontent = smscontent;
	}
	public int getCoordx_roadmap() {
		return coordx_roadmap;
	}
	public void setCoordx_roadmap(int coordx_roadmap) {
		this.coordx_roadmap = coordx_roadmap;
	}
	public int getCoordy_roadmap() {
		return coordy_roadmap;
	}
	public void setCoordy_roadmap(int coordy_roadmap) {
		this.coordy_roadmap = coordy_roadmap;
	}
	public String getPerson() {
		return person;
	}
	public void setPerson(String person) {
		this.person = person;
	}
	public String getHot_coordinate() {
		return hot_coordinate;
	}
	public void setHot_coordinate(String hot_coordinate) {
		this.hot_coordinate = hot_coordinate;
	}
	public String getRank_img() {
		return rank_img;
	}
	public void setRank_img(String rank_img) {
		this.rank_img = rank_img;
	}
	
	

	
	
}
