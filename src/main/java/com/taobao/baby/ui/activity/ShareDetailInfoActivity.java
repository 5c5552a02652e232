/*
 * Shows one share with its likes and latest comments, and offers deletion only to its owner.
 * onCreate either receives a full ShareInfo and builds the screen directly through
 * initShareDetail, or receives only shareId and babyId and hands a skeleton ShareInfo to
 * LoadShareTask. initShareDetail wires the like, comment, more and delete buttons and binds the
 * share to a ViewHolder over this activity's own views. It then starts LoadCommentsTask and
 * RefreshShareTask. onCommentResult rebuilds the comment list from each result, and showLikes
 * rebuilds the row of liker avatars.
 */
package com.taobao.baby.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.image.CommentManager;
import com.taobao.baby.image.FavorManager;
import com.taobao.baby.image.ShareManager;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.CommentInfo;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.text.EmoticonStringBuilder;
import com.taobao.baby.ui.dialog.BottomDialog;
import com.taobao.baby.ui.media.AudioClickListener;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.ui.view.ViewHolder;
import com.taobao.baby.util.CollectionUtil;
import com.taobao.baby.util.DateUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

import java.util.Date;
import java.util.List;

public class ShareDetailInfoActivity extends BaseCommentActivity {
    ShareInfo shareInfo;
    /**
     * Holds only the most recently inflated like cell; each pass of showLikes overwrites it.
     */
    View likeCellView;
    /**
     * Overwritten in the same way by each addComment call.
     */
    View commentView;
    View commentButton;
    LinearLayout commentContainer;
    View commentMoreButton;
    private View.OnClickListener commentMoreListener = new CommentsClickListener(this);

    //share信息
    ShareManager dataService;
    FavorManager favorManager;
    ViewHolder detailHolder;

    //赞信息
    View likeButton;
    ProgressBar likeProgressBar;
    View splitLine;
    LinearLayout likeContainer;
    LinearLayout likeTitleLayout;
    TextView likeCountView;

    View deleteButton;

    /**
     * Clears the row first so repeated results do not stack avatars; the count shows totalCount
     * even when there are more likers than cells.
     */
    final void showLikes(ShareResult result) {
        //显示赞信息
        likeContainer.removeAllViews();

        likeCountView.setText(String.valueOf(result.totalCount));

        List<BabyInfo> likeList = (List<BabyInfo>) result.data;
        if (!CollectionUtil.isEmpty(likeList)) {
            // i runs from 0 to 6, so at most seven avatars appear; a result with ten likers shows
            // seven cells and the count 10.
            for (int i = 0; i < likeList.size() && i <= 6; i++) {
                BabyInfo info = likeList.get(i);
                likeCellView = LayoutInflater.from(this).inflate(R.layout.like_cell, null);

                ImageView avatarView = (ImageView) likeCellView.findViewById(R.id.ivLike);
                pageSession.downloadHeadPic(info.userHeadPic, avatarView);

                likeContainer.addView(likeCellView);
            }
        }
    }

    /**
     * Returns false, which keeps the delete button visible, only when current baby info exists,
     * targetName equals its babyId and the screen was not opened with isFromActivity set;
     * otherwise returns true. targetName must already be set, as initShareDetail ensures.
     */
    private Boolean shouldHideDelete() {
        BabyInfo user = BabyApplication.getBabyInfo();
        boolean fromActivity = getIntent().getBooleanExtra("isFromActivity", false);

        if (user != null && targetName.equals(user.babyId) && fromActivity == false) {
            return false;
        }
        return true;
    }

    /**
     * Inflates one comment cell and appends it; the cell is tagged with the commenter's name and
     * shares clickListener with the comment button.
     */
    private void addComment(CommentInfo commentInfo) {
        commentView = LayoutInflater.from(this).inflate(R.layout.comment_cell, null);

        ImageView avatarView = (ImageView) commentView.findViewById(R.id.ivCommentor);
        TextView commentContentView = (TextView) commentView.findViewById(R.id.tvCommentContent);
        TextView commentTimeView = (TextView) commentView.findViewById(R.id.tvTime);

        commentView.setTag(commentInfo.userName);

        commentView.setOnClickListener(clickListener);

        //纯头像下载
        pageSession.downloadHeadPic(commentInfo.userPic, avatarView);

        EmoticonStringBuilder builder = new EmoticonStringBuilder(StringUtil.highlightLabel(commentInfo));
        commentContentView.setText(builder.setEmoticonSize(commentContentView.getTextSize()));

        // gmtCreate is read as epoch milliseconds and shown to the minute.
        commentTimeView.setText(DateUtil.formatDateWithPattern(new Date(commentInfo.gmtCreate), "yyyy-MM-dd HH:mm"));
        commentContainer.addView(commentView);
    }


    private View.OnClickListener deleteListener = new DeleteShareClickListener(this);

    private View.OnClickListener deleteConfirmListener;

    BottomDialog deleteDialog;


    private View.OnClickListener likeListener = new LikeClickListener(this);

    void initShareDetail(final ShareInfo shareInfo) {
        // Set before shouldHideDelete runs below, since that method compares it with the current
        // baby.
        targetName = String.valueOf(shareInfo.babyId);

        ViewUtil.setTitleRes(this, R.string.home_share_detail);
        //初始化评论按钮
        commentButton = findViewById(R.id.tvDoComment);
        commentButton.setOnClickListener(clickListener);

        //初始化赞按钮
        likeButton = findViewById(R.id.btnLike);
        likeProgressBar = (ProgressBar) findViewById(R.id.likeProgressBar);

        splitLine = findViewById(R.id.splitLine);

        likeButton.setOnClickListener(likeListener);

        // The tag records the current like state as a Boolean alongside the matching background;
        // favorFlag 1 means liked, and any other value means not liked.
        if (shareInfo.favorFlag == 1) {
            likeButton.setTag(true);

            likeButton.setBackgroundResource(R.drawable.btn_like_highlight);
        } else {
            likeButton.setTag(false);
            likeButton.setBackgroundResource(R.drawable.btn_like);
        }

        //初始化赞列表
        likeContainer = (LinearLayout) findViewById(R.id.llLike);
        likeTitleLayout = (LinearLayout) findViewById(R.id.llLikeTitle);
        likeCountView = (TextView) findViewById(R.id.likeCount);

        //初始化评论列表
        commentContainer = (LinearLayout) findViewById(R.id.llComment);
        commentMoreButton = findViewById(R.id.tvCommentMore);
        commentMoreButton.setOnClickListener(commentMoreListener);
        // Stays hidden until onCommentResult reports that more comments exist.
        commentMoreButton.setVisibility(View.GONE);

        // deleteButton is looked up in onCreate before this method can run, so it is already set
        // here.
        deleteButton.setOnClickListener(deleteListener);
        if (shouldHideDelete()) {
            deleteButton.setVisibility(View.GONE);
        }

        detailHolder = this.createDetailHolder();
        detailHolder.bindItem(shareInfo, true);

        new LoadCommentsTask(this).execute();

        likeTitleLayout.setVisibility(View.VISIBLE);
        likeContainer.setVisibility(View.VISIBLE);
        likeButton.setVisibility(View.VISIBLE);

        splitLine.setVisibility(View.VISIBLE);


        new RefreshShareTask(this).execute();
    }

    @Override
    protected ShareResult createResult() {
        // Fetches page 1 with 5 comments for targetId, which onCreate sets before any load starts.
        return CommentManager.getInstance().fetchCommentsById(this.targetId, 1, 5);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_detail);

        dataService = ShareManager.getInstance();
        this.favorManager = FavorManager.getInstance();
        ClickBinder.bindBackButton(this);
        //初始化删除按钮
        deleteButton = findViewById(R.id.btnDelete);

        this.shareInfo = (ShareInfo) this.getIntent().getSerializableExtra("shareInfo");

        if (shareInfo != null) {
            // targetId must be set before comments load, because createResult reads it.
            this.targetId = shareInfo.id;

            initShareDetail(shareInfo);
        } else {
            this.shareInfo = new ShareInfo();
            // Matches the extras put by MsgItemClickListener; a non-Long extra throws
            // ClassCastException, and a missing one throws NullPointerException on unboxing.
            this.shareInfo.id = (Long) this.getIntent().getSerializableExtra("shareId");
            this.shareInfo.babyId = (Long) this.getIntent().getSerializableExtra("babyId");

            this.targetId = shareInfo.id;
            new LoadShareTask(this).execute(this.shareInfo);
        }
    }

    /**
     * Builds a one-button bottom dialog; the items and listener arrays are parallel, so entry 0 of
     * each belongs together.
     */
    final void prepareDeleteDialog() {
        Resources res = BabyApplication.getInstance().getResources();

        final String[] items = {res.getString(R.string.delete_confirm_button)};
        //删除确认提示框
        deleteConfirmListener = new DeleteConfirmListener(this);
        String message = res.getString(R.string.delete_share_confirm_msg);
        deleteDialog = new BottomDialog(this, message, items, new View.OnClickListener[]{deleteConfirmListener});
    }


    /**
     * The holder is filled from this activity's layout rather than from an inflated row, so
     * bindItem writes straight into the detail screen.
     */
    private ViewHolder createDetailHolder() {
        ViewHolder holder = new ViewHolder(this, null);

        holder.avatar = (ImageView) this.findViewById(R.id.ivParentPic);
        holder.titleText = (TextView) this.findViewById(R.id.tvRelation);

        holder.picContainer = this.findViewById(R.id.rlPhoto);
        holder.firstPic = (ImageView) this.findViewById(R.id.ivPhoto1);
        holder.secondPic = (ImageView) this.findViewById(R.id.ivPhoto2);
        holder.thirdPic = (ImageView) this.findViewById(R.id.ivPhoto3);

        holder.privateIcon = (ImageView) this.findViewById(R.id.ivPrivateSelf);

        holder.commendBadgeTop = (TextView) this.findViewById(R.id.tvLike);
        holder.commentCount = (TextView) this.findViewById(R.id.tvComment);

        holder.audioContainer = findViewById(R.id.llAudio);
        holder.audioIcon = (ImageView) this.findViewById(R.id.ivAudioPlay);
        holder.audioIcon.setOnClickListener(new AudioClickListener());
        holder.loadingBar = (ProgressBar) this.findViewById(R.id.pbAudio);
        // Attaches the audio progress bar to the play icon under key -1.
        holder.audioIcon.setTag(-1, holder.loadingBar);
        holder.audioLength = (TextView) this.findViewById(R.id.tvAudioLen);

        holder.contentText = (TextView) this.findViewById(R.id.tvContent);
        holder.timeText = (TextView) this.findViewById(R.id.tvShareTime);

        return holder;
    }

    /**
     * Replaces all comment cells, shows the more button only when hasMore is true, and copies
     * totalCount into the holder, so detailHolder must already exist from initShareDetail.
     */
    @Override
    protected void onCommentResult(ShareResult result) {
        commentContainer.removeAllViews();
        List list = (List) result.data;

        if (list != null && list.size() > 0) {
            for (int j = 0; j < list.size(); j++) {
                addComment((CommentInfo) list.get(j));
            }
        }
        if (result.hasMore == true) {
            commentMoreButton.setVisibility(View.VISIBLE);
        } else {
            commentMoreButton.setVisibility(View.GONE);
        }

        detailHolder.commentCount.setText(String.valueOf(result.totalCount));
    }
}
