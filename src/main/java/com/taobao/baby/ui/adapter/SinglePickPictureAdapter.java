/*
 * Shows local image files as a grid to pick one from. Each cell first shows a loading image, then
 * loads either the thumbnail recorded for the file's absolute path in the thumbnails map or the
 * file itself scaled to 100 dp. The path is kept as the image's content description.
 */
package com.taobao.baby.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.taobao.baby.R;
import com.taobao.baby.image.ImageManager;
import com.taobao.baby.util.ImageSizeUtil;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.StringUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SinglePickPictureAdapter extends ArrayAdapter {
	/**
	 * Maps a file's absolute path to its thumbnail path; only read here, and it must be non-null.
	 */
	private Map thumbnails;
	private int thumbSize;
	ImageManager imageLoader;

	public SinglePickPictureAdapter(Context context, int resource, List objects,
			Map thumbnails) {
		super(context, resource, objects);
		// 100 dp converted to pixels once, and used for both the width and the height of the
		// compressed load.
		thumbSize = ImageSizeUtil.dpToPx(100.0F);
		imageLoader = ImageManager.getInstance(context.toString());
		this.thumbnails = thumbnails;
	}
	
	/**
	 * 有缩略图地址时按地址加载，否则按本地路径压缩加载
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			v = inflater.inflate(R.layout.single_pick_picture_cell, null);
			// Created only with a newly inflated cell; a recycled cell already carries its holder
			// as the tag.
			SinglePickViewHolder viewHolder = new SinglePickViewHolder(this);
			viewHolder.pictureView = (ImageView) v.findViewById(R.id.pic);
			v.setTag(viewHolder);
		}
		SinglePickViewHolder holder = (SinglePickViewHolder) v.getTag();
		File f = (File) getItem(position);

		// Reset first, so a recycled cell shows the loading image instead of its previous picture
		// until the new one is set.
		holder.pictureView.setImageResource(R.drawable.default_loading);
		// Looked up by absolute path, the same string later stored as the content description.
		String thumbnail = (String) thumbnails.get(f.getAbsolutePath());
		LogUtil.debug("SinglePickPictureAdapter", "getView filePath="
				+ f.getAbsolutePath() + ",tumbnailUrl=" + thumbnail);
		if (!StringUtil.isEmpty(thumbnail)) {
			imageLoader.loadLocalPicture(thumbnail, holder.pictureView, false);
		} else {
			imageLoader.loadLocalPicCompressed(f.getAbsolutePath(),
					holder.pictureView, thumbSize, thumbSize, true, true);

		}
		holder.pictureView.setContentDescription(f.getAbsolutePath());// 记录图片的绝对路径
		return v;
	}
}
