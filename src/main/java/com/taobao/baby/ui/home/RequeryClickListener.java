/*
 * Retries the baby query. It shows the progress bar, hides the retry button, restores the tip text
 * and starts a new QueryBabyTask, whose failure path reverses these three changes. All three views
 * are looked up in the fragment's current view, which must exist when the button is clicked.
 */
package com.taobao.baby.ui.home;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

class RequeryClickListener implements OnClickListener {
	final BaseFragment fragment;

	RequeryClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		w.a(CT.Button, "重新获取宝宝信息");

		final View progressBar = fragment.getView()
				.findViewById(R.id.progressBar);

		final View btnRequery = fragment.getView().findViewById(
				R.id.btnRequery);

		final TextView tvQueryPromt = (TextView) fragment.getView()
				.findViewById(R.id.tvQueryTip);

		progressBar.setVisibility(View.VISIBLE);
		btnRequery.setVisibility(View.INVISIBLE);
		tvQueryPromt.setText(R.string.baby_query_tip);

		(new QueryBabyTask(fragment)).execute();
	}
}
