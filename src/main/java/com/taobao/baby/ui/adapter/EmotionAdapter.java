/*
 * Fills an emoticon picker from KeyValueItem entries, drawing each item's value as a face bitmap.
 * Tapping a cell inserts that item's key into the linked EditText through an EmotionClickListener.
 */
package com.taobao.baby.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.taobao.baby.R;
import com.taobao.baby.model.KeyValueItem;
import com.taobao.baby.util.FaceImageLoader;

import java.util.List;

public class EmotionAdapter extends ArrayAdapter {
	EditText editText;
	/**
	 * Read once in the constructor, so emoticons inserted later use the text size the field had at
	 * that time.
	 */
	float textSize;

	public EmotionAdapter(Context context, int resource, List objects,
			EditText editText) {
		super(context, resource, objects);
		this.editText = editText;
		textSize = editText.getTextSize();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		KeyValueItem em = (KeyValueItem) getItem(position);

		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			v = inflater.inflate(R.layout.emotion_item, null);
		}

		ImageView pic = (ImageView) v.findViewById(R.id.emotion);
		// Set on every call, since a reused cell still shows the previous item's face.
		pic.setImageBitmap(FaceImageLoader.loadFaceBitmap(em.value));
		
		// A fresh listener on each call ties the click to the item now at this position; a
		// recycled cell's old listener would insert the emoticon of its former row.
		v.setOnClickListener(new EmotionClickListener(this, em));
		return v;
	}
}
