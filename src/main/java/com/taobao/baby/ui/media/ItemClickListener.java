/*
 * Opens TaBabyHomeActivity for the clicked list entry, putting the adapter's item at that position
 * into the intent as the "user" extra.
 */
package com.taobao.baby.ui.media;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.ui.activity.TaBabyHomeActivity;

public class ItemClickListener implements AdapterView.OnItemClickListener {

	private Context context;
	
	public ItemClickListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter must hold BabyInfo items, and BabyInfo must be a type putExtra accepts, such
		// as Serializable or Parcelable.
		BabyInfo user = (BabyInfo) parent.getItemAtPosition(position);
		Intent intent = new Intent(context, TaBabyHomeActivity.class);
		intent.putExtra("user", user);
		context.startActivity(intent);		
	}

}
