/*
 * Paging callback for MsgCenterActivity that keeps the page number in the activity's currentPage
 * field and fetches comments for the checked message type. reloadData resets the page to 1, and
 * loadNextPage advances it by one before fetching. Both kinds of result go to showList when code
 * is 0, with true for a reload and false for a next page, or to showError otherwise. The start and
 * end of loading toggle pageSession's fling status, and the end also calls reloadBitmapOnFlingEnd.
 */
package com.taobao.baby.ui.activity;

import com.taobao.baby.model.ShareResult;
import com.taobao.baby.ui.view.ListLoadCallback;

class MsgCenterLoader implements ListLoadCallback {
  final MsgCenterActivity activity;

  MsgCenterLoader( final MsgCenterActivity activity ) {
    this.activity = activity;
  }

  @Override
  public Object loadNextPage() {
    // The counter advances before the fetch, so it moves on even when that page comes back with a
    // non-zero code.
    activity.currentPage = activity.currentPage + 1;
    // The checked radio button's view id is passed as the type argument, so fetchComments has to
    // accept those ids.
    return activity.dataService.fetchComments( activity.currentPage, activity.typeGroup.getCheckedRadioButtonId() );
  }

  @Override
  public String onNextPageLoaded( final Object data ) {
    final ShareResult result = (ShareResult) data;
    if( result.code == 0 ) {
      activity.showList( result, false );
    } else {
      activity.showError( result );
    }
    // Both handlers always return null, whatever the result code.
    return null;
  }

  @Override
  public Object reloadData() {
    activity.currentPage = 1;
    return activity.dataService.fetchComments( activity.currentPage, activity.typeGroup.getCheckedRadioButtonId() );
  }

  @Override
  public String onReloaded( final Object data ) {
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
