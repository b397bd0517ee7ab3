/*
 * Horizontal scroll view that ignores touch: both touch handlers return false, so it never
 * intercepts or consumes a gesture and touches go to its children or its parent. Its position can
 * still change through scroll calls made from code.
 */
package com.quameto.smartgeyser.geysers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class SNHorizontalScrollView extends HorizontalScrollView {

    public SNHorizontalScrollView(Context context) {
        super(context);
    }

    public SNHorizontalScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SNHorizontalScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public SNHorizontalScrollView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * Returning false lets child views receive every touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Returning false declines the gesture, so it passes back to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
