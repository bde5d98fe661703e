/*
 * Pager for subcategory pages that stops intercepting touches while the current page shows web
 * view, video, traffic, radar or weather content, so those pages receive drags themselves instead
 * of the pager switching pages.
 */
package com.obdaro.android.mln.categoryviewer;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obdaro.mlndata.content.SubcategoryType;

public class SubcategoryViewPager extends ViewPager {

    public SubcategoryViewPager(Context context) { super(context); }

    public SubcategoryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the event to the child, while other types and other adapters get
        // the ViewPager's usual handling.
        boolean result = false;
        PagerAdapter adapter = getAdapter();
        int item = getCurrentItem();

        if(adapter instanceof SubcategoryPagerAdapter) {
            SubcategoryType type = ((SubcategoryPagerAdapter)adapter).getSubcategoryType(item);
            if (SubcategoryType.WEB_VIEW.equals(type)
                    || SubcategoryType.VIDEO.equals(type)
                    || SubcategoryType.TRAFFIC.equals(type)
                    || SubcategoryType.RADAR.equals(type)
                    || SubcategoryType.WEATHER.equals(type)){
                return result;
            }
        }

        result = super.onInterceptTouchEvent(event);

        return result;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        // Marks the pager to be laid out again on the next layout pass once the new adapter is
        // set.
        forceLayout();
    }
}
