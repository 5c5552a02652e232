/*
 * Keeps a horizontal pager from taking vertical drags away from a scrolling child. On each move it
 * measures how far the finger has travelled horizontally from the touch-down point, and it
 * declines to intercept until that distance reaches 80 dp. After that, ViewPager's own
 * interception logic decides.
 */
package com.taobao.baby.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.taobao.baby.util.ImageSizeUtil;

/**
 * 该类主要用于在ViewPager中加入ListView时，两者之间上下滑动的处理
 */
public class HViewPager extends ViewPager {
	// 触摸时X坐标
	private float downX;
	// 触摸时Y坐标
	private float downY;
	// 滑动后横坐标的变化量
	private float deltaX;
	// 滑动后纵坐标的变化量
	private float deltaY;
	
	// 横向X坐标滑动的最小距离
	private final float minHorizontalDistance = ImageSizeUtil.dpToPx(80);
	// 纵向Y坐标抖动的范围
	private final float minVerticalDistance = ImageSizeUtil.dpToPx(20);
	
	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 */
	public HViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only the down event records the origin, so deltaX is always measured from the start of
		// the gesture, not from the previous move. A move at or past the threshold falls through
		// to the default branch and reaches the superclass.
		switch (event.getAction()) {
		// 手指按下时
		case MotionEvent.ACTION_DOWN:
			// 记录触摸坐标
			this.downX = event.getX();
			this.downY = event.getY();
			break;
		// 手指移动时，X轴滑动距离不足则不拦截事件;否则按系统默认执行
		case MotionEvent.ACTION_MOVE:
			// 判断返回滑动的X轴、Y轴距离
			this.deltaX = Math.abs(event.getX()-downX);
			this.deltaY = Math.abs(event.getY()-downY);
			Log.i("X_DISTANCE",minHorizontalDistance+"--");
			if (deltaX < minHorizontalDistance)
				return false;
		default:
			break;
		}

		// 其他情况按系统默认执行
		return super.onInterceptTouchEvent(event);
	}
}
