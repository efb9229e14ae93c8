/*
 * A LinearLayout that lays out its children as usual and then forces its own measured size into a
 * square.
 */
package com.dormezo.magazynier.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DocSymbolView extends LinearLayout {

    public DocSymbolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DocSymbolView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // widok kwadratowy o boku rownym wiekszemu z wymiarow
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent pass must run first so getMeasuredWidth and getMeasuredHeight hold real
        // values; for example, 120 by 80 becomes 120 by 120.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(w, w);
    }

}
