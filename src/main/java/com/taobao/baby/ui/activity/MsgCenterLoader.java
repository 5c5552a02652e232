package com.taobao.baby.ui.activity;

import com.taobao.baby.model.ShareResult;
import com.taobao.baby.ui.view.ListLoadCallback;

class MsgCenterLoader implements ListLoadCallback {
  final MsgCenterActivity activity;

  MsgCenterLoader( final MsgCenterActivity activity ) {
    this.activity = activity;
  }

  @Override
  public Object loadRefreshData() {
    activity.currentPage = activity.currentPage + 1;
    return activity.dataService.fetchComments( activity.currentPage, activity.typeGroup.getCheckedRadioButtonId() );
  }

  @Override
  public String onRefreshLoaded( final Object data ) {
    final ShareResult result = (ShareResult) data;
    if( result.code == 0 ) {
      activity.showList( result, false );
    } else {
      activity.showError( result );
    }
    return null;
  }

  @Override
  public Object loadMoreData() {
    activity.currentPage = 1;
    return activity.dataService.fetchComments( activity.currentPage, activity.typeGroup.getCheckedRadioButtonId() );
  }

  @Override
  public String onLoadMoreLoaded( final Object data ) {
    final ShareResult result = (ShareResult) data;
    if( result.code == 0 ) {
      activity.showList( result, true );
    } else {
      activity.showError( result );
    }
    return null;
  }

  @Override
  public void showLoading() {
    activity.pageSession.updateFlingStatus( true );
  }

  @Override
  public void hideLoading() {
    activity.pageSession.updateFlingStatus( false );
    activity.pageSession.reloadBitmapOnFlingEnd();
  }
}
