/*
 * Holds the child views of one search result row and is kept in the row's tag, so recycled rows
 * skip the lookups.
 */
package com.taobao.baby.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SearchResultViewHolder {

	ImageView babyPicView;
	TextView birthdayView;
	ImageView deleteView;
	TextView sexNickView;
	ImageView headPicView;
	TextView relationView;

   SearchResultViewHolder() {
   }
}
