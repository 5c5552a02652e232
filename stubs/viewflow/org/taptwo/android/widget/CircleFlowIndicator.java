/*
 * Stand-in written for this app: a small replacement for the open-source android-viewflow widget's
 * page indicator (org.taptwo.android.widget.CircleFlowIndicator), which no registry serves. It draws
 * one dot per item of its ViewFlow and fills the dot of the item shown.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewFlow viewFlow;
	private int current;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	/**
	 * Layout attributes go only to View here. The library's indicator reads its colours and radius
	 * from them, while this stub always draws dots with a 4 dp radius: white for the current item
	 * and translucent white for the others.
	 */
	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * context.getResources().getDisplayMetrics().density;
		activePaint.setColor(Color.WHITE);
		inactivePaint.setColor(0x88FFFFFF);
	}

	void setViewFlow(ViewFlow flow) {
		viewFlow = flow;
		requestLayout();
		invalidate();
	}

	void onSwitched(View view, int position) {
		current = position;
		requestLayout();
		invalidate();
	}

	private int getCount() {
		return viewFlow == null || viewFlow.getAdapter() == null ? 0 : viewFlow.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * 3 * radius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float y = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			float x = getPaddingLeft() + radius * 1.5f + i * 3 * radius;
			canvas.drawCircle(x, y, radius, i == current ? activePaint : inactivePaint);
		}
	}
}
