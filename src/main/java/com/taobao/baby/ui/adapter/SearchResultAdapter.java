/*
 * List adapter for baby search results; each row shows the baby's picture, sex title with nickname
 * and birthday, plus the parent's head picture and relation title. In delete mode each row shows a
 * delete icon whose listener first builds a confirm dialog for that position, then shows it.
 * Confirming removes the baby through SearchManager. The dialog, its listener and the empty-state
 * view live in package fields that ConfirmDeleteListener updates directly.
 */
package com.taobao.baby.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.image.ImageManager;
import com.taobao.baby.image.SearchManager;
import com.taobao.baby.model.BabyInfo;
import com.taobao.baby.ui.dialog.BottomDialog;
import com.taobao.baby.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果adapter
 */
public class SearchResultAdapter extends BaseAdapter {

   /**
    * Replaced by the list given to the constructor, which may be null; the adapter then reports no
    * rows.
    */
   public List items = new ArrayList();
   /**
    * Boxed, so setDeleteMode must not be given null, or getView fails on unboxing.
    */
   private Boolean deleteMode = false;
   Activity activity;
   private LayoutInflater inflater;
   ImageManager imageManager;
   private View.OnClickListener confirmListener;
   SearchManager searchManager;
   BottomDialog confirmDialog;
   TextView emptyView;
	
   public SearchResultAdapter(Activity activity, Fragment fragment, List items, TextView emptyView) {
      this.items = items;
      this.activity = activity;
      this.inflater = LayoutInflater.from(this.activity);
      this.imageManager = ImageManager.getInstance(fragment.toString());
      this.emptyView = emptyView;
   }

   /**
    * Each call builds a fresh dialog and a ConfirmDeleteListener bound to this position, replacing
    * the previous ones; the caller shows the dialog.
    */
   final void showDeleteConfirm(int position) {
      Resources resources = BabyApplication.getInstance().getResources();
      String[] titles = new String[]{resources.getString(R.string.delete_confirm_button)};
      this.confirmListener = new ConfirmDeleteListener(this, position);
      String message = resources.getString(R.string.delete_confirm_msg);
      this.confirmDialog = new BottomDialog(this.activity, message, titles, new View.OnClickListener[]{this.confirmListener});
   }

   public BabyInfo getItemAt(int position) {
      return this.items == null?null:(BabyInfo)this.items.get(position);
   }

   /**
    * Returns an empty list when there are no items, and the ids in list order otherwise.
    */
   public List getBabyIds() {
       List babyIds = new ArrayList();
       if(this.items != null && this.items.size() != 0) {
          for(int i = 0; i < this.items.size(); ++i) {
             BabyInfo baby = (BabyInfo)this.items.get(i);
             babyIds.add(baby.babyId);
          }
          return babyIds;
       } else {
          return babyIds;
       }
   }

   public void bindBabyView(BabyInfo baby, SearchResultViewHolder holder) {
      this.imageManager.downloadBabyPicBig(baby.babyHeadPic, holder.babyPicView);
      // 设置宝宝性别昵称
      String sexAndNickFormat = this.activity.getResources().getString(R.string.setting_baby_bind_sex_nick);
      // 设置宝宝生日
      String babyBirthDayFormat = this.activity.getResources().getString(R.string.setting_baby_bind_birthday);

      holder.sexNickView.setText(String.format(sexAndNickFormat, new Object[]{StringUtil.getPrinceOrPrincessTitle(baby), baby.babyNick}));
      holder.birthdayView.setText(String.format(babyBirthDayFormat, new Object[]{baby.birthday}));
      this.imageManager.downloadHeadPic(baby.userHeadPic, holder.headPicView);
      // Relation "1" passes true to getParentTitle; any other value passes false.
      holder.relationView.setText(StringUtil.getParentTitle("1".equals(baby.relation), baby.userSnsName));
   }

   public void setDeleteMode(Boolean deleteMode) {
      this.deleteMode = deleteMode;
   }

   public void setItems(List items, boolean reset) {
      if(this.items == null) {
         this.items = new ArrayList();
      }

      if(reset) {
         this.items.clear();
      }

      // items must not be null; with reset false, new results are appended.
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
      View itemView = convertView;
      // Only a new row is inflated and has its views looked up; recycled rows reuse the holder
      // from the tag.
      if(convertView == null) {
         itemView = this.inflater.inflate(R.layout.fm_baby_search_cell, null);
         SearchResultViewHolder viewHolder = new SearchResultViewHolder();
         viewHolder.babyPicView = (ImageView)itemView.findViewById(R.id.ivBabyPic);
         viewHolder.birthdayView = (TextView)itemView.findViewById(R.id.tvBirthday);
         viewHolder.sexNickView = (TextView)itemView.findViewById(R.id.tvSexNick);
         viewHolder.deleteView = (ImageView)itemView.findViewById(R.id.deleteView);
         viewHolder.headPicView = (ImageView)itemView.findViewById(R.id.ivParentPic);
         viewHolder.relationView = (TextView)itemView.findViewById(R.id.relationAndName);
         itemView.setTag(viewHolder);
      }

      SearchResultViewHolder viewHolder = (SearchResultViewHolder)itemView.getTag();
      if(this.deleteMode.booleanValue()) {
         viewHolder.deleteView.setVisibility(View.VISIBLE);
         // A new listener is set on each bind because a recycled row may now show a different
         // position.
         viewHolder.deleteView.setOnClickListener(new DeleteClickListener(this, position));
      } else {
         // Outside delete mode the icon is hidden; a listener from an earlier bind stays attached
         // but a gone view takes no taps.
         viewHolder.deleteView.setVisibility(View.GONE);
      }
      this.bindBabyView(this.getItemAt(position), viewHolder);
      return itemView;
   }
}
