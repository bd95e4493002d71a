/*
 * Static holder for a MainActivity: getInstance returns null until setInstance, called on any
 * factory object, stores one.
 */
package com.elvivio.yueyue.factory;

import com.elvivio.yueyue.activity.MainActivity;

public class MainActivityFactory {
	private static MainActivity mInstance = null;

	public static MainActivity getInstance() {
		return mInstance;
	}

	public void setInstance(MainActivity mainActivity) {
		MainActivityFactory.mInstance = mainActivity;
	}

}
