/*
 * Holds one walking prescription day: a prescription number, a date string and eight task states,
 * each 2 (unfinished) until set to 1 (finished). It is Serializable with a fixed serialVersionUID,
 * so instances can be written and read back with Java serialization while the fields stay
 * compatible. compareTo sorts items by walkdate with the greatest string first.
 */
package com.lorrero.jianbuzou.entity;

import java.io.Serializable;

public class RecipeData implements Serializable, Comparable<RecipeData>{
	/**
	 * Keep this value unchanged across compatible field edits; a different value makes earlier
	 * serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 2211375565019789064L;
	/**
	 * 处方号
	 */
	private Integer recipenumber;
	/**
	 * 日期
	 */
	private String walkdate;
	/**
	 * 任务状态：1:表示已完成；2表示未完成
	 */
	private int task1state = 2;
	/**
	 * Tasks 2 to 8 follow the task1state rule: 2 by default, 1 once finished.
	 */
	private int task2state = 2;
	private int task3state = 2;
	private int task4state = 2;
	private int task5state = 2;
	private int task6state = 2;
	private int task7state = 2;
	private int task8state = 2;
	/**
	 * Boxed, so it stays null until set, unlike the int task states that start at 2.
	 */
	public Integer getRecipenumber() {
		return recipenumber;
	}
	public void setRecipenumber(Integer recipenumber) {
		this.recipenumber = recipenumber;
	}
	public String getWalkdate() {
		return walkdate;
	}
	public void setWalkdate(String walkdate) {
		this.walkdate = walkdate;
	}
	public int getTask1state() {
		return task1state;
	}
	public void setTask1state(int task1state) {
		this.task1state = task1state;
	}
	public int getTask2state() {
		return task2state;
	}
	public void setTask2state(int task2state) {
		this.task2state = task2state;
	}
	public int getTask3state() {
		return task3state;
	}
	public void setTask3state(int task3state) {
		this.task3state = task3state;
	}
	public int getTask4state() {
		return task4state;
	}
	public void setTask4state(int task4state) {
		this.task4state = task4state;
	}
	public int getTask5state() {
		return task5state;
	}
	public void setTask5state(int task5state) {
		this.task5state = task5state;
	}
	public int getTask6state() {
		return task6state;
	}
	public void setTask6state(int task6state) {
		this.task6state = task6state;
	}
	public int getTask7state() {
		return task7state;
	}
	public void setTask7state(int task7state) {
		this.task7state = task7state;
	}
	public int getTask8state() {
		return task8state;
	}
	public void setTask8state(int task8state) {
		this.task8state = task8state;
	}
	
	@Override
	public int compareTo(RecipeData another) {
		// A greater or equal walkdate returns -1, so sorting puts the greatest string first; equal
		// dates also return -1, and a null walkdate on either side throws NullPointerException.
		return this.getWalkdate().compareTo(another.getWalkdate())>=0?-1:1;
	}
}
