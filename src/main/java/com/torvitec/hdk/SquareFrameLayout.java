package com.torvitec.hdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that is always measured as a square.
 */
public class SquareFrameLayout extends FrameLayout
{
    public SquareFrameLayout(Context context) {
        super(context);
    }
    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The side is the smaller size, e.g. 400 wide and 600 tall gives 400 x 400. An
        // unspecified size, as in a scrolling list, sets no limit, so the other side is taken.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec))) {

            // Children are measured with the same spec in both directions so they fit the square.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            this.setMeasuredDimension(parentWidth, parentWidth);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
            int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            this.setMeasuredDimension(parentHeight, parentHeight);
        }
    }
}
