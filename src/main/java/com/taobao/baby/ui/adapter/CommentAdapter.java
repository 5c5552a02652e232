/*
 * Shows comments as rows with an avatar, emoticon-rendered text and the creation time. getView
 * inflates comment_cell only when no recycled view is given, and keeps the child views in a
 * CommentViewHolder tag built by createViewHolder. Each call then rebinds every shown field from
 * the CommentInfo at that position. setItems appends to or replaces the same list the caller
 * handed in.
 */
package com.taobao.baby.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.image.ImageManager;
import com.taobao.baby.model.CommentInfo;
import com.taobao.baby.text.EmoticonStringBuilder;
import com.taobao.baby.util.DateUtil;
import com.taobao.baby.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private List items;
	private Activity activity;
	LayoutInflater inflater;

	public CommentAdapter(Activity activity, List items) {
		this.items = items;
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
	}

	private CommentViewHolder createViewHolder(View v) {
		// The holder keeps a back reference to this adapter.
		CommentViewHolder vh = new CommentViewHolder(this);
        vh.avatarView = (ImageView) v.findViewById(R.id.ivCommentor);
        vh.contentView = (TextView) v.findViewById(R.id.tvCommentContent);
        vh.timeView = (TextView) v.findViewById(R.id.tvTime);
        vh.replyView = v.findViewById(R.id.tvReply);
		return vh;
	}

	public CommentInfo getItemAt(int i) {
		return items == null ? null : (CommentInfo) items.get(i);
	}

	// 如果参数clearFlag=true，
	// 先清空集合原先内容,相当于forceRefresh
	public void setItems(List moreItems, boolean clearFlag) {
		// A null list is replaced here so that later appends work; the list is not copied, and
		// nothing redraws until the caller calls notifyDataSetChanged.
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
		// Fetched before the convertView check; it must be non-null, since its fields are read
		// below.
		CommentInfo info = getItemAt(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_cell, null);
			convertView.setTag(createViewHolder(convertView));
		}
		CommentViewHolder viewHolder = (CommentViewHolder) convertView.getTag();
		// Looked up on every bind with the activity's toString, rather than held in a field as
		// BabyPicAdapter does.
		ImageManager imageLoader = ImageManager.getInstance(activity.toString());
		imageLoader.downloadHeadPic(info.userPic, viewHolder.avatarView);
		// highlightLabel builds the display text from the whole CommentInfo, and the emoticon
		// builder then sizes its images to the text view's current font size in pixels.
		viewHolder.contentView.setText(new EmoticonStringBuilder(StringUtil.highlightLabel(info))
				.setEmoticonSize(viewHolder.contentView.getTextSize()));
		// gmtCreate is in milliseconds since the epoch, the unit Date(long) takes, and is shown to
		// the minute.
		viewHolder.timeView.setText(DateUtil.formatDateWithPattern(
				new Date(info.gmtCreate), "yyyy-MM-dd HH:mm"));
		return convertView;
	}
}
