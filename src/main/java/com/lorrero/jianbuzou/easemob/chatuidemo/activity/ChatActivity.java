/*
 * Chat screen for one conversation, keyed by the friend's or group's chat id from the intent.
 * onCreate resolves the target, clears its unread count and lists the conversation's text
 * messages. Sending builds a text message with the sender's profile attributes, hands it to the
 * chat manager and redraws the list from the conversation.
 */
package com.lorrero.jianbuzou.easemob.chatuidemo.activity;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.entity.LoginUser;

/**
 * 聊天界面：chatType 1 单聊（friend_hx_id），2 群聊（groupId）。
 * 发出的消息带上自己的昵称与头像（nickName、headPic）及是否表情（expression_text），群聊另带群组的图片、名称与活动名，
 * 对方的消息列表据此显示。
 */
public class ChatActivity extends Activity implements View.OnClickListener {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private int chatType;
	private String toChatUsername;
	private EMConversation conversation;
	private EditText etMessage;
	private ArrayAdapter<String> adapter;
	/**
	 * Backing list for the adapter. showMessages refills it in place, so the adapter keeps the
	 * same reference.
	 */
	private final List<String> lines = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		Intent intent = getIntent();
		// Any value other than 2 is treated as a single chat.
		chatType = intent.getIntExtra("chatType", CHATTYPE_SINGLE);
		TextView title = (TextView) findViewById(R.id.tv_chat_title);
		if (chatType == CHATTYPE_GROUP) {
			toChatUsername = intent.getStringExtra("groupId");
			title.setText(intent.getStringExtra("groupname"));
		} else {
			toChatUsername = intent.getStringExtra("friend_hx_id");
			title.setText(intent.getStringExtra("nickName"));
		}
		etMessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		((ListView) findViewById(R.id.lv_chat_messages)).setAdapter(adapter);
		// The conversation is looked up once for the screen and read again after each send.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Opening the screen counts as reading everything in this conversation.
		conversation.resetUnreadMsgCount();
		showMessages();
	}

	private void showMessages() {
		lines.clear();
		for (EMMessage m : conversation.getAllMessages()) {
			// Non-text bodies are skipped, so only text lines appear.
			if (m.getBody() instanceof TextMessageBody) {
				lines.add(((TextMessageBody) m.getBody()).getMessage());
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		String content = etMessage.getText().toString().trim();
		// Blank or whitespace-only input sends nothing and leaves the field as typed.
		if (content.length() > 0) {
			sendText(content);
		}
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		// The recipient is the friend's chat id or the group id chosen in onCreate.
		message.setReceipt(toChatUsername);
		LoginUser me = LoginUser.getInstance(this);
		message.setAttribute("nickName", me.getNickname());
		message.setAttribute("headPic", me.getHeadpicurl());
		message.setAttribute("expression_text", false); // 文字消息，不是表情
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
			Intent intent = getIntent();
			message.setAttribute("groupHeadPic", intent.getStringExtra("groupHeadPic"));
			message.setAttribute("activename", intent.getStringExtra("activename"));
			message.setAttribute("groupname", intent.getStringExtra("groupname"));
			// groupid is an int extra sent as text; when the extra is missing it is sent as "0".
			message.setAttribute("groupid", String.valueOf(intent.getIntExtra("groupid", 0)));
		}
		// With a null callback, no per-send result is observed. showMessages runs right after the
		// hand-off and shows whatever the conversation holds at that moment.
		EMChatManager.getInstance().sendMessage(message, null);
		etMessage.setText("");
		showMessages();
	}
}
