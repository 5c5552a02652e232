/*
 * Loads the picture to crop off the main thread, then prepares CropActivity's crop state.
 * doInBackground decodes the file whose path is the first execute argument, passing 1200 by 1200
 * to BitmapUtil.readBitmapAutoSize. onPostExecute stores the bitmap on the activity, reads the
 * output size and frame ratio from the launching intent, measures the image area and shows the
 * image.
 */
package com.taobao.baby.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.taobao.baby.R;
import com.taobao.baby.util.BitmapUtil;
import com.taobao.baby.util.ImageSizeUtil;

import java.io.File;

class CropImageTask extends AsyncTask {

  final CropActivity cropActivity;

  CropImageTask(final CropActivity activity) {
    this.cropActivity = activity;
  }

  protected Bitmap decodeSource( final String... params ) {
    return BitmapUtil.readBitmapAutoSize( new File( params[ 0 ] ), 1200, 1200 );
  }

  protected void onBitmapLoaded( final Bitmap result ) {
    super.onPostExecute( result );
    cropActivity.bitmap = result;
    // A failed decode closes the crop screen rather than showing an empty image.
    if( cropActivity.bitmap == null ) {
      cropActivity.finish();
      return;
    }
    final Intent intent = cropActivity.getIntent();
    // The output size falls back to 1000 by 1000 and the frame ratio to 1.0 when the launching
    // intent has no such extras.
    cropActivity.frameWidth = intent.getIntExtra( "outputX", 1000 );
    cropActivity.frameHeight = intent.getIntExtra( "outputY", 1000 );
    cropActivity.frameRatio = intent.getFloatExtra( CropActivity.frameSizeKey, 1.0f );
    final DisplayMetrics displayMetrics = cropActivity.getResources().getDisplayMetrics();
    cropActivity.viewSize = new Point();
    // The image area takes the full screen width and the screen height less 45 dp.
    cropActivity.viewSize.y = displayMetrics.heightPixels - ImageSizeUtil.dpToPx( 45.0f );
    cropActivity.viewSize.x = displayMetrics.widthPixels;
    cropActivity.imageView = (ImageView) cropActivity.findViewById( R.id.image );
    cropActivity.matrix = new Matrix();
    // showImage is called only after the bitmap, frame size, view size, image view and a fresh
    // matrix are all set on the activity.
    cropActivity.showImage( true );
    cropActivity.imageLoadingView.setVisibility( View.GONE );
  }

  @Override
  protected Object doInBackground( final Object... params ) {
    // The cast needs execute to be called with a String array; a plain Object array would throw
    // ClassCastException here.
    return decodeSource( (String[]) params );
  }

  @Override
  protected void onPostExecute( final Object result ) {
    onBitmapLoaded( (Bitmap) result );
  }
}
