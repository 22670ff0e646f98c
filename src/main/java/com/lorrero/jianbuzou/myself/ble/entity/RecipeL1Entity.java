/*
 * One downloaded prescription: its number, its state and its ordered task list.
 * BLEPedoUtil.compileRecipeIntoCmd turns it into the device write command, parsing recipenumber as
 * an integer and writing at most the first 8 tasks.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

import java.util.ArrayList;

/**
 * 服务器下载的一只处方
 */
public class RecipeL1Entity {

	private String recipenumber;// 处方编号
	private String state;// 2 为当前需同步的处方
	/**
	 * May be null; compileRecipeIntoCmd then writes a task count of 0.
	 */
	private ArrayList<RecipeL2Entity> listtask;// 任务列表

	public RecipeL1Entity() {
	}

	public String getRecipenumber() {
		return recipenumber;
	}

	public void setRecipenumber(String recipenumber) {
		this.recipenumber = recipenumber;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public ArrayList<RecipeL2Entity> getListtask() {
		return listtask;
	}

	public void setListtask(ArrayList<RecipeL2Entity> listtask) {
		this.listtask = listtask;
	}
}
