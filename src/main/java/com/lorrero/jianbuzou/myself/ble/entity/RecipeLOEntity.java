/*
 * Top-level reply of the prescription download: a status string and the list of prescriptions,
 * each a RecipeL1Entity with its own tasks. Nothing here picks the current prescription; the state
 * field of each entry marks it.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

import java.util.ArrayList;

/**
 * 处方下载（recipeDownLoad）返回
 */
public class RecipeLOEntity {

	private String currentRecipeStatus;// 0 未使用
	private ArrayList<RecipeL1Entity> listrecipe;// 处方列表

	public RecipeLOEntity() {
	}

	public String getCurrentRecipeStatus() {
		return currentRecipeStatus;
	}

	public void setCurrentRecipeStatus(String currentRecipeStatus) {
		this.currentRecipeStatus = currentRecipeStatus;
	}

	public ArrayList<RecipeL1Entity> getListrecipe() {
		return listrecipe;
	}

	public void setListrecipe(ArrayList<RecipeL1Entity> listrecipe) {
		this.listrecipe = listrecipe;
	}
}
