/*
 * Checks the diary before saving it. An entry needs a picture path or some text, and the text may
 * be at most 1000 characters: 1000 passes, while 1001 is refused with a toast and its length is
 * logged.
 */
package com.taobao.baby.ui.activity;

import android.view.View;

import com.taobao.baby.util.LogUtil;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;
import com.taobao.statistic.CT;

class PublishDiaryClickListener implements View.OnClickListener {

  final InsertShareInfoActivity activity;

  PublishDiaryClickListener( final InsertShareInfoActivity activity ) {
    this.activity = activity;
  }

  @Override
  public void onClick( final View v ) {
    com.taobao.statistic.w.a( CT.Button, "发布日记" );
    final String content = activity.contentText.getText().toString();
    if( StringUtil.isEmpty( activity.imagePicker.getImagePath() ) && StringUtil.isEmpty( content ) ) {
      ViewUtil.showToast( activity, "对宝宝说点什么或者拍点什么吧" );
    } else if( content != null
      && content.length() > 1000 ) {
      LogUtil.info( "body", String.valueOf( content.length() ) );
      ViewUtil.showToast( activity, "亲，内容不能超过1000字哦" );
    } else {
      // Disabling the button stops further taps from starting a second SaveShareInfoTask while
      // this one runs; nothing in this listener turns it back on.
      v.setClickable( false );
      activity.loadingDialog.setMessage( "正在为你保存数据..." );
      activity.loadingDialog.show();
      new SaveShareInfoTask( activity ).execute( new String[] { content } );
    }
  }
}
