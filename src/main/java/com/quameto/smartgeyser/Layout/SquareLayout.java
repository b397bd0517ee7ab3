/*
 * Measures this LinearLayout as a square whose side is the larger of the width and height the
 * parent offers, and lays the children out inside that forced square.
 */
package com.quameto.smartgeyser.Layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout {

    public SquareLayout(Context context) { super(context); }
    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are read and the modes are dropped, so both sides become EXACTLY the
        // larger size; for example, an offer of 300 by 200 gives 300 by 300.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int newWidth = width;
        int newHeight = height;

        if (width < (height * 1)) {
            newWidth = height * 1;
        } else {
            newHeight = width / 1;
        }

        newWidth = (int) (newWidth + 0.5);
        newHeight = (int) (newHeight + 0.5);
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
    }
}
