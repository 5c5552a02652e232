/*
 * Inline image span that draws a bitmap resized by a scale factor and passes the vertical
 * alignment on to DynamicDrawableSpan.
 */
package com.taobao.baby.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.taobao.baby.util.BitmapUtil;

/**
 * 伸缩图片
 */
public class ScaledBitmapSpan extends DynamicDrawableSpan {

   private Context context;
   private Bitmap bitmap;
   private float scale;

   public ScaledBitmapSpan(Context context, Bitmap bitmap, float scale, int verticalAlignment) {
      super(verticalAlignment);
      this.context = context;
      this.bitmap = bitmap;
      this.scale = scale;
   }

   public Drawable getDrawable() {
      // Each call scales the bitmap again and builds a new drawable.
      BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapUtil.scaleBitmap(this.bitmap, this.scale));
      int width = drawable.getIntrinsicWidth();
      int height = drawable.getIntrinsicHeight();
      // Negative intrinsic sizes are clamped to 0 so the bounds are never negative.
      drawable.setBounds(0, 0, width > 0?width:0, height > 0?height:0);
      return drawable;
   }
}
