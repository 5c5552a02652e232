/*
 * Saves the diary entry built from InsertShareInfoActivity's components and reports the outcome.
 * doInBackground gathers text, visibility, share sites, audio and picture data into a ShareInfo
 * and hands it to ShareManager. On code 0, onPostExecute dismisses the loading dialog, starts
 * SendService, shows a toast and finishes the activity. On failure it shows a toast and leaves the
 * activity open.
 */
package com.taobao.baby.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.taobao.baby.image.ShareManager;
import com.taobao.baby.model.ShareInfo;
import com.taobao.baby.model.ShareResult;
import com.taobao.baby.service.SendService;
import com.taobao.baby.util.StringUtil;
import com.taobao.baby.util.ViewUtil;

import java.io.Serializable;

class SaveShareInfoTask extends AsyncTask {
  final InsertShareInfoActivity activity;

  SaveShareInfoTask( final InsertShareInfoActivity activity ) {
    this.activity = activity;
  }

  /**
   * Prefers the result's own message and falls back to the given text when that message is empty.
   */
  private void showSaveResult( final ShareResult result, final String message ) {
    if( StringUtil.isEmpty( result.message ) ) {
      ViewUtil.showToast( activity, message );
    } else {
      ViewUtil.showToast( activity, result.message );
    }
  }

  protected ShareResult saveInBackground( final String... params ) {
    final ShareInfo shareInfo = new ShareInfo();
    shareInfo.category = 1;
    shareInfo.content = params[ 0 ];
    // isPublic gives 1 or 0, so a public entry stores 0 and a private one stores 1.
    shareInfo.privateSet = 1 - activity.sitesComponent.isPublic();
    shareInfo.shareOutSite = activity.sitesComponent.getSelectedSites();
    shareInfo.audioLength = activity.audioPanel.getDurationSeconds();
    shareInfo.picUrl = activity.imagePicker.getImagePath();
    shareInfo.picMatrixMap = activity.imagePicker.getImageMatrices();
    // The audio path is sent only together with a picture; an entry without a picture still
    // carries the audio length but no audioUrl.
    if( !StringUtil.isEmpty( shareInfo.picUrl ) ) {
      shareInfo.audioUrl = activity.audioPanel.getSavedPath();
    }
    return ShareManager.getInstance().saveShareInfo( shareInfo );
  }

  protected void onSaveFinished( final ShareResult result ) {
    super.onPostExecute( result );
    activity.loadingDialog.dismiss();
    if( result.code == 0 ) {
      // sendState 0 returns the saved ShareInfo to the caller as RESULT_OK and replaces the
      // message with the sent text; setResult has to come before finish for the caller to receive
      // it.
      if( result.sendState == 0 ) {
        final Intent intent = new Intent();
        intent.putExtra( "shareInfo", (Serializable) result.data );
        activity.setResult( Activity.RESULT_OK, intent );
        result.message = "发送成功";
      }
      // SendService is started on every successful save, whatever the sendState.
      activity.startService( new Intent( activity, SendService.class ) );
      showSaveResult( result, "保存成功" );
      activity.finish();
    } else {
      showSaveResult( result, "保存失败" );
    }
  }

  @Override
  protected Object doInBackground( final Object... params ) {
    return saveInBackground( (String[]) params );
  }

  @Override
  protected void onPostExecute( final Object result ) {
    onSaveFinished( (ShareResult) result );
  }
}
