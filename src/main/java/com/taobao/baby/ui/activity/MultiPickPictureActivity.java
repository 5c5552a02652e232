/*
 * Lets the user pick several photos from a grid, starting a PictureLoadTask to fill it when
 * created. The confirm button is handled by PickConfirmListener, and the grid's scroll listener is
 * built from pageSession.
 */
package com.taobao.baby.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.taobao.baby.R;
import com.taobao.baby.ui.adapter.MultiPickPictureAdapter;
import com.taobao.baby.ui.media.ClickBinder;
import com.taobao.baby.ui.view.ScrollListenerImpl;

import java.util.List;

/**
 * 多选图片界面
 */
public class MultiPickPictureActivity extends BaseActivity {

    /**
     * InsertShareInfoActivity reads the result under this key as a comma-separated list of paths.
     */
    public static String picPathsKey = "picPaths";

    // 选择的图片
    List photoFiles;

    // 图片选择的gv方式
    GridView picGrid;

    MultiPickPictureAdapter picAdapter;

    TextView titleText;

    private View.OnClickListener confirmListener = new PickConfirmListener(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.multi_pick_picture);
        this.picGrid = (GridView)this.findViewById(R.id.pics);
        // The scroll listener gets pageSession, the only state this screen shares with it.
        this.picGrid.setOnScrollListener(new ScrollListenerImpl(pageSession));
        this.titleText=(TextView)this.findViewById(R.id.tvTitle);
        ClickBinder.bindClick(this, R.id.btnReturn);
        this.titleText.setText("请选择要上传的照片");
        this.findViewById(R.id.btnOk).setOnClickListener(this.confirmListener);
        super.initViews();

        new PictureLoadTask(this).execute();
    }
}
