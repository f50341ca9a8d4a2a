/*
 * Turns off finger paging on a ViewPager while keeping paging from code.
 */
package com.norrolor.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes: it changes page only through setCurrentItem.
 */
public class ViewPagerNoSwipe extends ViewPager {

    public ViewPagerNoSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepting leaves every touch to the pages' own children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the pager itself is left unhandled.
        return false;
    }
}
