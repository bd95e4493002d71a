/*
 * A FrameLayout whose height is forced to half its width, a 2:1 banner shape.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MainTopBarLayout extends FrameLayout {

  public MainTopBarLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MainTopBarLayout(Context context) {
    super(context);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = ViewAction.measure(widthMeasureSpec);
    // When the width is 0, the incoming specs pass through unchanged.
    if (width != 0) {

      // Integer math: a width of 1080 gives 1080 * 320 / 640 = 540, and a width of 1081 gives 540
      // as well.
      int height = width * 320 / 640;
      setMeasuredDimension(width, height);
      // An EXACTLY spec makes super.onMeasure lay the children out against the fixed height, not
      // the parent's original one.
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
