/*
 * Square view that draws a background bitmap scaled to its width and a white arc whose sweep grows
 * by 6 degrees per second, so 60 s is a full circle. The dialog calls setSecond on each tick to
 * redraw it.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.widget.ViewAction;

public class ToolRecordView extends View {
	private float mSecond;
	private int mWidth;
	private Context mContext;
	
	public ToolRecordView(Context context) {
		this(context, null);
	}
	
	public ToolRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * invalidate schedules onDraw, so each new value redraws the arc.
	 */
	public void setSecond(float mSecond){
		this.mSecond = mSecond;
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is forced to equal the measured width.
		int width = ViewAction.measure(widthMeasureSpec);
		mWidth = width;
		setMeasuredDimension(width, width);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmap is decoded and scaled again on every draw.
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.bg_tool_record, options);
		bitmap = Bitmap.createScaledBitmap(bitmap, mWidth, mWidth, true);   
		Paint bitmapPaint = new Paint();
		bitmapPaint.setStyle(Paint.Style.FILL);
		bitmapPaint.setAntiAlias(true);
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		drawRing(canvas);
		super.onDraw(canvas);
	}
	
	private void drawRing(Canvas canvas) {
		RectF rectF = new RectF();
		// The ring is inset by a fifth on each side, e.g. a width of 500 gives 100 to 400.
		rectF.set(mWidth/5, mWidth/5, mWidth*4/5, mWidth*4/5);
		
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(6);
		mPaint.setColor(mContext.getResources().getColor(R.color.white));
		// Starts at 12 o'clock (-90 degrees); e.g. 30 s gives a 180 degree sweep.
		canvas.drawArc(rectF, -90, mSecond*6, false, mPaint);
	}
}
