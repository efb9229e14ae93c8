/*
 * Makes the layout square by shrinking the measured size to its smaller side and setting a padding
 * of one eighth of that side on all four edges.
 */
package com.dormezo.mobiclib.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MainSymbolView extends LinearLayout {

	public MainSymbolView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    final int measuredWidth = getMeasuredWidth(); // Get the measured value by the system
	    final int measuredHeight = getMeasuredHeight();
	    final int minimum = Math.min(measuredWidth, measuredHeight);;

	    // For a measured 800x600 the view becomes 600x600, with 75 pixels of padding on each side.
	    setMeasuredDimension(minimum,minimum);
		int padding=  minimum / 8; 
	   setPadding(padding, padding, padding, padding);
	}

	public MainSymbolView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
