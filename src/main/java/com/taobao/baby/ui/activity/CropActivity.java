/*
 * Loads the image named by the cropImageUrl extra through a CropImageTask, shows it scaled to fit
 * the panel, and overlays a CropImageView frame for choosing the crop area. showImage ties the
 * steps together: computeMinScale shrinks the shared matrix, centerImage translates it, and the
 * resulting on-screen image rectangle sizes the crop frame. The matrix, viewSize, bitmap and frame
 * sizes must be set before showImage runs, since each step reads them. The first call builds the
 * frame and binds the save, cancel and rotate buttons; later calls only update the existing frame.
 */
package com.taobao.baby.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.ui.view.CropImageView;
import com.taobao.baby.util.StringUtil;

public class CropActivity extends BaseActivity {

	public static String frameSizeKey="frame_size_scale";

	private View.OnClickListener rotateListener=new RotateClickListener(this);

    // 地址
    String imageUrl;

    String outputPath;

    View imageLoadingView;

    // 显示图片的View
    ImageView imageView;

    // 显示裁剪框的view
    CropImageView cropView;

    Bitmap bitmap;

    // 面板的宽高
    Point viewSize;

    //显示图片时的最小缩放
    float minScale;
    //缩放比
    float frameRatio=1f;

    float frameWidth;
    float frameHeight;

    // 操作图片的martix.
    Matrix matrix;

    private View.OnClickListener actionListener = new CropClickListener(this);

    // 显示图片并设置裁剪框
    void showImage(boolean init) {
        imageView.setImageBitmap(bitmap);

        this.computeMinScale();

        this.centerImage(true, true);// image is in the center

        imageView.setImageMatrix(this.matrix);

        //获得缩放后图片的四个角坐标
        RectF imageRect = new RectF();
        // Mapping an empty rect at the origin yields only the matrix's translation, i.e. the
        // image's top-left corner on screen; the width and height are added below from the scale.
        matrix.mapRect(imageRect);

        imageRect.right = (float)(imageRect.left + bitmap.getWidth()
                * Math.min(1.0, this.minScale));
        imageRect.bottom = (float)(imageRect.top + bitmap.getHeight()
                * Math.min(1.0, this.minScale));

        //裁剪框的宽，如果小于width就不缩放
        float frameW = (float)(this.frameWidth * Math
                .min(1.0, this.minScale));

         //裁剪框的高，如果小于height就不缩放
        float frameH = (float)(this.frameHeight * Math
                .min(1.0, this.minScale));

        // The frame is capped at the displayed image size, e.g. a 600-wide frame over a 480-wide
        // image becomes 480.
        if(!(frameW< ((imageRect.right-imageRect.left)))){
        	frameW=imageRect.right-imageRect.left;
        }
        if(!(frameH< ((imageRect.bottom-imageRect.top)))){
        	frameH=imageRect.bottom-imageRect.top;
        }

        //裁剪框缩放比
        float scale = (float)((imageRect.right-imageRect.left)<(imageRect.bottom-imageRect.top)?(imageRect.right-imageRect.left)*this.frameRatio:(imageRect.bottom-imageRect.top)*this.frameRatio);
        scale=scale>(Math.min(frameW, frameH))?scale:(Math.min(frameW, frameH));
        if (init) {
            findViewById(R.id.save).setOnClickListener(this.actionListener);
            findViewById(R.id.cancel).setOnClickListener(this.actionListener);

            findViewById(R.id.left_rotate).setOnClickListener(this.rotateListener);
            findViewById(R.id.right_rotate).setOnClickListener(this.rotateListener);
            cropView = new CropImageView(this, imageRect, scale, scale, frameH, frameW);
            addContentView(cropView, imageView.getLayoutParams());
        } else {
        	cropView.setBitmap(imageRect, scale, scale, frameH, frameW);
        	cropView.invalidate();
        }

    }

    // 计算最小比例
    private void computeMinScale() {
        // Fit scale per axis: a 480x800 panel over a 960x1200 bitmap gives 0.5 and about 0.67, so
        // minScale is 0.5.
        float sx = (float)(this.viewSize.x)
                / (float)bitmap.getWidth();
        float sy = (float)(this.viewSize.y)
                / (float)bitmap.getHeight();
        minScale = Math.min(sx, sy);
        // Only shrinks; an image smaller than the panel keeps its natural size, which is why
        // showImage clamps with min(1, minScale).
        if ( minScale < 1) {
            Log.i(">>_minScaleR", "minScaleR="+minScale);

            matrix.postScale(minScale, minScale);
        }
        Log.i(">>_minScaleR_wh", "wh="+bitmap.getWidth()+","+bitmap.getHeight());
    }

    final void recycleBitmap() {
        Bitmap b = this.bitmap;
        if (b != null && !b.isRecycled()) {
            // The view is cleared first so it never tries to draw a recycled bitmap, which Android
            // refuses with an exception.
            imageView.setImageBitmap(null);
            b.recycle();
        }
    }

    protected void centerImage(boolean horizontal, boolean vertical) {
        // Works on a copy so the bitmap's current screen bounds can be measured before the shared
        // matrix is moved.
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, bitmap.getWidth(),
                bitmap.getHeight());

        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;
        if (vertical) {
            int viewHeight = viewSize.y;
            if (height < viewHeight) {
                // A side smaller than the panel is centred; a larger one is only moved enough to
                // close a gap at one edge.
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = imageView.getHeight() - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = viewSize.x;
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        this.matrix.postTranslate(deltaX, deltaY);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.recycleBitmap();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.crop_image);

        imageLoadingView=this.findViewById(R.id.progress);
        ((TextView)imageLoadingView.findViewById(R.id.tvProgressText)).setText("图片加载中");
        this.imageUrl=this.getIntent().getStringExtra("cropImageUrl");
        if(!StringUtil.isEmpty(imageUrl)){
           imageLoadingView.setVisibility(View.VISIBLE);

           new CropImageTask(this).execute(new String[]{imageUrl});
        }else{
            // With no URL there is nothing to crop, so the activity closes at once.
            this.finish();
        }
    }

}
