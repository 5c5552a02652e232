/*
 * Builds a guide pager from the caller's page views plus a row of dot indicators. The constructor
 * copies the pages, creates the dots in the root's viewGroup container, then attaches a
 * ViewListPagerAdapter and a GuidePageListener. That listener reads the package-visible pages and
 * indicators lists to move the highlight as the user swipes.
 */
package com.taobao.baby.ui.audio;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.baby.R;
import com.taobao.baby.ui.adapter.ViewListPagerAdapter;
import com.taobao.baby.util.ImageSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class GuidePageView {

    /**
     * This is a separate copy of the caller's list, so adding or removing entries in the caller's
     * list does not change the pager.
     */
    List pages;
    List indicators;
    private ViewPager guidePager;
    private PagerAdapter adapter;
    private ViewGroup indicatorContainer;
    private Context context;

    public GuidePageView(View root, List pages) {
        context = root.getContext();
        indicatorContainer = (ViewGroup) root.findViewById(R.id.viewGroup);
        guidePager = (ViewPager) root.findViewById(R.id.guidePages);
        indicators = new ArrayList();
        this.pages = new ArrayList();
        this.pages.addAll(pages);
        refreshIndicators();
        adapter = new ViewListPagerAdapter(this.pages);
        guidePager.setAdapter(adapter);
        guidePager.setOnPageChangeListener(new GuidePageListener(this));
    }

    private void refreshIndicators() {
        // Clearing both the list and the container lets this run again without duplicating dots;
        // with one page, both stay empty.
        indicators.clear();
        indicatorContainer.removeAllViews();
        if (pages.size() != 1) { // 用户指导页只有1个的话就无需显示指示器了
            // Each dot is 12dp square, converted to pixels for its layout params.
            int px = ImageSizeUtil.dpToPx(12.0F);
            for (int i = 0; i < pages.size(); i++) {
                ImageView image = new ImageView(context);
                image.setLayoutParams(new ViewGroup.LayoutParams(px, px));
                indicators.add(image);
                if (i == 0) { // 如果是第一个view，就把图标换成其他颜色以在初次显示时区分所处的位置
                    image.setImageResource(R.drawable.page_indicator_focused);
                }
                else {
                    image.setImageResource(R.drawable.page_indicator);
                }
                indicatorContainer.addView(image);
            }
        }
    }

}
