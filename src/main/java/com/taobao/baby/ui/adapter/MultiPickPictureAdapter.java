/*
 * Shows local image files in a grid where the user picks pictures. selectedPaths holds the
 * absolute paths of the chosen files and is shared with PickPictureClickListener, which adds or
 * removes entries and caps the count at three. Each bind first shows a loading image, then loads
 * either the mapped description file or a compressed thumbnail of the file itself. It then
 * restores the checkbox and border from selectedPaths, so recycled cells reflect the current
 * selection.
 */
package com.taobao.baby.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.taobao.baby.R;
import com.taobao.baby.image.ImageManager;
import com.taobao.baby.util.ImageSizeUtil;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiPickPictureAdapter extends ArrayAdapter<File> {

	/**
	 * Converts 100 dp to pixels once and uses the result as both width and height for compressed
	 * thumbnail loads.
	 */
	private int thumbSize = ImageSizeUtil.dpToPx(100.0F);
	// 选择照片的监听器
	private View.OnClickListener itemClickListener = new PickPictureClickListener(this);

	ImageManager imageLoader = null;
	public List<String> selectedPaths = null;
	/**
	 * Keyed by absolute file path. getView calls get on it for every item, so it must not be null.
	 */
	private Map<String, String> descriptions = null;

	public MultiPickPictureAdapter(Context context, int textViewResourceId, List<File> datas,
			Map<String, String> descriptions) {
		super(context, textViewResourceId, datas);
		LogUtil.info("PickPictureAdapter", "-------");
		// TODO 初始化要不要全都选中？
		selectedPaths = new ArrayList<String>();
		imageLoader = ImageManager.getInstance(context.toString());
		this.descriptions = descriptions;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.info("MultiPickPictureAdapter", "getView convertView=" + convertView + " by position=" + position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.multi_pick_picture_cell, null);

			PickPictureHolder holder = new PickPictureHolder(this);
			holder.picView = (ImageView) convertView.findViewById(R.id.pic);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			holder.borderView = convertView.findViewById(R.id.border);
			convertView.setTag(holder);
		}

		PickPictureHolder holder = (PickPictureHolder) convertView.getTag();

		File file = getItem(position);
		// Resetting to the loading image first keeps a recycled cell from showing the previous
		// file while the new one loads.
		holder.picView.setImageResource(R.drawable.default_loading);
		// A non-empty mapped value is loaded in place of the file itself; otherwise the file is
		// decoded at thumbSize.
		String description = descriptions.get(file.getAbsolutePath());
		if (!StringUtil.isEmpty(description)) {
			imageLoader.loadLocalPicture(description, holder.picView, false);
		} else {
			imageLoader.loadLocalPicCompressed(file.getAbsolutePath(), holder.picView, thumbSize, thumbSize, true, true);
		}
		// The click listener reads this path to update selectedPaths.
		holder.picView.setContentDescription(file.getAbsolutePath());
		// The listener sits on the whole cell, so it finds the checkbox, image and border by id
		// inside the clicked view.
		convertView.setOnClickListener(this.itemClickListener);
		if (selectedPaths.contains(file.getAbsolutePath())) {
			holder.checkBox.setChecked(true);
			holder.borderView.setBackgroundResource(R.drawable.shape_pick_picture_checked);
		} else {
			holder.checkBox.setChecked(false);
			holder.borderView.setBackgroundResource(R.drawable.shape_pick_picture);
		}

		return convertView;
	}
}
