/*
 * Feeds a list of baby profiles to a list or grid, one cell per BabyInfo. getView inflates a cell
 * only when no recycled view is offered, keeps its five child views in a BabyPicViewHolder stored
 * as the view's tag, and then always calls bindView. bindView starts both picture downloads and
 * fills the three text lines from string-resource templates. The backing list is the caller's own
 * list object, grown or reset through setItems.
 */
package com.taobao.baby.ui.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.image.ImageManager;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BabyPicAdapter extends BaseAdapter {
	/**
	 * Public, and the very list handed to the constructor, so outside code and setItems share it;
	 * a null list counts as zero rows.
	 */
	public List items = new ArrayList();
	private Activity activity;
	private LayoutInflater inflater;
	private ImageManager imageLoader;

	public BabyPicAdapter(Activity activity, Fragment fragment, List items) {
		this.items = items;
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		// The loader is requested once per adapter, with the fragment's toString as its argument.
		imageLoader = ImageManager.getInstance(fragment.toString());
	}

	public BabyInfo getItemAt(int i) {
		// Each element is cast to BabyInfo; an index outside the list makes List.get throw.
		return items == null ? null : (BabyInfo) items.get(i);
	}

	public void bindView(BabyInfo baby, BabyPicViewHolder viewHolder) {
		imageLoader.downloadBabyPicBig(baby.babyHeadPic, viewHolder.babyPicView);
		imageLoader.downloadHeadPic(baby.userHeadPic, viewHolder.headPicView);

		// Both templates take positional arguments; the sex/nick one has two slots, the title
		// first and then the nickname.
		String sexNickTemplate = activity.getResources().getString(R.string.setting_baby_bind_sex_nick);
		String birthDayTemplate = activity.getResources().getString(R.string.setting_baby_bind_birthday);
		viewHolder.sexNickView.setText(String.format(sexNickTemplate, StringUtil.getPrinceOrPrincessTitle(baby), baby.babyNick));
		viewHolder.birthdayView.setText(String.format(birthDayTemplate,baby.birthday));

		// The relation line reuses the same two-slot template, filled with the parent title
		// derived from baby.relation and the user's display name.
		viewHolder.relationView.setText(String.format(sexNickTemplate,StringUtil.getFatherOrMother(baby.relation),baby.userSnsName));

	}

	// 如果参数clearFlag=true，
	// 先清空集合原先内容
	public void setItems(List moreItems, boolean clearFlag) {
		if (items == null) {
			items = new ArrayList();
		}
		// No notifyDataSetChanged is called here, so the caller must call it before the view
		// redraws.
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fm_baby_pic_cell, null);
			BabyPicViewHolder viewHolder = new BabyPicViewHolder();
			viewHolder.babyPicView = (ImageView) convertView.findViewById(R.id.ivBabyPic);
			viewHolder.birthdayView = (TextView) convertView.findViewById(R.id.tvBirthday);
			viewHolder.sexNickView = (TextView) convertView.findViewById(R.id.tvSexNick);
            viewHolder.headPicView = (ImageView) convertView.findViewById(R.id.userHeadPic);
            viewHolder.relationView = (TextView)convertView.findViewById(R.id.relationAndName);
			convertView.setTag(viewHolder);
		}
		// Runs for new and recycled cells alike, so every field is rebound and nothing from the
		// cell's previous row survives.
		BabyPicViewHolder viewHolder = (BabyPicViewHolder) convertView.getTag();
		this.bindView(getItemAt(position), viewHolder);
		return convertView;
	}
}
