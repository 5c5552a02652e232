/*
 * Backs the large-photo list that goes with the thumbnail grid. It uses the same kind of day-photo
 * list, ending with an empty placeholder cell, and renders one photo per row. Every photo view
 * shares one click listener and carries its position as its content description. That listener
 * sends placeholder taps to the photo picker and real-photo taps to the delete/share menu. The
 * adapter keeps the thumbnail adapter so a deletion can update both lists.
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

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.image.ImageManager;
import com.taobao.baby.model.DayPhoto;
import com.taobao.baby.ui.media.AvatarPickerClickListener;
import com.taobao.baby.util.DateUtil;
import com.taobao.baby.util.ImageSizeUtil;
import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EverydayBigArrayAdapter extends BaseAdapter {

    private List<DayPhoto> photos = null;

    Activity activity = null;
    Fragment fragment = null;
    /**
     * DeleteDayPhotoTask uses this to remove a deleted photo from the thumbnails too.
     */
    EverydayArrayAdapter smallAdapter = null;
    LayoutInflater inflater = null;
    ImageManager imageLoader = null;

    // 选择照片或弹出菜单的监听器
    View.OnClickListener photoClickListener = new BigCellClickListener(this);
    /**
     * Field initializers run before the constructor body, so both listeners receive this adapter
     * while activity and photoPicker are still null. They only read those fields at click time.
     */
    View.OnClickListener menuClickListener = new BigCellMenuListener(this);
    // 选择照片的监听器
    AvatarPickerClickListener photoPicker = null;

    public EverydayBigArrayAdapter(Activity activity, Fragment fragment, EverydayArrayAdapter smallAdapter,
            List<DayPhoto> photos) {
        this.photos = photos;
        this.activity = activity;
        this.fragment = fragment;
        this.smallAdapter = smallAdapter;
        this.inflater = LayoutInflater.from(this.activity);
        this.imageLoader = ImageManager.getInstance(this.fragment.toString());

        // A null list is replaced with one holding only the placeholder cell.
        if (this.photos == null) {
            this.photos = new ArrayList<DayPhoto>();
            this.photos.add(new DayPhoto()); // add a empty cell
        }

        // 初始化选择照片的控件
        photoPicker = new AvatarPickerClickListener(this.activity, activity.getString(R.string.day_photo_title),
                activity.getString(R.string.day_photo_albumn));
    }

    public DayPhoto getPhoto(int position) {
        return photos == null ? null : photos.get(position);
    }

    public void removePhoto(DayPhoto photo) {
        photos.remove(photo);
    }

    /**
     * No date ordering is applied; the caller chooses the index, and an index above the size makes
     * List.add throw.
     */
    public void insertPhoto(DayPhoto photo, int position) {
        photos.add(position, photo);
    }

    /**
     * Same rules as the thumbnail adapter: isNew resets to the placeholder alone, and new photos
     * are prepended so the placeholder stays last.
     */
    public void addPhotos(List<DayPhoto> morePhotos, boolean isNew) {
        if (photos == null) {
            photos = new ArrayList<DayPhoto>();
        }
        if (isNew) {
            photos.clear();
            photos.add(new DayPhoto());
        }
        photos.addAll(0, morePhotos);
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DayPhoto photo = getPhoto(position);
        LogUtil.info("EverydayBigArrayAdapter", "getView convertView=" + convertView + " by position=" + position);
        // Only a freshly inflated cell gets the click listener; recycled cells keep the one
        // attached here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fm_everyday_cell_big, null);

            BigCellHolder holder = new BigCellHolder();
            holder.infoLayout = convertView.findViewById(R.id.llCreatorInfo);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.ivCreatorHeadPic);
            holder.relationText = (TextView) convertView.findViewById(R.id.tvRelation);
            holder.photoView = (ImageView) convertView.findViewById(R.id.ivDayPhotoBig);
            holder.photoView.setOnClickListener(photoClickListener);
            convertView.setTag(holder);
        }

        BigCellHolder holder = (BigCellHolder) convertView.getTag();
        // 标记View在当前adapter中的位置
        holder.photoView.setContentDescription(String.valueOf(position));
        if (photo.isEmpty()) {
            holder.photoView.setImageResource(R.drawable.add_photo);
            holder.infoLayout.setVisibility(View.GONE);
        } else {
            holder.infoLayout.setVisibility(View.VISIBLE);
            // The main photo uses the medium size suffix, while the avatar uses a fixed 40x40
            // suffix.
            String suffix = ImageSizeUtil.getMediumSuffix();
            imageLoader.loadBigImageWithSuffix(photo.picUrl, holder.photoView, suffix);
            imageLoader.downloadHeadPicWithSuffix(photo.headPic, holder.avatarView, "_40x40.jpg");
            // The caption combines the relation text, the photo date, and the day count from the
            // baby's birthday to the photo date.
            String mum = BabyApplication.getBabyInfo().birthday;
            holder.relationText.setText(activity.getString(R.string.day_photo_view_desc,
                    StringUtil.getFatherOrMother(photo.relation), photo.date,
                    DateUtil.daysBetweenStrings(mum, photo.date)));
        }

        return convertView;
    }
}
