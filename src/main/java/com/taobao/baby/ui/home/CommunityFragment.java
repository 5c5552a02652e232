/*
 * Shows a paged, pull-to-refresh list of community pictures. LoadCommunityTask fetches page 1 when
 * the view is built or when reload() runs, and CommunityPullListener fetches later pages or
 * reloads. Both pass their results to showList or showError. All three share pageNumber,
 * repository, activity and listView through package access.
 */
package com.taobao.baby.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.image.CommunityManager;
import com.taobao.baby.ui.adapter.BabyPicAdapter;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.ui.media.ItemClickListener;
import com.taobao.baby.ui.view.ListLoadCallback;
import com.taobao.baby.ui.view.PullListView;
import com.taobao.baby.util.CollectionUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

import java.util.Collection;
import java.util.List;

public class CommunityFragment extends BaseFragment {
	Activity activity;
	CommunityManager repository;
	/**
	 * The page last requested; it is reset to 1 on create, on the first load and on
	 * pull-to-reload, and goes up by one for each next-page load.
	 */
	int pageNumber;

	private BabyPicAdapter adapter;
	PullListView listView;

	void showError(ShareResult result) {
		final String msg = result.message;

		if (!StringUtil.isEmpty(msg)) {
			ViewUtil.showToast(activity, msg);
		}

		loadingView.setVisibility(View.GONE);
	}

	/**
	 * overwrite is passed on to the adapter: it is true from page-1 loads and false from next-page
	 * loads.
	 */
	final void showList(ShareResult result, boolean overwrite) {
		// An empty page only hides the spinner and shows a toast; the list and its contents stay
		// as they were.
		if (CollectionUtil.isEmpty((Collection) result.data)) {
			loadingView.setVisibility(View.GONE);
			ViewUtil.showToast(activity, "数据为空");
		} else {
			adapter.setItems((List) result.data, overwrite);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			listView.setOnItemClickListener(new ItemClickListener(activity));

			// The footer is hidden once the result reports no further pages; nothing in this class
			// makes it visible again.
			if (!result.hasMore) {
				listView.setFooterViewVisibility(View.INVISIBLE);
			}

			loadingView.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void reload() {
		Log.i("CommunityFragment", "错误...");

		(new LoadCommunityTask(this)).execute();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = getActivity();
		this.repository = CommunityManager.getInstance();
		this.pageNumber = 1;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fm_community, container,
				false);

		final View settingButton = view.findViewById(R.id.btnSetting);

		ClickBinder.bindClick(activity, settingButton);

		((TextView) view.findViewById(R.id.tvTitle)).setText(activity
				.getString(R.string.hotbaby_title));

		adapter = new BabyPicAdapter(activity, this,
				null);

		listView = (PullListView) view.findViewById(android.R.id.list);
		listView.setOnPullListener(pullListener);

		// A blank header takes list position 0, which is why page-1 loads call setSelection(1) to
		// land on the first real item.
		final View header = new View(activity);

		listView.addHeaderView(header);
		listView.setAdapter(adapter);

		// This must run before the task starts, because the task's onPreExecute uses loadingView
		// and noDataView.
		super.initViews(view);

		(new LoadCommunityTask(this)).execute();

		return view;
	}

	public void onResume() {
		super.onResume();
	}
	
	private ListLoadCallback pullListener = new CommunityPullListener(this);
}
