/*
 * Builds and drives the header and list of the baby timeline screen. attachHeader inflates the
 * header views and wires a PullListView to a HomeAdapter and listeners. loadHome and loadPage
 * start background tasks, and applyHomeResult fills the list, age, record count and photo from a
 * ShareResult. The view fields stay null until attachHeader runs, and setLoadingViews must be
 * called before a result is applied, because applyHomeResult always touches refreshButton and
 * progressView. isBabyInfoStale compares this controller's baby with the application's current
 * one, and its result decides tip visibility, cache clearing, name updates and adapter mode.
 */
package com.taobao.baby.ui.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.image.CacheCleaner;
import com.taobao.baby.image.ImageManager;
import com.taobao.baby.ui.adapter.HomeAdapter;
import com.taobao.baby.util.DateUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

import java.util.List;

public class HomeHeaderController {
	PullListView pullListView;
	HomeAdapter homeAdapter;
	/** TextView控件 - 显示宝贝的年龄 */
	TextView ageView;
	/** TextView控件 - 显示宝贝的记录数量 */
	TextView shareCountTextView;
	/** View - 刷新数据的按钮 */
	View refreshButton;
	/** TextView控件 - 提示点击头像可进入大图模式 */
	public TextView clickTipView;
	/** ImageView - 显示宝贝照片 */
	public ImageView babyPicView;
	/** ImageView - Header中的宝贝照片控件 */
	public ImageView babyPicBackView;
	/** 无数据时显示的视图、加载列表数据时显示的进度 */
	protected View noDataView;
	protected View progressView;
	/** 宝贝的信息 */
	BabyInfo babyInfo;
	/** 第一张宝贝照片的缓存 */
	ImageManager babyCache;
	/** Activity对象 */
	Activity activity;
	/**
	 * Null when the activity-only constructor is used; isBabyInfoStale then always returns true.
	 */
	Fragment fragment;
	/** 当前加载到的年轮页码 */
	int pageIndex;
	/** 每次加载年轮的页码 */
	int pageNo = 1;
	/** 重新加载 - ImageView对象的监听器 */
	View.OnClickListener refreshClickListener = new RefreshClickListener(this);
	/** ListView点击记录对象的监听器 */
	private AdapterView.OnItemClickListener itemClickListener = new PhotoItemClickListener(
			this);
	/**
	 * The three listeners are created with this controller during field initialisation, before the
	 * constructor body runs, so they hold it while every view field is still null.
	 */
	private ListLoadCallback pullListener = new RefreshLoadCallbackImpl(this);
	/** 宝贝名称显示栏的View */
	TextView nameView;
	/**
	 * 构造方法
	 * @param activity
	 * @param fragment
	 * @param babyInfo
	 */
	public HomeHeaderController(Activity activity, Fragment fragment,BabyInfo babyInfo) {
		this.activity = activity;
		this.fragment = fragment;
		this.babyInfo = babyInfo;
		// The image cache is looked up by the fragment's toString(); the activity constructor
		// looks it up by the activity's instead.
		this.babyCache = ImageManager.getInstance(fragment.toString());
		pageIndex = 1;
	}

	/**
	 * 构造方法
	 * @param activity
	 * @param babyInfo
	 */
	public HomeHeaderController(Activity activity, BabyInfo babyInfo) {
		this.activity = activity;
		this.babyInfo = babyInfo;
		babyCache = ImageManager.getInstance(this.activity.toString());
		pageIndex = 1;
	}

	/**
	 * 返回数据之后对画面进行设置
	 * @param aResult	对象
	 * @param aPageNo	请求页
	 */
	void applyHomeResult(ShareResult aResult, int aPageNo) {

		// The refresh animation is stopped and the progress view hidden first, on success and
		// failure alike.
		refreshButton.clearAnimation();
		progressView.setVisibility(View.GONE);
		//隐藏数据加载中的内容
		if (aResult.code == 0) {
			// On success the adapter's items are replaced, and selection 1 is requested.
			// PullListView.setSelection turns that request into hiding the pull header when the
			// footer is already on screen.
			homeAdapter.setItems((List) aResult.data, true);
			homeAdapter.notifyDataSetChanged();
			pullListView.setVisibility(View.VISIBLE);
			pullListView.setSelection(1);
			ageView.setText(activity.getString(R.string.home_howold,DateUtil
					.daysSince(babyInfo.birthday)));

			babyCache.downloadBabyPicBig(
					babyInfo.babyHeadPic, babyPicView);
			babyPicView.setVisibility(View.VISIBLE);
			this.ageView.setText(activity.getString(R.string.home_howold,DateUtil
					.daysSince(babyInfo.birthday)));
			this.shareCountTextView.setText(activity.getString(R.string.home_share_cnt,aResult.totalCount));

			// The footer is hidden when hasMore is false; this method never makes it visible
			// again.
			if (!aResult.hasMore) {
				pullListView.setFooterViewVisibility(View.INVISIBLE);
			}
			// The shared image cache is cleared only when this controller shows the application's
			// current baby and has a fragment.
			if (!isBabyInfoStale()) {
				CacheCleaner.getInstance().clearCache();
			}
		} else {
			// A failed result with a positive page number retries through loadHome. A page of 0 or
			// lower shows the server message, if there is one, and then the empty view.
			if (aPageNo > 0) {
				loadHome();
			} else {
				String msg = aResult.message;
				if (!StringUtil.isEmpty(msg)) {
					ViewUtil.showToast(activity, msg);
				}
				noDataView.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 判断该宝贝信息是否可用
	 * @return
	 */
	final boolean isBabyInfoStale() {
		BabyInfo bi = BabyApplication.getBabyInfo();
		// True when the application has no current baby, when this controller's non-null babyId
		// differs from it, or when there is no fragment. A null babyId here counts as a match.
		return bi == null
				|| (babyInfo.babyId != null && !babyInfo.babyId.equals(bi.babyId))
				|| fragment == null;
	}

	/**
	 * 更新宝贝的名称
	 */
	final void refreshBabyName(){
		BabyInfo bi = BabyApplication.getBabyInfo();
		//更新宝贝的名字
		if(nameView!=null){
			// Passing the stale check also guarantees that bi is non-null before its nick is read.
			if(!isBabyInfoStale()){
				nameView.setText(bi.babyNick);
			}
		}
	}
	
	

	/**
	 * 加载宝宝年轮首页
	 */
	public void loadHome() {
		new CachedLoadTask(this).execute();
	}

	/**
	 * 加载指定页面
	 * @param aNo
	 */
	public void loadPage(int aNo) {
		// The requested page is stored in pageNo before the ReloadTask is created with this
		// controller.
		pageNo = aNo;
		new ReloadTask(this).execute();
	}

	/**
	 * 从列表中删除指定的分享
	 * @param aShareId
	 */
	public void removeShare(long aShareId) {
		homeAdapter.removeByShareId(aShareId);
		homeAdapter.notifyDataSetChanged();
	}

	/**
	 * 指定加载画面
	 * @param aNoDataView		无数据时显示的对象
	 * @param aProgressView		加载中显示的对象
	 */
	public void setLoadingViews(View aNoDataView, View aProgressView) {
		this.noDataView = aNoDataView;
		this.progressView = aProgressView;
	}

	/**
	 * 设置Baby名字显示栏
	 * @param aNameView		View对象
	 */
	public void setNameView(TextView aNameView) {
		this.nameView = aNameView;
	}

	/**
	 * 在列表最前面加入分享信息
	 * @param aShareInfo	分享信息对象
	 */
	public void addShareItem(ShareInfo aShareInfo) {
		this.homeAdapter.addItemAtFront(aShareInfo);
		this.homeAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置宝宝的信息
	 * @param aBabyInfo 宝宝的信息
	 */
	public void setBabyInfo(BabyInfo aBabyInfo) {
		this.babyInfo = aBabyInfo;
	}

	/**
	 * 设置指定的视图
	 * @param aPullListView		ListView对象
	 * @param aBabyPicView		宝贝照片的View
	 */
	public void attachHeader(PullListView aPullListView,
			ImageView aBabyPicView) {
		//Header布局文件
		View headerView = LayoutInflater.from(activity).inflate(
				R.layout.fm_baby_home_header, null);
		//宝贝照片图像的设置
		if (aBabyPicView == null) {
			// Without an outside photo view, the header's own ImageView becomes babyPicView and
			// gets a stroke background, a loading placeholder and wrap-content height. When an
			// outside view is given, the header image is kept as babyPicBackView instead.
			babyPicView=(ImageView)headerView.findViewById(R.id.ivFrontBabyPic);
			this.babyPicView.setBackgroundResource(R.drawable.shape_pic_stroke);
			this.babyPicView.setImageResource(R.drawable.default_loading_big);
			ViewGroup.LayoutParams lp=babyPicView.getLayoutParams();
			lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
			this.babyPicView.setLayoutParams(lp);
		} else {
			this.babyPicView = aBabyPicView;
			babyPicBackView=(ImageView)headerView.findViewById(R.id.ivFrontBabyPic);
		}
		
		//宝贝年龄的显示
		this.ageView = (TextView) headerView.findViewById(R.id.tvHowOld);
		this.shareCountTextView = (TextView)headerView.findViewById(R.id.tvShareCnt);
		
		refreshButton = headerView.findViewById(R.id.ivRefresh);
		refreshButton.setOnClickListener(refreshClickListener);
		//提示点击查看大图的View对象
		clickTipView = (TextView) headerView.findViewById(R.id.tvClickTip);
		// The click tip is hidden whenever isBabyInfoStale holds, which includes every controller
		// built without a fragment.
		if (isBabyInfoStale()) {
			this.clickTipView.setVisibility(View.GONE);
		}
		this.pullListView = aPullListView;
		// The adapter receives the fragment, which is null when the activity constructor was used.
		this.homeAdapter = new HomeAdapter(this.activity, fragment, babyInfo, null);
		// setOnPullListener also makes the list its own scroll listener.
		// PullListView.addHeaderView puts its pull header ahead of this header, so setAdapter then
		// finds a header and adds none of its own.
		this.pullListView.setOnPullListener(pullListener);
		this.pullListView.addHeaderView(headerView);
		this.pullListView.setAdapter(homeAdapter);
		// PullListView wraps this listener in FooterFilterItemClickListener.
		this.pullListView.setOnItemClickListener(itemClickListener);
		//广告显示的设置
		this.homeAdapter.setFromActivity(Boolean.valueOf(isBabyInfoStale()));
	}
}
