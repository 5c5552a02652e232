/*
 * A ListView with a pull-down refresh header and a load-more footer. Moves in onTouchEvent step
 * pullState from DEF_STATUS to PULL_DOWN to RELEASE_UP and stretch the header's top padding;
 * lifting the finger starts HeaderShrinkThread. Scroll callbacks detect the end of the list and
 * start LoadMoreThread, and they post a message to uiHandler when the header is left partly
 * showing. These callbacks run only after setOnPullListener, which registers the list as its own
 * scroll listener. requestStatus is volatile and is changed through the synchronized
 * setRequestStatusSafely.
 */
package com.taobao.baby.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullListView extends ListView implements AbsListView.OnScrollListener {
	static String TAG = "PullListView";
	// 正常状态，未下拉
	final static int DEF_STATUS = 0;
	// 下拉中，HEADER尚未完全拉出
	final static int PULL_DOWN = 1;
	// 再向下拉动，超过HEADER的位置，松手即可刷新
	final static int RELEASE_UP = 2;
	// 判断下拉状态
	int pullState = DEF_STATUS;
	// 请求数据状态
	final static int REQ_FREE = 0;
	final static int REQ_MORE = 2;
	// 判断是否在请求数据（0=没在请求数据，2=正在请求更旧的数据）
	volatile int requestStatus = REQ_FREE;
	/**
	 * The last scroll state from onScrollStateChanged. onInterceptTouchEvent uses it to claim an
	 * up event that ends while the list is still scrolling.
	 */
	private int scrollState;

	/**
	 * Formats the header's last update time as month-day and 24-hour time.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	// view
	private LinearLayout headerContainer = null;
	LinearLayout headerView = null;
	TextView headerText = null;
	private TextView headerLastUpdateText = null;
	private ImageView headerArrowView = null;
	private ProgressBar headerProgressBar = null;
	private LinearLayout footerView = null;
	ListLoadCallback onPullListener = null;
	private Date lastUpdateTime = null;
	// Handler
	Handler uiHandler = new PullHandler(this);
	/*** 滚轮停留在了底部*/
	private boolean atBottom = false;

	/**
	 * The Y of the touch-down that may start a pull; on release it takes the last move Y.
	 */
	private float fingerDownY;

	private float fingerMoveY;
	/**
	 * The measured height of the pull header, taken before it has a parent. The pull state
	 * switches to RELEASE_UP once the header's bottom reaches headerHeight + 20.
	 */
	private int headerHeight;

	/** 是否可以下拉刷新 */
	private boolean enablePullTopRefresh = true;

	public PullListView(Context context) {
		this(context,null);
	}
	
	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderAndFooter(context);
	}

	// 不显示任何提示
	void showToast(boolean isError,String toastMsg){
	}
	
	void setProgressAndArrowVisibility(int progressVisibility,int arrowVisibility){
		headerProgressBar.setVisibility(progressVisibility);
		headerArrowView.setVisibility(arrowVisibility);
	}

	/**
	 * Measures a view that has no parent yet, so its height is known before layout. Missing params
	 * default to fill-parent width and wrap-content height, and the width spec comes from
	 * getChildMeasureSpec with a zero spec and zero padding. A positive fixed height is measured
	 * exactly, and any other height is measured unspecified.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0,
				p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * Polls every 100 ms until requestStatus is REQ_FREE, then writes the new value; when it is
	 * already free it writes at once. Because the method is synchronized, it holds this list's
	 * monitor while waiting, so the change back to REQ_FREE has to come from a direct field write
	 * rather than from this method.
	 */
	synchronized void setRequestStatusSafely(Thread hThread,int newRequestStatus){
		if(requestStatus != REQ_FREE){
			while (requestStatus != REQ_FREE){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			requestStatus = newRequestStatus;
			return;	
		}else{
			requestStatus = newRequestStatus;
		}
	}
	
	
	/**
	 * Only the top padding changes; this is how the header is stretched while pulling.
	 */
	final void setHeaderViewPadding(int aPadding){
		headerView.setPadding(headerView.getPaddingLeft(), aPadding,
				headerView.getPaddingRight(), headerView.getPaddingBottom());
	}

	void initHeaderAndFooter(Context context) {
		// header
		headerView = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.pull_list_header, null);
		headerText = (TextView) headerView
				.findViewById(R.id.pull_list_header_text);
		headerLastUpdateText = (TextView) headerView
				.findViewById(R.id.pull_list_header_last_update);
		headerArrowView = (ImageView) headerView
				.findViewById(R.id.pull_list_header_pull_down);
		headerProgressBar = (ProgressBar) headerView
				.findViewById(R.id.pull_list_header_progressbar);
		headerContainer = (LinearLayout) headerView
				.findViewById(R.id.pull_list_header_container);

		// footer
		footerView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.pull_list_footer, null);
		footerView.setTag("TAG_FOOTER_VIEW");
		// The footer is added in the constructor, before any adapter is set, since ListView on
		// older platforms accepts footers only before setAdapter.
		addFooterView(footerView);
		
		// Measured here because the header has no parent yet and would report zero height.
		// headerHeight feeds the RELEASE_UP threshold in onTouchEvent.
		measureView(headerView);
		
		headerHeight = headerView.getMeasuredHeight();
		LogUtil.info(TAG, "init's mHeaderHeight = " + headerHeight);
	}

	@Override
	public void addHeaderView(View v) {
		// The pull header goes in front of the caller's header only while indexOfChild reports it
		// is not a child. The caller's view is always added.
		if (enablePullTopRefresh && this.indexOfChild(headerView) == -1)
			super.addHeaderView(headerView);
		super.addHeaderView(v);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The superclass result is only logged. This method returns true solely for an up event
		// that arrives while scrolling, and false for every other event.
		boolean superResult = super.onInterceptTouchEvent(ev);
		LogUtil.info(TAG, "onInterceptTouchEvent 's ACTION = " + ev.getAction() + ", superResult = " + superResult);
		// On a down event in the resting state, the header is reset to its pull-down text, arrow
		// and last update time, and the start Y is recorded.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && pullState == DEF_STATUS && enablePullTopRefresh) {
			fingerDownY = ev.getY();
			if (lastUpdateTime != null)
				headerLastUpdateText.setText(getResources().getString(
						R.string.pull_list_header_refresh_last_update,
						dateFormat.format(lastUpdateTime)));
			headerText.setText(getContext().getString(R.string.pull_list_header_refresh_down));
			headerArrowView
					.setImageResource(R.drawable.pull_list_pull_down);
			setProgressAndArrowVisibility(View.INVISIBLE, View.VISIBLE);
		}
		// 判断是否在滚动时抬起手 && 返回
		if ((ev.getAction() == MotionEvent.ACTION_UP) && (scrollState != SCROLL_STATE_IDLE)) {
			return true;
		}
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		LogUtil.info(TAG, "onScroll's firstVisibleItem = " + firstVisibleItem + ", visibleItemCount = " + visibleItemCount + ", totalItemCount = " +
				totalItemCount +  ", mCurrentScrollState = " + scrollState + ", mCurrentPullState = " + pullState + ", mCurrentReqestStatus = " + requestStatus);
		// 判断是否滚到底部
		if (totalItemCount == firstVisibleItem + visibleItemCount) {
			// True when the last visible row is the last item. For example, 20 items with the
			// first visible at 14 and 6 visible give 20 == 14 + 6.
			atBottom = true;
		} else {
			atBottom = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastState = this.scrollState;
		this.scrollState = scrollState;
		int firstVisiblePosition = getFirstVisiblePosition();
		int headerBottom = headerView.getBottom();
		LogUtil.info(TAG,"onScrollStateChanged's scrollState = " + scrollState + ",firstVisiblePosition="
				+ firstVisiblePosition + ",headerBottom=" + headerBottom);

		// 控制下拉放手后headerview的移动
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& headerBottom > 1 && pullState == DEF_STATUS) {
			// Reached when scrolling stops while more than 1 px of the header bottom is on screen
			// and no pull is active; message 2 goes to uiHandler.
			Message uiMsg = uiHandler.obtainMessage();
			uiMsg.what = 2;
			uiHandler.sendMessage(uiMsg);
		}

		// 列表稳定并在底部，需要刷新
		if (atBottom && (requestStatus != REQ_MORE) && footerView.getVisibility() == View.VISIBLE) {
			// Reached when the list is at the bottom, no load-more is running and the footer is
			// visible. A wait hint shows if another request is busy, and LoadMoreThread starts in
			// either case.
			if(requestStatus != REQ_FREE){
				String tip = getContext().getString(R.string.pull_list_footer_toast_msg_wait);
				ViewUtil.showPullHeaderToast(getContext(), false, tip);
			}
			new LoadMoreThread(this).start();
		}

		// A fling shows the loading hint, and only a fling that ends in idle hides it.
		if (onPullListener != null) {
			// 在快速滑动时开启提示
			if (scrollState == SCROLL_STATE_FLING)
				onPullListener.showLoading();
			// 快速滑动停止时关闭提示
			else if (lastState == SCROLL_STATE_FLING && scrollState == SCROLL_STATE_IDLE)
				onPullListener.hideLoading();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When pull refresh is disabled, only the pull handling is skipped; ListView's own touch
		// handling still runs first, and its result is always returned.
		boolean superResult = super.onTouchEvent(event);
		if (!enablePullTopRefresh)
			return superResult;
		LogUtil.info(TAG, "onTouchEvent 's ACTION = " + event.getAction() + ", mCurrentPullState = " + pullState);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (pullState == RELEASE_UP || pullState == PULL_DOWN) {
				// On release from PULL_DOWN or RELEASE_UP, fingerDownY takes the last move Y and
				// the current padding is kept in paddingTopAtRelease before HeaderShrinkThread
				// starts with this list.
				fingerDownY = fingerMoveY;
				paddingTopAtRelease = headerView.getPaddingTop();
				(new HeaderShrinkThread(this)).start();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			fingerMoveY = event.getY();
			int firstVisiblePosition = getFirstVisiblePosition();
			int headerBottom = headerView.getBottom();
			LogUtil.info(TAG, "onTouchEvent 's ACTION_MOVE headerBottom = "
					+ headerBottom + ",mFingerMoveY="+fingerMoveY
					+",mFingerDownY="+fingerDownY+",paddingTop="
					+headerView.getPaddingTop());
			// 滚动到最顶部的时候，拉动会触发onInterceptTouchEvent——move。当头部的到达，则在此赋值bt文字
			if (firstVisiblePosition == 0 && headerBottom >= 0
					&& fingerMoveY > fingerDownY + 5) {
				// Reached only when the first row is at position 0 and the finger is more than 5
				// px below the down point.
				headerContainer.setVisibility(View.VISIBLE);
				// Below headerHeight + 20 a resting list becomes PULL_DOWN; at or past it, the
				// state becomes RELEASE_UP with release text and arrow. Dropping back below the
				// threshold keeps RELEASE_UP, while leaving the pull zone resets only PULL_DOWN.
				if (headerBottom < headerHeight + 20) {
					if (pullState == DEF_STATUS) {
						pullState = PULL_DOWN;
					}
				} else if (pullState == PULL_DOWN || pullState == DEF_STATUS) {
					pullState = RELEASE_UP;
					headerText.setText(getContext().getString(R.string.pull_list_header_refresh_up));
					headerArrowView
							.setImageResource(R.drawable.pull_list_release_up);
				}
			} else {
				if (pullState == PULL_DOWN) {
					pullState = DEF_STATUS;
				}
			}
			if (pullState == RELEASE_UP || pullState == PULL_DOWN) {
				// Padding grows at 30% of finger travel; a 200 px drag gives a 60 px top padding.
				setHeaderViewPadding((int) ((fingerMoveY - fingerDownY) * 0.3F));
			}
			break;
		default:
			break;
		}
		return superResult;
	}

	
	/**
	 * The header's top padding at the moment the finger lifted, written in onTouchEvent before
	 * HeaderShrinkThread starts.
	 */
	int paddingTopAtRelease;

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Adds the pull header only if no header was added earlier, so lists without their own
		// header still get one before the adapter is set.
		if (enablePullTopRefresh && getHeaderViewsCount() == 0)
			super.addHeaderView(headerView);
		super.setAdapter(adapter);
	}

	/**
	 * 设置顶部是否可下拉刷新
	 * 
	 * @param enable  true=可以下拉刷新
	 */
	public void setEnablePullTopRefresh(boolean enable) {
		this.enablePullTopRefresh = enable;
	}

	/**
	 * 设置底部用于加载更多的图默认不显示
	 * @param aVisibility
	 */
	public void setFooterViewVisibility(int aVisibility){
		footerView.setVisibility(aVisibility);
		// Hiding the footer also turns off footer dividers; showing it again does not turn them
		// back on.
		if(aVisibility!=View.VISIBLE)setFooterDividersEnabled(false);
	}

	/**
	 * 设置最后更新时间
	 * @param aLastUpdateTime		最后更新时间
	 */
	public void setLastUpdateTime(Date aLastUpdateTime) {
		this.lastUpdateTime = aLastUpdateTime;
	}

	@Override
	public void setOnItemClickListener(
			AdapterView.OnItemClickListener listener) {
		// Every click listener is wrapped, together with this list, in
		// FooterFilterItemClickListener.
		super.setOnItemClickListener(new FooterFilterItemClickListener(this,listener));
	}

	public void setOnPullListener(ListLoadCallback aOnPullListener) {
		this.onPullListener = aOnPullListener;
		// This is the only place in the class that registers the scroll listener. Without this
		// call, onScroll and onScrollStateChanged never run, so neither bottom detection nor
		// load-more happens.
		super.setOnScrollListener(this);
	}

	/**
	 * 当底部footer可见（列表内容不足一屏）时让Header消失掉，否则正常定位
	 */
	@Override
	public void setSelection(int position) {
		LogUtil.info(TAG, "setSelection position=" + position + ",footer.top="
				+ footerView.getTop() + ",getHeight=" + getHeight());
		// A footer top within the list height means the content is shorter than the list. For
		// example, height 800 and footer top 600 hide the header container and skip the selection.
		if (footerView.getTop() <= getHeight()) {
			headerContainer.setVisibility(View.GONE);
		} else {
			super.setSelection(position);
		}
	}

}
