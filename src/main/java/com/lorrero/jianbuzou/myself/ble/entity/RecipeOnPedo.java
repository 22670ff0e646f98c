/*
 * Prescription number read back from the pedometer. parseRecipeOnPedo fills it from a 2-byte
 * value, so it holds 0 to 65535 as a decimal string.
 */
package com.lorrero.jianbuzou.myself.ble.entity;

/**
 * 计步器上当前保存的处方
 */
public class RecipeOnPedo {

	private String recipeName;// 处方编号

	public RecipeOnPedo() {
	}

	public String getRecipeName() {
		return recipeName;
	}

	public void setRecipeName(String recipeName) {
		this.recipeName = recipeName;
	}
}
