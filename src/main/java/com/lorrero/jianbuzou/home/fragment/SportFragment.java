package com.lorrero.jianbuzou.home.fragment;

import android.support.v4.app.Fragment;

/**
 * 首页“今天”步数页（计步服务通知点击的目标）
 */
public class SportFragment extends Fragment {

}
