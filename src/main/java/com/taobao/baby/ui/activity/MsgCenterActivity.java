/*
 * Shows the message center as a pull-to-refresh list fed by MsgLoadTask. The task is started on
 * create, from loadData, and after a request-9 result that returned an intent. showList renders a
 * loaded result and showError reports a failed one; both hide the progress view. A radio group
 * switches the message type through MsgTypeChangeListener, and item clicks go to
 * MsgItemClickListener.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.image.CommentManager;
import com.taobao.baby.ui.adapter.CommentMsgCenterAdapter;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.ui.view.ListLoadCallback;
import com.taobao.baby.ui.view.PullListView;
import com.taobao.baby.util.CollectionUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

import java.util.Collection;
import java.util.List;

/**
 * 消息中心页面
 */

public class MsgCenterActivity extends BaseActivity {

    // 消息列表
    PullListView listView;

    // 当前页
    int currentPage;

    // 消息适配器
    CommentMsgCenterAdapter messageAdapter;

    // 评论数据获取类
    CommentManager dataService;

    RadioGroup typeGroup;

    private RadioGroup.OnCheckedChangeListener checkedListener = new MsgTypeChangeListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new MsgItemClickListener(this);

    // 加载监听器
    private ListLoadCallback pullListener = new MsgCenterLoader(this);

    // "确定"按钮
    private View okButton;

    // 没有数据的TextView
    TextView noDataText;

    void showError(ShareResult result) {
        String error = result.message;

        // An empty message shows no toast, but the progress view is hidden either way.
        if (!StringUtil.isEmpty(error)) {
            ViewUtil.showToast(this, error);
        }
        progressView.setVisibility(View.GONE);
    }

    /**
     * 展示列表
     */
    final void showList(ShareResult result, boolean clearFlag) {
        // An empty list only shows a toast; the adapter, the list and the no-data views are left
        // as they were.
        if (CollectionUtil.isEmpty((Collection)result.data)) {
            progressView.setVisibility(View.GONE);
            ViewUtil.showToast(this, "数据为空");
        } else {
            // clearFlag is passed straight to setItems along with the new items.
            messageAdapter.setItems((List)result.data, clearFlag);
            messageAdapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);

            // The footer spinner stays only while the server reports more pages.
            if (!result.hasMore) {
                // 没有更多数据了，隐藏尾部loading
                listView.setFooterViewVisibility(View.INVISIBLE);
            } else {
                listView.setFooterViewVisibility(View.VISIBLE);
            }
            progressView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        Log.i("BaseActivity", "错误...");
        new MsgLoadTask(this).execute();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9:
                Log.i("BaseActivity","返回删除的状态码");

                // A null intent, as after a plain back from the child, skips the reload.
                if(data != null) {
                    new MsgLoadTask(this).execute();
                }

                break;
            default:
                Log.i("BaseActivity","其他的消息码返回");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_msg_center);

        ClickBinder.bindBackButton(this);
        okButton = this.findViewById(R.id.btnOk);
        // This screen has no confirm action, so the shared OK button is hidden.
        okButton.setVisibility(View.GONE);

        this.noDataText = (TextView)findViewById(R.id.noDataText);

        // 收消息和发消息按钮
        typeGroup = (RadioGroup)this.findViewById(R.id.rgMessage);
        typeGroup.setOnCheckedChangeListener(this.checkedListener);

        messageAdapter = new CommentMsgCenterAdapter(this, null);
        listView = (PullListView)findViewById(android.R.id.list);
        listView.setOnPullListener(this.pullListener);

        // The empty header is added before setAdapter, the order older ListView versions require,
        // so messages start at list position 1.
        listView.addHeaderView(new View(this));

        listView.setAdapter(messageAdapter);
        listView.setOnItemClickListener(this.itemClickListener);
        ViewUtil.setTitleRes(this, R.string.message_center);
        this.dataService = CommentManager.getInstance();
        super.initViews();

        new MsgLoadTask(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
