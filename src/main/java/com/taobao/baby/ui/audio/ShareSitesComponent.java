/*
 * Shows a public/private switch and four share-site check boxes, and turns the user's choice into
 * values for a share request. The constructor finds the views, leaving the site boxes unclickable,
 * then starts ShareSiteLoadTask. setupSiteBox, which needs savedSites and selectedSites to be set,
 * later makes a box clickable and either attaches ShareCheckListener for a site missing from
 * savedSites or pre-checks it when it is in selectedSites. buildShareArgs and setSiteChecked share
 * one set of request codes: 4 sina, 5 renren, 6 qzone, 7 qweibo. getSelectedSites and isPublic
 * supply what SaveShareInfoTask sends.
 */
package com.taobao.baby.ui.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taobao.baby.BabyApplication;
import com.taobao.baby.R;
import com.taobao.baby.http.UrlGenerate;

import java.util.Set;

/**
 * 分享网站展示控件
 */
public class ShareSitesComponent {

  private View rootView;
  Context context;
  private CheckBox publicBox;
  /**
   * Compared against an int partner id in setupSiteBox, so the set must hold Integer values for
   * contains to match.
   */
  Set savedSites;
  private CompoundButton.OnCheckedChangeListener publicCheckListener = new PublicCheckListener(
                                                                                                 this );
  private CompoundButton.OnCheckedChangeListener siteCheckListener = new ShareCheckListener( this );
  TextView tipText;
  /**
   * Partner ids to pre-check for sites already in savedSites; like savedSites, it must hold
   * Integer values.
   */
  Set selectedSites;
  public static String IS_BIND_KEY = "isBind";
  CheckBox sinaBox;
  CheckBox qweiboBox;
  CheckBox qzoneBox;
  CheckBox renrenBox;
  private ShareSiteLoadTask bindTask;

  /**
   * @param root 根视图
   * @param context 上下文
   */
  public ShareSitesComponent( final View root, final Context context ) {
    this.context = context;
    this.rootView = root;
    bindViews();
    this.bindTask = new ShareSiteLoadTask(
                                           this );
    this.bindTask.execute( new Void[ 0 ] );
  }

  /**
   * Picks values by identity of the box passed in; any box other than sina, qweibo or qzone gets
   * the renren values. qweibo uses partnerId 6 with request_code 7, and qzone uses 7 with 6, so
   * the two pairs are crossed on purpose to match setSiteChecked.
   */
  Bundle buildShareArgs( final CheckBox parent ) {
    final Bundle bundle = new Bundle();
    if( this.sinaBox == parent ) {
      bundle.putString( "url", UrlGenerate.weiboAuthorizeUrl() );
      bundle.putInt( "partnerId", 4 );
      bundle.putInt( "request_code", 4 );
    } else if( this.qweiboBox == parent ) {
      bundle.putString( "url", UrlGenerate.tencentWeiboAuthorizeUrl() );
      bundle.putInt( "partnerId", 6 );
      bundle.putInt( "request_code", 7 );
    } else if( this.qzoneBox == parent ) {
      bundle.putString( "url", UrlGenerate.qqAuthorizeUrl() );
      bundle.putInt( "partnerId", 7 );
      bundle.putInt( "request_code", 6 );
    } else {
      bundle.putString( "url", UrlGenerate.renrenAuthorizeUrl() );
      bundle.putInt( "partnerId", 3 );
      bundle.putInt( "request_code", 5 );
    }
    return bundle;
  }

  void setSitesVisibility( final int v ) {
    this.sinaBox.setVisibility( v );
    this.renrenBox.setVisibility( v );
    this.qweiboBox.setVisibility( v );
    this.qzoneBox.setVisibility( v );
  }

  /**
   * Makes a box usable once its bound state is known. A site already bound never gets
   * siteCheckListener, so checking it only changes what getSelectedSites returns.
   */
  void setupSiteBox( final CheckBox box, final int partnerId ) {
    box.setClickable( true );
    // 没有绑定
    if( !this.savedSites.contains( partnerId ) ) {
      box.setOnCheckedChangeListener( this.siteCheckListener );
    } else {
      if( this.selectedSites.contains( partnerId ) ) {
        box.setChecked( true );
      }
    }
  }

  private void bindViews() {
    this.publicBox = (CheckBox) this.rootView.findViewById( R.id.public_share );
    // The box is checked before its listener is attached, so PublicCheckListener does not run for
    // this initial state and the tip keeps its layout text.
    this.publicBox.setChecked( true );
    this.publicBox.setOnCheckedChangeListener( this.publicCheckListener );
    this.tipText = (TextView) this.rootView.findViewById( R.id.tip );
    this.sinaBox = (CheckBox) this.rootView.findViewById( R.id.sina );
    // The site boxes stay unclickable until setupSiteBox enables them one by one.
    this.sinaBox.setClickable( false );
    this.qweiboBox = (CheckBox) this.rootView.findViewById( R.id.qweibo );
    this.qweiboBox.setClickable( false );
    this.qzoneBox = (CheckBox) this.rootView.findViewById( R.id.qzone );
    this.qzoneBox.setClickable( false );
    this.renrenBox = (CheckBox) this.rootView.findViewById( R.id.renren );
    this.renrenBox.setClickable( false );
  }

  /**
   * 取消异步绑定
   */
  public void cancelBind() {
    // cancel(true) may interrupt the task if it is running; a task that is already cancelled is
    // left alone.
    if( this.bindTask != null && !this.bindTask.isCancelled() ) {
      this.bindTask.cancel( true );
    }
  }

  /**
   * 设置单个分享站点选中状态
   * @param enabled
   * @param requestCode
   */
  public void setSiteChecked( final boolean enabled, final int requestCode ) {
    CheckBox box = null;
    // Request codes map back to boxes as in buildShareArgs: 4 sina, 5 renren, 6 qzone, 7 qweibo.
    // Any other code leaves box null and changes nothing.
    switch( requestCode ) {
    case 4:
      box = this.sinaBox;
      break;
    case 5:
      box = this.renrenBox;
      break;
    case 6:
      box = this.qzoneBox;
      break;
    case 7:
      box = this.qweiboBox;
      break;
    }
    if( enabled && box != null ) {
      // The listener is removed first so checking the box does not fire siteCheckListener again,
      // and the box keeps no listener afterwards. A false enabled never unchecks a box.
      box.setOnCheckedChangeListener( null );
      box.setChecked( true );
    }
  }

  public String getSelectedSites() {
    String selected = "";
    // A private entry shares to no site and leaves the saved preference untouched.
    if( !this.publicBox.isChecked() ) {
      return selected;
    }
    // Ids are appended in the order sina 4, renren 3, qzone 7, qweibo 6, each followed by a comma;
    // for example, sina and qzone give "4,7,".
    final StringBuilder sb = new StringBuilder();
    if( this.sinaBox.isChecked() ) {
      sb.append( 4 ).append( "," );
    }
    if( this.renrenBox.isChecked() ) {
      sb.append( 3 ).append( "," );
    }
    if( this.qzoneBox.isChecked() ) {
      sb.append( 7 ).append( "," );
    }
    if( this.qweiboBox.isChecked() ) {
      sb.append( 6 ).append( "," );
    }
    selected = sb.toString();
    // Each public call stores the choice in "share_out_site_memory" under the current user's id,
    // replacing the previous value.
    final SharedPreferences preferences = BabyApplication.getContext()
      .getSharedPreferences( "share_out_site_memory", Context.MODE_PRIVATE );
    final SharedPreferences.Editor editor = preferences.edit();
    editor.putString( BabyApplication.getBabyInfo().userId, selected );
    editor.commit();
    return selected;
  }

  public int isPublic() {
    // Returns 1 for public and 0 for private, which SaveShareInfoTask turns into privateSet.
    return this.publicBox.isChecked() ? 1 : 0;
  }
}
