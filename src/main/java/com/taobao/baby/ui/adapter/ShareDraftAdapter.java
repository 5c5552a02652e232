/*
 * Lists unsent share drafts. Each cell shows the first picture with a count tip, a private-setting
 * icon, an audio row with its length, emoticon-rendered text, the creation time and a send-status
 * line. getView inflates share_draft_cell only when no recycled view is given, and builds a
 * ShareDraftViewHolder whose audio and delete buttons get the adapter's two shared listeners.
 * bindView then refreshes every part, and the delete button is tagged with the row position.
 */
package com.taobao.baby.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.image.ImageManager;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.text.EmoticonStringBuilder;
import com.taobao.baby.ui.media.AudioClickListener;
import com.taobao.baby.util.DateUtil;
import com.taobao.baby.util.ImageSizeUtil;
import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareDraftAdapter extends BaseAdapter {
	/**
	 * Package-visible so DeleteConfirmListener can remove a deleted draft and reach the activity
	 * for its toasts.
	 */
	List items;
	Activity activity;
	LayoutInflater inflater;
	ImageManager imageLoader;
	/**
	 * One instance of each listener is attached to every cell; the per-row data travels in the
	 * tags of the clicked view.
	 */
	private View.OnClickListener audioPlayListener = new AudioClickListener();
	private View.OnClickListener deleteListener = new DraftDeleteClickListener(this);

	public ShareDraftAdapter(Activity activity, List items) {
		this.items = items;
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		imageLoader = ImageManager.getInstance(this.activity.toString());
	}

	private ShareDraftViewHolder createViewHolder(View v) {
		ShareDraftViewHolder vh = new ShareDraftViewHolder(this, activity);
		vh.picContainer = v.findViewById(R.id.rlPhoto);
		vh.firstPic = (ImageView) v.findViewById(R.id.ivPhoto1);
		vh.audioContainer = v.findViewById(R.id.llAudio);
		vh.audioIcon = (ImageView) v.findViewById(R.id.ivAudioPlay);
		vh.audioIcon.setOnClickListener(audioPlayListener);
		vh.loadingBar = (ProgressBar) v.findViewById(R.id.pbAudio);
		// 键-1保存音频进度条
		vh.audioIcon.setTag(-1, vh.loadingBar);
		vh.audioLength = (TextView) v.findViewById(R.id.tvAudioLen);

		vh.contentText = (TextView) v.findViewById(R.id.tvContent);
		vh.timeText = (TextView) v.findViewById(R.id.tvShareTime);
		vh.privateIcon = (ImageView) v.findViewById(R.id.ivPrivateSelf);
		vh.deleteButton = (ImageView) v.findViewById(R.id.ivDelete);
		vh.deleteButton.setOnClickListener(deleteListener);
		vh.tipView = (TextView) v.findViewById(R.id.tvClickTip);
		vh.errorView = (TextView) v.findViewById(R.id.tvErrorMsg);
		return vh;
	}

	public ShareInfo getItemAt(int i) {
		return items == null ? null : (ShareInfo) items.get(i);
	}

	public void bindView(ShareDraftViewHolder vh, ShareInfo info) {
		// 1.picture part begin
		if (StringUtil.isEmpty(info.picUrl)) {
			vh.picContainer.setVisibility(View.GONE);
		} else {
			vh.picContainer.setVisibility(View.VISIBLE);
			// picUrl is first reduced by extractPicPaths to a comma-separated list. Example:
			// "a.jpg,b.jpg,c.jpg" splits into three, the first is loaded, and the tip is formatted
			// with 3.
			String picUrls = BitmapUtil.extractPicPaths(info.picUrl);
			String[] urlArray = picUrls.split(",");
			int[] sizes = ImageSizeUtil.getScreenSize();
			// 设置第一张图片
			imageLoader.loadImage(urlArray[0], vh.firstPic, sizes[0], sizes[1]);
			// 设置有多图
			if (urlArray.length > 1) {
				vh.tipView.setText(activity.getString(R.string.share_draft_pic_tips, urlArray.length));
				vh.tipView.setVisibility(View.VISIBLE);
			} else {
				vh.tipView.setVisibility(View.GONE);
			}
		}
		// 1.picture part end
		// 2.private section begin
		if (1 == info.privateSet) {
			vh.privateIcon.setImageResource(R.drawable.private_checked);
		} else {
			vh.privateIcon.setImageResource(R.drawable.private_unchecked);
		}
		// 2.private part end
		// 3.audio part begin
		if (StringUtil.isEmpty(info.picUrl) || StringUtil.isEmpty(info.audioUrl)) {
			vh.audioContainer.setVisibility(View.GONE);
		} else {
			vh.audioContainer.setVisibility(View.VISIBLE);
			vh.audioLength.setText(activity.getString(R.string.home_audio_len, info.audioLength));
			// 键-2保存音频地址
			vh.audioIcon.setTag(-2, info.audioUrl);
		}
		// 3.audio part end
		// 4.content and time part begin
		if (StringUtil.isEmpty(info.content)) {
			vh.contentText.setVisibility(View.GONE);
		} else {
			vh.contentText.setVisibility(View.VISIBLE);
			vh.contentText.setText(new EmoticonStringBuilder(info.content).setEmoticonSize(vh.contentText.getTextSize()));
		}
		// gmtCreate is in epoch milliseconds, printed with two spaces between date and time.
		vh.timeText.setText(DateUtil.formatDateWithPattern(new Date(info.gmtCreate), "yyyy-MM-dd  HH:mm"));
		// 4.content and time part end
		if (info.sendCount > 0) {
			if (StringUtil.isEmpty(info.errorMessage)) {
				// The fallback is written into the ShareInfo itself, so later binds of the same
				// draft find it already set.
				info.errorMessage = "系统出现异常";
			}
			vh.errorView.setText(activity.getString(R.string.share_draft_error_msg, info.sendCount, info.errorMessage));
		} else {
            vh.errorView.setText(R.string.share_draft_tosend_msg);
        }

	}

	// 如果参数clearFlag=true，
	// 先清空集合原先内容,相当于forceRefresh
	public void setItems(List moreItems, boolean clearFlag) {
		// A null list is replaced so that appends work; the list is not copied, and the caller
		// must call notifyDataSetChanged afterwards.
		if (items == null) {
			items = new ArrayList();
		}
		if (clearFlag) {
			items.clear();
		}
		items.addAll(moreItems);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read before the view is prepared; bindView needs it to be non-null.
		ShareInfo info = getItemAt(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.share_draft_cell, null);
			convertView.setTag(createViewHolder(convertView));
		}
		ShareDraftViewHolder viewHolder = (ShareDraftViewHolder) convertView.getTag();
		this.bindView(viewHolder, info);
		// Set after bindView on every call, because a recycled cell can now stand at a different
		// position.
		viewHolder.deleteButton.setTag(position);
		return convertView;
	}
}
