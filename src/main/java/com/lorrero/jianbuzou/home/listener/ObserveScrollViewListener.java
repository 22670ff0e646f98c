/*
 * Touch listener that compares the finger's vertical position at press and at release, and reports
 * an upward or downward swipe to one registered callback.
 */
package com.lorrero.jianbuzou.home.listener;

import android.view.MotionEvent;
import android.view.View;

//这一个类的作用是为了监听scrollview滑动方向，向上或者向下
public class ObserveScrollViewListener implements View.OnTouchListener{

	    private float x1 = 0;
	    private float x2 = 0;
	    private float y1 = 0;
	    private float y2 = 0;
	    public onScrollMoveListenter mListenter;
	    /**
	     * Vertical travel must exceed 50 pixels either way; shorter moves report nothing.
	     */
	    private static final int MOVE_DISTACE = 50;
	    
	    public final static int WIPE_UP_MOVE = 0x01;
	    public final static int WIPE_DOWN_MOVE = 0x10;
	    
	    public void setmListenter(onScrollMoveListenter mListenter) {
			this.mListenter = mListenter;
		}

		@Override
	    public boolean onTouch(View v, MotionEvent event) {
	        if(event.getAction() == MotionEvent.ACTION_DOWN){
	            x1 = event.getX();
	            y1 = event.getY();
	        }
	        if(event.getAction() == MotionEvent.ACTION_UP)
	        { 
	            x2 = event.getX(); 
	            y2 = event.getY();

	            // Screen y grows downward, so a drop in y from press to release means the finger
	            // moved up.
	            if(y1 - y2 > MOVE_DISTACE){
	            	if(mListenter!=null){
	            		mListenter.scrollOritention(WIPE_UP_MOVE);
	            	}
	            }
	            else if(y2 - y1 >MOVE_DISTACE ){
	            	if(mListenter!=null){
	            		mListenter.scrollOritention(WIPE_DOWN_MOVE);
	            	}
	            }
	        }
			// Returning false leaves the event unconsumed, so the view keeps handling its own
			// scrolling.
			return false;
	    }
	
	    public interface onScrollMoveListenter{
	    	public void scrollOritention(int message);
	    }
}
