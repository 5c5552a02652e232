/*
 * Lists saved share drafts in a pull-to-load list whose send button starts hidden. onCreate wires
 * the pull callback, item clicks and the resend listener, clears the related notification, and
 * starts LoadDraftsTask. loadData, the base class's reload hook, reruns the same task.
 */
package com.taobao.baby.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.baby.R;
import com.taobao.baby.ui.adapter.ShareDraftAdapter;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.ui.view.ListLoadCallback;
import com.taobao.baby.ui.view.PullListView;
import com.taobao.baby.util.ViewUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.w;

public class ShareDraftListActivity extends BaseActivity {
    ShareDraftAdapter draftAdapter;
    PullListView listView;

    private ListLoadCallback pullListener = new ShareDraftCallback(this);

    private AdapterView.OnItemClickListener itemClickListener = new DraftItemClickListener(this);

    int pageIndex;
    View sendButton;
    private android.view.View.OnClickListener sendClickListener = new ResendClickListener(this);

    @Override
    protected void loadData() {
    	new LoadDraftsTask(this).execute();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_draft_list);
        if(getIntent().getBooleanExtra("fromNotification", false)){
        	w.a(CT.Button, "来自于Notification");
        }

        ClickBinder.bindBackButton(this);

        ViewUtil.setTitleRes(this, R.string.setting_to_send_share);
        sendButton = this.findViewById(R.id.btnOk);

        sendButton.setOnClickListener(this.sendClickListener);
        sendButton.setVisibility(View.GONE);

        draftAdapter = new ShareDraftAdapter(this, null);

        listView = (PullListView) this.findViewById(android.R.id.list);
        listView.setOnPullListener(pullListener);

        listView.addHeaderView(new View(this));

        listView.setAdapter(draftAdapter);

        listView.setOnItemClickListener(itemClickListener);

        // Paging starts at 0 for each new instance.
        pageIndex = 0;

        //取消推送
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted under this id, so opening the list clears it from the
        // status bar.
        manager.cancel(5898);
        // Called after setContentView so that the shared loading views are found before the load
        // task starts.
        super.initViews();
        new LoadDraftsTask(ShareDraftListActivity.this).execute();
    }
}
