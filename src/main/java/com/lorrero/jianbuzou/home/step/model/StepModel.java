/*
 * Holds one day of step data as strings: a date, 26 hourly counts, goal and rule fields, and daily
 * totals. The first two constructors set the daily totals and every hourly slot to "0". The date
 * form leaves zzfinsh and mmfinsh null, while the no-argument form sets them to "0" and leaves
 * stepdate null. The full constructor keeps the caller's own array, so later changes to that array
 * show through here.
 */
package com.lorrero.jianbuzou.home.step.model;

import java.io.Serializable;

/**
 * 记步实体类
 * */

/**
 * sql server 中保存步数字段定义
 * 1.用户ID userid 如果用户没有登录，帮b0000000000；如果用户登录即更新内容
 * 2.当前日期  改成Strgin类型 stepdate  存储数据库需要钱加20 前端数据直接赋值unity端赋值的是2000....
 * 3.小时计步第0小时 hour0 hour25 全部赋值
 * 4.目标步数 POD
 * 5.目标规则 POD
 * 6.是否已经完成 POD
 * 7.是否确认补步 
 * 8.确认补步日期
 * 9.日计步
 * 10.日距离
 * 11.日kcal     
 * */
public class StepModel implements Serializable {

    private static final long serialVersionUID = 1L;
    // 当前日期 string 类型 sql server 自动增加时间段字段
    public String stepdate;

    // 小时计步
    public String[] hour26;

    // 计步规则
    public String zmrule;

    // 目标步数
    public String goalum;

    // 补步规则
    public String zmstatus;

    public String zzfinsh;

    public String mmfinsh;

    // 日计步
    public String daystep;
    // 日距离
    public String daydistance;
    // 日kcal
    public String daykcal;

    public StepModel(String date) {
        this.stepdate = date;
        this.daystep = "0";
        this.daydistance = "0";
        this.daykcal = "0";
        hour26 = new String[26];
        for (int i = 0; i < 26; i++) {
            hour26[i] = "0";
        }
    }

    public StepModel() {
        this.daystep = "0";
        this.daydistance = "0";
        this.daykcal = "0";
        hour26 = new String[26];
        for (int i = 0; i < 26; i++) {
            hour26[i] = "0";
        }

        zzfinsh = "0";
        mmfinsh = "0";

    }

    public StepModel(String stepdate, String daystep, String daydistance,
                     String daytime,
                     String daykcal, String[] hour26) {
        super();
        this.stepdate = stepdate;
        this.daystep = daystep;
        this.daydistance = daydistance;
        this.daykcal = daykcal;
        this.hour26 = hour26;
    }

    /**
     * This always reads indices 0 to 25, so hour26 must hold at least 26 entries; a fresh model
     * yields "【0】" repeated 26 times.
     */
    public String getHour26() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < 26; i++) {
            buf.append("【").append(hour26[i]).append("】");
        }
        return buf.toString();
    }

    @Override
    public String toString() {
        // Only the date, daily totals and hourly slots appear here; the goal, rule and finish
        // fields are left out.
        return "stepdate:" + stepdate + "  daystep:" + daystep
                + "  daydistance:" + daydistance + "  daykcal:" + daykcal
                + "  hour26:" + getHour26();
    }


}
