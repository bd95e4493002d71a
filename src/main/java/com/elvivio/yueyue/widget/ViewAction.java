/*
 * Static helpers that look up a child view by id under an Activity or a parent View and then read
 * or write its text, checked state, text color, visibility, image or click listener. The file also
 * holds toast helpers, radio-group index lookups and a measure-spec reader. When no view has the
 * id, most of these helpers do nothing or return null, false or GONE. The Activity and View
 * overloads of each text reader pass the widget to one shared method, so trimming and empty-text
 * handling live in a single place.
 */
package com.elvivio.yueyue.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ViewAction {

	/**
	 * Each branch yields the size part of the spec, so the mode never changes the result; for
	 * example, an AT_MOST spec of 200 returns 200, just as an EXACTLY spec of 200 does.
	 */
	public static int measure(int spec) {
		int mode = View.MeasureSpec.getMode(spec);
		int size = View.MeasureSpec.getSize(spec);
		int resault = size;

		if (mode == View.MeasureSpec.EXACTLY) {
			resault = size;
		} else {
			resault = size;
			if (mode == View.MeasureSpec.AT_MOST) {
				resault = Math.min(resault, size);
			}
		}
		return resault;

	}

	public static int getSystemTitleBarHeight(Activity at) {

		// Takes the top offset of the window's content frame within its decor, which is the space
		// taken above the content; before the first layout pass this is still 0.
		final View v = at.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		return v.getTop();

	}

	/**
	 * iTag counts only RadioButton children, so other children in the group are skipped; with
	 * children [TextView, RadioButton, RadioButton], iTag 1 gives the child at position 2, and an
	 * index past the last button gives null.
	 */
	public static RadioButton getRadioButton(RadioGroup rg, int iTag) {
		RadioButton rs = null;
		int index = 0;
		for (int i = 0; i < rg.getChildCount(); i++) {
			View v = rg.getChildAt(i);
			if (v instanceof RadioButton) {
				if (index == iTag) {
					rs = (RadioButton) v;
					break;
				}
				index += 1;
			}
		}
		return rs;
	}

	/**
	 * Inverse of getRadioButton: it returns the position among RadioButton children only, and -1
	 * when no RadioButton has the id.
	 */
	public static int getRadioButtonIndexById(RadioGroup rg, int id) {
		int index = 0;
		int rs = -1;
		for (int i = 0; i < rg.getChildCount(); i++) {
			View v = rg.getChildAt(i);
			if (v instanceof RadioButton) {
				if (v.getId() == id) {
					rs = index;
					break;
				}
				index += 1;
			}
		}
		return rs;
	}

	/**
	 * The id must name an EditText, otherwise the cast throws ClassCastException; a missing id
	 * yields null, which reads as false.
	 */
	public static boolean checkEditText(Activity at, int iLayout) {
		EditText et = (EditText) at.findViewById(iLayout);
		return checkEditText(et);
	}

	public static boolean checkEditText(View vw, int iLayout) {
		EditText et = (EditText) vw.findViewById(iLayout);
		return checkEditText(et);
	}

	/**
	 * True only when getEditText finds non-blank text, so input made only of spaces counts as
	 * empty.
	 */
	public static boolean checkEditText(EditText et) {
		String sText = getEditText(et);
		return (sText != null);
	}

	public static String getEditText(Activity at, int iLayout) {
		EditText et = (EditText) at.findViewById(iLayout);
		return getEditText(et);
	}

	public static String getEditText(View vw, int iLayout) {
		EditText et = (EditText) vw.findViewById(iLayout);
		return getEditText(et);
	}

	/**
	 * Returns the trimmed text, or null for a missing widget, empty text or text that is all
	 * whitespace; for example, "  ab " gives "ab" and "   " gives null.
	 */
	public static String getEditText(EditText et) {
		String sText = null;
		if (et != null) {
			// Checking the length first skips getText and trim on an empty field.
			if (et.length() > 0) {
				sText = et.getText().toString().trim();
				if (sText.length() == 0) {
					sText = null;
				}
			}
		}
		return sText;
	}

	public static void setEditText(Activity at, int iLayout, String sText) {
		EditText et = (EditText) at.findViewById(iLayout);
		if (et != null) {
			et.setText(sText);
		}
	}

	public static void setEditText(View vw, int iLayout, String sText) {
		EditText et = (EditText) vw.findViewById(iLayout);
		if (et != null) {
			et.setText(sText);
		}
	}

	public static String getTextView(Activity at, int iLayout) {
		TextView tv = (TextView) at.findViewById(iLayout);
		return getTextView(tv);
	}

	public static String getTextView(View vw, int iLayout) {
		TextView tv = (TextView) vw.findViewById(iLayout);
		return getTextView(tv);
	}

	/**
	 * Same trimming and null rules as getEditText, applied to any TextView.
	 */
	public static String getTextView(TextView tv) {
		String sText = null;
		if (tv != null) {
			if (tv.length() > 0) {
				sText = tv.getText().toString().trim();
				if (sText.length() == 0) {
					sText = null;
				}
			}
		}
		return sText;
	}

	public static void setTextView(Activity at, int iLayout, String sText) {
		TextView tv = (TextView) at.findViewById(iLayout);
		if (tv != null) {
			tv.setText(sText);
		}
	}

	public static void setTextView(View vw, int iLayout, String sText) {
		TextView tv = (TextView) vw.findViewById(iLayout);
		if (tv != null) {
			tv.setText(sText);
		}
	}

	public static void setTextViewColor(Activity at, int iLayout, int iColor) {
		TextView tv = (TextView) at.findViewById(iLayout);
		if (tv != null) {
			tv.setTextColor(iColor);
		}
	}

	public static void setTextViewColor(View vw, int iLayout, int iColor) {
		TextView tv = (TextView) vw.findViewById(iLayout);
		if (tv != null) {
			tv.setTextColor(iColor);
		}
	}

	public static void setCheckBox(Activity at, int iLayout, boolean b) {
		CheckBox cb = (CheckBox) at.findViewById(iLayout);
		if (cb != null) {
			cb.setChecked(b);
		}
	}

	public static void setCheckBox(View vw, int iLayout, boolean b) {
		CheckBox cb = (CheckBox) vw.findViewById(iLayout);
		if (cb != null) {
			cb.setChecked(b);
		}
	}

	public static boolean getCheckBox(Activity at, int iLayout) {
		boolean b = false;
		CheckBox cb = (CheckBox) at.findViewById(iLayout);
		if (cb != null) {
			b = cb.isChecked();
		}
		return b;
	}

	public static boolean getCheckBox(View vw, int iLayout) {
		boolean b = false;
		CheckBox cb = (CheckBox) vw.findViewById(iLayout);
		if (cb != null) {
			b = cb.isChecked();
		}
		return b;
	}

	/**
	 * Resolves the string resource first, so iRes must be a valid string id or getString throws.
	 */
	public static void showToast(Context ct, int iRes) {
		String s = ct.getResources().getString(iRes);
		Toast.makeText(ct, s, Toast.LENGTH_SHORT).show();

	}

	public static void showToast(Context ct, String s) {
		Toast.makeText(ct, s, Toast.LENGTH_SHORT).show();
	}

	public static void setVisibility(View vw, int iLayout, int v) {
		View c = vw.findViewById(iLayout);
		if (c != null) {
			c.setVisibility(v);
		}

	}

	public static int getVisibility(View vw, int iLayout) {
		// GONE is the fallback when the id is not found, so callers cannot tell a missing view
		// from a hidden one.
		int v = View.GONE;
		View c = vw.findViewById(iLayout);
		if (c != null) {
			v = c.getVisibility();
		}
		return v;
	}

	public static void setImageView(View vw, int iLayout, int iRes) {
		ImageView iv = (ImageView) vw.findViewById(iLayout);
		if (iv != null) {
			iv.setImageResource(iRes);
		}

	}

	/**
	 * Passing a null listener clears any click handler already on the view.
	 */
	public static void setViewClick(View vw, int iLayout, View.OnClickListener lsner) {
		View iv = vw.findViewById(iLayout);
		if (iv != null) {
			iv.setOnClickListener(lsner);
		}

	}

}
