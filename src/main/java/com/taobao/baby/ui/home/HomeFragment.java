/*
 * Controls the home screen. It shows exactly one of three layouts: querying for a baby, no baby,
 * or the baby home with its diary list driven by the HomeHeaderController in pictureHolder. The
 * header picture moves between a collapsed 120dp state and an expanded state through the listener
 * fields below, which all hold this fragment and swap one another in on the picture and tip views.
 * onCreateView wires the views and then either shows the cached list, when the last fetch is under
 * five minutes old, or calls refreshData. onActivityResult applies diaries created (request code
 * 10) or deleted (request code 9) elsewhere to the header list.
 */
package com.taobao.baby.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.ui.view.HomeHeaderController;
import com.taobao.baby.ui.view.PullListView;
import com.taobao.baby.util.FileCacheUtil;
import com.taobao.baby.util.ImageSizeUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

/**
 * 首页控制。
 * 用于展示：查询宝宝，宝宝无信息，宝宝信息，宝宝日记列表
 */
public class HomeFragment extends BasePhotoFragment {
	TextView titleText;
	View queryBabyLayout;
	View noBabyLayout;
	/**
	 * refreshData's branches and onCreateView's cached path each set all three visibilities, so
	 * only one layout shows; onResume reads noBabyLayout's visibility to decide whether to
	 * refresh.
	 */
	View babyHomeLayout;
	
	HomeHeaderController pictureHolder;
	/**
	 * Only the one-argument constructor sets this; when true, onCreateView skips the five-minute
	 * cache and always calls refreshData.
	 */
	Boolean needRefresh = Boolean.valueOf(false);
	
	public HomeFragment(){
		super();
	}
	
	public HomeFragment(Boolean needRefresh){
		super();
		this.needRefresh = needRefresh;
	} 
	
	/**
	 * Set in onCreate, which the fragment lifecycle runs before onCreateView, where it builds the
	 * header controller; ScaleMenuListener also uses it to build its dialog and media listeners.
	 */
	Activity activity;
	/**
	 * 热点：展开或收起宝宝照片
	 */
	View.OnClickListener expandListener = new ExpandPictureListener(this);
	/**
	 * These listener objects are created once per fragment and reused. Expand and collapse replace
	 * each other on babyPicBackView and clickTipView, so the same views alternate between the two
	 * behaviours.
	 */
	View.OnClickListener collapseListener = new CollapsePictureListener(this);
	
	/**
	 * 点击新建日志按钮，启动日志建立界面
	 */
	View.OnClickListener insertDiaryListener = new InsertDiaryListener(this);
	/**
	 * 点击背景图片，显示图片操作菜单界面。
	 */
	View.OnClickListener scaleMenuListener = new ScaleMenuListener(this);

	/**
	 * Puts the header back in the collapsed state and points both the picture backing view and the
	 * tip view at expandListener, so the next click on either expands again. Called by
	 * CollapsePictureListener and by MenuDismissListener from the picture menu.
	 */
	final void shrinkPicture(){
		//恢复展开按钮功能。
		//修改提示语
		pictureHolder.clickTipView.setText(R.string.home_baby_pic_scaleout_tip);
		//设置图片画布为120dp的高度
		ViewGroup.LayoutParams lp = pictureHolder.babyPicBackView.getLayoutParams();
		// 120 dp is converted to pixels for the current screen density before it is used as a
		// layout height.
		lp.height = ImageSizeUtil.dpToPx(120.0F);
		pictureHolder.babyPicBackView.setLayoutParams(lp);
		pictureHolder.babyPicBackView.setOnClickListener(expandListener);
		pictureHolder.clickTipView.setOnClickListener(expandListener); 

	}
	
	/**
	 * 刷新首页的数据
	 */
	@Override
	public void refreshData(){
		try{
			//从缓存中获取宝宝信息
			BabyInfo info = BabyApplication.getBabyInfo();
			if(info!=null){
				// Three cases come from babyId. If it is null, the baby has not been queried, so
				// the query layout is shown and QueryBabyTask starts. If it is empty, there is no
				// baby. Otherwise the home is loaded. Example: babyId "" takes the second branch
				// and shows noBabyLayout. If getBabyInfo returns null, nothing changes.
				if( info.babyId == null ){
					//需要查询宝宝信息，显示查询界面并开始查询
					queryBabyLayout.setVisibility(View.VISIBLE);
					noBabyLayout.setVisibility(View.GONE);
					babyHomeLayout.setVisibility(View.GONE);
					// The query runs asynchronously; the query layout stays visible while it is in
					// flight.
					new QueryBabyTask(this).execute(new Void[0]);
				}else if(StringUtil.isEmpty(info.babyId)){
					//没有宝宝，显示无宝宝界面
					queryBabyLayout.setVisibility(View.GONE);
					noBabyLayout.setVisibility(View.VISIBLE);
					babyHomeLayout.setVisibility(View.GONE);
				}else{
					//宝宝存在，则加载首页日记数据
					this.titleText.setText(info.babyNick);
						
					queryBabyLayout.setVisibility(View.GONE);
					noBabyLayout.setVisibility(View.GONE);
					babyHomeLayout.setVisibility(View.VISIBLE);
					
					//初始化本查询的宝宝信息
					this.pictureHolder.setBabyInfo(info);
					//加载第一页数据。
					this.pictureHolder.loadPage(1);				
				}
			}			
		}catch(Exception e){
			// Any exception is swallowed and the layouts are left as they were.
			return;
		}
	}
		
	@Override
	protected void prepareCropIntent(Intent cropIntent) {
		// A 1:1 aspect asks for a square crop, the output size is 1000 by 1000, and outputUrl
		// carries the camera temp file path.
		cropIntent.putExtra("aspectX", 1); //裁切的宽比例 
		cropIntent.putExtra("aspectY", 1);  //裁切的高比例 
		cropIntent.putExtra("outputX", 1000); 
		cropIntent.putExtra("outputY", 1000); 
		cropIntent.putExtra("outputUrl", 
				FileCacheUtil.getCameraTempFile().getAbsolutePath());
	}
	
	/**
	 * The cropped file is shown in the header picture at once, before UploadCoverTask uploads the
	 * same path in the background.
	 */
	@Override
	protected void onCropped(String path){
		//将该图片载入到宝宝照片视图 fileName,imgView,needRefreshCache
		babyManager.loadLocalPictureWithCache(path, this.pictureHolder.babyPicView, false, false);
		//提交该图片
		new UploadCoverTask(this).execute(new String[]{path});
	}	
	
	/**
	 * Unlike refreshData, which asks the header for page 1, a manual reload passes -1.
	 */
	@Override
	protected void reload() {
		//首页点击刷新，需要强制刷新分页数据。
		this.pictureHolder.loadPage(-1);
	}
	
	/**
	 * 处理发布日记和删除日记返回的结果。
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10 matches the request code that InsertDiaryListener uses to start
		// InsertShareInfoActivity; code 9 carries the id of a deleted diary.
		switch(requestCode){
			case 10:{
				if(data != null && resultCode == Activity.RESULT_OK){
					ShareInfo info = (ShareInfo)data.getSerializableExtra("shareInfo");
					// A missing extra, or an id of 0 or below, is ignored; otherwise the diary is
					// added to both the header list and the ShareManager cache.
					if(info != null && info.id>0){
						//修改首页日记列表中的符合条件的日记条目。
						this.pictureHolder.addShareItem(info);
						//写入日记分组的缓存。
						ShareManager.getInstance().addShareInfoToCache(info);
					}
				}
				break;
			}
			case 9:{
				Log.i("BabyHomeFragment","返回删除的状态码");
				if(data!=null){
					// The default of 0 means a missing extra fails the shareId>0 check, so nothing
					// is removed.
					Long shareId = data.getLongExtra("shareId", 0l);
					if(shareId>0){
						this.pictureHolder.removeShare(shareId);							
					}
				}
				break;
			}
			default:{
				Log.i("BabyHomeFragment","其他的消息码返回");
			}			
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Kept for later use, because getActivity() would only be called again on demand.
		 this.activity = this.getActivity();
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//绑定界面
		View view = inflater.inflate(R.layout.fm_baby_home, container, false);
		
		//实例化承载视图变量。
		titleText = (TextView) view.findViewById(R.id.tvTitle);
		queryBabyLayout = view.findViewById(R.id.fmQueryBaby);
		noBabyLayout = view.findViewById(R.id.fmNobaby);
		babyHomeLayout = view.findViewById(R.id.fmBabyHome);
		
		//绑定事件
		view.findViewById(R.id.btnInsert).setOnClickListener(insertDiaryListener);
		//设置分享功能
		view.findViewById(R.id.btnShare).setOnClickListener(shareListener);
		//设置设置按钮功能
		View settingBtn = view.findViewById(R.id.btnSetting);
		ClickBinder.bindClick(getActivity(), settingBtn);
		//注册按钮监听
		initButtons(view);
		//数据加载界面挂载
		PullListView resultList = 
			(PullListView)view.findViewById(android.R.id.list);
		ImageView headerImage = 
			(ImageView)view.findViewById(R.id.ivBackBabyPic);
		// The controller receives the BabyInfo cached at view creation; refreshData later hands it
		// fresh info through setBabyInfo.
		pictureHolder = new HomeHeaderController(activity,this,BabyApplication.getBabyInfo());
		//初始化宝宝照片区域
		pictureHolder.attachHeader(resultList,headerImage);
		//设置默认功能为放大
		pictureHolder.babyPicBackView.setOnClickListener(expandListener);
		//调用父类的相片初始化功能（相机等。）
		super.initViews(view);
		//配置加载图标。
		pictureHolder.setLoadingViews(this.noDataView, this.loadingView);
		
		// A value of 0 means no fetch has been recorded, which always forces refreshData below.
		Long lastGetTime = ShareManager.getInstance().getLastGetTime();
		//设置标题变量
		pictureHolder.setNameView(this.titleText);
		
		// Milliseconds since the last fetch. Example: a fetch 120000 ms ago gives 120000, which is
		// under 300000, so the cached path is taken.
		Long interval = System.currentTimeMillis()-lastGetTime;
		//如果超过一个新鲜期（五分钟），则重新刷新数据
		//lastGetTime==0表示立即获取，否则检查时间
		if(needRefresh){
			w.a(CT.Frame, "来自于异步发送分享信息成功Notification");
		}
		// All three conditions must hold to reuse the cache: a fetch has happened, it was under
		// 300000 ms ago, and needRefresh is false. Failing any one of them goes to refreshData.
		if(lastGetTime!=0 && interval<300000L && !needRefresh){
			Log.i("BabyHomeFragment","五分钟内 无改变！时间差:"+interval);
			queryBabyLayout.setVisibility(View.GONE);
			noBabyLayout.setVisibility(View.GONE);
			babyHomeLayout.setVisibility(View.VISIBLE);
			//首页进来之前先显示列表，以免错位
			this.noDataView.setVisibility(View.GONE);
			// The loading view stays visible while loadHome fills the list; the no-data view is
			// hidden first.
			this.loadingView.setVisibility(View.VISIBLE);
			BabyInfo info = BabyApplication.getBabyInfo();
			this.titleText.setText(info.babyNick);
			pictureHolder.loadHome();
		}else{
			Log.i("BabyHomeFragment","超过五分钟，重新刷新。时间差:"+interval+";needRefresh:"+needRefresh);
			this.refreshData();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		//当前显示无宝宝界面时，恢复到前台要刷新数据。
		if(this.noBabyLayout.getVisibility()==View.VISIBLE){
			// refreshData runs again only while the no-baby layout is showing; the query and home
			// layouts are not reloaded on resume.
			this.refreshData();
		}
	}
	
}
