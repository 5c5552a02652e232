/*
 * Shows a full-screen set of photos whose addresses arrive as the "pics" string array extra.
 * onCreate finds the container view and binds back, then showPhotos inflates one page per address,
 * loads each image into its ZoomImageView and hands the pages with photoView to a GuidePageView.
 * photoView must be set before showPhotos runs, because showPhotos reads it. A tip with the photo
 * count appears only when there is more than one photo.
 */
package com.taobao.baby.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.ui.audio.GuidePageView;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.ui.view.ZoomImageView;
import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.ImageSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailActivity extends BaseActivity {

	private void showPhotos(String[] pics) {
		if (pics != null) {
			LayoutInflater inflater = getLayoutInflater();

			List<View> pageViews = new ArrayList<View>();
			ZoomImageView[] imageViews = new ZoomImageView[pics.length];
			for (int i = 0; i < imageViews.length; i++) {
				View view = inflater.inflate(R.layout.page_views_detail_item,
						null);
				imageViews[i] = (ZoomImageView) view.findViewById(R.id.pic);
				imageViews[i].setTag(R.id.tag_image_rotate, true);

				// Web addresses load with the original-size suffix and the big loading
				// placeholder; any other address loads scaled to the screen width and height
				// returned by getScreenSize.
				if (BitmapUtil.isHttpUrl(pics[i])) {
					pageSession.loadImageWithSuffix(pics[i], imageViews[i],
							R.drawable.default_loading_big,
							ImageSizeUtil.getOriginalSuffix());
				} else {
					int[] size = ImageSizeUtil.getScreenSize();
					pageSession.loadImage(pics[i], imageViews[i], size[0], size[1]);
				}
				pageViews.add(view);
			}

			// An empty array builds no pages, so no GuidePageView is created; a null array never
			// reaches this point.
			if (imageViews.length > 0) {
				new GuidePageView(photoView, pageViews);
			}

		}
	}

	private View photoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_detail);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String[] pics = this.getIntent().getStringArrayExtra("pics");
		photoView = findViewById(R.id.photo_view);
		ClickBinder.bindClick(this, R.id.btn_back);
		showPhotos(pics);

		TextView tvMultiPhotoTip = (TextView) findViewById(R.id.tvMultiPhotoTip);
		// For example, three addresses format the tip with 3 and make it visible; one address or
		// null leaves it as the layout defines it.
		if (pics != null && pics.length > 1) {
			tvMultiPhotoTip.setText(getString(R.string.photo_detail_multi_tip, pics.length));
			tvMultiPhotoTip.setVisibility(View.VISIBLE);
		}
	}
}
