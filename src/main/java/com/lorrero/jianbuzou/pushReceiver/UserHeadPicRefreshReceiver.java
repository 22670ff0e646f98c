/*
 * Refreshes a profile picture view when a matching broadcast arrives. The image file named by the
 * "path" extra is loaded, made round by PictureUtil and set as the view's background.
 */
package com.lorrero.jianbuzou.pushReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lorrero.jianbuzou.util.PictureUtil;

public class UserHeadPicRefreshReceiver extends BroadcastReceiver{
	private View view ;
	public UserHeadPicRefreshReceiver(View view) {
		super();
		this.view = view;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("AA", "--UserHeadPicRefreshReceiver ---onReceive-------------");
		 String action =intent.getAction();
         String imgpath = intent.getStringExtra("path"); 
         // Only this action triggers the update. The view given to the constructor must be an
         // ImageView, or the cast fails.
         if(action.equals("com.lorrero.descom.USER_HEAD_PIC_REFRESH")){      	 
        	  ((ImageView)view).setBackgroundDrawable(new BitmapDrawable(PictureUtil.toRoundBitmap(Drawable.createFromPath(imgpath))));
         }
	}
	 
}
