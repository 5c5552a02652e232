/*
 * Loads the baby's info through BabyInfoManager in the background and reacts on the main thread. A
 * code of 0 calls the fragment's refreshData(), which decides what to show next. Any other code
 * puts the query panel into its failed state, the opposite of what RequeryClickListener sets
 * before it starts this task again.
 */
package com.taobao.baby.ui.home;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.image.BabyInfoManager;
import com.taobao.baby.util.ViewUtil;

class QueryBabyTask extends AsyncTask<Void, Integer, BabyInfo> {
	final BaseFragment fragment;

	QueryBabyTask(BaseFragment fragment) {
		this.fragment = fragment;
	}

	protected BabyInfo queryBaby(Void... params) {
		return BabyInfoManager.getInstance().loadBabyInfo();
	}

	@Override
	protected BabyInfo doInBackground(Void... params) {
		return queryBaby(params);
	}

	@Override
	protected void onPostExecute(BabyInfo baby) {
		showQueryResult(baby);
	}

	protected void showQueryResult(BabyInfo baby) {
		// loadBabyInfo must return a non-null BabyInfo, because code is read without a check.
		if (baby.code == 0) {
			fragment.refreshData();
		} else {
			// If the fragment no longer has a view, only a toast reports the failure.
			if (fragment.getView() != null) {
				final View progressBar = fragment.getView().findViewById(R.id.progressBar);

				final View btnRequery = fragment.getView().findViewById(R.id.btnRequery);

				final TextView tvQueryPromt = (TextView) fragment.getView().findViewById(R.id.tvQueryTip);

				progressBar.setVisibility(View.INVISIBLE);
				btnRequery.setVisibility(View.VISIBLE);
				tvQueryPromt.setText(R.string.baby_query_fail);
			} else {
				ViewUtil.showToastRes(fragment.getActivity(), R.string.baby_query_fail);
			}
		}
	}
}
