/*
 * ViewPager that ignores all touch input, neither intercepting nor consuming it, unless
 * isEnableSwipe is set, so until then pages change only through code. Swiping is off by default.
 */
package com.garrelia.prm.patient.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerWithoutSwipe extends ViewPager {

    public boolean isEnableSwipe = false;

    public ViewPagerWithoutSwipe(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isEnableSwipe)
            return super.onInterceptTouchEvent(ev);

        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (isEnableSwipe)
            return super.onTouchEvent(ev);

        return false;
    }

    public void setEnableSwipe(boolean isEnableSwipe) {
        this.isEnableSwipe = isEnableSwipe;
    }
}
