/*
 * Holds one blood glucose record: an id, the user id, the reading, the record time, a tag, an
 * interpretation text, a glucose type and a delete flag. Every value is a String, so the reading
 * must be parsed before any numeric check. toString prints all eight fields in name=value form.
 */
package com.lorrero.jianbuzou.entity;

public class Glucose {

	/**
	 * Text even though its comment calls it an auto-increment key, so sorting by id needs parsing
	 * first, otherwise "10" sorts before "9".
	 */
	private String id;// 自增主键
	/**
	 * Named uid here while the glucose table column constant is userId, so any copy between the
	 * two must pair them explicitly.
	 */
	private String uid;// 用户id
	private String glucosedata;// 血糖值
	private String recordetime;// 记录时间
	private String tag;// 同步分隔符“09-”
	private String glucoseresultcontent;// 血糖解读
	private String glucosetype;//血糖类型
	private String isdel;//0:未删除 1:删除
	
	public String getIsdel() {
		return isdel;
	}
	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}
	public String getGlucoseresultcontent() {
		return glucoseresultcontent;
	}
	public void setGlucoseresultcontent(String glucoseresultcontent) {
		this.glucoseresultcontent = glucoseresultcontent;
	}
	public String getGlucosetype() {
		return glucosetype;
	}
	public void setGlucosetype(String glucosetype) {
		this.glucosetype = glucosetype;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getGlucosedata() {
		return glucosedata;
	}
	public void setGlucosedata(String glucosedata) {
		this.glucosedata = glucosedata;
	}
	public String getRecordetime() {
		return recordetime;
	}
	public void setRecordetime(String recordetime) {
		this.recordetime = recordetime;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Unset fields show as the text null rather than causing an exception.
	 */
	@Override
	public String toString() {
		return "Glucose [id=" + id + ", uid=" + uid + ", glucosedata="
				+ glucosedata + ", recordetime=" + recordetime + ", tag=" + tag
				+ ", glucoseresultcontent=" + glucoseresultcontent
				+ ", glucosetype=" + glucosetype + ", isdel=" + isdel + "]";
	}

	
	
	
	
}
