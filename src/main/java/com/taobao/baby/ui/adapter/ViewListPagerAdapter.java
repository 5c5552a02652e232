/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view at a position to the
 * ViewPager and returns that same view as the page key. That is why isViewFromObject is a plain
 * identity check, and why destroyItem removes the view found at the same position.
 */
package com.taobao.baby.ui.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

    private List views = null;

    public ViewListPagerAdapter(final List views) {
        this.views = views;
    }

    @Override
    public void destroyItem(final View container, final int position, final Object object) {
        ((ViewPager) container).removeView((View) views.get(position));
    }

    @Override
    public void finishUpdate(final View view) {
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The PagerAdapter default returns POSITION_UNCHANGED, so existing pages are kept when the
        // data set changes.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(final View container, final int position) {
        ((ViewPager) container).addView((View) views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(final Parcelable state, final ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No paging state is saved, and restoreState ignores whatever it is given.
        return null;
    }

    @Override
    public void startUpdate(final View view) {
    }
}
