/*
 * Names login and authentication failures; getResult maps "3011" or "3012" to a constant and
 * returns null for any other code, including null.
 */
package com.lorrero.jianbuzou.entity;

public enum ErrorCode {
	
	鉴权用户名不存在,
	鉴权密码错误,
	IP鉴权失败,
	消息头格式错误,
	消息体格式错误,
	未定义错误,
	无此用户,
	密码错误;

	public static ErrorCode getResult(final String statusCode){
		
		
		if("3011".equals(statusCode))
		{
			return 无此用户;
		}
		else if("3012".equals(statusCode))
		{
			return 密码错误;
		}
		else
			return null;
	}
}
