/*
 * Stand-in written for this app: a small replacement for the open-source android-viewflow widget
 * (org.taptwo.android.widget.ViewFlow), which no registry serves. It shows the adapter's item at the
 * selected position, moves one item on a horizontal fling, and tells its view-switch listener and its
 * CircleFlowIndicator. Only the members this app calls, plus what an AdapterView must have.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ViewFlow extends AdapterView<Adapter> {
	private Adapter adapter;
	private int currentPosition;
	private View currentView;
	private ViewSwitchListener switchListener;
	private CircleFlowIndicator indicator;
	private final GestureDetector gestureDetector;
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			showPosition(currentPosition, false);
		}

		@Override
		public void onInvalidated() {
			showPosition(currentPosition, false);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (adapter == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				int next = currentPosition + (velocityX < 0 ? 1 : -1);
				if (next < 0 || next >= adapter.getCount()) {
					return false;
				}
				showPosition(next, true);
				return true;
			}
		});
	}

	public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		switchListener = listener;
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		showPosition(0, false);
	}

	@Override
	public View getSelectedView() {
		return currentView;
	}

	@Override
	public int getSelectedItemPosition() {
		return currentPosition;
	}

	@Override
	public void setSelection(int position) {
		showPosition(position, false);
	}

	/**
	 * Keeps only the selected item's view as a child and passes the old view back to the adapter
	 * for reuse. The library's ViewFlow also keeps buffered views of the items on each side.
	 */
	private void showPosition(int position, boolean byUser) {
		int count = adapter == null ? 0 : adapter.getCount();
		currentPosition = Math.max(0, Math.min(position, count - 1));
		View oldView = currentView;
		removeAllViewsInLayout();
		currentView = null;
		if (count > 0) {
			currentView = adapter.getView(currentPosition, oldView, this);
			LayoutParams params = currentView.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(currentView, -1, params, true);
		}
		requestLayout();
		invalidate();
		if (indicator != null) {
			indicator.onSwitched(currentView, currentPosition);
		}
		if (byUser && switchListener != null) {
			switchListener.onSwitched(currentView, currentPosition);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector.onTouchEvent(ev) && ev.getActionMasked() == MotionEvent.ACTION_UP) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (currentView != null) {
			currentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (currentView != null) {
			currentView.layout(0, 0, right - left, bottom - top);
		}
	}

	/** The view-switch listener: onSwitched(view, position) is called when the user flings to another item. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
