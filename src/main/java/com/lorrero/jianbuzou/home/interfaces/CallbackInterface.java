/*
 * Callback for being told that a fragment's current state has changed.
 */
package com.lorrero.jianbuzou.home.interfaces;

public interface CallbackInterface {
    /** 
     * 回调方法，当figment的当前状态改变时得到通知
     */  
    public void changedFragment();  
}
