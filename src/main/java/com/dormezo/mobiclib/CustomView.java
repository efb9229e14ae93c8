/*
 * Draws a transparent overlay on its own surface, above the window, made of a rounded white frame
 * with a bitmap symbol set into its lower edge. The setup step fixes the surface format, z-order
 * and paint once; clear() wipes the surface and drawSymbol() redraws the frame and symbol. Both
 * work only while the surface exists and write directly through the SurfaceHolder, so onDraw adds
 * nothing.
 */
package com.dormezo.mobiclib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import android.support.v4.content.ContextCompat;

import com.dormezo.magazynier.R;

public class CustomView  extends SurfaceView {
	private SurfaceHolder holder;
	private Paint paint;
	private Context context;


	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public CustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}

	private void setup(Context context) {
		holder = getHolder();
		// A transparent pixel format plus setZOrderOnTop lets content beneath show through
		// wherever nothing is drawn.
		holder.setFormat(PixelFormat.TRANSPARENT);
		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(4);
		setZOrderOnTop(true);

        paint.setStyle(Paint.Style.STROKE);
        // Rounds every path corner with a 50-pixel radius, so the rectangle drawn in drawSymbol
        // gets soft corners.
        CornerPathEffect op=new CornerPathEffect(50);
        paint.setPathEffect(op);


		
	}

	/**
	 * lockCanvas returns null while the surface is not ready, so the clear is then silently
	 * skipped.
	 */
	public void clear(){
		Canvas canvas = holder.lockCanvas();
		if(canvas!=null){
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			holder.unlockCanvasAndPost(canvas);
		}


	}
	public void drawSymbol(){
		invalidate();



		// Returns early when the surface has not been created yet or is already destroyed.
		if(!holder.getSurface().isValid()) return;
		Canvas canvas = holder.lockCanvas();
		Log.d("touch","touchRecieved by camera");
		if(canvas!=null){
			Log.d("touch","touchRecieved CANVAS STILL Not Null");
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			canvas.drawColor(Color.TRANSPARENT);

			Drawable logo = ContextCompat.getDrawable(getContext(),
					R.drawable.symbol);

			int margin = 70;
			int logoSize = 184;
			int padding = 24;
			// For a 1000x1000 view the frame's right edge is (int)(1000 - 50.000012) = 949, so
			// logoEndX = 949-70-24 = 855 and logoStartX = 855-184 = 671.
			int logoStartX = (int) (this.getWidth() - this.getWidth() * 0.050000012f ) - margin -padding - logoSize;
			int logoEndX = (int) (this.getWidth() - this.getWidth() * 0.050000012f) - margin - padding;
			// The symbol is 36 pixels tall and centred on the frame's bottom edge, at 70% of the
			// height; for height 1000 it spans 682 to 718.
			int logoStartY =  (int) (this.getHeight() -this.getHeight() * 0.3f ) - 18 ;
			int logoEndY =  (int) (this.getHeight() -this.getHeight() * 0.3f ) + 18;
			logo.setBounds(logoStartX, logoStartY, logoEndX, logoEndY);
			logo.draw(canvas);

			// frame around the view, leaving a gap on the bottom edge for the logo
			Path path = new Path();
			// The path starts at the right end of the bottom gap, runs clockwise over the right,
			// top and left sides, and stops at the left end of the gap. For the 1000x1000 case
			// that gap runs from x=647 to x=879, leaving 24 pixels of padding on each side of the
			// symbol.
			path.moveTo( (int)(this.getWidth()-this.getWidth()*0.050000012f) -margin ,(int) (this.getHeight() -this.getHeight() * 0.3f ));
			path.lineTo( (int)(this.getWidth()-this.getWidth()*0.050000012f), (int) (this.getHeight() -this.getHeight() * 0.3f ));
			path.lineTo( (int)(this.getWidth()-this.getWidth()*0.050000012f), (int) (this.getHeight()* 0.3f));
			path.lineTo( (int)(this.getWidth() * 0.050000012f), (int) (this.getHeight()*0.3f));
			path.lineTo( (int)(this.getWidth() * 0.050000012f), (int)(this.getHeight() -this.getHeight() * 0.3f));
			path.lineTo( (int)(this.getWidth()-this.getWidth()*0.050000012f) -margin - logoSize - padding * 2,(int) (this.getHeight() -this.getHeight() * 0.3f ));
			canvas.drawPath(path, paint);
			holder.unlockCanvasAndPost(canvas);
		}
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}
	
}
