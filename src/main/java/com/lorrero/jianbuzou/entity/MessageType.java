package com.lorrero.jianbuzou.entity;

/**
 * String tags that identify message types.
 */
public class MessageType {

	//====PMTYPE消息类型=================================
	public static final String PMTYPE_FRIEND = "friend"; // 普通朋友类型的消息
	public static final String PMTYPE_VALIDATE = "validate"; // 验证类型的消息
	/**
	 * The friend recommendation type is the empty string, so any message with a blank type matches
	 * it.
	 */
	public static final String PMTYPE_FRIENDRECOMMEND = ""; // 好友推荐类型的消息
	public static final String PMTYPE_SYSTEM = "system"; //系统消息
	public static final String PMTYPE_WANBUCONCERNT="concert";//嘉年华活动
	public static final String PMTYPE_OTHERINVITE="otherinvite"; //他人邀请好友消息
	public static final String PMTYPE_PASSFRIENDQUET="passfriendrequet";//通过好友请求消息
	
	/**
	 * The tag value is "zhaofu", but the agree tag below is "zhaohu_agree"; the two spellings
	 * differ on purpose of matching whatever is already sent.
	 */
	public static final String PMTYPE_ZHAOFU = "zhaofu"; //招呼用户的消息
	public static final String PMTYPE_ZHAOFU_AGREE = "zhaohu_agree"; // 同意招呼消息
	public static final String PMTYPE_JZZS = "jzzs"; //健走助手
	
	public static final String PMTYPE_FRIEND_CHUM = "friend_chum"; // 同步好友后的回复消息，不用主动添加到通讯录
	public static final String PMTYPE_VALIDATE_CHUM = "validate_chum"; // 同步粉丝后主动发送的消息，只需要更新备注

}
