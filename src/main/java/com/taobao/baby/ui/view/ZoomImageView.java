/*
 * Shows a bitmap that can be pinch-zoomed, dragged and double-tapped, all through one image
 * Matrix. initImage shrinks the bitmap to the screen when needed, centers it and saves the result
 * as fitMatrix. onTouchEvent edits imageMatrix from savedMatrix for a drag (mode 1) or a pinch
 * (mode 2), and after every event fixScaleAndPosition clamps the scale and recenters before the
 * matrix is applied. A double tap toggles between fitMatrix and a 1.5x zoom of it. Sizes come from
 * the display metrics, not from the view's own size.
 */
package com.taobao.baby.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.taobao.baby.util.ImageSizeUtil;
import com.taobao.baby.util.LogUtil;

public class ZoomImageView extends ImageView {

	private Matrix imageMatrix = new Matrix();

	private Matrix savedMatrix = new Matrix();
	/**
	 * 0 means idle, 1 means one finger is down and 2 means a pinch; set in onTouchEvent and read
	 * by fixScaleAndPosition.
	 */
	private int touchMode = 0;

	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private float oldDist = 1f;

	/**
	 * True while the image shows fitMatrix; a double tap from true zooms in and sets it false.
	 */
	private volatile boolean zoomedIn = true;
	private float zoomFactor = 1.5f;
	private long doubleClickInterval = 400;
	private long lastClickTime;
	private PointF clickPoint = new PointF();
	/**
	 * Compared against a squared pixel distance in isDoubleClick.
	 */
	private int doubleClickDistance = ImageSizeUtil.dpToPx(1000);

	/**
	 * The fitted, centered matrix from initImage; double taps either restore it or zoom from it.
	 */
	private Matrix fitMatrix = new Matrix();
	
	private DisplayMetrics displayMetrics;
	
	/**
	 * The smaller of the screen-to-bitmap ratios. For example, a 1080x1920 screen and a 2160x1920
	 * bitmap give min(0.5, 1.0) = 0.5.
	 */
	private float minScale;
	
	/**
	 * One-finger drags move the image only while this is true. Zooming in sets it, and returning
	 * to the fit or falling below minScale clears it.
	 */
	private volatile boolean dragEnabled = false;
	private volatile int clickCount;
	
	private Bitmap bitmap;
	

	public ZoomImageView(Context context) {
		super(context);
		initImage();
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImage();
	}

	/** 取左右两个触点的中点 */
	private void midPointOf(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2,
				(event.getY(0) + event.getY(1)) / 2);
	}

	/**
	 * 双击判断
	 * 
	 * @param event
	 * @return
	 */
	private boolean isDoubleClick(MotionEvent event) {
		// space is the squared distance between the two taps, compared directly with
		// doubleClickDistance; taps 30 px apart horizontally give 900.
		double space = Math.pow(clickPoint.x - event.getX(), 2)
				+ Math.pow(clickPoint.y - event.getY(), 2);
		LogUtil.info("space", "space= " + space);
		return space < doubleClickDistance;
	}

	/** 求两个触点间距 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	
	/**
	 * 回弹效果
	 */
	private void fixScaleAndPosition() {
		// Clamping applies only during a pinch. Below minScale, the matrix becomes a pure scale of
		// minScale, recentered just below. Above 4 in the X scale entry, the matrix reverts to the
		// one saved when the pinch began.
		float[] values = new float[9];
		imageMatrix.getValues(values);
		if (touchMode == 2) {
			// 缩小，防止无限缩小
			if (values[0] < minScale) {
				dragEnabled = false;
				imageMatrix.setScale(minScale, minScale);
			}
			// 放大，防止无线放大
			if (values[0] > 4) {
				imageMatrix.set(savedMatrix);
			}
		}
		// Recentering runs on every call. An image smaller than the screen snaps back to the
		// middle, and a larger one snaps back to the screen edges after a drag.
		centerImage();//居中
	}
	
	private void computeMinScale(){
		float screenWidth = displayMetrics.widthPixels;
		float screenHeight = displayMetrics.heightPixels;
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		// 取宽、高方向上较小的适应屏幕的比率
		minScale =  Math.min(screenWidth/bitmapWidth,screenHeight/bitmapHeight);// 缩放比率
		// The matrix is shrunk only when the bitmap exceeds the screen in some direction. A
		// smaller bitmap keeps its natural size, and minScale is then above 1.
		if(minScale<1){
			LogUtil.info(">>_minScaleR", "minScaleR=" + minScale);
			imageMatrix.postScale(minScale, minScale);//缩放
		}
		
		LogUtil.info(">>_minScaleR", "minScaleR=" + minScale);
		LogUtil.info(">>_minScaleR_wh", "wh=" + bitmap.getWidth()+","+bitmap.getHeight());
		
	}

	

	private void centerImage() {
		fitImageInView(true, true);
	}

	void initImage() {
		// With no bitmap given, the one behind a BitmapDrawable is used. Any other drawable leaves
		// bitmap null, and the method stops after reading the display metrics.
		if (bitmap == null && getDrawable() instanceof BitmapDrawable)
			bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		displayMetrics = getContext().getResources().getDisplayMetrics();
		LogUtil.info(">>h_w",displayMetrics.heightPixels+","+displayMetrics.widthPixels);
		if (bitmap == null)
			return;
		// The reset keeps repeated calls, such as from setImageBitmap, from compounding earlier
		// scales.
		imageMatrix.reset();
		computeMinScale();//计算最小缩放比率
		centerImage();//居中
		setImageMatrix(imageMatrix);
		this.fitMatrix.set(imageMatrix);
	}
	

	/**
	 * Maps the bitmap's bounds through imageMatrix, then translates so that on each enabled axis a
	 * smaller image is centred and a larger one leaves no gap at the screen edges. For example,
	 * screen height 1920, mapped top 100 and height 1000 give dh = 960 - 600 = 360.
	 */
	protected void fitImageInView(boolean fitHorizontal, boolean fitVertical) {
		float dw = 0;
		float dh = 0;
		if (bitmap == null)
			return;

		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap
				.getHeight());
		this.imageMatrix.mapRect(rect);

		float height = rect.height();
		float width = rect.width();
		if (fitVertical) {
			LogUtil.info(">>getHeight()", "getHeight()=" + getHeight());
			int screenHeight = displayMetrics.heightPixels;
			if (height < screenHeight) {
				dh = (screenHeight / 2 - (rect.top + height / 2.0f));
			} else if (rect.top > 0) {
				dh = -rect.top;
			} else if (rect.bottom < screenHeight) {
				dh = screenHeight - rect.bottom;
			}
		}

		if (fitHorizontal) {
			int screenWidth = displayMetrics.widthPixels;
			if (width < screenWidth) {
				dw = (screenWidth / 2 - (rect.left + width / 2.0f));
			} else if (rect.left > 0) {
				dw = -rect.left;
			} else if (rect.right < screenWidth) {
				dw = screenWidth - rect.right;
			}
		}
		LogUtil.info(">>deltaX,deltaY", "deltaX,deltaY=" + dw + "," + dh);
		this.imageMatrix.postTranslate(dw, dh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer index bits, so second-finger down and up events match
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			LogUtil.info(">>ACTION_DOWN", " " + event.getAction());
			this.savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = 1;
			// A down more than 400 ms after the last recorded tap restarts the count;
			// lastClickTime is set only on the first tap.
			if ((System.currentTimeMillis() - lastClickTime) > doubleClickInterval) {
				clickCount = 0;
			}
			clickCount++;
			LogUtil.info(">>_count", "count=" + clickCount);
			if (clickCount == 1) {
				clickPoint.set(event.getX(), event.getY());
				lastClickTime = System.currentTimeMillis();
			} else if (clickCount == 2
					&& (System.currentTimeMillis() - lastClickTime) < doubleClickInterval
					&& isDoubleClick(event)) {// 双击
				LogUtil.info("click Zoom", "----------"
						+ (System.currentTimeMillis() - lastClickTime));
				LogUtil.info(">>ACTION_MOVE_ZOOM_newDist", "mid.x=" + midPoint.x+"mid.y="+midPoint.y);
				// The second tap must come within 400 ms and lie near the first. The zoom is
				// centred on midPoint, which holds the last pinch midpoint (0,0 before any pinch)
				// rather than the tap point.
				if (this.zoomedIn) {
					zoomedIn = false;
					this.imageMatrix.set(fitMatrix);
					this.imageMatrix.postScale(zoomFactor,
							zoomFactor, midPoint.x, midPoint.y);
					this.dragEnabled = true;
				} else {
					dragEnabled = false;
					zoomedIn = true;
					this.imageMatrix.set(fitMatrix);
				}

				touchMode = 0;
				clickCount = 0;
			} else if (clickCount > 2) {
				clickCount = 0;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			LogUtil.info(">>ACTION_POINTER_DOWN", " " + event.getAction());
			// oldDist is the finger spacing when the second finger lands, and a pinch begins only
			// above 10 px. In the move branch, tScale is newDist / oldDist; for example, 300 / 200
			// = 1.5.
			oldDist = spacing(event);
			if (spacing(event) > 10f) {
				savedMatrix.set(imageMatrix);
				midPointOf(midPoint, event);
				touchMode = 2;
			}

			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			touchMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			LogUtil.info(">>ACTION_MOVE", " " + event.getAction());
			if (touchMode == 1 && dragEnabled) {
				LogUtil.info(">>ACTION_MOVE_DRAG", " " + event.getAction());
				// Drag and pinch both rebuild from savedMatrix on each move, so offsets and scales
				// are measured from the gesture start instead of accumulating.
				imageMatrix.set(savedMatrix);
				imageMatrix.postTranslate((event.getX() - startPoint.x),
						(event.getY() - startPoint.y));
			} else if (touchMode == 2) {
				LogUtil.info(">>ACTION_MOVE_ZOOM", " " + event.getAction());
				float newDist = spacing(event);
				if (newDist > 10f) { // 如果连续两点距离大于10
					LogUtil.info(">>ACTION_MOVE_ZOOM_newDist", "newDist= "
							+ newDist);
					imageMatrix.set(savedMatrix);
					float tScale = newDist / oldDist; // 得到缩放倍数
					LogUtil.info(">>ACTION_MOVE_ZOOM_newDist", "tScale="
							+ tScale+"mid.x=" + midPoint.x+"mid.y="+midPoint.y);
					dragEnabled = true;
					imageMatrix.postScale(tScale, tScale, midPoint.x,
							midPoint.y);
				}
			}
			break;
		}
		// Clamping and recentering run after every event, including taps and releases, before the
		// matrix is applied.
		fixScaleAndPosition();
		setImageMatrix(imageMatrix);
		return true; // indicate event was handled

	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// The bitmap is stored before initImage, so the fit is computed for the new image.
		this.bitmap = bm;
		initImage();
	}

}
