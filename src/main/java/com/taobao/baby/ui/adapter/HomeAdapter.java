/*
 * List adapter for the home feed of share entries. A row shows a date header only when its entry
 * falls on a different day from the entry above, together with the baby's age on that day; the row
 * holder binds the content and counts. The constructor keeps the caller's list, so setItems and
 * removeByShareId change that list until addItemAtFront replaces it with a new one. The audio,
 * detail and like listeners are each one instance shared by every row.
 */
package com.taobao.baby.ui.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.ui.media.AudioClickListener;
import com.taobao.baby.util.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * home adapter
 */
public class HomeAdapter extends BaseAdapter {

   BabyInfo baby;
   /**
    * Raw list of ShareInfo; when it is null the adapter reports no rows.
    */
   private List items;
   Activity activity;
   Fragment fragment;
   LayoutInflater inflater;
   Boolean fromActivity = Boolean.valueOf(false);
   private View.OnClickListener audioClickListener = new AudioClickListener();
   private View.OnClickListener shareDetailClickListener = new ShareDetailClickListener(this);
   private View.OnClickListener likeClickListener = new LikeClickListener(this);

   public HomeAdapter(Activity activity, Fragment fragment, BabyInfo baby, List items) {
      this.baby = baby;
      this.items = items;
      this.activity = activity;
      this.fragment = fragment;
      this.inflater = LayoutInflater.from(this.activity);
   }

   /**
    * Looks up every child view of a newly inflated row once, so recycled rows skip findViewById,
    * and attaches the shared listeners.
    */
   private DetailViewHolder createViewHolder(View itemView) {
      DetailViewHolder viewHolder = new DetailViewHolder(this, this.activity, this.fragment);
      viewHolder.avatar = (ImageView)itemView.findViewById(R.id.ivParentPic);
      viewHolder.titleText = (TextView)itemView.findViewById(R.id.tvRelation);
      viewHolder.picContainer = itemView.findViewById(R.id.rlPhoto);
      viewHolder.firstPic = (ImageView)itemView.findViewById(R.id.ivPhoto1);
      viewHolder.secondPic = (ImageView)itemView.findViewById(R.id.ivPhoto2);
      viewHolder.thirdPic = (ImageView)itemView.findViewById(R.id.ivPhoto3);
      viewHolder.picCountTip = (TextView)itemView.findViewById(R.id.tvMultiPhotoTip);
      viewHolder.privateIcon = (ImageView)itemView.findViewById(R.id.ivPrivateSelf);
      viewHolder.commendBadgeTop = (TextView)itemView.findViewById(R.id.tvLike);
      viewHolder.commendBadgeTop.setOnClickListener(this.likeClickListener);
      viewHolder.commendBadgeBottom = (TextView)itemView.findViewById(R.id.tvLikeForContent);
      viewHolder.commendBadgeBottom.setOnClickListener(this.likeClickListener);
      viewHolder.commentCount = (TextView)itemView.findViewById(R.id.tvComment);
      viewHolder.commentCountForContent = (TextView)itemView.findViewById(R.id.tvCommentForContent);
      viewHolder.commentCount.setOnClickListener(this.shareDetailClickListener);
      viewHolder.commentCountForContent.setOnClickListener(this.shareDetailClickListener);
      viewHolder.audioContainer = itemView.findViewById(R.id.llAudio);
      viewHolder.audioIcon = (ImageView)itemView.findViewById(R.id.ivAudioPlay);
      viewHolder.audioIcon.setOnClickListener(this.audioClickListener);
      viewHolder.loadingBar = (ProgressBar)itemView.findViewById(R.id.pbAudio);
      // Stores the loading bar on the play icon under key -1, so code given only the icon view can
      // reach that row's progress bar.
      viewHolder.audioIcon.setTag(-1, viewHolder.loadingBar);
      viewHolder.audioLength = (TextView)itemView.findViewById(R.id.tvAudioLen);
      viewHolder.contentText = (TextView)itemView.findViewById(R.id.tvContent);
      viewHolder.timeText = (TextView)itemView.findViewById(R.id.tvShareTime);
      viewHolder.dayContainer = itemView.findViewById(R.id.rlDayContainer);
      viewHolder.dayView = (TextView)itemView.findViewById(R.id.tvDay);
      viewHolder.yearMonthView = (TextView)itemView.findViewById(R.id.tvYearMonth);
      viewHolder.dayDescView = (TextView)itemView.findViewById(R.id.tvDayDesc);
      return viewHolder;
   }

   /**
    * A null first item means there is no entry above, so the top row always shows its header.
    * Otherwise both dates are formatted and compared by day count; two entries from the same date
    * give 0 and share one header.
    */
   private boolean isDifferentDay(ShareInfo item1, ShareInfo item2) {
      return item1 == null || DateUtil.daysBetweenStrings(DateUtil.formatDate(item1.getDate()), DateUtil.formatDate(item2.getDate())) != 0;
   }

   public ShareInfo getItemAt(int position) {
      // Throws on an index outside the list; returns null only when there is no list.
      return this.items == null?null:(ShareInfo)this.items.get(position);
   }

   /**
    * Collects matches first and removes them afterwards, since removing from the list inside the
    * iterator loop would make the iterator fail. Every entry with the id is removed, and null
    * entries are skipped.
    */
   public void removeByShareId(long shareId) {
       List removeItems = new ArrayList();
       if(this.items != null && this.items.size() != 0) {
          Iterator iterator = this.items.iterator();

          while(iterator.hasNext()) {
             ShareInfo item = (ShareInfo)iterator.next();
             if(item != null && item.id == shareId) {
                removeItems.add(item);
             }
          }
          if(removeItems.size() > 0) {
        	  items.removeAll(removeItems);
          }
       }

   }

   /**
    * Copies into a new list instead of inserting, so the caller's original list no longer changes
    * from here on.
    */
   public void addItemAtFront(ShareInfo item) {
      List originList = this.items;
      this.items = new ArrayList();
      this.items.add(item);
      if(originList != null) {
         this.items.addAll(originList);
      }

   }

   public void setFromActivity(Boolean fromActivity) {
      this.fromActivity = fromActivity;
   }

   /**
    * With reset false, new entries are appended after the current ones; items must not be null.
    */
   public void setItems(List items, boolean reset) {
      if(this.items == null) {
         this.items = new ArrayList();
      }

      if(reset) {
         this.items.clear();
      }

      this.items.addAll(items);
   }

   public int getCount() {
      return this.items == null?0:this.items.size();
   }

   public Object getItem(int position) {
      return this.getItemAt(position);
   }

   public long getItemId(int position) {
      return 0L;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
       ShareInfo item = this.getItemAt(position);
       View itemView = convertView;
       // Only a new row is inflated and given a holder; a recycled convertView keeps its holder in
       // the tag.
       if (itemView == null) {
          itemView = this.inflater.inflate(R.layout.fm_baby_home_cell, null);
          itemView.setTag(this.createViewHolder(itemView));
       }
       ShareInfo lastItem = position > 0 ? this.getItemAt(position - 1) : null;
       DetailViewHolder viewHolder = (DetailViewHolder)itemView.getTag();
       // 是否多图模式
       boolean isMultiModel = false;
       if(isDifferentDay(lastItem, item)) {
          viewHolder.dayContainer.setVisibility(View.VISIBLE);
          viewHolder.dayView.setText(String.valueOf(item.getDay()));
          viewHolder.yearMonthView.setText(this.activity.getString(R.string.home_share_year_month, new Object[]{Integer.valueOf(item.getYear()), DateUtil.formatDate(item.getDate())}));
          // dayParts comes from the entry date and the baby's birthday. A negative first part
          // selects the prefix flag, and the second and third parts fill the description.
          int[] dayParts = item.getDayParts(this.baby.birthday);
          String flag = dayParts[0] < 0?"前":"";
          viewHolder.dayDescView.setText(this.activity.getString(R.string.home_share_day_desc, new Object[]{flag, Integer.valueOf(dayParts[1]), Integer.valueOf(dayParts[2])}));
       } else {
          // Hidden on later rows of the same day, which also clears any header left over when this
          // view was recycled.
          viewHolder.dayContainer.setVisibility(View.GONE);
       }
       // bindItem always receives false for isMultiModel from this adapter.
       viewHolder.bindItem(item, isMultiModel);
       viewHolder.bindCount(item);
       return itemView;
	}
}
