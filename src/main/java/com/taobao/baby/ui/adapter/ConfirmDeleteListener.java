/*
 * Handles the confirm button of the delete dialog. It removes the baby at the stored position from
 * SearchManager and from the adapter list, then refreshes the list. It shows the empty notice when
 * no babies remain, then closes the dialog.
 */
package com.taobao.baby.ui.adapter;

import android.view.View;

import com.taobao.baby.R;
import com.taobao.baby.image.SearchManager;

class ConfirmDeleteListener implements View.OnClickListener {

	final com.taobao.baby.ui.adapter.SearchResultAdapter owner;
	private final int position;

	ConfirmDeleteListener(com.taobao.baby.ui.adapter.SearchResultAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	public void onClick(View v) {
		this.owner.searchManager = SearchManager.getInstance();
		// The baby id must be read before the row is removed from the list below.
		this.owner.searchManager.removeBaby(this.owner.getItemAt(this.position).babyId);
		this.owner.items.remove(this.position);
		this.owner.notifyDataSetChanged();
		if (this.owner.items.size() == 0) {
			this.owner.emptyView.setText(this.owner.activity.getString(
					R.string.no_searchable_notify));
			this.owner.emptyView.setVisibility(View.VISIBLE);
		}

		this.owner.confirmDialog.dismiss();
	}
}
