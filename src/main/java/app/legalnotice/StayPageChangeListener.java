/*
 * Copies the selected page index into the StayPagerAdapter's currentIndex, so the index follows
 * swipes on the active-stay pager; scroll events are ignored.
 */
package app.legalnotice;

import androidx.viewpager.widget.ViewPager;

import app.auth2.StayPagerAdapter;

public final class StayPageChangeListener implements ViewPager.OnPageChangeListener {

    public final StayPagerAdapter adapter;

    public StayPageChangeListener(StayPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPageSelected(int position) {
        adapter.currentIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
