/*
 * Keeps the share-site boxes in step with the public check box. When it is checked, the tip says
 * everyone can see the entry and the four site boxes are shown. When it is unchecked, the tip says
 * only the user can see it and the boxes are hidden with GONE.
 */
package com.taobao.baby.ui.audio;

import android.view.View;
import android.widget.CompoundButton;

class PublicCheckListener implements CompoundButton.OnCheckedChangeListener {

  final ShareSitesComponent shareSites;

  PublicCheckListener( ShareSitesComponent shareSites ) {
    this.shareSites = shareSites;
  }

  @Override
  public void onCheckedChanged( final CompoundButton buttonView, final boolean isChecked ) {
    if( isChecked ) {
      this.shareSites.tipText.setText( "所有人可见" );
      this.shareSites.setSitesVisibility( View.VISIBLE );
    } else {
      this.shareSites.tipText.setText( "仅自己可见" );
      this.shareSites.setSitesVisibility( View.GONE );
    }
  }
}
