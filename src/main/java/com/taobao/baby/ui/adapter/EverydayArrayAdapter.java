/*
 * Backs the thumbnail grid of day photos. Its list normally ends with an empty DayPhoto that
 * renders as the add-photo cell. Batches are prepended with addPhotos, and single photos are
 * placed by date with addSorted. getView shows either the add icon or a date label plus a
 * thumbnail. Cell views are kept in a fixed ten-slot cache indexed by position modulo ten, and the
 * convertView passed in is ignored.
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

import com.taobao.baby.R;
import com.taobao.baby.image.ImageManager;
import com.taobao.baby.model.DayPhoto;
import com.taobao.baby.util.ImageSizeUtil;
import com.taobao.baby.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class EverydayArrayAdapter extends BaseAdapter {

    private List<DayPhoto> photos = null;

    /**
     * Only read by the constructor, to build the inflater.
     */
    private Activity activity = null;
    Fragment fragment = null;
    LayoutInflater inflater = null;
    ImageManager imageLoader = null;
    // View cache
    View[] cellCache;

    public EverydayArrayAdapter(Activity activity, Fragment fragment, List<DayPhoto> photos) {
        this.photos = photos;
        this.activity = activity;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(this.activity);
        // Obtains the ImageManager for the key given by the fragment's toString.
        this.imageLoader = ImageManager.getInstance(this.fragment.toString());

        // Ten slots: positions 3, 13 and 23 all map to slot 3 and receive the same view.
        cellCache = new View[10];
        // A null list is replaced with one holding only the placeholder cell, so the grid always
        // offers the add cell.
        if (this.photos == null) {
            this.photos = new ArrayList<DayPhoto>();
            this.photos.add(new DayPhoto()); // add a empty cell
        }
    }

    /**
     * Scans every entry except the last, stops at the first date not earlier than the new one, and
     * inserts there; if none matches, it inserts just before the last entry. This expects
     * ascending dates with the placeholder last. Example: dates [0301, 0305, placeholder],
     * inserting 0303 gives pos 1 and [0301, 0303, 0305, placeholder]. An equal date goes before
     * the existing one. On an empty list pos is -1 and List.add throws.
     */
    public int addSorted(DayPhoto photo) {
        int compareResult;
        int pos = photos.size() - 1;
        for (int i = 0; i < photos.size() - 1; i++) {
            compareResult = photo.date.compareTo(photos.get(i).date);
            if (compareResult <= 0) {
                pos = i;
                break;
            }
        }
        photos.add(pos, photo);
        return pos;
    }

    public DayPhoto getPhoto(int position) {
        // Out-of-range positions throw IndexOutOfBoundsException from the list.
        return photos == null ? null : photos.get(position);
    }

    /**
     * With isNew the list is reset to just the placeholder. morePhotos is then inserted at the
     * front in its given order, so the placeholder stays last. Example: [A, P] plus [B, C] without
     * isNew gives [B, C, A, P].
     */
    public void addPhotos(List<DayPhoto> morePhotos, boolean isNew) {
        if (photos == null) {
            photos = new ArrayList<DayPhoto>();
        }
        if (isNew) {
            photos.clear();
            photos.add(new DayPhoto());
        }
        // add to 0 position
        photos.addAll(0, morePhotos);
    }

    public void removePhoto(DayPhoto photo) {
        photos.remove(photo);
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

        // The cache is consulted before anything else, so a cell built once for a slot is reused
        // for every position in that slot.
        int cacheIndex = position % 10;
        convertView = cellCache[cacheIndex];
        LogUtil.debug("EverydayArrayAdapter", "getView convertView=" + convertView + " by position=" + position
                + ",cacheIndex=" + cacheIndex);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fm_everyday_cell, null);

            EverydayCellHolder holder = new EverydayCellHolder();
            holder.dayText = (TextView) convertView.findViewById(R.id.tvMonthDay);
            holder.dayPic = (ImageView) convertView.findViewById(R.id.ivDayPic);
            convertView.setTag(holder);

            // put in cache
            cellCache[cacheIndex] = convertView;
        }

        EverydayCellHolder holder = (EverydayCellHolder) convertView.getTag();
        if (photo.isEmpty()) {
            holder.dayText.setVisibility(View.GONE);
            holder.dayPic.setImageResource(R.drawable.add_photo_small);
        } else {
            holder.dayText.setVisibility(View.VISIBLE);
            // The label drops the first two characters of date; a date shorter than two characters
            // makes substring throw.
            holder.dayText.setText(photo.date.substring(2));
            imageLoader.loadBigImageWithSuffix(photo.picUrl, holder.dayPic, ImageSizeUtil.getThumbSuffix());
        }

        return convertView;
    }
}
