package com.elvivio.yueyue.widget.markmaopulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat message list: an XListView whose pull-down header loads older messages through
 * onRefresh. Load-more stays off unless the screen turns it on.
 */
public class XChatListView extends XListView {

	public XChatListView(Context context) {
		super(context);
	}

	public XChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XChatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
