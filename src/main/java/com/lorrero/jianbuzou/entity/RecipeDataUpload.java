/*
 * Upload body for prescription completion. It has a common header (client version, device serial
 * and type, sequence id, service type, command) and a list with one RecipeData entry per day.
 */
package com.lorrero.jianbuzou.entity;

import java.util.List;

/**
 * 处方完成情况上传请求（recipeDataUpload）
 */
public class RecipeDataUpload {

	private String clientvison;// 客户端版本
	private String deviceserial;// 设备序列号
	private String deviceType;// 设备类型
	private String sequenceID;// 请求序列号
	/**
	 * A boxed Integer, so it stays null when unset instead of becoming 0.
	 */
	private Integer reqservicetype;// 请求服务类型
	private String commond;// 操作命令
	/**
	 * The setter stores the caller's list itself, so later changes to that list show up here.
	 */
	private List<RecipeData> listRecipeData;// 每天的处方任务完成情况

	/**
	 * An explicit no-argument constructor that sets nothing, so every field starts null.
	 */
	public RecipeDataUpload() {
	}

	public String getClientvison() {
		return clientvison;
	}

	public void setClientvison(String clientvison) {
		this.clientvison = clientvison;
	}

	public String getDeviceserial() {
		return deviceserial;
	}

	public void setDeviceserial(String deviceserial) {
		this.deviceserial = deviceserial;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getSequenceID() {
		return sequenceID;
	}

	public void setSequenceID(String sequenceID) {
		this.sequenceID = sequenceID;
	}

	public Integer getReqservicetype() {
		return reqservicetype;
	}

	public void setReqservicetype(Integer reqservicetype) {
		this.reqservicetype = reqservicetype;
	}

	public String getCommond() {
		return commond;
	}

	public void setCommond(String commond) {
		this.commond = commond;
	}

	public List<RecipeData> getListRecipeData() {
		return listRecipeData;
	}

	public void setListRecipeData(List<RecipeData> listRecipeData) {
		this.listRecipeData = listRecipeData;
	}
}
