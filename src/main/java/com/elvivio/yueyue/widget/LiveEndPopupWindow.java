/*
 * Declares a PopupWindow subclass that adds no behavior of its own.
 */
package com.elvivio.yueyue.widget;

import android.widget.PopupWindow;

public class LiveEndPopupWindow extends PopupWindow {

}
