/*
 * One step reading: a count with a boot time and a read time, matching SQLiteHelper's stepcount,
 * boottime and gettime column names.
 */
package com.lorrero.jianbuzou.home.step.model;

public class StepInfo {
    private int stepcount;// 陀螺仪的激活次数
    /**
     * Both times are longs and default to 0 until set.
     */
    private long boottime;// 开机时间
    private long gettime;// 当时的系统时间

    public int getStepcount() {
        return stepcount;
    }

    public void setStepcount(int stepcount) {
        this.stepcount = stepcount;
    }

    public long getBoottime() {
        return boottime;
    }

    public void setBoottime(long boottime) {
        this.boottime = boottime;
    }

    public long getGettime() {
        return gettime;
    }

    public void setGettime(long gettime) {
        this.gettime = gettime;
    }
}
