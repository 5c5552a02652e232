/*
 * Keeps GuidePageView's dot indicators in step with the pager; it reacts only to page selection
 * and leaves the scroll callbacks empty.
 */
package com.taobao.baby.ui.audio;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.taobao.baby.R;

class GuidePageListener implements ViewPager.OnPageChangeListener {

    final GuidePageView owner;

    GuidePageListener(GuidePageView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With exactly one page, refreshIndicators created no dots, so the loop is skipped;
        // otherwise indicators holds one dot per page.
        if (owner.pages.size() != 1) { // 用户指导页只有1个的话就无需显示指示器了
            for (int i = 0; i < owner. indicators.size(); i++) {
                // Only the selected index gets the focused image; for example, position 2 of four
                // pages lights the third dot and resets the other three.
                if (position == i) {
                    ((ImageView) (owner.indicators.get(i))).setImageResource(R.drawable.page_indicator_focused);
                }
                else {
                    ((ImageView) (owner.indicators.get(i))).setImageResource(R.drawable.page_indicator);
                }
            }
        }

    }

}
