/*
 * Places its children in a grid of square cells, five per row, filled row by row. onMeasure works
 * out the cell side from the available width, forces every child to that exact size and sets its
 * own height from the row count. onLayout reuses the maxChildWidth and maxChildHeight fields from
 * that pass to place each child by its index, so measuring must happen before layout.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AreaLayout extends ViewGroup {
	private static final String TAG = "AreaLayout";
	private static final int COLUMN_COUNT = 5;
	private static final int VERTICAL_SPACE = 5;
	private static final int HORIZONTAL_SPACE = 2;
	private int maxChildWidth = 0;
	private int maxChildHeight = 0;

	public AreaLayout(Context context) {
		super(context);
	}

	public AreaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AreaLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();


		int horizontalSpaceSum = paddingLeft + paddingRight;
		// Cell side = (width − horizontal padding) / 5 − 4, which leaves HORIZONTAL_SPACE on both
		// sides of each cell. For example, 500 px with no padding gives 96, and five cells of 96 +
		// 4 fill 500.
		maxChildWidth = (widthSize - horizontalSpaceSum) / COLUMN_COUNT-4;
		 maxChildHeight =maxChildWidth;

		int childMeasureWidthSpec = MeasureSpec.makeMeasureSpec(maxChildWidth, MeasureSpec.EXACTLY);
		int childMeasureHeightSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(childMeasureWidthSpec, childMeasureHeightSpec);
		}
		// Rounds the division up: 7 children give 2 rows, 10 give 2 and 0 give 0.
		int rows = count % COLUMN_COUNT == 0 ? count / COLUMN_COUNT : count / COLUMN_COUNT + 1;


		// Height ignores the parent's height limit: each row is the cell plus 10 px of vertical
		// space. Two rows of 96-px cells give 212 plus padding, and the EXACTLY spec makes
		// resolveSize return that value unchanged.
		heightSize = (maxChildHeight + VERTICAL_SPACE * 2) * rows + paddingTop + paddingBottom;
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
		setMeasuredDimension(resolveSize(widthSize, widthMeasureSpec), resolveSize(heightSize, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int child_left;
		int child_top;

		int total = getChildCount();

		for (int i = 0; i < total; i++) {
			View child = getChildAt(i);
			int row = i / COLUMN_COUNT;
			int colomn = i % COLUMN_COUNT;
			// Child 7 lands in row 1, column 2. With 96-px cells its left is paddingLeft + 200 + 2
			// and its top is paddingTop + 106 + 5.
			child_left = paddingLeft + (maxChildWidth + HORIZONTAL_SPACE * 2) * colomn + HORIZONTAL_SPACE;
			child_top = paddingTop + (maxChildHeight + VERTICAL_SPACE * 2) * row + VERTICAL_SPACE;
			child.layout(child_left, child_top, child_left + maxChildWidth, child_top + maxChildHeight);
		}
	}

}
