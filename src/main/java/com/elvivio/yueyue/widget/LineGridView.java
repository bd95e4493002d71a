/*
 * Draws a light-gray line along the right and bottom edge of each cell currently laid out, so
 * neighbouring cells share a divider.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that draws a thin line along the right and bottom edge of each cell.
 */
public class LineGridView extends GridView {
	private Paint mPaint = new Paint();

	public LineGridView(Context context) {
		super(context);
		mPaint.setColor(Color.LTGRAY);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.LTGRAY);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Lines are drawn after the children so they sit on top of the cell content.
		super.dispatchDraw(canvas);
		for (int i = 0; i < getChildCount(); i++) {
			View cell = getChildAt(i);
			canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), mPaint);
			canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), mPaint);
		}
	}
}
