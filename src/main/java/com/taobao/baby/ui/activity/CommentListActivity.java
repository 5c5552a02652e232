/*
 * Shows the comments for one share in a pull-to-refresh list, with the shareId extra as the
 * target. onCreate wires the views and starts a LoadCommentListTask. createResult fetches the
 * first page, and onCommentResult renders a result: it replaces the adapter's items, then hides
 * the footer spinner when the server reports no more pages.
 */
package com.taobao.baby.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.baby.R;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.image.CommentManager;
import com.taobao.baby.ui.adapter.CommentAdapter;
import com.taobao.baby.ui.view.ListLoadCallback;
import com.taobao.baby.ui.view.PullListView;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.util.ViewUtil;

import java.util.List;

public class CommentListActivity extends BaseCommentActivity {

    PullListView listView;

    CommentAdapter commentAdapter;

    // 当前页
    int currentPage;

    // 加载监听器
    private ListLoadCallback pullListener = new CommentListCallback(this);

    private AdapterView.OnItemClickListener itemClickListener = new CommentItemClickListener(this);

    @Override
    protected void onCommentResult(ShareResult result) {
        this.commentAdapter.setItems((List)result.data, true);
        commentAdapter.notifyDataSetChanged();
        listView.setFooterViewVisibility(View.VISIBLE);
        if (!result.hasMore) {
            // 没有更多数据了，隐藏尾部loading
            listView.setFooterViewVisibility(View.INVISIBLE);
        }
        // Position 0 is the empty header view added in onCreate, so selecting 1 lands on the first
        // comment.
        listView.setSelection(1);
        listView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        new LoadCommentListTask(this).execute();
    }

    @Override
    protected ShareResult createResult() {
        // The page is reset to 1 with a page size of 20, so each call reloads from the top.
        this.currentPage = 1;
        return CommentManager.getInstance().fetchCommentsById(this.targetId, this.currentPage, 20);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list);

        ClickBinder.bindBackButton(this);
        ViewUtil.setTitleRes(this, R.string.home_comment_list);

        findViewById(R.id.tvDoComment).setOnClickListener(clickListener);

        this.targetId = this.getIntent().getLongExtra("shareId", 0);
        // The baby id is kept as a string; a missing extra yields "0".
        this.targetName = String.valueOf(this.getIntent().getLongExtra("babyId", 0));

        commentAdapter = new CommentAdapter(this, null);
        listView = (PullListView)findViewById(android.R.id.list);

        listView.setOnPullListener(this.pullListener);
        // The blank header is added before setAdapter, the order older ListView versions require.
        listView.addHeaderView(new View(this));
        listView.setAdapter(this.commentAdapter);

        listView.setOnItemClickListener(this.itemClickListener);
        super.initViews();
        new LoadCommentListTask(this).execute();
    }
}
