/*
 * Delete icon handler that builds the confirm dialog for its row before showing it, since
 * showDeleteConfirm is what creates confirmDialog.
 */
package com.taobao.baby.ui.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

   final SearchResultAdapter owner;
   private final int position;

   DeleteClickListener(SearchResultAdapter owner, int position) {
      this.owner = owner;
      this.position = position;
   }

   public void onClick(View v) {
      this.owner.showDeleteConfirm(this.position);
      this.owner.confirmDialog.show();
   }
}
