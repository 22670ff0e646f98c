/*
 * Checks a password against the same pattern the registration screen uses; null is rejected before
 * matching.
 */
package com.lorrero.jianbuzou.util;

import java.util.regex.Pattern;

import com.lorrero.jianbuzou.view.login.Register2Activity;

/**
 * 输入格式校验
 */
public class RegularExpression {

	/** 密码：6-30位字母或数字，同注册时的规则 */
	public static boolean isPassWord(String password) {
		return password != null && Pattern.matches(Register2Activity.REG_PASSWORD, password);
	}
}
