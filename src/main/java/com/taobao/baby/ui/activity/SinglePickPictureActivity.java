/*
 * Shows a grid of local photos for picking one picture; PhotoLoadTask fills the grid and
 * PickPictureItemClickListener handles a tap.
 */
package com.taobao.baby.ui.activity;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.ui.adapter.SinglePickPictureAdapter;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.ui.view.ScrollListenerImpl;

import java.util.List;

public class SinglePickPictureActivity extends BaseActivity  {
    GridView picGrid;
    TextView titleView;
    public static String picPathsKey = "picPaths";
    List photoFiles;
    SinglePickPictureAdapter picAdapter;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.single_pick_picture);

	    this.picGrid = (GridView)findViewById(R.id.pics);

	    // The scroll listener receives this activity's image session.
	    picGrid.setOnScrollListener(new ScrollListenerImpl(this.pageSession));

	    titleView = (TextView)findViewById(R.id.tvTitle);

	    ClickBinder.bindClick(this, R.id.btnReturn);
	    
	    titleView.setText("请选择要上传的照片");

	    picGrid.setOnItemClickListener(new PickPictureItemClickListener(this));

	    // initViews runs before the load task so that the shared progress and no-data views are
	    // found first.
	    super.initViews();
	    new PhotoLoadTask(SinglePickPictureActivity.this).execute();

	    
	  }

}
