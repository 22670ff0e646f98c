/*
 * Backs a home-screen list that mixes two kinds of rows: chat conversations from the
 * instant-messaging SDK (EaseMobMessage) and app-side notification records (WBMessage, each
 * carrying a key/value map). getView binds each row by its runtime type and sets a click listener
 * that marks it read where needed and opens the matching screen. It also sets a long-click
 * listener that confirms deletion, updates the matching local store, removes the item and
 * refreshes the list. All reads go through the adapter's own snapshot list. Deletions remove from
 * the caller's list, and notifyDataSetChanged copies that list back into the snapshot, so the two
 * must stay in the same order. The group and single-chat detail fields are shared by every row and
 * hold whatever the latest bind or click wrote.
 */
package com.lorrero.jianbuzou.view.lorrero;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.LorreroApplication;
import com.lorrero.jianbuzou.db.CompeteInviteMessageDB;
import com.lorrero.jianbuzou.db.FriendDB;
import com.lorrero.jianbuzou.db.InfoShowDB;
import com.lorrero.jianbuzou.db.Messagedb;
import com.lorrero.jianbuzou.db.MyActivesDB;
import com.lorrero.jianbuzou.db.RecommendFriendDB;
import com.lorrero.jianbuzou.db.WeiboListdb;
import com.lorrero.jianbuzou.easemob.applib.controller.HXSDKHelper;
import com.lorrero.jianbuzou.easemob.chatuidemo.DemoApplication;
import com.lorrero.jianbuzou.easemob.chatuidemo.DemoHXSDKHelper;
import com.lorrero.jianbuzou.easemob.chatuidemo.activity.ChatActivity;
import com.lorrero.jianbuzou.easemob.chatuidemo.db.InviteMessgeDao;
import com.lorrero.jianbuzou.easemob.chatuidemo.utils.DateUtils;
import com.lorrero.jianbuzou.easemob.chatuidemo.utils.SmileUtils;
import com.lorrero.jianbuzou.easemob.chatuidemo.utils.UserUtils;
import com.lorrero.jianbuzou.entity.LoginUser;
import com.lorrero.jianbuzou.entity.MyCompetGroupXML;
import com.lorrero.jianbuzou.home.HomeActivity;
import com.lorrero.jianbuzou.home.customview.CRImageView;
import com.lorrero.jianbuzou.home.entity.EaseMobMessage;
import com.lorrero.jianbuzou.home.entity.SuperMessage;
import com.lorrero.jianbuzou.home.entity.WBMessage;
import com.lorrero.jianbuzou.home.listener.OnNotificationListener;
import com.lorrero.jianbuzou.myself.friends.RequestChumsActivity;
import com.lorrero.jianbuzou.util.PictureUtil;
import com.lorrero.jianbuzou.view.compete.CompeteMessageActivity;
import com.lorrero.jianbuzou.view.customview.MyCustomDialog;
import com.lorrero.jianbuzou.view.friends.RecommendFriendsActivity;
import com.lorrero.jianbuzou.view.friends.RequestFriendsActivity;
import com.lorrero.jianbuzou.view.walking.HealthKnowledgeActivity;
import com.lorrero.jianbuzou.view.walking.WalkingListActivity;
import com.lorrero.jianbuzou.view.wanbuconcern.LorreroConcernMainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class LorreroAdapter extends BaseAdapter {
	/**
	 * Snapshot that getCount, getItem and every listener index into. It is filled in the
	 * constructor and refilled from superMessages in notifyDataSetChanged.
	 */
	private ArrayList<SuperMessage> allSuperMessages;
	private MyCompetGroupXML xml;
	private final Context context;
	private LayoutInflater inflater;
	/**
	 * While false, notifyDataSetChanged rebuilds the snapshot from superMessages before
	 * refreshing.
	 */
	private boolean notiyfyByFilter;
	/**
	 * The caller's list, kept by reference. Deletions remove from it, and the snapshot only
	 * catches up on the next notifyDataSetChanged.
	 */
	private ArrayList<SuperMessage> superMessages;
	/**
	 * Called after each confirmed deletion so the owner can react to the changed list.
	 */
	private OnNotificationListener listener;
	/**
	 * Database helpers used by the click and delete handlers. mdb holds read and sync status, rfdb
	 * friend-recommend status, activedb activity membership, infoshowdb info-feed rows and weibodb
	 * the jsjlmessage rows keyed by qunid.
	 */
	private Messagedb mdb;
	private RecommendFriendDB rfdb;
	private CompeteInviteMessageDB cimdb;
	private MyActivesDB activedb;
	private InfoShowDB infoshowdb;
	private WeiboListdb weibodb;

	/**
	 * Group-chat details read from the last message's attributes. They are fields, not locals, so
	 * a row whose last message is null, or whose attribute read fails partway, keeps the values
	 * left by the previous row.
	 */
	private String groupHeadPic;// 群组图片

	private String groupname;// 群组名称 activename 活动名

	private String activename;

	private String groupid;

	// 单聊
	private String nickName;// 用户nick

	/**
	 * Single-chat details, taken either from the local friend table or from the last message's
	 * attributes, depending on who sent that message.
	 */
	private String headPic;

	private String friend_userId;

	/**
	 * pmtype value of info-feed notifications. It selects the same branch in binding, clicking and
	 * deleting.
	 */
	private final static String WEBINFO = "webinfo";

	public LorreroAdapter(Context context,
			OnNotificationListener onNotificationListener,
			ArrayList<SuperMessage> superMessages) {
		this.context = context;
		// The items are copied here, so the list shows what superMessages held at construction
		// until notifyDataSetChanged is called.
		allSuperMessages = new ArrayList<SuperMessage>();
		notiyfyByFilter = false;
		this.superMessages = superMessages;
		allSuperMessages.addAll(superMessages);
		xml = new MyCompetGroupXML(context);
		inflater = LayoutInflater.from(context);
		mdb = new Messagedb(context);
		rfdb = new RecommendFriendDB(context);
		cimdb = new CompeteInviteMessageDB(context);
		activedb = new MyActivesDB(context);
		infoshowdb = new InfoShowDB(context);
		weibodb = new WeiboListdb(context);
		this.listener = onNotificationListener;
	}

	/**
	 * Counts the snapshot, not superMessages, so items added to the caller's list appear only
	 * after notifyDataSetChanged.
	 */
	public int getCount() {
		return allSuperMessages.size();
	}

	public Object getItem(int position) {
		return allSuperMessages.get(position);
	}

	/**
	 * The id is just the position, so ids shift whenever an earlier row is deleted.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final viewHolder holder;
		// Inflating with a null parent means the layout_ attributes on the item's root element are
		// not applied.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lorrero_list_item, null);
			holder = new viewHolder();
			holder.head = (CRImageView) convertView
					.findViewById(R.id.iv_avatar_head);
			holder.nick = (TextView) convertView
					.findViewById(R.id.tv_avatar_nick);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_avatar_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_avatar_time);
			holder.isRead = (TextView) convertView.findViewById(R.id.tv_unreadmsg);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// If the position is past the snapshot, the recycled view is returned with its previous
		// content and listeners.
		if (allSuperMessages.size() > position) {
			SuperMessage superMessage = allSuperMessages.get(position);
			if (superMessage instanceof EaseMobMessage) { // 环信消息类
				EaseMobMessage easeMobMessage = (EaseMobMessage) superMessage;
				EMConversation emConversation = easeMobMessage
						.getEmConversation();
				String username = emConversation.getUserName();

				// For group chats, all four attributes come from the last message. The avatar
				// falls back to the default group icon when groupHeadPic is null or empty.
				if (emConversation.getType() == EMConversation.EMConversationType.GroupChat) { // 群组聊天
					EMMessage lastMessage = null;

					lastMessage = emConversation.getLastMessage();
					if (lastMessage != null) {
						try {
							groupHeadPic = lastMessage
									.getStringAttribute("groupHeadPic");
							activename = lastMessage
									.getStringAttribute("activename");
							groupname = lastMessage
									.getStringAttribute("groupname");
							groupid = lastMessage.getStringAttribute("groupid");
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
					// UserUtils loads the group picture keyed by the conversation's user name,
					// which for a group is the group id.
					if (groupHeadPic != null && !groupHeadPic.equals("")) {
						UserUtils.setUserAvatar(context, username,
								groupHeadPic, holder.head);
					} else {
						holder.head.setImageResource(R.drawable.group_icon);
					}
					holder.nick.setText(groupname);
				} else {
					// 环信单聊处理
					try {
						// When the current user sent the last message, head and nick come from the
						// friend table keyed by the conversation user name. When it was received,
						// they come from attributes the sender attached to it.
						EMMessage lastMessage = emConversation.getLastMessage();
						String from = lastMessage.getFrom();
						String to = lastMessage.getTo();
						FriendDB friendDB = new FriendDB(context);
						Map<String, Object> friendMap = friendDB
								.queryFriendInfoByfriend_hx_id(username);
						if (from.equals(DemoApplication.getInstance()
								.getUserName())) {
							headPic = (String) friendMap.get("headPic");
							nickName = (String) friendMap.get("nickName");
						} else {
							headPic = lastMessage.getStringAttribute("headPic");
							nickName = lastMessage
									.getStringAttribute("nickName");
						}
						// String.valueOf on a missing key yields the text "null", not null. For
						// example, a friend absent from the table gives friend_userId equal to
						// "null".
						friend_userId = String.valueOf(friendMap
								.get("friendid"));
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					UserUtils.setUserAvatar(context, username, headPic,
							holder.head);
					UserUtils.setUserNick(context, username, nickName,
							holder.nick);
				}

				// 未读消息标志
				if (emConversation.getUnreadMsgCount() > 0) {
					// 显示与此用户的消息未读数
					holder.isRead.setText(String.valueOf(emConversation
							.getUnreadMsgCount()));
					// INVISIBLE rather than GONE keeps the badge's space, so the row layout does
					// not shift between read and unread.
					holder.isRead.setVisibility(View.VISIBLE);
				} else {
					holder.isRead.setVisibility(View.INVISIBLE);
				}

				// Content and time are set only for conversations that have messages. An empty
				// conversation in a recycled view keeps the previous row's text.
				if (emConversation.getMsgCount() != 0) {
					// 把最后一条消息的内容作为item的message内容
					EMMessage lastMessage = emConversation.getLastMessage();
					// SmileUtils turns emoji codes in the digest into image spans. The SPANNABLE
					// buffer type is what keeps them displayable.
					holder.content.setText(
							SmileUtils.getSmiledText(context,
									(getMessageDigest(lastMessage, context))),
							TextView.BufferType.SPANNABLE);
					holder.time.setText(DateUtils.getTimestampString(new Date(
							lastMessage.getMsgTime())));

					if (lastMessage.direct == EMMessage.Direct.SEND
							&& lastMessage.status == EMMessage.Status.FAIL) {
					}
				}

				// The position is captured at bind time, and the item is fetched again from the
				// snapshot when the click happens.
				convertView.setOnClickListener(new View.OnClickListener() { // 点击聊天item

							@Override
							public void onClick(View v) {

								try {
									SuperMessage superMessage = allSuperMessages
											.get(position);
									if (superMessage instanceof EaseMobMessage) {
										EaseMobMessage easeMobMessage = (EaseMobMessage) superMessage;

										EMConversation conversation = easeMobMessage
												.getEmConversation();
										String username = conversation
												.getUserName();
										// The literal 0 is Toast.LENGTH_SHORT.
										if (username
												.equals(DemoApplication
														.getInstance()
														.getUserName()))
											Toast.makeText(
													context,
													R.string.Cant_chat_with_yourself,
													0).show();
										else {

											Intent intent = new Intent(context,
													ChatActivity.class);
											// Group chats open ChatActivity with chatType 2.
											// Integer.valueOf throws on a null or non-numeric
											// groupid, and the outer catch then swallows it, so no
											// screen opens.
											if (conversation.isGroup()) {
												if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {// 群聊
													EMMessage lastMessage = conversation
															.getLastMessage();
													groupHeadPic = lastMessage
															.getStringAttribute("groupHeadPic");
													activename = lastMessage
															.getStringAttribute("activename");
													groupname = lastMessage
															.getStringAttribute("groupname");
													groupid = lastMessage
															.getStringAttribute("groupid");
													intent.putExtra("chatType",
															2);
													intent.putExtra("groupId",
															username);
													intent.putExtra(
															"groupHeadPic",
															groupHeadPic);
													intent.putExtra(
															"activename",
															activename);
													intent.putExtra("groupname",
															groupname);
													intent.putExtra("groupid",
															Integer.valueOf(groupid));
												}
											} else {
												// In the click path, the friend-table lookup is
												// keyed by the recipient of the last message.
												EMMessage lastMessage = conversation
														.getLastMessage();
												String from = lastMessage
														.getFrom();
												String to = lastMessage.getTo();
												FriendDB friendDB = new FriendDB(
														context);
												Map<String, Object> friendMap = friendDB
														.queryFriendInfoByfriend_hx_id(to);
												if (from.equals(DemoApplication
														.getInstance()
														.getUserName())) {
													headPic = (String) friendMap
															.get("headPic");
													nickName = (String) friendMap
															.get("nickName");
												} else {
													headPic = lastMessage
															.getStringAttribute("headPic");
													nickName = lastMessage
															.getStringAttribute("nickName");
												}
												friend_userId = String
														.valueOf(friendMap
																.get("friendid"));

												// Single chats pass the peer's chat id plus the
												// resolved nick, head and app user id to
												// ChatActivity.
												intent.putExtra("friend_hx_id",
														username);
												intent.putExtra("nickName",
														nickName);
												intent.putExtra("headPic",
														headPic);
												intent.putExtra("friend_userId",
														friend_userId); 
											}
											context.startActivity(intent);
										}
									}
								} catch (Exception e) {

									// Any exception in the click handler, including a null last
									// message or missing attributes, is only printed, and the
									// click does nothing.
									e.printStackTrace();
								}
							}
						});
			}
			// Concatenating with "" turns a missing map value into the text "null". A row with no
			// pmtype therefore matches no named type and falls into the default avatar branch.
			if (superMessage instanceof WBMessage) {
				final Map<String, Object> wbMap = ((WBMessage) superMessage)
						.getmData();
				final String type = wbMap.get("pmtype") + "";
				String nickname = wbMap.get("fromusername") + "";
				String message = wbMap.get("msg") + "";
				// 判断是否是密友请求
				if ("validate_chum".equals(type)) {
					// Chum and friend requests use fixed icons and titles, and the shown text is
					// rebuilt from the sender's nickname instead of msg.
					holder.head.setImageResource(R.drawable.ic_chumrequest);
					holder.nick.setText("密友请求");
					message = nickname + " 请求加您为密友";
				} else if ("validate".equals(type)) {
					holder.head.setImageResource(R.drawable.ic_friendrequest);
					holder.nick.setText("好友请求");
					message = nickname + " 请求加您为好友";
				} else if ("friendrecommend".equals(type)) {
					holder.head.setImageResource(R.drawable.ic_friendsrecommend);
					holder.nick.setText("好友推荐");
				} else if ("otherinvite".equals(type)) {
					// The text keeps msg from "参加了" onward, prefixed by the nickname and a space.
					// For example, msg "A参加了B" with nickname "N" becomes "N 参加了B".
					int i = message.indexOf("参加了");
					message = nickname + " "
							+ message.substring(i, message.length());
					holder.head.setImageResource(R.drawable.ic_race);
					String titleName = wbMap.get("activename") + "";
					// Titles longer than 9 characters are cut to their first 10. A 12-character
					// name shows 10 characters, and a 10-character name is kept whole.
					if (titleName.length() > 9) {
						titleName = titleName.substring(0, 10);
					}
					holder.nick.setText(titleName);
				} else if ("concert".equals(type)) {
					holder.head.setImageResource(R.drawable.ic_wanbuguanhuai);
					holder.nick.setText("万步关怀");
				} else if (WEBINFO.equals(type)) {
					// Info-feed rows take the title from pmtypeshow, the text from subject and the
					// icon from imageurl, with the health drawable as placeholder. The URL is also
					// stored as the view's tag.
					String messageType = (String) wbMap.get("pmtypeshow");
					holder.nick.setText((String) wbMap.get("pmtypeshow"));
					message = (String) wbMap.get("subject");
					holder.head.setTag(wbMap.get("imageurl"));
					LorreroApplication.getFinalBitmap().display(holder.head,
							(String)wbMap.get("imageurl"), null, PictureUtil.readBitMap(context,R.drawable.ic_health));
				} else if (!"jsjlmessage".equals(type)) {
					// Every other type except jsjlmessage shows the sender's avatar with the
					// default head as placeholder. jsjlmessage rows set no avatar, title or text,
					// so a recycled view keeps the earlier row's.
					LorreroApplication.getFinalBitmap().display(holder.head,
						(String)wbMap.get("fromuserhead"), null, PictureUtil.readBitMap(context,R.drawable.head));
				
					if ("friend".equals(type)) {
						message = "我通过了你的好友验证请求，现在我们可以开始对话啦";
					}
					if ("system".equals(type)) {
						holder.nick.setText("系统消息");
					} else {
						holder.nick.setText(nickname);
					}
				}
				// Only the first <dzh>…</dzh> span is located; indexEnd + 6 includes the six
				// characters of "</dzh>". For example, "hi<dzh>3</dzh>!" shows "hi[表情]!". Other
				// text goes through Html.fromHtml to drop markup.
				if (!"jsjlmessage".equals(type) && message != null) {
					if (message.contains("<dzh>")) {
						int indexStart = message.indexOf("<dzh>");
						int indexEnd = message.indexOf("</dzh>");
						String bq = message.substring(indexStart, indexEnd + 6);
						String messagenew = message.replace(bq, "[表情]");
						holder.content.setText(messagenew);
					} else {
						holder.content.setText(
								Html.fromHtml(message).toString());
					}
				}
				// The stored time must match "yyyy-MM-dd HH:mm:ss". On a parse failure, the time
				// view keeps whatever it showed before.
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					long msgTime = sdf.parse(wbMap.get("time") + "").getTime();
					holder.time.setText(DateUtils.getTimestampString(new Date(
							msgTime)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Both status and count are unboxed directly, so each must be present as an
				// Integer. Status 1 means unread, and counts above 99 show as "99+".
				int unread = (Integer) wbMap.get("status");
				int count = (Integer) wbMap.get("count");
				if (unread == 1) {// 未读
					holder.isRead.setVisibility(View.VISIBLE);
					holder.isRead.setText(count > 99 ? "99+" : String.valueOf(count));
				} else {
					holder.isRead.setVisibility(View.INVISIBLE);
					holder.isRead.setText("");
				}
				final viewHolder finalHolder = holder;
				convertView.setOnClickListener(new View.OnClickListener() { // 点击消息item

							@Override
							public void onClick(View v) {
								// 单条设置已读
								finalHolder.isRead.setText("");
								// Clearing the badge touches only this view. The map's status,
								// which drives the next bind, is reset only in the friendrecommend
								// and jzzs branches below.
								finalHolder.isRead.setVisibility(View.INVISIBLE);
								// 判断消息类型
								if (wbMap.get("pmtype").equals("validate_chum")) {
									Intent intent = new Intent();
									intent.setClass(context,
											RequestChumsActivity.class);
									context.startActivity(intent);
								} else if (wbMap.get("pmtype")
										.equals("validate")) {
									Intent intent = new Intent();
									intent.setClass(context,
											RequestFriendsActivity.class);
									context.startActivity(intent);
								} else if (wbMap.get("pmtype").equals("zhaofu")
										|| wbMap.get("pmtype").equals("friend")
										|| wbMap.get("pmtype").equals(
												"passfriendrequet")
										|| wbMap.get("pmtype").equals(
												"zhaohu_agree")) {
									// Greeting and friend notifications open a one-to-one chat.
									// The row is marked read in mdb first, and the chat id is
									// looked up by the sender's app user id.
									int _id = (Integer) wbMap.get("_id");
									String nickname = (String) wbMap
											.get("fromusername");
									int fromuserid = (Integer) wbMap
											.get("fromuserid");
									String pmtype = (String) wbMap.get("pmtype");
									int touserid = (Integer) wbMap
											.get("touserid");
									int Unreader = (Integer) wbMap.get("status");
									if (Unreader == 1) {
										mdb.updateMsgStatus(
												(Integer) wbMap.get("_id"), 0);// 修改已读状态
									}
									Intent intent = new Intent(context,
											ChatActivity.class);
									intent.putExtra("nickName", nickname);
									intent.putExtra("friend_userId",
											String.valueOf(fromuserid));
									intent.putExtra("pmtype", pmtype);
									// 获取firendhxid
									FriendDB friendDB = new FriendDB(context);
									Map<String, Object> friendMap = friendDB
											.queryFriendInfoByfriendid(fromuserid);
									String friend_hx_id = (String) friendMap
											.get("friend_hx_id");
									// ChatActivity is started with chatType 1 only when the friend
									// table has a non-empty chat id for the sender. Otherwise the
									// click opens nothing.
									if (friend_hx_id == null
											|| friend_hx_id.equals("")) {
									} else {
										intent.putExtra("friend_hx_id",
												friend_hx_id);
										intent.putExtra("chatType", 1);
										context.startActivity(intent);
									}
								} else if (wbMap.get("pmtype")
										.equals("system")) {
									Intent intent = new Intent();
									intent.setClass(context,
											LorreroConcernMainActivity.class);
									context.startActivity(intent);
								} else if (wbMap.get("pmtype").equals(
										"friendrecommend")) {
									Intent intent = new Intent();
									intent.setClass(context,
											RecommendFriendsActivity.class);
									context.startActivity(intent);
									// Resetting status in the map makes the next bind hide the
									// badge for this row.
									wbMap.put("status", 0);
								} else if (wbMap.get("pmtype").equals(
										"otherinvite")) {
									// oper1 holds the activity id as a string, and an empty value
									// skips everything. The invite screen opens only if the user
									// is not already in that activity, and it receives the unread
									// invite count. updateActivteMsgStatus runs either way.
									if (!wbMap.get("oper1").equals("")) {
										int activeid = Integer
												.valueOf((String) wbMap
														.get("oper1"));
										boolean isActive = activedb
												.isActiveExist(
														LoginUser
																.getInstance(
																		context)
																.getUserid(),
														activeid);
										if (!isActive) {
											int count = mdb
													.queryUnreadMsgNum(
															LoginUser
																	.getInstance(
																			context)
																	.getUserid(),
															"otherinvite",
															activeid);
											Intent intent = new Intent();
											intent.setClass(
													context,
													CompeteMessageActivity.class);
											intent.putExtra("activeid",
													activeid);
											intent.putExtra("count", count);
											intent.putExtra("activename", (String)wbMap.get("activename"));
											context.startActivity(intent);
										}
										mdb.updateActivteMsgStatus();
									}
								} else if (wbMap.get("pmtype").equals(
										"concert")) {
									Intent intent = new Intent();
									intent.setClass(context,
											LorreroConcernMainActivity.class);
									context.startActivity(intent);
								} else if (WEBINFO.equals(wbMap.get("pmtype"))) {
									// Health-knowledge items (jzzs) open their own screen. Other
									// info-feed items open a list filtered by pmtypeChild. Both
									// mark the infoshow rows for pmtypeChild as read.
									if("jzzs".equals(wbMap.get("smallpmtype"))){
										Intent it_health = new Intent(context, HealthKnowledgeActivity.class);
										context.startActivity(it_health);
										infoshowdb.updatestatus(LoginUser.getInstance(context).getUserid(), (String) wbMap.get("pmtypeChild"));
										wbMap.put("status", 0);
									}else{
									Intent intent = new Intent() ;
									intent.putExtra("pmtype", (String)wbMap.get("pmtypeChild")) ;
									intent.putExtra("title",(String) wbMap.get("pmtypeshow"));
									intent.setClass(context,
											WalkingListActivity.class);
									infoshowdb.updatestatus( LoginUser.getInstance(context).getUserid(),(String) wbMap.get("pmtypeChild"));
									context.startActivity(intent);
									}
								} else if ("jsjlmessage".equals(type)) {
									// 未做
								}
							}
						});
			}
			// 长按删除聊天item

			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				// Long press asks for confirmation before deleting; returning true consumes the
				// long press, so the row's click does not fire as well.
				@Override
				public boolean onLongClick(View v) {
					// This is the position captured when the row was bound. If the list changed
					// since then, it may point at a different item.
					Log.d("yao", "" + position);
					final MyCustomDialog mydialog = new MyCustomDialog(context,
							R.style.loginDialog, 2);
					mydialog.setTitle(R.string.warning);
					mydialog.setMessage("是否删除消息？");
					mydialog.setPositiveText(R.string.delete);
					mydialog.setNegativeText(R.string.cancel);
					mydialog.setOnPositiveListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The item is read from the snapshot, and the store it is removed from
							// depends on its type.
							SuperMessage superMessage = allSuperMessages
									.get(position);
							Log.d("yao", "尼玛-----"
									+ (superMessage instanceof EaseMobMessage));
							Log.d("yao", "尼玛2-----"
									+ (superMessage instanceof WBMessage));
							if (superMessage instanceof EaseMobMessage) {
								EaseMobMessage easeMobMessage = (EaseMobMessage) superMessage;
								EMConversation temp = easeMobMessage
										.getEmConversation();
								// Chat rows: the conversation is removed from the SDK, then invite
								// records under the same user name are deleted. The cast requires
								// the adapter's context to be a HomeActivity, whose unread label
								// is then refreshed.
								EMChatManager.getInstance().deleteConversation(
										temp.getUserName(), temp.isGroup(),
										true);
								// 删除此会话
								InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(
										context);
								inviteMessgeDao.deleteMessage(temp.getUserName());
								((HomeActivity) context).updateUnreadLabel();
							} else if (superMessage instanceof WBMessage) {

								WBMessage wbMessage = (WBMessage) superMessage;
								// 删除时更新数据库
								Map<String, Object> wbMap = wbMessage
										.getmData();
								// 好友推荐更改状态
								if ("friendrecommend".equals(wbMap
										.get("pmtype"))) {
									// Recommendations are not deleted, only marked, keyed by
									// myuserid and pmtype.
									rfdb.updateRecommendStatus(
											(Integer) wbMap.get("myuserid"),
											(String) wbMap.get("pmtype"));
								} else if (WEBINFO.equals(wbMap
												.get("pmtype"))) {
									// Info-feed rows delete every entry for the current user and
									// pmtypeChild.
									infoshowdb.delectAll(LoginUser.getInstance(
											context).getUserid(),
											(String) wbMap.get("pmtypeChild"));
								} else if ("jsjlmessage".equals(wbMap
												.get("pmtype"))) {
									// jsjlmessage rows are deleted by their qunid.
									weibodb.delecte((Integer) wbMap
											.get("qunid"));
								} else {
									// 其他消息更改对应同步状态
									mdb.updateSyncStatus(
											(Integer) wbMap.get("fromuserid"),
											(String) wbMap.get("pmtype"),
											(Integer) wbMap.get("touserid"));
									Log.d("yao", (Integer) wbMap
											.get("fromuserid")
											+ "=="
											+ (String) wbMap.get("pmtype")
											+ "=="
											+ (Integer) wbMap.get("touserid"));
								}
							}
							// 更新界面
							superMessages.remove(position);
							// Removing from the caller's list and then calling
							// notifyDataSetChanged re-copies the snapshot, so the same position
							// must index the same item in both lists.
							notifyDataSetChanged();
							listener.notification();
							mydialog.dismiss();
						}
					});
					mydialog.setOnNegativeListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mydialog.dismiss();
						}
					});
					mydialog.show();
					return true;
				}
			});
		}
		return convertView;
	}
	
		/**
	 * 根据消息内容和消息类型获取消息内容提示
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		// Builds the one-line preview shown under the conversation name. Unknown message types
		// give an empty string.
		switch (message.getType()) {
		case LOCATION: // 位置消息
			// A received location is formatted with the sender's id. A sent location uses the
			// plain prefix string.
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.location_recv);
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				digest = getStrng(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getStrng(context, R.string.picture);
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		case TXT: // 文本消息
			// Text messages are checked in order: robot menu, then voice-call flag (prefix plus
			// text), then the expression flag ("[表情]"), then the raw text. If an attribute read
			// throws first, the digest stays empty.
			try {
				if (((DemoHXSDKHelper) HXSDKHelper.getInstance())
						.isRobotMenuMessage(message)) {
					digest = ((DemoHXSDKHelper) HXSDKHelper.getInstance())
							.getRobotMenuMessageDigest(message);
				} else if (message
						.getBooleanAttribute("is_voice_call",
								false)) {
					TextMessageBody txtBody = (TextMessageBody) message
							.getBody();
					digest = getStrng(context, R.string.voice_call)
							+ txtBody.getMessage();
				} else {
					TextMessageBody txtBody = (TextMessageBody) message
							.getBody();
					// 判断是表情处理
					if (message.getBooleanAttribute("expression_text")==true) {
						digest = "[表情]";
					} else {
						digest = txtBody.getMessage();
					}
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);
			break;
		default:
			digest = "";
			return digest;
		}

		return digest;
	}

	/**
	 * Resolves a string resource through the given context.
	 */
	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}
	
	@Override
	public void notifyDataSetChanged() {
		// While the flag is false, the snapshot is cleared and refilled from superMessages so it
		// matches the caller's list before the views refresh.
		if (!notiyfyByFilter) {
			allSuperMessages.clear();
			allSuperMessages.addAll(superMessages);
			notiyfyByFilter = false;
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views in the row's tag, so recycled views skip findViewById.
	 */
	public class viewHolder {
		CRImageView head;
		TextView nick;
		TextView content;
		TextView time;
		TextView isRead;
	}
}
