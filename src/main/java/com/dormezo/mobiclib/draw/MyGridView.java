package com.dormezo.mobiclib.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public MyGridView(Context context,
                      AttributeSet attrs,
                      int defStyle){
        super(context, attrs, defStyle);
    }

    // expand to full height so the grid does not scroll inside a scrolling parent
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Integer.MAX_VALUE>>2 is the largest size a MeasureSpec can hold, because the top two
        // bits store the mode. AT_MOST lets every row be measured.
        int expandSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,expandSpec);
    }
}
