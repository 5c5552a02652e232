/*
 * Draws a crop frame over a bitmap area given in view coordinates, and shades the rest of that
 * area. setBitmap stores the bitmap bounds and size limits and centres a frame of the requested
 * size in them. onTouchEvent drags the frame with one finger, or scales it about its centre with
 * two. onDraw paints a red outline and four translucent black bands around it. getRectF returns
 * the live crop rectangle itself, so callers read the current selection straight from it.
 */
package com.taobao.baby.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * The live frame in view coordinates. setBitmap, the touch handler and clampToBitmap change it
     * in place.
     */
    private RectF cropRect = new RectF();
    private RectF bitmapRectF;
    private float minHeight;
    private float minWidth;
    /**
     * Current frame size. Zooming rescales these, and dragging uses them to keep the frame inside
     * the bitmap.
     */
    private float cropHeight;
    private float cropWidth;
    private float lastX;
    private float lastY;
    private final int modeNone = 0;
    private final int modeDrag = 1;
    private final int modeZoom = 2;
    private int touchMode = modeNone;
    /**
     * Minimum spacing between two fingers, in pixels, for a second finger to start a zoom.
     */
    private float zoomThreshold = 10f;
    /**
     * Finger spacing at the previous zoom step. Each move divides the new spacing by it to get an
     * incremental scale.
     */
    private float lastSpacing = 1f;

    /**
     * Delegates to setBitmap so the frame is centred before the first draw.
     */
    public CropImageView(Context context, RectF bitmapRect, float cropHeight, float cropWidth, float minHeight, float minWidth) {
        super(context);
        this.setBitmap(bitmapRect, cropHeight, cropWidth, minHeight, minWidth);
    }

    /**
     * 缩放时计算移动点的间距
     *
     * @param event 多点触控事件
     */
    private float calcSpacing(MotionEvent event) {
        // Uses only pointers 0 and 1, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 确保边框不超过图片的边
     *
     * @param dst 边框
     */
    private RectF clampToBitmap(RectF dst) {
        // Trims each edge on its own, so a frame larger than the bitmap shrinks rather than
        // shifts. It changes and returns the object passed in, and onDraw passes cropRect itself,
        // so drawing trims the live frame.
        if (dst.left < bitmapRectF.left) {
            dst.left = bitmapRectF.left;
        }
        if (dst.top < bitmapRectF.top) {
            dst.top = bitmapRectF.top;
        }
        if (dst.bottom > bitmapRectF.bottom) {
            dst.bottom = bitmapRectF.bottom;
        }
        if (dst.right > bitmapRectF.right) {
            dst.right = bitmapRectF.right;
        }
        return dst;
    }

    /**
     * Replaces the bounds and limits and re-centres the frame, dropping any drag or zoom the user
     * has made.
     */
    public void setBitmap(RectF bitmapRect, float cropHeight, float cropWidth, float minHeight, float minWidth) {
        this.bitmapRectF = bitmapRect;
        this.cropHeight = cropHeight;
        this.cropWidth = cropWidth;
        this.minHeight = minHeight;
        this.minWidth = minWidth;

        // Centre the frame. A bitmap spanning 0..400 with cropWidth 200 gives left = 200 - 100 =
        // 100 and right = 300.
        cropRect.left = (bitmapRectF.right + bitmapRectF.left) / 2 - cropWidth / 2;
        cropRect.top = (bitmapRectF.bottom + bitmapRectF.top) / 2 - cropHeight / 2;
        cropRect.right = cropRect.left + cropWidth;
        cropRect.bottom = cropRect.top + cropHeight;
    }

    public RectF getBitmapRectF() {
        return this.bitmapRectF;
    }

    public RectF getRectF() {
        return this.cropRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3);
        p.setColor(Color.RED);
        //画裁剪框
        canvas.drawRect(clampToBitmap(cropRect), p);

        // Reuse the paint for the mask, black at alpha 100 of 255.
        p.reset();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLACK);
        p.setAlpha(100);

        RectF tmpRect;

        // The left and right bands span the full bitmap height, while the top and bottom bands
        // take only the frame's width, so the four bands tile the bitmap around the frame.
        tmpRect = new RectF(this.bitmapRectF);
        tmpRect.right = cropRect.left;
        canvas.drawRect(tmpRect, p);

        tmpRect = new RectF(this.cropRect);
        tmpRect.top = bitmapRectF.top;
        tmpRect.bottom = cropRect.top;
        canvas.drawRect(tmpRect, p);

        tmpRect = new RectF(this.bitmapRectF);
        tmpRect.left = cropRect.right;
        canvas.drawRect(tmpRect, p);

        tmpRect = new RectF(this.cropRect);
        tmpRect.top = cropRect.bottom;
        tmpRect.bottom = bitmapRectF.bottom;
        canvas.drawRect(tmpRect, p);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A touch inside the frame starts a drag. A touch elsewhere on the bitmap is still
                // consumed so that this view keeps receiving the gesture, including a later second
                // finger. Touches outside both fall back to ImageView.
                this.lastX = (int) event.getX();
                this.lastY = (int) event.getY();
                this.touchMode = modeNone;

                //判断是否在裁切框里面
                if (cropRect.contains(this.lastX, this.lastY)) {
                    touchMode = modeDrag;
                    return true;
                }
                //判断是否在图片里面
                if (bitmapRectF.contains(this.lastX, this.lastY)) {
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                //缩放判断
                lastSpacing = calcSpacing(event);
                // A wide enough second finger switches to zoom and replaces any drag mode set by
                // the first touch.
                if (lastSpacing > zoomThreshold) {
                    touchMode = modeZoom;
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends both drag and zoom. The remaining finger does nothing
                // until a new ACTION_DOWN.
                touchMode = modeNone;
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                //移动操作
                if (touchMode == modeDrag) {
                    float x = event.getX();
                    float y = event.getY();
                    // Move by the finger's delta since the last event, then clamp so the whole
                    // frame stays inside. With a bitmap right edge of 400 and cropWidth 100, left
                    // is capped at 300.
                    float cropLeft = cropRect.left + x - this.lastX;
                    float cropTop = cropRect.top + y - this.lastY;
                    // 不允许剪切框越过左右上下边界
                    if (cropLeft < bitmapRectF.left) {
                        cropLeft = bitmapRectF.left;
                    } else if (cropLeft > bitmapRectF.right - cropWidth) {
                        cropLeft = bitmapRectF.right - cropWidth;
                    }

                    if (cropTop < bitmapRectF.top) {
                        cropTop = bitmapRectF.top;
                    } else if (cropTop > bitmapRectF.bottom - cropHeight) {
                        cropTop = bitmapRectF.bottom - cropHeight;
                    }

                    cropRect.offsetTo(cropLeft, cropTop);
                    // The next move measures its delta from here.
                    this.lastX = x;
                    this.lastY = y;
                    invalidate();
                    return true;
                }
                //缩放操作
                else if (touchMode == modeZoom) {
                    //比较原来的间距和move后的间距比例
                    float zoomScale = calcSpacing(event) / lastSpacing;
                    // Keep the new spacing so each move applies only its own step. Spacing going
                    // from 100 to 120 scales the frame by 1.2.
                    lastSpacing = calcSpacing(event);
                    cropWidth = cropWidth * zoomScale;
                    cropHeight = cropHeight * zoomScale;
                    //控制在最小高度与最小宽度
                    if (cropWidth < minWidth) {
                        cropWidth = minWidth;
                    }
                    if (cropHeight < minHeight) {
                        cropHeight = minHeight;
                    }

                    // If either side now exceeds the bitmap, both sides are divided by the larger
                    // ratio. A 500x300 frame on a 400x400 bitmap gives widthScale 1.25, so the
                    // frame becomes 400x240.
                    float widthScale = cropWidth / (bitmapRectF.right - bitmapRectF.left);
                    float heightScale = cropHeight / (bitmapRectF.bottom - bitmapRectF.top);
                    float bitmapScale = widthScale > heightScale ? widthScale : heightScale;

                    if (bitmapScale > 1) {
                        cropWidth /= bitmapScale;
                        cropHeight /= bitmapScale;
                    }

                    //移动后的centerX和centerY
                    float centerX = (cropRect.left + cropRect.right) / 2;
                    float centerY = (cropRect.top + cropRect.bottom) / 2;

                    cropRect.left = centerX - cropWidth / 2;
                    cropRect.right = centerX + cropWidth / 2;

                    cropRect.top = centerY - cropHeight / 2;
                    cropRect.bottom = centerY + cropHeight / 2;

                    invalidate();
                    return true;
                }
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
