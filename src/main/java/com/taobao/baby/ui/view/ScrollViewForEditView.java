/*
 * Keeps a ScrollView from intercepting until the finger has moved a total of 100 px vertically
 * since touch-down, so children receive short drags first.
 */
package com.taobao.baby.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewForEditView extends ScrollView {
	
	private float deltaYSum;
	private float lastY;
	
	
	public ScrollViewForEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.deltaYSum=0;
			this.lastY=event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float moveY = event.getY();
			this.deltaYSum += Math.abs(moveY - this.lastY);
			this.lastY = moveY;
			// Movement is summed as absolute steps, so moving down 60 and up 50 counts as 110 and
			// already allows interception.
			if(deltaYSum<100)return false;
			break;
		}

		return super.onInterceptTouchEvent(event);
	}
}
