/*
 * Composes a shared post from text, photos, a voice clip and outside sites to share to. Photos
 * arrive through onActivityResult, either from the multi-picker as a comma-separated path list or
 * from the camera as one path. showPhotos then rebuilds a swipeable strip of ImageViews, each with
 * its own rotate buttons, and hands the paths to ImagePicker to load. selectedViews holds the
 * ImageViews on screen, so clearImages can release them before each rebuild and in onDestroy. The
 * back key goes through confirmExit, which asks before discarding any text or image.
 */
package com.taobao.baby.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.text.EmoticonStringBuilder;
import com.taobao.baby.ui.audio.AudioRecordComponent;
import com.taobao.baby.ui.audio.GuidePageView;
import com.taobao.baby.ui.audio.ImagePicker;
import com.taobao.baby.ui.audio.ShareSitesComponent;
import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.DialogUtil;
import com.taobao.baby.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加文字图片等信息
 */
public class InsertShareInfoActivity extends BaseActivity {
    private View.OnClickListener picClickListener = new PhotoClickListener(this);
    private View.OnClickListener returnListener = new ShareInfoActionListener(this);
    private View.OnClickListener textClickListener = new OpenTextEnterClickListener(this);
    private View.OnClickListener rotateListener = new RotateImageClickListener(this);

    /**
     * The ImageViews currently in the photo strip; emptied by clearImages.
     */
    private List selectedViews = new ArrayList();

    // 顶部加照片的图标
    private View addPhotoView;

    private View photosView;

    // 多选图片的提示
    private TextView multiPhotoTip;

    // "加图片"触摸view
    private View touchView;

    // 添加语音控制器
    AudioRecordComponent audioPanel;

    // 图片控制器
    ImagePicker imagePicker;

    // 内容
    TextView contentText;

    // 分享到外部网站
    ShareSitesComponent sitesComponent;

    // 确定按钮
    private View.OnClickListener okListener = new PublishDiaryClickListener(this);

    /**
     * Finds the views on first use, since onCreate calls this before photosView is stored.
     */
    private void setPhotoVisibility(final int visibility) {
        if (addPhotoView == null) {
            addPhotoView = findViewById(R.id.add_photo);
        }
        if(photosView==null){
        	photosView = findViewById(R.id.photos);
        }

        photosView.setVisibility(visibility);
        // The add-photo icon is the opposite of the strip: hidden while photos show, visible when
        // the strip is gone or invisible.
        if(visibility != View.GONE && visibility != View.INVISIBLE){
        	addPhotoView.setVisibility(View.INVISIBLE);
        }else{
        	addPhotoView.setVisibility(View.VISIBLE);
        }
    }
    private void showPhotos(String picPaths,int length,boolean isMult){
    	// 图片滚动view
        LayoutInflater inflater = this.getLayoutInflater();
    	// The previous pictures are cleared and dropped from selectedViews before the new pages
    	// are built.
    	clearImages();
        List views=new ArrayList();

        // 图片的imageView
        ImageView[] pics = new ImageView[length];
        int i=0, l=pics.length;
        while (i<l) {
        	// 一张图片的view
            View view = inflater.inflate(R.layout.page_views_item, null);

            //向左旋转加事件
            View left=view.findViewById(R.id.left_rotate);
            left.setOnClickListener(this.rotateListener);

            // 向右旋加事件
            View right=view.findViewById(R.id.right_rotate);
            right.setOnClickListener(this.rotateListener);

            pics[i] = (ImageView)view.findViewById(R.id.pic);
            pics[i].setOnClickListener(picClickListener);

            // Each rotate button carries its ImageView as its tag, so the shared rotateListener
            // knows which picture to turn.
            left.setTag(pics[i]);
            right.setTag(pics[i]);
            this.selectedViews.add(pics[i]);

            // Each picture starts with rotation tag 0.
            pics[i].setTag(0);// rotate
            views.add(view);
            i++;
        }
        // With length 0 nothing is loaded and no pager is built, but the strip is still made
        // visible below.
        if (pics.length > 0) {
        	// A multi pick passes the whole comma-separated string to loadImages; a camera shot
        	// loads its single path into the first view.
        	if(isMult){
        		imagePicker.loadImages(pics, picPaths);
        	}else{
        		imagePicker.loadImage(pics[0], picPaths);
        	}

            new GuidePageView(findViewById(R.id.photos), views);
        }
        setPhotoVisibility(View.VISIBLE);
    }

    // 确认退出
    final void confirmExit() {
    	String content=this.contentText.getText().toString();
        // Leaving without confirmation happens only when both the image path and the text are
        // empty.
        if(StringUtil.isEmpty(imagePicker.getImagePath()) && StringUtil.isEmpty(content)){
            this.finish();
        }
        else{
        	DialogUtil.showDialogFinishingActivity("内容尚未保存，确定要退出吗？",this);
        }
    }

    /** 清除之前的图片 */
    private void clearImages() {
        for (ImageView i : (List<ImageView>)this.selectedViews) {
            BitmapUtil.clearImageView(i);
        }
        this.selectedViews.clear();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and the bind flag is read from data up front for the
        // site cases.
        if(resultCode==Activity.RESULT_OK){
            boolean isBind=data.getBooleanExtra(ShareSitesComponent.IS_BIND_KEY, false);
            switch (requestCode) {
                case 1:
                    String result = data.getStringExtra(MultiPickPictureActivity.picPathsKey);
                    if (!StringUtil.isEmpty(result)) {
                        // Three paths such as "a,b,c" give three pages and a tip showing 3; a
                        // single path hides the tip.
                        String[] paths = result.split(",");

                        this.showPhotos(result, paths.length, true);
                        touchView.setVisibility(View.VISIBLE);
                        if (paths.length > 1) {
                        	 this.multiPhotoTip.setVisibility(View.VISIBLE);
                             this.multiPhotoTip.setText(getString(R.string.share_pic_multi_tip, paths.length));
                        } else {
                            this.multiPhotoTip.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 2:
                    // Request 2 carries the path CameraActivity returns under photoFilePathKey.
                    String photoPath = data.getStringExtra(CameraActivity.photoFilePathKey);

                    this.showPhotos(photoPath, 1, false);
                    touchView.setVisibility(View.VISIBLE);
                    this.multiPhotoTip.setVisibility(View.GONE);

                    break;
                case 4:
                    // Requests 4 to 7 each report whether the matching outside site got bound, and
                    // the request code itself is passed on to setSiteChecked.
                    sitesComponent.setSiteChecked(isBind, 4);
                    break;
                case 5:
                    sitesComponent.setSiteChecked(isBind, 5);
                    break;
                case 6:
                    sitesComponent.setSiteChecked(isBind, 6);
                	break;
                case 7:
                    sitesComponent.setSiteChecked(isBind, 7);
                	break;
                case 8:
                    // Request 8 returns edited text, whose emoticons are drawn at the content
                    // view's current text size.
                    EmoticonStringBuilder esb = new EmoticonStringBuilder(data.getStringExtra("content"));
                    esb.setEmoticonSize(this.contentText.getTextSize());
                	this.contentText.setText(esb);
                	break;
                default:
                    break;
            }
        }
    }

    // 返回处理
    @Override
    public void onBackPressed() {
        // Back never finishes directly; confirmExit decides.
        this.confirmExit();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.insert_share_info);
        sitesComponent= new ShareSitesComponent(this.findViewById(R.id.share_outsite), this);

        // 添加字，图片，语音
        this.addPhotoView = this.findViewById(R.id.add_photo);
        this.addPhotoView.setOnClickListener(this.picClickListener);

        // 初始化Pic和imageView
        this.setPhotoVisibility(View.GONE);

        // 文字内容
        this.contentText = (TextView)findViewById(R.id.add_text);
        this.contentText.setOnClickListener(this.textClickListener);

        this.multiPhotoTip = (TextView)findViewById(R.id.tvMultiPhotoTip);

        this.findViewById(R.id.btnOk).setOnClickListener(this.okListener);
        this.findViewById(R.id.btnReturn).setOnClickListener(this.returnListener);

        this.touchView = findViewById(R.id.touch);
        View volume = findViewById(R.id.show_volume);
        View playAudio = findViewById(R.id.play_audio);

        // The touch area stays hidden until photos arrive in onActivityResult; the volume and
        // playback views start hidden too.
        this.touchView.setVisibility(View.GONE);
        volume.setVisibility(View.GONE);
        playAudio.setVisibility(View.GONE);

        this.audioPanel = new AudioRecordComponent(volume, playAudio, touchView, this);

        List hideViews=new ArrayList();
        hideViews.add(touchView);
        hideViews.add(playAudio);

        hideViews.add(findViewById(R.id.photos));
        // ImagePicker gets the views it may hide (touch area, playback view, photo strip) along
        // with the add-photo icon and the tip.
        this.imagePicker = new ImagePicker(this, this.addPhotoView, hideViews, this.multiPhotoTip);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null checks cover components that were never created.
        if (sitesComponent != null) {
            sitesComponent.cancelBind();
        }

        if (imagePicker != null) {
            imagePicker.cancelLoading();
        }

        if (audioPanel != null) {
            audioPanel.release();
        }

        // 清除之前的图片
        clearImages();
    }
}
