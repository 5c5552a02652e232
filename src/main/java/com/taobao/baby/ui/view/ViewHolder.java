/*
 * Holds the views of one share row and binds a ShareInfo to them. bindItem fills the avatar,
 * title, pictures, privacy icon, audio, text, time, comment count and favour badges. It shows
 * either up to three thumbnails through bindPics, or one thumbnail with a picture-count tip.
 * Images load through an ImageManager chosen by the fragment's toString when a fragment is given,
 * otherwise by the activity's. The public view fields are never assigned here and must be set
 * before binding. Only commendBadgeTop, commendBadgeBottom and extraCount are null-checked.
 */
package com.taobao.baby.ui.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.image.ImageManager;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.text.EmoticonStringBuilder;
import com.taobao.baby.util.DateUtil;
import com.taobao.baby.util.ImageSizeUtil;
import com.taobao.baby.util.StringUtil;

import java.util.Date;

public class ViewHolder {

    public ImageView avatar;
    public TextView titleText;

    public View picContainer;
    public ImageView privateIcon;
    public ImageView firstPic;
    public ImageView secondPic;
    public ImageView thirdPic;

    public View audioContainer;
    public TextView audioLength;

    public ImageView audioIcon;
    public TextView commentCountForContent;
    public TextView picCountTip;
    public ProgressBar loadingBar;

    public TextView commendBadgeTop;
    public TextView commendBadgeBottom;
    public TextView extraCount;

    public TextView contentText;
    public TextView timeText;
    public TextView commentCount;

    /**
     * One instance serves all three thumbnails. It reads the picture list from the clicked view's
     * tag, not from this holder.
     */
    View.OnClickListener clickListener = new PicClickListener(this);

    Activity activity;
    ImageManager imageLoader;

    public ViewHolder(Activity activity, Fragment fragment) {
        this.activity = activity;
        if (fragment == null) {
            imageLoader = ImageManager.getInstance(this.activity.toString());
        } else {
            imageLoader = ImageManager.getInstance(fragment.toString());
        }
    }

    /**
     * Null badge views are skipped. The count is blank at zero, favorFlag 1 selects the
     * highlighted background, and the ShareInfo is stored as the tag.
     */
    private void bindBadge(TextView badgeView, ShareInfo si) {
        if (badgeView != null) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(si.favorCount > 0 ? String.valueOf(si.favorCount) : "");
            badgeView.setTag(si);
            if(si.favorFlag == 1){
                badgeView.setBackgroundResource(R.drawable.float_commend_highlight);
            }else{
                badgeView.setBackgroundResource(R.drawable.float_commend);
            }
        }
    }

    /**
     * Returns a copy of arr rotated left by start. {a,b,c} with start 2 gives {c,a,b}. start must
     * lie in 0..len-1 because only one wrap-around subtraction is made.
     */
    private String [] rotateArray(String [] arr, int start){
        int len = arr.length;
        String [] dst = new String[len];
        int index = 0;
        for(int i=0; i< len; i++){
            index = start+i;
            if(index >= len){
                index -= len;
            }
            dst[i] = arr[index];
        }

        return dst;
    }

    private void bindPics(ShareInfo si) {
        // Hide all three first, so slots beyond the picture count stay hidden even if an earlier
        // bind showed them.
        firstPic.setVisibility(View.GONE);
        secondPic.setVisibility(View.GONE);
        thirdPic.setVisibility(View.GONE);

        // picUrl holds comma-separated URLs, and at most the first three are shown. Each
        // thumbnail's tag gets the full list rotated to start at that picture, so the second of
        // {a,b,c} carries {b,c,a}.
        String [] picArr = si.picUrl.split(",");
        ImageView iv = null;
        for (int i=0; i < picArr.length && i < 3; i++) {
            iv = firstPic;
            if(i == 1){
                iv = secondPic;
            }else if(i == 2){
                iv = thirdPic;
            }

            iv.setTag(R.id.tag_image_multi_show, rotateArray(picArr, i));
            iv.setOnClickListener(clickListener);
            iv.setVisibility(View.VISIBLE);
            imageLoader.loadBigImageWithSuffix(picArr[i], iv, ImageSizeUtil.getLargeSuffix());
        }
    }

    public void bindCount(ShareInfo si) {
        // The separate comment counter shows only for shares without pictures.
        if (StringUtil.isEmpty(si.picUrl)) {
            commentCountForContent.setVisibility(View.VISIBLE);
            commentCountForContent.setTag(si);
            if (si.commentCount > 0) {
                commentCountForContent.setText(String.valueOf(si.commentCount));
            } else {
                commentCountForContent.setText("");
            }
        } else {
            commentCountForContent.setVisibility(View.GONE);
        }
    }

    public void bindItem(ShareInfo si, boolean isMultiModel) {
        imageLoader.downloadHeadPicWithSuffix(si.userHeadPic, avatar, "_40x40.jpg");
        titleText.setText(StringUtil.getFatherOrMother(si.relation));

        if(StringUtil.isEmpty(si.picUrl)){
            picContainer.setVisibility(View.GONE);
        }else{
            picContainer.setVisibility(View.VISIBLE);
            // Multi mode shows up to three thumbnails. Otherwise only the first picture loads, and
            // picCountTip shows the total when there are several, e.g. 4 URLs give a tip formatted
            // with 4. This path sets no tag or click listener on firstPic.
            if(isMultiModel){
                bindPics(si);
            }else{
                String [] picArr = si.picUrl.split(",");

                firstPic.setVisibility(View.VISIBLE);
                imageLoader.loadBigImageWithSuffix(picArr[0], firstPic, ImageSizeUtil.getLargeSuffix());
                if(picArr.length > 1){
                    picCountTip.setVisibility(View.VISIBLE);
                    picCountTip.setText(activity.getString(R.string.home_baby_pic_multi_tip, picArr.length));
                }else{
                    picCountTip.setVisibility(View.GONE);
                }
            }
        }

        if (1 == si.privateSet) { //是否是私有图片
            privateIcon.setImageResource(R.drawable.private_checked);
        } else {
            privateIcon.setImageResource(R.drawable.private_unchecked);
        }

        // Audio appears only when the share has both pictures and an audio URL. The URL is stored
        // on audioIcon under tag key -2.
        if (!StringUtil.isEmpty(si.picUrl) && !StringUtil.isEmpty(si.audioUrl)) {
            audioContainer.setVisibility(View.VISIBLE);
            audioLength.setText(activity.getString(R.string.home_audio_len, si.audioLength));
            audioIcon.setTag(-2, si.audioUrl);
        } else {
            audioContainer.setVisibility(View.GONE);
        }

        if (StringUtil.isEmpty(si.content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(new EmoticonStringBuilder(si.content)
                    .setEmoticonSize(contentText.getTextSize()));
        }

        // gmtCreate is treated as epoch milliseconds.
        timeText.setText(DateUtil.formatDateWithPattern(new Date(si.gmtCreate), "yyyy-MM-dd  HH:mm"));
        if (si.commentCount > 0) {
            commentCount.setText(String.valueOf(si.commentCount));
        } else {
            commentCount.setText("");
        }

        commentCount.setTag(si);

        // The top badge is bound whenever present. The bottom badge is bound only for shares
        // without pictures and is hidden otherwise.
        bindBadge(commendBadgeTop, si);
        if(StringUtil.isEmpty(si.picUrl)){
            bindBadge(commendBadgeBottom, si);
        }else if(commendBadgeBottom != null){
            commendBadgeBottom.setVisibility(View.GONE);
        }

        // Unlike the badges, extraCount shows 0 rather than a blank when there are no favours.
        if (extraCount != null) {
            extraCount.setText(si.favorCount > 0 ? String.valueOf(si.favorCount) : "0");
        }
    }
}
