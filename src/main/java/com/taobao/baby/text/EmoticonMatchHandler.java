/*
 * Turns each emoticon match into an image span on its own builder, scaled by the factor passed as
 * the first extra parameter.
 */
package com.taobao.baby.text;

import android.graphics.Bitmap;
import android.text.Spanned;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.util.FaceImageLoader;

/**
 * 脸部图片加载
 */
class EmoticonMatchHandler implements EmoticonMatchListener {

   final EmoticonStringBuilder builder;

   EmoticonMatchHandler(EmoticonStringBuilder builder) {
      this.builder = builder;
   }

   public void onMatch(String code, String file, int start, int end, Object ...params) {
      // params[0] must be a Float, as setEmoticonSize supplies.
      float scale = ((Float)params[0]).floatValue();
      Bitmap bitmap = FaceImageLoader.loadFaceBitmap(file); // 加载脸部图片
      // If the face image cannot be loaded, the code stays as plain text.
      if(bitmap != null) {
         ScaledBitmapSpan span = new ScaledBitmapSpan(BabyApplication.getInstance(), bitmap, scale, 0);
         this.builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

   }
}
