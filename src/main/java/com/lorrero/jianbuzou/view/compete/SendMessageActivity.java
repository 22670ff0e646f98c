/*
 * Sends a fixed invitation text to a fixed number when the send button is tapped.
 * SmsManager.divideMessage splits the text into parts that each fit one SMS. Each part is sent on
 * its own with no sent or delivery intents, and a success toast appears without waiting for any
 * result.
 */
package com.lorrero.jianbuzou.view.compete;

import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;

import com.lorrero.jianbuzou.R;
import com.lorrero.jianbuzou.RootActivity;
import com.lorrero.jianbuzou.util.ToastUtil;

import java.util.ArrayList;

public class SendMessageActivity extends RootActivity {	
	private Button bSend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lorrero_message_send);
		
		bSend=(Button)findViewById(R.id.sendbtn);
		bSend.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String str_num = "13900000000";
				String str_content = "我报名参加了'乐走·健康·传递爱'竞赛，你也一起来吧，报名地址:http://www.walkapp.example/helpcenter.php?ac=down_tel.";
				SmsManager manager_sms = SmsManager.getDefault();//得到短信管理器对象 
				ArrayList<String> texts = manager_sms.divideMessage(str_content);//把短信内容拆成多条短信 
				for (String text : texts)
				{
					manager_sms.sendTextMessage(str_num, null, text, null, null);
				}
				
				ToastUtil.showToastCentre(SendMessageActivity.this, R.string.send_success);//短信发送成功				
			}
		});
	}

}
