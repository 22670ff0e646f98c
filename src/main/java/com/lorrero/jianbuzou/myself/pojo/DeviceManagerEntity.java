/*
 * Carries device settings as one mutable bean: stride, step goal, time offset, morning and evening
 * reminder times with their step counts, weight, a current time list and a BindQuery. Every field
 * is read and written through a plain getter and setter with no checks. The int fields default to
 * zero and the list and bind fields to null until they are set.
 */
package com.lorrero.jianbuzou.myself.pojo;

import com.lorrero.jianbuzou.myself.otg.entity.BindQuery;

import java.util.List;

public class DeviceManagerEntity {

    private String blemode;
    private int steplength;  //步幅cm
    private int goalStepNum;  //目标步数
    private int timezone; //时差
    private List<Integer> morningtime; //上午提醒时刻
    private int morningstep;           //上午步数
    private List<Integer> eveningtime; //下午时刻
    private int eveningstep;           //下午步数
    private int weight;                //体重
    private List<Integer> currenttime; //当前时间
    private BindQuery bind;

    public String getBlemode() {
        return blemode;
    }

    public void setBlemode(String blemode) {
        this.blemode = blemode;
    }

    public int getSteplength() {
        return steplength;
    }

    public void setSteplength(int steplength) {
        this.steplength = steplength;
    }

    public int getGoalStepNum() {
        return goalStepNum;
    }

    public void setGoalStepNum(int goalStepNum) {
        this.goalStepNum = goalStepNum;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * entity; the same holds for the other list getters.
     */
    public List<Integer> getMorningtime() {
        return morningtime;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list also change this
     * entity.
     */
    public void setMorningtime(List<Integer> morningtime) {
        this.morningtime = morningtime;
    }

    public int getMorningstep() {
        return morningstep;
    }

    public void setMorningstep(int morningstep) {
        this.morningstep = morningstep;
    }

    public List<Integer> getEveningtime() {
        return eveningtime;
    }

    public void setEveningtime(List<Integer> eveningtime) {
        this.eveningtime = eveningtime;
    }

    public int getEveningstep() {
        return eveningstep;
    }

    public void setEveningstep(int eveningstep) {
        this.eveningstep = eveningstep;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public List<Integer> getCurrenttime() {
        return currenttime;
    }

    public void setCurrenttime(List<Integer> currenttime) {
        this.currenttime = currenttime;
    }

    public BindQuery getBind() {
        return bind;
    }

    public void setBind(BindQuery bind) {
        this.bind = bind;
    }

}
