/*
 * Shows another baby's home page from the BabyInfo passed as the user extra, and delegates the
 * list header and paging to HomeHeaderController.
 */
package com.taobao.baby.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.ui.view.HomeHeaderController;
import com.taobao.baby.ui.view.PullListView;

public class TaBabyHomeActivity extends BaseActivity {
    BabyInfo user;
    TextView titleView;
    HomeHeaderController listHelper;

    @Override
    protected void loadData() {
	    // A reload uses the same loadPage(-1) call as the first load.
	    listHelper.loadPage(-1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ta_baby_home);

        ClickBinder.bindBackButton(this);

        user = (BabyInfo) getIntent().getSerializableExtra("user");

        titleView = (TextView) this.findViewById(R.id.tvTitle);
        // The user extra must be present; if it is missing, this line fails when babyNick is read.
        titleView.setText(getString(R.string.home_title_ta, user.babyNick));

        PullListView detailView = (PullListView)findViewById(android.R.id.list);
        listHelper = new HomeHeaderController(this, user);
        listHelper.attachHeader(detailView, null);
        super.initViews();

        // Must follow initViews, which assigns noDataView and progressView; before that call both
        // are still null.
        listHelper.setLoadingViews(this.noDataView, this.progressView);
        listHelper.loadPage(-1);
    }
}
