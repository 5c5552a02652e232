/*
 * Lets a vertical ScrollView give up a gesture that is mostly horizontal. It sums the absolute X
 * and Y movement between successive move events since touch-down, and declines to intercept while
 * the X total is larger, so a child keeps a sideways swipe.
 */
package com.taobao.baby.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {
	
	// 上次触摸的X坐标
	private float downX;
	// 上次触摸的Y坐标
	private float downY;
	// 手指依次滑过得X坐标轴距离
	private float deltaXSum;
	// 手指依次滑过得Y坐标轴距离
	private float deltaYSum;
	
	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 */
	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		// 手指按下
		case MotionEvent.ACTION_DOWN:
			// Both sums are reset on every down event, so each gesture is judged on its own.
			this.deltaYSum = 0;
			this.deltaXSum = 0;
			this.downX = event.getX();
			this.downY = event.getY();
			break;
		// 手指滑动
		case MotionEvent.ACTION_MOVE:
			float moveDownX = event.getX();
			float moveDownY = event.getY();
			this.deltaXSum += Math.abs(moveDownX-this.downX);
			this.deltaYSum += Math.abs(moveDownY-this.downY);
			this.downX = moveDownX;
			this.downY = moveDownY;
			// X坐标位移比Y坐标位移大，不支持上下拖动
			if(deltaXSum > deltaYSum){
				return false;
			}
			break;
		default:
			break;
		}

		return super.onInterceptTouchEvent(event);
	}
}
