/*
 * Puts an XListView with a two-item adapter into a bare activity. It drives the list with
 * synthetic drags and footer clicks, counting each listener call in fields. Each of refresh and
 * load-more must fire once, not again while running, and again after its stop call.
 */
package com.elvivio.yueyue.widget.markmaopulltorefresh;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/** The lists' pull-to-refresh and load-more: both reach the listener once and stop again. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private int mRefreshes, mLoads;

	private static void pull(XListView list, float y) {
		// A drag: down at y 0, move to y, then up at y, at event times 0, 10 and 20.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, y, 0));
	}

	@Test
	public void refreshAndLoadMoreReachTheListenerAndStop() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		activity.setContentView(list);
		// Running the queue lets the list lay out before the first pull.
		ShadowLooper.idleMainLooper();
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				mRefreshes++;
			}

			public void onLoadMore() {
				mLoads++;
			}
		});

		// A 20-pixel pull must not refresh, while 600 must; a second 600 pull during the refresh
		// must not add one.
		pull(list, 20);
		assertEquals("a short pull only shows the header", 0, mRefreshes);
		pull(list, 600);
		pull(list, 600);
		assertEquals("no second refresh while one runs", 1, mRefreshes);
		list.stopRefresh();
		pull(list, 600);
		assertEquals(2, mRefreshes);

		// The last position of the list's adapter is taken as the footer row, whose first child is
		// clicked for load-more.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
		assertEquals("load-more is off until enabled", 0, mLoads);
		list.setPullLoadEnable(true);
		footer.getChildAt(0).performClick();
		footer.getChildAt(0).performClick();
		assertEquals("no second load while one runs", 1, mLoads);
		list.stopLoadMore();
		footer.getChildAt(0).performClick();
		assertEquals(2, mLoads);
	}
}
